package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

/**
 * Fragment for the new customer information step of registration.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    /**
     * This is an instance constant even though the name is all capitals. Each fragment holds its
     * own copy, and it is final, so it cannot be reassigned.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    /**
     * Shared across every instance of this fragment because the field is static, so the list
     * outlives a single fragment and survives recreation.
     */
    public static ArrayList<HomeList> mCustomerNoList;
    public static ArrayList<HomeList> mCustomerRefList;
    private EditText customerNo;
    private EditText customerRef;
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
    private TextView customerBECode;
    private TextView customerBETypeCode;
    protected String[] localeNames;
    protected String[] countryNames;
    private TextView custmr_cntct_validation;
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
    private TextView txt_customer_info_icon;
    private TextView ProdInfoHeaderTxt;
    private TextView txtCustomerAddress;
    private LinearLayout ll_custmr_contact_firstname;
    private LinearLayout ll_custmr_contact_lastname;
    private LinearLayout ll_custmr_contact_phone;
    private LinearLayout ll_custmr_contact_email;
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
    TextView phoneTypeSpinnerIcon;
    Spinner phoneTypeSpinner;
    LinearLayout phoneLayout;
    View viewphonetrimble;
    View phoneSpinnerBorder;
    /**
     * Country codes pair with countryNames by position, and state codes pair with stateNames by
     * position.
     */
    protected String[] countryCodes;
    protected String[] stateCodes;
    protected String[] stateNames;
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
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Starts at 1, so the first page index used here is 1 rather than 0.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Null until a registration is assigned, so any code reading it before then has to handle
     * null.
     */
    ProductRegistration productRegistration = null;

    protected String[] AdressTypeName;
    /**
     * Codes and names are kept in separate arrays, so the same position in each must refer to the
     * same customer type. The two arrays must always have the same length.
     */
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    /**
     * Like the customer type arrays, the subtype names and codes are paired by position and must
     * stay the same length.
     */
    private String[] mCustomerSubTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;

    /**
     * -1 means no customer number entry is selected. Any other value is read as an index into
     * mCustomerNoList, so it has to be reset whenever that list is replaced.
     */
    public static int mSelectedCustomerNoIndex = -1;
    /**
     * -1 means no customer reference entry is selected. Any other value indexes mCustomerRefList,
     * and because the field is static the selection is shared by all instances.
     */
    public static int mSelectedCustomerRefIndex = -1;

    private RegistrationHelper registrationHelper;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    private TextView txt_custInfo_genericMsg;

    /**
     * Empty means no search type has been chosen yet. It starts as empty instead of null so that
     * string comparisons cannot throw.
     */
    private String mSearchType = "";
    private LinearLayout reg_customer_ref_no_layout;

    EditText reg_phone_ext_value;

    private UserSessionInfo userSessionInfo;

    /**
     * Address type names and codes are paired by position in the same way.
     */
    private String[] mAddressTypeEntryNames;
    private String[] mAddressTypeEntryCodes;

    AlertDialog alertDialog;
    /**
     * Null until a dialog has been created. This field is separate from alertDialog above.
     */
    private AlertDialog dialog = null;

    private int prevVisibleItem = 0;

    /**
     * Created empty when the fragment is constructed, so lookups never see a null map. Keys are
     * strings that point to the TextView shown for each field.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();

}
