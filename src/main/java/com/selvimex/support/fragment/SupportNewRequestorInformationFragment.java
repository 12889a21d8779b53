package com.selvimex.support.fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

/**
 * Holds the view references and state for the requestor information form of a support request. All
 * fields start unset and are expected to be bound after the view exists.
 */
public class SupportNewRequestorInformationFragment extends Fragment {
    private final static String ORGANIZATION_TYPE = "company";

    TextView tv_cc_home_section_name;

    private TextView txtFirstNameValue_alt;
    private TextView txtLastNameValue_alt;
    private TextView txtEmailValue_alt;
    private TextView txtMobileValue_alt;
    private TextView txtPhoneValue_alt;
    private TextView txtPhoneField_alt;
    private TextView txtprefContactMethod_alt;
    private TextView txprefContactMethodValue_alt;
    private TextView txt_contact_search_alt;

    private TextView et_contact_criteria_alt;
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";
    public final String LABEL_LOOKUP_SHIPPING_ADDRESS_JSON = "support_lookup_search_shipping_address.json";
    /**
     * Unlike the two lookup file names above, this one is not final, so it can be replaced per
     * instance before a lookup is run.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    /**
     * Page numbering starts at 1, not 0.
     */
    protected int mPdiPageIndex = 1;
    /**
     * These flags and the matching colour codes below start as false and 0. A colour code of 0
     * means no colour has been chosen yet, so check it before applying it to a view.
     */
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforrequestorTypeSpinner = false;
    boolean isNonEditableCatalogforrequestorNoSpinner = false;
    int nonEditableColorCode = 0;
    int nonEditableColorCodeforRequestorTypeSpinner = 0;
    int nonEditableColorCodeforrequestorNoSpinner = 0;
    boolean isTRIMBLE_Client = false;

    private LinearLayout ll_requistortype;
    private LinearLayout requestorSpinnerLayout;
    private LinearLayout reqNoSearchLayout;
    private LinearLayout ll_alternate_contact;

    private LinearLayout ll_contact_details;
    private LinearLayout ll_requester_contact_extension_extn02Code;
    private LinearLayout ll_shipping_address_et;
    private LinearLayout ll_contact;
    private LinearLayout ll_contact_firstname;
    private LinearLayout ll_contact_lastname;
    private LinearLayout ll_contact_email;
    private LinearLayout ll_contact_mobile;
    private LinearLayout ll_contact_phone;
    private LinearLayout ll_prefContactMethod;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_contact_details_alt;
    private LinearLayout ll_contact_firstname_alt;
    private LinearLayout ll_contact_lastname_alt;
    private LinearLayout ll_contact_email_alt;
    private LinearLayout ll_contact_mobile_alt;
    private LinearLayout ll_contact_phone_alt;
    private LinearLayout ll_prefContactMethod_alt;
    private TextView txt_add_address_icon_alt;
    private TextView txt_edit_address_icon_alt;
    private TextView txt_remove_address_icon_alt;
    RelativeLayout rl_requester_contact_tools;
    RelativeLayout rl_requester_contact_tools_alt;


    EditText et_contact_criteria;
    EditText et_shipping_address_criteria;
    EditText et_requester_contact_extn02Code_value;
    TextView txt_remove_address_icon;
    TextView txt_add_address_icon;
    TextView txt_edit_address_icon;
    TextView txt_contact_search;
    TextView txtRequestorContact;
    private TextView txtRequestorAlternateContact;
    TextView txt_shipping_address_search;
    TextView txtShippingAddress;
    TextView shipping_add_et_close_btn;
    TextView contact_extn02Code_requestorNoSearchIcon;
    TextView contact_extn02Code_et_close_btn;
    TextView requester_contact_extn02Code_field;
    TextView requester_contact_extn02Code_mandatory;

    TextView txtFirstNameValue;
    TextView txtLastNameValue;
    TextView txtEmailValue;
    TextView txtMobileField;
    TextView txtMobileValue;
    TextView txtPhoneValue;
    TextView txtPhoneField;
    TextView txtprefContactMethod;
    TextView txprefContactMethodValue;
    TextView contact_extn02CodeValidation;

    TextView rightArrowIcon;
    TextView leftArrowIcon;
    TextView addressValue;
    TextView nameTxt;
    TextView nameValue;
    TextView shippingAddressValue;
    TextView shippingAddressValidation;
    TextView requestorContactvalidation;
    TextView requestorNoTxt;

    private TextView requestorTypeTxt;
    TextView requestorCodeValidation;
    TextView requestorNoSearchIcon;
    TextView requestorNoSearchClearIcon;

    private LinearLayout ll_requestor_address;
    private LinearLayout ll_requestor_name;
    private LinearLayout ll_base_save_layout;
    private ActionBarSpinner tv_spinner;

    Spinner requestorNoSpinner;
    EditText requestorNoEditTxt;
    TextView requestorNoSpinnerIcon;
    private LinearLayout requestorNoSearchLayout;

    Button btnSave;
    Button btnSubmit;

    TextView requestorInfoHeader;
    TextView requestorTypeSpinnerIcon;

    Spinner requestorTypeSpinner;
    TextView requestorTypeValidation;
    private UserSessionInfo userSessionInfo;
    private LinearLayout ll_shippingAddress;

    private BusinessEntity[] childBusinessEntityArray;
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    private String[] childBusinessEntityNames;
    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;
    private HashMap<String, Boolean> clientsidevalidateMap;
    HashMap<String, TextView> validateMap;
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    private SupportSummaryDomain sectionHeader;
    /**
     * Starts as an empty string rather than null, so comparisons on it are null-safe until a
     * search type is set.
     */
    private String mSearchType = "";
    /**
     * Starts at 0, the first visible position, before any scrolling has been recorded.
     */
    private int prevVisibleItem = 0;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * and take no parameters; pass any data through arguments instead.
     */
    public SupportNewRequestorInformationFragment() {
    }
}
