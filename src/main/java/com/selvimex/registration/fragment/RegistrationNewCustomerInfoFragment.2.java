package com.selvimex.registration.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private RegistrationSummeryItem actionBarInfo;
    private EditText customerNo;
    private EditText customerRef;
    private Spinner customerTypeSpinner;
    private Spinner customerSubTypeSpinner;
    private Spinner localeSpinner;
    private TextView addressTypeSpinnerIcon;
    private Spinner addressTypeSpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private TextView countrySpinnerIcon;
    private TextView stateSpinnerIcon;

    private TextView customerNoSearch;
    private LinearLayout layoutCustomerAddress;
    private LinearLayout layoutCustomerName;

    private LinearLayout layout_custNum;

    private TextView editAddressIcon;
    private TextView addAddressIcon;
    private TextView ref_editAddressIcon;
    private TextView ref_addAddressIcon;
    private RegistrationHelper registrationHelper;
    private RegistrationSummeryItem sectionHeader;

    private TextView txt_customer_info_icon;
    private Button btnSaveForm;
    private TextView removeAddressIcon;
    private TextView ref_removeAddressIcon;
    ProductRegistration productRegistration;
    private TextView customerRefSearch;
    private TextView customerTypeSinnerIcon;
    private TextView customerSubTypeSinnerIcon;
    private TextView localeSpinnerIcon;
    private UserSessionInfo userSessionInfo;

    private TextView custmr_cntct_validation;
    private LinearLayout ll_main_custmr_cntct;
    private TextView custmr_contact_search;
    private TextView custmr_contact_edit;
    private TextView custmr_contact_add;
    private TextView custmr_contact_remove;
    protected int mPdiPageIndex;

    private String[] mCustomerTypeEntryCodes;
    private String mSearchType;
    private int prevVisibleItem;
    EditText reg_phone_ext_value;
    LinearLayout phoneTypeSpinnerLayout;
    View phoneSpinnerBorder,viewphonetrimble;
    LinearLayout phoneLayout;
    private EditText registration_edt_phoneNumer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_new_customer_info, container, false);
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        this.sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        this.setUpActionBar();
        this.intializeView(rootView);
        this.setUpSectionHeader(rootView);
        this.initializeValidationFields();
        this.productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
        setHasOptionsMenu(true);
        this.prePopulateData();
        this.setUpData();
        this.rearrangeDataBasedOnFlags(rootView);

        // The user organization type cross-reference values are fetched only once per
        // RegistrationSpecs instance; later screens reuse the cached list instead of calling the
        // service again.
        if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefAsyncTask = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultList) {
                    // The result is cached on the shared RegistrationSpecs singleton, so a second
                    // fragment created before this callback fires will start its own fetch, since
                    // the list is still null.
                    RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultList);
                }

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }
            };
            registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefAsyncTask);
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each change of country reloads the state list, so the state spinner always
                // reflects the selected country.
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRegistrationForm();
            }
        });

        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productRegistration != null) {
                    // The Customer 360 screen is opened only when the customer has both an id and
                    // a code, because both are passed on as extras.
                    if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getId() != null && productRegistration.getCustomer().getCode() != null) {
                        Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
                                Customer360ViewActivity.class);
                        final Bundle activtyDataBundle = new Bundle();
                        activtyDataBundle.putString("CUSTOMER_ID", String.valueOf(productRegistration.getCustomer().getId()));
                        activtyDataBundle.putString("CUSTOMER_REF", String.valueOf(productRegistration.getCustomer().getCode()));
                        intent.putExtras(activtyDataBundle);
                        RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
                    }
                }
            }
        });

        // The touch listener consumes every touch (returns true) so the state dropdown cannot open
        // through the default handling; it opens only through performClick once a country other
        // than the first entry is chosen.
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Position 0 is treated as "no country selected", so the states dropdown is
                // refused and a dialog shown instead.
                if (countrySpinner.getSelectedItemPosition() == 0) {
                    showDialogIfcountryEmpty();
                } else {
                    stateSpinner.performClick();
                }

                return true;
            }
        });

        customerNoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a new search resets paging to the first page and the remembered scroll
                // position to the top.
                mSearchType = "Customer Number";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        customerRefSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the FEATURE_TRIMBLE_CLIENT feature with the admin edit privilege, the
                // reference search runs only when an invoice business-entity type code is present;
                // otherwise the click does nothing. All other users can always search.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") &&
                        AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                    if (productRegistration.getInvoiceBETypeCode() != null && !productRegistration.getInvoiceBETypeCode().isEmpty()) {
                        mSearchType = "Customer Reference";
                        mPdiPageIndex = 1;
                        prevVisibleItem = 0;
                        getCustomerReference(mPdiPageIndex);
                    }
                } else {
                    mSearchType = "Customer Reference";
                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    getCustomerReference(mPdiPageIndex);
                }
            }
        });

        customerTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerTypeSpinner.performClick();
            }
        });

        removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerAddress();
            }
        });

        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerDetailsInEditMode();
            }
        });

        addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCustomer();
            }
        });

        ref_removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerAddress();
            }
        });

        ref_editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerDetailsInEditMode();
            }
        });

        ref_addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCustomer();
            }
        });

        custmr_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contact lookup needs a customer reference; when it is empty the validation
                // message is shown instead of searching.
                if (customerRef != null && customerRef.getText() != null && customerRef.getText().toString() != null && !customerRef.getText().toString().isEmpty()) {
                    custmr_cntct_validation.setVisibility(View.GONE);
                    searchBusinessEntityContactsLookup();
                } else {
                    custmr_cntct_validation.setVisibility(View.VISIBLE);
                }
            }
        });

        custmr_contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrationHelper.createNewCustomerContact();
            }
        });

        custmr_contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrationHelper.retrieveContact(true);
            }
        });

        custmr_contact_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCustomerContactAddress();
            }
        });

        customerSubTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerSubTypeSpinner.performClick();
            }
        });

        localeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localeSpinner.performClick();
            }
        });

        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressTypeSpinner.performClick();
            }
        });

        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });

        stateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countrySpinner.getSelectedItemPosition() == 0) {
                    showDialogIfcountryEmpty();
                } else {
                    stateSpinner.performClick();
                }
            }
        });

        // Looks the customer up again once typing in the customer number pauses
        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerNo, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String value) {

                // An empty customer number hides the Customer 360 icon, since no customer is
                // resolved.
                if (value.length() != 0) {

                    // A lookup needs a customer type other than position 0 whose entry code is
                    // non-blank; the code array is indexed by spinner position, so it must stay
                    // the same length and order as the spinner items.
                    if (customerTypeSpinner.getSelectedItemPosition() > 0 && !mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].trim().equalsIgnoreCase("")
                            && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0) {
                        if (productRegistration != null) {
                            if (productRegistration.getCustomer() == null || productRegistration.getCustomer().getCode() == null) {
                                txt_customer_info_icon.setVisibility(View.GONE);
                                getCustomerDetailsUsingCustCode();
                            } else if (!productRegistration.getCustomer().getCode().equalsIgnoreCase(value)) {
                                txt_customer_info_icon.setVisibility(View.GONE);
                                getCustomerDetailsUsingCustCode();
                            }
                        }

                    }
                } else {
                    // Clearing the field removes the icon for the previously loaded customer.
                    txt_customer_info_icon.setVisibility(View.GONE);
                }
            }
        }, 3500, false);

        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerRef, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String value) {
                // Unlike the customer number watcher, an empty reference leaves the Customer 360
                // icon as it is.
                if (value.length() != 0) {
                    if (customerRef.getText() != null && customerRef.getText().toString().trim().length() != 0) {
                        if (productRegistration != null) {
                            if (productRegistration.getCustomer() == null || productRegistration.getCustomer().getBusinessEntityReference() == null) {
                                getCustomerDetailsUsingCustCode();
                            } else if (!productRegistration.getCustomer().getBusinessEntityReference().equalsIgnoreCase(value)) {
                                getCustomerDetailsUsingCustCode();
                            }
                        }
                    }
                }
            }
        }, 3500, false);

        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        // Edit-mode setup is skipped while the related-edit new mode flag is set.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(rootView);
        }

        // This listener is attached after checkForEditMode, so selections made while setting up
        // edit mode do not go through it; Android may still invoke it once for the initial
        // selection when the spinner is laid out.
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Which icons are shown depends on whether this customer type may be added: add,
                // search, edit and remove when the loaded customer already has this type, add and
                // search for another type, and search only when adding is not allowed.
                if(registrationHelper.isCustomerCanAdd(mCustomerTypeEntryCodes[position])){
                    if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getTypeCode() != null
                            && mCustomerTypeEntryCodes.length > 0 && mCustomerTypeEntryCodes[position] != null
                            && productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[position])) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                }else{
                    enableOnlySearchIcon();
                }
                // A type change with a customer number present reloads the customer only when the
                // type differs from the loaded one, ignoring case and surrounding spaces.
                if (!mCustomerTypeEntryCodes[position].trim().equalsIgnoreCase("") && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0) {

                    if (productRegistration != null) {
                        if (productRegistration.getCustomer() == null || productRegistration.getCustomer().getTypeCode() == null) {
                            getCustomerDetailsUsingCustCode();
                        } else if (!productRegistration.getCustomer().getTypeCode().trim().equalsIgnoreCase(mCustomerTypeEntryCodes[position].trim())) {
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                } else {
                    // With a blank type code or no customer number there is no resolved customer,
                    // so the name and address sections are hidden.
                    layoutCustomerName.setVisibility(View.GONE);
                    layoutCustomerAddress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
            ll_main_custmr_cntct.setVisibility(View.VISIBLE);
        }
        // This flag hides the whole customer number row, even though its watcher stays attached.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_DISABLE_CUSTOMER_CODE_LAYOUT")) {
            layout_custNum.setVisibility(View.GONE);
        }

        disableEditTextHint();

        // For the FEATURE_TRIMBLE_CLIENT feature, the phone row is reduced to the number field
        // alone: the extension and phone type controls are hidden and the number field takes the
        // full width with weight 1.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            reg_phone_ext_value.setVisibility(View.GONE);
            phoneTypeSpinnerLayout.setVisibility(View.GONE);
            phoneSpinnerBorder.setVisibility(View.GONE);
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so these margins are not scaled for screen density.
            param.setMargins(0, 20, 10, 10);
            phoneLayout.setLayoutParams(param);
          LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
          registration_edt_phoneNumer.setLayoutParams(paramlinear);
          registration_edt_phoneNumer.setBackground(null);
          viewphonetrimble.setVisibility(View.VISIBLE);
        }

        // This runs last so its visibility choices override the ones made by the feature flags
        // above.
        showFieldsBasedOnScreenData();
        return rootView;
    }

}
