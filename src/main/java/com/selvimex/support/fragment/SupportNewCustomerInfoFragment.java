package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.contact.ContactHandler;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class SupportNewCustomerInfoFragment extends Fragment {
	private SupportSummaryDomain sectionHeader, actionBarInfo;
	TextView txt_custmerid_search, txt_add_custmerid_icon,
			txt_custmer_360, txt_edit_custmerid_address_icon, txt_remove_custmerid_icon, txt_remove_custmerref_icon;
	TextView addressLine1Txt, addressLine3Txt, addressLineTxt2, addressTypeSpinnerIcon, addressTypeTxt, cittTxt,
			countrySpinnerIcon, cusInfoIcon, cusRefNoTxt, cusRefSearchIcon, cusSubTypeSpinnerIcon, cusSubtype,
			custmrName, custmrNameValue, customerId, customerIdValidation, customerNoSearchIcon, customerNoTxt,
			customerRefValidation, customerTypeSpinnerIcon, customerTypeTxt, customerValidation, leftArrowIcon,
			linkMTPCaseInfo, linkMTPCaseSearchIcon, linkMTPCaseTxt, link_mtp_et_close_btn, localeSpinnerIcon,
			localeTxt, mandatoryFieldTxt, partnerCRMCaseTxt, partner_crm_et_close_btn, phoneTxt,
			phoneTypeSpinnerIcon, rightArrowIcon, stateSpinnerIcon, su_cust_info_header, su_new_text_country,
			su_new_txt_address_info, su_new_txt_customer_info, su_new_txt_customer_name, su_new_txt_email,
			su_new_txt_state_provision, su_new_txt_zip_code, tv_cc_home_section_name, tv_static_message,
			txtcustmrAddrssValue;
	EditText  customerNoEditTxt, linkMTPCaseEditTxt, customerName,
			customerEmail, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerCity, customerZipCode,
			phoneEditText, phoneExtEditText, cusRefEditTxt, et_customer_id_criteria, partnerCRMCaseValue;
	LinearLayout ll_customer_contact_name,
			ll_customer_contact_details, ll_locale, ll_linkmtpcase,
			ll_customer_address_type,ll_customer_email, ll_customre_type, ll_customer_address_heading,
			ll_customerId, ll_cus_info,ll_save_submit, ll_base_save_layout, ll_cutomer_reference;

	HashMap<String, TextView> validateMap;
	Spinner customerTypeSpinner, customerSubTypeSpinner, localeSpinner,
			addressTypeSpinner, countrySpinner, stateSpinner, phoneTypeSpinner;
	private String[] localeNames;
	private Locale[] localeList;
	private String[] countryNames, countryCodes, stateNames, stateCodes;
	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses,cusSubTypeCatalogEntryCacheses, addTypeTypeCatalogEntryCacheses, phoneTypeCatalogEntryCacheses;
	Button btnSubmit, btnSave;
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	private int prevVisibleItem = 0;
	private String stateCode="";
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "support_lookup_search_customer_ref.json";
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
	public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	protected int mPdiPageIndex = 1;
	private String mSearchType = "";
	private boolean isTRIMBLE_Client = false;
	private boolean isFromlookup = false;
	private boolean isDisabledTextColor = false;
	private boolean isCustomerCanAddEditDelete = false;
	LinearLayout customerNoLayout;
    private RelativeLayout rl_customerId_tools;

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_new_cusotmer_info,
                container, false);
	    validateMap = new HashMap<>();
		initializeViews(rootView);
		// Both product-index key forms point at the same customer validation view, so a
		// server-side error reported under either key is shown in one place.
		validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBEReference", customerRefValidation);
		// The map is handed over only after initializeViews has run, so the stored TextViews are
		// the inflated ones and not null.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

		setHasOptionsMenu(true);
		// This flag is read before any listener or watcher is set up, and several later steps
		// branch on it, so it must be computed this early.
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
	    supportHelper = new SupportHelper();
		// sectionHeader supplies the left and right screen codes used by the arrow listeners when
		// section-header navigation is enabled.
		sectionHeader = supportHelper.getSectionHeaderObject(
				"CUSTOMER", null);
		actionBarInfo = supportHelper.getSectionHeaderObject(
				"CUSTOMER", null);

        setUpActionBar();
        setUpSectionHeader(rootView);

		// For this client the address and locale spinners are disabled rather than hidden, so
		// their values stay on screen but cannot be changed.
		if(isTRIMBLE_Client)
		{
			localeSpinner.setEnabled(false);
			addressTypeSpinner.setEnabled(false);
			countrySpinner.setEnabled(false);
			stateSpinner.setEnabled(false);
			phoneTypeSpinner.setEnabled(false);
			ll_customer_address_heading.setVisibility(View.GONE);
			ll_customer_address_type.setVisibility(View.GONE);
			tv_static_message.setVisibility(View.VISIBLE);
            ll_cus_info.setVisibility(View.VISIBLE);
            txt_custmerid_search.setVisibility(View.VISIBLE);
			ll_customre_type.setVisibility(View.GONE);
            ll_customerId.setVisibility(View.GONE);

		}

        setCustomerTypeSpinnerValues();
        // The casts assume both icons sit directly in a RelativeLayout; any other parent type
        // would throw a ClassCastException here.
        RelativeLayout.LayoutParams customerSearchParam = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams customerAddIconParam = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        // The search icon takes the right edge and the add icon gives it up, so the two are not
        // pinned to the same spot.
        customerSearchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customerAddIconParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_custmerid_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchCustomerBusinessEntityAddress();

            }
        });
		// The customer type spinner is filled before its selection listener is attached further
		// down.
		setCustomerSubTypeSpinnerValues();
		setAddressTypeSpinnerValues();
		setPhoneTypeSpinnerValues();
		// getCountry runs before the country listener is attached, so filling the country list
		// does not itself trigger a state lookup.
		getCountry();
		getLocale();
		/**
		 * Click Listener for Left Arrow Icon
		 */
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                    // With the feature on, navigation follows the screen code from the section
                    // header; without it the previous screen is always the casual part info
                    // fragment.
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                    }else {
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager()
									.beginTransaction(),
							new SupportNewRequestCasualPartInfoFragment());
						}
			}
		});

		/**
		 * Click Listener for Right Arrow Icon
		 */
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // With the feature on, navigation follows the header's right screen code;
                // otherwise the next screen is always the parts fragment.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }else{
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewPartsFragment());
            }
			}
		});

		/**
		 * Click Listener for Customer Number Search Icon
		 */
		customerNoSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchType = "Customer Number";
				// Each new search starts from page 1 with the scroll marker reset, so results from
				// an earlier search type are not paged on from.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getCustomerNumber(mPdiPageIndex);
			}
		});

		/**
		 * Click Listener for Customer Reference Search Icon
		 */
		cusRefSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchType = "Customer Reference";
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getCustomerReference(mPdiPageIndex);
			}
		});

		countrySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Position 0 is treated as no country chosen: the state arrays are cleared
						// and the state spinner is rebuilt empty instead of being looked up.
						if (position == 0) {
							stateCodes = null;
							stateNames = null;
							setAdapterForStateSpinner();
						} else
							getStates();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		/**
		 * Click Listener for Link MTP Case Search Icon
		 */
		linkMTPCaseSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAccessoriesLookup();
			}
		});
		customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Add, edit and delete are allowed only when the list is non-empty, the user is a
                // single customer, and the selected entry code is one of the user's organization
                // type values; in every other case only search stays available.
                if(cusTypeCatalogEntryCacheses!=null&&cusTypeCatalogEntryCacheses.size()>0&&ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance())&&ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCacheses.get(pos).getEntryCode()))
                {
                 isCustomerCanAddEditDelete = true;
				enableAddSearchOpertaionIcons();
                }
                else
                {
                 isCustomerCanAddEditDelete = false;
				enableOnlySearchIcon();
                }
				// A lookup is repeated only when a customer id has been typed and a type other
				// than position 0 is chosen. The value passed is the reference field, not the id
				// field.
				if(et_customer_id_criteria.getText().toString().length()>0&&pos>0) {
        		    customerDetailsServiceCall(cusRefEditTxt.getText().toString());
                }

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		/**
		 * Click Listener for Save Button
		 */
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form values are copied into the shared entity before validation, so validation
				// checks what is on screen now.
				assignValuesToGlobalReference();
				boolean isFormValid = SupportActionHandler.getInstance().clientSideValidation();
				if (isFormValid) {
                    // The saved fragment is flagged for refresh only after client-side validation
                    // passes; a failed check leaves the flag as it was.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			}
		});

		/**
		 * Click Listener for Customer Type Spinner Icon
		 */
		customerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerTypeSpinner.performClick();
			}
		});

		/**
		 * Click Listener for CustomerSubType Spinner Icon
		 */
		cusSubTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerSubTypeSpinner.performClick();
			}
		});


		/**
		 * Click Listener for Address Type Spinner Icon
		 */
		addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressTypeSpinner.performClick();
			}
		});

		/**
		 * Click Listener for Country Spinner Icon
		 */
		countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countrySpinner.performClick();
			}
		});

		/**
		 * Click Listener for State/Province Spinner Icon
		 */
		stateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stateSpinner.performClick();
			}
		});

		/**
		 * Click Listener for Locale Spinner Icon
		 */
		localeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				localeSpinner.performClick();
			}
		});
        txt_edit_custmerid_address_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSelectedContact();
            }
        });

        txt_add_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewContact();
            }
        });
        txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedContact(true);
            }
        });

        txt_remove_custmerref_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedContact(true);
            }
        });
		// setData runs after every listener is attached, so filling the spinners here can fire
		// their selection listeners.
		setData();
		initBrandPropertiesObject();
		applyBranding(rootView);

		// Looks up customer details after the customer id text stops changing
		if(!isTRIMBLE_Client && !isFromlookup)
        {
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), et_customer_id_criteria, new EditTextChangeListener() {
                @Override
                public void OnEditTextChanged(String text) {
                    getCustomerNumberDetails(text);
                }
            }, 2000,false);
        }

		// Save Submit Layout
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		} else {
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		// The buttons keep their layout visibility when there is no entity or status.
		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
				// Save is hidden while another user holds the lock, even when the status allows
				// saving.
				if(!SupportActionHandler.getInstance().lockedByOtherUser){
					btnSave.setVisibility(View.VISIBLE);
				}else{
					btnSave.setVisibility(View.GONE);
				}
			} else {
				btnSave.setVisibility(View.GONE);
			}
			// The submit button does not check the lock, only the submit permission for the
			// current status.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS",
					serviceEntity.getEntityStatus()))
				btnSubmit.setVisibility(View.VISIBLE);
			else
				btnSubmit.setVisibility(View.GONE);
		}

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				boolean isFormValid = SupportActionHandler.getInstance().clientSideValidation();
				if (isFormValid) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);

				}
			}
		});

        txt_custmer_360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myCustomer360ViewIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);

                Bundle myCustomer360Bundle = new Bundle();
                String customerBEId = null, customerBECode = null;
                // The 360 view opens only when the first service request and its first product are
                // both present; otherwise the click does nothing.
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

                    if(serviceEntity.getServiceRequests().get(0) != null) {

                        if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

                            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                // A null customer id becomes a null extra rather than the text
                                // "null", because String.valueOf is called only on a non-null
                                // value.
                                customerBEId = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId() != null
                                        ? String.valueOf(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId()) : null;
                                customerBECode = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode() != null
                                        ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode() : null;
                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).getId();

                                myCustomer360Bundle.putString("CUSTOMER_ID", customerBEId);
                                myCustomer360Bundle.putString("CUSTOMER_REF", customerBECode);

                                myCustomer360ViewIntent.putExtras(myCustomer360Bundle);

                                SupportSpecs.getInstance().getActivityInstance().startActivity(myCustomer360ViewIntent);
                            }
                        }
                    }
                }

            }
        });
		// These run last so that edit-mode and feature rules take precedence over the visibility
		// set earlier in this method.
		checkForEditMode(rootView);
		displayFieldsBasedOnFeaturesAndConditions();
		showFieldsBasedOnScreenData();
		return rootView;
	}
}
