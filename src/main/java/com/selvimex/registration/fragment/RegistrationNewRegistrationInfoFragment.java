package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import models.UserSessionInfo;

/**
 * Fragment for the registration information section of the new-registration flow. It implements
 * RegConstants to use that interface's constants directly.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements  RegConstants {
    View view6,view8,viewLast,view_reg;
    private View view9;

    private static final String CUSTOMER_LOGIN = "Customer";
    TextView tv_cc_home_section_name;
    private LinearLayout layoutnewValue, layoutNew;
    private static final String ORGANIZATION_TYPE = "company";
    private LinearLayout regi_reference_no_layout,regi_sales_rep_Layout;
    private LinearLayout regi_sales_person_layout, regi_attachments_layout;
    private LinearLayout regi_industry_layout, regi_comments_layout, regi_application_layout;
    private LinearLayout layout_regDate;
    private LinearLayout layout_warStartdate;
    private LinearLayout date_waranty;
    private LinearLayout customerDeliverDate;
    private UserSessionInfo userSessionInfo;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView txt_reg_section_page_indicator, ProdInfoHeaderTxt;
    private TextView rightArrow, leftArrow, registerInfoHeaderTxt;
    private TextView registrationTpyesImageView, registrationDateImageView, registrationStatusTpyesImageView,customerDeliveryDateIcon;
    private Spinner registrationTypesSpinner, registrationStatusTypesSpinner;
    private Spinner purchaseLocationTypesSpinner, registration_newStaus_spinner;
    private Spinner uomSpinner;
    private EditText registrationDateEditText, salesPersonValue, purchaseLocationEditText, purchaseDate, cusDeliveryDate;
    private TextView purchaseLocName, purchaseDateCalanderIcon, uomSpinnerArrow, registrationTpyesSpinnerIcon, purchaseLoactionTypesIcon, registration_newStatus_SpinnerImage;
    private LinearLayout purhaseLocationType, purhaseLocationNo, purhaseLocationName, purchaseOrderNo, purchasePrice;
    private LinearLayout reg_type_layout,layout_cust_del_date, reg_crtDate_layout, reg_updDate_layout;
    private RegistrationSummeryItem sectionHeader, actionBarInfo;
    TextView purchaseDateValidation;
    private TextView purchasedateStar;
    /**
     * Date field flags are 1, 2 and 4, single bits. They can be told apart in DATE_FLAG and could
     * also be combined.
     */
    private static final int REGISTRATION_DATE_FLAG = 1;
    private static final int PURCHASE_DATE_FLAG = 2;
    private static final int CUSTOMER_DELIVERY_DATE_FLAG = 4;
    /**
     * A single Calendar shared by every instance and created when the class loads. Any picker that
     * changes it leaves the changed date in place for the next use and for other instances.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private TextView createdDateValue, updatedDateValue, purchaseLocNameValue;
    private TextView registrationSalesRep, txt_sales_rep_search_icon, txt_add_icon, txt_edit_icon;
    private TextView txt_remove_icon, purchaseLocationSearch, txt_search_icon;
    private LinearLayout ll_contact_details, ll_contact_firstname, ll_contact_lastname, ll_purchase_location_contact_address, ll_contact_email, ll_contact_phone;
    private TextView txtFirstNameValue, txtLastNameValue, txt_EmailValue, txtPhoneValue;
    private LinearLayout ll_section_header, ll_section_mainlayout;
    private LinearLayout purLocSearchLayout, purLocSpinnerLayout;
    private TextView purLocSpinnerIcon;
    private Spinner purLocSpinner;
    private String[] regRelatedStatus;
    private String[] registrationIndustryTypeNames, registrationIndustryTypeCodes;
    private String[] registrationApplicationTypeNames, registrationApplicationTypeCodes;
    private String[] purchaseLocationTypeNames, purchaseLocationTypeCodes, uomNames, uomCodes;
    private EditText edit_name;
    private TextView invoiceNumber;
    private HashMap<String,Boolean> clientsidevalidateMap;
    /**
     * Static, so the value of the last date field chosen is kept across instances. It holds one of
     * the *_FLAG constants, or 0 when none has been chosen.
     */
    private static int DATE_FLAG = 0;
    /**
     * Static, so if a new instance is created while this is still true, that instance starts with
     * the search marked as clicked.
     */
    private static boolean isPurchaseLocationSearchClicked = false;
    /**
     * The public static index selects from purchaseLocationList. -1 means no purchase location has
     * been selected. Any code that reads it must check for -1 before using it as an index.
     */
    public static int mSelectedPurchaseIndex = -1;
    /**
     * Null until it is filled. It is shared by every instance and is public, so other classes can
     * replace it.
     */
    public static ArrayList<HomeList> purchaseLocationList = null;
    private CatalogItem[] catalogItems;
    private LinearLayout llregrelStatusTxt, registarion_newstatus_ll;
    private LinearLayout registrationUsageLayout, registrationUOMLayout;
    private EditText purchaseOrderValue, purchasePriceValue, usageEditText, usageValue;
    private EditText referenceNumber;
    private Button btnNext, btnSave, btnSaveForm;
    private TextView registration_txt_sales_rep, relatedStatusValue;
    private EditText registration_edittxt_sales_rep;
    private Typeface typeFace;
    private Bitmap bitmap;
    private String[] productRegistrationTypeNames;
    private String[] productRegistrationTypeCodes;
    TextView invoiceBECode;
    private String childBusinessEntityCodes[];
    private String childBusinessEntityTypesCodes[];
    TextView invoiceBECodeValidation, invoiceNumberValidation,invoiceBETypeCode, invoiceBETypeCodeValidation, registrationTypesValidation;
    /**
     * Asset file name for the business entity contact lookup.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    LinkedHashMap linkedHashMap;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration productRegistration = null;
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Starts at 1, so page numbering here counts from one.
     */
    private int mPdiPageIndex = 1;
    private AlertDialog dialog = null;
    /**
     * Holds the validation message view for each field, so errors can be shown or hidden by key.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    /**
     * Message shown when the purchase location number does not pass validation.
     */
    private final String INVOICEBECODEVALIDATIONMESG = "Valid Purchase location # is required";
    private RegistrationHelper registrationHelper;
    private ActionBarSpinner tv_spinner;
    InputMethodManager imm;

    public RegistrationNewRegistrationInfoFragment() {
        // Runs inside the constructor, so it uses the activity stored in RegistrationSpecs, not
        // getActivity(). The fragment is not attached yet when it is created. If that singleton
        // has no activity set at this point, construction fails.
        imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
