/*
 * Implements the customer section of the support request editor as an Android Fragment. It binds
 * the layout, fills its spinners from local catalogs and from asynchronous country, state and
 * locale replies, restores the saved values, and locks or hides fields according to feature
 * switches, the entity status and the branding screen data. Customer data is read from and written
 * back to the first product of the first service request in the shared serviceEntity. Typing an
 * id, using a lookup or returning from the customer form leads to a customer lookup whose reply
 * fills the screen and that product. assignValuesToGlobalReference copies the edited fields back
 * on pause, save and submit, and lookup results return through onActivityResult, keyed by request
 * code.
 */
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import com.selvimex.common.EditTextClearWatcher;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import java.util.List;
import android.widget.ArrayAdapter;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.support.asynctaskpost.SupportStateAsyncTaskPost;
import android.app.Activity;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityRelationAsyncTaskPost;
import org.json.JSONException;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import android.graphics.Color;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddressPhone;

/**
 * Keeps only view references and a few flags of its own. The customer data lives in serviceEntity,
 * and the work is done through singletons: SupportSpecs for the activity and container,
 * SupportActionHandler for validation, save and submit, and AccessControlManager for feature
 * switches and permissions.
 */
public class SupportNewCustomerInfoFragment extends Fragment {
	/**
	 * Both objects are built from the same "CUSTOMER" header in onCreateView. sectionHeader
	 * supplies the title, the screen number and the screen codes the arrow icons jump to.
	 * actionBarInfo supplies the action bar title only when it carries summary items.
	 */
	private SupportSummaryDomain sectionHeader, actionBarInfo;
	TextView txt_custmerid_search, txt_add_custmerid_icon,
			txt_custmer_360, txt_edit_custmerid_address_icon, txt_remove_custmerid_icon, txt_remove_custmerref_icon;
	/**
	 * Labels, icon TextViews and display values, all bound in initializeViews. Each icon view gets
	 * SupportSpecs' shared typeface there.
	 */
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
	/**
	 * Text inputs. et_customer_id_criteria holds the customer code that the lookups read and that
	 * is saved to the product. The number lookup reads customerNoEditTxt instead.
	 */
	EditText  customerNoEditTxt, linkMTPCaseEditTxt, customerName,
			customerEmail, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerCity, customerZipCode,
			phoneEditText, phoneExtEditText, cusRefEditTxt, et_customer_id_criteria, partnerCRMCaseValue;
	/**
	 * Row containers whose visibility is switched by the feature, status and screen-data checks.
	 */
	LinearLayout ll_customer_contact_name,
			ll_customer_contact_details, ll_locale, ll_linkmtpcase,
			ll_customer_address_type,ll_customer_email, ll_customre_type, ll_customer_address_heading,
			ll_customerId, ll_cus_info,ll_save_submit, ll_base_save_layout, ll_cutomer_reference;

	/**
	 * Maps server-side field paths to the TextView that shows the error for each path.
	 * onCreateView registers the map with SupportActionHandler, and onResume asks the handler to
	 * display the errors.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Catalog, locale, country and state spinners. All of them are disabled when
	 * handleFieldsBasedOnStatus makes the screen read-only.
	 */
	Spinner customerTypeSpinner, customerSubTypeSpinner, localeSpinner,
			addressTypeSpinner, countrySpinner, stateSpinner, phoneTypeSpinner;
	/**
	 * localeNames is one slot longer than localeList. Index 0 is blank and localeNames[i + 1]
	 * holds the name of localeList[i], so spinner position p maps to localeList[p - 1].
	 */
	private String[] localeNames;
	private Locale[] localeList;
	/**
	 * Parallel arrays built from service replies, each with a blank entry at index 0, so names[p]
	 * and codes[p] both describe spinner position p. Country codes are three-letter code3 values.
	 * The state arrays are set to null when the blank country is chosen.
	 */
	private String[] countryNames, countryCodes, stateNames, stateCodes;
	/**
	 * Each list is loaded from a local catalog and passed through addEmptyValues. The code reads
	 * entries by spinner position, and its matching loops start at index 1, so list order must
	 * stay in step with the adapter that was built from the same list.
	 */
	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses,cusSubTypeCatalogEntryCacheses, addTypeTypeCatalogEntryCacheses, phoneTypeCatalogEntryCacheses;
	Button btnSubmit, btnSave;
	/**
	 * The service entity being edited, taken from SupportProductDetails. The customer data sits on
	 * the first product of its first service request. Several methods reassign this field to
	 * whatever getSkeletonOfServiceEntity returns.
	 */
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	private int prevVisibleItem = 0;
	private String stateCode="";
	/**
	 * Asset file names for the lookup screens. getJsonFromLoaddedAssets reads the named file, and
	 * its contents go to the lookup activity under "json_name".
	 */
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "support_lookup_search_customer_ref.json";
	public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
	public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Both search icons reset this to 1 before calling their search method.
	 */
	protected int mPdiPageIndex = 1;
	private String mSearchType = "";
	/**
	 * Read once in onCreateView from a feature switch. It hides the customer type and id rows,
	 * disables the address spinners, adds "Additional Info Required" to the editable statuses and
	 * controls the reference remove icon.
	 */
	private boolean isTRIMBLE_Client = false;
	/**
	 * Set to true after a lookup or a customer form result fills the id box. It is read only in
	 * onCreateView, where true keeps the debounced id watcher from being attached if this instance
	 * builds its view again.
	 */
	private boolean isFromlookup = false;
	/**
	 * Set by checkForEditMode just before it calls handleFieldsBasedOnStatus. The nonEditable
	 * helpers and the colour block grey their labels and values only while it is true.
	 */
	private boolean isDisabledTextColor = false;
	/**
	 * Recomputed each time the customer type spinner reports a selection. The icon helpers use it
	 * to choose between add, edit and remove on one side and search alone on the other. Those
	 * helpers still act only in editable statuses.
	 */
	private boolean isCustomerCanAddEditDelete = false;
	LinearLayout customerNoLayout;
    private RelativeLayout rl_customerId_tools;

	/**
	 * Builds the view and wires the whole screen. Views must be bound first, and the catalog
	 * spinners must be filled before their listeners and before setData. The edit-mode, feature
	 * and screen-data checks run last, so their visibility choices override the earlier ones.
	 */
	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.support_new_cusotmer_info,
                container, false);
	    validateMap = new HashMap<>();
		initializeViews(rootView);
		// Both customerBECode paths, with and without the product index, point at the same
		// validation text, so a server error on either path shows under the customer field. These
		// puts come after initializeViews, because before it the views are still null.
		validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBEReference", customerRefValidation);
		// The map is kept by the shared handler, so each new view of this fragment replaces the
		// map the previous view registered.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

		// Lets this fragment receive onOptionsItemSelected for the save, submit and other support
		// menu items.
		setHasOptionsMenu(true);
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		// Read before setUpActionBar, setData and the visibility checks below, all of which use
		// this field.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
	    supportHelper = new SupportHelper();
		// Both header objects must exist before setUpActionBar and setUpSectionHeader below read
		// their titles and screen numbers.
		sectionHeader = supportHelper.getSectionHeaderObject(
				"CUSTOMER", null);
		actionBarInfo = supportHelper.getSectionHeaderObject(
				"CUSTOMER", null);

        setUpActionBar();
        setUpSectionHeader(rootView);

		// For the isTRIMBLE_Client layout the address spinners become read-only and the customer
		// type and id rows are hidden, while the static message and the customer search icon are
		// shown. showFieldsBasedOnScreenData may later show those rows again.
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

        // Runs before any listener or lookup below, because they index cusTypeCatalogEntryCacheses
        // by the customer type spinner position.
        setCustomerTypeSpinnerValues();
        // Starts with the search icon against the right edge and the add icon released from it.
        // The enable helpers later move this rule between the search, add and remove icons as the
        // available actions change.
        RelativeLayout.LayoutParams customerSearchParam = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams customerAddIconParam = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        customerSearchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customerAddIconParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_custmerid_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the customer address lookup. The chosen row comes back in onActivityResult
                // under request code 1028.
                searchCustomerBusinessEntityAddress();

            }
        });
		// Sub type, address type and phone type load synchronously from local catalogs, each
		// preselecting the value already saved on the product.
		setCustomerSubTypeSpinnerValues();
		setAddressTypeSpinnerValues();
		setPhoneTypeSpinnerValues();
		// Countries and locales arrive asynchronously, so their spinners show a placeholder until
		// the replies fill and preselect them.
		getCountry();
		getLocale();
		/**
		 * Click Listener for Left Arrow Icon
		 */
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                    // With the section-header feature the target screen code comes from
                    // sectionHeader. Without it the previous screen is a fixed fragment swapped
                    // into the container.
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
                // Uses the same feature switch as the left arrow. With the feature off it moves
                // forward to the parts screen.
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
				// Customer number lookup. The result returns under request code 1007, where the
				// chosen master_Code is written to the number box and the customer details are
				// loaded.
				mSearchType = "Customer Number";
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
				// Customer reference lookup. The result returns under request code 1008 and is
				// handled like the address lookup.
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
						// Position 0 is the blank country, so the state list drops to a single
						// blank entry. Any other position fetches the states for
						// countryCodes[position]. Selections made in code, as in updateCountry and
						// updateCustomerDetails, also reach this listener and load states.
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
				// Opens a multi-select lookup. The chosen cases return under request code 1027 and
				// are appended to the link case text.
				searchAccessoriesLookup();
			}
		});
		customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Add, edit and delete are allowed only when four tests hold: the type list is
                // loaded, the user is a single customer, and the selected entry code is one of the
                // user's organization type values. If any test fails, only the search icon is
                // offered.
                if(cusTypeCatalogEntryCacheses!=null&&cusTypeCatalogEntryCacheses.size()>0&&ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance())&&ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCacheses.get(pos).getEntryCode()))
                {
                 // The flag is kept for later icon updates in removeSelectedContact, setData,
                 // setBEReferenceValues and enableToolBoxOfCustomerAndAddress.
                 isCustomerCanAddEditDelete = true;
				enableAddSearchOpertaionIcons();
                }
                else
                {
                 isCustomerCanAddEditDelete = false;
				enableOnlySearchIcon();
                }
				// Choosing a real type (position above 0) while a customer id is typed repeats the
				// lookup. The reference box text is passed along so the server can match on it
				// too.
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
				// Field values are copied into serviceEntity before validation, so the check and
				// the save both see what is on screen. Nothing is saved when validation fails.
				assignValuesToGlobalReference();
				boolean isFormValid = SupportActionHandler.getInstance().clientSideValidation();
				if (isFormValid) {
                    // The refresh flag is set before the entity goes to saveData.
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
				// Each arrow icon forwards its tap to the spinner next to it, so the icon opens
				// the same dropdown as the spinner.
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
                // Loads the full customer record first, then opens it for editing. The edited
                // record returns under request code 3100.
                editSelectedContact();
            }
        });

        txt_add_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an empty customer form for the selected type. The created record returns
                // under request code 3100.
                addNewContact();
            }
        });
        txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true empties the id and reference boxes as well as the shown name and
                // address.
                removeSelectedContact(true);
            }
        });

        txt_remove_custmerref_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference remove icon clears the same fields as the customer remove icon.
                removeSelectedContact(true);
            }
        });
		// Restores the saved reference, code, name, address and case fields from the first product
		// and from the entity. The spinner lists are already loaded at this point.
		setData();
		// The brand properties must be loaded before applyBranding reads them.
		initBrandPropertiesObject();
		applyBranding(rootView);

		// Looks up customer details after the customer id text stops changing
		if(!isTRIMBLE_Client && !isFromlookup)
        {
            // Not attached for the isTRIMBLE_Client layout, whose id row is hidden in favour of
            // the search icon. The 2000 is the delay handed to EditTextWatcher.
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

		// Button visibility changes only when the status is known. With no entity or status the
		// buttons keep their layout defaults.
		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
				// Save also requires that the record is not locked by another user. Submit below
				// checks only the status permission.
				if(!SupportActionHandler.getInstance().lockedByOtherUser){
					btnSave.setVisibility(View.VISIBLE);
				}else{
					btnSave.setVisibility(View.GONE);
				}
			} else {
				btnSave.setVisibility(View.GONE);
			}
			// Submit visibility depends only on whether the current status permits SUPPORT_SUBMIT.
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
				// Follows the same steps as Save, but a valid entity goes to submitData.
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
                // The Customer 360 screen opens only when the entity has a first product. Its id
                // and code are passed as Strings, and either may be null.
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

                    if(serviceEntity.getServiceRequests().get(0) != null) {

                        if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

                            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                // String.valueOf is applied only to a non-null id, so a missing id
                                // stays null instead of becoming the text "null".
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
		// These three run last. checkForEditMode may lock fields by status, the next call applies
		// feature switches, and the screen-data pass can hide or show whole rows, so each later
		// call overrides the earlier ones.
		checkForEditMode(rootView);
		displayFieldsBasedOnFeaturesAndConditions();
		showFieldsBasedOnScreenData();
		return rootView;
	}

    /**
     * Applies per-field rules from the branding screen-data JSON. Its root must hold "SB_Support"
     * as JSON text, whose "Screen_Customer" array lists objects by "labelCode". Only
     * CUSTOMER_TYPE, CUSTOMER_NUM and CUSTOMER_REF are used and other codes are ignored. A missing
     * key makes getString or getJSONArray throw, and the catch leaves the rows as they were set so
     * far.
     */
    private void showFieldsBasedOnScreenData() {
		try {
			if (CXBranding.getInstance().getScreenDataJson() != null) {
                // All three rows start hidden, so only the labels listed in the screen data
                // appear. With no screen data at all, the rows keep their earlier visibility.
                ll_customre_type.setVisibility(View.GONE);
				ll_customerId.setVisibility(View.GONE);
				ll_cutomer_reference.setVisibility(View.GONE);
				JSONObject jobj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if (jobj.optString("SB_Support") != null) {
					// The value of SB_Support is itself JSON text, so it is parsed a second time
					// into an object.
					jobj = new JSONObject(jobj.getString("SB_Support"));
					if (jobj.getJSONArray("Screen_Customer") != null) {
						JSONArray screenArr = jobj.getJSONArray("Screen_Customer");
						if (screenArr != null) {
							for (int i = 0; i < screenArr.length(); i++) {
								jobj = screenArr.getJSONObject(i);
								if (jobj != null && jobj.get("labelCode") != null) {
									switch (jobj.get("labelCode").toString()) {
										case "CUSTOMER_TYPE":
                                            ll_customre_type.setVisibility(View.VISIBLE);
											// isFieldEditable decides from this entry's settings
											// together with the entity's status and code. A
											// non-editable type locks the spinner and hides its
											// arrow. serviceEntity must be non-null here, or the
											// catch below ends the pass.
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												customerTypeSpinner.setEnabled(true);
												customerTypeSpinnerIcon.setVisibility(View.VISIBLE);
											} else {
												customerTypeSpinner.setEnabled(false);
												customerTypeSpinnerIcon.setVisibility(View.GONE);
											}
											break;
										case "CUSTOMER_NUM":
											ll_customerId.setVisibility(View.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                // Only the non-editable branch disables the number
                                                // field and hides the search, add, edit, remove
                                                // icons and the validation text.
                                                et_customer_id_criteria.setEnabled(true);
											}else{
                                                et_customer_id_criteria.setEnabled(false);
                                                txt_custmerid_search.setVisibility(View.GONE);
                                                txt_add_custmerid_icon.setVisibility(View.GONE);
                                                txt_edit_custmerid_address_icon.setVisibility(View.GONE);
                                                txt_remove_custmerid_icon.setVisibility(View.GONE);
                                                customerIdValidation.setVisibility(View.GONE);
											}
											break;
										case "CUSTOMER_REF":
                                            ll_cutomer_reference.setVisibility(View.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                cusRefEditTxt.setEnabled(true);
											}else{
                                                // A read-only reference also loses its hint, its
                                                // search and remove icons and its validation text.
                                                cusRefEditTxt.setEnabled(false);
                                                cusRefEditTxt.setHint("");
                                                cusRefSearchIcon.setVisibility(View.GONE);
                                                txt_remove_custmerref_icon.setVisibility(View.GONE);
                                                customerRefValidation.setVisibility(View.GONE);
											}
											break;
									}
								}
							}
						}
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Applies feature switches that hide rows. The contact name row hides when the name is shown
	 * with the address. For isTRIMBLE_Client, the link case row hides on support request and
	 * return shipping records.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
			ll_customer_contact_name.setVisibility(View.GONE);
		}
        // Requires both the entity and its category. Any category other than the two listed keeps
        // the link case row.
        if(isTRIMBLE_Client && serviceEntity!=null && serviceEntity.getEntityCategory()!=null){
            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                case "ReturnOrderShipping":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    break;
            }
        }
        // The Customer 360 icon is checked again after each successful lookup.
        displayCustomerInfoIcon();
	}

    /**
     * Shows the Customer 360 icon only when the feature is on and the id box holds non-blank text.
     * It never hides the icon; removeSelectedContact does that.
     */
    private void displayCustomerInfoIcon(){
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360")) {
            if (et_customer_id_criteria.getText() != null && (!et_customer_id_criteria.getText().toString().trim().isEmpty()))
            txt_custmer_360.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Called by the debounced watcher and after lookups. The typed id is stored as customerBECode
	 * before the lookup, so repeating the same id does nothing: with "C100" stored, "C100" is
	 * skipped, while "C101" is stored and looked up. Empty ids and entities without a first
	 * product are ignored.
	 */
	public void getCustomerNumberDetails(String id){
        if (!id.equals("")) {
			// The request list itself must be non-null here. Only the first request and its first
			// product are checked.
			if(serviceEntity!=null && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 &&serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()==null)  {
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
					// A null reference makes the lookup match by code and type only.
					customerDetailsServiceCall(null);
				}else{
					if (!id.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode())) {
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
						customerDetailsServiceCall(null);
					}else if(isTRIMBLE_Client && (cusRefEditTxt != null && cusRefEditTxt.getText() != null && cusRefEditTxt.getText().toString().isEmpty())){
						// Same customer number: TRIMBLE reloads it only while the reference is still empty
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
						customerDetailsServiceCall(null);
					}
				}
			}
		}
	}

	/**
	 * Uses the same guard as getCustomerNumberDetails, but for the reference. A new reference is
	 * stored and passed to the lookup; an unchanged one is skipped.
	 */
	private void getCustomerRefDetails(String id) {
        if (!id.equals("")) {
			if(serviceEntity!=null && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 &&serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference()==null) {
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(id);
					customerDetailsServiceCall(id);
				}else if(!id.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference())){
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(id);
					customerDetailsServiceCall(id);
				}
			}
		}
	}

	/**
	 * Looks up one customer by the id box, the selected type and an optional reference, then fills
	 * the screen and serviceEntity from the first item returned. On failure it shows the
	 * customer-required message and clears the shown customer, keeping the typed text.
	 */
	private void customerDetailsServiceCall(String referenceParam){
		String selectedCustomerCurrencyCode = null;
		// The variable holds the entry code of the selected customer type. When one is found it
		// replaces the default type "customer".
		if (customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null) {
			selectedCustomerCurrencyCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		}
		String code = null, typeCode = null, getCount = null, reference = null;
		// -1 tells setBusinessEntityForBERefernce not to set an address id.
		int offset = -1;

		// An empty id box leaves code null, so the request goes out without a code.
		if (et_customer_id_criteria.getText() != null && (!et_customer_id_criteria.getText().toString().isEmpty())) {
			code = et_customer_id_criteria.getText().toString();
		}
		typeCode = "customer";
		if(selectedCustomerCurrencyCode!=null){
			typeCode = selectedCustomerCurrencyCode;
		}

		// "Y" is the third argument, which setBusinessEntityForBERefernce stores with setIsActive.
		getCount = "Y";
		reference = referenceParam;
		BusinessEntity businessEntity = setBusinessEntityForBERefernce(code, typeCode, getCount, offset, reference);
		BEReferenceListener arrayListener = new BEReferenceListener() {
			@Override
			public void onBEReferenceTaskCompleted(MizeResponse response) {
				// Success requires a SUCCESS status, compared ignoring case, and a non-null first
				// item. Anything else, including a null response, takes the failure branch.
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
						&& response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
					Gson gson = new Gson();
					// Writing the first item to JSON and reading it back as BusinessEntity turns
					// the reply's generic item into the typed object.
					String businessEntityJson = gson.toJson(response.getItems().get(0));
					BusinessEntity businessEntityObj = gson.fromJson(businessEntityJson, BusinessEntity.class);
					// The old address text is cleared first. setBEReferenceValues writes it again
					// only when the new customer has an address or the name-with-address feature
					// applies.
					txtcustmrAddrssValue.setText("");
					setBEReferenceValues(businessEntityObj);
					customerIdValidation.setVisibility(View.GONE);
                    // After the screen is filled, the id and code are written to the first
                    // product, which is created if missing.
                    setResponseBEToGlobalObject(businessEntityObj);
                    displayCustomerInfoIcon();
				} else {
					// getLocaleString receives the locale message key and a default string id.
					customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED, R.string.SUPPORT_CUSTOMER_REQUIRED));
					customerIdValidation.setVisibility(View.VISIBLE);
                    // false keeps the typed id and reference so the user can correct them.
                    removeSelectedContact(false);
				}
			}

			@Override
			public void onBEReferenceTaskStarted() {

			}
		};
		Bundle bundle = new Bundle();
		// The customer goes out as JSON under "businessEntityRelationRef", and the listener above
		// receives the reply.
		bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntity));
		RetrieveBEReference getBusinessEntityReference = new RetrieveBEReference(arrayListener);
		getBusinessEntityReference.getBEReference(SupportSpecs.getInstance().getActivityInstance(), bundle);
	}

	/**
	 * Opens the customer form in new mode. The selected type's entry code is passed when the type
	 * list is loaded; a null code is left out of the extras.
	 */
	private void addNewContact() {
		Bundle bundleExtra = new Bundle();
		String typeCode = null;
		if (cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0) {
			typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			if (typeCode != null) {
				bundleExtra.putString("TYPE_CODE", typeCode);
			}
		}
		bundleExtra.putBoolean("IS_IN_NEW_MODE",true);
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
		intent.putExtras(bundleExtra);
		// editSelectedContact uses the same code, 3100, and onActivityResult handles both results
		// the same way.
		startActivityForResult(intent, 3100);
	}

	/**
	 * Fetches the selected customer by id and type, then opens the first record returned in the
	 * customer form in edit mode. Nothing is sent without a loaded type list, and an empty id box
	 * still sends an empty code. Exceptions while building the request are only printed.
	 */
	private void editSelectedContact() {
		try {
			BusinessEntityListener arrayListener = new BusinessEntityListener() {
				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse MizeResponse) {
					// A null response or a missing status is ignored silently. Only a non-SUCCESS
					// status shows the messages.
					if (MizeResponse != null && MizeResponse.getMeta() != null && MizeResponse.getMeta().getStatus() != null) {
						if (MizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Gson gson = new Gson();
							String businessEntitiesJson = gson.toJson(MizeResponse.getItems());
							if (businessEntitiesJson != null) {
								// The items are round-tripped through JSON to get typed
								// BusinessEntity objects, and only the first one is edited.
								BusinessEntity[] businessEntityObj = gson.fromJson(businessEntitiesJson, BusinessEntity[].class);

								if (businessEntityObj != null && businessEntityObj.length > 0) {
									Bundle bundleExtra = new Bundle();
									bundleExtra.putBoolean("IS_IN_EDIT_MODE", true);
									bundleExtra.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityObj[0]));
									Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
									intent.putExtras(bundleExtra);
									startActivityForResult(intent, 3100);
								}
							}
						} else {
							handleFailureData(MizeResponse.getMeta());
						}
					}
				}

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity businessEntityRef) {

				}

				@Override
				public void onBusinessEntityTaskStarted() {

				}
			};
			String typeCode = null, code = null;
			if(cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0){
				typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			}
			// The code is read whenever getText is non-null, so an empty box yields "" rather than
			// null and the request still goes out.
			if(et_customer_id_criteria.getText() != null){
				code = et_customer_id_criteria.getText().toString();
			}
			if(typeCode != null && code != null){
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("typeCode", typeCode);
				RetrieveBusinessEntity beListGetter = new RetrieveBusinessEntity(arrayListener);
				beListGetter.getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the short description of every app message in one info dialog, each followed by a
	 * newline: messages "A" and "B" give "A\nB\n". Nothing is shown when there are no messages.
	 */
	public void handleFailureData(ResponseMeta responseMeta) {
		try {
			if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
				String errorMessage = "";
				for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
					errorMessage = errorMessage + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
				}
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_INFO), errorMessage, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shown customer name and address, hides the details block and resets the stored
	 * address and name. With true it also empties the id and reference boxes. An emptied id is
	 * ignored by getCustomerNumberDetails if the watcher reports it.
	 */
	private void removeSelectedContact(boolean clearValuesInEditBox) {
		customerName.setText("");
		custmrNameValue.setText("");
		if(clearValuesInEditBox) {
			cusRefEditTxt.setText("");
			et_customer_id_criteria.setText("");
		}
		txtcustmrAddrssValue.setText("");
		ll_customer_contact_details.setVisibility(View.GONE);
        // Clears the first product's address and name in serviceEntity, so a later save does not
        // keep the removed customer's details.
        setResponseBEToGlobalObject(null);
        // displayCustomerInfoIcon only ever shows this icon, so hiding it happens here.
        txt_custmer_360.setVisibility(View.GONE);//CUSTOMER360
        // No customer is selected at this point, so the permitted state is either add plus search
        // or search alone.
        if(isCustomerCanAddEditDelete) {
            enableAddSearchOpertaionIcons();
        }else{
            enableOnlySearchIcon();
        }
	}

    /**
     * Shows add and search when no customer is selected: the right-edge rule moves from the search
     * icon to the add icon, and edit and remove are hidden. It acts only in Draft or NeedInfo, or
     * "Additional Info Required" for isTRIMBLE_Client, all compared ignoring case. In any other
     * status the icons stay as they are.
     */
    private void enableAddSearchOpertaionIcons(){
        if (serviceEntity!=null && serviceEntity.getEntityStatus() != null &&
                (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                        || (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))			) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            if(isTRIMBLE_Client) {
                txt_remove_custmerref_icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows search, add, edit and remove for a selected customer, with the remove icon on the
     * right edge. It uses the same status rule as enableAddSearchOpertaionIcons, and for
     * isTRIMBLE_Client it also shows the reference remove icon.
     */
    private void enableAllOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                        || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) ) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();
            // Only one icon should hold the right-edge rule, so it goes to remove and is taken
            // away from search and add.
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_custmerid_icon.setVisibility(View.VISIBLE);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.VISIBLE);
            if(isTRIMBLE_Client) {
                txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides every customer icon whatever the status, and pins the id box to the right edge so it
     * fills the space the icons leave.
     */
    private void disableAllOperations(){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) et_customer_id_criteria.getLayoutParams();
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        txt_add_custmerid_icon.setVisibility(View.GONE);
        txt_edit_custmerid_address_icon.setVisibility(View.GONE);
        txt_custmerid_search.setVisibility(View.GONE);
    }

  /**
   * Keeps only the search icon, pinned to the right edge, and hides add, edit and remove. It uses
   * the same status rule as the other icon helpers.
   */
  private void enableOnlySearchIcon() {

    if(serviceEntity != null  &&
          serviceEntity.getEntityStatus() != null &&
      ( serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

            serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
            (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))){

      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      txt_remove_custmerid_icon.setVisibility(View.GONE);
      txt_add_custmerid_icon.setVisibility(View.GONE);
      txt_edit_custmerid_address_icon.setVisibility(View.GONE);
      if(isTRIMBLE_Client){
        txt_remove_custmerref_icon.setVisibility(View.GONE);

      }
    }

  }

  /**
   * Binds every view the fragment uses and gives the icon TextViews the shared typeface. It must
   * run before any other method here, since they all read these fields.
   */
  private void initializeViews(View mRootView) {

    leftArrowIcon = (TextView) mRootView.findViewById(R.id.leftArrowIcon);
    leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    rightArrowIcon = (TextView) mRootView.findViewById(R.id.rightArrowIcon);
    rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    tv_cc_home_section_name = (TextView) mRootView.findViewById(R.id.tv_cc_home_section_name);

    customerTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.customerTypeSpinnerIcon);
    customerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    customerNoSearchIcon = (TextView) mRootView.findViewById(R.id.customerSearchIcon);
    customerNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusRefSearchIcon = (TextView) mRootView.findViewById(R.id.cusRefSearchIcon);
    cusRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);




    txt_remove_custmerref_icon = (TextView) mRootView.findViewById(R.id.txt_remove_custmerref_icon);
    txt_remove_custmerref_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusInfoIcon = (TextView) mRootView.findViewById(R.id.cusInfoIcon);
    cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusSubTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.cusSubTypeSpinnerIcon);
    cusSubTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    localeSpinnerIcon = (TextView) mRootView.findViewById(R.id.localeSpinnerIcon);
    localeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    addressTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.addressTypeSpinnerIcon);
    addressTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    countrySpinnerIcon = (TextView) mRootView.findViewById(R.id.countrySpinnerIcon);
    countrySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    stateSpinnerIcon = (TextView) mRootView.findViewById(R.id.stateSpinnerIcon);
    stateSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    customerNoEditTxt = (EditText) mRootView.findViewById(R.id.customerNoEditTxt);

    customerTypeSpinner = (Spinner) mRootView.findViewById(R.id.customerTypeSpinner);

    customerSubTypeSpinner = (Spinner) mRootView.findViewById(R.id.cusSubTypeSpinner);

    addressTypeSpinner = (Spinner) mRootView.findViewById(R.id.addressTypeSpinner);

    countrySpinner = (Spinner) mRootView.findViewById(R.id.countrySpinner);

    stateSpinner = (Spinner) mRootView.findViewById(R.id.stateSpinner);

    localeSpinner = (Spinner) mRootView.findViewById(R.id.localeSpinner);

    cusRefEditTxt = (EditText) mRootView.findViewById(R.id.cusRefEditTxt);
    customerEmail = (EditText) mRootView.findViewById(R.id.customerEmail);
    customerName = (EditText) mRootView.findViewById(R.id.customerName);


    customerAddressLine1 = (EditText) mRootView.findViewById(R.id.customerAddressLine1);
    customerAddressLine2 = (EditText) mRootView.findViewById(R.id.customerAddressLine2);
    customerAddressLine3 = (EditText) mRootView.findViewById(R.id.customerAddressLine3);
    customerCity = (EditText) mRootView.findViewById(R.id.customerCity);
    customerZipCode = (EditText) mRootView.findViewById(R.id.customerZipCode);
    // Picks the save button from the same layout that onCreateView makes visible under this
    // feature.
    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
      btnSave =  (Button) mRootView.findViewById(R.id.btnSave2);

    }else{
      btnSave = (Button) mRootView.findViewById(R.id.btnSave);
    }

    btnSubmit = (Button) mRootView.findViewById(R.id.btnSubmit);

    customerNoLayout = (LinearLayout) mRootView.findViewById(R.id.customerNoLayout);



    su_cust_info_header = (TextView) mRootView.findViewById(R.id.su_cust_info_txt_prod_info_header);
    mandatoryFieldTxt = (TextView) mRootView.findViewById(R.id.mandatoryFieldTxt);
    su_new_txt_customer_info = (TextView) mRootView.findViewById(R.id.su_new_txt_customer_info);
    customerTypeTxt = (TextView) mRootView.findViewById(R.id.customerTypeTxt);
    customerNoTxt = (TextView) mRootView.findViewById(R.id.customerNoTxt);
    custmrName = (TextView) mRootView.findViewById(R.id.custmrName);
    cusRefNoTxt = (TextView) mRootView.findViewById(R.id.cusRefNoTxt);
    cusSubtype = (TextView) mRootView.findViewById(R.id.cusSubtype);
    su_new_txt_email = (TextView) mRootView.findViewById(R.id.su_new_txt_email);
    su_new_txt_customer_name = (TextView) mRootView.findViewById(R.id.su_new_txt_customer_name);
    localeTxt = (TextView) mRootView.findViewById(R.id.localeTxt);
    su_new_txt_address_info = (TextView) mRootView.findViewById(R.id.su_new_txt_address_info);
    addressTypeTxt = (TextView) mRootView.findViewById(R.id.addressTypeTxt);
    addressLine1Txt = (TextView) mRootView.findViewById(R.id.addressLine1Txt);
    addressLineTxt2 = (TextView) mRootView.findViewById(R.id.addressLine2Txt);
    addressLine3Txt = (TextView) mRootView.findViewById(R.id.addressLine3Txt);
    cittTxt = (TextView) mRootView.findViewById(R.id.cittTxt);
    su_new_txt_zip_code = (TextView) mRootView.findViewById(R.id.su_new_txt_zip_code);
    su_new_text_country = (TextView) mRootView.findViewById(R.id.su_new_text_country);
    su_new_txt_state_provision = (TextView) mRootView.findViewById(R.id.su_new_txt_state_provision);
    customerValidation = (TextView) mRootView.findViewById(R.id.customerValidation);
    customerRefValidation = (TextView) mRootView.findViewById(R.id.customerRefValidation);

    /*contact*/
    phoneTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.phoneTypeSpinnerIcon);
    phoneTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    phoneTxt = (TextView) mRootView.findViewById(R.id.phoneTxt);
    phoneEditText = (EditText) mRootView.findViewById(R.id.phoneEditTxt);
    phoneTypeSpinner = (Spinner) mRootView.findViewById(R.id.phoneTypeSpinner);
    phoneExtEditText = (EditText) mRootView.findViewById(R.id.custPhoneExtEditText);
    et_customer_id_criteria = (EditText) mRootView.findViewById(R.id.et_customer_id_criteria);
    txt_custmerid_search = (TextView) mRootView.findViewById(R.id.txt_custmerid_search);
    txt_custmerid_search.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_add_custmerid_icon = (TextView) mRootView.findViewById(R.id.txt_add_custmerid_icon);
    txt_add_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_edit_custmerid_address_icon = (TextView) mRootView.findViewById(R.id.txt_edit_custmerid_address_icon);
    txt_edit_custmerid_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_remove_custmerid_icon = (TextView) mRootView.findViewById(R.id.txt_remove_custmerid_icon);
    txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    // These close buttons are needed only here, to pair them with their text boxes.
    TextView  et_customerNo = (TextView) mRootView.findViewById(R.id.customerNo_et_close_btn);
    TextView  et_cusRef = (TextView) mRootView.findViewById(R.id.cusRef_et_close_btn);
    TextView  et_customer_email = (TextView) mRootView.findViewById(R.id.customerEmail_et_close_btn);
    TextView  et_custName = (TextView) mRootView.findViewById(R.id.custName_et_close_btn);

    TextView  et_customeradddressline1 = (TextView) mRootView.findViewById(R.id.cust_adress_l1_et_close_btn);
    TextView  et_customeradddressline2 = (TextView) mRootView.findViewById(R.id.cust_adres_l2_et_close_btn);
    TextView  et_customeradddressline3 = (TextView) mRootView.findViewById(R.id.cust_adress_l3_et_close_btn);

    TextView  et_customer_city = (TextView) mRootView.findViewById(R.id.cust_city_et_close_btn);
    TextView  et_customer_zipcode = (TextView) mRootView.findViewById(R.id.customer_zipcode_et_close_btn);
    TextView  et_customer_Phone = (TextView) mRootView.findViewById(R.id.phone_et_close_btn);
    TextView  et_customer_Id = (TextView) mRootView.findViewById(R.id.customerId_et_close_btn);



    // Each call ties a text box to its close button so the button can empty that box.
    EditTextClearWatcher.getInstance().clearEditTextWithButton(cusRefEditTxt,et_cusRef,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine1,et_customeradddressline1,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine2,et_customeradddressline2,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine3,et_customeradddressline3,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerCity,et_customer_city,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerEmail,et_customer_email,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerName,et_custName,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerNoEditTxt,et_customerNo,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerZipCode,et_customer_zipcode,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditText,et_customer_Phone,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(et_customer_id_criteria,et_customer_Id,SupportSpecs.getInstance().typeFace);


    ll_customre_type  = (LinearLayout) mRootView.findViewById(R.id.ll_customre_type);
    ll_cutomer_reference  = (LinearLayout) mRootView.findViewById(R.id.ll_cutomer_reference);
    ll_customerId = (LinearLayout) mRootView.findViewById(R.id.ll_customerId);
    ll_customer_email  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_email);

    ll_locale  = (LinearLayout) mRootView.findViewById(R.id.ll_locale);
    ll_customer_address_heading  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_address_heading);

    ll_customer_address_type  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_address_type);
    tv_static_message = (TextView) mRootView.findViewById(R.id.tv_static_message);
    rl_customerId_tools = (RelativeLayout) mRootView.findViewById(R.id.rl_customerId_tools);
    ll_customer_contact_details = (LinearLayout) mRootView.findViewById(R.id.ll_customer_contact_details);

    ll_customer_contact_name = (LinearLayout) mRootView.findViewById(R.id.ll_customer_contact_name);
    customerId = (TextView) mRootView.findViewById(R.id.customerId);
    txtcustmrAddrssValue = (TextView) mRootView.findViewById(R.id.txtcustmrAddrssValue);
    custmrNameValue = (TextView) mRootView.findViewById(R.id.custmrNameValue);
    customerIdValidation = (TextView) mRootView.findViewById(R.id.customerIdValidation);
    ll_save_submit = (LinearLayout) mRootView.findViewById(R.id.ll_save_submit);
    ll_base_save_layout = (LinearLayout) mRootView.findViewById(R.id.ll_base_save_layout);
    ll_cus_info= (LinearLayout) mRootView.findViewById(R.id.ll_cus_info);
    linkMTPCaseInfo = (TextView) mRootView.findViewById(R.id.linkMTPCaseInfo);
    linkMTPCaseSearchIcon = (TextView) mRootView.findViewById(R.id.linkMTPCaseSearchIcon);
    linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    partnerCRMCaseTxt = (TextView) mRootView.findViewById(R.id.partnerCRMCaseTxt);

    linkMTPCaseTxt= (TextView) mRootView.findViewById(R.id.linkMTPCaseTxt);

    partner_crm_et_close_btn = (TextView) mRootView.findViewById(R.id.partner_crm_et_close_btn);
    link_mtp_et_close_btn = (TextView) mRootView.findViewById(R.id.link_mtp_et_close_btn);

    ll_linkmtpcase = (LinearLayout) mRootView.findViewById(R.id.ll_linkmtpcase);
    partnerCRMCaseValue = (EditText) mRootView.findViewById(R.id.partnerCRMCaseValue);
    linkMTPCaseEditTxt = (EditText) mRootView.findViewById(R.id.linkMTPCaseEditTxt);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue,partner_crm_et_close_btn,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt,link_mtp_et_close_btn,SupportSpecs.getInstance().typeFace);
    txt_custmer_360 = (TextView) mRootView.findViewById(R.id.txt_custmer_360);
    txt_custmer_360.setTypeface(SupportSpecs.getInstance().typeFace);

  }

    /**
     * With the section-header feature, the header title and screen number come from sectionHeader.
     * Without it the layout text stays.
     */
    private void setUpSectionHeader(View mRootView) {
    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
      su_cust_info_header.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
      tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
    }
  }

    /**
     * Sets up the shared action bar through static fields of the copy or new activity, chosen by
     * IS_IN_COPY_MODE. The title comes from actionBarInfo when it has summary items, otherwise
     * from sectionHeader, or from the fixed customer string when the feature is off. The back
     * arrow returns to the summary, and a tap on the title opens the action bar spinner.
     */
    private void setUpActionBar()
    {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            String sectionHeaderTitle;
            // actionBarInfo's title is used only when it carries summary items; otherwise the
            // section title is used.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
            {
                sectionHeaderTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }
            else
            {
                sectionHeaderTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            // Copy mode uses SupportCopyActivity's static views instead of SupportNewActivity's.
            // Otherwise the two branches are the same.
            if (SupportConstants.IS_IN_COPY_MODE)
            {
                SupportCopyActivity.setActionBarTitle(sectionHeaderTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // "summery" is the screen code given to goToFragment for the summary
                        // screen.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });


            }
            else
            {
                SupportNewActivity.setActionBarTitle(sectionHeaderTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });


            }
        }
        else
        {
            // With the feature off, the back arrow navigates straight to a new
            // SupportNewSummeryFragment instead of going through goToFragment.
            if (SupportConstants.IS_IN_COPY_MODE)
            {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else
            {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);

                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this fragment as the current one with the navigation handler.
        NavigationHandler.getInstance().setCurrentFragment(SupportNewCustomerInfoFragment.this);
        SupportActionHandler.getInstance().displayServerSideValidations(); // Calling to show error messages
    }

    @Override
    public void onPause()
    {
        // Copies the entries into serviceEntity on every pause, so moving to another section keeps
        // them even without a save.
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Save and submit copy the fields and validate first, and return true only when the entity was
     * sent. The other items hand their work to SupportActionHandler and still return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save)
        {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation())
            {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
            return false;
        }
        else if (item.getItemId() == R.id.support_submit)
        {

            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation())
            {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
                return true;
            }
            return false;

        }

        else if (item.getItemId() == R.id.support_create_so)
        {
            // Service order, quote and claim creation receive the local serviceEntity. The parts
            // order and return requests take no entity here.
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_sq)
        {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_claim)
        {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        }
        else if (item.getItemId() == R.id.support_create_po)
        {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }
        else if (item.getItemId() == R.id.support_create_return)
        {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }
        else if(item.getItemId() == R.id.support_copy){
            // Copy, delete, reopen and print use the entity from SupportProductDetails rather than
            // this field, which getSkeletonOfServiceEntity may have replaced.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity()) ;
            SupportActionHandler.getInstance().openInCopyMode();
        } else if(item.getItemId() == R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if (item.getItemId() == R.id.support_reopen){
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if(item.getItemId() == R.id.support_print_pdf){
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * Locks fields only in edit mode or on a submit action, and only when the status is known. For
     * isTRIMBLE_Client the editable statuses are Draft and "Additional Info Required". For other
     * clients they are Draft and NeedInfo, and a record locked by another user is read-only in any
     * status. Example: a record of another client in status "Submitted" is locked.
     */
    private void checkForEditMode(View view)
    {
        if (SupportConstants.IS_IN_EDIT_MODE ||
                SupportConstants.IS_IT_SUBMIT_ACTION)
        {
            if (serviceEntity != null
                    && serviceEntity.getEntityStatus() != null)
            {
                //Code added for Trimble Condition.
                if (isTRIMBLE_Client)
                {
                    if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

                            serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
                    {
                        isDisabledTextColor = true;
                        handleFieldsBasedOnStatus(view);
                    }
                }
                //For Non-Trimble Clients
                else
                {
                    if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

                            serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser)
                    {
                        isDisabledTextColor = true;
                        handleFieldsBasedOnStatus(view);
                    }
                }
            }
        }
    }

    /**
     * Makes the screen read-only. The type, number, sub type, email, name, locale, address and
     * country inputs are disabled and their arrows hidden, labels are greyed while
     * isDisabledTextColor is set, and the link case and partner CRM fields are locked. The labels
     * are looked up again in the given view by the ids initializeViews used.
     */
    private void handleFieldsBasedOnStatus(View vw)
    {
        TextView customerTypeLabel = (TextView) vw.findViewById(R.id.customerTypeTxt);
        TextView customerNoLabel = (TextView) vw.findViewById(R.id.customerNoTxt);
        TextView cusRefNoLabel = (TextView) vw.findViewById(R.id.cusRefNoTxt);
        TextView cusSubTypeLabel = (TextView) vw.findViewById(R.id.cusSubtype);
        TextView emailLabel = (TextView) vw.findViewById(R.id.su_new_txt_email);
        TextView customerNameLabel = (TextView) vw.findViewById(R.id.su_new_txt_customer_name);
        TextView localeLabel = (TextView) vw.findViewById(R.id.localeTxt);
        TextView addressTypeLabel = (TextView) vw.findViewById(R.id.addressTypeTxt);
        TextView addressLine1Label = (TextView) vw.findViewById(R.id.addressLine1Txt);
        TextView addressLine2Label = (TextView) vw.findViewById(R.id.addressLine2Txt);
        TextView addressLine3Label = (TextView) vw.findViewById(R.id.addressLine3Txt);
        TextView cityLabel = (TextView) vw.findViewById(R.id.cittTxt);
        TextView zipCodeLabel = (TextView) vw.findViewById(R.id.su_new_txt_zip_code);
        TextView countryLabel = (TextView) vw.findViewById(R.id.su_new_text_country);
        TextView stateLabel = (TextView) vw.findViewById(R.id.su_new_txt_state_provision);
        // The type spinner and the number search are locked for every client on this path.
        customerTypeSpinner.setEnabled(false);
        customerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerNoSearchIcon.setVisibility(View.GONE);
        if (isTRIMBLE_Client)
        {
            // Because && binds tighter than ||, the category test applies only to "Resolved".
            // Every later status in the list locks the reference field whatever the category.
            if (!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest")
                    && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected"))
            {
                nonEditableCustRefField();
            }
        }
        else
        {
            // For other clients, the reference is always locked, the customer code is locked with
            // its icons hidden, and the customer name is greyed.
            nonEditableCustRefField();
            nonEditableCustBECode();
            nonEditableCustName();
        }

        // The grey text follows the flag set by checkForEditMode. The disabling after this block
        // happens either way.
        if (isDisabledTextColor)
        {
            //Case Info
            customerTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNoLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cusSubTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            //Customer Info
            emailLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerEmail.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerNameLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            localeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressTypeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine1Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine2Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            addressLine3Label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cityLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerCity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            zipCodeLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerZipCode.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            countryLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            stateLabel.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        customerSubTypeSpinner.setEnabled(false);
        cusSubTypeSpinnerIcon.setVisibility(View.GONE);
        customerEmail.setEnabled(false);
        customerName.setEnabled(false);
        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.GONE);
        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.GONE);
        customerAddressLine1.setEnabled(false);
        customerAddressLine2.setEnabled(false);
        customerAddressLine3.setEnabled(false);
        customerCity.setEnabled(false);
        customerZipCode.setEnabled(false);
        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.GONE);
        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.GONE);
        nonEditableLinkMTPCaseField();
        nonEditablePartnerCRMField();
    }

    /**
     * Restores the screen from the first product of the first request and from the entity:
     * reference, name, code, address, partner CRM reference and extension code. Any exception, for
     * example a request whose product list is null, is caught and leaves the fields filled so far.
     */
    private void setData()
    {
        try
        {
            if (serviceEntity != null)
            {
                if ((serviceEntity.getServiceRequests() != null) && (serviceEntity.getServiceRequests().size() > 0))
                {
                    ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                    if ((serviceEntityRequest != null) && (serviceEntityRequest.getProduct().size() > 0))
                    {
                        ServiceEntityRequestProduct srequestProduct = serviceEntityRequest.getProduct().get(0);

                        if (srequestProduct != null)
                        {
                            // A null saved value leaves the matching box empty.
                            cusRefEditTxt.setText(srequestProduct.getCustomerBEReference());
                            custmrNameValue.setText(srequestProduct.getCustomerBEName());
                            et_customer_id_criteria.setText(srequestProduct.getCustomerBECode());
                            // Runs before the name checks, so when there is no address the
                            // name-with-address feature can still put the name into the address
                            // text below.
                            enableToolBoxOfCustomerAndAddress(srequestProduct.getCustomerAddress());
                            if (srequestProduct.getCustomerBEName() != null)
                            {

                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
                                {
                                    ll_customer_contact_name.setVisibility(View.GONE);

                                    // With no address, the name is shown where the address would
                                    // be, and all icons are offered when the type allows editing.
                                    if (srequestProduct.getCustomerAddress() == null && srequestProduct.getCustomerBEName() != null)
                                    {
                                        txtcustmrAddrssValue.setText(srequestProduct.getCustomerBEName());
                                        if (isCustomerCanAddEditDelete)
                                        {
                                            enableAllOpertaionIcons();
                                        }
                                    }
                                }
                                else
                                {
                                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                                }
                                custmrNameValue.setVisibility(View.VISIBLE);
                                custmrNameValue.setText(srequestProduct.getCustomerBEName());
                            }

                            // The details block appears only for a non-empty name; an empty string
                            // keeps it hidden.
                            if (srequestProduct.getCustomerBEName() != null && !srequestProduct.getCustomerBEName().isEmpty())
                            {
                                ll_customer_contact_details.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }
                // The entity reference fills the partner CRM box and extension code 01 fills the
                // link case box, matching what assignValuesToGlobalReference writes back.
                if (serviceEntity.getEntityReference() != null)
                {
                    partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                }
                if ((serviceEntity.getExtension() != null) && (serviceEntity.getExtension().getExtn01Code() != null))
                {
                    linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given address, which may be null, on the first product of the first service
     * request. The request list must not be null.
     */
    private void assignEntityAddressToGlobalReference(EntityAddress address)
    {
        if (this.serviceEntity != null)
        {
            ServiceEntityRequest srequest;
            if (this.serviceEntity.getServiceRequests().size() > 0
                    && this.serviceEntity.getServiceRequests().get(0) != null)
            {
                srequest = this.serviceEntity.getServiceRequests().get(0);
            }
            else
            {
                srequest = new ServiceEntityRequest();
            }

            List<ServiceEntityRequestProduct> productList;
            if (srequest.getProduct() != null)
            {
                productList = srequest.getProduct();
            }
            else
            {
                productList = new ArrayList<>();
            }

            ServiceEntityRequestProduct sProduct;
            if (productList != null && productList.size() > 0)
            {
                sProduct = productList.get(0);
            }
            else
            {
                sProduct = new ServiceEntityRequestProduct();
            }
            sProduct.setCustomerAddress(address);
        }
    }

    /**
     * Copies the visible fields back into serviceEntity: reference, name, code and type on the
     * first product, and the partner CRM reference and link case codes on the entity. Empty boxes
     * are stored as empty strings, not null, and an extension is created if none exists.
     */
    private void assignValuesToGlobalReference() {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> srlist = new ArrayList<ServiceEntityRequest>();
            if (serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0){
                srlist = serviceEntity.getServiceRequests();
            }
            ServiceEntityRequest sr = null;
            List<ServiceEntityRequestProduct> srProductList = new ArrayList<ServiceEntityRequestProduct>();
            if (srlist.size() > 0
                    && srlist.get(0)!=null){
                sr = srlist.get(0);
            }else{
                sr = new ServiceEntityRequest();
            }
            if (sr.getProduct() != null ){
                srProductList = sr.getProduct();
            }
            ServiceEntityRequestProduct product = null;
            if (srProductList!=null && srProductList.size() > 0){
                product = srProductList.get(0);
            }else{
                product = new ServiceEntityRequestProduct();
            }
            if (cusRefEditTxt.getText() != null) {
                product.setCustomerBEReference(cusRefEditTxt.getText()
                        .toString());
            }if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")){
                if (custmrNameValue.getText() != null) {
                    product.setCustomerBEName(custmrNameValue.getText().toString());
                }
            }

            if (et_customer_id_criteria.getText() != null) {
                product.setCustomerBECode(et_customer_id_criteria
                        .getText().toString());
            }
            // Position 0 is the empty entry, so leaving it selected keeps whatever type code the
            // product already had.
            if (customerTypeSpinner.getSelectedItemPosition() > 0) {

                if (cusTypeCatalogEntryCacheses != null
                        && cusTypeCatalogEntryCacheses.size() > 0
                        && cusTypeCatalogEntryCacheses.get(customerTypeSpinner
                        .getSelectedItemPosition()) != null
                        && cusTypeCatalogEntryCacheses.get(
                        customerTypeSpinner
                                .getSelectedItemPosition()
                ).getEntryCode() != null) {
                    product
                            .setCustomerBETypeCode(cusTypeCatalogEntryCacheses.get(
                                    customerTypeSpinner
                                            .getSelectedItemPosition()
                            ).getEntryCode());
                }
            }
            if (partnerCRMCaseValue.getText() != null) {
                serviceEntity.setEntityReference(partnerCRMCaseValue
                        .getText().toString());
            }
            if (linkMTPCaseEditTxt.getText() != null) {

                if (serviceEntity.getExtension() == null) {
                    serviceEntity.setExtension(new EntityExtension());
                }
                serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
            }

        }
    }

	/**
	 * Fills the customer type spinner from the "SRCustomerType" catalog in the local DB, using the
	 * first catalog's entries after addEmptyValues. It selects the catalog default first, then the
	 * saved type if one matches.
	 */
	private void setCustomerTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            cusTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SRCustomerType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                // Only the first catalog returned is used. An empty result leaves only what
                // addEmptyValues supplies.
                cusTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            // addEmptyValues returns the list to keep, and that list replaces the field.
            cusTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCacheses);
            CatalogAdapter customerTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setAdapter(customerTypeAdapter);
            customerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCacheses));

            selecteCustomerTypeSpinnerByUsingExistingValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the entry whose code equals the first product's saved type, ignoring case, searching
     * from index 1. With no match the current selection stays. getBusinessEntityReference calls
     * this after writing a new type.
     */
    private void selecteCustomerTypeSpinnerByUsingExistingValues() {
        try {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                if(sr!=null && sr.getProduct() != null
                        && sr.getProduct().size() > 0
                        && sr.getProduct().get(0).getCustomerBETypeCode()
                        != null){
                    if(cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0){
                        for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++
                                ) {
                            if(cusTypeCatalogEntryCacheses != null
                                    && cusTypeCatalogEntryCacheses.get(i) != null
                                    && cusTypeCatalogEntryCacheses.get(i)
                                    .getEntryCode() != null
                                    && sr.getProduct().size() > 0
                                    && sr
                                    .getProduct().get(0)
                                    .getCustomerBETypeCode()
                                    .equalsIgnoreCase(
                                            cusTypeCatalogEntryCacheses
                                                    .get(i).getEntryCode())) {
                                customerTypeSpinner
                                        .setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

	/**
	 * Follows the customer type pattern for the "CustomerSubType" catalog and preselects the saved
	 * sub type. Exceptions here are swallowed without a trace.
	 */
	private void setCustomerSubTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            cusSubTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("CustomerSubType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                cusSubTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            cusSubTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCacheses);
            CatalogAdapter customerTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setAdapter(customerTypeAdapter);
            customerSubTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0).getCustomerBESubTypeCode()
                            != null){
                        if(cusSubTypeCatalogEntryCacheses!=null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                            for (int i = 1; i < cusSubTypeCatalogEntryCacheses
                                    .size(); i++) {
                                if (cusSubTypeCatalogEntryCacheses.get(i) != null
                                        && cusSubTypeCatalogEntryCacheses.get(i)
                                        .getEntryCode() != null) {
                                if (sr.getProduct()
                                        .get(0).getCustomerBESubTypeCode()
                                        .equalsIgnoreCase(
                                                cusSubTypeCatalogEntryCacheses
                                                        .get(i).getEntryCode())) {
                                    customerSubTypeSpinner
                                            .setSelection(i);
                                    break;
                                }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

	/**
	 * Follows the same pattern for the "AddressType" catalog and preselects the type of the saved
	 * customer address.
	 */
	private void setAddressTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems  = CatalogUtils.getInstance().getCatalogsFromDB("AddressType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                addTypeTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter addressTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(addressTypeAdapter);
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                        ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                        if(sr!=null && sr.getProduct() != null
                                && sr.getProduct().size() > 0
                                && sr.getProduct().get(0)!= null
                                && sr.getProduct().get(0).getCustomerAddress()!=null
                                && sr.getProduct().get(0).getCustomerAddress().getType()!=null){
                            if(addTypeTypeCatalogEntryCacheses!=null && addTypeTypeCatalogEntryCacheses.size() > 0){
                                for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++
                                        ) {
                                        if(addTypeTypeCatalogEntryCacheses.get(i) != null
                                                && addTypeTypeCatalogEntryCacheses.get(i)
                                                .getEntryCode() != null
                                                && sr.getProduct()
                                                .get(0).getCustomerAddress().getType()
                                                .equalsIgnoreCase(
                                                        addTypeTypeCatalogEntryCacheses
                                                                .get(i).getEntryCode())) {
                                            addressTypeSpinner
                                                    .setSelection(i);
                                            break;
                                        }
                                }
                            }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Follows the same pattern for the "PhoneType" catalog and preselects the type of the saved
	 * address's first phone.
	 */
	private void setPhoneTypeSpinnerValues() {
        List<CatalogItem> catalogItems;
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            catalogItems  = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0){
                phoneTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter phoneTypeAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(phoneTypeAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().size()>0
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()!=null){
                        if(phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() > 0){
                            for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++
                                    ) {
                                    if(phoneTypeCatalogEntryCacheses.get(i) != null
                                            && phoneTypeCatalogEntryCacheses.get(i) .getEntryCode() != null
                                            && sr.getProduct() .get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType()
                                            .equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the country list for the user's language and country preferences. A SUCCESS reply
     * with items goes to updateCountry as JSON, other replies with a status go to the handler's
     * failure display, and a null reply is dropped.
     */
    private void getCountry() {
        RetrieveCountryListListener retrieveCountryListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mize_response) {

                if (mize_response != null && mize_response != null && mize_response.getMeta() != null && mize_response.getMeta().getStatus() != null) {
                    if (mize_response.getItems() != null && mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        Gson gson = new Gson();
                        String data = gson.toJson(mize_response.getItems());
                        SupportNewCustomerInfoFragment.this.updateCountry(data);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mize_response.getMeta());
                    }
                }
            }
        };

        String commandParameter;
        // Example: preferences "eng" and "USA" give
        // {"intls":[{"locale":{"languageCode":"eng","countryCode":"USA"}}]}.
        commandParameter ="{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "COUNTRY_CODE") + "\"}}]}";

        Bundle instanceDataBundle = new Bundle();
        instanceDataBundle.putString("json",commandParameter);
        RetrieveCountries retrieveCountryObj = new RetrieveCountries(
                retrieveCountryListener);
        retrieveCountryObj.getListOfCountries(SupportSpecs.getInstance().activityInstance, instanceDataBundle);
    }

	/**
	 * Builds the country arrays with a blank first entry, sets the adapter and picks a selection.
	 * A lone country is selected outright, otherwise the blank entry is, and a saved address
	 * country then overrides by code3. Example: 3 countries give arrays of 4 and selection 0; 1
	 * country gives arrays of 2 and selection 1.
	 */
	private void updateCountry(String data) {
        try {
            int index = 0;
            Gson gson = new Gson();
            Country[] country;
            country =  gson.fromJson(data, Country[].class);
            countryNames = new String[(country.length+1)];
            countryCodes = new String[(country.length+1)];
            // first entry is the blank choice
            countryNames[index] = "";
            countryCodes[index] = "";
            // index runs one ahead of i, so country[i] lands in slot i + 1.
            for (int i = 0; i < country.length; i++) {
                index++;
                countryNames[index] = country[i].getName();
                countryCodes[index] = country[i].getCode3();
            }
            setAdapterForCountrySpinner();
            // The selection reaches the country listener, which loads states for any non-blank
            // choice.
            if(country.length != 1){
                countrySpinner.setSelection(0);
            }else{
                countrySpinner.setSelection(1);
            }
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest sr = serviceEntity.getServiceRequests().get(0);
                    if(sr!=null && sr.getProduct() != null
                            && sr.getProduct().size() > 0
                            && sr.getProduct().get(0)!=null
                            && sr.getProduct().get(0).getCustomerAddress() !=null
                            && sr.getProduct().get(0).getCustomerAddress().getCountry()!=null
                            && sr.getProduct().get(0).getCustomerAddress().getCountry().getCode3()!=null){

                        // Matching starts at 1 to skip the blank entry and compares code3 values
                        // ignoring case.
                        if(countryCodes!=null && countryCodes.length> 0){
                            for (int i = 1; i < countryCodes.length; i++
                                    ) {
                                    if (sr.getProduct().get(0).getCustomerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                                        countrySpinner.setSelection(i);
                                        break;
                                    }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Falls back to a single blank entry so the spinner always has a position 0 for the listener
	 * to read.
	 */
	protected void setAdapterForCountrySpinner() {
        try {
            if(countryNames == null || countryNames.length == 0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(
                    SupportSpecs.getInstance().getActivityInstance(),R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(countryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the states of the selected country when the device is online and passes a SUCCESS
     * reply to updateState. The blank country sends nothing, and with no connection a network
     * dialog appears instead.
     */
    private void getStates(){
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                String data = null ;
                if(response!=null&&response.getItems()!=null){
                    data = gson.toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase(
                            "SUCCESS")) {

                        SupportNewCustomerInfoFragment.this.updateState(data);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(
                                response.getMeta());
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int currentOperation) {
            }
        };

        // countryCodes exists only after updateCountry. The country listener calls this method
        // only for positions above 0, which exist only once that has run.
        String stateInputCodes = countryCodes[countrySpinner.getSelectedItemPosition()];

        // The state request uses a fixed eng/USA locale, unlike the country request, which uses
        // the user's preferences.
        String statebodyParam = "{\"code3\":\""
                + stateInputCodes
                + "\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";

        Bundle instanceDataBundle = new Bundle();
        instanceDataBundle.putString("STATE_VALUES", statebodyParam);
        if(!stateInputCodes.equals("")){
            if (ConnectionManager.getInstance().isInternetAvailable(
                    SupportSpecs.getInstance().getActivityInstance())) {
                SupportStateAsyncTaskPost objScheduleTask = new SupportStateAsyncTaskPost(
                        SupportSpecs.getInstance().getActivityInstance(), instanceDataBundle, listener);
                objScheduleTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(
                        SupportSpecs.getInstance().activityInstance, null,
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }
    }

	/**
	 * Follows the updateCountry pattern for states and matches the saved address state code.
	 * updateCustomerDetails relies on this: it writes the new state into the saved address before
	 * the country changes, so the state is preselected once the list arrives.
	 */
	private void updateState(String message) {
		try {
			Gson gSon = new Gson();
			State[] stateList = gSon.fromJson(message, State[].class);
			stateNames = new String[stateList.length + 1];
			stateCodes = new String[stateList.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			for (int i = 0; i < stateList.length; i++) {
				stateNames[i + 1] = stateList[i].getName();
				stateCodes[i + 1] = stateList[i].getCode();
			}
			setAdapterForStateSpinner();
			if (stateList.length != 1) {
			stateSpinner.setSelection(0);

			} else {
				stateSpinner.setSelection(1);

			}
			if (serviceEntity != null) {
				if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
					ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
					if (serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0){
						if (serviceEntityRequest.getProduct().get(0) != null
								&& serviceEntityRequest.getProduct().get(0).getCustomerAddress() != null
								&& serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState() != null
								&& serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState().getCode() != null){
							if (stateCodes != null && stateCodes.length >0) {
								for (int i = 1; i < stateCodes.length; i++) {
									if(serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState().getCode().toString().equalsIgnoreCase(stateCodes[i])) {
										stateSpinner.setSelection(i);
										break;
									}
								}
							}
						}
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to one blank entry, so a cleared state list still gives the spinner a valid
	 * position 0.
	 */
	protected void setAdapterForStateSpinner()
	{
		try
		{
			if(stateNames==null||stateNames.length==0)
			{
				stateNames=new String[1];
				stateNames[0]="";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupportSpecs
					.getInstance().getActivityInstance(),R.layout.custom_spinner_layout,stateNames);
			stateSpinner.setAdapter(adapter);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Requests the locale list. A SUCCESS reply with items goes to updateLocaleList as JSON, and
	 * other replies with a status go to the handler's failure display.
	 */
	private void getLocale()
	{
		LocaleListener objLocaleListener = new LocaleListener() {
			@Override
			public void onLocaleTaskStarted() {

			}
			
			@Override
			public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null) {
					if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
	
						if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Gson gson = new Gson();
							String message = gson.toJson(mizeResponse.getItems());
							updateLocaleList(message);
						} else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}				
			}
		};

		new RetreiveLocales(objLocaleListener).getLocaleList(SupportSpecs.getInstance().activityInstance);
		
	}

	/**
	 * Fills the locale spinner and selects the locale whose id equals the LOCALE_ID preference.
	 * Both ids are compared as floats, so "2" and "2.0" match. The loop has no break, so a later
	 * equal id wins. A missing or non-numeric preference throws after the adapter is set, leaving
	 * the blank entry selected.
	 */
	private void updateLocaleList(String message) {
		try {
			Gson gSon = new Gson();
			localeList = gSon.fromJson(message, Locale[].class);
			localeNames = new String[localeList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localeList.length; i++) {
				localeNames[i + 1] = localeList[i].getName();
			}
			setAdapterForLocaleSpinner();
			if (localeList.length > 0) {
			    String preLocaleId = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "LOCALE_ID");
				float litLocaleId = Float.parseFloat(preLocaleId);
				for (int i = 0; i < localeList.length; i++) {
					if (litLocaleId == Float.parseFloat(localeList[i].getId())) {
						// i + 1 accounts for the blank entry at position 0.
						localeSpinner.setSelection(i + 1);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same single-blank fallback as the country and state adapters.
	 */
	protected void setAdapterForLocaleSpinner()
	{
		try
		{
			if(localeNames==null||localeNames.length==0)
			{
				localeNames=new String[1];
				localeNames[0]="";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupportSpecs
					.getInstance().getActivityInstance(),R.layout.custom_spinner_layout,localeNames);
			localeSpinner.setAdapter(adapter);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the customer number lookup on BusinessEntityLookup, matching entries that contain the
	 * number box text. The search covers the selected type, or every listed type when the blank
	 * type is selected.
	 */
	protected void getCustomerNumber(int pos)
	{
		try
		{
			SearchRequest searchRequest = new SearchRequest();
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerNoEditTxt.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setName("master_TypeCode");
			// With no type list, the master_TypeCode attribute is still added with the IN
			// condition but has no value.
			if(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())!= null) {
				String customerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
				// A blank type searches every listed type: codes "A" and "B" after the blank entry
				// give "A,B". With only the blank entry the value is empty.
				if(customerType.equalsIgnoreCase("")){
					String optionList = "";
					if(cusTypeCatalogEntryCacheses.size() > 1){
						for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
							optionList = optionList + cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						// This drops the trailing comma. At least one code has been appended
						// at this point, so optionList is never empty here.
						optionList = optionList.substring(0, optionList.length()-1);
						searchRequestAttribute1.setValue(optionList);
					}
					else
						searchRequestAttribute1.setValue("");
				}
				else
					searchRequestAttribute1.setValue(customerType);
			}
			searchRequestAttribute1.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute1);
			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("BusinessEntityLookup");

			// Records the current container as the sub-container before the lookup activity opens.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent lookupIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			// type_of_search, dbName, search_request, json_name, sb_img_font and sb_name are the
			// extras the lookup activity receives; every lookup here sends the same set.
			bundle.putString("type_of_search","lookup_search");
			bundle.putString("dbName", "support.db");
			bundle.putString("search_request", new Gson().toJson(searchRequest));
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
			bundle.putString("sb_img_font",
					SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			bundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			lookupIntent.putExtras(bundle);
			// onActivityResult reads 1007 to load the chosen customer.
			startActivityForResult(lookupIntent, 1007);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches lookup and form results by request code, each only on RESULT_OK: 1007 for the
	 * customer number, 1008 for the reference lookup, 1028 for the address lookup, 3100 for a new
	 * or edited customer and 1027 for link cases. The result intent is expected to be non-null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
			Gson objGson = new Gson();
			HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			// setCustomerSelectionUpdate writes the chosen master_Code into the number box, and
			// getCustomerDetails then reads it.
			setCustomerSelectionUpdate(objHomeList);
			getCustomerDetails();
		}
		// The reference and address lookups return the same row shape, so both go through
		// getBusinessEntityReference.
		if(requestCode == 1008 && resultCode == Activity.RESULT_OK){

            Gson objGson = new Gson();
            HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
            getBusinessEntityReference(objHomeList);
        }
		if(requestCode == 1028 && resultCode == Activity.RESULT_OK){

			Gson objGson = new Gson();
			HomeList objHomeList = objGson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(objHomeList);
		}
		if (requestCode == 3100 && resultCode == Activity.RESULT_OK){
			try {
				Bundle bundle = new Bundle();
				bundle = intent.getExtras();
				// The form returns the saved customer as JSON under BUSINESS_ENTITY_OBJ; without
				// it nothing changes.
				if(bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null){
					Gson objGson = new Gson();
					BusinessEntity businessEntity = objGson.fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
					if(businessEntity != null){
						customerName.setText("");
						txtcustmrAddrssValue.setText("");
						custmrNameValue.setText("");
						// Shown fields are cleared and the code and reference filled before
						// getCustomerNumberDetails, so any lookup it starts reads the new code.
						// The name and preferred address below are shown at once from the returned
						// record, and the lookup reply may overwrite them later.
						cusRefEditTxt.setText(businessEntity.getBusinessEntityReference());
						et_customer_id_criteria.setText(businessEntity.getCode());
						isFromlookup = true;
						getCustomerNumberDetails(businessEntity.getCode());

						if(businessEntity != null && businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
								&& businessEntity.getIntl().get(0) != null
								&& businessEntity.getIntl().get(0).getName() != null){
							custmrNameValue.setText(businessEntity.getIntl().get(0).getName());
						}
						if(businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0){
							for(int i = 0; i < businessEntity.getAddresses().size(); i++){
								// Only the first address flagged preferred ("Y", ignoring case)
								// that has an entity address is shown and stored.
								if(businessEntity.getAddresses().get(i) != null
										&& "Y".equalsIgnoreCase(businessEntity.getAddresses().get(i).getIsPreferred())
										&& businessEntity.getAddresses().get(i).getEntityAddress() != null){
									EntityAddress entityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
									String address = getEntityAddressAsString(entityAddress);
									// The formatted address passes through supportHelper with
									// serviceEntity before display, as in
									// enableToolBoxOfCustomerAndAddress.
									address = supportHelper.getAddressWithCustomerName(serviceEntity, address);
									txtcustmrAddrssValue.setVisibility(View.VISIBLE);
									txtcustmrAddrssValue.setText(address);
									assignEntityAddressToGlobalReference(entityAddress);
									break;
								}
							}

						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(requestCode == 1027 && resultCode == Activity.RESULT_OK){
			// Each selected row arrives as its own JSON string. Null entries are skipped and the
			// rest are parsed into HomeList items in order.
			ArrayList<String> arrayList = intent.getStringArrayListExtra("item_selected");
			Gson objGson = new Gson();
			ArrayList<HomeList> homeList = new ArrayList<HomeList>();
			if(arrayList != null){
				for(int i = 0; i < arrayList.size(); i++){
					if(arrayList.get(i) != null)
						homeList.add(objGson.fromJson(arrayList.get(i), HomeList.class));
				}
			}
			setLinkMTPCaseUpdate(homeList);
		}
	}

	/**
	 * Takes master_Code, master_TypeCode and rel_BeReference from a lookup row, then posts a
	 * relation between that customer and the session user's business entity, with source
	 * "ProductRegistration" and an empty address. A SUCCESS reply with items goes to
	 * handleCustomerRefenceSuccess, and any other non-null reply is shown by the handler.
	 */
	private void setCustomerReferSelectionUpdate(HomeList item){
		String reference = "", customerCode = "", customerType = "";
		if (item == null || item.getAttributes() == null)
			return;
		Attributes[] attrs = item.getAttributes();
		if (attrs.length < 0)
			return;
		// Attributes not named in the switch are ignored, and a name that appears twice keeps its
		// last value.
		for (Attributes attr : attrs) {
			String name = attr.getName();
			String value = attr.getValue();
			switch (name){
				case "master_Code":
					customerCode = value;
					break;
				case "master_TypeCode":
					customerType = value;
					break;
				case "rel_BeReference":
					reference = value;
					break;
			}
		}
		customerNoEditTxt.setText(customerType);
		cusRefEditTxt.setText(reference);
		BusinessEntityRelation businessEntityRelation = new BusinessEntityRelation();
		BusinessEntity buinessEntity = new BusinessEntity();
		buinessEntity.setTypeCode(customerType);
		buinessEntity.setCode(customerCode);
		// The session user's business entity must be present, since its type and code become the
		// related entity.
		String employeeTypeCode =  CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
		String employeeCode =  CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
		BusinessEntity relatedBusinessEntity = new BusinessEntity();   // Session user's business entity as the related entity
		relatedBusinessEntity.setTypeCode(employeeTypeCode);
		relatedBusinessEntity.setCode(employeeCode);
		businessEntityRelation.setBusinessEntity(buinessEntity);
		businessEntityRelation.setRelatedBusinessEntity(relatedBusinessEntity);
		businessEntityRelation.setReferenceNumber(reference);
		businessEntityRelation.setSource("ProductRegistration");
		businessEntityRelation.setAddress(new EntityAddress());

		AsyncTaskListener objAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")
						&& mizeResponse.getItems() != null) {
					Gson gSon = new Gson();
					String message = gSon.toJson(mizeResponse.getItems());
					handleCustomerRefenceSuccess(message);
				} else {
					SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
				}
			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntityRelation));
		SupportBusinessEntityRelationAsyncTaskPost customerRefenceAsyncTaskPost = new SupportBusinessEntityRelationAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle , objAsyncTaskListener);
		customerRefenceAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[] {});
	}

	/**
	 * Parses the reply array and passes its first object, as a BusinessEntity, to
	 * updateCustomerDetails. An empty array does nothing.
	 */
	private void handleCustomerRefenceSuccess(String objectReferenceData){
		try {
			JSONArray jsonArray = new JSONArray(objectReferenceData);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject != null) {
					Gson objGson = new Gson();
					BusinessEntity businessEntity =objGson.fromJson(jsonObject.toString(), BusinessEntity.class);
					if (businessEntity != null){
						updateCustomerDetails(businessEntity);
					}
				}
			}
		}catch (JSONException je){
			je.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads a customer by the number box and the selected type, only when both are present and the
	 * device is online. SUCCESS hides the validation text and fills the screen. Other statuses
	 * show the customer-required message and the handler's failure display. A reply without items
	 * changes nothing.
	 */
	private void getCustomerDetails(){
		AsyncTaskListener customerDetailslistener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mReponse) {

				Gson gson = new Gson();

				if (mReponse != null && mReponse.getItems() != null) {

					String message = gson.toJson(mReponse.getItems());
					if (mReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						customerIdValidation.setVisibility(View.GONE);
						handleBusinessEntitySuccess(message);
					}else {
						customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED,R.string.SUPPORT_CUSTOMER_REQUIRED));
						customerIdValidation.setVisibility(View.VISIBLE);
						SupportActionHandler.getInstance().handleFailureData(mReponse.getMeta());
					}
			}
		}
	};
		String customerType = null;
		// The type comes from the catalog entry at the spinner position, so the list must match
		// the adapter order.
		if(customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" &&
				(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())!= null))
			customerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		String customerNum = null;
		if(customerNoEditTxt.getText() != null && !customerNoEditTxt.getText().toString().isEmpty())
			customerNum = customerNoEditTxt.getText().toString();
		if (customerType != null && customerNum != null) {
			Bundle bundle = new Bundle();
			bundle.putString("code", customerNum);
			bundle.putString("typeCode", customerType);
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				SupportBusinessEntityAsyncTaskPost customerDetailsasyncPost = new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, customerDetailslistener);
				customerDetailsasyncPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
			}else{
				CommonUtilities
						.getInstance()
						.showDialog(
								SupportSpecs.getInstance().activityInstance,
								null,
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.SUPPORT_INFO),
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.Label_netWorkMsg),
								SupportSpecs.getInstance().activityInstance
										.getString(R.string.SUPPORT_OK));

			}
		}
	}

	/**
	 * Parses the business entity reply the same way handleCustomerRefenceSuccess parses its reply.
	 */
	private void handleBusinessEntitySuccess(String businessEntityString){
		try {
			JSONArray jsonArray = new JSONArray(businessEntityString);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject != null) {
					Gson objGson = new Gson();
					BusinessEntity businessEntity = objGson.fromJson(jsonObject.toString(), BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		}catch (JSONException je){
			je.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Fills the screen from a customer record: sub type, number, type and name, then, from the
     * first address, its type, lines, email, zip, city, country, state and first phone. Spinners
     * are matched by entry code ignoring case from index 1, and a missing value leaves its field
     * unchanged.
     */
    private void updateCustomerDetails(BusinessEntity businessEntity) {

        try {
            int i, j;

           if(businessEntity!=null) {
            if (businessEntity.getSubTypeCode() != null) {
                if (cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                    for (i = 1; i < cusSubTypeCatalogEntryCacheses.size(); i++) {
                        if (cusSubTypeCatalogEntryCacheses.get(i) != null && cusSubTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                businessEntity.getSubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (businessEntity.getCode() != null) {
                customerNoEditTxt.setText(businessEntity.getCode());
            }
            if (businessEntity.getTypeCode() != null) {
                if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                    for (i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        if (cusTypeCatalogEntryCacheses.get(i) != null && cusTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                businessEntity.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                if (businessEntity.getIntl().get(0).getName() != null) {
                    customerName.setText(businessEntity.getIntl().get(0).getName());
                }
            }
            if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                // Only the first address is used, whether or not it is preferred.
                BusinessEntityAddress businessEntityAddress = businessEntity.getAddresses().get(0);

                if (businessEntityAddress.getEntityAddress() != null) {
                    if (businessEntityAddress.getEntityAddress().getType() != null) {
                        if (addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                            for (i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                                if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                        businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    addressTypeSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }


                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        customerAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }

                    if (businessEntityAddress.getEntityAddress().getAddress2() != null) {
                        customerAddressLine2.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress3() != null) {
                        customerAddressLine3.setText(businessEntityAddress.getEntityAddress().getAddress3());
                    }

                    if (businessEntityAddress.getEntityAddress().getEmail() != null) {
                        customerEmail.setText(businessEntityAddress.getEntityAddress().getEmail());
                    }
                    if (businessEntityAddress.getEntityAddress().getZip() != null) {
                        customerZipCode.setText(businessEntityAddress.getEntityAddress().getZip());
                    }

                    if (businessEntityAddress.getEntityAddress().getCity() != null) {
                        customerCity.setText(businessEntityAddress.getEntityAddress().getCity());
                    }

                    if ((businessEntityAddress.getEntityAddress() != null &&
                            businessEntityAddress.getEntityAddress().getCountry() != null &&
                            businessEntityAddress.getEntityAddress().getCountry().getCode3() != null)) {

                        // countryCodes must already be loaded. Before updateCountry has run it is
                        // null, and the resulting throw is caught, which also skips the phone
                        // fields.
                        if (countryCodes[countrySpinner.getSelectedItemPosition()].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {

                            // The country is already selected, so its states are loaded and the
                            // state is picked directly, or the blank one when the address has no
                            // state code.
                            if (stateCodes != null && stateCodes.length > 0) {
                                if ((businessEntityAddress.getEntityAddress() != null &&
                                        businessEntityAddress.getEntityAddress().getState() != null &&
                                        businessEntityAddress.getEntityAddress().getState().getCode() != null)) {
                                    // State matching here starts at 0, so the blank entry can
                                    // match only an empty code.
                                    for (j = 0; j < stateCodes.length; j++) {
                                        if (stateCodes[j].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getState().getCode())) {
                                            stateSpinner.setSelection(j);
                                            break;
                                        }
                                    }
                                } else{
                                    stateSpinner.setSelection(0);
                                }
                            }
                        } else {

                            // A different country is needed. Selecting it makes the listener fetch
                            // that country's states, so the state cannot be picked yet.
                            if (countryCodes != null && countryCodes.length > 0) {
                                for (j = 0; j < countryCodes.length; j++) {
                                    if (countryCodes[j].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
                                        countrySpinner.setSelection(j);
                                        break;
                                    }
                                }
                            }


                            if ((businessEntityAddress.getEntityAddress() != null &&
                                    businessEntityAddress.getEntityAddress().getState() != null &&
                                    businessEntityAddress.getEntityAddress().getState().getCode() != null)) {


                                if (serviceEntity != null) {

                                    // Instead, the state code and name are written into the saved
                                    // customer address, and updateState preselects that code once
                                    // the new list arrives. Example: the country switches and the
                                    // address state is "ON"; "ON" is stored now and chosen when
                                    // the states load.
                                    serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);

                                    EntityAddress entityAddress;
                                    State state;


                                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                                            serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                            serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
                                        entityAddress = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress();
                                    } else {
                                        // When the product has no address yet, a new one that
                                        // holds only the state is attached.
                                        entityAddress = new EntityAddress();
                                    }

                                    if (entityAddress.getState() != null) {
                                        state = entityAddress.getState();
                                    } else {
                                        state = new State();
                                    }

                                    state.setCode(businessEntityAddress.getEntityAddress().getState().getCode());
                                    state.setName(businessEntityAddress.getEntityAddress().getState().getName());

                                    entityAddress.setState(state);
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(entityAddress);
                                }


                            }else{
                                stateSpinner.setSelection(0);
                            }

                        }
                    }else{
                        // An address without a country code resets the country to blank, which
                        // clears the state list through the listener.
                        countrySpinner.setSelection(0);
                    }


                    // Only the first phone fills the phone fields. A missing number or extension
                    // empties its box.
                    if (businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() > 0) {
                        if(businessEntityAddress.getEntityAddress()
                                .getAddressPhones().get(0).getPhoneType()!=null){
                            if (phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                                for (i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                                    if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null &&
                                            businessEntityAddress.getEntityAddress()
                                                    .getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }

                        if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0)
                                .getPhoneValue()!=null){
                            phoneEditText.setText(businessEntityAddress.getEntityAddress()
                                    .getAddressPhones().get(0).getPhoneValue());
                        }else{
                            phoneEditText.setText("");
                        }
                        if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0)
                                .getPhoneExt()!=null){
                            phoneExtEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt());
                        }else{
                            phoneExtEditText.setText("");
                        }

                    }

                }
            }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the master_Code of the chosen lookup row into the number box. Other attributes are
     * ignored, and a null row is caught.
     */
    public void setCustomerSelectionUpdate(HomeList hl) {

        try {
            Attributes att[] = hl.getAttributes();

            String customer_ref_no="";


            // A later master_Code in the row overwrites an earlier one.
            for (int i = 0; i < att.length; i++) {

                String atname = att[i].getName();
                String atvalue = att[i].getValue();

                switch (atname) {
                    case "master_Code":
                        customer_ref_no = atvalue;
                        break;
                }
            }


            customerNoEditTxt.setText(customer_ref_no);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the customer reference lookup on RelationalBusinessEntityAddress. It filters on
     * reference text CONTAINS, active flag "Y", the selected type or every listed type, and the
     * parent type and code of the requester, or of the session user when the requester has none.
     */
    protected void getCustomerReference(int requestCode) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute reference = new SearchRequestAttribute();
            reference.setName("search_text");
            reference.setValue(cusRefEditTxt.getText().toString());
            reference.setCondition("CONTAINS");
            attributes.add(reference);

            SearchRequestAttribute isBusinessEntityActive = new SearchRequestAttribute();
            isBusinessEntityActive.setName("master_IsActive");
            isBusinessEntityActive.setValue("Y");
            isBusinessEntityActive.setCondition("CONTAINS");
            attributes.add(isBusinessEntityActive);

            SearchRequestAttribute customerType = new SearchRequestAttribute();
            customerType.setName("master_TypeCode");

            String selectedCustomerType = "";
            // Requires a loaded type list, since the spinner position indexes it directly.
            selectedCustomerType = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();

            // No customer type chosen: search in all listed types
            if (selectedCustomerType.equalsIgnoreCase("")) {

                if (cusTypeCatalogEntryCacheses.size() > 1) {
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        selectedCustomerType += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                    }
                    // Drops the trailing comma. At least one code has been appended here.
                    selectedCustomerType = selectedCustomerType.substring(0, selectedCustomerType.length() - 1);
                }

                customerType.setValue(selectedCustomerType);
            } else {
                customerType.setValue(selectedCustomerType);
            }
            customerType.setCondition("IN");
            attributes.add(customerType);



            // The session user's type is the default, and a requester type overrides it. The
            // parent code below follows the same rule.
            String customerBETypeCode= CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();

            if(serviceEntity.getRequester().getTypeCode()!=null){
                customerBETypeCode=serviceEntity.getRequester().getTypeCode();
            }

            SearchRequestAttribute businessEntityTypeCode = new SearchRequestAttribute();
            businessEntityTypeCode.setName("master_ParentBETypeCode");
            businessEntityTypeCode.setValue(customerBETypeCode);
            businessEntityTypeCode.setCondition("EQ");
            attributes.add(businessEntityTypeCode);


            String customerBECode=CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();

            if(serviceEntity.getRequester().getCode()!=null){
                customerBECode=serviceEntity.getRequester().getCode();
            }

            SearchRequestAttribute businessEntityCode = new SearchRequestAttribute();
            businessEntityCode.setName("master_ParentBECode");
            businessEntityCode.setValue(customerBECode);
            businessEntityCode.setCondition("EQ");
            attributes.add(businessEntityCode);


            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("RelationalBusinessEntityAddress");


            SearchMeta resultDefn=new SearchMeta();
            // An empty result definition list is sent with the request.
            resultDefn.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(resultDefn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        String request = gson.toJson(searchRequest);




        SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

        // Intent of lookup search
        Intent intent1 = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", request);
        bundle.putString("dbName", "support.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));

        bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        // supportType 1 switches the screen name to the parts support label.
        if(SupportSpecs.getInstance().supportType==1){
            bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
        }else{
            bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
        }


        intent1.putExtras(bundle);
        startActivityForResult(intent1, 1008);
    }

	/**
	 * Fetches the support brand properties by class name. If none are found it uses an empty
	 * object, so applyBranding can call its getters without a null check.
	 */
	private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
            
    }

	// Sets the colours, text sizes and icon fonts of the customer information views from the brand properties.
private void applyBranding(View view){
	// Each brand value is applied only when it is non-null and non-empty. Colours go through
	// Color.parseColor and sizes through Float.parseFloat, which throw on malformed values.
	// Nothing here catches that, so a malformed value stops onCreateView.
	if (mzSupportBrandProps.getLeftArrowFontImg() != null
			&&
			!mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
				SupportSpecs.getInstance().getActivityInstance());
	}



	// The same colour and size apply to both arrows.
	if (mzSupportBrandProps.getArrowFontImgColor() != null&&
			!mzSupportBrandProps.getArrowFontImgColor().equals(""))
	{
		leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
	}

	if (mzSupportBrandProps.getArrowFontImgSize() != null&&
			!mzSupportBrandProps.getArrowFontImgSize().equals(""))
	{
		leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));}

	if (mzSupportBrandProps.getRightArrowFontImg() != null
			&&
			!mzSupportBrandProps.getRightArrowFontImg().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
				SupportSpecs.getInstance().getActivityInstance());
	}

	if (mzSupportBrandProps.getArrowFontImgColor() != null&&
			!mzSupportBrandProps.getArrowFontImgColor().equals(""))
	{
		rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
	}
	if (mzSupportBrandProps.getArrowFontImgSize() != null&&
			!mzSupportBrandProps.getArrowFontImgSize().equals(""))
	{
		rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));}

	if (mzSupportBrandProps.getInformationHeaderTextColor() != null&&
			!mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
		su_cust_info_header.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
	}

	if (mzSupportBrandProps.getInformationHeaderTextSize() != null&&
			!mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
	{ su_cust_info_header.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize())); }

	// Found again from the view; this local shadows the field of the same name.
	TextView mandatoryFieldTxt = view.findViewById(R.id.mandatoryFieldTxt);
	if (mzSupportBrandProps.getMandatoryFieldTextColor() != null&&
			!mzSupportBrandProps.getMandatoryFieldTextColor().equals("")){
		mandatoryFieldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
	}

	if (mzSupportBrandProps.getMandatoryFieldTextSize() != null&&
			!mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
	{ mandatoryFieldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize())); }

	TextView tv_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
	if (mzSupportBrandProps.getSectionNumberTextColor() != null&&
			!mzSupportBrandProps.getSectionNumberTextColor().equals("")){
		tv_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
	}

	if (mzSupportBrandProps.getSectionNumberTextSize() != null&&
			!mzSupportBrandProps.getSectionNumberTextSize().equals(""))
	{ tv_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize())); }

	if (mzSupportBrandProps.getSubHeaderTextColor() != null&&
			!mzSupportBrandProps.getSubHeaderTextColor().equals("")){
		su_new_txt_customer_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
		su_new_txt_address_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
	}

	if (mzSupportBrandProps.getSubHeaderTextSize() != null&&
			!mzSupportBrandProps.getSubHeaderTextSize().equals(""))
	{ su_new_txt_customer_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
		su_new_txt_address_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));}

	// The label colour covers every field label, the phone label included.
	if (mzSupportBrandProps.getNewInfoLabelTextColor() != null&&
			!mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
		customerTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		customerNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cusRefNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cusSubtype.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_email.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_customer_name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		localeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLine1Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLineTxt2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		addressLine3Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		cittTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_zip_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		su_new_txt_state_provision.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
	}

	if (mzSupportBrandProps.getNewInfoLabelTextSize() != null&&
			!mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
	{ customerTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		customerNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cusRefNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cusSubtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_email.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_customer_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		localeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLineTxt2.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLine3Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		addressLine1Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		cittTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_zip_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		su_new_txt_state_provision.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
	}

	// The value colour covers the text boxes; the spinners are not included.
	if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null&&
			!mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")){
		customerNoEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		cusRefEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerEmail.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine1.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerCity.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		customerZipCode.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		phoneEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
	}

	if (mzSupportBrandProps.getDropdownFontImgName() != null
			&&
			!mzSupportBrandProps.getDropdownFontImgName().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(customerTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(cusSubTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(localeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(addressTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(countrySpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(stateSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
		BrandingHelper.getInstance().changeBrandIcon(phoneTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(),
				SupportSpecs.getInstance().getActivityInstance());
	}
	// The search icon image applies only to the number and reference search icons.
	if (mzSupportBrandProps.getSearchImgFontName()!=null
			&&
			!mzSupportBrandProps.getSearchImgFontName().equals("")) {
		BrandingHelper.getInstance().changeBrandIcon(customerNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(),
				SupportSpecs.getInstance().getActivityInstance());
        BrandingHelper.getInstance().changeBrandIcon(cusRefSearchIcon, mzSupportBrandProps.getSearchImgFontName(),
                SupportSpecs.getInstance().getActivityInstance());
	}
	// The icon colour does not cover the phone type arrow, and the size block below also leaves
	// out the state and phone type arrows.
	if (mzSupportBrandProps.getFontImgColor() != null&&
			!mzSupportBrandProps.getFontImgColor().equals(""))
	{ customerTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		cusSubTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		localeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		countrySpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        customerNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        cusRefSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		stateSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));


	}

	if (mzSupportBrandProps.getFontImgSize() != null&&
			!mzSupportBrandProps.getFontImgSize().equals(""))
	{ customerTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		cusSubTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		localeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		countrySpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        customerNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        cusRefSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));

	}

	if (mzSupportBrandProps.getButtonTextColor() != null &&
			!mzSupportBrandProps.getButtonTextColor().equals("")){
		btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
	}
	if (mzSupportBrandProps.getButtonTextSize() != null &&
			!mzSupportBrandProps.getButtonTextSize().equals(""))
	{
		btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
	}
    // Button colours come from the shared branding after the text styling above.
    CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
    CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

}

    /**
     * Replaces each label with its localized value when LocalizationHelper has one, and keeps the
     * layout text otherwise. The customer name and link case labels always take getLocaleString,
     * which receives a locale key id and a default string id.
     */
    public void displayLocaleLabels(View containerView) {
        //Locale Labels display code
        //Locale Labels in CUstomer Details section
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null){
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)) != null){
            su_new_txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)) != null){
            customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)) != null){
            customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)) != null){
            cusRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null){
            su_new_txt_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)) != null){
            cusSubtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null){
            su_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        //Locale Labels Address Section
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)) != null){
            localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)) != null){
            addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)) != null){
            addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)) != null){
            addressLineTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)) != null){
            addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)) != null){
            cittTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)) != null){
            su_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)) != null){
            su_new_text_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null){
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
        }

        custmrName.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LABEL_CUS_NAME,R.string.SUPPORT_CUS_NAME));
        linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.Local_Label_Link_MTP_Case_Info,R.string.Link_MTP_Case_Info));

    }

    /**
     * Sets the page number label by entity category, and for warranty claims the action bar title
     * too. DealerWarrantyClaimRequest shows 5 of 5 in Draft and 6 of 6 otherwise.
     * ReturnOrderShipping and ServiceSupportRequest show 4 of 4 in Draft and 5 of 5 otherwise.
     * Other categories change nothing.
     */
    public void setUpSectionHeader() {
        if(serviceEntity != null && serviceEntity.getEntityCategory() != null ){
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    String sectionTItle = "";
                    if(serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
                        } else {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_6_OF_6));
                        }
                        // When the status is null the title stays empty, and the empty title is
                        // still set.
                        sectionTItle = getString(R.string.SUPPORT_CUSTOMER);
                    }
                    if(SupportConstants.IS_IN_COPY_MODE){
                        SupportCopyActivity.setActionBarTitle(sectionTItle);
                    }else{
                        SupportNewActivity.setActionBarTitle(sectionTItle);
                    }

                    break;

                case "ReturnOrderShipping":
                case "ServiceSupportRequest":
                    if(serviceEntity.getEntityStatus() != null) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        } else {
                            tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_5_OF_5));
                        }
                    }
                    break;

            }
        }
    }

	// Search for customer lookup
    private void searchCustomerBusinessEntityAddress() {
        // Builds the customer address search. It filters on id text CONTAINS, the parent type and
        // code from the requester or the session user, and the selected type or every listed type.
        // The result returns under request code 1028.
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute requestAttribute;
            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("search_text");
            requestAttribute.setValue(et_customer_id_criteria.getText().toString());
            requestAttribute.setCondition("CONTAINS");
            attributes.add(requestAttribute);

            String customerType = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
            if (serviceEntity.getRequester().getTypeCode() != null) {
                customerType = serviceEntity.getRequester().getTypeCode();
            }

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_ParentBETypeCode");
            // The parent type and code use IN here, while getCustomerReference uses EQ for the
            // same fields.
            requestAttribute.setCondition("IN");
            requestAttribute.setValue(customerType);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_TypeCode");
            String customerTypeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            // A blank type becomes the comma list of every listed type, as in getCustomerNumber.
            if (customerTypeCode.equalsIgnoreCase("")) {
                customerTypeCode = "";
                if (cusTypeCatalogEntryCacheses.size() > 1) {
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++)
                        customerTypeCode += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";

                    customerTypeCode = customerTypeCode.substring(0, customerTypeCode.length() - 1);
                }
                requestAttribute.setValue(customerTypeCode);
            } else {
                requestAttribute.setValue(customerTypeCode);
            }
            requestAttribute.setCondition("IN");
            attributes.add(requestAttribute);

            String stpBEParentId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
            if (serviceEntity.getRequester().getCode() != null) {
                stpBEParentId = serviceEntity.getRequester().getCode();
            }
            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("master_ParentBECode");
            requestAttribute.setValue(stpBEParentId);
            requestAttribute.setCondition("IN");
            attributes.add(requestAttribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("CustomerBusinessEntityAddress");
            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(searchRequest));
        b.putString("dbName", "support.db");
        b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON));
        b.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        if (SupportSpecs.getInstance().supportType==1) {
            b.putString("sb_name", getResources().getString(R.string.Parts_support));
        }else{
            b.putString("sb_name", getResources().getString(R.string.support_module_name));
        }
        i.putExtras(b);

        startActivityForResult(i, 1028);
    }

	// Get Business Entity Reference
    private void getBusinessEntityReference(HomeList mResult) {
        // Handles a reference or address lookup row. master_TypeCode is written to the first
        // product and reselected in the type spinner. master_Code then goes into the id box and
        // starts the customer lookup.
        if (mResult != null && mResult.getAttributes() != null) {
            Attributes[] attributes = mResult.getAttributes();
            if (attributes.length >= 0) {
                String customerNo = "";
                String customerType = "";
                String retFieldName = "";
                String retFieldValue = "";


                for (Attributes attr : attributes) {
                    retFieldName = attr.getName();
                    retFieldValue = attr.getValue();

                    switch (retFieldName) {
                        case "master_Code":
                            customerNo = retFieldValue;
                            break;

                        case "master_TypeCode":
                            customerType = retFieldValue;
                            break;

                        case "addr_Id":
                            if (retFieldValue != null) {
                                try {
                                    Long.parseLong(retFieldValue);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                    }
                }

                if (customerType != null && !customerType.isEmpty()) {
                    if (serviceEntity != null) {
                        ServiceEntityRequest sr;
                        if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                            sr = serviceEntity.getServiceRequests().get(0);
                        } else {
                            sr = new ServiceEntityRequest();
                        }

                        List<ServiceEntityRequestProduct> products = null;
                        if (sr.getProduct() != null) {
                            products = sr.getProduct();
                        } else {
                            products = new ArrayList<>();
                        }

                        ServiceEntityRequestProduct product = null;
                        if (products != null && products.size() > 0) {
                            product = products.get(0);
                        } else {
                            product = new ServiceEntityRequestProduct();
                        }

                        // setCustomerBETypeCode must run first, because the reselect reads the
                        // type from the product. The new spinner selection also reaches the type
                        // listener.
                        product.setCustomerBETypeCode(customerType);
                        selecteCustomerTypeSpinnerByUsingExistingValues();
                    }
                }

                // customerNo starts as "", so a row without master_Code empties the box, and
                // getCustomerNumberDetails returns without a lookup.
                if (customerNo != null) {
                    et_customer_id_criteria.setText(customerNo);
                    isFromlookup = true;
                    getCustomerNumberDetails(customerNo);
                    if (isTRIMBLE_Client) {
                        getCustomerNumberDetails(customerNo);
                    }
                }
            }
        }
    }

    /**
     * Builds the lookup request. It sets the code only when non-empty, the type, the third
     * argument as the active flag, an address id unless it is -1, the reference, source "Claim", a
     * parent taken from the requester or the session user, and "N" for the promoted and
     * service-provider flags. serviceEntity and its requester must not be null.
     */
    private BusinessEntity setBusinessEntityForBERefernce(String customerNo, String customerType, String customerSubcategory, long addrId, String businessEntityReference) {

        BusinessEntity businessEntity = new BusinessEntity();

        if (customerNo != null && !customerNo.isEmpty()) {
            businessEntity.setCode(customerNo);
        }
        businessEntity.setTypeCode(customerType);
        businessEntity.setIsActive(customerSubcategory);
        if (addrId != -1) {
            businessEntity.setEntityAddrId(addrId);
        }

        businessEntity.setBusinessEntityReference(businessEntityReference);
        businessEntity.setSource("Claim");

        BusinessEntity parentBusinessEntity = new BusinessEntity();

        // The variable holds the parent type first and is then reused for the parent code.
        String stpBusinessEntityId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
        if (serviceEntity.getRequester().getTypeCode() != null) {
            stpBusinessEntityId = serviceEntity.getRequester().getTypeCode();
        }
        parentBusinessEntity.setTypeCode(stpBusinessEntityId);

        stpBusinessEntityId = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
        if (serviceEntity.getRequester().getCode() != null) {
            stpBusinessEntityId = serviceEntity.getRequester().getCode();
        }
        parentBusinessEntity.setCode(stpBusinessEntityId);

        businessEntity.setParentBE(parentBusinessEntity);

        BusinessEntityAttribute beAttribute = new BusinessEntityAttribute();
        beAttribute.setIsPromoted("N");
        beAttribute.setIsServiceProvider("N");
        businessEntity.setBeAttribute(beAttribute);

        return businessEntity;
    }

    /**
     * Shows a looked-up customer: the id and reference boxes, the name when present, and the
     * address. When a first address exists it is stored and shown. Without one, the
     * name-with-address feature shows the name in the address text; otherwise the stored address
     * is cleared.
     */
    private void setBEReferenceValues(BusinessEntity customerInfoBE) {

        if (customerInfoBE != null){

            // getCustomerNumberDetails has already stored this code and skips an equal id, so if
            // the watcher reports this write, no second lookup runs for other clients.
            et_customer_id_criteria.setText(customerInfoBE.getCode());

            if (isCustomerCanAddEditDelete){

                enableAllOpertaionIcons();
            }


            cusRefEditTxt.setText(customerInfoBE.getBusinessEntityReference());

            if (customerInfoBE.getIntl() != null && customerInfoBE.getIntl().size()>0 && customerInfoBE.getIntl().get(0) != null){


                if (customerInfoBE.getIntl().get(0).getName() != null){

                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {

                        ll_customer_contact_name.setVisibility(View.GONE);

                    }else{

                        ll_customer_contact_name.setVisibility(View.VISIBLE);
                    }

                    custmrNameValue.setVisibility(View.VISIBLE);

                    custmrNameValue.setText(customerInfoBE.getIntl().get(0).getName());

                    // The name is also stored on the first product, so it is kept when the entity
                    // is saved.
                    setCustomerNameToGlobalObject(customerInfoBE.getIntl().get(0).getName());

                    ll_customer_contact_details.setVisibility(View.VISIBLE);
                }
            }



            if (customerInfoBE.getAddresses() != null && customerInfoBE.getAddresses().size()>0 && customerInfoBE.getAddresses().get(0) != null){


                // The first address is stored before display, even when it is null.
                // enableToolBoxOfCustomerAndAddress runs only when the address is non-null.
                assignEntityAddressToGlobalReference(customerInfoBE.getAddresses().get(0).getEntityAddress());


                if (customerInfoBE.getAddresses().get(0).getEntityAddress() != null){

                    customerInfoBE.getAddresses().get(0).getEntityAddress();

                    enableToolBoxOfCustomerAndAddress(customerInfoBE.getAddresses().get(0).getEntityAddress());
                }

            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")
                    && customerInfoBE != null && customerInfoBE.getIntl() != null && customerInfoBE.getIntl().size()>0 && customerInfoBE.getIntl().get(0) != null && customerInfoBE.getIntl().get(0).getName() != null){

                setCustomerNameToGlobalObject(customerInfoBE.getIntl().get(0).getName());

                txtcustmrAddrssValue.setText(customerInfoBE.getIntl().get(0).getName());

                if (isCustomerCanAddEditDelete){

                    enableAllOpertaionIcons();
                }

            }else {


                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null){

                    // With no address and no name-with-address case, the stored address is
                    // removed.
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(null);
                }
            }
        }
    }

    /**
     * Ensures serviceEntity has a first product, then records the customer's id and code there.
     * With null it instead resets the address to an empty one and clears the name. Fields missing
     * from the record leave the stored values.
     */
    private void setResponseBEToGlobalObject(BusinessEntity customerInfoBE){

        // The skeleton call runs first and its result replaces the field, so the checks below act
        // on that object.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);


        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null){

            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {

                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {

                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
        }

        if (customerInfoBE != null){


            if (customerInfoBE.getId() != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEId(customerInfoBE.getId());
            }

            if (customerInfoBE.getCode() != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerInfoBE.getCode());
            }

        }else{

            ServiceEntityRequest se = serviceEntity.getServiceRequests().get(0);

            if (se != null && se.getProduct().size()>0) {

                ServiceEntityRequestProduct srp = se.getProduct().get(0);

                if (srp != null) {

                    // An empty address, not null, replaces the old one.
                    srp.setCustomerAddress(new EntityAddress());

                    srp.setCustomerBEName(null);
                }
            }

        }
    }

    /**
     * Applies the same skeleton and product checks as setResponseBEToGlobalObject, then stores the
     * name on the first product.
     */
    private void setCustomerNameToGlobalObject(String customerName){

        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);


        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null){

            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {

                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {

                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }


            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(customerName);

        }
    }

    /**
     * Chooses the icons and address text from an address. An empty formatted address keeps only
     * the search icon. A non-empty one shows the address with the customer name and, where
     * allowed, all the icons.
     */
    public void enableToolBoxOfCustomerAndAddress(EntityAddress address){
        RelativeLayout.LayoutParams customerIdSearchButtonParams = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams editIcon_customerId_address_param = (RelativeLayout.LayoutParams) txt_edit_custmerid_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams add_customerId_address_param = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        RelativeLayout.LayoutParams removeCustomerId_address_Params = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();


        if (getEntityAddressAsString(address) == null || getEntityAddressAsString(address).toString().isEmpty()) {


            enableOnlySearchIcon();

            // For isTRIMBLE_Client the reference remove icon shows when the stored customer name
            // is non-empty, even without an address.
            if(isTRIMBLE_Client){
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().isEmpty()) {
                    txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
                }else{
                    txt_remove_custmerref_icon.setVisibility(View.GONE);
                }
            }



        } else{


            if (isCustomerCanAddEditDelete){

                enableAllOpertaionIcons();
            }


            String customerAddress = getEntityAddressAsString(address);


            // The address passes through supportHelper with serviceEntity before it is shown.
            customerAddress = supportHelper.getAddressWithCustomerName(serviceEntity,customerAddress);

            ll_customer_contact_details.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setText(customerAddress);

        }

    }

    /**
     * Formats an address as display text and skips null or empty parts: each line ends in a
     * newline, city, state and zip share a line, then come country, email and phones. Example: "1
     * Main St", city "Springfield", state "IL", zip "62701", country "United States" give "1 Main
     * St\nSpringfield,IL,62701\nUnited States\n". A null address gives "", and the result is never
     * null.
     */
    public String getEntityAddressAsString(EntityAddress customerAddress){

        StringBuilder researchAddressStringBuilder = new StringBuilder();
        if (customerAddress != null) {


            researchAddressStringBuilder.append(customerAddress.getAddress1() != null && !customerAddress.getAddress1().isEmpty() ? customerAddress.getAddress1() + "\n" : "");

            researchAddressStringBuilder.append(customerAddress.getAddress2() != null && !customerAddress.getAddress2().isEmpty() ? customerAddress.getAddress2() + "\n" : "");

            researchAddressStringBuilder.append(customerAddress.getAddress3() != null && !customerAddress.getAddress3().isEmpty() ? customerAddress.getAddress3() + "\n" : "");

            // City and state each end in a comma, and the zip ends their shared line.
            researchAddressStringBuilder.append(customerAddress.getCity() != null && !customerAddress.getCity().isEmpty() ? customerAddress.getCity() + "," : "");

            if (customerAddress.getState() != null){


                researchAddressStringBuilder.append(customerAddress.getState().getName() != null && !customerAddress.getState().getName().isEmpty() ? customerAddress.getState().getName()+ "," : "");
            }

            researchAddressStringBuilder.append(customerAddress.getZip() != null && !customerAddress.getZip().isEmpty() ? customerAddress.getZip() + "\n" : "");

            if (customerAddress.getCountry() != null){


                researchAddressStringBuilder.append(customerAddress.getCountry().getName() != null && !customerAddress.getCountry().getName().isEmpty() ? customerAddress.getCountry().getName()+ "\n" : "");


            }

            researchAddressStringBuilder.append(customerAddress.getEmail() != null && !customerAddress.getEmail().isEmpty() ? customerAddress.getEmail()+ "\n" : "");

            // Each phone adds "type : value", plus the localized extension label and number when
            // it has an extension. The whole phone text is followed by one newline.
            if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size()>0){

                String phonetext = "";
                for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {

                    EntityAddressPhone entityAddressPhone = customerAddress.getAddressPhones().get(i);

                    if (i==0){

                        phonetext+=entityAddressPhone.getPhoneType() != null ? entityAddressPhone.getPhoneType() +" : " : "";


                    }else{

                        phonetext+=entityAddressPhone.getPhoneType() != null ? entityAddressPhone.getPhoneType() +" : " : "";
                    }

                    phonetext+=entityAddressPhone.getPhoneValue() != null && !entityAddressPhone.getPhoneValue().isEmpty() ? entityAddressPhone.getPhoneValue() : "";

                    phonetext+=entityAddressPhone.getPhoneExt() != null && !entityAddressPhone.getPhoneExt().isEmpty() ?  "  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + entityAddressPhone.getPhoneExt() + "\n " : "";

                }

                researchAddressStringBuilder.append(!phonetext.isEmpty() ? phonetext + "\n" : "");
            }




        }





        return researchAddressStringBuilder.toString();

    }

	/**
	 * Greys the customer name label and value. The value is display text, so there is no input to
	 * disable.
	 */
	private void nonEditableCustName(){

        custmrName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

        custmrNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    }

    /**
     * Locks the customer code box, removes its hint and hides all of its icons.
     */
    private void nonEditableCustBECode(){

        customerId.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_customer_id_criteria.setEnabled(false);
        et_customer_id_criteria.setHint("");

        disableAllOperations();
    }

    /**
     * Locks the reference box and hides its search and remove icons. Colours are greyed only while
     * isDisabledTextColor is set.
     */
    private void nonEditableCustRefField(){


        if (isDisabledTextColor) {
            cusRefNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            cusRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        cusRefEditTxt.setHint("");
        cusRefEditTxt.setEnabled(false);
        cusRefSearchIcon.setVisibility(View.GONE);
        txt_remove_custmerref_icon.setVisibility(View.GONE);
    }

	/**
	 * Locks the link case box and hides its search icon and info text. The value text is greyed
	 * whatever the flag.
	 */
	private void nonEditableLinkMTPCaseField(){


        if (isDisabledTextColor) {
            linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        linkMTPCaseEditTxt.setEnabled(false);
        linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        linkMTPCaseEditTxt.setHint("");
        linkMTPCaseSearchIcon.setVisibility(View.GONE);
        linkMTPCaseInfo.setVisibility(View.GONE);
    }

	/**
	 * Locks the partner CRM box and hides its clear button.
	 */
	private void nonEditablePartnerCRMField(){


        if (isDisabledTextColor) {
            partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        partnerCRMCaseValue.setHint("");
        partnerCRMCaseValue.setEnabled(false);
        partner_crm_et_close_btn.setVisibility(View.GONE);

    }

    /**
     * Opens a multi-select SupportRequestLookup for the link case text, with commas turned into
     * spaces, so "A1,B2" is searched as "A1 B2". The result returns under request code 1027.
     */
    private void searchAccessoriesLookup() {


        SearchRequest searchRequest = new SearchRequest();

        try {


            List<SearchRequestAttribute> attributesList = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");


            String value = linkMTPCaseEditTxt.getText().toString();

            if (value.contains(",")) {

                value = value.replaceAll(",", " ");
            }

            searchRequestAttribute.setValue(value);
            searchRequestAttribute.setCondition("CONTAINS");

            attributesList.add(searchRequestAttribute);


            SearchRequestAttribute searchRequestAttributeLookupCode = new SearchRequestAttribute();
            searchRequestAttributeLookupCode.setName("master_EntityCode");
            // The master_EntityCode filter is sent with an empty value and the IN condition.
            searchRequestAttributeLookupCode.setValue("");
            searchRequestAttributeLookupCode.setCondition("IN");

            attributesList.add(searchRequestAttributeLookupCode);

            searchRequest.setAttributes(attributesList);

            searchRequest.setEntityName("SupportRequestLookup");


            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());


            Intent locationIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);


            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if (SupportSpecs.getInstance().supportType==1) {

                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));

            }else {

                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }

            bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP",true);

            locationIntent.putExtras(bundle);
            startActivityForResult(locationIntent, 1027);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the master_EntityCode of each chosen row with ", ", with none after the last row. It
     * then appends the result to the stored extension code, adding a comma unless that code
     * already ends in one. Example: stored "A1" with B2 and C3 chosen gives "A1,B2, C3". Only the
     * box is set; serviceEntity changes when assignValuesToGlobalReference runs.
     */
    private void setLinkMTPCaseUpdate(ArrayList<HomeList> serviceRequestLookupList) {
        try {

            String lookupCode = "";


            if (serviceRequestLookupList != null) {
                for (int i = 0; i < serviceRequestLookupList.size(); i++) {
                    Attributes[] tempAttributes = serviceRequestLookupList.get(i).getAttributes();
                    if (tempAttributes != null) {
                        for (int j = 0; j < tempAttributes.length; j++) {
                            String key = tempAttributes[j].getName();
                            String value = tempAttributes[j].getValue();
                            switch (key) {
                                case "master_EntityCode":

                                    if (i ==serviceRequestLookupList.size()-1) {
                                        lookupCode = lookupCode + value ;
                                    }else{
                                        lookupCode = lookupCode + value + ", ";
                                    }
                                    break;
                            }
                        }
                    }

                }
            }

            // The starting value is the stored extension, not the box text, so text typed since
            // the last copy to serviceEntity is replaced.
            if (serviceEntity != null && serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null && !serviceEntity.getExtension().getExtn01Code().trim().isEmpty()){

                if (serviceEntity.getExtension().getExtn01Code().endsWith(",")){


                    lookupCode  =serviceEntity.getExtension().getExtn01Code()+lookupCode;

                }else{

                    lookupCode  =serviceEntity.getExtension().getExtn01Code()+","+lookupCode;
                }
            }



            linkMTPCaseEditTxt.setText(lookupCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
