/*
 * Drives the additional-information step of the support request editor. onCreateView reads the
 * shared service entity from SupportProductDetails and binds the views. It then builds the catalog
 * spinners and wires the toggles and date pickers. Last, it decides visibility and editability
 * from feature flags, access rights, entity category and status. User edits live in the views and
 * in "Y"/"N" string fields until assignValuesToGlobalReference copies them into the entity, and
 * every save, submit, pause and allowance request runs that copy first. Lookup screens answer
 * through onActivityResult, with request code 1029 for service bulletins and 1027 for accessories,
 * and server round trips replace the entity through SupportActionHandler and then re-read it from
 * SupportProductDetails.
 */
package com.selvimex.support.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;
import java.util.ArrayList;
import java.util.HashMap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import android.view.MenuItem;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.dateformat.DateFormatManager;
import java.text.DateFormat;
import java.util.Calendar;
import com.selvimex.domain.common.EntityExtension;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.datepicker.DateChooserListener;
import com.selvimex.androidutils.datepicker.DateChooserManager;
import com.selvimex.androidutils.lookupsearch.LookupSearchResult;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

/**
 * Screen for the additional-info part of a support claim. It shows or hides fields from screen
 * data and feature flags, fills the claim-type spinner from the catalog, and saves or submits the
 * held service entity.
 */
@SuppressWarnings("ALL")
public class SupportNewAdditionalInfoFragment extends Fragment {

    private final String YES = "Y";
    private final String NO = "N";

    /**
     * These are the same texts that setDefaultValueForNewDefectivePartClaimType compares against
     * as literals, so a change of catalog entry code has to reach both places for the default
     * product origin to still be chosen.
     */
    private final String CLAIM_TYPE_NEW_DEFECTIVE_PART = "New Defective Parts";
    private final String PRODUCT_ORIGIN_NEW_DEFECTIVE_SERVICE_PARTS = "New Defective Service Parts";


    /**
     * Starts as an empty properties object so applyBranding can call its getters safely.
     * initBrandPropertiesObject swaps in the brand manager's object, or a new empty one when the
     * manager returns null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    /**
     * Asset file name. getServiceBulletinData loads the file's content with
     * getJsonFromLoaddedAssets and passes that text, not the name, to the lookup screen under
     * json_name.
     */
    public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON = "support_service_bulletin_lookup.json";


    /**
     * Shipping-method entries in spinner order, including whatever addEmptyValues adds; filled
     * only on the client-feature path and null otherwise. setData maps the stored extn01Value to a
     * position here, and assignValuesToGlobalReference maps the selected position back to a code.
     */
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches = null;
    /**
     * Form-of-payment entries in spinner order, built the same way as shippingMethodEntryCaches
     * and used the same way for extn15Code.
     */
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches = null;

    /**
     * searchAccessoriesLookup passes the same file name as a literal, so renaming the asset means
     * changing both places.
     */
    private final static String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "sprt_lookup_add_info_accessorieslookup.json";

    private String isCleaning = NO;
    /**
     * Toggle state kept as "Y"/"N" strings beside the toggle views. Each click handler flips the
     * string and the view's text and colour together, and setData sets both from the entity.
     * assignValuesToGlobalReference writes the strings into the entity by category: extn07Value,
     * extn10Value and extn12Value for dealer warranty claims, and extn14Code and product
     * extn11Value for RMA service work orders.
     */
    private String isLabourOnlyClaim = NO, isProofAttached = NO, isAccessoriesIncluded = NO, isInvoiceAttached = NO, isAllowanceClaim = NO;

    /**
     * Read when the claim-type and product-origin adapters are built.
     * setDropDownCatalogNonEditableColor must set them first, which onCreateView does before
     * creating either adapter. The adapter receives the boolean by value, so changing the field
     * afterwards has no effect on an existing adapter.
     */
    private boolean isNonEditableForClaimTypeSpinner = false;
    private boolean isNonEditableCatalogForProductOrigin = false;


    /**
     * Section dropdown bound in setUpSectionHeader. Clicks on the header text open it through
     * performClick.
     */
    private ActionBarSpinner tv_spinner;


    /**
     * Row containers that displayFieldsBasedOnFeaturesandConditions, the claim-type listener and
     * showFieldsBasedOnScreenData show or hide as whole blocks.
     */
    private LinearLayout ll_dtrcvd_frm_custmr, ll_warranty_exception, ll_warranty_exception_reason, ll_service_center,
            ll_prv_repair_date, ll_dt_return_cstmr;
    private LinearLayout ll_service_bulletin, ll_dtrepaired, llCreatedDate, llUpdatedDate, ll_npi, ll_npidate,
            ll_extension_extn04Code, ll_serviceRequests_0_product_0_extension_extn06Code,
            ll_serviceRequests_0_product_0_extension_extn09Code, ll_repairable_flag, ll_proof_attached, ll_product_origin;
    private LinearLayout ll_claimtype, ll_cleaning, ll_labour_only_claim, ll_allowance_claim, ll_accessories_included,
            ll_performence_invoice_attached, ll_shipping_method, ll_tracking_number, ll_form_of_payment;
    private LinearLayout ll_accessories_list, ll_add_accesery_parts_operation, ll_base_save_layout, ll_save_submit;
    private LinearLayout ll_service_bulletin_description;

    /**
     * Input fields read back by assignValuesToGlobalReference. Their text is the only copy of the
     * user's edits until that method runs.
     */
    private EditText receivedDateEditTxt, descEditTxt, warrantyExceptionEditTxt, warrantyExcReasonEditTxt, serviceBulletinEditTxt,
            repairedDateEditTxt, prevRepairDateEditTxt, returnedDateEditTxt;
    private EditText et_npi_value, et_npidate_value, et_product_0_extension_extn06Code_value,
            et_product_0_extension_extn09Code_value, et_repairable_flag_value, et_service_center_value, et_extension_extn04Code_value, et_tracking_number_value;
    TextView tv_performence_invoice_attachedfield, tv_performence_invoice_attachedValue;
    TextView tv_accessories_list_edit, tv_accessories_list_add, tv_accessories_included_toggle, tv_accessories_listfield, tv_accessories_includedfield;
    TextView tv_npifield, tv_npidatefield, tv_extension_extn04Code_field, tv_product_0_extension_extn06Code_field,
            tv_product_0_extension_extn09Code_field;


    /**
     * Clear buttons. EditTextClearWatcher attaches the four date ones in initializeViews, and
     * service_bulletin_et_close_btn runs clearServiceBulletinValues.
     */
    private TextView desc_et_close_btn, received_date_et_close_btn, warranty_exception_et_close_btn, warranty_exc__reason_et_close_bt, service_bulletin_et_close_btn,
            repaired_date_et_close_btn, prev_repair_date_et_close_btn, returned_date_et_close_btn;
    TextView service_center_et_close_btn;

    /**
     * Maps a field key to the result of its client-side check, taken from SupportActionHandler in
     * onCreateView. A true value hides the field's message; a false or null value shows it; an
     * absent key leaves the message view untouched.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Message views for single fields. validateMap reaches some of them by server field path, and
     * displayClientSideValidationMessages reaches others directly.
     */
    private TextView claimTypeValidation, performence_invoice_attachedValidation, allowance_claim_validation,
            productOriginValidation, serviceBulletinValidation, accessories_includedValidation, form_of_paymentValidation,
            receivedDateValidation, repairedDateValidation, prevrepairdateValidation, accessories_listValidation,
            returned_dateValidation, shipping_methodValidation, proofAttachedValidation,
            service_centerValidation, tracking_numberValidation,labourOnly_validation;

    /**
     * Each spinner's position indexes straight into its matching catalog list.
     */
    private Spinner claimTypeSpinner, form_of_paymentSpinner, productOriginSpinner, shipping_methodSpinner;
    /**
     * Claim-type entries in spinner order. Spinner positions index straight into this list, so it
     * must only be replaced together with the adapter.
     */
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    /**
     * Product-origin entries in spinner order. setDefaultValueForNewDefectivePartClaimType also
     * searches this list for the default origin.
     */
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    /**
     * Entries from the ProformaInvoiceCountry catalog, with no empty entry added. The list serves
     * only as a lookup set for the requester's code3 country code.
     */
    ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;

    /**
     * Client feature flag, read once in onCreateView. When true, the date pickers, catalogs and
     * accessories controls are wired, the section header uses the "problem" keys, and setData and
     * assignValuesToGlobalReference copy the category-specific fields. When false, those parts are
     * skipped.
     */
    boolean isTRIMBLE_Client = false;

    /**
     * Panel showing the chosen accessories. The accessories toggle, setData and setAccessoriesList
     * switch it against the lookup row.
     */
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView tv_selected_accessaries_values;

    /**
     * Section metadata from SupportHelper. sectionHeader supplies the title, screen number and
     * left/right screen codes for this section; actionBarInfo supplies the parent's summary items
     * for the dropdown and the action-bar title.
     */
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    /**
     * Shared entity held by SupportProductDetails. The field is re-read after each server call and
     * may be replaced by getSkeletonOfServiceEntity in assignValuesToGlobalReference, so code
     * after those calls must use the field rather than a local copy taken earlier.
     */
    private ServiceEntity serviceEntity;
    /**
     * Text colour for locked catalog entries. It stays 0 unless setDropDownCatalogNonEditableColor
     * sets it, which happens only when the two locking flags above turn true.
     */
    int nonEditableColorCode;
    /**
     * Maps a server field path to the view that shows that field's error. onCreateView hands it to
     * SupportActionHandler for displayServerSideValidations.
     */
    HashMap<String, TextView> validateMap;

    TextView service_centerTxt;
    TextView labourOnlyClaimTxt;
    TextView claimTypeTxt;
    TextView dateReceivedFromCustomerTxt;
    TextView updatedDateTxt;
    TextView updatedDateValue;
    TextView tracking_numberTxt;
    TextView warrantyExcReasonTxt;
    TextView form_of_paymentSpinnerIcon;
    TextView form_of_paymentTxt;
    TextView rightArrowIcon;
    TextView leftArrowIcon;
    TextView descTxt;
    TextView referenceTxt;
    TextView referenceValue;
    TextView mandatoryFieldTxt;
    TextView createdDaeTxt;
    TextView createdDateValue;
    TextView proofAttachedTxt;
    TextView proofAttachedValue;
    TextView allowance_claim_Txt;
    TextView allowance_claim_value;
    TextView cleaningTxt;
    TextView cleaningValue;
    TextView serviceBulletinSearchIcon;
    TextView shipping_methodTxt;
    TextView warrantyExceptionTxt;
    TextView labourOnlyClaimValue;
    TextView returnedDateIcon;
    TextView productOriginSpinnerIcon;
    TextView receivedDateIcon;
    TextView tracking_number_et_close_btn;
    TextView repairedDateIcon;
    TextView serviceBulletinTxt;
    TextView productOriginTxt;
    TextView prevRepairDateIcon;
    TextView txt_remove_custmerid_icon;
    TextView additionalInfoHeader;
    Button btnSubmit;
    TextView returnedDateTxt;
    TextView repairedDateTxt;

    TextView claimTypeSpinnerIcon;
    TextView shipping_methodSpinnerIcon;
    TextView prevRepairDateTxt;
    Button btnSave;
    TextView tv_cc_home_section_name;
    SupportHelper supportHelper;

    TextView tv_repairable_flag;

	/**
	 * Builds the screen in a fixed order: entity and views first, then section objects, the
	 * locked-colour flags, catalogs and listeners, then visibility, data, branding, labels and
	 * locking. Later steps override earlier ones. So checkForEditMode can disable fields that
	 * setData just filled, and showFieldsBasedOnScreenData has the last word on the created and
	 * updated date rows.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {

        // Inflates without attaching; the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.support_new_additional_info, vg, false);

        // The entity must already be loaded into SupportProductDetails. initializeViews reads it
        // through isDateEditTextClearable, so this line has to come first.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        initializeViews(view);

        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        // Uses the handler's map in place of the fresh one. displayClientSideValidationMessages
        // reads it on resume and after a failed save or submit.
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();

        // Every branch on the client flag further down depends on this value being set before it
        // runs.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // Needed for onOptionsItemSelected to receive the save, submit, copy, delete and create
        // menu actions.
        setHasOptionsMenu(true);

        supportHelper = new SupportHelper();
        // The section keys differ by client: "problem" with the feature, "request" without. The
        // second call passes null to get the parent's summary, which drives the action-bar title
        // and the dropdown.
        if (isTRIMBLE_Client) {
            sectionHeader = supportHelper.getSectionHeaderObject("problem", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
        } else {
            sectionHeader = supportHelper.getSectionHeaderObject("request", "additional_information");
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        }
        // setUpActionBar reads actionBarInfo and sectionHeader, so it runs after they are built.
        // setDropDownCatalogNonEditableColor must run before the catalog adapters are created
        // below, because the adapters copy its flags and colour when they are constructed.
        setUpActionBar();
        setDropDownCatalogNonEditableColor();


        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With header-object navigation, the previous screen comes from sectionHeader's
                // left screen code. Otherwise the servicer info fragment is shown directly in the
                // main container.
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
                // Mirrors the left arrow: it uses the right screen code, or the comment fragment
                // when header-object navigation is off.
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


        if (isTRIMBLE_Client) {
            // Loads the country list before displayFieldsBasedOnFeaturesandConditions, which
            // checks the requester's country against it to decide whether the invoice row shows.
            processProformainvoicecountryCatalogEntryCaches();

            // The field and the icon call the same picker method. nonEditableReceivedDateField
            // disables the field, so it stops delivering clicks, and it hides the icon; that is
            // how a locked date stops opening the picker.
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

            // Same field-and-icon pattern for the repair date, stored as repairDate on request 0.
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

            // Same pattern for the date returned to the customer, stored as extn03Date on request
            // 0's extension.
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

            // Same pattern for the previous repair date, stored as extn04Date. Its row shows only
            // while the claim type is "Previous Repair".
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

            // Product origin is loaded before claim type because the claim-type selection listener
            // searches productOriginCatalogEntryCaches to preselect an origin.
            prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches();


            // Also stores the starting position in the spinner's tag, which the selection listener
            // compares against.
            setClaimTypeSpinnerValues();

            /***************************[ Service Bulletin ]**************************************/

            serviceBulletinSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bulletin lookup; the chosen row comes back through
                    // onActivityResult with request code 1029.
                    getServiceBulletinData();
                }
            });

            tv_accessories_included_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning the toggle off hides both the lookup row and the selected-values
                    // panel but leaves product 0's extension list as it is. Turning it on lets
                    // enableAccessariesList choose the panel from the summary text.
                    if (isAccessoriesIncluded.equalsIgnoreCase("Y")) {
                        isAccessoriesIncluded = "N";
                        tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                        tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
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
                    // Only the flag and its look change here. The value reaches the entity as
                    // extn14Code on the next assignValuesToGlobalReference.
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
                    // Add and edit both open the multi-select lookup. setAccessoriesList appends
                    // the returned items to the existing list rather than replacing it.
                    searchAccessoriesLookup();
                }
            });
            tv_accessories_list_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchAccessoriesLookup();
                }
            });

            txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops every selected accessory by giving product 0 a new empty extension
                    // list, and swaps the panel back to the add controls. Request 0 is read
                    // without a check; only the product list and product 0 are guarded.
                    rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                    ll_add_accesery_parts_operation.setVisibility(View.VISIBLE);

                    if (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList() != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtensionList(new ArrayList<>());

                    }
                }
            });

            // Both catalogs must be in place before setData, which selects the entity's stored
            // shipping and payment codes in these spinners.
            setShippingMethodSpinnerValues();
            setFormOfPaymentSpinnerValues();
        }

        labourOnlyClaimValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wired for every client, unlike the toggles inside the block above. The flag
                // reaches the entity as extn07Value only for dealer warranty claims.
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
                // Written as extn10Value for dealer warranty claims. Its row shows only while the
                // claim type is "Previous Repair".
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
                // Switching off removes the first "Clean & Cal" other charge and recalculates
                // amounts. Switching on asks the server for allowance charges; the reply replaces
                // the entity and redraws the view.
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
        // Registers the server-side message views so displayServerSideValidations, called from
        // onResume, can reach them.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // setUpSectionHeader binds additionalInfoHeader, which applyBranding and
        // displayLocaleLabels then style and relabel, so it must stay ahead of both.
        setUpSectionHeader(view);

        // Chooses which save bar shows and attaches the save and submit listeners.
        handleSaveSubmitLayout();

        // Visibility is decided before the data is loaded. setData may still show or hide the
        // accessories panels afterwards, and checkForEditMode then locks fields for the status.
        displayFieldsBasedOnFeaturesandConditions();
        setData();

        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        checkForEditMode(view);

        // setData and setClaimTypeSpinnerValues store each programmatic selection in the spinner's
        // tag, so the callback for that position returns before touching product origin. Without
        // the client feature the catalog list is null and the callback does nothing.
        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int postion, long arg3) {
                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1) {
                    String spinnerCode = claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    // Only the "Previous Repair" claim type shows the previous repair date and
                    // proof rows. This check runs on every callback, including the first one for
                    // the loaded value.
                    if (spinnerCode.equals("Previous Repair")) {
                        ll_prv_repair_date.setVisibility(View.VISIBLE);
                        ll_proof_attached.setVisibility(View.VISIBLE);
                    } else {
                        ll_prv_repair_date.setVisibility(View.GONE);
                        ll_proof_attached.setVisibility(View.GONE);
                    }
                    // The tag holds the last position handled. An equal position means the
                    // selection came from loading, so product origin is kept. A different position
                    // is a user choice: it may set the default origin and then becomes the new
                    // tag. Example: the spinner loads at 3 with tag 3, the user picks 2, the
                    // default is applied and the tag becomes 2.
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

        claimTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner icons only forward the tap, so hiding an icon while disabling its
                // spinner blocks both ways of opening the dropdown.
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
        service_bulletin_et_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the bulletin and description views and nulls both codes on the entity.
                clearServiceBulletinValues();
            }
        });

        // Runs last, so the created and updated date rows follow the screen data even after
        // checkForEditMode.
        showFieldsBasedOnScreenData();

        return view;
    }

    /**
     * When screen data exists, both date rows are hidden first and then shown only for
     * UPDATED_DATE or CREATED_DATE entries under SB_Support.Screen_AdditionalInfo; a listed field
     * that isFieldEditable rejects for the entity's status and code is greyed and disabled.
     * Without screen data, the rows keep their layout visibility. org.json's getString and
     * getJSONArray throw when a key is missing, so a missing SB_Support or Screen_AdditionalInfo
     * ends in the catch with both rows still hidden.
     */
    private void showFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                llCreatedDate.setVisibility(View.GONE);
                llUpdatedDate.setVisibility(View.GONE);
                JSONObject mainObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (mainObj.optString("SB_Support") != null) {
                    JSONObject subObj = new JSONObject(mainObj.getString("SB_Support"));
                    if (subObj.getJSONArray("Screen_AdditionalInfo") != null) {
                        JSONArray JSON_ARRAY = subObj.getJSONArray("Screen_AdditionalInfo");
                        if (JSON_ARRAY != null) {
                            for (int i = 0; i < JSON_ARRAY.length(); i++) {
                                JSONObject jsonobject1 = JSON_ARRAY.getJSONObject(i);
                                if (jsonobject1 != null && jsonobject1.get("labelCode") != null) {
                                    switch (jsonobject1.get("labelCode").toString()) {
                                        case "UPDATED_DATE":
                                            llUpdatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonobject1, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                updatedDateValue.setEnabled(false);
                                            }
                                            break;
                                        case "CREATED_DATE":
                                            llCreatedDate.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                    jsonobject1, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                                                        R.color.support_new_field_title_color));
                                                createdDateValue.setEnabled(false);
                                            }
                                            break;

                                    }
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
	 * initializeViews used the same feature flag to pick btnSave from btnSave2 or btnSave, so the
	 * listener below lands on the button inside whichever bar is shown here.
	 */
	private void handleSaveSubmitLayout() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT");
        // The save order is: copy view values into the entity, run the handler's client-side
        // checks, then mark the saved fragment for refresh and save. A failed check shows the
        // messages and sends nothing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }

            }
        });

        // Same order as save, ending in submitData instead of saveData.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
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
    }

	/**
	 * Removes only the first other charge whose type equals "Clean & Cal" ignoring case, then
	 * starts a recalculation. The loop stops right after the removal, because continuing a
	 * for-each over a list just modified would throw ConcurrentModificationException. No match
	 * means no removal and no server call.
	 */
	private void removeCleanAndCalFromOtherCharges() {
        ServiceEntityRequestOther otherObj = null;
        if (serviceEntity != null) {
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0) {
                    for (ServiceEntityRequestOther requestOtherObj : serviceEntity.getServiceRequests().get(0).getOtherCharges()) {
                        if (requestOtherObj != null && requestOtherObj.getChargeType() != null) {
                            if (requestOtherObj.getChargeType().equalsIgnoreCase("Clean & Cal")) {
                                otherObj = requestOtherObj;
                                serviceEntity.getServiceRequests().get(0).getOtherCharges().remove(otherObj);
                                refreshOtherAmounts();
                                break;
                            }
                        }
                    }


                }
            }
        }
    }

	/**
	 * Asks the server to recalculate amounts for the current entity. On SUCCESS the returned items
	 * are serialised with Gson and handed to the handler, which rebuilds the shared entity; the
	 * field is then re-read from SupportProductDetails. The views are not redrawn here. Any other
	 * status goes to handleFailureData.
	 */
	private void refreshOtherAmounts() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResult) {
                try {
                    if (serviceResult != null && serviceResult.getMeta() != null && serviceResult.getMeta().getStatus() != null
                            && serviceResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (serviceResult.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = (gson.toJson(serviceResult.getItems()));
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(serviceResult.getMeta());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int pogress) {

            }
        };
        // The listener runs when the call completes, so the entity field changes after this method
        // has already returned.
        new SupportHelper().doCalculateAmountsServiceCall(asyncTaskListener);

    }

	/**
	 * Acts only when the chosen claim type's code equals "New Defective Parts" ignoring case: it
	 * then selects the first product origin whose code is "New Defective Service Parts". Example:
	 * claim codes ["Previous Repair", "New Defective Parts"] at position 1, with origin codes
	 * ["Stock", "New Defective Service Parts"], selects origin 1. Any other claim type, or no
	 * matching origin, leaves the origin untouched.
	 */
	private void setDefaultValueForNewDefectivePartClaimType(int position) {
        if (claimTypeCatalogEntryCaches.get(position) != null && claimTypeCatalogEntryCaches.get(position).getEntryCode() != null
                && claimTypeCatalogEntryCaches.get(position).getEntryCode().equalsIgnoreCase("New Defective Parts")) {
            if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > 0) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && productOriginCatalogEntryCaches.get(i).getEntryCode() != null) {
                        if (productOriginCatalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase("New Defective Service Parts")) {
                            productOriginSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

	/**
	 * Fills the claim-type spinner from the first TClaimType catalog item plus whatever
	 * addEmptyValues adds, starting at the catalog default. It then compares the entity's request
	 * type, ignoring case, against entries from index 1 up and selects the first match; entry 0 is
	 * not compared. Each selection is also written to the tag, so the listener sees it as already
	 * handled. An exception is printed and leaves the spinner as far as it got.
	 */
	private void setClaimTypeSpinnerValues() {
        try {
            claimTypeCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("TClaimType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0)
                claimTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());

            claimTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(claimTypeCatalogEntryCaches);
            CatalogAdapter adapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(),
                    claimTypeCatalogEntryCaches, isNonEditableForClaimTypeSpinner, nonEditableColorCode);
            claimTypeSpinner.setAdapter(adapter);
            int defaultServiceTypePosition = CatalogUtils.getInstance().getDefaultCatalogPosition(claimTypeCatalogEntryCaches);
            claimTypeSpinner.setTag(defaultServiceTypePosition);
            claimTypeSpinner.setSelection(defaultServiceTypePosition);

            if (serviceEntity != null) {
                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                    for (int i = 1; i < claimTypeCatalogEntryCaches.size(); i++) {
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                claimTypeSpinner.setTag(i);
                                claimTypeSpinner.setSelection(i);
                                break;
                            }


                        }

                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Non-empty summary text means accessories are already chosen, so the selected panel shows
	 * instead of the lookup row.
	 */
	private void enableAccessariesList() {
        if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() && tv_selected_accessaries_values.getText().length() > 0) {
            ll_accessories_list.setVisibility(View.GONE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        } else {
            ll_accessories_list.setVisibility(View.VISIBLE);
            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
        }
    }

	/**
	 * Copies the current view values into the entity before the call so the server works on them.
	 * On SUCCESS the returned entity replaces the shared one, setData redraws the view, and
	 * refreshOtherAmounts starts a second call to recalculate. Failures go to handleFailureData.
	 */
	private void retrieveAllowanceChargesInfo() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse serviceResult) {
                try {
                    if (serviceResult != null && serviceResult.getMeta() != null && serviceResult.getMeta().getStatus() != null
                            && serviceResult.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (serviceResult.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = (gson.toJson(serviceResult.getItems()));
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                            refreshOtherAmounts();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(serviceResult.getMeta());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int pogress) {

            }
        };
        assignValuesToGlobalReference();
        supportHelper.getAllowanceChargesInfo(asyncTaskListener);
    }

    /**
     * Shows rows by the client's category, and submit starts hidden. For an RMA service work
     * order, the claim rows hide; admin access shows the repairable flag, NPI, NPI date and
     * product extn06/extn09 rows; form of payment and extn04Code show only after Draft, New and
     * Additional Info Required. A dealer warranty claim shows allowance, plus warranty exception
     * rows with admin access. For every client, save and submit visibility then follow access
     * rights for the status.
     */
    private void displayFieldsBasedOnFeaturesandConditions() {
        if(isTRIMBLE_Client){
            btnSubmit.setVisibility(View.GONE);
            if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                switch (serviceEntity.getEntityCategory()) {
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "ServiceWorkOrder":
                                // Both spellings of the sub-category are treated alike here, as in
                                // setData, assignValuesToGlobalReference and
                                // handleFieldsBasedOnStatus.
                                case "Service Work Order":
                                    ll_dtrcvd_frm_custmr.setVisibility(View.GONE);
                                    ll_dtrepaired.setVisibility(View.GONE);
                                    ll_dt_return_cstmr.setVisibility(View.GONE);
                                    ll_claimtype.setVisibility(View.GONE);
                                    ll_cleaning.setVisibility(View.GONE);
                                    ll_labour_only_claim.setVisibility(View.GONE);
                                    ll_prv_repair_date.setVisibility(View.GONE);
                                    ll_proof_attached.setVisibility(View.GONE);
                                    ll_product_origin.setVisibility(View.GONE);
                                    ll_warranty_exception.setVisibility(View.GONE);
                                    ll_warranty_exception_reason.setVisibility(View.GONE);
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)) {
                                        ll_repairable_flag.setVisibility(View.VISIBLE);
                                        ll_npi.setVisibility(View.VISIBLE);
                                        ll_npidate.setVisibility(View.VISIBLE);
                                        ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
                                        ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_repairable_flag.setVisibility(View.GONE);
                                        ll_npi.setVisibility(View.GONE);
                                        ll_npidate.setVisibility(View.GONE);
                                        ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
                                        ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
                                    }
                                    // With the accessories-included feature, the toggle row shows
                                    // and the toggle controls the list row. Without it, the lookup
                                    // row shows directly.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                        ll_accessories_included.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_accessories_list.setVisibility(View.VISIBLE);
                                    }
                                    // Shows the invoice row when the requester's code3 matches any
                                    // catalog entry code ignoring case; for example, code3 "DEU"
                                    // matches an entry "deu". No match, or a missing address part,
                                    // leaves the row as the layout set it.
                                    if(proformainvoicecountryCatalogEntryCaches!=null && proformainvoicecountryCatalogEntryCaches.size()>0 &&
                                            serviceEntity!=null  && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getAddress()!=null && serviceEntity.getRequester().getAddress().getCountry()!=null && serviceEntity.getRequester().getAddress().getCountry().getCode3()!=null){
                                        for(CatalogEntryCaches pCountry:proformainvoicecountryCatalogEntryCaches){
                                            if(pCountry!=null && serviceEntity.getRequester().getAddress().getCountry().getCode3().equalsIgnoreCase(pCountry.getEntryCode())){
                                                ll_performence_invoice_attached.setVisibility(View.VISIBLE);
                                                break;
                                            }

                                        }
                                    }

                                    ll_shipping_method.setVisibility(View.VISIBLE);
                                    ll_tracking_number.setVisibility(View.VISIBLE);
                                    ll_service_center.setVisibility(View.VISIBLE);
                                    // Until the entity leaves Draft, New or Additional Info
                                    // Required, form of payment and extn04Code stay hidden.
                                    if (serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")||
                                            serviceEntity.getEntityStatus().equalsIgnoreCase("New")||serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                        ll_form_of_payment.setVisibility(View.GONE);
                                        ll_extension_extn04Code.setVisibility(View.GONE);
                                    } else {
                                        ll_form_of_payment.setVisibility(View.VISIBLE);
                                        ll_extension_extn04Code.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                        break;
                    case "DealerWarrantyClaimRequest":
                        ll_allowance_claim.setVisibility(View.VISIBLE);
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)) {
                            ll_warranty_exception.setVisibility(View.VISIBLE);
                            ll_warranty_exception_reason.setVisibility(View.VISIBLE);
                        } else {
                            ll_warranty_exception.setVisibility(View.GONE);
                            ll_warranty_exception_reason.setVisibility(View.GONE);
                        }
                        // Locks the claim type when product 0 has no serial number (null or empty)
                        // and its type, ignoring case, is one of the four service part or tool
                        // types listed. Example: serial "" with type "service tool" locks it;
                        // serial "SN1" keeps it editable.
                        if (serviceEntity != null && serviceEntity.getServiceRequests() !=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {

                            if (((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null) || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().isEmpty())) && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType() != null && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part and Accesory") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool and Accesory")))) {
                               nonEditableClaimTypeField();
                            }
                        }
                        break;
                }
            }
        }
        if (serviceEntity != null&& serviceEntity.getEntityStatus()!=null) {
            // Save needs SUPPORT_SAVE access for the current status and no lock held by another
            // user.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
                    && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                // With the client feature, submit shows only for an RMA service work order whose
                // status is not Draft, and every other category or sub-category hides it. Without
                // the feature, access alone decides.
                if(isTRIMBLE_Client){
                    if(this.serviceEntity!=null && this.serviceEntity.getEntityCategory()!=null){
                        switch (this.serviceEntity.getEntityCategory()){
                            case "RMA" :
                                if(this.serviceEntity.getEntitySubCategory()!=null){
                                    switch(this.serviceEntity.getEntitySubCategory()){
                                        case "Service Work Order":
                                        case "ServiceWorkOrder":
                                            if(this.serviceEntity!=null && this.serviceEntity.getEntityStatus()!=null) {
                                                if (!this.serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    btnSubmit.setVisibility(View.VISIBLE);
                                                } else btnSubmit.setVisibility(View.GONE);
                                                break;
                                            }  else btnSubmit.setVisibility(View.GONE);
                                        default:
                                            btnSubmit.setVisibility(View.GONE);
                                            break;
                                    }
                                }else btnSubmit.setVisibility(View.GONE);
                                break;
                            default:
                                btnSubmit.setVisibility(View.GONE);
                                break;
                        }
                    }else btnSubmit.setVisibility(View.GONE);
                }else{
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            }else btnSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * For each known key present in the map, a true value hides the field's message and a false or
     * null value shows the localized one. The previous repair date message shows only while the
     * selected claim type is "Previous Repair", so a failed check for that hidden row stays
     * hidden. Absent keys leave their message views as they were.
     */
    private void displayClientSideValidationMessages(){

        if(clientsidevalidateMap!=null && clientsidevalidateMap.size()>0){
            if (clientsidevalidateMap.containsKey("repairDate")) {
                if ((clientsidevalidateMap.get("repairDate") != null) && (clientsidevalidateMap.get("repairDate"))) {
                    repairedDateValidation.setVisibility(View.GONE);
                } else {
                    repairedDateValidation.setVisibility(View.VISIBLE);
                    repairedDateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE, R.string.SUPPORT_LOCAL_REPAIRED_DATE));
                }
            }
            if (clientsidevalidateMap.containsKey("requestType")) {
                if ((clientsidevalidateMap.get("requestType") != null) && (clientsidevalidateMap.get("requestType"))) {
                    claimTypeValidation.setVisibility(View.GONE);
                } else {
                    claimTypeValidation.setVisibility(View.VISIBLE);
                    claimTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE, R.string.SUPPORT_LOCAL_REQUEST_TYPE));
                }
            }
            if (clientsidevalidateMap.containsKey("serviceRequests_0_product_0_extension_extn08Code")) {
                if ((clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code") != null) && (clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code"))) {
                    productOriginValidation.setVisibility(View.GONE);
                } else {
                    productOriginValidation.setVisibility(View.VISIBLE);
                    productOriginValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_EXTN_08, R.string.SUPPORT_LOCAL_EXTN_08));
                }
            }
            if (clientsidevalidateMap.containsKey("extension11Value")) {
                if ((clientsidevalidateMap.get("extension11Value") != null) && (clientsidevalidateMap.get("extension11Value"))) {
                    accessories_includedValidation.setVisibility(View.GONE);
                } else {
                    accessories_includedValidation.setVisibility(View.VISIBLE);
                    // Uses the localized message when the message lookup finds one; otherwise the
                    // plain resource text is shown.
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)) != null) {
                        accessories_includedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
                    } else {
                        accessories_includedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE));
                    }
                }
            }
            if (clientsidevalidateMap.containsKey("extension10Value")) {
                if ((clientsidevalidateMap.get("extension10Value") != null) && (clientsidevalidateMap.get("extension10Value"))) {
                    proofAttachedValidation.setVisibility(View.GONE);
                } else {
                    proofAttachedValidation.setVisibility(View.VISIBLE);
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)) != null) {
                        proofAttachedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
                    } else {
                        proofAttachedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE));
                    }
                }
            }
            if (clientsidevalidateMap.containsKey("extension04date")) {
                if ((clientsidevalidateMap.get("extension04date") != null) && (clientsidevalidateMap.get("extension04date"))) {
                    prevrepairdateValidation.setVisibility(View.GONE);
                } else {
                    if(claimTypeCatalogEntryCaches!=null && claimTypeCatalogEntryCaches.size()>-1){
                        // Reads the entry at the spinner's current position, so the catalog list
                        // must still match the adapter.
                        if (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")){
                            prevrepairdateValidation.setVisibility(View.VISIBLE);
                            prevrepairdateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                    R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE, R.string.SUPPORT_LOCAL_EXTN_04DATE));
                        }else{
                            prevrepairdateValidation.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

	// Looks each view up by id, applies the icon typeface and attaches the date clear buttons.
    private void initializeViews(View view)
    {
        leftArrowIcon=(TextView)view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon=(TextView)view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        referenceValue=(TextView) view.findViewById(R.id.referenceValue);
        createdDateValue =(TextView) view.findViewById(R.id.createdDaeValue);
        updatedDateValue=(TextView) view.findViewById(R.id.updatedDateValue);
        // Same flag as handleSaveSubmitLayout, so btnSave is the button inside the bar that will
        // be visible.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
            btnSave = (Button)view.findViewById(R.id.btnSave2);
        }else{
            btnSave = (Button)view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        mandatoryFieldTxt=(TextView) view.findViewById(R.id.mandatoryFieldTxt);
        referenceTxt=(TextView) view.findViewById(R.id.referenceTxt);
        createdDaeTxt=(TextView) view.findViewById(R.id.createdDaeTxt);
        updatedDateTxt=(TextView) view.findViewById(R.id.updatedDateTxt);
        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
        cleaningValue = (TextView) view.findViewById(R.id.cleaningValue);
        cleaningValue.setTypeface(SupportSpecs.getInstance().typeFace);

        labourOnlyClaimValue = (TextView) view.findViewById(R.id.labourOnlyClaimValue);
        labourOnlyClaimValue.setTypeface(SupportSpecs.getInstance().typeFace);

        proofAttachedValue = (TextView) view.findViewById(R.id.proofAttachedValue);
        proofAttachedValue.setTypeface(SupportSpecs.getInstance().typeFace);

        receivedDateEditTxt = (EditText)view.findViewById(R.id.receivedDateEditTxt);
        repairedDateEditTxt = (EditText)view.findViewById(R.id.repairedDateEditTxt);
        returnedDateEditTxt = (EditText)view.findViewById(R.id.returnedDateEditTxt);
        prevRepairDateEditTxt = (EditText)view.findViewById(R.id.prevRepairDateEditTxt);
        serviceBulletinEditTxt = (EditText)view.findViewById(R.id.serviceBulletinEditTxt);
        descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
        warrantyExceptionTxt = (TextView) view.findViewById(R.id.warrantyExceptionTxt);
        warrantyExcReasonTxt = (TextView) view.findViewById(R.id.warrantyExcReasonTxt);
        warrantyExceptionEditTxt = (EditText) view.findViewById(R.id.warrantyExceptionEditTxt);
        warrantyExcReasonEditTxt = (EditText) view.findViewById(R.id.warrantyExcReasonEditTxt);

        dateReceivedFromCustomerTxt=(TextView) view.findViewById(R.id.dateReceivedFromCustomerTxt);
        repairedDateTxt=(TextView) view.findViewById(R.id.repairedDateTxt);
        returnedDateTxt=(TextView) view.findViewById(R.id.returnedDateTxt);
        claimTypeTxt=(TextView) view.findViewById(R.id.claimTypeTxt);
        cleaningTxt=(TextView) view.findViewById(R.id.cleaningTxt);
        labourOnlyClaimTxt=(TextView) view.findViewById(R.id.labourOnlyClaimTxt);
        prevRepairDateTxt=(TextView) view.findViewById(R.id.prevRepairDateTxt);
        proofAttachedTxt=(TextView) view.findViewById(R.id.proofAttachedTxt);
        productOriginTxt=(TextView) view.findViewById(R.id.productOriginTxt);
        serviceBulletinTxt=(TextView) view.findViewById(R.id.serviceBulletinTxt);
        descTxt=(TextView) view.findViewById(R.id.descTxt);
        allowance_claim_Txt=(TextView) view.findViewById(R.id.allowance_claim_Txt);
        allowance_claim_value = (TextView) view.findViewById(R.id.allowance_claim_value);
        allowance_claim_value.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_product_0_extension_extn06Code_field=(TextView)view.findViewById(R.id.tv_product_0_extension_extn06Code_field);
        tv_product_0_extension_extn09Code_field=(TextView)view.findViewById(R.id.tv_product_0_extension_extn09Code_field);
        tv_extension_extn04Code_field=(TextView)view.findViewById(R.id.tv_extension_extn04Code_field);


        //Icons
        received_date_et_close_btn = (TextView) view.findViewById(R.id.received_date_et_close_btn);
        repaired_date_et_close_btn = (TextView) view.findViewById(R.id.repaired_date_et_close_btn);
        returned_date_et_close_btn = (TextView) view.findViewById(R.id.returned_date_et_close_btn);
        prev_repair_date_et_close_btn = (TextView) view.findViewById(R.id.prev_repair_date_et_close_btn);

        service_bulletin_et_close_btn = (TextView) view.findViewById(R.id.service_bulletin_et_close_btn);
        service_bulletin_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        desc_et_close_btn = (TextView) view.findViewById(R.id.desc_et_close_btn);
        warranty_exception_et_close_btn = (TextView) view.findViewById(R.id.warranty_exception_et_close_btn);
        warranty_exc__reason_et_close_bt = (TextView) view.findViewById(R.id.warranty_exc_reason_et_close_btn);

        claimTypeSpinner = (Spinner)view.findViewById(R.id.claimTypeSpinner);


        receivedDateIcon = (TextView) view.findViewById(R.id.receivedDateIcon);
        receivedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        repairedDateIcon = (TextView) view.findViewById(R.id.repairedDateIcon);
        repairedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        returnedDateIcon = (TextView) view.findViewById(R.id.returnedDateIcon);
        returnedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        claimTypeSpinnerIcon = (TextView) view.findViewById(R.id.claimTypeSpinnerIcon);
        claimTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        prevRepairDateIcon = (TextView) view.findViewById(R.id.prevRepairDateIcon);
        prevRepairDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        serviceBulletinSearchIcon = (TextView) view.findViewById(R.id.serviceBulletinSearchIcon);
        serviceBulletinSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        //Icon End

        ll_dtrcvd_frm_custmr = (LinearLayout)view.findViewById(R.id.ll_dtrcvd_frm_custmr);
        ll_dtrepaired = (LinearLayout)view.findViewById(R.id.ll_dtrepaired);
        ll_dt_return_cstmr = (LinearLayout)view.findViewById(R.id.ll_dt_return_cstmr);
        ll_claimtype = (LinearLayout)view.findViewById(R.id.ll_claimtype);
        ll_cleaning = (LinearLayout)view.findViewById(R.id.ll_cleaning);
        ll_labour_only_claim = (LinearLayout)view.findViewById(R.id.ll_labour_only_claim);
        ll_service_bulletin = (LinearLayout) view.findViewById(R.id.ll_service_bulletin);
        ll_service_bulletin_description = (LinearLayout) view.findViewById(R.id.ll_service_bulletin_description);

        ll_repairable_flag = (LinearLayout)view.findViewById(R.id.ll_repairable_flag);
        ll_npi = (LinearLayout) view.findViewById(R.id.ll_npi);
        ll_npidate = (LinearLayout) view.findViewById(R.id.ll_npidate);

        ll_accessories_included = (LinearLayout) view.findViewById(R.id.ll_accessories_included);
        ll_accessories_list = (LinearLayout) view.findViewById(R.id.ll_accessories_list);
        ll_add_accesery_parts_operation = (LinearLayout) view.findViewById(R.id.ll_add_accesery_parts_operation);
        ll_performence_invoice_attached = (LinearLayout) view.findViewById(R.id.ll_performence_invoice_attached);

        ll_shipping_method = (LinearLayout) view.findViewById(R.id.ll_shipping_method);
        ll_tracking_number = (LinearLayout) view.findViewById(R.id.ll_tracking_number);
        ll_service_center = (LinearLayout) view.findViewById(R.id.ll_service_center);
        ll_form_of_payment = (LinearLayout) view.findViewById(R.id.ll_form_of_payment);

        ll_allowance_claim = (LinearLayout) view.findViewById(R.id.ll_allowance_claim);

        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        llCreatedDate = (LinearLayout)view.findViewById(R.id.llCreatedDate);
        llUpdatedDate = (LinearLayout)view.findViewById(R.id.llUpdatedDate);

        ll_base_save_layout = (LinearLayout)view.findViewById(R.id.ll_base_save_layout);

        ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn06Code);

        ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn09Code);
        ll_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_extension_extn04Code);

        rl_add_accesery_parts_seleccted_value = (RelativeLayout) view.findViewById(R.id.rl_add_accesery_parts_seleccted_value);

        tv_repairable_flag=(TextView) view.findViewById(R.id.tv_repairable_flag);
        tv_npifield=(TextView) view.findViewById(R.id.tv_npifield);
        tv_npidatefield=(TextView) view.findViewById(R.id.tv_npidatefield);

        tv_accessories_includedfield=(TextView) view.findViewById(R.id.tv_accessories_includedfield);

        tv_accessories_listfield=(TextView) view.findViewById(R.id.tv_accessories_listfield);

        tv_performence_invoice_attachedfield=(TextView) view.findViewById(R.id.tv_performence_invoice_attachedfield);

        shipping_methodTxt = (TextView) view.findViewById(R.id.shipping_methodTxt);
        tracking_numberTxt = (TextView) view.findViewById(R.id.tracking_numberTxt);
        service_centerTxt = (TextView) view.findViewById(R.id.service_centerTxt);
        form_of_paymentTxt = (TextView) view.findViewById(R.id.form_of_paymentTxt);

        tv_accessories_included_toggle = (TextView) view.findViewById(R.id.tv_accessories_included_toggle);

        tv_accessories_included_toggle.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_accessories_list_add = (TextView) view.findViewById(R.id.tv_accessories_list_add);
        tv_accessories_list_add.setTypeface(SupportSpecs.getInstance().typeFace);


        txt_remove_custmerid_icon=(TextView) view.findViewById(R.id.txt_remove_custmerid_icon);
        txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_accessories_list_edit = (TextView) view.findViewById(R.id.tv_accessories_list_edit);
        tv_accessories_list_edit.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_selected_accessaries_values=(TextView) view.findViewById(R.id.tv_selected_accessaries_values);

        tv_performence_invoice_attachedValue=(TextView)view.findViewById(R.id.tv_performence_invoice_attachedValue);
        tv_performence_invoice_attachedValue.setTypeface(SupportSpecs.getInstance().typeFace);


        shipping_methodSpinnerIcon =(TextView) view.findViewById(R.id.shipping_methodSpinnerIcon);
        shipping_methodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        form_of_paymentSpinnerIcon = (TextView) view.findViewById(R.id.form_of_paymentSpinnerIcon);
        form_of_paymentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);




        service_center_et_close_btn = (TextView) view.findViewById(R.id.service_center_et_close_btn);
        service_center_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        tracking_number_et_close_btn = (TextView) view.findViewById(R.id.tracking_number_et_close_btn);
        tracking_number_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);

        performence_invoice_attachedValidation = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
        accessories_includedValidation = (TextView) view.findViewById(R.id.accessories_includedValidation);
        accessories_listValidation = (TextView) view.findViewById(R.id.accessories_listValidation);


        shipping_methodValidation = (TextView) view.findViewById(R.id.shipping_methodValidation);
        tracking_numberValidation = (TextView) view.findViewById(R.id.tracking_numberValidation);
        service_centerValidation = (TextView) view.findViewById(R.id.service_centerValidation);
        form_of_paymentValidation = (TextView) view.findViewById(R.id.form_of_paymentValidation);


        et_repairable_flag_value = (EditText)view.findViewById(R.id.et_repairable_flag_value);
        et_npi_value = (EditText)view.findViewById(R.id.et_npi_value);
        et_npidate_value = (EditText)view.findViewById(R.id.et_npidate_value);

        et_tracking_number_value = (EditText)view.findViewById(R.id.et_tracking_number_value);
        et_service_center_value = (EditText)view.findViewById(R.id.et_service_center_value);
        et_product_0_extension_extn06Code_value = (EditText)view.findViewById(R.id.et_product_0_extension_extn06Code_value);
        et_product_0_extension_extn09Code_value = (EditText)view.findViewById(R.id.et_product_0_extension_extn09Code_value);
        et_extension_extn04Code_value = (EditText)view.findViewById(R.id.et_extension_extn04Code_value);

        shipping_methodSpinner = (Spinner)view.findViewById(R.id.shipping_methodSpinner);
        form_of_paymentSpinner = (Spinner)view.findViewById(R.id.form_of_paymentSpinner);
        ll_warranty_exception = (LinearLayout)view.findViewById(R.id.ll_warranty_exception);
        ll_warranty_exception_reason = (LinearLayout)view.findViewById(R.id.ll_warranty_exception_reason);
        ll_product_origin = (LinearLayout)view.findViewById(R.id.ll_product_origin);

        ll_prv_repair_date = (LinearLayout)view.findViewById(R.id.ll_prv_repair_date);
        ll_proof_attached = (LinearLayout)view.findViewById(R.id.ll_proof_attached);

        //Spinner
        productOriginSpinner = (Spinner)view.findViewById(R.id.productOriginSpinner);
        productOriginSpinnerIcon = (TextView) view.findViewById(R.id.productOriginSpinnerIcon);

        productOriginSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);



        labourOnly_validation = (TextView) view.findViewById(R.id.labourOnly_validation);
        allowance_claim_validation = (TextView) view.findViewById(R.id.allowance_claim_validation);
        serviceBulletinValidation = (TextView) view.findViewById(R.id.serviceBulletinValidation);
        receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
        returned_dateValidation = (TextView) view.findViewById(R.id.returned_dateValidation);
        repairedDateValidation = (TextView) view.findViewById(R.id.repairedDateValidation);
        claimTypeValidation = (TextView) view.findViewById(R.id.claimTypeValidation);
        productOriginValidation = (TextView) view.findViewById(R.id.productOriginValidation);
        prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
        proofAttachedValidation = (TextView) view.findViewById(R.id.proofAttachedValidation);


        // Clear buttons for the four date fields. isDateEditTextClearable makes them clearable
        // only for Draft or Additional Info Required, and it reads serviceEntity, so the entity
        // must be loaded before initializeViews.
        EditTextClearWatcher.getInstance().clearDateWithButton(receivedDateEditTxt, received_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(repairedDateEditTxt, repaired_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(returnedDateEditTxt, returned_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(prevRepairDateEditTxt, prev_repair_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());


    }

	/**
	 * Registers this fragment as the current one and replays both client and server messages, so
	 * errors from the last save attempt reappear when the user returns to this section.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		displayClientSideValidationMessages();
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance();
		CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance()
				.getMainActivityInstance());
		// Copies edits into the entity whenever the screen is left, so another section or a later
		// save sees them.
		assignValuesToGlobalReference();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Save and submit follow the same copy, validate, send order as the buttons and return
		// true only when data was sent. A failed submit check shows no messages and falls through
		// to false.
		if (item.getItemId() == R.id.support_save) {
			//Assign values to global variables
			assignValuesToGlobalReference();
			//Start client side validations before saving entity
			if(SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}else{
				//Display the validation message
				displayClientSideValidationMessages();
				return false;
			}
		} else if (item.getItemId() == R.id.support_submit) {
			//Assign values to global variables
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			}
		} else if(item.getItemId() == R.id.support_create_so) {
			// Service order, quote and claim creation take the entity field as it stands, without
			// copying view values first.
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if(item.getItemId() == R.id.support_create_po) {
			// The parts order and parts return requests take no entity argument here.
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if(item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		} else if(item.getItemId() == R.id.support_copy) {
			// Copy mode works on a temp entity stored from SupportProductDetails just before it
			// opens.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails
					.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if(item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails
					.getInstance().getServiceEntity());
		}else if(item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails
					.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * Locks fields only in edit or submit mode. With the client feature, any status other than
	 * Draft or Additional Info Required locks them; otherwise Resolved, Pending or a lock by
	 * another user does. Example: a client entity in "Authorized" is locked, one in "Draft" is
	 * not.
	 */
	private void checkForEditMode(View view) {
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

			if(serviceEntity!=null && serviceEntity.getEntityStatus() != null) {

				if(isTRIMBLE_Client){
					if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
						handleFieldsBasedOnStatus(view);
					}
				}
				else{
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
							|| SupportActionHandler.getInstance().lockedByOtherUser) {
						handleFieldsBasedOnStatus(view);
					}
				}
			}

		}
	}

	/**
	 * Reference and the two date values are always dimmed. With the client feature every claim
	 * field is locked, and for service work orders the work-order rows are locked too. extn04Code
	 * stays editable only in Awaiting Estimate Approval; accessories, shipping and tracking stay
	 * editable in Authorized and New; form of payment stays editable in those two and in Awaiting
	 * Estimate Approval.
	 */
	private void handleFieldsBasedOnStatus(View view) {

		nonEditableReferenceField();
		nonEditableCreateDateField();
		nonEditableUpdatedDateField();
		if(isTRIMBLE_Client) {
			nonEditableReceivedDateField();
			nonEditableRepairedDateField();
			nonEditableReturnedDateField();
			nonEditableClaimTypeField();
			nonEditableCleaningField();
			nonEditableLabourOnlyClaimField();
			nonEditableAllowanceClaimField();
			nonEditableProductOriginField();
			nonEditableServiceBulletinField();
			nonEditableDescField();
			nonEditableProofAttachedField();
			nonEditablePrevRepairDateField();
			nonEditablewarrantyExceptionField();
			nonEditablewarrantyExcReasonField();

			if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") ||
					(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
							&& (serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().
							equalsIgnoreCase("ServiceWorkOrder") ||
							serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))) ) {

				nonEditableRepairableFlagField();
				nonEditableNPIField();
				nonEditableNPIDateField();
				nonEditableServiceCenterField();
				nonEditablePerformenceInvoiceField();
				nonEditableproduct_0_extension_extn06CodeField();
				nonEditableproduct_0_extension_extn09CodeField();

				if(serviceEntity!=null && serviceEntity.getEntityStatus() != null &&
						!serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")){
					nonEditableextension_extn04CodeField();
				}else{
					// Awaiting Estimate Approval is the one status in which extn04Code is left
					// open for input, both editable and focusable.
					et_extension_extn04Code_value.setEnabled(true);
					et_extension_extn04Code_value.setFocusableInTouchMode(true);
					et_extension_extn04Code_value.setFocusable(true);
				}

				// The status is non-null here because checkForEditMode checks it. Example:
				// "Authorized" or "New" keeps these fields open, while "Shipped" locks them, and
				// locks form of payment too unless the status is Awaiting Estimate Approval.
				if((serviceEntity.getEntityStatus() == null ||
						!serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized"))
						&& !serviceEntity.getEntityStatus().equalsIgnoreCase("New")) {
					nonEditbaleAccessoriesList();
					nonEditableShippingMethodField();
					nonEditableTrackingNumberField();
					if(serviceEntity.getEntityStatus() == null ||
							!serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")){
						nonEditableFormOfPaymentField();
					}
				}
			}
		}
	}

	/**
	 * Shows the selected-values panel greyed, even when no accessory is chosen, and hides add,
	 * edit and remove so the list cannot change.
	 */
	private void nonEditbaleAccessoriesList() {

		tv_selected_accessaries_values.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		txt_remove_custmerid_icon.setVisibility(View.GONE);
		tv_accessories_list_edit.setVisibility(View.GONE);
		rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);

		tv_selected_accessaries_values.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_selected_accessaries_values.setEnabled(false);
		tv_accessories_listfield.setTextColor(Utils.getInstance().
				getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

		tv_accessories_list_add.setVisibility(View.GONE);
	}

	/**
	 * Only the label colour changes and the toggle is disabled; the toggle keeps its on/off
	 * colour.
	 */
	private void nonEditablePerformenceInvoiceField() {

		tv_performence_invoice_attachedfield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_performence_invoice_attachedValue.setEnabled(false);
	}

	/**
	 * Disables the spinner and hides its icon, which is the other way to open it.
	 */
	private void nonEditableFormOfPaymentField() {
		form_of_paymentTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		form_of_paymentSpinner.setEnabled(false);
		form_of_paymentSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Clearing the hint keeps an empty locked field from showing an input prompt.
	 */
	private void nonEditableServiceCenterField() {
		service_centerTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_service_center_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_service_center_value.setEnabled(false);
		et_service_center_value.setHint("");
	}

	/**
	 * Same treatment as the service center: greyed, disabled, no hint.
	 */
	private void nonEditableTrackingNumberField() {
		tracking_numberTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_tracking_number_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_tracking_number_value.setEnabled(false);
		et_tracking_number_value.setHint("");
	}

	private void nonEditableShippingMethodField() {
		shipping_methodTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		shipping_methodSpinner.setEnabled(false);
		shipping_methodSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Greys the label and value and clears the hint; the field's enabled state is not changed
	 * here.
	 */
	private void nonEditableNPIDateField() {
		tv_npidatefield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npidate_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npidate_value.setHint("");
	}

	/**
	 * Same colour-and-hint treatment as the NPI date, for product extn06Code.
	 */
	private void nonEditableproduct_0_extension_extn06CodeField() {
		tv_product_0_extension_extn06Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn06Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn06Code_value.setHint("");
	}

	/**
	 * Same colour-and-hint treatment for product extn09Code.
	 */
	private void nonEditableproduct_0_extension_extn09CodeField() {
		tv_product_0_extension_extn09Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn09Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_product_0_extension_extn09Code_value.setHint("");
	}

	/**
	 * Same colour-and-hint treatment for the entity-level extn04Code; handleFieldsBasedOnStatus
	 * skips it in Awaiting Estimate Approval.
	 */
	private void nonEditableextension_extn04CodeField() {
		tv_extension_extn04Code_field.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_extension_extn04Code_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_extension_extn04Code_value.setHint("");
	}

	/**
	 * Colour and hint only, for the warranty exception text.
	 */
	private void nonEditablewarrantyExceptionField() {
		warrantyExceptionTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExceptionEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExceptionEditTxt.setHint("");
	}

	/**
	 * Colour and hint only, for the warranty exception reason.
	 */
	private void nonEditablewarrantyExcReasonField() {
		warrantyExcReasonTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExcReasonEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		warrantyExcReasonEditTxt.setHint("");
	}

	/**
	 * Colour and hint only, for the NPI value.
	 */
	private void nonEditableNPIField() {
		tv_npifield.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npi_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_npi_value.setHint("");
	}

	/**
	 * Colour and hint only, for the repairable flag.
	 */
	private void nonEditableRepairableFlagField() {
		tv_repairable_flag.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_repairable_flag_value.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_repairable_flag_value.setHint("");
	}

	/**
	 * Disabling the field stops its click listener and hiding the icon removes the other way in,
	 * so the picker cannot open.
	 */
	private void nonEditablePrevRepairDateField() {
		prevRepairDateTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		prevRepairDateEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		prevRepairDateEditTxt.setEnabled(false);
		prevRepairDateIcon.setVisibility(View.GONE);
		prevRepairDateEditTxt.setHint("");
	}

	/**
	 * Disables the toggle so its click handler can no longer flip isProofAttached.
	 */
	private void nonEditableProofAttachedField() {
		proofAttachedTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		proofAttachedValue.setEnabled(false);
	}

	/**
	 * Disables and greys the description, which also receives the bulletin description from the
	 * lookup.
	 */
	private void nonEditableDescField() {
		descTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		descEditTxt.setEnabled(false);
		descEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		descEditTxt.setHint("");
	}

	/**
	 * Also hides the search and clear icons, so neither a new lookup nor
	 * clearServiceBulletinValues can change the bulletin.
	 */
	private void nonEditableServiceBulletinField() {
		serviceBulletinTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		serviceBulletinEditTxt.setEnabled(false);
		serviceBulletinEditTxt.setHint("");
		serviceBulletinEditTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		serviceBulletinSearchIcon.setVisibility(View.GONE);
		service_bulletin_et_close_btn.setVisibility(View.GONE);
		serviceBulletinEditTxt.setHint("");
	}

	/**
	 * Disables the spinner and hides its icon; the adapter may already colour entries through
	 * isNonEditableCatalogForProductOrigin.
	 */
	private void nonEditableProductOriginField() {
		productOriginTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		productOriginSpinner.setEnabled(false);
		productOriginSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Disables the toggle, so neither a removal of the "Clean & Cal" charge nor an allowance
	 * request can be triggered from it.
	 */
	private void nonEditableAllowanceClaimField() {
		allowance_claim_Txt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		allowance_claim_value.setEnabled(false);
	}

	/**
	 * Disables the labour-only toggle so isLabourOnlyClaim keeps its loaded value.
	 */
	private void nonEditableLabourOnlyClaimField() {
		labourOnlyClaimTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		labourOnlyClaimValue.setEnabled(false);
	}

	/**
	 * Greys the label and disables the cleaning value.
	 */
	private void nonEditableCleaningField() {
		cleaningTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		cleaningValue.setEnabled(false);
	}

	/**
	 * Also called by displayFieldsBasedOnFeaturesandConditions for service parts without a serial
	 * number, whatever the status.
	 */
	private void nonEditableClaimTypeField() {
		claimTypeTxt.setTextColor(Utils.getInstance()
				.getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		claimTypeSpinner.setEnabled(false);
		claimTypeSpinnerIcon.setVisibility(View.GONE);
	}

    /**
     * Disables the field, greys it and hides the picker icon so the date cannot change.
     */
    private void nonEditableReturnedDateField(){
        returnedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnedDateEditTxt.setEnabled(false);
        returnedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnedDateIcon.setVisibility(View.GONE);
        returnedDateEditTxt.setHint("");
    }

	/**
	 * Same locking as the returned date, for the repair date.
	 */
	private void nonEditableRepairedDateField(){
        repairedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        repairedDateEditTxt.setEnabled(false);
        repairedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        repairedDateIcon.setVisibility(View.GONE);
        repairedDateEditTxt.setHint("");
    }

	/**
	 * Same locking as the returned date, for the date received from the customer.
	 */
	private void nonEditableReceivedDateField(){
        dateReceivedFromCustomerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        receivedDateEditTxt.setEnabled(false);
        receivedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        receivedDateIcon.setVisibility(View.GONE);
        receivedDateEditTxt.setHint("");
    }

    /**
     * Colours only; these values are display text.
     */
    private void nonEditableUpdatedDateField(){
        updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

	/**
	 * Colours only, matching nonEditableUpdatedDateField.
	 */
	private void nonEditableCreateDateField(){
        createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

	/**
	 * Colours only for the reference label and value.
	 */
	private void nonEditableReferenceField(){
        referenceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        referenceValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Binds tv_spinner and additionalInfoHeader, which later steps use. With header-object
     * navigation, the header shows sectionHeader's title and screen number, and the dropdown lists
     * actionBarInfo's summary items or hides when there are none. Otherwise the dropdown lists the
     * handler's "request" child items. Either way, a pick goes to goToFragment with the item's
     * code.
     */
    private void setUpSectionHeader(View view){
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        additionalInfoHeader = (TextView) view.findViewById(R.id.additionalInfoHeader);

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                additionalInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });

                // The even-if-unchanged listener also fires when the current item is picked again,
                // so choosing this section again still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else{
                tv_spinner.setVisibility(View.GONE);
                // With no summary items, the drawables are cleared from the header alongside the
                // hidden dropdown.
                additionalInfoHeader.setCompoundDrawables(null,null,null,null);
            }

        }else{
            additionalInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_spinner.performClick();
                }
            });

            if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapter);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Looks the "request" list up again when an item is picked; the adapter is
                    // only set when that list exists.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

	/**
	 * Sets the host activity's action bar through static members: SupportCopyActivity in copy
	 * mode, SupportNewActivity otherwise. With header-object navigation, the title is the parent's
	 * when it has summary items and this section's otherwise, and back goes to the "summery" code.
	 * Without it, the title is the fixed request string and back opens the summary fragment.
	 */
	private void setUpActionBar(){
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String title;

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // The copy-mode branch and the new-mode branch differ only in which activity's static
            // views they drive.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }else{
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without header-object navigation, back replaces this screen with the
                        // summary fragment in the main container.
                        Fragment nextFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), nextFragment);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment nextFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), nextFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

	/**
     * Method for initializing the data to view
     */

    private void setData(){
        try{
            if(serviceEntity!=null){


                // A missing created date shows today's date in the locale format.
                // assignValuesToGlobalReference copies the text back, so an entity without one
                // gets today as its created date on the next copy.
                if(serviceEntity.getCreatedDate()!=null){
                    createdDateValue.setText(serviceEntity.getCreatedDate() );
                }else{

                    DateFormat df =  DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance());
                    String strDate = df.format(Calendar.getInstance().getTime());

                    createdDateValue.setText(strDate);

                }
                if(serviceEntity.getUpdatedDate()!=null){
                    updatedDateValue.setText(serviceEntity.getUpdatedDate());
                }

                if(serviceEntity.getIntegrationReference()!=null){
                    referenceValue.setText(serviceEntity.getIntegrationReference());
                }

                if(isTRIMBLE_Client) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getRepairDate() != null) {
                            repairedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
                        }
                        if (serviceEntity.getServiceRequests().get(0) != null) {
                            // The service center text joins the repair site name, extn04Value and
                            // the address parts, one per line, skipping missing parts. Example:
                            // name "Depot A", city "Town" and zip "123" give "Depot A\nTown\n123".
                            StringBuilder sb = new StringBuilder();
                            if (serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null) {
                                sb.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null) {
                                sb.append("\n" + serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null) {
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null && serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
                                }
                                if (serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null) {
                                    sb.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
                                }
                            }
                            et_service_center_value.setText(sb);
                        }
                        if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null) {
                                receivedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null) {
                                returnedDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null) {
                                prevRepairDateEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
                            }


                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null) {
                                serviceBulletinEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
                            }

                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null) {
                                descEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
                            }

                            // Placed after extn09Code is written to the field, so the clear icon
                            // matches the loaded bulletin.
                            enableServiceBulletinClearIcon();
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null) {
                                warrantyExceptionEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value() != null) {
                                warrantyExcReasonEditTxt.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
                            }
                            // "Y" in any case turns the toggle on and any other non-null value
                            // turns it off; a null value keeps the current state, which starts at
                            // "N".
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null) {
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase("Y")) {
                                    isLabourOnlyClaim = "Y";
                                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_on));
                                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isLabourOnlyClaim = "N";
                                    labourOnlyClaimValue.setText(getString(R.string.sb_toggle_off));
                                    labourOnlyClaimValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null) {
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase("Y")) {
                                    isProofAttached = "Y";
                                    proofAttachedValue.setText(getString(R.string.sb_toggle_on));
                                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isProofAttached = "N";
                                    proofAttachedValue.setText(getString(R.string.sb_toggle_off));
                                    proofAttachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                            // For dealer warranty claims a null extn12Value counts as off, since
                            // "Y".equalsIgnoreCase(null) is false.
                            if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                                if ("Y".equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value())) {
                                    isAllowanceClaim = "Y";
                                    allowance_claim_value.setText(getString(R.string.sb_toggle_on));
                                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                } else {
                                    isAllowanceClaim = "N";
                                    allowance_claim_value.setText(getString(R.string.sb_toggle_off));
                                    allowance_claim_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }


                        /*If the entity category is of Service Work Order
                          set the additional info values to view from serviceEntity.*/
                            if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") || (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                                    (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))) {

                                // Selects the first shipping entry whose code matches extn01Value
                                // ignoring case; no match keeps the catalog default.
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null) {
                                    if (shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0) {
                                        for (int i = 0; i < shippingMethodEntryCaches.size(); i++) {
                                            if (shippingMethodEntryCaches.get(i) != null && shippingMethodEntryCaches.get(i).getEntryCode() != null && shippingMethodEntryCaches.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value())) {
                                                shipping_methodSpinner.setSelection(i);
                                                break;
                                            }
                                        }

                                    }

                                }

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getRequestType() != null) {
                                    if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > 0) {
                                        // The loop has no break, so the last matching entry is
                                        // selected. The tag moves with it, so the claim-type
                                        // listener treats the selection as already handled.
                                        for (int i = 0; i < claimTypeCatalogEntryCaches.size(); i++) {
                                            if (serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(claimTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                                claimTypeSpinner.setTag(i);
                                                claimTypeSpinner.setSelection(i);
                                            }
                                        }
                                    }
                                }

                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null) {
                                    et_tracking_number_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value());
                                }
                                // Same matching as shipping: the first payment entry whose code
                                // equals extn15Code ignoring case.
                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null) {
                                    if (formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0) {
                                        for (int i = 0; i < formOfPaymentEntryCaches.size(); i++) {
                                            if (formOfPaymentEntryCaches.get(i) != null && formOfPaymentEntryCaches.get(i).getEntryCode() != null && formOfPaymentEntryCaches.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code())) {
                                                form_of_paymentSpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }

                                }


                                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null) {
                                    if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase("Y")) {
                                        isInvoiceAttached = "Y";
                                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_on));
                                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                    } else {
                                        isInvoiceAttached = "N";
                                        tv_performence_invoice_attachedValue.setText(getString(R.string.sb_toggle_off));
                                        tv_performence_invoice_attachedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                    }
                                }


                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                                    if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null) {
                                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null) {
                                            et_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
                                        }
                                        if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null) {
                                            et_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
                                        }


                                        // The entity-level extn04Code shows only when product 0
                                        // has an extension, because this read sits inside that
                                        // check.
                                        if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn04Code() != null) {
                                            et_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
                                        }


                                    }


                                }

                            }
                        }
                        // Work-order product fields from product 0's extension: repairable flag
                        // from extn07Code, NPI from extn03Code, NPI date from extn02Date.
                        if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                            ServiceEntityRequestProduct serviceEntityRequestProduct = null;
                            if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                serviceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                            }

                            if (serviceEntityRequestProduct != null && serviceEntityRequestProduct.getExtension() != null) {
                                if (serviceEntityRequestProduct.getExtension().getExtn07Code() != null) {
                                    et_repairable_flag_value.setText(serviceEntityRequestProduct.getExtension().getExtn07Code());
                                }
                                if (serviceEntityRequestProduct.getExtension().getExtn03Code() != null) {
                                    et_npi_value.setText(serviceEntityRequestProduct.getExtension().getExtn03Code());
                                }
                                if (serviceEntityRequestProduct.getExtension().getExtn02Date() != null) {
                                    et_npidate_value.setText(serviceEntityRequestProduct.getExtension().getExtn02Date());
                                }
                                // "Y" turns accessories on and shows the selected panel if summary
                                // text exists, else the lookup row; other values turn it off and
                                // hide both. The summary is built further down, so on first load
                                // the text may still be empty at this point.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                    if (serviceEntityRequestProduct.getExtension().getExtn11Value() != null) {
                                        if (serviceEntityRequestProduct.getExtension().getExtn11Value().equalsIgnoreCase("Y")) {
                                            isAccessoriesIncluded = "Y";
                                            tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_on));
                                            tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                            if (tv_selected_accessaries_values.getText() != null && !tv_selected_accessaries_values.getText().toString().isEmpty() && tv_selected_accessaries_values.getText().length() > 0) {
                                                ll_accessories_list.setVisibility(View.GONE);
                                                rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_accessories_list.setVisibility(View.VISIBLE);
                                                rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                                            }

                                        } else {
                                            isAccessoriesIncluded = "N";
                                            tv_accessories_included_toggle.setText(getString(R.string.sb_toggle_off));
                                            tv_accessories_included_toggle.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                            ll_accessories_list.setVisibility(View.GONE);
                                            rl_add_accesery_parts_seleccted_value.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // Any stored accessories show the selected panel. Without the
                                // accessories-included feature the add controls are hidden too,
                                // and the summary text is rebuilt.
                                if (serviceEntityRequestProduct.getExtensionList() != null && serviceEntityRequestProduct.getExtensionList().size() > 0) {
                                    rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
                                    if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                        ll_add_accesery_parts_operation.setVisibility(View.GONE);
                                    }
                                    setSelectedAccessoriesValues();

                                }
                            }
                        }


                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

	// Builds the accessories summary from the first product's extension list.
    private void setSelectedAccessoriesValues() {
        if (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList()
                != null
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() > 0) {
            // Each entry adds its name (extn02Code), its quantity in brackets (extn01Decimal) and
            // "-" with its condition (extn03Code). Entries before the last end with ", " after the
            // condition. Example: ("Cable","2","New") followed by ("Case","1","Used") gives
            // "Cable(2)-New, Case(1)-Used".
            String values = "";
            for (int i = 0; i < serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size(); i++) {

                if (i == serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() -1) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code() != null) {
                        values = values + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() != null) {
                        values = values + "(" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() + ")";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() != null) {
                        values = values + "-" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code();
                    }
                } else {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code() != null) {
                        values = values + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn02Code();
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() != null) {
                        values = values + "(" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn01Decimal() + ")";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() != null) {
                        values = values + "-" + serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().get(i).getExtn03Code() + ", ";
                    }
                }

            }
            tv_selected_accessaries_values.setText(values);
        }
    }

    /**
     * Copies view state into the entity for all clients, starting with the created and updated
     * dates. With the client feature, the entity is replaced by the handler's skeleton and request
     * 0 gets an extension if missing. Dealer warranty claims then receive dates, product origin,
     * claim type, bulletin, description and the three claim toggles; RMA service work orders
     * receive shipping, invoice, tracking, payment, product codes, bulletin, description and
     * extn04Code.
     */
    private void assignValuesToGlobalReference() {

        if (serviceEntity != null) {

            if (createdDateValue.getText() != null)
                serviceEntity.setCreatedDate(createdDateValue.getText().toString());
            if (updatedDateValue.getText() != null)
                serviceEntity.setUpdatedDate(updatedDateValue.getText().toString());

            if (isTRIMBLE_Client) {
                // The returned entity replaces the field, so every write below goes to it, and
                // callers pass this field on to save or submit.
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getExtension() == null) {
                        serviceEntity.getServiceRequests().get(0).setExtension(new EntityExtension());
                    }
                    if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "DealerWarrantyClaimRequest":
                                if (receivedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Date(receivedDateEditTxt.getText().toString());
                                if (repairedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).setRepairDate(repairedDateEditTxt.getText().toString());
                                if (returnedDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn03Date(returnedDateEditTxt.getText().toString());
                                if (prevRepairDateEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn04Date(prevRepairDateEditTxt.getText().toString());

                                if (productOriginCatalogEntryCaches != null && productOriginCatalogEntryCaches.size() > -1) {
                                    List<ServiceEntityRequest> serviceEntityRequestList = serviceEntity.getServiceRequests() != null ? serviceEntity.getServiceRequests() : new ArrayList<>();
                                    List<ServiceEntityRequestProduct> products = serviceEntityRequestList.get(0).getProduct() != null ? serviceEntityRequestList.get(0).getProduct() : new ArrayList<>();
                                    EntityExtension serviceProductExtn = products.get(0).getExtension() != null ? products.get(0).getExtension() : new EntityExtension();
                                    products.get(0).setExtension(serviceProductExtn);
                                    // The selected position indexes
                                    // productOriginCatalogEntryCaches directly, so the list must
                                    // match the adapter. The chosen code goes to product 0's
                                    // extn08Code, whose extension is created and attached when
                                    // missing.
                                    serviceProductExtn.setExtn08Code(productOriginCatalogEntryCaches.get(productOriginSpinner.getSelectedItemPosition()).getEntryCode());
                                }

                                if (claimTypeCatalogEntryCaches != null && claimTypeCatalogEntryCaches.size() > -1)
                                    serviceEntity.getServiceRequests().get(0).setRequestType(claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode());

                                // An empty bulletin field leaves any stored extn09Code unchanged;
                                // clearServiceBulletinValues nulls the code on the entity directly
                                // instead.
                                if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty())
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(serviceBulletinEditTxt.getText().toString());
                                if (descEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());

                                // The toggle strings are written without a condition, so an
                                // untouched toggle stores its current value, "N" unless setData
                                // loaded "Y".
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn07Value(isLabourOnlyClaim);
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn10Value(isProofAttached);
                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn12Value(isAllowanceClaim);
                                break;
                            case "RMA":
                                if (serviceEntity.getEntitySubCategory() != null) {
                                    switch (serviceEntity.getEntitySubCategory()) {
                                        case "ServiceWorkOrder":
                                        case "Service Work Order":
                                            if (serviceEntity.getServiceRequests().get(0).getProduct() != null) {
                                                // An empty product list gets a new product so that
                                                // product 0 exists; with a null list the product
                                                // fields below are skipped.
                                                if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                                                    serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
                                                }
                                                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() == null) {
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtension(new EntityExtension());
                                                }
                                                // The accessories flag is stored only when the
                                                // accessories-included feature is on.
                                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                                    if (isAccessoriesIncluded != null) {
                                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn11Value(isAccessoriesIncluded);
                                                    }
                                                }

                                                // Writes the code at the selected shipping position
                                                // when that entry has one; otherwise extn01Value
                                                // keeps its old value.
                                                if (shippingMethodEntryCaches != null && shippingMethodEntryCaches.size() > 0 && shippingMethodEntryCaches.size() >= shipping_methodSpinner.getSelectedItemPosition() && shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn01Value(shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode());

                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn14Code(isInvoiceAttached);
                                                if (et_tracking_number_value.getText() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Value(et_tracking_number_value.getText().toString());
                                                if (formOfPaymentEntryCaches != null && formOfPaymentEntryCaches.size() > 0 && formOfPaymentEntryCaches.size() >= form_of_paymentSpinner.getSelectedItemPosition() && formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode() != null)
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn15Code(formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode());

                                                // Product extn09Code and extn06Code are written from
                                                // their fields even when their rows are hidden for
                                                // users without admin access.
                                                if (et_product_0_extension_extn09Code_value != null)
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn09Code(et_product_0_extension_extn09Code_value.getText().toString());
                                                if (et_product_0_extension_extn06Code_value != null)
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn06Code(et_product_0_extension_extn06Code_value.getText().toString());
                                            }

                                            // Same rule as for dealer warranty claims: an empty
                                            // bulletin field does not overwrite the stored code.
                                            if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty())
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(serviceBulletinEditTxt.getText().toString());
                                            if (descEditTxt.getText() != null)
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(descEditTxt.getText().toString());

                                            // Falls back to a new extension, attached to the
                                            // entity, when the entity has none.
                                            EntityExtension entityExtension=serviceEntity.getExtension()!=null?serviceEntity.getExtension(): new EntityExtension();
                                            serviceEntity.setExtension(entityExtension);
                                            if(et_extension_extn04Code_value!=null){
                                                entityExtension.setExtn04Code(et_extension_extn04Code_value.getText().toString());
                                            }
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the properties up by class name in the brand manager and casts them. A null result
     * falls back to a new empty object, so applyBranding can read it.
     */
    private void initBrandPropertiesObject() {

        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
    }

	/**
     * Method to set the branding for SupportNewAdditionalInfoFragment
     */
    private void applyBranding(View view) {
        //set branding for right and left arrow fonts
        if(mzSupportBrandProps.getLeftArrowFontImg()!=null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            // Each property applies only when it is set and non-empty. Colours go through
            // Color.parseColor, which accepts forms like "#RRGGBB" and throws
            // IllegalArgumentException otherwise; sizes go through Float.parseFloat and
            // setTextSize applies them in scaled pixels. Example: an arrow size of "18" makes both
            // arrows 18sp.
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if(mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        if(mzSupportBrandProps.getInformationHeaderTextColor()!=null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
            additionalInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }
        if(mzSupportBrandProps.getInformationHeaderTextSize()!=null &&!mzSupportBrandProps.getInformationHeaderTextSize().equals("")){
            additionalInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }
        //set branding for Mandatory field txt
        TextView tv_MandatoryFldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        // The view is looked up again here rather than taken from mandatoryFieldTxt; both refer to
        // R.id.mandatoryFieldTxt.
        if(mzSupportBrandProps.getMandatoryFieldTextColor()!=null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
            tv_MandatoryFldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        if(mzSupportBrandProps.getMandatoryFieldTextSize()!=null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
            tv_MandatoryFldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        //set branding for cc home txt
        if(mzSupportBrandProps.getSectionNumberTextColor()!=null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        if(mzSupportBrandProps.getSectionNumberTextSize()!=null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        //set branding for new information box txt any value
        //LEFT text
        if(mzSupportBrandProps.getNewInfoLabelTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
            referenceTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            createdDaeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            updatedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if(mzSupportBrandProps.getNewInfoLabelTextSize()!=null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")){
            referenceTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            createdDaeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            updatedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        //RIGHT text
        if(mzSupportBrandProps.getNewInfoLabelValueTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            referenceValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            createdDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            updatedDateValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }
        //set branding for save button txt
        if(mzSupportBrandProps.getButtonTextColor()!=null && !mzSupportBrandProps.getButtonTextColor().equals(""))
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        if(mzSupportBrandProps.getButtonTextSize()!=null && !mzSupportBrandProps.getButtonTextSize().equals(""))
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        //Set branding for button
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        // CXBranding sets the background colours of both buttons after any text colour applied
        // above.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

	/*
   * setting locale labels
   * */
    public void displayLocaleLabels(View view) {
        // Each label is replaced only when a localized value exists; otherwise the layout text
        // stays. This runs after setUpSectionHeader, so a localized header label replaces the
        // sectionHeader title set there.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
            referenceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)) != null) {
            createdDaeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)) != null) {
            updatedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE)));
        }
    }

	/*
    * Open date pickers for the date fields
    * */
    private void setReceivedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            // The picker reports its choice as a string, written straight into the field. The
            // entity gets it on the next assignValuesToGlobalReference.
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                receivedDateEditTxt.setText(date);
            }
        };
        // Passes the current field text under previous_selected_date and sets
        // DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER to true; all four date methods build the
        // same bundle shape.
        Bundle bundle=new Bundle();
        bundle.putString("previous_selected_date",receivedDateEditTxt.getText()!=null ? receivedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }

	/**
	 * Same picker setup as setReceivedDate, writing into the repair date field.
	 */
	private void setRepairedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                repairedDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        bundle.putString("previous_selected_date",repairedDateEditTxt.getText()!=null ? repairedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }

	/**
	 * Same picker setup, writing into the returned date field.
	 */
	private void setReturnDateToCustomer() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
               returnedDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        bundle.putString("previous_selected_date",returnedDateEditTxt.getText()!=null ? returnedDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }

	/**
	 * Same picker setup, writing into the previous repair date field.
	 */
	private void setPrevioiusRepairedDate() {
        //open date picker
        DateChooserListener chooserListener = new DateChooserListener() {
            @Override
            public void setSelectedDateFromDateFragment(String date) {
                //update selected date to field
                prevRepairDateEditTxt.setText(date);
            }
        };
        Bundle bundle=new Bundle();
        bundle.putString("previous_selected_date",prevRepairDateEditTxt.getText()!=null ? prevRepairDateEditTxt.getText().toString():"");
        bundle.putBoolean("DISABLE_LESS_THAN_CURRENT_DATE_INDICATE_PICKER",true);
        DateChooserManager dateChooserManager = new DateChooserManager(chooserListener, getFragmentManager(), bundle);
        dateChooserManager.getSelectedDate();
    }

	/**
	 * Builds a lookup request for RemedyServiceBulletinWebServiceLookup with an empty search_text
	 * and an empty result definition, serialises it with Gson and starts the lookup screen with
	 * the loaded layout JSON. Request code 1029 pairs this call with onActivityResult. An
	 * exception while building only leaves the request partly filled; the screen still opens.
	 */
	private void getServiceBulletinData() {
		SearchRequest searchReq = new SearchRequest();
		try {
			List<SearchRequestAttribute> lstSearchRequestAttributes = new ArrayList<>();
			SearchRequestAttribute attr = new SearchRequestAttribute();
			attr.setName("search_text");
			attr.setValue("");
			attr.setCondition("IN");
			lstSearchRequestAttributes.add(attr);
			searchReq.setAttributes(lstSearchRequestAttributes);
			searchReq.setEntityName("RemedyServiceBulletinWebServiceLookup");
			SearchMeta serviceBulletinMeta = new SearchMeta();
			serviceBulletinMeta.setAttributes(new ArrayList<>());
			searchReq.setResultDefn(serviceBulletinMeta);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent1 = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("totalCountRestricted", "50");
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchReq));
		bundle.putString("dbName", "support.db");
		String localParts_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON);
		bundle.putString("json_name", localParts_json);
		String sb_img_font = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE);
		bundle.putString("sb_img_font", sb_img_font);
		String sb_name = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name);
		bundle.putString("sb_name", sb_name);
		intent1.putExtras(bundle);
		startActivityForResult(intent1, 1029);
	}

	/**
	 * Matches each result to the lookup that started it: 1029 for the bulletin, 1027 for
	 * accessories. Cancelled results and other codes are ignored, and a RESULT_OK result must
	 * carry its data.
	 */
	@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (requestCode == 1029) {
	            if (resultCode == Activity.RESULT_OK) {
	                String item_selected = data.getStringExtra("item_selected");
	                // The selected row arrives as HomeList JSON under item_selected.
	                HomeList homeList = new Gson().fromJson(item_selected, HomeList.class);
	                setSeerviceBulletin(homeList);
	            }
	        }else if(requestCode == 1027){
	        	if (resultCode == Activity.RESULT_OK) {
                    Gson gson = new Gson();
                    ArrayList<LookupSearchResult> lookSearchResult = new ArrayList<LookupSearchResult>();
            		// Each parcelable in the array is cast to LookupSearchResult; the array must
            		// be present on RESULT_OK.
            		Parcelable[] selected_parts_checked_list = data.getParcelableArrayExtra("item_selected_parcelable");
            		for (int iCount = 0; iCount < selected_parts_checked_list	.length; iCount++) {
            			LookupSearchResult lookupResult = (LookupSearchResult) selected_parts_checked_list[iCount];
            			lookSearchResult.add(lookupResult);
            		}
                    setAccessoriesList(lookSearchResult);
	        	}
	        }
	    }

	/**
	 * Appends one extension per lookup result to product 0's list, creating the product and the
	 * list when missing. entry_ItemCode goes to extn01Code, entryIntl_Name to extn02Code, the
	 * chosen condition to extn03Code, and the count as text to extn01Decimal. Example: code "A-1",
	 * name "Charger", condition "New" and count 2 give the summary "Charger(2)-New".
	 */
	private void setAccessoriesList(ArrayList<LookupSearchResult> lookSearchResult){
			try {
				if(serviceEntity.getServiceRequests().get(0).getProduct()!=null){
					if(serviceEntity.getServiceRequests().get(0).getProduct().size()==0){
						ServiceEntityRequestProduct  product=new ServiceEntityRequestProduct();
						serviceEntity.getServiceRequests().get(0).getProduct().add(product);
					}
					if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList()==null){
					 serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtensionList(new ArrayList<>());
					}
				}
				if (lookSearchResult != null ) {
					Gson gson=new Gson();
					for (int i = 0; i < lookSearchResult.size(); i++) {
						EntityExtension extension = new EntityExtension();
						if (lookSearchResult.get(i).homeListJson != null) {
							HomeList homeList = gson.fromJson(lookSearchResult.get(i).homeListJson, HomeList.class);
							Attributes[] attributes = homeList.getAttributes();
							if (attributes != null)
							for (int j = 0; j < attributes.length; j++) {
								String attributeName=attributes[j].getName();
								String attributeValue=attributes[j].getValue();
									switch (attributeName) {
										case "entry_ItemCode":
									     extension.setExtn01Code(attributeValue);
										break;
										case "entryIntl_Name":
										extension.setExtn02Code(attributeValue);
										break;
										default:
											break;
									}
							}
						}
						if (lookSearchResult.get(i) != null) {
							if (lookSearchResult.get(i).condition != null)extension.setExtn03Code(lookSearchResult.get(i).condition);
							extension.setExtn01Decimal(String.valueOf(lookSearchResult.get(i).count));
						}
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().add(extension);
					}
				}
				setSelectedAccessoriesValues();
				/* once values are set, show the selected values layout and hide the add layout */
				if ((tv_selected_accessaries_values.getText() != null) &&  (tv_selected_accessaries_values.getText().toString().length() > 0)){
					rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
					ll_add_accesery_parts_operation.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Reads serviceBulletinCode and description from the attributes, the last of each winning. A
	 * missing attribute yields an empty string, which clears that field. Only the views change
	 * here; the entity gets the values on the next assignValuesToGlobalReference.
	 */
	private void setSeerviceBulletin(HomeList homeList){
		 if(homeList!=null && homeList.getAttributes()!=null){
			Attributes[] attributes=homeList.getAttributes();
			if(attributes.length>=0){
				String serviceBulletinCode="";
				String description="";
				for(Attributes  attr:attributes){
					String attributeName=attr.getName();
							switch (attributeName) {
							case "serviceBulletinCode":
								serviceBulletinCode=attr.getValue();
								break;
								case "description":
								description=attr.getValue();
								break;
							}
					
				}
				serviceBulletinEditTxt.setText(serviceBulletinCode);
				descEditTxt.setText(description);

				enableServiceBulletinClearIcon();
			}
		 }
	 }

	/**
	 * Same pattern as claim type: the first TShippingMethod catalog item plus addEmptyValues, with
	 * the catalog default selected. The two-argument adapter gets no locked colour.
	 */
	private void setShippingMethodSpinnerValues() {
        // populating shippingMethodSpinner values
        try {
            shippingMethodEntryCaches = new ArrayList<>();
            final List<CatalogItem> claimCatalogItemsList =
                    CatalogUtils.getInstance().getCatalogsFromDB("TShippingMethod", SupportSpecs.getInstance().getActivityInstance());

            if (claimCatalogItemsList != null && claimCatalogItemsList.size() != 0) {
                shippingMethodEntryCaches.addAll(claimCatalogItemsList.get(0).getCatalogEntryCaches());
            }

            shippingMethodEntryCaches = CatalogUtils.getInstance().addEmptyValues(shippingMethodEntryCaches);

            final CatalogAdapter claimTypeCatalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    shippingMethodEntryCaches);

            shipping_methodSpinner.setAdapter(claimTypeCatalogAdapter);
            shipping_methodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(shippingMethodEntryCaches));

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Same pattern for TFormOfPayment; setData later moves the selection to the stored extn15Code.
	 */
	private void setFormOfPaymentSpinnerValues() {
        // populating form_of_paymentSpinner values
        try {
            formOfPaymentEntryCaches = new ArrayList<>();
            final List<CatalogItem> formOfPaymentCatalogItemList =
                    CatalogUtils.getInstance().getCatalogsFromDB("TFormOfPayment", SupportSpecs.getInstance().getActivityInstance());

            if (formOfPaymentCatalogItemList != null && formOfPaymentCatalogItemList.size() != 0) {
                formOfPaymentEntryCaches.addAll(formOfPaymentCatalogItemList.get(0).getCatalogEntryCaches());
            }

            formOfPaymentEntryCaches = CatalogUtils.getInstance().addEmptyValues(formOfPaymentEntryCaches);

            final CatalogAdapter formOfPaymentCatalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    formOfPaymentEntryCaches);

            form_of_paymentSpinner.setAdapter(formOfPaymentCatalogAdapter);
            form_of_paymentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(formOfPaymentEntryCaches));

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Opens the multi-select accessories lookup with an empty search_text under CONTAINS and an
	 * empty entry_ItemCode under IN. Each row asks for a condition from TAccCondition and a count,
	 * labelled "Condition" and "Qty". The sub-container is set to the main container first, and
	 * results return under 1027.
	 */
	private void searchAccessoriesLookup() {
        final SearchRequest searchRequest = new SearchRequest();

        try {
            final List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

            final SearchRequestAttribute searchFilterAttr = new SearchRequestAttribute();
            searchFilterAttr.setValue("");
            searchFilterAttr.setName("search_text");
            searchFilterAttr.setCondition("CONTAINS");
            searchRequestAttributes.add(searchFilterAttr);

            final SearchRequestAttribute productSearchRequest = new SearchRequestAttribute();
            productSearchRequest.setName("entry_ItemCode");
            productSearchRequest.setValue("");
            productSearchRequest.setCondition("IN");
            searchRequestAttributes.add(productSearchRequest);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("AccessoriesLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            final Intent lookupSearchIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            final Bundle searchBundle = new Bundle();
            searchBundle.putString("type_of_search", "lookup_search");
            searchBundle.putString("dbName", "support.db");
            searchBundle.putString("search_request", new Gson().toJson(searchRequest));
            searchBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),
                    "sprt_lookup_add_info_accessorieslookup.json"));
            searchBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.SUPPORT_SQUARE_IMAGE));
            searchBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.support_module_name));
            searchBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            searchBundle.putBoolean("IS_LOOKUP_CONDITION_ENABLED", true);
            searchBundle.putString("LOOKUP_CONDITION_NAME", "Condition");
            searchBundle.putBoolean("IS_LOOKUP_COUNT_ENABLED", true);
            searchBundle.putString("LOOKUP_COUNT_NAME", "Qty");
            searchBundle.putString("multi_select_catalog_name", "TAccCondition");
            lookupSearchIntent.putExtras(searchBundle);
            startActivityForResult(lookupSearchIntent, 1027);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Fills product origin from the first ProductOrigin catalog item plus addEmptyValues, selects
	 * the catalog default, then selects the entry matching product 0's extn08Code ignoring case.
	 * The loop has no break, so the last matching entry wins. The adapter takes
	 * isNonEditableCatalogForProductOrigin and nonEditableColorCode as they are at this moment.
	 */
	private void prepareSpinnerValuesforProductExtn08CodeyWithCatalogEntryCaches() {
        try {
            productOriginCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> productOriginCatalogItemList = null;
            if (CatalogUtils.getInstance() != null) {
                productOriginCatalogItemList =
                        new CatalogUtils().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            } else {
                productOriginCatalogItemList =
                        CatalogUtils.getInstance().getCatalogsFromDB("ProductOrigin", SupportSpecs.getInstance().getActivityInstance());
            }
            if (productOriginCatalogItemList != null && productOriginCatalogItemList.size() != 0) {
                productOriginCatalogEntryCaches.addAll(productOriginCatalogItemList.get(0).getCatalogEntryCaches());
            }

            productOriginCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(productOriginCatalogEntryCaches);

            final CatalogAdapter claimAmountCurrencyAdapter = new CatalogAdapter(
                    SupportSpecs.getInstance().getActivityInstance(), productOriginCatalogEntryCaches
                    , isNonEditableCatalogForProductOrigin, nonEditableColorCode);

            productOriginSpinner.setAdapter(claimAmountCurrencyAdapter);

            final int defaultCatalogPos =
                    CatalogUtils.getInstance().getDefaultCatalogPosition(productOriginCatalogEntryCaches);
            productOriginSpinner.setSelection(defaultCatalogPos);

            if (productOriginSpinner != null && serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()
                    != null) {
                for (int i = 0; i < productOriginCatalogEntryCaches.size(); i++) {
                    if (productOriginCatalogEntryCaches.get(i) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code()
                            .equalsIgnoreCase((productOriginCatalogEntryCaches.get(i).getEntryCode()))) {
                        productOriginSpinner.setSelection(i);
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Loads the ProformaInvoiceCountry entries as they are, with no empty entry added; the list is
	 * only searched, never shown.
	 */
	private void processProformainvoicecountryCatalogEntryCaches() {
        try {
            proformainvoicecountryCatalogEntryCaches = new ArrayList<>();
            List<CatalogItem> proformaCatalogItemList = null;
            if (CatalogUtils.getInstance() != null) {
                proformaCatalogItemList =
                        new CatalogUtils().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            } else {
                proformaCatalogItemList =
                        CatalogUtils.getInstance().getCatalogsFromDB("ProformaInvoiceCountry", SupportSpecs.getInstance().getActivityInstance());
            }

            if (proformaCatalogItemList != null && proformaCatalogItemList.size() != 0) {
                proformainvoicecountryCatalogEntryCaches.addAll(proformaCatalogItemList.get(0).getCatalogEntryCaches());
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	/**
	 * Sets the locked flag and the disabled text colour for both catalog adapters, but only in
	 * edit or submit mode, with the client feature, and after Draft or Additional Info Required.
	 * Example: status "New" in edit mode turns them on, while "Draft" leaves them false and the
	 * colour at 0.
	 */
	private void setDropDownCatalogNonEditableColor() {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String entityStatus = serviceEntity.getEntityStatus();
                if (isTRIMBLE_Client && entityStatus != null && !entityStatus.equalsIgnoreCase("Draft") &&
                        !entityStatus.equalsIgnoreCase("Additional Info Required")) {
                    isNonEditableForClaimTypeSpinner = true;
                    isNonEditableCatalogForProductOrigin= true;
                    nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                }
            }
        }
    }

	/**
	 * "Draft" or "Additional Info Required", in any case, returns true; any other status returns
	 * false, as does a missing entity. Example: "Pending" gives false, so the date clear buttons
	 * are not clearable.
	 */
	public boolean isDateEditTextClearable() {
        if (serviceEntity != null) {
            return serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required");
        }
        return false;
    }

	/**
	 * Clears both views and hides the clear icon, then nulls extn09Code and extn11Code on request
	 * 0's extension when it exists. assignValuesToGlobalReference skips an empty bulletin field,
	 * so this direct write is what removes the stored code.
	 */
	private void clearServiceBulletinValues() {
        serviceBulletinEditTxt.setText("");
        descEditTxt.setText("");
        service_bulletin_et_close_btn.setVisibility(View.GONE);
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0 &&
                serviceEntity.getServiceRequests().get(0).getExtension() != null) {
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn09Code(null);
            serviceEntity.getServiceRequests().get(0).getExtension().setExtn11Code(null);
        }
    }

	/**
	 * Shows the clear icon only while the bulletin field has text.
	 */
	private void enableServiceBulletinClearIcon() {
        if (serviceBulletinEditTxt.getText() != null && !serviceBulletinEditTxt.getText().toString().isEmpty()) {
            service_bulletin_et_close_btn.setVisibility(View.VISIBLE);
        } else {
            service_bulletin_et_close_btn.setVisibility(View.GONE);
        }
    }
}
