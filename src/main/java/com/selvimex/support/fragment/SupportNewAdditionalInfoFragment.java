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

/**
 * Fragment that holds the views and state of the additional-info support form. Most fields are
 * view references that start as null and are set once the layout exists.
 */
@SuppressWarnings("ALL")
public class SupportNewAdditionalInfoFragment extends Fragment {

    /**
     * Yes/no toggles are kept as the strings "Y" and "N" rather than booleans, so these two
     * constants are the only values the flag fields below start with.
     */
    private final String YES = "Y";
    private final String NO = "N";

    /**
     * Exact display text. Java string equality is case-sensitive, so any change in wording or
     * spacing here stops a match against the same text from elsewhere.
     */
    private final String CLAIM_TYPE_NEW_DEFECTIVE_PART = "New Defective Parts";
    private final String PRODUCT_ORIGIN_NEW_DEFECTIVE_SERVICE_PARTS = "New Defective Service Parts";


    /**
     * Created with the fragment, so it is never null even before any brand data is applied.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    /**
     * Asset file name for the service bulletin lookup.
     */
    public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON = "support_service_bulletin_lookup.json";


    /**
     * Null until the catalog entries are loaded. Code that reads these lists must handle null as
     * well as an empty list.
     */
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches = null;
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches = null;

    /**
     * Asset file name for the accessories lookup. It is static final, so it is shared by every
     * instance.
     */
    private final static String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "sprt_lookup_add_info_accessorieslookup.json";

    /**
     * Starts as NO, so a toggle the user never touches is still read as "N" rather than null.
     */
    private String isCleaning = NO;
    private String isLabourOnlyClaim = NO, isProofAttached = NO, isAccessoriesIncluded = "NO", isInvoiceAttached = NO, isAllowanceClaim = NO;

    /**
     * Both start false, so the claim type and product origin inputs are editable until something
     * sets these flags.
     */
    private boolean isNonEditableForClaimTypeSpinner = false;
    private boolean isNonEditableCatalogForProductOrigin = false;


    private ActionBarSpinner tv_spinner;


    private LinearLayout ll_dtrcvd_frm_custmr, ll_warranty_exception, ll_warranty_exception_reason, ll_service_center,
            ll_prv_repair_date, ll_dt_return_cstmr;
    private LinearLayout ll_service_bulletin, ll_dtrepaired, llCreatedDate, llUpdatedDate, ll_npi, ll_npidate,
            ll_extension_extn04Code, ll_serviceRequests_0_product_0_extension_extn06Code,
            ll_serviceRequests_0_product_0_extension_extn09Code, ll_repairable_flag, ll_proof_attached, ll_product_origin;
    private LinearLayout ll_claimtype, ll_cleaning, ll_labour_only_claim, ll_allowance_claim, ll_accessories_included,
            ll_performence_invoice_attached, ll_shipping_method, ll_tracking_number, ll_form_of_payment;
    private LinearLayout ll_accessories_list, ll_add_accesery_parts_operation, ll_base_save_layout, ll_save_submit;
    private LinearLayout ll_service_bulletin_description;

    private EditText receivedDateEditTxt, descEditTxt, warrantyExceptionEditTxt, warrantyExcReasonEditTxt, serviceBulletinEditTxt,
            repairedDateEditTxt, prevRepairDateEditTxt, returnedDateEditTxt;
    private EditText et_npi_value, et_npidate_value, et_product_0_extension_extn06Code_value,
            et_product_0_extension_extn09Code_value, et_repairable_flag_value, et_service_center_value, et_extension_extn04Code_value, et_tracking_number_value;
    TextView tv_performence_invoice_attachedfield, tv_performence_invoice_attachedValue;
    TextView tv_accessories_list_edit, tv_accessories_list_add, tv_accessories_included_toggle, tv_accessories_listfield, tv_accessories_includedfield;
    TextView tv_npifield, tv_npidatefield, tv_extension_extn04Code_field, tv_product_0_extension_extn06Code_field,
            tv_product_0_extension_extn09Code_field;


    private TextView desc_et_close_btn, received_date_et_close_btn, warranty_exception_et_close_btn, warranty_exc__reason_et_close_bt, service_bulletin_et_close_btn,
            repaired_date_et_close_btn, prev_repair_date_et_close_btn, returned_date_et_close_btn;
    TextView service_center_et_close_btn;

    /**
     * Holds a Boolean pass or fail result for each client-side validated field. It is null until
     * it is created.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    private TextView claimTypeValidation, performence_invoice_attachedValidation, allowance_claim_validation,
            productOriginValidation, serviceBulletinValidation, accessories_includedValidation, form_of_paymentValidation,
            receivedDateValidation, repairedDateValidation, prevrepairdateValidation, accessories_listValidation,
            returned_dateValidation, shipping_methodValidation, proofAttachedValidation,
            service_centerValidation, tracking_numberValidation,labourOnly_validation;

    private Spinner claimTypeSpinner, form_of_paymentSpinner, productOriginSpinner, shipping_methodSpinner;
    /**
     * Catalog lists behind the spinners. Each is null until it is loaded.
     */
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;

    /**
     * Starts false. Client-specific behaviour stays off unless this is set.
     */
    boolean isTRIMBLE_Client = false;

    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    TextView tv_selected_accessaries_values;

    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    /**
     * Stays 0 until it is assigned. As an Android colour int, 0 is fully transparent, so
     * non-editable fields would not be tinted before then.
     */
    int nonEditableColorCode;
    /**
     * Maps a field key to the TextView that shows its validation message. It is null until it is
     * created.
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
}
