/*
 * Fills the customer step of a registration and keeps the on-screen widgets and the shared
 * registration's customer in step. onCreateView binds the views, prefills them and attaches
 * listeners. Customer data arrives by several routes: typed codes, lookup screens, the new or edit
 * customer screen, and the user's own business entity. Lookup picks, typed codes and the new or
 * edit screen all reach setDataToMainObj, which merges a fetched entity into the registration and
 * reveals the name and address blocks. Icon and field visibility is set by several helpers (status
 * handlers, flag checks, icon togglers), and the last one to run wins. Saving, submitting and
 * registering hand the registration to RegistrationActionHandler after its client-side validation
 * passes.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Intls;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.CustomerData;
import com.selvimex.domain.product.CustomerDetails;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.asynctaskpost.CustomerDetailsAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationLocaleAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the new customer information step of registration: customer type, number, reference,
 * address and an optional customer contact block. It prefills the fields from the current
 * ProductRegistration, locks or unlocks them according to the registration status and the user's
 * access rights, fills them from lookup results, from the new or edit customer screen or from a
 * fetched business entity, and copies them back into the shared ProductRegistration. Add, edit,
 * remove and search icons are shown or hidden from the registration status, feature flags and
 * branding config. Spinner positions index straight into the parallel code arrays, so each array
 * must stay in the same order as its spinner's entries.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    /**
     * File name of the contact lookup layout. searchBusinessEntityContactsLookup passes the same
     * name as a literal instead of reading this constant, so a rename has to be made in both
     * places.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    public static ArrayList<HomeList> mCustomerNoList;
    public static ArrayList<HomeList> mCustomerRefList;
    /**
     * The EditText inputs are the targets that receive the value text colour in applyBranding.
     * Their labels are looked up there by id rather than kept as fields.
     */
    private EditText customerNo;
    private EditText customerRef;
    /**
     * Error label under the customer number. It is registered for server validation under the key
     * "customer_code". It is shown when a lookup reports NO_RESULTS_FOUND or returns app messages,
     * and hidden by clearFieldErrorMessages and after a clean match.
     */
    private TextView customerNoErrTxt;
    private TextView customerNoSearch;
    private TextView customerRefSearch;
    private EditText customerName;
    private EditText customerAddressLine1;
    private EditText customerAddressLine2;
    private Spinner addressTypeSpinner;
    private EditText customerCity;
    private EditText customerZipCode;
    private Spinner stateSpinner;
    private EditText customerAddressLine3;
    private EditText customerEmail;
    private Spinner countrySpinner;
    /**
     * Error labels for the type, code and address fields. clearFieldErrorMessages hides all of
     * them before each save, submit or register.
     */
    private TextView customerBECode;
    private TextView customerBETypeCode;
    /**
     * Locale display names with an empty entry at index 0, so spinner position p shows
     * localeList[p - 1].
     */
    protected String[] localeNames;
    protected String[] countryNames;
    private TextView custmr_cntct_validation;
    /**
     * Add, edit and remove icons beside the customer reference. They are made visible only inside
     * the REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE checks, but the add-disable
     * and edit-disable features can hide them on their own.
     */
    private TextView ref_addAddressIcon;
    private TextView ref_editAddressIcon;
    private TextView ref_removeAddressIcon;
    private TextView addAddressIcon;
    private TextView removeAddressIcon;
    private TextView editAddressIcon;
    private TextView customerAddress_city;
    private TextView customerAddress_address1;
    private TextView customerAddress_zip;
    private TextView customerAddress_type;
    /**
     * Opens Customer360ViewActivity. It becomes visible only with FEATURE_CUSTOMER360 and a known
     * customer id. A typed number that triggers a new lookup hides it, and so does clearing the
     * number.
     */
    private TextView txt_customer_info_icon;
    private TextView ProdInfoHeaderTxt;
    private TextView txtCustomerAddress;
    private LinearLayout ll_custmr_contact_firstname;
    private LinearLayout ll_custmr_contact_lastname;
    private LinearLayout ll_custmr_contact_phone;
    private LinearLayout ll_custmr_contact_email;
    /**
     * Outer container of the contact block. It is shown when REG_CUSTOMER_CONTACT_LAYOUT_ENABLE is
     * on, and hidden again by showFieldsBasedOnScreenData whenever screen data JSON is present.
     */
    private LinearLayout ll_main_custmr_cntct;
    private LinearLayout ll_custmr_contact_details;
    private LinearLayout layoutCustomerAddress;
    private LinearLayout layoutCustomerName;
    private TextView custmr_contact_remove;

    private TextView txtCustMandatory;
    private TextView txtCustTypeMandatory;
    private ActionBarSpinner tv_spinner;

    private TextView custmr_contact_add;
    private TextView custmr_contact_edit;
    /**
     * Free text for the contact search. It is sent as the search_text attribute with condition
     * CONTAINS.
     */
    private EditText et_custmr_contact_number;
    private EditText registration_edt_phoneNumer;
    private TextView custmr_contact_search;
    private TextView custmr_contact_FirstNameValue;
    private TextView custmr_contact_LastNameValue;
    private TextView custmr_contact_PhoneValue;
    private TextView custmr_contact_EmailValue;
    private Spinner customerTypeSpinner;
    private LinearLayout layout_cust_type;
    private Spinner customerSubTypeSpinner;
    private LinearLayout llcustSubType;
    private Spinner localeSpinner;
    private Button btnSaveForm;
    private LinearLayout layout_custNum;
    LinearLayout phoneTypeSpinnerLayout;

    private View vew_custtype;
    private View viewCustSubtype;
    private View view_custNum;
    private LinearLayout layout_state;

    private TextView countrySpinnerIcon;
    private TextView stateSpinnerIcon;
    private TextView localeSpinnerIcon;
    private TextView customerTypeSinnerIcon;
    private TextView customerSubTypeSinnerIcon;
    private TextView addressTypeSpinnerIcon;
    /** Package-private; it has to be bound before applyBranding styles it as a dropdown icon. */
    TextView phoneTypeSpinnerIcon;
    Spinner phoneTypeSpinner;
    LinearLayout phoneLayout;
    View viewphonetrimble;
    View phoneSpinnerBorder;
    /**
     * Three-letter country codes, parallel to countryNames, with "" at index 0. getStates reads
     * the code at the country spinner's position, so the empty entry sends no state request.
     */
    protected String[] countryCodes;
    /**
     * State codes, parallel to stateNames. updateState and updateStateOnFailure always replace
     * both arrays together, so the same index stays valid in each.
     */
    protected String[] stateCodes;
    protected String[] stateNames;
    /**
     * Parsed locale list without the empty entry. Code that maps spinner positions to it has to
     * subtract one.
     */
    private Locale[] localeList;
    private TextView txt_reg_section_page_indicator;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;

    private RegistrationSummeryItem actionBarInfo;
    private LinearLayout ll_section_header;
    private RegistrationSummeryItem sectionHeader;
    private LinearLayout ll_section_mainlayout;
    private TextView rightArrow;
    private TextView leftArrow;
    private TextView indicator;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's properties, or by a blank
     * instance when none are configured. applyBranding therefore always has an object to read.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Page index for lookups. Each search icon resets it to 1 before a new search starts.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Registration object read from ProductRegistrationDetails in onCreateView. setDataToMainObj,
     * setTempDataToObj and removeCustomerAddress change the customer through its setters.
     */
    ProductRegistration productRegistration = null;

    protected String[] AdressTypeName;
    /**
     * Customer type codes with "" at index 0. An empty code at the selected position means no type
     * is chosen, and lookups then fall back to all types.
     */
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    /**
     * Subtype names and codes, built with the same empty first entry as the type arrays.
     */
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;

    /**
     * Static, so the value is shared by every instance of this fragment. The selection handlers
     * set it back to -1 once a lookup row has been applied.
     */
    public static int mSelectedCustomerNoIndex = -1;
    public static int mSelectedCustomerRefIndex = -1;

    private RegistrationHelper registrationHelper;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    private TextView txt_custInfo_genericMsg;

    /**
     * Label of the last lookup started: "Customer Number" or "Customer Reference". The two search
     * icons set it.
     */
    private String mSearchType = "";
    private LinearLayout reg_customer_ref_no_layout;

    EditText reg_phone_ext_value;

    private UserSessionInfo userSessionInfo;

    /**
     * Address type names and codes with "" at index 0. The address type selections loop from index
     * 1 so the empty entry is never matched.
     */
    private String[] mAddressTypeEntryNames;
    private String[] mAddressTypeEntryCodes;

    /**
     * Dialog asking for a country first. showDialogIfcountryEmpty creates it on first use and
     * reuses it afterwards.
     */
    AlertDialog alertDialog;
    private AlertDialog dialog = null;

    /**
     * Scroll marker reset to 0 with each new customer number or reference search.
     */
    private int prevVisibleItem = 0;

    /**
     * Maps a server field key to the label that shows its error. Only "customer_code" is
     * registered, and the whole map is handed to RegistrationActionHandler.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();



    /**
     * The build order matters. The action bar and header need the section header objects built
     * just before them, and the widgets must be bound before prefill. prePopulateData must run
     * before setUpData, because setUpData selects the customer type by index into the codes that
     * prePopulateData loads. Listeners are attached after the prefill. Branding runs before
     * checkForEditMode, so a locked registration keeps the disabled colours.
     * showFieldsBasedOnScreenData runs last, so screen data JSON decides the final visible
     * sections.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_new_customer_info, container, false);
        registrationHelper = new RegistrationHelper();
        // Both header objects come from the same "customer_infomation" code. setUpActionBar uses
        // actionBarInfo for the title only when it carries summary items.
        actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        this.sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        this.setUpActionBar();
        this.intializeView(rootView);
        this.setUpSectionHeader(rootView);
        this.initializeValidationFields();
        this.productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // The session is read once here. The customer number and reference searches take their
        // parent filters from it.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
        // Needed so onOptionsItemSelected receives the save, submit, register and status menu
        // items.
        setHasOptionsMenu(true);
        this.prePopulateData();
        this.setUpData();
        this.rearrangeDataBasedOnFlags(rootView);

        // Fetches the user's organisation type cross-references and caches them in
        // RegistrationSpecs, so later creations skip the call once the list is set. The
        // MizeResponse callback does nothing, so a failed call leaves the list null and the next
        // creation tries again.
        if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefAsyncTask = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultList) {
                    RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultList);
                }

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }
            };
            registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefAsyncTask);
        }

        // Each country selection asks getStates for that country's states. Choosing the empty
        // first entry sends nothing and leaves the current state list in place.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

        // Opens Customer360ViewActivity with the customer's id and code passed as strings. If
        // either is missing the tap does nothing, even when the icon is visible.
        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productRegistration != null) {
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

        // Every touch is consumed by returning true, so the state list opens only through
        // performClick, and only after a real country has been chosen. Otherwise the country
        // dialog appears.
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (countrySpinner.getSelectedItemPosition() == 0) {
                    showDialogIfcountryEmpty();
                } else {
                    stateSpinner.performClick();
                }

                return true;
            }
        });

        // Starts a fresh customer number lookup from page 1. The chosen row comes back in
        // onActivityResult under request 1007.
        customerNoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchType = "Customer Number";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        // With the client-specific feature and the registered-admin right, the reference search
        // starts only when the registration has a non-empty invoice business entity type code. A
        // tap without it does nothing. In every other case the search always starts, and the
        // result returns under request 1008.
        customerRefSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Each dropdown icon only forwards the tap to its spinner's performClick. A disabled
        // spinner therefore stays closed even when its icon is tapped.
        customerTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerTypeSpinner.performClick();
            }
        });

        // The number-row and reference-row icons share three actions. Remove clears the customer,
        // edit fetches the current customer and opens it for editing, and add opens a blank
        // new-customer screen.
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

        // A contact search needs text in the reference field. When it is empty, the validation
        // label appears and no search starts. The search itself filters by the registration's
        // stored customer, not by this text.
        custmr_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerRef != null && customerRef.getText() != null && customerRef.getText().toString() != null && !customerRef.getText().toString().isEmpty()) {
                    custmr_cntct_validation.setVisibility(View.GONE);
                    searchBusinessEntityContactsLookup();
                } else {
                    custmr_cntct_validation.setVisibility(View.VISIBLE);
                }
            }
        });

        // Creating and editing contacts are delegated to the helper, which does both outside this
        // fragment.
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

        // Removing a contact happens only when the registration holds one; see
        // removeCustomerContactAddress.
        custmr_contact_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCustomerContactAddress();
            }
        });

        // The remaining dropdown icons follow the same pattern and simply open their spinners.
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

        // Same guard as the state spinner's touch listener: the state list opens only once a
        // country other than the empty entry is chosen.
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

                // A lookup is sent only when all of these hold: a type other than the empty entry
                // is chosen, the number is not blank, and the typed value differs from the stored
                // customer code, ignoring case. Typing the stored code again sends nothing and
                // leaves the Customer360 icon alone. A change that does trigger a lookup hides the
                // icon first, since the old id may no longer match, and clearing the field hides
                // it too.
                if (value.length() != 0) {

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
                    txt_customer_info_icon.setVisibility(View.GONE);
                }
            }
        }, 3500, false);

        // Same pattern for the reference field, compared with the stored business entity
        // reference. Unlike the number watcher, it needs no customer type and leaves the
        // Customer360 icon alone. Clearing the field does nothing.
        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerRef, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String value) {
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

        // The brand properties must be loaded before applyBranding reads them. displayLocaleLabels
        // then replaces the label texts.
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        // In the related edit/new mode the status-based locking is skipped, so fields keep
        // whatever state the flags left them in.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(rootView);
        }

        // Each type change first resets the icons. If the helper allows adding for the new code,
        // the full icon set appears when the code equals the stored customer's type, otherwise
        // only add and search. Any other code gets search only. A lookup then follows when the
        // type is not the empty entry, the number is filled and the type differs from the stored
        // one, ignoring case and outer spaces. Choosing the empty entry, or any type while the
        // number is blank, hides the name and address blocks.
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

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
                if (!mCustomerTypeEntryCodes[position].trim().equalsIgnoreCase("") && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0) {

                    if (productRegistration != null) {
                        if (productRegistration.getCustomer() == null || productRegistration.getCustomer().getTypeCode() == null) {
                            getCustomerDetailsUsingCustCode();
                        } else if (!productRegistration.getCustomer().getTypeCode().trim().equalsIgnoreCase(mCustomerTypeEntryCodes[position].trim())) {
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                } else {
                    layoutCustomerName.setVisibility(View.GONE);
                    layoutCustomerAddress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The contact block is opt-in. removeCustomerAddress and setUpData then decide which
        // contact icons show.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
            ll_main_custmr_cntct.setVisibility(View.VISIBLE);
        }
        // Hides the customer number row entirely. The number still takes part in lookups if it
        // holds text.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REG_DISABLE_CUSTOMER_CODE_LAYOUT")) {
            layout_custNum.setVisibility(View.GONE);
        }

        disableEditTextHint();

        // Client-specific phone layout. The extension and phone type are hidden, and the phone row
        // gets fixed margins, which LayoutParams take in pixels. The number field takes the full
        // width with weight 1 and no background, and a separate divider view is shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            reg_phone_ext_value.setVisibility(View.GONE);
            phoneTypeSpinnerLayout.setVisibility(View.GONE);
            phoneSpinnerBorder.setVisibility(View.GONE);
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 20, 10, 10);
            phoneLayout.setLayoutParams(param);
          LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
          registration_edt_phoneNumer.setLayoutParams(paramlinear);
          registration_edt_phoneNumer.setBackground(null);
          viewphonetrimble.setVisibility(View.VISIBLE);
        }

        // Runs last so screen data JSON overrides every visibility set above.
        showFieldsBasedOnScreenData();
        return rootView;
    }

    /**
     * Applies two independent configs. The default-customer-add config shows or hides the add icon
     * according to save permission. When screen data JSON exists, every section is hidden first,
     * and only the sections listed under SB_Registration's Screen_Customer_Information are shown
     * again, each editable or read-only per RegistrationSpecs.isFieldEditable. org.json's
     * getString and getJSONArray throw when a key is absent, so such a JSON ends in the catch with
     * every section still hidden.
     */
    private void showFieldsBasedOnScreenData() {

        try {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                } else addAddressIcon.setVisibility(View.GONE);
            }
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                layout_cust_type.setVisibility(View.GONE);
                vew_custtype.setVisibility(View.GONE);
                layout_custNum.setVisibility(View.GONE);
                layoutCustomerName.setVisibility(View.GONE);
                reg_customer_ref_no_layout.setVisibility(View.GONE);
                layoutCustomerAddress.setVisibility(View.GONE);
                ll_main_custmr_cntct.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObject.getString("SB_Registration") != null) {
                    JSONObject profilePayloadObj = new JSONObject(jsonObject.getString("SB_Registration"));
                    if (profilePayloadObj.getJSONArray("Screen_Customer_Information") != null) {
                        JSONArray locationArrayJson = profilePayloadObj.getJSONArray("Screen_Customer_Information");
                        if (locationArrayJson != null) {
                            for (int i = 0; i < locationArrayJson.length(); i++) {
                                JSONObject locationScreenJson = locationArrayJson.getJSONObject(i);
                                if (locationScreenJson != null) {
                                    if (locationScreenJson.get("labelCode") != null) {

                                        // Only these five label codes are acted on, and others are
                                        // skipped. NM and ADR show their blocks only when the
                                        // registration already holds a first-entry name or a first
                                        // address, so a blank customer keeps them hidden.
                                        switch (locationScreenJson.get("labelCode").toString()) {
                                            case "CUST_TYP":
                                                layout_cust_type.setVisibility(View.VISIBLE);

                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerTypeSpinner.setEnabled(true);
                                                    customerTypeSinnerIcon.setEnabled(true);
                                                    customerTypeSinnerIcon.setVisibility(View.VISIBLE);
                                                    customerTypeSpinner.setVisibility(View.VISIBLE);

                                                } else {
                                                    //Non Editable scenario
                                                    customerTypeSpinner.setEnabled(false);
                                                    customerTypeSinnerIcon.setEnabled(false);
                                                    customerTypeSinnerIcon.setVisibility(View.GONE);
                                                    customerTypeSpinner.setVisibility(View.VISIBLE);
                                                }

                                                break;
                                            case "CUST_NO":
                                                layout_custNum.setVisibility(View.VISIBLE);
                                                // Read-only mode disables the number and hides its
                                                // search and all three address icons. Editable mode
                                                // enables all of them, but makes only the number
                                                // field and its search visible. The address icons'
                                                // visibility is left to the icon helpers.
                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerNo.setEnabled(true);
                                                    customerNoSearch.setEnabled(true);
                                                    addAddressIcon.setEnabled(true);
                                                    editAddressIcon.setEnabled(true);
                                                    removeAddressIcon.setEnabled(true);
                                                    customerNo.setVisibility(View.VISIBLE);
                                                    customerNoSearch.setVisibility(View.VISIBLE);

                                                } else {
                                                    //Non Editable scenario
                                                    customerNo.setEnabled(false);
                                                    customerNo.setVisibility(View.VISIBLE);
                                                    customerNoSearch.setVisibility(View.GONE);
                                                    addAddressIcon.setVisibility(View.GONE);
                                                    editAddressIcon.setVisibility(View.GONE);
                                                    removeAddressIcon.setVisibility(View.GONE);
                                                }

                                                break;
                                            case "CUST_REF_NO":
                                                reg_customer_ref_no_layout.setVisibility(View.VISIBLE);
                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerRef.setEnabled(true);
                                                    customerRefSearch.setEnabled(true);
                                                    customerRef.setVisibility(View.VISIBLE);
                                                    customerRefSearch.setVisibility(View.VISIBLE);
                                                } else {
                                                    //Non Editable scenario
                                                    customerRef.setEnabled(false);
                                                    customerRef.setVisibility(View.VISIBLE);
                                                    customerRefSearch.setVisibility(View.GONE);
                                                }

                                                break;
                                            case "NM":
                                                if (productRegistration != null) {
                                                    if (productRegistration.getCustomer() != null) {
                                                        if (productRegistration.getCustomer().getIntl() != null) {
                                                            if (productRegistration.getCustomer().getIntl().size() != 0) {
                                                                if (productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                                                                    layoutCustomerName.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                break;
                                            case "ADR":
                                                if (productRegistration != null) {
                                                    if (productRegistration.getCustomer() != null) {
                                                        if (productRegistration.getCustomer().getAddresses() != null) {
                                                            if (productRegistration.getCustomer().getAddresses().size() != 0) {
                                                                if (productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
                                                                    layoutCustomerAddress.setVisibility(View.VISIBLE);
                                                                    txtCustomerAddress.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                break;
                                            default:
                                                break;

                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the localized section title and back arrow on the host activity, chosen by
     * IS_IN_COPY_MODE. Both branches do the same work through RegistrationCopyActivity or
     * RegistrationNewActivity statics, so a change to one branch usually belongs in the other too.
     */
    private void setUpActionBar() {
        String sectionTitle = "";
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            sectionTitle = LocalizationHelper.getInstance().
                    getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            sectionTitle = LocalizationHelper.getInstance().
                    getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.displayLocaleLabels(sectionTitle);
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back pops every back stack entry, the first one included, and then navigates
                    // to the summary fragment in the registration container.
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();

                    //Clear the whole back stack
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance()
                            .getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),newRegistrationSummeryFragment);
                }
            });
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.displayLocaleLabels(sectionTitle);
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                    //Clear the whole back stack
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),newRegistrationSummeryFragment);
                }
            });
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    /**
     * Binds every widget and gives the icon TextViews the fonts/ccmize.ttf typeface. Their text is
     * a glyph from that font, so without it they would show plain characters. It must run before
     * prefill and before the listeners, which use these fields.
     */
    private void intializeView(View rootView) {

        /**
         * Font style
         */
        Typeface fontStyle = android.graphics.Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        btnSaveForm = (Button) rootView.findViewById(R.id.button_new_reg_customer_info_save);
        localeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_locale);
        customerTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_customer_type);
        customerSubTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_customer_subtype);
        txtCustomerAddress = (TextView) rootView.findViewById(R.id.customerAddress);

        removeAddressIcon = (TextView) rootView.findViewById(R.id.txt_remove_address_icon);
        removeAddressIcon.setTypeface(fontStyle);
        editAddressIcon = (TextView) rootView.findViewById(R.id.txt_edit_address_icon);
        editAddressIcon.setTypeface(fontStyle);
        addAddressIcon = (TextView) rootView.findViewById(R.id.txt_add_address_icon);
        addAddressIcon.setTypeface(fontStyle);

        txt_customer_info_icon = (TextView) rootView.findViewById(R.id.txt_customer_info_icon);
        txt_customer_info_icon.setTypeface(fontStyle);


        ref_removeAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_remove_address_icon);
        ref_removeAddressIcon.setTypeface(fontStyle);
        ref_editAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_edit_address_icon);
        ref_editAddressIcon.setTypeface(fontStyle);
        ref_addAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_add_address_icon);
        ref_addAddressIcon.setTypeface(fontStyle);

        addressTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_address_type);
        countrySpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_country);
        stateSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_state);
        phoneTypeSpinner = (Spinner) rootView.findViewById(R.id.reg_phoneTypeSpinner);
        customerTypeSinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_customer_type);
        customerTypeSinnerIcon.setTypeface(fontStyle);
        customerSubTypeSinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_customer_subtype);
        customerSubTypeSinnerIcon.setTypeface(fontStyle);
        localeSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_locale);
        localeSpinnerIcon.setTypeface(fontStyle);
        addressTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_address_type);
        addressTypeSpinnerIcon.setTypeface(fontStyle);
        countrySpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_country);
        countrySpinnerIcon.setTypeface(fontStyle);
        stateSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_state);
        stateSpinnerIcon.setTypeface(fontStyle);
        phoneTypeSpinnerIcon = (TextView)rootView.findViewById(R.id.reg_phoneTypeSpinnerIcon);
        phoneTypeSpinnerIcon.setTypeface(fontStyle);
        customerEmail = (EditText) rootView.findViewById(R.id.customerEmail);
        customerName = (EditText) rootView.findViewById(R.id.customerName);
        customerAddressLine1 = (EditText) rootView.findViewById(R.id.customerAddressLine1);
        customerAddressLine2 = (EditText) rootView.findViewById(R.id.customerAddressLine2);
        customerAddressLine3 = (EditText) rootView.findViewById(R.id.customerAddressLine3);
        customerCity = (EditText) rootView.findViewById(R.id.customerCity);
        customerZipCode = (EditText) rootView.findViewById(R.id.customerZipCode);
        registration_edt_phoneNumer = (EditText) rootView.findViewById(R.id.registration_edt_phoneNumer);


        llcustSubType = (LinearLayout) rootView.findViewById(R.id.llcustSubType);
        viewCustSubtype = rootView.findViewById(R.id.viewCustSubtype);
        customerBETypeCode = (TextView) rootView.findViewById(R.id.customerBETypeCode);
        customerNoErrTxt = (TextView) rootView.findViewById(R.id.customer_code);
        customerBECode = (TextView) rootView.findViewById(R.id.customerBECode);
        customerAddress_address1 = (TextView) rootView.findViewById(R.id.customerAddress_address1);
        customerAddress_city = (TextView) rootView.findViewById(R.id.customerAddress_city);
        customerAddress_type = (TextView) rootView.findViewById(R.id.customerAddress_type);
        customerAddress_zip = (TextView) rootView.findViewById(R.id.customerAddress_zip);
        txtCustTypeMandatory = (TextView)rootView.findViewById(R.id.txtCustTypeMandatory);
        txtCustMandatory = (TextView)rootView.findViewById(R.id.txtCustMandatory);
        layout_cust_type = (LinearLayout)rootView.findViewById(R.id.layout_cust_type);
        layout_custNum = (LinearLayout)rootView.findViewById(R.id.layout_custNum);
        view_custNum = rootView.findViewById(R.id.view_custNum);
        vew_custtype = rootView.findViewById(R.id.vew_custtype);
        txt_custInfo_genericMsg = (TextView)rootView.findViewById(R.id.txt_custInfo_genericMsg);
        customerNo = (EditText)rootView.findViewById(R.id.registration_edittxt_customer_no);
        customerNoSearch = (TextView) rootView.findViewById(R.id.registration_img_customer_search);
        customerNoSearch.setTypeface(fontStyle);
        customerRef = (EditText)rootView.findViewById(R.id.registration_edittext_customer_ref);
        customerRefSearch = (TextView) rootView.findViewById(R.id.registration_img_customer_ref);
        customerRefSearch.setTypeface(fontStyle);
        reg_phone_ext_value=(EditText)rootView.findViewById(R.id.reg_phone_ext_value);
        phoneLayout=(LinearLayout) rootView.findViewById(R.id.phoneLayout);
        phoneTypeSpinnerLayout=(LinearLayout) rootView.findViewById(R.id.phoneTypeSpinnerLayout);
        layoutCustomerName = (LinearLayout)rootView.findViewById(R.id.layoutCustomerName);
        reg_customer_ref_no_layout = (LinearLayout)rootView.findViewById(R.id.reg_customer_ref_no_layout);
        layoutCustomerAddress = (LinearLayout)rootView.findViewById(R.id.layoutCustomerAddress);
        phoneSpinnerBorder = rootView.findViewById(R.id.phoneSpinnerBorder);
        viewphonetrimble = rootView.findViewById(R.id.viewphonetrimble);

        ll_main_custmr_cntct = (LinearLayout)rootView.findViewById(R.id.ll_main_custmr_cntct);
        ll_custmr_contact_details = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_details);
        ll_custmr_contact_email = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_email);
        ll_custmr_contact_firstname = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_firstname);
        ll_custmr_contact_lastname = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_lastname);
        ll_custmr_contact_phone = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_phone);
        custmr_contact_EmailValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_EmailValue);
        custmr_contact_FirstNameValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_FirstNameValue);
        custmr_contact_LastNameValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_LastNameValue);
        custmr_contact_PhoneValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_PhoneValue);


        custmr_contact_remove = (TextView) rootView.findViewById(R.id.txt_remove_custmr_contact_icon);
        custmr_contact_remove.setTypeface(fontStyle);
        custmr_contact_edit = (TextView) rootView.findViewById(R.id.txt_edit_custmr_contact_icon);
        custmr_contact_edit.setTypeface(fontStyle);
        custmr_contact_add = (TextView) rootView.findViewById(R.id.txt_add_custmr_contact_icon);
        custmr_contact_add.setTypeface(fontStyle);

        custmr_contact_search = (TextView) rootView.findViewById(R.id.txt_contact_custmr_search_icon);
        custmr_contact_search.setTypeface(fontStyle);

        et_custmr_contact_number = (EditText)rootView.findViewById(R.id.edit_custmr_contact_number);

        custmr_cntct_validation = (TextView)rootView.findViewById(R.id.custmr_cntct_validation);

    }

	/**
	 * Inflates the shared section header into ll_section_mainlayout and points its arrows at the
	 * screens named by the header's left and right codes. The page dots are looked up in the
	 * fragment view, not in the inflated header. displayLocaleLabels later overwrites the header
	 * text set here.
	 */
	private void setUpSectionHeader(View view) {

		Typeface iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header_section_view = inflater.inflate(R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(header_section_view);
		ll_section_header = (LinearLayout) header_section_view.findViewById(R.id.ll_section_header);

		leftArrow = (TextView) header_section_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) header_section_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(iconfont);
		rightArrow.setTypeface(iconfont);

		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(iconfont);

		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(iconfont);

		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(iconfont);

		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(iconfont);

		txt_reg_section_page_indicator = (TextView) header_section_view.findViewById(R.id.txt_reg_section_page_indicator);

		ProdInfoHeaderTxt = (TextView) header_section_view.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
			}
		});
		ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
	}

	/**
	 * Decides save button visibility in two passes. The general REGISTRATION_SAVE right goes
	 * first. When a status is known, the status-specific right wins. The status comes from the
	 * launch bundle's recordStatus unless the registration carries its own status code, which
	 * takes precedence. The subtype row appears only for the client-specific feature.
	 */
	private void prePopulateData() {
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			llcustSubType.setVisibility(View.VISIBLE);
			viewCustSubtype.setVisibility(View.VISIBLE);
		}
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		String recordStatus = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			recordStatus = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (recordStatus != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		// Loads the customer type catalog. setUpData and the type listener index into the arrays
		// it builds.
		setCustomerTypeSpinnerValues();
	}

	/**
	 * Uses the same status lookup as prePopulateData, but answers false when no status is known,
	 * so a registration without a status never counts as saveable. Example: status "Pending" with
	 * the status-specific save right granted returns true, and a status with the right refused
	 * returns false.
	 */
	private boolean isSaveAllowed() {
		String recordStatus = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
		if (bundle != null) {
			recordStatus = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		if (recordStatus != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Applies feature and access flags in sequence; a later block can undo an earlier one.
	 */
	private void rearrangeDataBasedOnFlags(View view) {
		// With prefill on, the user's own business entity is fetched into the form. The generic
		// message text is set, but the label itself stays hidden.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
				&& AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance.getString(R.string.custinfo_generic_msg_customer));
			}
			txt_custInfo_genericMsg.setVisibility(View.GONE);
			getDetailsForCustomer(view);
		}
		// Locks the customer number and email, hides the number search and greys both fields.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_CODE_NON_EDIT")) {
			customerNo.setEnabled(false);
			customerNo.setHint("");
			customerNoSearch.setVisibility(View.GONE);
			customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
			customerEmail.setEnabled(false);
			customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txtCustTypeMandatory.setVisibility(View.GONE);
			txtCustMandatory.setVisibility(View.GONE);
		}
		// In Java && binds tighter than ||, so this reads as (dealer-disable right and feature) or
		// the registered-admin right. Either one locks every field. enableOnlyCustomerNumforDealer
		// then reopens the reference only when the first pair holds.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE",
				null)
				&& AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")
				|| AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance.getString(R.string.custinfo_generic_msg_dealer));
			}
			FieldsInRegisteredStatus();
			enableOnlyCustomerNumforDealer();
		}
		// Hides the customer type row. Lookups then send every type code, because the spinner
		// stays on its empty entry unless something else selects a type.
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE")) {
			layout_cust_type.setVisibility(View.GONE);
			vew_custtype.setVisibility(View.GONE);
		}
	}

	/**
	 * Links "customer_code" to its error label, so server-side validation messages for this field
	 * can appear on this screen. onResume asks for them to be displayed again.
	 */
	private void initializeValidationFields() {
		validationFieldsTextView.put("customer_code", customerNoErrTxt);
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
	}

	/**
	 * Removes hints through whichever host activity is active. The same ten fields are handled in
	 * both modes.
	 */
	private void disableEditTextHint() {
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine1);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationCopyActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		} else {
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine1);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerName);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationNewActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
	}

	/**
	 * Fetches the logged-in user's business entity, copies it into the fields, then applies the
	 * registered-mode locks. Only a SUCCESS status with items has an effect, and any other reply
	 * leaves the form unchanged.
	 */
	private void getDetailsForCustomer(final View v) {
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percent) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null) {
					Gson gson = new Gson();
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonInString = gson.toJson(response.getItems());
							updateCustomerValues(jsonInString);
							handleFieldsInRegisteredMode(v);
						}
					}
				}
			}
		};
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
		// A session without a business entity fetches nothing. Without both code and typeCode,
		// nothing is fetched and no message is shown.
		if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
			Bundle regDetails = new Bundle();
			regDetails.putString("code", userSessionInfo.getBusinessEntity().getCode());
			regDetails.putString("typeCode", userSessionInfo.getBusinessEntity().getTypeCode());

			// Offline, a dialog is shown instead of the request, and nothing retries it later.
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				RegistrationGetCustInfoAsyncTaskPost getCustInfoTask = new RegistrationGetCustInfoAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), regDetails, listener);
				getCustInfoTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
	}
	/**
	 * Reads only the first entity of the serialized items array. It uses that entity's first intl
	 * entry and first address. Spinner loops start at 1 to skip the empty entry, and a value with
	 * no match leaves the spinner unchanged. Text fields get "" for null values, so a null zip
	 * clears the zip field. If the intl or address list is missing, the inner try stops at that
	 * point, so fields set earlier keep their new values and later ones stay as they were.
	 */
	private void updateCustomerValues(String jsonInString) {
		JSONObject jsonObj = null;
		try {
			JSONArray jArray = new JSONArray(jsonInString);
			if (jArray.length() > 0) {
				jsonObj = jArray.getJSONObject(0);
				if(jsonObj!=null) {
					try {
						Gson gson = new Gson();
						BusinessEntity businessEntity = gson.fromJson(jsonObj.toString(), BusinessEntity.class);
						// The code goes into the number field. The number watcher may then start
						// its own lookup.
						customerNo.setText(businessEntity.getCode());
						customerName.setText(businessEntity.getIntl().get(0).getName());
						customerEmail.setText(businessEntity.getAddresses().get(0).getEntityAddress().getEmail());

						String equipmentAddressType = businessEntity.getAddresses().get(0).getEntityAddress().getType();

						// Select the address type in the spinner
						if (equipmentAddressType != null) {
							if (mAddressTypeEntryCodes != null && mAddressTypeEntryCodes.length > 0) {
								for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
									if (businessEntity.getAddresses().get(0).getEntityAddress().getType().equals(mAddressTypeEntryCodes[i])) {
										addressTypeSpinner.setSelection(i);
										break;
									}
								}
							}
						}
						// Select the country in the spinner by its three-letter code
						if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry() != null) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode() != null) {
								if (countryCodes != null && countryCodes.length > 0) {
									for (int j = 1; j < countryCodes.length; j++) {
										if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[j])) {
											countrySpinner.setSelection(j);
											break;
										}
									}
								}
							}
						}
						// Select the state in the spinner
						if (businessEntity.getAddresses().get(0).getEntityAddress().getState() != null) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
								if (stateCodes != null && stateCodes.length > 0) {
									for (int j = 1; j < stateCodes.length; j++) {
										if (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode().equals(stateCodes[j])) {
											stateSpinner.setSelection(j);
											break;
										}
									}
								}
							}
						}
						// Set Zip Code
						if (businessEntity.getAddresses().get(0).getEntityAddress().getZip() != null) {
							customerZipCode.setText(businessEntity.getAddresses().get(0).getEntityAddress().getZip());
						} else {
							customerZipCode.setText("");
						}

						// Set City
						if (businessEntity.getAddresses().get(0).getEntityAddress().getCity() != null) {
							customerCity.setText(businessEntity.getAddresses().get(0).getEntityAddress().getCity());
						} else {
							customerCity.setText("");
						}

						// Set AddressLine1
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress1() != null) {
							customerAddressLine1.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress1());
						} else {
							customerAddressLine1.setText("");
						}

						// Set AddressLine2
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress2() != null) {
							customerAddressLine2.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress2());
						} else {
							customerAddressLine2.setText("");
						}

						// Set AddressLine3
						if (businessEntity.getAddresses().get(0).getEntityAddress().getAddress3() != null) {
							customerAddressLine3.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress3());
						} else {
							customerAddressLine3.setText("");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog once and reuses it. The isShowing check stops a second tap from calling
	 * show again while the dialog is open.
	 */
	private void showDialogIfcountryEmpty() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Please select country!");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
	/**
	 * Registers this fragment as the current one for navigation and redisplays any stored
	 * server-side validation errors through the map set in initializeValidationFields.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		RegistrationActionHandler.getInstance().displayServerSideValidations();
	}


    /**
     * Builds a CONTAINS search on the typed number, restricted to the chosen customer type, and
     * for single-customer users also to children of the session's business entity. It then opens
     * the lookup screen under request 1007. Exceptions are swallowed, so a failed build opens
     * nothing.
     */
    protected void getCustomerNumber(int position){
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(customerNo.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttributeType = new SearchRequestAttribute();
            searchRequestAttributeType.setName("master_TypeCode");
            String selectedCustTypeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            // With the empty type chosen, every real type code is sent with condition IN. Example:
            // codes {"", "A", "B"} build "A,B,", and the substring drops the trailing comma to
            // give "A,B".
            if (selectedCustTypeCode.equalsIgnoreCase("")){
                // No type selected: search across all type codes after the first entry
                String typevalues = "";
                if (mCustomerTypeEntryCodes.length >0){
                    String typecode = "";
                    for (int i = 1; i <mCustomerTypeEntryCodes.length; i++) {
                        typecode = typecode + mCustomerTypeEntryCodes[i]+",";
                    }
                    typevalues = typecode.substring(0,typecode.length()-1);
                }
                searchRequestAttributeType.setValue(typevalues);
            }else{
                searchRequestAttributeType.setValue(selectedCustTypeCode);
            }
            searchRequestAttributeType.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeType);

            // Single-customer users search only among children of their own business entity, by
            // both type code and code.
            if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                SearchRequestAttribute parentBETypeCode = new SearchRequestAttribute();
                parentBETypeCode.setName("master_ParentBETypeCode");
                parentBETypeCode.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                parentBETypeCode.setCondition("IN");
                searchRequestAttributes.add(parentBETypeCode);

                SearchRequestAttribute parentBECode = new SearchRequestAttribute();
                parentBECode.setName("master_ParentBECode");
                parentBECode.setValue(userSessionInfo.getBusinessEntity().getCode());
                parentBECode.setCondition("IN");
                searchRequestAttributes.add(parentBECode);
            }

            searchRequest.setAttributes(searchRequestAttributes);
            // The entity name comes from registration_entities_properties: business_entity_lookup
            // normally, customer_business_entity for the client-specific feature.
            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT"))
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
            else
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("customer_business_entity"));
            // The sub-container is set to the main container before the lookup screen opens.
            RegistrationSpecs.getInstance().setSubContainerID((androidx.appcompat.app.AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "registration.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
            bundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            bundle.putString("sb_name", "REGISTRATION");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1007);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on four request codes: 1007 for a customer number lookup, 1008 for a reference
     * lookup, 3100 for a new or edited customer, and 1028 for a contact lookup. Results other than
     * RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen row fills the number, name, reference and type fields.
        // getCustomerDetailsUsingCustCode then fetches the full customer using those values, and
        // its reply is merged over what the row supplied.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            String selectedBEDetails = data.getStringExtra("item_selected");
            HomeList selectedDetails = new Gson().fromJson(selectedBEDetails, HomeList.class);
            setCustomerSelectionUpdate(selectedDetails);
            getCustomerDetailsUsingCustCode();
        }
        // Same two steps for a reference pick, using the reference row handler.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            String selectedBEDetails = data.getStringExtra("item_selected");
            HomeList selectedDetails = new Gson().fromJson(selectedBEDetails, HomeList.class);
            setCustomerRefResults(selectedDetails);
            getCustomerDetailsUsingCustCode();
        }
        // The fields are blanked before setDataToMainObj because it refills only the values the
        // returned entity carries. Without the blanking, the previous customer's text could stay.
        // A missing BUSINESS_ENTITY_OBJ extra changes nothing.
        if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {

            try {
                Bundle extras = null;
                extras = new Bundle();
                extras = data.getExtras();
                if (extras != null && extras.getString("BUSINESS_ENTITY_OBJ") != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(extras.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                    if (businessEntity != null) {
                        customerName.setText("");
                        customerNo.setText("");
                        customerRef.setText("");
                        txtCustomerAddress.setText("");
                        setDataToMainObj(businessEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The contact block refreshes only when the helper returns a result and the registration
        // holds a contact afterwards. Otherwise the block stays as it was.
        if ( requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            String  selectedContact = data.getStringExtra("item_selected");
            HomeList contact = new Gson().fromJson(selectedContact, HomeList.class);
            if (registrationHelper.getContactDetails(contact,true) !=null){
                if(productRegistration.getCustomerBEContact() !=null){
                    enableAllOpertaionIconsForCustomerContact();
                    enableCustomerContactAddreessLayout();
                }
            }

        }
    }
    /**
     * Copies a reference lookup row into the type, reference, number and name fields by attribute
     * name. Unlisted attributes are ignored, and an absent one leaves its field empty. The type
     * loop does not stop at the first match, so the last matching code wins, and with only the
     * empty entry it never selects anything.
     */
    public void setCustomerRefResults(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_name= "";
            String customer_int_id= "";
            String customer_no = "";
            String customer_ref = "";

            for (int l=0; l<attributes.length; l++){

                String name = attributes[l].getName();
                String value = attributes[l].getValue();
                switch (name) {
                    case "master_BusinessEntityReference":
                        customer_ref = value;
                        break;
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "master_Code":
                        customer_no=value;
                        break;
                    case "intl_Name":
                        customer_name=value;
                        break;
                    case "master_Id":
                        customer_int_id=value;
                        break;
                }

            }

            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customer_type_code)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }

            }

            customerRef.setText(customer_ref);
            customerNo.setText(customer_no);
            customerName.setText(customer_name);
            // A master_Id in the row means Customer360ViewActivity can be opened, so the icon
            // appears when FEATURE_CUSTOMER360 is on.
            if (customer_int_id.trim().length() > 0) {
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            }


            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that also fills state, zip, city and the first address line from the row. With the
     * client-specific feature the reference comes only from rel_BeReference. Otherwise whichever
     * of rel_BeReference and master_BusinessEntityReference comes later in the attributes wins.
     */
    public void setCustomerReferSelectionUpdate(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_no = "";
            String customer_ref = "";
            String customer_zip = "";
            String customer_city="";
            String customer_address= "";
            String state_value = "";

            for (int l=0; l<attributes.length; l++){
                String name = attributes[l].getName();
                String value = attributes[l].getValue();

                switch (name) {
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "master_Code":
                        customer_no=value;
                        break;
                    case "master_State":
                        state_value=value;
                        break;
                    case "master_Zip":
                        customer_zip=value;
                        break;
                    case "master_City":
                        customer_city=value;
                        break;
                    case "master_Address1":
                        customer_address=value;
                        break;
                    case "rel_BeReference":
                        customer_ref=value;
                        break;
                case "master_BusinessEntityReference":
                    if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                        customer_ref=value;
                    break;

                }

            }

            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customer_type_code)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }

            }

            customerRef.setText(customer_ref);
            customerNo.setText(customer_no);
            // The state is matched by display name, not code, starting at index 1, and the first
            // match stops the loop. A name not in the current list leaves the state spinner as it
            // was.
            if (state_value != null && stateNames != null){
                if (stateNames.length > 0){
                    for (int i=1; i < stateNames.length ; i++) {
                        String stateName = stateNames[i];

                        if (state_value.equals(stateName)){
                            stateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }


            customerZipCode.setText(customer_zip);
            customerCity.setText(customer_city);
            customerAddressLine1.setText(customer_address);
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a number lookup row. The number, name and reference texts are set first, then the
     * type. The type is matched exactly, case-sensitively, from index 1, stopping at the first
     * hit; the reference handlers match ignoring case.
     */
    public void setCustomerSelectionUpdate(HomeList selectedList) {
        try {
            Attributes[] attributes = selectedList.getAttributes();
            String customer_type_code= "";
            String customer_name="";
            String customer_int_id="";
            String customer_no = "";
            String customer_ref = "";
            for (int l=0; l<attributes.length; l++){

                String name = attributes[l].getName();
                String value = attributes[l].getValue();
                switch (name) {
                    case "master_BusinessEntityReference":
                        customer_ref = value;
                        break;
                    case "master_Code":
                        customer_no = value;
                        break;
                    case "master_TypeCode":
                        customer_type_code = value;
                        break;
                    case "intl_Name":
                        customer_name = value;
                        break;
                    case "master_Id":
                        customer_int_id=value;
                        break;

                }

            }
            customerNo.setText(customer_no);
            customerName.setText(customer_name);
            customerRef.setText(customer_ref);
            if(customer_int_id.trim().length() > 0){
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            }


            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0){
                        for (int i = 1; i <mCustomerTypeEntryCodes.length; i++) {
                            if (customer_type_code.equals(mCustomerTypeEntryCodes[i])){
                                customerTypeSpinner.setSelection(i);
                                break;
                            }

                }

            }
            mSelectedCustomerNoIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the items JSON as business entities and merges only the first one. An empty array or
     * a parse failure changes nothing.
     */
    private void handleOnSuccessCustomerDetails(String value) {
        try {
            BusinessEntity[] businessEntityData = null;
            Gson gson = new Gson();
            businessEntityData = gson.fromJson(value, BusinessEntity[].class);
            if (businessEntityData != null && businessEntityData.length != 0 && businessEntityData[0] != null) {
                setDataToMainObj(businessEntityData[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a fetched entity into the registration's customer instead of replacing it. Each value
     * is copied only when the incoming one is non-null, so a stored id, code or reference survives
     * when the entity omits it. A customer with no address list gets a new one, and only the first
     * address slot is ever written.
     */
    public void  setDataToMainObj(BusinessEntity businessEntity){
        try {
            if (productRegistration != null){
                BusinessEntity tempBE= null;
                if(productRegistration.getCustomer() !=null)
                    tempBE = productRegistration.getCustomer();
                else
                    tempBE = new BusinessEntity();

                List<BusinessEntityAddress> businessEntityAddressList = null;
                if (tempBE.getAddresses() != null)
                    businessEntityAddressList = tempBE.getAddresses();
                else
                    businessEntityAddressList = new ArrayList<>();



                BusinessEntityAddress businessEntityAddress = null;
                if (businessEntityAddressList == null || businessEntityAddressList.size() == 0)
                    businessEntityAddress = new BusinessEntityAddress();
                else
                    businessEntityAddress = businessEntityAddressList.get(0);


                if(businessEntityAddress !=null && businessEntityAddress.getEntityAddress() !=null){
                    EntityAddress tempAddressObj =   businessEntityAddress.getEntityAddress();
                }else{
                    EntityAddress tempAddressObj = new EntityAddress();
                }

                // An incoming id is what Customer360ViewActivity needs, so the icon appears when
                // FEATURE_CUSTOMER360 is on.
                if(businessEntity.getId() !=null){
                    tempBE.setId(businessEntity.getId());
                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360"))
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                }

                // Only an entity with a first-entry name unlocks the full icon set. It also shows
                // the name row, unless REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE is on, shows the address
                // block, and offers contact add and search when the contact layout is enabled.
                if(businessEntity.getIntl() !=null){
                    tempBE.setIntl(businessEntity.getIntl());
                    if(businessEntity.getIntl().size() !=0){
                        if(businessEntity.getIntl().get(0).getName() !=null){
                            customerName.setText(businessEntity.getIntl().get(0).getName());
                            enableAllOpertaionIcons();
                            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                layoutCustomerName.setVisibility(View.GONE);
                            }else{
                                layoutCustomerName.setVisibility(View.VISIBLE);
                            }
                            layoutCustomerAddress.setVisibility(View.VISIBLE);
                            if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
                                enableAddSearchOpertaionIconsForCustomerContact();
                            }

                        }
                    }
                }

                // Business entity attributes are replaced as a whole when present.
                if(businessEntity.getBeAttribute() != null) {
                    tempBE.setBeAttribute(businessEntity.getBeAttribute());
                }

                // The preferred address becomes the summary text and replaces the entity address
                // of the stored first address, or is appended when the stored list is empty.
                // Example: preferred flags [N, Y, Y] use index 1. With no preferred address, the
                // stored address and summary text stay as they were.
                if( businessEntity.getAddresses() !=null && businessEntity.getAddresses().size() !=0 ){
                    for (int j =0; j<  businessEntity.getAddresses().size(); j++) {
                        // Picks the first address with isPreferred "Y", compared
                        // case-insensitively.
                        if(businessEntity.getAddresses().get(j) !=null && "Y".equalsIgnoreCase(businessEntity.getAddresses().get(j).getIsPreferred())){
                            if(businessEntity.getAddresses().get(j).getEntityAddress() !=null){
                                EntityAddress tempAddressObj = businessEntity.getAddresses().get(j).getEntityAddress();
                                txtCustomerAddress.setText(getFullAddressAsTxt(tempAddressObj));
                                businessEntityAddress.setEntityAddress(tempAddressObj);
                                if(businessEntityAddressList.size()>0){
                                    businessEntityAddressList.set(0, businessEntityAddress);
                                }
                                else{
                                    businessEntityAddressList.add(businessEntityAddress);
                                }
                                break;
                            }
                        }
                    }
                }

                // The code and reference also go to their fields. The field watchers may then send
                // a lookup if the new text differs from what was stored before.
                if(businessEntity.getCode() !=null){
                    tempBE.setCode(businessEntity.getCode());
                    customerNo.setText(businessEntity.getCode());
                }

                if(businessEntity.getTypeCode() !=null){
                    tempBE.setTypeCode(businessEntity.getTypeCode());
                }
                if(businessEntity.getIsActive() !=null){
                    tempBE.setIsActive(businessEntity.getIsActive());
                }
                if(businessEntity.getBusinessEntityReference() !=null){
                    tempBE.setBusinessEntityReference(businessEntity.getBusinessEntityReference());
                    customerRef.setText(businessEntity.getBusinessEntityReference());
                }
                // For an existing customer this sets the same object that was updated above. When
                // there was no customer, this is where the new entity is attached.
                productRegistration.setCustomer(tempBE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the customer with a new entity holding only the selected type code and the typed
     * number and reference. Any id, name or addresses from an earlier match are dropped. It is
     * used when a lookup finds no customer, so the codes entered by hand are still kept.
     */
    public void setTempDataToObj(){
        if (productRegistration != null){
            BusinessEntity tempCustomer = new BusinessEntity();
            if (mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] !=null){
                tempCustomer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            }
            if (customerNo.getText() !=null){
                tempCustomer.setCode(customerNo.getText().toString());
            }
            if (customerRef.getText() !=null){
                tempCustomer.setBusinessEntityReference(customerRef.getText().toString());
            }
            productRegistration.setCustomer(tempCustomer);
        }
    }




    /**
     * Opens CustomerNewActivity in new mode, passing the selected type code. The empty entry
     * passes TYPE_CODE "" because it is non-null. The created entity comes back as
     * BUSINESS_ENTITY_OBJ under request 3100.
     */
    private void addNewCustomer() {

        Bundle bundle = new Bundle();
        if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length >0
                && this.mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null) {
            bundle.putString("TYPE_CODE", mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
        }
        // Both flags are always set for a new customer; the second asks the new-customer screen to
        // use the session information.
        bundle.putBoolean("IS_IN_NEW_MODE",true);
        bundle.putBoolean("IS_USER_SESION_INFO_REQRD",true);
        Intent newCustomerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance() , CustomerNewActivity.class);
        newCustomerIntent.putExtras(bundle);
        startActivityForResult(newCustomerIntent, 3100);
    }

    /**
     * Fetches the customer by the selected type and the typed code, then opens CustomerNewActivity
     * in edit mode with the first result. The edited entity returns under request 3100, the same
     * path as a new one. A non-SUCCESS reply shows the server messages in a dialog.
     */
    private void openCustomerDetailsInEditMode() {
        try {
            BusinessEntityListener task = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String itemsStr = gson.toJson(response.getItems());
                            if(itemsStr != null) {
                                BusinessEntity[] beArr = gson.fromJson(itemsStr, BusinessEntity[].class);
                                if( beArr != null && beArr.length > 0 ) {
                                    Bundle args = new Bundle();
                                    args.putBoolean("IS_IN_EDIT_MODE", true);
                                    args.putString("BUSINESS_ENTITY_OBJ", gson.toJson(beArr[0]));
                                    Intent newCustomerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance() , CustomerNewActivity.class);
                                    newCustomerIntent.putExtras(args);
                                    startActivityForResult(newCustomerIntent, 3100);
                                }
                            }
                        } else {
                            handleFailureData(response.getMeta());
                        }
                    }
                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskStarted() {

                }

            };

            String typeCode = null;
            String beCode=null;
            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0
                    && this.mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null) {
                typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];

            }

            if (customerNo.getText() != null) {
                beCode = customerNo.getText().toString();
            }

            // Both values come from non-null sources once the type arrays are built, so the
            // request is sent even for an empty number, carrying code "".
            if(typeCode !=null && beCode !=null) {
                Bundle apiParams = new Bundle();
                apiParams.putString("code", beCode);
                apiParams.putString("typeCode", typeCode);

                RetrieveBusinessEntity requestor = new RetrieveBusinessEntity(task);
                requestor.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(), apiParams);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }


	/**
	 * Handle the customer details received from the server
	 * 
	 * @param response
	 *            the customer details in a JSON format
	 */
	private void handleCustomerDetailsSuccessBase(String response){
		try {
			Gson gson = new Gson();
			BusinessEntity businessEntity[] = gson.fromJson(
					response, BusinessEntity[].class);
			if (null != businessEntity && businessEntity.length > 0) {
				// populate the form with the customer details fetched from the
				// server
				productRegistration.setCustomerAddress(businessEntity[0]
						.getAddresses().get(0).getEntityAddress());

				// set customer reference number
				if (businessEntity[0].getBusinessEntityReference() != null) {
					customerRef.setText(businessEntity[0]
							.getBusinessEntityReference());
				}

				if (businessEntity[0].getAddresses() != null
						&& businessEntity[0].getAddresses().get(0) != null
						&& businessEntity[0].getAddresses().get(0)
						.getEntityAddress() != null) {
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getEmail() != null) {
						customerEmail.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getEmail());
					}

					// set the address lines 1, 2 and 3
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress1() != null) {
						customerAddressLine1.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress1());
					}
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress2() != null) {
						customerAddressLine2.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress2());
					}
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress3() != null) {
						customerAddressLine3.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress3());
					}

					// set the address type
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getType() != null
							&& null != mAddressTypeEntryCodes
							&& mAddressTypeEntryCodes.length > 0) {

						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (businessEntity[0].getAddresses().get(0).getEntityAddress()
									.getType()
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the city of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCity() != null) {
						customerCity.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getCity());
					}

					// set the zip code of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getZip() != null) {
						customerZipCode.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getZip());
					}

					// set the customer sub type of the address
					if (businessEntity[0].getSubTypeCode() != null
							&& mCustomerSubTypeEntryCodes != null
							&& mCustomerSubTypeEntryCodes.length > 0) {
						for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
							if (businessEntity[0].getSubTypeCode()
									.equalsIgnoreCase(
											mCustomerSubTypeEntryCodes[i])) {
								customerSubTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the country of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null
							&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry().getCode() != null
							&& null != countryCodes && countryCodes.length > 0) {
						for (int i = 1; i < countryCodes.length; i++) {
							if (businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getCountry().getCode3()
									.equals(countryCodes[i])) {
								countrySpinner.setSelection(i);
								break;
							}
						}
					}

					// set the state of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getState() != null
							&& businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
						productRegistration.getCustomerAddress()
								.getState()
								.setCode(
										businessEntity[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getCode());
						productRegistration
								.getCustomerAddress()
								.getState()
								.setName(
										businessEntity[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getName());
					}
				}

				if (businessEntity[0].getIntl() != null
						&& businessEntity[0].getIntl().get(0) != null) {
					// set the customer name
					if (businessEntity[0].getIntl().get(0).getName() != null) {
						customerName.setText(businessEntity[0].getIntl().get(0)
								.getName());
					}

					// set the locale
					if (businessEntity[0].getIntl().get(0).getLocale() != null
							&& businessEntity[0].getIntl().get(0).getLocale()
							.getCountryCode() != null
							&& null != localeList && localeList.length > 0) {
						for (int i = 0; i < localeList.length; i++) {
							if (businessEntity[0].getIntl().get(0).getLocale()
									.getCountryCode()
									.equals(localeList[i].getCountryCode())) {
								localeSpinner.setSelection(i + 1);
								break;
							}
						}
					}
				}
				if (!AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
					// Get phone details of business entity
					if (businessEntity[0].getAddresses() != null
							&& businessEntity[0].getAddresses().size() > 0
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress() != null
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones() != null
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.size() > 0
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.get(0) != null) {

						// set the Phone type of Address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneType() != null
								&& null != phoneTypeCatalogEntryCacheses
								&& phoneTypeCatalogEntryCacheses.size() > 0) {
							for (int i = 0; i < phoneTypeCatalogEntryCacheses
									.size(); i++) {
								if (phoneTypeCatalogEntryCacheses.get(i)
										.getEntryCode() != null
										&& phoneTypeCatalogEntryCacheses
												.get(i)
												.getEntryCode()
												.equalsIgnoreCase(
														businessEntity[0]
																.getAddresses()
																.get(0)
																.getEntityAddress()
																.getAddressPhones()
																.get(0)
																.getPhoneType())) {
									phoneTypeSpinner.setSelection(i);
									break;
								}
							}
						}

						// set the Phone Number of the address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneValue() != null) {
							registration_edt_phoneNumer.setText(businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneValue());
						}

						// set the Phone extension of the address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneExt() != null) {
							reg_phone_ext_value.setText(businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneExt());
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Handle the customer details received from the server
	 * 
	 * @param response
	 *            the customer details in a JSON format
	 */
	private void handleCustomerDetailsSuccess(String response) {
		try {
			Gson gson = new Gson();
			CustomerDetails customerDetails[] = gson.fromJson(
					response, CustomerDetails[].class);
			if (null != customerDetails && customerDetails.length > 0) {
				// populate the form with the customer details fetched from the
				// server
				productRegistration.setCustomerAddress(customerDetails[0]
						.getAddresses().get(0).getEntityAddress());

				// set customer reference number
				if (customerDetails[0].getRelatedEntities() != null
						&& customerDetails[0].getRelatedEntities().get(0) != null
						&& customerDetails[0].getRelatedEntities().get(0)
								.getReferenceNumber() != null) {
					customerRef.setText(customerDetails[0].getRelatedEntities()
							.get(0).getReferenceNumber());
				}

				if (customerDetails[0].getAddresses() != null
						&& customerDetails[0].getAddresses().get(0) != null
						&& customerDetails[0].getAddresses().get(0)
								.getEntityAddress() != null) {
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getEmail() != null) {
						customerEmail.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getEmail());
					}

					// set the address lines 1, 2 and 3
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress1() != null) {
						customerAddressLine1.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress1());
					}
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress2() != null) {
						customerAddressLine2.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress2());
					}
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress3() != null) {
						customerAddressLine3.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress3());
					}

					// set the address type
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getType() != null
							&& null != mAddressTypeEntryCodes
							&& mAddressTypeEntryCodes.length > 0) {
						// skip the first entry code while populating the data
						// from the server
						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getType()
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the city of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCity() != null) {
						customerCity.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getCity());
					}

					// set the zip code of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getZip() != null) {
						customerZipCode.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getZip());
					}

					// set the customer sub type of the address
					if (customerDetails[0].getSubTypeCode() != null
							&& null != mCustomerSubTypeEntryCodes
							&& mCustomerSubTypeEntryCodes.length > 0) {
						for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
							if (customerDetails[0].getSubTypeCode()
									.equalsIgnoreCase(
											mCustomerSubTypeEntryCodes[i])) {
								customerSubTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the country of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null
							&& customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCountry().getCode() != null
							&& null != countryCodes && countryCodes.length > 0) {
						for (int i = 1; i < countryCodes.length; i++) {
							if (customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getCountry().getCode3()
									.equals(countryCodes[i])) {
								countrySpinner.setSelection(i);
								break;
							}
						}
					}

					// set the state of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getState() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getState().getCode() != null) {
						productRegistration.getCustomerAddress()
								.getState()
								.setCode(
										customerDetails[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getCode());
						productRegistration
								.getCustomerAddress()
								.getState()
								.setName(
										customerDetails[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getName());
					}
				}

				if (customerDetails[0].getIntl() != null
						&& customerDetails[0].getIntl().get(0) != null) {
					// set the customer name
					if (customerDetails[0].getIntl().get(0).getName() != null) {
						customerName.setText(customerDetails[0].getIntl()
								.get(0).getName());
					}

					// set the locale
					if (customerDetails[0].getIntl().get(0).getLocale() != null
							&& customerDetails[0].getIntl().get(0).getLocale()
									.getCountryCode() != null
							&& null != localeList && localeList.length > 0) {
						for (int i = 0; i < localeList.length; i++) {
							if (customerDetails[0].getIntl().get(0).getLocale()
									.getCountryCode()
									.equals(localeList[i].getCountryCode())) {
								localeSpinner.setSelection(i + 1);
								break;
							}
						}
					}
				}

				if (!AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_TRIMBLE_CLIENT")) {
					// Get phone details of customer
					if (customerDetails[0].getAddresses() != null
							&& customerDetails[0].getAddresses().size() > 0
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.size() > 0
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.get(0) != null) {

						// set the Phone type of Address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneType() != null
								&& null != phoneTypeCatalogEntryCacheses
								&& phoneTypeCatalogEntryCacheses.size() > 0) {
							for (int i = 0; i < phoneTypeCatalogEntryCacheses
									.size(); i++) {
								if (phoneTypeCatalogEntryCacheses.get(i)
										.getEntryCode() != null
										&& phoneTypeCatalogEntryCacheses
												.get(i)
												.getEntryCode()
												.equalsIgnoreCase(
														customerDetails[0]
																.getAddresses()
																.get(0)
																.getEntityAddress()
																.getAddressPhones()
																.get(0)
																.getPhoneType())) {
									phoneTypeSpinner.setSelection(i);
									break;
								}
							}
						}

						// set the Phone Number of the address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneValue() != null) {
							registration_edt_phoneNumer.setText(customerDetails[0]
									.getAddresses().get(0).getEntityAddress()
									.getAddressPhones().get(0).getPhoneValue());
						}

						// set the Phone extension of the address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneExt() != null) {
							reg_phone_ext_value.setText(customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneExt());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param address
	 *            entity address
	 * @return address as a string
	 */
	private String getFullAddressAsTxt(EntityAddress address) {
		// Blank parts are skipped. Address lines end with a newline, city and state end with ", ",
		// and zip, country and email end with a newline. Each phone appends "type: value X ext".
		// Example: line1 "L1", city "C", state "S", zip "Z" and one phone with type "T", value "V"
		// and extension "E" give "L1\nC, S, Z\nT: V X E\n". A null address throws inside the try,
		// and the result is an empty string.
		StringBuilder sb = new StringBuilder();
		try {
			if (address.getAddress1() != null
					&& address.getAddress1().toString().trim().length() > 0) {
				sb.append(address.getAddress1() + "\n");
			}
			if (address.getAddress2() != null
					&& address.getAddress2().toString().trim().length() > 0) {
				sb.append(address.getAddress2() + "\n");
			}
			if (address.getAddress3() != null
					&& address.getAddress3().toString().trim().length() > 0) {
				sb.append(address.getAddress3() + "\n");
			}
			if (address.getCity() != null
					&& address.getCity().toString().trim().length() > 0) {
				sb.append(address.getCity() + ", ");
			}
			if (address.getState() != null
					&& address.getState().getName() != null
					&& address.getState().getName().trim()
							.length() > 0) {
				sb.append(address.getState().getName() + ", ");
			}
			if (address.getZip() != null
					&& address.getZip().toString().trim().length() > 0) {
				sb.append(address.getZip() + "\n");
			}
			if (address.getCountry() != null
					&& address.getCountry().getName() != null
					&& address.getCountry().getName().trim()
							.length() > 0) {
				sb.append(address.getCountry().getName() + "\n");
			}
			if (address.getEmail() != null
					&& address.getEmail().toString().trim().length() > 0) {
				sb.append(address.getEmail() + "\n");
			}
			
			// Append phone details
			if (address.getAddressPhones() != null
					&& address.getAddressPhones().size() > 0) {
				for (int i = 0; i < address.getAddressPhones()
						.size(); i++) {
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneType() != null) {
						sb.append(address.getAddressPhones().get(i)
								.getPhoneType()
								+ ": ");
					}
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneValue() != null) {
						sb.append(address.getAddressPhones().get(i)
								.getPhoneValue());
					}
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneExt() != null) {
						sb.append(" X "
								+ address.getAddressPhones().get(i)
										.getPhoneExt() + "\n");
					}
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

    /**
     * Loads the RegistrationCustomerType catalog from the local datasource. It rebuilds the
     * parallel code and name arrays with an empty entry in front, so three catalog entries give
     * arrays of length four, and then attaches the adapter.
     */
    private void setCustomerTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "RegistrationCustomerType");
            List<CatalogEntryCaches> customerTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                customerTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            mCustomerTypeEntryCodes = new String[customerTyepLst.size() + 1];
            mCustomerTypeEntryNames = new String[customerTyepLst.size() + 1];

            mCustomerTypeEntryCodes[0] = "";
            mCustomerTypeEntryNames[0] = "";

            for (int iter = 0; iter < customerTyepLst.size(); iter++) {
                mCustomerTypeEntryCodes[iter + 1] = customerTyepLst.get(iter).getEntryCode();
                mCustomerTypeEntryNames[iter + 1] = customerTyepLst.get(iter).getEntryName();
            }

            setAdapterForCustomerType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCustomerSubTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "CustomerSubType");
            List<CatalogEntryCaches> customerSubTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                customerSubTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            mCustomerSubTypeEntryCodes = new String[customerSubTyepLst.size() + 1];
            mCustomerSubTypeEntryNames = new String[customerSubTyepLst.size() + 1];

            mCustomerSubTypeEntryCodes[0] = "";
            mCustomerSubTypeEntryNames[0] = "";

            for (int iter = 0; iter < customerSubTyepLst.size(); iter++) {
                mCustomerSubTypeEntryCodes[iter + 1] = customerSubTyepLst.get(iter).getEntryCode();
                mCustomerSubTypeEntryNames[iter + 1] = customerSubTyepLst.get(iter).getEntryName();
            }

            setAdapterForCustomerSubType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the names and sets the first selection. Under FEATURE_REG_CUSTTYPE_DEFAULT, and
     * separately for the "csmd" tenant, the entry whose code is "Customer" (ignoring case) is
     * selected, and the spinner is locked with its icon hidden. Otherwise the empty entry is
     * selected. With only the empty entry both loops skip selection, since they require more than
     * one code.
     */
    private void setAdapterForCustomerType() {
        try {
            if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
                mCustomerTypeEntryNames = new String[1];
                mCustomerTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerTypeEntryNames);
            customerTypeSpinner.setAdapter(adapter);
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_DEFAULT")) {
                for (int iter = 0; iter < mCustomerTypeEntryCodes.length; iter++) {
                    if (mCustomerTypeEntryCodes.length > 1 && mCustomerTypeEntryCodes[iter].equalsIgnoreCase("Customer")) {
                        customerTypeSpinner.setSelection(iter);
                    }
                }
                customerTypeSpinner.setEnabled(false);
                customerTypeSinnerIcon.setVisibility(View.GONE);
            } else {
                customerTypeSpinner.setSelection(0);
            }
            // The tenant check runs after the flag check, so for "csmd" the type is locked even
            // when the flag is off.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                for (int iter = 0; iter < mCustomerTypeEntryCodes.length; iter++) {
                    if (mCustomerTypeEntryCodes.length > 1 && mCustomerTypeEntryCodes[iter].equalsIgnoreCase("Customer")) {
                        customerTypeSpinner.setSelection(iter);
                    }
                }
                customerTypeSpinner.setEnabled(false);
                customerTypeSinnerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForCustomerSubType() {
        try {
            if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
                mCustomerSubTypeEntryNames = new String[1];
                mCustomerSubTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerSubTypeEntryNames);
            customerSubTypeSpinner.setAdapter(adapter);
            customerSubTypeSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAddressTypeSpinnerValues() {
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "AddressType");
            List<CatalogEntryCaches> addressTyepLst = null;

            if (catalogItemList != null && catalogItemList.size() != 0) {
                addressTyepLst = catalogItemList.get(0).getCatalogEntryCaches();
            }
            mAddressTypeEntryCodes = new String[addressTyepLst.size() + 1];
            mAddressTypeEntryNames = new String[addressTyepLst.size() + 1];

            mAddressTypeEntryCodes[0] = "";
            mAddressTypeEntryNames[0] = "";

            for (int iter = 0; iter < addressTyepLst.size(); iter++) {
                mAddressTypeEntryCodes[iter + 1] = addressTyepLst.get(iter).getEntryCode();
                mAddressTypeEntryNames[iter + 1] = addressTyepLst.get(iter).getEntryName();
            }

            setAdapterForAddressType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForAddressType() {
        try {
            if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
                mAddressTypeEntryNames = new String[1];
                mAddressTypeEntryNames[0] = "";
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mAddressTypeEntryNames);
            addressTypeSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the on-screen customer as the lookup key. The request carries the type code (left out
     * for the empty entry), the number, the reference, source "ProductRegistration", active "Y",
     * and the session entity's intl with the session entity itself as parent. The promoted and
     * service-provider attributes are "N". getCustomerDetails handles the reply.
     */
    private void getCustomerDetailsUsingCustCode() {
        try {
            Bundle bundle;
            String dataJsonObj;
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
            new CustomerData();
            BusinessEntity businessEntity = new BusinessEntity();

            if (!(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] == null ||
                    mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty())) {
                businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            }


            businessEntity.setCode(customerNo.getText().toString());
            businessEntity.setBusinessEntityReference(customerRef.getText().toString());
            businessEntity.setSource("ProductRegistration");
            businessEntity.setIsActive("Y");
            // Without a session business entity this call throws, the catch swallows it, and no
            // request is sent.
            businessEntity.setIntl(userSessionInfo.getBusinessEntity().getIntl());
            businessEntity.setParentBE(userSessionInfo.getBusinessEntity());

            BusinessEntityAttribute businessEntityAttribute = new BusinessEntityAttribute();
            businessEntityAttribute.setIsPromoted("N");
            businessEntityAttribute.setIsServiceProvider("N");
            businessEntity.setBeAttribute(businessEntityAttribute);

            dataJsonObj = new Gson().toJson(businessEntity);
            bundle = new Bundle();
            bundle.putString("CUSTOMER_DETAILS", dataJsonObj);
            getCustomerDetails(bundle);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCustomerReferenceData() {
        try {
            Bundle bundle;
            String dataJsonObj;
            CustomerData customerData = new CustomerData();
            BusinessEntity businessEntity = new BusinessEntity();


            if (!mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty() && mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            else {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
                if (userSessionInfo != null) {
                    if (userSessionInfo.getBusinessEntity() != null) {
                        if (userSessionInfo.getBusinessEntity().getCode() != null) {
                            businessEntity.setTypeCode(userSessionInfo.getTypeCode());
                        }
                    }
                }
            }

            businessEntity.setCode(customerNo.getText().toString());

            BusinessEntity parentBusinessEntity = new BusinessEntity();
            if (productRegistration.getInvoiceBECode() != null) {
                parentBusinessEntity.setCode(productRegistration.getInvoiceBECode());
            } else {
                parentBusinessEntity.setCode("MIZEDEALER");
            }
            if (productRegistration.getInvoiceBETypeCode() != null) {
                parentBusinessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
            } else {
                parentBusinessEntity.setTypeCode("dealer");
            }

            customerData.setBusinessEntity(businessEntity);
            customerData.setRelatedBusinessEntity(parentBusinessEntity);
            customerData.setReferenceNumber(null);
            customerData.setSource("ProductRegistration");

            dataJsonObj = new Gson().toJson(customerData);
            bundle = new Bundle();
            bundle.putString("CUSTOMER_DETAILS", dataJsonObj);
            getCustomerDetails(bundle);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the CUSTOMER_DETAILS bundle on the shared thread pool and handles three outcomes.
     * SUCCESS with no items keeps the entered codes, flags NO_RESULTS_FOUND and hides the name and
     * address blocks. SUCCESS with items merges the first entity and shows those blocks. Any other
     * status shows the server messages. A null bundle does nothing, and offline only the network
     * dialog appears.
     */
    protected void getCustomerDetails(Bundle bundle) {
        if (bundle != null) {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Gson gson = new Gson();
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse.getMeta() != null) {
                                if (mizeResponse.getMeta().getStatus() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() == null || mizeResponse.getItems().size() <= 0) {
                                            // No matching customer: keep the entered data and show the error
                                            setTempDataToObj();
                                            showErrMsg(mizeResponse.getMeta());
                                            layoutCustomerName.setVisibility(View.GONE);
                                            layoutCustomerAddress.setVisibility(View.GONE);
                                            enableAddSearchOpertaionIcons();
                                        } else {
                                            // The items are serialized back to JSON so
                                            // handleOnSuccessCustomerDetails can parse them as
                                            // typed business entities.
                                            String dataJsonObj = gson.toJson(mizeResponse.getItems());
                                            if (dataJsonObj != null) {
                                                handleOnSuccessCustomerDetails(dataJsonObj);
                                                // Even with a match, app messages on the reply put
                                                // the localized valid_custmr_code_rqrd text under
                                                // the number. A reply without app messages hides
                                                // that label.
                                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                                    customerNoErrTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.valid_custmr_code_rqrd, R.string.valid_custmr_code_rqrd));
                                                    customerNoErrTxt.setVisibility(View.VISIBLE);
                                                } else {
                                                    customerNoErrTxt.setVisibility(View.GONE);
                                                }
                                                // Drops the first stored app message keyed
                                                // "customer_code", so this field's stored server
                                                // error is not kept once a customer matches. The
                                                // break keeps the loop off the shifted list after
                                                // the removal.
                                                List<AppMessage> appMessageList = RegistrationActionHandler.getInstance().getAppMessages();
                                                for (int iter = 0; iter < appMessageList.size(); iter++) {
                                                    AppMessage appMessage = appMessageList.get(iter);
                                                    if (appMessage != null && appMessage.getFieldKey() != null && appMessage.getFieldKey().equalsIgnoreCase("customer_code")) {
                                                        appMessageList.remove(iter);
                                                        break;
                                                    }
                                                }
                                                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                                    layoutCustomerName.setVisibility(View.GONE);
                                                } else {
                                                    layoutCustomerName.setVisibility(View.VISIBLE);
                                                }
                                                layoutCustomerAddress.setVisibility(View.VISIBLE);
                                                enableAllOpertaionIcons();
                                            }
                                        }
                                    } else {
                                        handleFailureData(mizeResponse.getMeta());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            // The network check runs before the request is built. Offline, a dialog appears and
            // the listener is never called.
            if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                CustomerDetailsAsyncTaskPost asyncTaskPost = new CustomerDetailsAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
                asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                        RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * Builds a paged search on the relational business entity, with page size 20 and an empty
     * result definition. It filters on the reference text with CONTAINS, active "Y", the type, an
     * optional parent and the typed number with IN. Results return under request 1008. Example:
     * the empty type with codes {"", "A", "B"} sends "A,B".
     */
    protected void getCustomerReference(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();


            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(customerRef.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute20 = new SearchRequestAttribute();
            searchRequestAttribute20.setName("master_IsActive");
            searchRequestAttribute20.setValue("Y");
            searchRequestAttribute20.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute20);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_TypeCode");
            String customerType = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];

            // No type selected: search across all customer types
            if (customerType.equalsIgnoreCase("")) {
                String returnStr = "";
                if (mCustomerTypeEntryCodes.length > 0) {
                    returnStr = "";
                    for (int iter = 1; iter < mCustomerTypeEntryCodes.length; iter++) {
                        returnStr = returnStr + mCustomerTypeEntryCodes[iter] + ",";
                    }
                    returnStr = returnStr.substring(0, returnStr.length() - 1);
                }
                searchRequestAttribute2.setValue(returnStr);
            } else {
                searchRequestAttribute2.setValue(customerType);
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute2);


            // The parent filter depends on the user. The client-specific admin uses the invoice
            // business entity, falling back to the session's own entity separately for type and
            // code. Single-customer users always use the session entity. Everyone else gets no
            // parent filter.
            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_ParentBETypeCode");
                searchRequestAttribute3.setValue(productRegistration.getInvoiceBETypeCode() != null ? productRegistration.getInvoiceBETypeCode() : userSessionInfo.getBusinessEntity().getTypeCode());
                searchRequestAttribute3.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute3);

                SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
                searchRequestAttribute4.setName("master_ParentBECode");
                searchRequestAttribute4.setValue(productRegistration.getInvoiceBECode() != null ? productRegistration.getInvoiceBECode() : userSessionInfo.getBusinessEntity().getCode());
                searchRequestAttribute4.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute4);

            } else if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_ParentBETypeCode");
                searchRequestAttribute3.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                searchRequestAttribute3.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute3);

                SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
                searchRequestAttribute4.setName("master_ParentBECode");
                searchRequestAttribute4.setValue(userSessionInfo.getBusinessEntity().getCode());
                searchRequestAttribute4.setCondition("EQ");
                searchRequestAttributes.add(searchRequestAttribute4);
            }

            // The typed customer number also narrows the search, so an empty number field is sent
            // as "".
            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("master_Code");
            searchRequestAttribute3.setValue(customerNo.getText().toString());
            searchRequestAttribute3.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute3);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("relational_business_entity"));
            // Every call starts at the page index passed in; the search icon passes 1.
            searchRequest.setPageIndex(pageIndex);
            searchRequest.setPageSize(20);

            SearchMeta searchMeta = new SearchMeta();
            searchMeta.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(searchMeta);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String searchRequestStr = new Gson().toJson(searchRequest);

        // The lookup intent is built outside the try, so it opens even when building the search
        // request failed.
        RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());
        Intent lookupSearchResultActivity = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle searchResultsBundle = new Bundle();
        searchResultsBundle.putString("type_of_search", "lookup_search");
        searchResultsBundle.putString("dbName", "registration.db");
        searchResultsBundle.putString("search_request", searchRequestStr);
        searchResultsBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
        searchResultsBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        searchResultsBundle.putString("sb_name", "REGISTRATION");

        lookupSearchResultActivity.putExtras(searchResultsBundle);
        startActivityForResult(lookupSearchResultActivity, 1008);
    }
    private void getLocale() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateLocaleList(json);

                    }
                }

            }
        };
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationLocaleAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    null, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }

    // INTERNAL METHODS
    private void updateLocaleList(String json) {
        try{
            Gson gson = new Gson();
            localeList = gson.fromJson(json, Locale[].class);
            localeNames = new String[localeList.length + 1];
            localeNames[0] = "";
            for (int pos = 0; pos < localeList.length; pos++) {
                localeNames[pos + 1] = localeList[pos].getName();
            }

            setAdapterForLocaleSpinner();
            if(localeList.length>0){
                String localeId = CommonUtilities.getInstance()
                        .getPreference(RegistrationSpecs.getInstance().getActivityInstance(), "LOCALE_ID");
                for(int i=0;i<localeList.length;i++){
                    if(localeId.equalsIgnoreCase(localeList[i].getId())){
                        localeSpinner.setSelection(i+1);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Attaches localeNames to the locale spinner. It falls back to a single empty entry so the
     * adapter always has a row.
     */
    protected void setAdapterForLocaleSpinner() {
        try{
            if(localeNames == null || localeNames.length==0){
                localeNames = new String[1];
                localeNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    localeNames );
            localeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Requests the RegistrationCustomerType catalog from the server. On SUCCESS with items, the
     * same reply rebuilds both the type arrays and the subtype arrays. Offline, the network dialog
     * appears instead.
     */
    protected void getcustomerType() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {
                
            }

            @Override
            public void OnTaskStarted() {
                
            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                       // Both updates parse the same reply, so the subtype list receives the
                       // customer type catalog's entries.
                       updateCustomerType(json);
                       updateCustomerSubType(json);
                    }
                }
                
            }
        };
        
        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames names = new CatalogNames();
        names.setCatalogName("RegistrationCustomerType");
        catalogNames.add(names);

        catalogNamesArray.setCatalogNames(catalogNames);

        Gson gson = new Gson();

        String jsonInString = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_TYPE_VALUES",
                jsonInString);
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCustomerTypeAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }
    /**
     * Rebuilds the type arrays from the first catalog in the reply with an empty first entry,
     * reattaches them with the medium spinner item layout, and selects the empty entry.
     */
    private void updateCustomerType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            // Sized one larger than the entry list, so entry i lands at index i + 1.
            mCustomerTypeEntryCodes = new String[entriesList.size()+1];
            mCustomerTypeEntryNames = new String[entriesList.size()+1];
            mCustomerTypeEntryCodes[0]="";
            mCustomerTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mCustomerTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mCustomerTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            setAdapterForCustomerTypeSpinner();
            if(catalogItems.length != 0){
                customerTypeSpinner.setSelection(0);
            }else{
                customerTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same rebuild for the subtype arrays, also ending with the empty entry selected.
     */
    private void updateCustomerSubType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            mCustomerSubTypeEntryCodes = new String[entriesList.size()+1];
            mCustomerSubTypeEntryNames = new String[entriesList.size()+1];
            mCustomerSubTypeEntryCodes[0]="";
            mCustomerSubTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mCustomerSubTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mCustomerSubTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            setAdapterForCustomerSubTypeSpinner();
            if(catalogItems.length != 0){
                customerSubTypeSpinner.setSelection(0);
            }else{
                customerSubTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Falls back to one empty name so the adapter is never built from a null array.
     */
    protected void setAdapterForCustomerSubTypeSpinner(){
        try{
            if(mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length==0){
                mCustomerSubTypeEntryNames = new String[1];
                mCustomerSubTypeEntryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mCustomerSubTypeEntryNames );
            customerSubTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same fallback for the type names, using the medium spinner item layout instead of the custom
     * spinner layout used in setAdapterForCustomerType.
     */
    protected void setAdapterForCustomerTypeSpinner(){
        try{
            if(mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length==0){
                mCustomerTypeEntryNames = new String[1];
                mCustomerTypeEntryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mCustomerTypeEntryNames );
            customerTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void getAddressType() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateAddressType(json);

                    }
                }

            }
        };

        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNames = new ArrayList<CatalogNames>();
        CatalogNames names = new CatalogNames();
        names.setCatalogName("AddressType");
        catalogNames.add(names);

        catalogNamesArray.setCatalogNames(catalogNames);

        Gson gson = new Gson();

        String jsonInString = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();
        bundle.putString("ADDRESS_TYPE_VALUES",
                jsonInString);
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationAddressTypeAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_INFO),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.Label_netWorkMsg),
                            RegistrationSpecs
                                    .getInstance()
                                    .activityInstance
                                    .getString(
                                            R.string.REGISTRATION_OK));
        }
    }
    private void updateAddressType (String json){
        try{
            Gson gson = new Gson();
            CatalogItem[] catalogItems = gson.fromJson(json, CatalogItem[].class);
            List<CatalogEntryCaches> entriesList=null;
            if(catalogItems != null && catalogItems.length!= 0){
                entriesList=catalogItems[0].getCatalogEntryCaches();
            }
            mAddressTypeEntryCodes = new String[entriesList.size()+1];
            mAddressTypeEntryNames = new String[entriesList.size()+1];
            mAddressTypeEntryCodes[0]="";
            mAddressTypeEntryNames[0]="";
            for (int i = 0; i < entriesList.size(); i++) {
                mAddressTypeEntryCodes[i+1] = entriesList.get(i).getEntryCode();
                mAddressTypeEntryNames[i+1] = entriesList.get(i).getEntryName();
            }
            setAdapterForAddressTypeSpinner();
            if(catalogItems.length != 0){
                addressTypeSpinner.setSelection(0);
            }else{
                addressTypeSpinner.setSelection(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    protected void setAdapterForAddressTypeSpinner(){
        try{
            if(mAddressTypeEntryCodes == null || mAddressTypeEntryCodes.length==0){
                mAddressTypeEntryCodes = new String[1];
                mAddressTypeEntryCodes[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_simple_spinner_item_medium,
                    mAddressTypeEntryCodes );
            addressTypeSpinner.setAdapter(aadapter);
        }catch(Exception e){

        }

    }

    private void getCountry() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null && items.getItems() != null) {
                    String json = gson.toJson(items.getItems());
                    if (items.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        updateCountry(json);

                    }
                }

            }
        };

        Intls country = new Intls();
        Locale local = new Locale();
        local.setCountryCode("USA");
        local.setLanguageCode("eng");
        country.setLocale(local);
        Gson gson1 = new Gson();
        String jsonString = gson1.toJson(country);

        Bundle bundle = new Bundle();
        bundle.putString("COUNTRY_VALUES",
                jsonString);
        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCountryAsyncTaskPost(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    bundle, asyncTaskListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance,
                            null,
                           RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_INFO),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.Label_netWorkMsg),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_OK));
        }
    }
    private void updateCountry(String jsonResponse){
        try{
            Gson gson = new Gson();
            Country[] countries = gson.fromJson(jsonResponse, Country[].class);
            countryNames = new String[countries.length+1];
            countryCodes = new String[countries.length+1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countries.length; i++) {
                countryNames[i+1] = countries[i].getName();
                countryCodes[i+1] = countries[i].getCode3();
            }

            setAdapterForCountrySpinner();
            if(countries.length != 1){
                countrySpinner.setSelection(0);
            }else{
                countrySpinner.setSelection(1);
            }
            if (productRegistration==null || productRegistration.getCustomerAddress() == null
                    || productRegistration.getCustomerAddress().getCountry() == null) {
                return;
            }
            if (countryCodes != null && countryCodes.length > 0) {
                for (int i = 1; i < countryCodes.length; i++) {
                    if (productRegistration.getCustomerAddress().getCountry()
                            .getCode3()
                            .equalsIgnoreCase(countryCodes[i])) {
                        countrySpinner.setSelection(i);
                        break;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Falls back to one empty name so the country adapter always has a row.
     */
    protected void setAdapterForCountrySpinner() {
        try{
            if(countryNames == null || countryNames.length==0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    countryNames );
            countrySpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests the states of the selected country by its three-letter code. A null reply does
     * nothing. A reply with no items, or with a non-SUCCESS status, resets the state list to a
     * single empty entry.
     */
    private void getStates() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse items) {
                Gson gson = new Gson();
                if (items != null) {
                    if (items.getItems() != null && items.getItems().size() > 0) {
                        String json = gson.toJson(items.getItems());
                        if (items.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            updateState(json);

                        } else {
                            updateStateOnFailure();
                        }
                    } else {
                        updateStateOnFailure();
                    }
                }
            }
        };

        // The request JSON is built by concatenation with a fixed eng/USA locale, so the code must
        // not contain quotes or backslashes.
        String mSelectedCountryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
        String jsonString = "{" +
                "\"code3\":\"" + mSelectedCountryCode + "\"," +
                "\"intls\":" +
                "[" +
                "{" +
                "\"locale\":{" +
                "\"languageCode\":\"eng\"," +
                "\"countryCode\":\"USA\"" +
                "}" +
                "}" +
                "]" +
                "}";
        Bundle bundle = new Bundle();
        bundle.putString("STATE_VALUES",
                jsonString);
        // The empty first country entry sends nothing, which leaves the existing state list on
        // screen.
        if (!mSelectedCountryCode.equals("")) {
            if (ConnectionManager.getInstance().isInternetAvailable(
                    RegistrationSpecs.getInstance().getActivityInstance())) {
                new RegistrationStateAsyncTaskPost(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        bundle, asyncTaskListener).executeOnExecutor(
                        AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                RegistrationSpecs.getInstance().activityInstance,
                                null,
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_INFO),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.Label_netWorkMsg),
                                RegistrationSpecs
                                        .getInstance()
                                        .activityInstance
                                        .getString(
                                                R.string.REGISTRATION_OK));
            }
        }
    }

    /**
     * Keeps stateNames and stateCodes the same length, one empty entry each, so any later
     * selection still indexes both arrays.
     */
    private void updateStateOnFailure() {
        try{
            stateNames = new String[1];
            stateCodes = new String[1];
            stateNames[0] = "";
            stateCodes[0] = "";
            setAdapterForStateSpinner();
            stateSpinner.setSelection(0);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the parallel state arrays with an empty entry first and attaches the names.
     */
    private void updateState(String jsonResponse){
        try{
            Gson gson = new Gson();
            State[] states = gson.fromJson(jsonResponse, State[].class);
            stateNames = new String[states.length+1];
            stateCodes = new String[states.length+1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < states.length; i++) {
                stateNames[i+1] = states[i].getName();
                stateCodes[i+1] = states[i].getCode();
            }

            setAdapterForStateSpinner();
            // A single state is selected automatically (index 1); with several states the empty
            // entry is selected. Example: states {S1} select S1.
            if (states.length != 1) {
                stateSpinner.setSelection(0);
            } else {
                stateSpinner.setSelection(1);
            }
            // The state saved on the registration's customer address then overrides that choice
            // when its code matches one in the list, ignoring case.
            if(productRegistration.getCustomerAddress().getState() != null &&  stateCodes != null && stateCodes.length > 0){
                for (int i=1;i < stateCodes.length; i++ ){
                    if (productRegistration.getCustomerAddress().getState().getCode()
                            .equalsIgnoreCase(stateCodes[i])){
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Falls back to one empty name so the state adapter always has a row.
     */
    protected void setAdapterForStateSpinner() {
        try{
            if(stateNames == null || stateNames.length==0){
                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter<String> aadapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner,
                    stateNames );
            stateSpinner.setAdapter(aadapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins each app message's short description, each followed by a newline, into one dialog.
     * Example: messages "A" and "B" display "A\nB\n". A meta without messages shows nothing.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null &&
                    meta.getAppMessages().size() > 0) {
                String message = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().
                        showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
                                RegistrationSpecs.getInstance().getActivityInstance()
                                .getString(R.string.REGISTRATION_INFO), message,
                                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows the number error label if any message has code NO_RESULTS_FOUND, compared ignoring
     * case. The label's text is not changed here, and other codes leave its visibility as it was.
     */
    public void showErrMsg(ResponseMeta meta){
        try{
            if (meta != null && meta.getAppMessages() != null &&
                    meta.getAppMessages().size() > 0) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    if(meta.getAppMessages().get(i).getCode().equalsIgnoreCase("NO_RESULTS_FOUND")){
                        customerNoErrTxt.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }catch(JsonSyntaxException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void saveRegistrationData() {
        try {
            if (productRegistration != null) {
                // Customer Details
                if(productRegistration.getCustomerAddress() == null){
                    EntityAddress customerAdd = new EntityAddress();
                    productRegistration.setCustomerAddress(customerAdd);
                }
                String customerTypeEntryCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
                String customerSubTypeEntryCode = mCustomerSubTypeEntryCodes[customerSubTypeSpinner.getSelectedItemPosition()];
                if (customerTypeEntryCode != null) {
                    productRegistration.setCustomerBETypeCode(customerTypeEntryCode);
                }

                if (customerSubTypeEntryCode != null){
                    productRegistration.setCustomerBESubTypeCode(customerSubTypeEntryCode);
                }

                if (customerNo.getText() != null){
                    productRegistration.setCustomerBECode(customerNo.getText().toString());
                }
                if (customerRef.getText() != null){
                    productRegistration.setDealerCustomerReference(customerRef.getText().toString());
                }

                // Customer Address Details
                if(customerEmail.getText() != null && productRegistration.getCustomerAddress()!=null){
                    productRegistration.getCustomerAddress().setEmail(customerEmail.getText().toString());
                }
                if (localeSpinner.getSelectedItem() != null && localeSpinner.getSelectedItemPosition() <
                        localeList.length - 1) {
                    productRegistration.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition()]);
                }
                if(addressTypeSpinner.getSelectedItem()!=null && addressTypeSpinner.getSelectedItem().toString() !=null){
                    String tmpcustomerAddressType = mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()];
                    productRegistration.getCustomerAddress().setType(tmpcustomerAddressType);
                }
                if(customerAddressLine1.getText() != null){
                    productRegistration.getCustomerAddress().setAddress1(customerAddressLine1.getText().toString());
                }
                if(customerAddressLine2.getText() != null){
                    productRegistration.getCustomerAddress().setAddress2(customerAddressLine2.getText().toString());
                }
                if(customerAddressLine3.getText() != null){
                    productRegistration.getCustomerAddress().setAddress3(customerAddressLine3.getText().toString());
                }
                if(customerCity.getText() != null){
                    productRegistration.getCustomerAddress().setCity(customerCity.getText().toString());
                }
                if(customerZipCode.getText() != null){
                    productRegistration.getCustomerAddress().setZip(customerZipCode.getText().toString());
                }
                if(countrySpinner.getSelectedItem() != null) {
                    Country country = new Country();
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                    country.setName(countryNames[countrySpinner.getSelectedItemPosition()]);
                    productRegistration.getCustomerAddress().setCountry(country);
                }

                if(stateSpinner.getSelectedItem() != null) {
                    com.selvimex.domain.common.State state = new com.selvimex.domain.common.State();
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                    state.setName(stateNames[stateSpinner.getSelectedItemPosition()]);
                    productRegistration.getCustomerAddress().setState(state);
                }
                productRegistration.setCustomerAddress(productRegistration.getCustomerAddress());

                if (localeSpinner.getSelectedItem() != null) {
                    productRegistration.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition() - 1]);
                }

                // Customer Phone#
                if(productRegistration.getCustomerAddress()!=null && productRegistration.getCustomerAddress().getAddressPhones()!=null){
                    if(productRegistration.getCustomerAddress().getAddressPhones().size() == 0) {
                        EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                        productRegistration.getCustomerAddress().getAddressPhones().add(entityAddressPhone);
                    }
                    if (registration_edt_phoneNumer.getText().toString() != null) {
                        productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneValue(registration_edt_phoneNumer.getText().toString());

                    }
                    if (phoneTypeSpinner.getSelectedItem() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                        if (phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                            productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                    if (reg_phone_ext_value.getText() != null) {
                        productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneExt(reg_phone_ext_value.getText().toString());
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard whenever the fragment leaves the foreground, for example when a
     * lookup screen opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(CommonUtilities.getInstance()!=null)
        CommonUtilities.getInstance().hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
    }

    /**
     * Maps each menu id to a RegistrationActionHandler action. Delete, PDF, email and copy need a
     * saved registration id and do nothing without one, but still report the item as handled.
     * Stolen, replace and transfer return true only when a registration is present, and otherwise
     * fall through to the final false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String registerId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(registerId);
            }
            return true;
        } else if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null) {
                // Asks the /generate/pdf service to build a PDF for this registration's id,
                // identified as a ProductRegistration entity.
                Bundle bundle = new Bundle();
                bundle.putString("entityId", String.valueOf(productRegistration.getId()));
                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("serviceUrl", "/generate/pdf");
                PdfDownloadAsyncTask downloadAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                downloadAsyncTask.execute();
            }
            return true;
        } else if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        } else if (item.getItemId() == R.id.registration_register) {
            registerRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_stolen) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_reopen) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }

        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String registerId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(registerId);
            }
            return true;
        }
        return false;
    }

    /**
     * Reselects the stored type, posts a fresh customer lookup and clears the error labels before
     * validating. The lookup runs asynchronously, so saveData receives the registration as it is
     * now, and the lookup's merge reaches the customer afterwards.
     */
    private void saveRegistrationForm() {
        setCustomerTypeSpinnerSelection();
        getCustomerDetailsUsingCustCode();
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        }
    }

    /**
     * Submit clears the error labels and validates, without the customer lookup that save
     * performs.
     */
    private void submitRegistrationForm() {
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        }
    }

    /**
     * Register follows the same steps as submit and hands the registration to registerData.
     */
    private void registerRegistrationForm() {
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        }
    }

    /**
     * Hides all seven error labels so stale errors from the previous attempt are gone before
     * validation runs.
     */
    private void clearFieldErrorMessages() {
        customerNoErrTxt.setVisibility(View.GONE);
        customerBETypeCode.setVisibility(View.GONE);
        customerBECode.setVisibility(View.GONE);
        customerAddress_address1.setVisibility(View.GONE);
        customerAddress_city.setVisibility(View.GONE);
        customerAddress_type.setVisibility(View.GONE);
        customerAddress_zip.setVisibility(View.GONE);
    }
    /**
     * Copies the registration's customer into the fields and picks the icon set. A customer with a
     * first-entry name gets all icons and the name row. With the contact layout on, a stored
     * contact shows its rows and every contact icon, a customer reference alone allows add and
     * search, and otherwise only search shows. An exception stops the copy at that point, and
     * fields already set keep their values.
     */
    public void setUpData() {
        try {
            if (productRegistration != null && productRegistration.getCustomer() != null) {
                setCustomerTypeSpinnerSelection();
                if(productRegistration.getCustomer().getId()!=null &&
                        AccessControlManager.getInstance().isFeatureIncluded(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_CUSTOMER360")) {
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
                }
                if (productRegistration.getCustomer().getTypeCode() != null && mCustomerTypeEntryCodes != null &&
                        mCustomerTypeEntryCodes.length > 0) {
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Setting the code here can start the number watcher, but the watcher sends
                // nothing while the text equals the stored code.
                if (productRegistration.getCustomer().getCode() != null) {
                    customerNo.setText(productRegistration.getCustomer().getCode());
                }
                if(productRegistration.getCustomer().getIntl() != null
                        && productRegistration.getCustomer().getIntl().size()!= 0) {
                    if (productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                        enableAllOpertaionIcons();
                        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                            layoutCustomerName.setVisibility(View.GONE);
                        } else {
                            layoutCustomerName.setVisibility(View.VISIBLE);
                        }
                        customerName.setText(productRegistration.getCustomer().getIntl().get(0).getName());
                    }
                }
                if (productRegistration.getCustomer().getBusinessEntityReference() != null) {
                    customerRef.setText(productRegistration.getCustomer().getBusinessEntityReference());
                }
                // The summary text uses the stored first address, while setDataToMainObj picks the
                // preferred one when a customer is fetched.
                if (productRegistration.getCustomer().getAddresses() != null &&
                        productRegistration.getCustomer().getAddresses().size() != 0 &&
                        productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
                    layoutCustomerAddress.setVisibility(View.VISIBLE);
                    txtCustomerAddress.setText(getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(0).getEntityAddress()));
                }
            }
            // The contact icons are decided even when the registration has no customer, and then
            // only search shows.
            if(AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
                if (productRegistration != null && productRegistration.getCustomerBEContact() != null) {
                    enableCustomerContactAddreessLayout();
                    enableAllOpertaionIconsForCustomerContact();
                } else if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {
                    enableAddSearchOpertaionIconsForCustomerContact();
                } else {
                    enableOnlySearchIconForCustomerContact();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects the stored customer's type by exact code from index 1. With no stored type, or no
     * match, the current selection is kept.
     */
    private void setCustomerTypeSpinnerSelection() {
        if (productRegistration != null && productRegistration.getCustomer() != null &&
                productRegistration.getCustomer().getTypeCode() != null && mCustomerTypeEntryCodes != null &&
                mCustomerTypeEntryCodes.length > 0) {
            for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
                    customerTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setRegistrationData() {
        try {

            if (productRegistration != null) {

                if (productRegistration.getCustomerBETypeCode() != null && mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBETypeCode().equals(mCustomerTypeEntryCodes[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }

                }

                if (productRegistration.getCustomerBESubTypeCode() != null && mCustomerSubTypeEntryCodes != null && mCustomerSubTypeEntryCodes.length > 0) {
                    for (int i = 1; i < mCustomerSubTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBESubTypeCode().equals(mCustomerSubTypeEntryCodes[i])) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }

                }

                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
                        && AccessControlManager.getInstance()
                        .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {

                    if (productRegistration.getDealerCustomerReference() != null) {
                        customerNo.setText(productRegistration.getDealerCustomerReference());
                    }
                } else {
                    if (productRegistration.getCustomerBECode() != null) {
                        customerNo.setText(productRegistration.getCustomerBECode());
                    }
                }

                if (productRegistration.getDealerCustomerReference() != null) {
                    customerRef.setText(productRegistration.getDealerCustomerReference());
                }

                if (productRegistration.getCustomerBEName() != null) {
                    customerName.setText(productRegistration.getCustomerBEName());
                }

                // Locale spinner has an empty first entry, hence the offset
                if (productRegistration.getCustomerBELocale() != null && localeList != null && localeList.length > 0) {
                    for (int i = 0; i < localeList.length; i++) {
                        if (productRegistration.getCustomerBELocale().getCountryCode().equalsIgnoreCase(localeList[i].getCountryCode())) {
                            localeSpinner.setSelection(i + 1);
                            break;
                        }
                    }
                }


                if (productRegistration.getCustomerAddress() != null) {
                    if (productRegistration.getCustomerAddress().getEmail() != null) {
                        customerEmail.setText(productRegistration.getCustomerAddress().getEmail());
                    }

                    if (productRegistration.getCustomerAddress().getType() != null && mAddressTypeEntryCodes != null && mAddressTypeEntryCodes.length > 0) {
                        for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getType().equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
                                addressTypeSpinner.setSelection(i);
                                break;
                            }
                        }

                    }

                    if (productRegistration.getCustomerAddress().getAddress1() != null) {
                        customerAddressLine1.setText(productRegistration.getCustomerAddress().getAddress1());
                    }

                    if (productRegistration.getCustomerAddress().getAddress2() != null) {
                        customerAddressLine2.setText(productRegistration.getCustomerAddress().getAddress2());
                    }

                    if (productRegistration.getCustomerAddress().getAddress3() != null) {
                        customerAddressLine3.setText(productRegistration.getCustomerAddress().getAddress3());
                    }

                    if (productRegistration.getCustomerAddress().getCity() != null) {
                        customerCity.setText(productRegistration.getCustomerAddress().getCity());
                    }

                    if (productRegistration.getCustomerAddress().getZip() != null) {
                        customerZipCode.setText(productRegistration.getCustomerAddress().getZip());
                    }

                    if (productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getCountry() != null && productRegistration.getCustomerAddress().getCountry().getCode3() != null
                            && countryCodes != null && countryCodes.length > 0) {
                        for (int i = 1; i < countryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getCountry().getCode3().equals(countryCodes[i])) {
                                countrySpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    if (productRegistration.getCustomerAddress().getState() != null && productRegistration.getCustomerAddress().getState().getCode() != null
                            && stateCodes != null && stateCodes.length > 0) {
                        for (int i = 1; i < stateCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getState().getCode().equals(stateCodes[i])) {
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    if(productRegistration.getCustomerAddress().getAddressPhones() != null && productRegistration.getCustomerAddress().getAddressPhones().size() >0){
                        if(productRegistration.getCustomerAddress().getAddressPhones().get(0) != null) {
                            if(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue() != null) {
                                registration_edt_phoneNumer.setText(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue());
                            }
                            if(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneType() != null && phoneTypeCatalogEntryCacheses != null
                                    && phoneTypeCatalogEntryCacheses.size() >0){
                                for(int i= 0; i<phoneTypeCatalogEntryCacheses.size(); i++){
                                    if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() !=null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneType())){
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            if(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneExt() != null) {
                                reg_phone_ext_value.setText(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneExt());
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
     * Acts only in edit or new-form mode, and only for status Registered or Pending, ignoring
     * case. Other statuses, or no status, keep the fields as they are.
     */
    private void checkForEditMode(View view) {

        if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

            // The registration is read again from ProductRegistrationDetails into a local that
            // shadows the field with the same name.
            if (productRegistration != null && productRegistration.getStatusCode() != null) {

                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {

                    handleFieldsInRegisteredMode(view);
                } else {
                    if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {

                        handleFieldsInPendingMode(view);

                    }
                }

            }
        }

    }


    /**
     * Locks every entry field of a pending registration. Fields are disabled and greyed, dropdown
     * and search icons become INVISIBLE so rows keep their spacing, and all number-row icons are
     * hidden. The subtype spinner is not changed.
     */
    private void handleFieldsInPendingMode(View view) {

        btnSaveForm.setVisibility(View.GONE);

        // The save button was just hidden. It returns only when the status-specific save right
        // allows this status, and it stays hidden when no status is known.
        String statusCode = null;
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            statusCode = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (statusCode != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", statusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);
        editAddressIcon.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);


        customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);
        disableAllOpertaionIcons();


    }

    /**
     * Without REGISTRATION_EDIT_REGISTERED everything is locked. With it, a dealer session
     * (matched by session type or business entity type) locks everything, and reopens the
     * reference when the dealer's own code equals the product serial's responsible code. A company
     * session always gets the reference reopened, and any other session type stays unlocked.
     */
    private void handleFieldsInRegisteredMode(View view) {
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {
            // For a dealer, a missing serial, responsible code or session code skips both
            // branches, so the fields stay unlocked.
            if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) || (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
                if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getResponsibleBECode() != null) {
                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                        if (userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {

                            FieldsInRegisteredStatus();
                            customerRef.setEnabled(true);
                            customerRefSearch.setVisibility(View.VISIBLE);

                        } else {

                            FieldsInRegisteredStatus();
                        }
                    }


                }
            } else if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("company")) || (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {

                // Companies can always change the reference on a registered record; the other
                // fields stay locked.
                FieldsInRegisteredStatus();
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);

            }

        } else {

            // Without the edit right, the registered record is read-only, reference included.
            FieldsInRegisteredStatus();

        }
    }

    private void setPhoneTypeSpinnerValues() {
        try{
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogitem;
            catalogitem = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", RegistrationSpecs.getInstance().getActivityInstance());
            if( catalogitem!=null && catalogitem.size()!=0 ) {
                phoneTypeCatalogEntryCacheses.addAll(catalogitem.get(0).getCatalogEntryCaches());
            }


            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(RegistrationSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Disables and greys every customer field, including the subtype spinner. Dropdown and search
     * icons become INVISIBLE so the layout keeps its spacing. The address and contact icons are
     * not touched.
     */
    private void FieldsInRegisteredStatus() {


        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerSubTypeSpinner.setEnabled(false);
        customerSubTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);


        customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);


        // Hints are removed last, after the fields are locked, through the host activity.
        disableEditTextHint();
    }


    /**
     * With the dealer-disable right and feature, only the reference field and its search are
     * re-enabled after FieldsInRegisteredStatus locked them, and the text keeps the disabled
     * colour. All three inner branches apply the same three settings.
     */
    private void enableOnlyCustomerNumforDealer() {

        if (AccessControlManager.getInstance()
                .isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE", null)
                && AccessControlManager.getInstance()
                .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")) {

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                if (productRegistration.getInvoiceBETypeCode() != null && !productRegistration.getInvoiceBETypeCode().isEmpty()) {

                    customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                } else {
                    customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                }
            } else {
                customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }


        }

    }



    /**
     * The brand manager looks up the properties by class name. Without them a blank instance is
     * used, so every branding check finds null values and skips.
     */
    private void initBrandPropertiesObject() {

        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    }

    /**
     * This method applies various styling
     * (icons, colours and text sizes) to the screen's views.
     */
    public void applyBranding(View view) {
        // Each property is applied only when it is non-null and non-empty, so unset branding keeps
        // the layout's defaults. Colours go through Color.parseColor, which accepts forms such as
        // #RRGGBB and throws IllegalArgumentException otherwise. Sizes go through Float.parseFloat
        // and setTextSize(float), which uses scaled pixels.
        if (mzRegistrationBrandProps != null) {
            if ((mzRegistrationBrandProps.getLeftArrowFontImg() != null) && (!mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if ((mzRegistrationBrandProps.getArrowFontImgColor() != null) && (!mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getArrowFontImgSize() != null) && (!mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if ((mzRegistrationBrandProps.getRightArrowFontImg() != null) && (!mzRegistrationBrandProps.getRightArrowFontImg().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if ((mzRegistrationBrandProps.getArrowFontImgColor() != null) && (!mzRegistrationBrandProps.getArrowFontImgColor().equals(""))) {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getArrowFontImgSize() != null) && (!mzRegistrationBrandProps.getArrowFontImgSize().equals(""))) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if ((mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null) && (!mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals(""))) {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null) && (!mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))) {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }
            // Labels are looked up by id in the fragment view each time, because they are not kept
            // as fields.
            TextView mandatoryFieldTxt = view.findViewById(R.id.registration_txt_mandatory_field);
            if ((mzRegistrationBrandProps.getMandatoryFieldTextColor() != null) && (!mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))) {
                mandatoryFieldTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if ((mzRegistrationBrandProps.getMandatoryFieldTextSize() != null) && (!mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))) {
                mandatoryFieldTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }
            TextView customerInfoTxt = view.findViewById(R.id.registration_txt_customer_info);
            if ((mzRegistrationBrandProps.getCustomerInfoTextColor() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))) {
                customerInfoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
            }
            if ((mzRegistrationBrandProps.getCustomerInfoTextSize() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))) {
                customerInfoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
            }

            TextView customerTypeTxt = view.findViewById(R.id.registration_text_customer_type);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            // Every dropdown icon on the screen gets the same glyph, colour and size, so one brand
            // property styles them all.
            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView customerSubTypeTxt = view.findViewById(R.id.registration_text_customer_subtype);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerSubTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerSubTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerSubTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerSubTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerSubTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView customerNoTxt = view.findViewById(R.id.registration_txt_customer_no);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerNoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerNoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerNo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if ((mzRegistrationBrandProps.getSearchFontImgName() != null) && (!mzRegistrationBrandProps.getSearchFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerNoSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerNoSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerNoSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView customerRefNoTxt = view.findViewById(R.id.registration_txt_customer_ref_no);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerRefNoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerRefNoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerRef.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if ((mzRegistrationBrandProps.getSearchFontImgName() != null) && (!mzRegistrationBrandProps.getSearchFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(customerRefSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                customerRefSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                customerRefSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView emailTxt = view.findViewById(R.id.registration_txt_email);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                emailTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                emailTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerEmail.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView customerNameTxt = view.findViewById(R.id.registration_txt_customer_name);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                customerNameTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                customerNameTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView localeTxt = view.findViewById(R.id.registration_text_locale);


            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                localeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                localeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(localeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                localeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                localeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView addressInfoTxt = view.findViewById(R.id.registration_txt_address_info);
            if ((mzRegistrationBrandProps.getCustomerInfoTextColor() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))) {
                addressInfoTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
            }
            if ((mzRegistrationBrandProps.getCustomerInfoTextSize() != null) && (!mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))) {
                addressInfoTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
            }
            TextView addressTypeTxt = view.findViewById(R.id.registration_text_address_type);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressTypeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressTypeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(addressTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView addressLine1Txt = view.findViewById(R.id.registration_txt_address_line1);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine1Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine1Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView addressLine2Txt = view.findViewById(R.id.registration_txt_address_line2);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine2Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine2Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView addressLine3Txt = view.findViewById(R.id.registration_txt_address_line3);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                addressLine3Txt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                addressLine3Txt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerAddressLine3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView cityTxt = view.findViewById(R.id.registration_txt_city);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                cityTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                cityTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerCity.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView zipCodeTxt = view.findViewById(R.id.registration_txt_zip_code);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                zipCodeTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                zipCodeTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                customerZipCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView countryTxt = view.findViewById(R.id.registration_text_country);

            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                countryTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                countryTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(countrySpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                countrySpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                countrySpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            TextView stateProvisionTxt = view.findViewById(R.id.registration_txt_state_provision);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                stateProvisionTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                stateProvisionTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(stateSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }

            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                stateSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                stateSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            // All four page dots share the dot glyph and size. Only dot 2 takes the highlight
            // colour, and the others take the normal dot colour.
            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null) && (!mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))) {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if ((mzRegistrationBrandProps.getDotsFontImage() != null) && (!mzRegistrationBrandProps.getDotsFontImage().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }

            if ((mzRegistrationBrandProps.getDotsFontImageColor() != null) && (!mzRegistrationBrandProps.getDotsFontImageColor().equals(""))) {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if ((mzRegistrationBrandProps.getDotsFontImageSize() != null) && (!mzRegistrationBrandProps.getDotsFontImageSize().equals(""))) {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            // The save button's text colour and size come from the registration button properties.
            // CXBranding then sets its button colour even when no registration branding exists.
            if ((mzRegistrationBrandProps.getRegButtonTextColor() != null) && (!mzRegistrationBrandProps.getRegButtonTextColor().equals(""))) {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }

            if ((mzRegistrationBrandProps.getRegButtonTextSize() != null) && (!mzRegistrationBrandProps.getRegButtonTextSize().equals(""))) {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }

            TextView phoneNumberTxt = view.findViewById(R.id.registration_txt_phoneNumer);
            if ((mzRegistrationBrandProps.getNewInfoLabelTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))) {
                phoneNumberTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelTextSize() != null) && (!mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))) {
                phoneNumberTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if ((mzRegistrationBrandProps.getDropdownFontImgName() != null) && (!mzRegistrationBrandProps.getDropdownFontImgName().equals(""))) {
                RegistrationBrandingHelper.changeBrandIcon(phoneTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if ((mzRegistrationBrandProps.getFontImgColor() != null) && (!mzRegistrationBrandProps.getFontImgColor().equals(""))) {
                phoneTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if ((mzRegistrationBrandProps.getFontImgSize() != null) && (!mzRegistrationBrandProps.getFontImgSize().equals(""))) {
                phoneTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            if ((mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null) && (!mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))) {
                reg_phone_ext_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
        }
        /*
            Change save button color
         */
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),btnSaveForm);
    }

    /**
     * Replaces each label with its localized display value when one exists, and a missing
     * translation leaves the layout's text. The header text is always set from getLocaleString
     * with the customer label codes.
     */
    public void displayLocaleLabels(View view) {

        TextView txt_customer_info = view.findViewById(R.id.registration_txt_customer_info);
        TextView txt_customer_type = view.findViewById(R.id.registration_text_customer_type);
        TextView txt_customer_no = view.findViewById(R.id.registration_txt_customer_no);
        TextView txt_customer_ref_no = view.findViewById(R.id.registration_txt_customer_ref_no);
        TextView txt_customer_email = view.findViewById(R.id.registration_txt_email);
        TextView txt_customer_name = view.findViewById(R.id.registration_txt_customer_name);
        TextView txt_customer_locale = view.findViewById(R.id.registration_text_locale);
        TextView txt_address_info = view.findViewById(R.id.registration_txt_address_info);
        TextView txt_address_type = view.findViewById(R.id.registration_text_address_type);
        TextView txt_address_line1 = view.findViewById(R.id.registration_txt_address_line1);
        TextView txt_address_line2 = view.findViewById(R.id.registration_txt_address_line2);
        TextView txt_address_line3 = view.findViewById(R.id.registration_txt_address_line3);
        TextView txt_city = view.findViewById(R.id.registration_txt_city);
        TextView txt_zip_code = view.findViewById(R.id.registration_txt_zip_code);
        TextView txt_country = view.findViewById(R.id.registration_text_country);
        TextView txt_state_province = view.findViewById(R.id.registration_txt_state_provision);
        TextView txt_phoneNumer = view.findViewById(R.id.registration_txt_phoneNumer);


        // The save button label is localized the same way as the field labels.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }

        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs.getInstance().getMainActivityInstance().getResources()
                        .getString(R.string.REGISTRATION_LABEL_CUSTOMER),
                RegistrationSpecs.getInstance().getMainActivityInstance().getResources()
                        .getString(R.string.reg_section_label_customer)));

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)) != null){
            txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null){
            txt_customer_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null){
            txt_customer_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null){
            txt_customer_ref_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null){
            txt_customer_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null){
            txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null){
            txt_customer_locale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)) != null){
            txt_address_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null){
            txt_address_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)) != null){
            txt_address_line1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null){
            txt_address_line2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null){
            txt_address_line3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null){
            txt_city.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null){
            txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null){
            txt_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null){
            txt_state_province.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null){
            txt_phoneNumer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }
    }

    /**
     * Clears the customer from the screen and the registration. The type goes back to the empty
     * entry, the texts are blanked, and the name block, address block and edit and remove icons
     * are hidden. The registration's customer becomes a fresh active entity with promoted and
     * service-provider flags "N", so any id, code, name and addresses are dropped.
     */
    public void removeCustomerAddress() {
        customerTypeSpinner.setSelection(0);
        customerName.setText("");
        customerNo.setText("");
        customerRef.setText("");
        txtCustomerAddress.setText("");

        layoutCustomerName.setVisibility(View.GONE);
        layoutCustomerAddress.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);

        // Checks the registration for null. The UI reset above runs even when no
        // registration is attached yet.
        if (productRegistration != null) {
            BusinessEntity customer = new BusinessEntity();
            customer.setIsActive("Y");

            BusinessEntityAttribute attribute = new BusinessEntityAttribute();
            attribute.setIsPromoted("N");
            attribute.setIsServiceProvider("N");

            customer.setBeAttribute(attribute);
            productRegistration.setCustomer(customer);
        }

        // The icon set is narrowed afterwards only by the type-hidden and contact-layout features;
        // otherwise the add icon keeps its current visibility.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE")){
            enableOnlySearchIcon();
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
            enableOnlySearchIconForCustomerContact();
        }
    }

    /**
     * Hides the number-row icons when the status is known and not Pending. It hides the reference
     * icons when that feature is on. With the default-add-icon config and save allowed,
     * enableAddSearchOpertaionIcons brings the add icon back. A registration without a status
     * keeps its number-row icons as they were.
     */
    private void enableOnlySearchIcon() {

        if(productRegistration != null && productRegistration.getStatusCode() != null && !productRegistration.getStatusCode().equalsIgnoreCase("Pending") ) {
            removeAddressIcon.setVisibility(View.GONE);
            editAddressIcon.setVisibility(View.GONE);
            addAddressIcon.setVisibility(View.GONE);
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_removeAddressIcon.setVisibility(View.GONE);
            ref_editAddressIcon.setVisibility(View.GONE);
            ref_addAddressIcon.setVisibility(View.GONE);
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            if(isSaveAllowed()) {
                enableAddSearchOpertaionIcons();
            }
        }

    }

    /**
     * Hides the three number-row icons and the number search together; used only for pending
     * registrations.
     */
    private void disableAllOpertaionIcons() {

        removeAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
        addAddressIcon.setVisibility(View.GONE);
        customerNoSearch.setVisibility(View.GONE);
    }

    /**
     * Visibility is settled by successive overrides, so the last applicable rule wins. Example:
     * status Registered, default-add-icon config on and save not allowed. The three icons are
     * shown, then the add icon is hidden again. REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR hides both
     * edit icons last, whatever came before. For Pending or no status, the number-row icons keep
     * their previous visibility.
     */
    private void enableAllOpertaionIcons() {

        if(productRegistration != null && productRegistration.getStatusCode() != null && !productRegistration.getStatusCode().equalsIgnoreCase("Pending") ) {
        removeAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.VISIBLE);
        addAddressIcon.setVisibility(View.VISIBLE);
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            addAddressIcon.setVisibility(View.GONE);
            if (isSaveAllowed()) {
                addAddressIcon.setVisibility(View.VISIBLE);
            }
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_removeAddressIcon.setVisibility(View.VISIBLE);
            ref_editAddressIcon.setVisibility(View.VISIBLE);
            ref_addAddressIcon.setVisibility(View.VISIBLE);
        }

        // The add-disable feature always hides the reference add icon. The number-row add icon
        // stays visible only when the default-add-icon config is on and saving is allowed.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR")){
            ref_addAddressIcon.setVisibility(View.GONE);

            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
                addAddressIcon.setVisibility(View.GONE);
                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR")){
            editAddressIcon.setVisibility(View.GONE);
            ref_editAddressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows add and hides edit and remove. The add icon is withdrawn when the default-add-icon
     * config is on and saving is not allowed.
     */
    private void enableAddSearchOpertaionIcons() {
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            if (!isSaveAllowed()) {
                addAddressIcon.setVisibility(View.GONE);
            }
        }

        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_addAddressIcon.setVisibility(View.VISIBLE);
            ref_editAddressIcon.setVisibility(View.GONE);
            ref_removeAddressIcon.setVisibility(View.GONE);
        }

        // REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR hides both add icons. Only the number-row one comes
        // back, and only when the default-add-icon config is on and saving is allowed.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR")){

            addAddressIcon.setVisibility(View.GONE);
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {

                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                }
            }
            ref_addAddressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the contact block and one row for each non-null contact field, each value prefixed
     * with " : ". Rows for null fields keep their previous visibility and text, so callers reset
     * them separately when a contact is removed.
     */
    private void enableCustomerContactAddreessLayout(){
        if(productRegistration.getCustomerBEContact() != null){
            ll_custmr_contact_details.setVisibility(View.VISIBLE);
            EntityContact customerBEContact = productRegistration.getCustomerBEContact();

            if(customerBEContact.getEmail() != null) {
                ll_custmr_contact_email.setVisibility(View.VISIBLE);
                custmr_contact_EmailValue.setText(" : "+customerBEContact.getEmail());
            }
            if(customerBEContact.getFirstName() != null) {
                ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                custmr_contact_FirstNameValue.setText(" : "+customerBEContact.getFirstName());
            }
            if(customerBEContact.getLastName() != null) {
                ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                custmr_contact_LastNameValue.setText(" : "+customerBEContact.getLastName());
            }
            if(customerBEContact.getPhone() != null) {
                ll_custmr_contact_phone.setVisibility(View.VISIBLE);

                // The extension is placed before the number with a hyphen. Example: extension "12"
                // and phone "555" display " : 12-555".
                String phoneExt = "";
                if(customerBEContact.getPhoneExt() != null){
                    phoneExt = customerBEContact.getPhoneExt()+"-";
                }
                custmr_contact_PhoneValue.setText(" : "+phoneExt+customerBEContact.getPhone());
            }
        }
    }
    /**
     * Moves the right-edge anchor from the search icon to the add icon, then shows add and hides
     * edit and remove. With REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT it falls back to search only.
     */
    private void enableAddSearchOpertaionIconsForCustomerContact(){

        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams addIconParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
        searchIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_add.setVisibility(View.VISIBLE);
        custmr_contact_edit.setVisibility(View.GONE);
        custmr_contact_remove.setVisibility(View.GONE);
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT")){
            enableOnlySearchIconForCustomerContact();
        }

    }

    /**
     * Anchors the remove icon to the right edge and frees search and add, then shows remove, add
     * and edit. The add and edit icons are hidden again under their contact-disable features.
     */
    private void enableAllOpertaionIconsForCustomerContact(){

        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams addIconParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
        RelativeLayout.LayoutParams removeIconParams = (RelativeLayout.LayoutParams) custmr_contact_remove.getLayoutParams();
        removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_remove.setVisibility(View.VISIBLE);
        custmr_contact_add.setVisibility(View.VISIBLE);
        custmr_contact_edit.setVisibility(View.VISIBLE);
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT")){
            custmr_contact_add.setVisibility(View.GONE);
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT")){
            removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            custmr_contact_edit.setVisibility(View.GONE);
        }

    }

    /**
     * Anchors the search icon to the right edge and hides the other three contact icons.
     * Right-edge rules that other helpers put on the add or remove icons are not removed here.
     */
    private void enableOnlySearchIconForCustomerContact(){

        RelativeLayout.LayoutParams searchIconParams1 = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        searchIconParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_remove.setVisibility(View.GONE);
        custmr_contact_add.setVisibility(View.GONE);
        custmr_contact_edit.setVisibility(View.GONE);

    }

    /**
     * Replaces the stored contact with an empty EntityContact rather than null, clears the four
     * value texts and hides the details block. Nothing happens when no contact is stored.
     */
    public void removeCustomerContactAddress(){
        if (productRegistration != null && productRegistration.getCustomerBEContact() != null) {
            EntityContact customerBEContact = new EntityContact();
            productRegistration.setCustomerBEContact(customerBEContact);

            // The icon set falls back to add and search when the customer still has a reference,
            // and to search only otherwise.
            if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {
                enableAddSearchOpertaionIconsForCustomerContact();
            } else {
                enableOnlySearchIconForCustomerContact();
            }

            custmr_contact_EmailValue.setText("");
            custmr_contact_FirstNameValue.setText("");
            custmr_contact_LastNameValue.setText("");
            custmr_contact_PhoneValue.setText("");

            ll_custmr_contact_details.setVisibility(View.GONE);

        }

    }

    /**
     * Searches the contacts of the stored customer on the BusinessEntityContactsLookup entity. The
     * typed contact text is sent with CONTAINS, and the customer's type code and code with IN. The
     * picked contact returns under request 1028.
     */
    private void searchBusinessEntityContactsLookup(){

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

            // Set search text
            SearchRequestAttribute searchRequestAttributeSearchText = new SearchRequestAttribute();
            searchRequestAttributeSearchText.setName("search_text");
            searchRequestAttributeSearchText.setValue(et_custmr_contact_number.getText().toString());
            searchRequestAttributeSearchText.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttributeSearchText);

            // Set master_BeTypeCode
            SearchRequestAttribute searchRequestAttributeMasterEntityTypeCode = new SearchRequestAttribute();
            searchRequestAttributeMasterEntityTypeCode.setName("master_BeTypeCode");
            // A registration without a customer throws here. The catch swallows it, and no lookup
            // opens.
            searchRequestAttributeMasterEntityTypeCode.setValue(productRegistration.getCustomer().getTypeCode());
            searchRequestAttributeMasterEntityTypeCode.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeMasterEntityTypeCode);


            // Set master_BeCode
            SearchRequestAttribute searchRequestAttributeMasterEntityCode = new SearchRequestAttribute();
            searchRequestAttributeMasterEntityCode.setName("master_BeCode");
            searchRequestAttributeMasterEntityCode.setValue(productRegistration.getCustomer().getCode());
            searchRequestAttributeMasterEntityCode.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttributeMasterEntityCode);

            // Add search attributes to search request
            searchRequest.setAttributes(searchRequestAttributes);

            // Set entity name
            searchRequest.setEntityName("BusinessEntityContactsLookup");

            // Set sub_container_id
            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());

            // Create Lookup Search Result Display Activity Intent
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            // Create Bundle object
            Bundle bundle = new Bundle();

            // Add parameters to bundle
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "registration.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest)); // Serialize the object into json
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), "reg_business_entity_contact_lookup.json"));
            bundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            bundle.putString("sb_name", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.title_activity_registration));

            // Attach bundle to Intent
            intent.putExtras(bundle);

            // Start activity for result. Once search is complete and return to newly created activity, we need the result as well
            startActivityForResult(intent, 1028);

        } catch (Exception exception) {
            exception.printStackTrace();
        } // end catch
        return;
    } // end searchBusinessEntityContactsLookup

    
    private void handleCustomerNoFailure(String errMsg) {
    } // end handleCustomerNoFailure
}
