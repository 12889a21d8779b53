package com.selvimex.support.fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for the additional-information section of a support request. Every toggle keeps its state
 * as a "Y"/"N" string field. Fields that exist only for the TRIMBLE client get their listeners
 * only when that feature is on.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    TextView prevRepairDateIcon, repairedDateIcon;
    private Spinner claimTypeSpinner, productOriginSpinner;
    private TextView proofAttachedValidation, serviceBulletinValidation, accessories_listValidation, allowance_claim_validation, performence_invoice_attachedValidation, prevrepairdateValidation, receivedDateValidation,
            repairedDateValidation, returned_dateValidation, labourOnly_validation;

    private ServiceEntity serviceEntity;
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    private HashMap<String, Boolean> clientsidevalidateMap;
    boolean isTRIMBLE_Client;
    private LinearLayout ll_accessories_list, ll_add_accesery_parts_operation, ll_proof_attached;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView tv_accessories_list_add, tv_accessories_list_edit;


    private EditText receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt, prevRepairDateEditTxt;
    TextView claimTypeSpinnerIcon;
    TextView labourOnlyClaimValue, txt_remove_custmerid_icon, tv_accessories_included_toggle, tv_performence_invoice_attachedValue;
    TextView returnedDateIcon, receivedDateIcon, serviceBulletinSearchIcon, form_of_paymentSpinnerIcon;
    private Spinner shipping_methodSpinner, form_of_paymentSpinner;
    TextView shipping_methodSpinnerIcon;
    TextView allowance_claim_value, proofAttachedValue, leftArrowIcon, rightArrowIcon;
    TextView productOriginSpinnerIcon;
    SupportHelper supportHelper;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    private LinearLayout ll_prv_repair_date;
    private String isLabourOnlyClaim, isProofAttached, isAccessoriesIncluded, isInvoiceAttached, isAllowanceClaim;

    HashMap<String, TextView> validateMap;
    private TextView service_bulletin_et_close_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {

        // The root is not attached here (false) because the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.support_new_additional_info, vg, false);

        // The shared service entity is read once per view creation. Later handlers work on this
        // same instance through the singleton.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(view);

        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        // This replaces the map created on the line above, so the handler's validation messages
        // are what the fragment actually uses.
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();

        // This flag decides which section codes, listeners and spinners are set up below. It is
        // read once, so a feature change only takes effect when the view is recreated.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        setHasOptionsMenu(true);

        supportHelper = new SupportHelper();
        // The TRIMBLE client files this section under "problem" and other clients under "request".
        // The null second argument requests the action bar entry instead of the section entry.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("problem", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        setUpActionBar();
        setDropDownCatalogNonEditableColor();


        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation feature is checked on every click rather than once at creation.
                // With the feature off, the previous screen is fixed to the servicer-info
                // fragment.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewServicerInfoFragment());
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the feature off, the next screen is fixed to the comment fragment. With it
                // on, the section header's right screen code decides.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                }
            }
        });


        // Server-side validation field keys mapped to their message views
        validateMap.put("serviceRequests_0_repairDate", repairedDateValidation);
        validateMap.put("serviceRequests_0_extension_extn03Date", returned_dateValidation);
        validateMap.put("serviceRequests_0_extension_extn10Value", proofAttachedValidation);
        validateMap.put("serviceRequests_0_extension_extn04Date", prevrepairdateValidation);
        validateMap.put("serviceRequests_0_extension_extn02Date", receivedDateValidation);
        validateMap.put("serviceRequests_0_extension_extn07Value", labourOnly_validation);
        validateMap.put("serviceRequests_0_extension_extn12Value", allowance_claim_validation);
        validateMap.put("addAccessoriesList", accessories_listValidation);
        validateMap.put("serviceRequests_0_extension_extn14Code", performence_invoice_attachedValidation);
        validateMap.put("serviceRequests_0_extension_extn09Code", serviceBulletinValidation);


        // The date pickers, accessory and invoice toggles, service bulletin search and
        // shipping/payment spinners are wired only here. For other clients those views get no
        // click handling.
        if (isTRIMBLE_Client) {
            processProformainvoicecountryCatalogEntryCaches();

            // The edit text and its icon both open the same picker, so either one can be tapped.
            receivedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReceivedDate();
                }
            });
            receivedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReceivedDate();
                }
            });

            repairedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRepairedDate();
                }
            });
            repairedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRepairedDate();
                }
            });

            returnedDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReturnDateToCustomer();
                }
            });
            returnedDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setReturnDateToCustomer();
                }
            });

            prevRepairDateEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPrevioiusRepairedDate();
                }
            });
            prevRepairDateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPrevioiusRepairedDate();
                }
            });

            prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches();


            setClaimTypeSpinnerValues();

            /***************************[ Service Bulletin ]**************************************/

            serviceBulletinSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getServiceBulletinData();
                }
            });

            tv_accessories_included_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAccessoriesIncluded must already hold a value when this is tapped, or
                    // equalsIgnoreCase throws. Any value other than "Y" (case-insensitive) counts
                    // as off and switches to on.
                    if (isAccessoriesIncluded.equalsIgnoreCase("Y")) {
                        isAccessoriesIncluded = "N";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                        // Turning accessories off hides both the list and the selected-value row.
                        // Turning them on lets enableAccessariesList decide which of them to show.
                        ll_accessories_list.setVisibility(View.GONE);
                        rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    } else {
                        isAccessoriesIncluded = "Y";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                        enableAccessariesList();
                    }
                }
            });

            tv_performence_invoice_attachedValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same Y/N toggle pattern as above. isInvoiceAttached must be non-null before
                    // the first tap.
                    if (isInvoiceAttached.equalsIgnoreCase("Y")) {
                        isInvoiceAttached = "N";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    } else {
                        isInvoiceAttached = "Y";
                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    }
                }
            });
            tv_accessories_list_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchAccessoriesLookup();
                }
            });
            tv_accessories_list_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchAccessoriesLookup();
                }
            });

            // Removing the selected accessory shows the add/search controls again. It also
            // discards the extensions stored on the first product of the first service request.
            txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    ll_add_accesery_parts_operation.setVisibility(View.VISIBLE);

                    // The list is replaced only when the first request has at least one product
                    // and that product has an extension list. Otherwise the model is left alone.
                    // getServiceRequests().get(0) still requires at least one request.
                    if (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().size() > 0
                            && ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0) != null
                            && ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList() != null) {
                        ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).setExtensionList(new ArrayList<>());

                    }
                }
            });

            setShippingMethodSpinnerValues();
            setFormOfPaymentSpinnerValues();
        }

        // The labour-only toggle is wired for every client, unlike the TRIMBLE-only toggles above.
        labourOnlyClaimValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLabourOnlyClaim.equalsIgnoreCase("Y")) {
                    isLabourOnlyClaim = "N";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                } else {
                    isLabourOnlyClaim = "Y";
                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }

            }
        });

        proofAttachedValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isProofAttached.equalsIgnoreCase("Y")) {
                    isProofAttached = "N";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_off));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));

                } else {
                    isProofAttached = "Y";
                    proofAttachedValue.setText(getString(R.string.sb_toggle_on));
                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                }
            }

        });

        allowance_claim_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the allowance claim off removes the clean-and-calibrate charge from
                // other charges. Switching it on fetches the allowance charges again, so the model
                // follows the toggle both ways.
                if (isAllowanceClaim.equalsIgnoreCase("Y")) {
                    isAllowanceClaim = "N";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_off));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                    removeCleanAndCalFromOtherCharges();
                } else {
                    isAllowanceClaim = "Y";
                    allowance_claim_value.setText(getString(R.string.sb_toggle_on));
                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                    retrieveAllowanceChargesInfo();
                }

            }
        });
        // This is registered after all keys are put, so the handler gets the complete
        // field-to-view map.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        setUpSectionHeader(view);

        handleSaveSubmitLayout();

        // Field visibility is decided before setData fills values. This order keeps the data step
        // from being overridden by the visibility step.
        displayFieldsBasedOnFeaturesandConditions();
        setData();

        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        checkForEditMode(view);

        // The claim type listener is attached after data, branding and edit mode are applied.
        // Spinners still report their current selection once on layout, which is why the tag check
        // below exists.
        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int postion, long arg3) {
                // Selected positions are looked up in claimTypeCatalogEntryCaches. That list must
                // stay in the same order as the spinner's adapter, or the wrong entry code is
                // read.
                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1) {
                    String spinnerCode = claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    // This is a case-sensitive match on the entry code. Only "Previous Repair"
                    // shows the previous repair date and proof-attached rows.
                    if (spinnerCode.equals("Previous Repair")) {
                        ll_prv_repair_date.setVisibility(View.VISIBLE);
                        ll_proof_attached.setVisibility(View.VISIBLE);
                    } else {
                        ll_prv_repair_date.setVisibility(View.GONE);
                        ll_proof_attached.setVisibility(View.GONE);
                    }
                    // The tag holds the last position already handled. For example, if the tag is
                    // 2 and the spinner reports 2 on its first layout, defaults are not reset.
                    // Choosing 3 resets the defaults and stores 3. The tag must be an Integer
                    // before the first callback, or this cast throws.
                    if ((int) claimTypeSpinner.getTag() == postion) {
                        return;
                    } else {
                        setDefaultValueForNewDefectivePartClaimType(postion);
                        claimTypeSpinner.setTag(postion);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The dropdown icons only forward taps, opening the spinner as if it were tapped directly.
        claimTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimTypeSpinner.performClick();
            }
        });
        productOriginSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOriginSpinner.performClick();
            }
        });

        shipping_methodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shipping_methodSpinner.performClick();
            }
        });
        form_of_paymentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form_of_paymentSpinner.performClick();
            }
        });
        // The close button clears the chosen service bulletin values. It is wired for all clients,
        // even though the search icon is wired only for the TRIMBLE client.
        service_bulletin_et_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServiceBulletinValues();
            }
        });

        // This runs last so screen-data-driven visibility can override what earlier setup steps
        // showed or hid.
        showFieldsBasedOnScreenData();

        return view;
    }

}
