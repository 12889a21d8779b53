/*
 * Drives one screen of a multi-screen product registration form. onCreateView binds the views,
 * loads catalogs from the local store and the server, and fills the widgets from the registration
 * object taken from ProductRegistrationDetails. It then narrows which fields are visible or
 * editable by record status, feature flags, access rights and branding screen data. Edits reach
 * that registration object only through saveRegistrationData, which runs on pause, before
 * navigation and before save, submit or register. Lookups come back through onActivityResult,
 * keyed by request codes 1044, 1005, 1021 and 1028, and validation state is shared with
 * RegistrationActionHandler through its client-side map, its server message list and the
 * field-to-label map registered here.
 */
package com.selvimex.registration.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.basicbusinessentitycontact.BusinessBasicDetailsAsyncTask;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatus;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegPurLocationNameActivity;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegChildBusinessEntityAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegValidateSalesRepTask;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the registration information section of the new-registration flow. It implements
 * RegConstants to use that interface's constants directly.
 * It holds dates, registration type, purchase location type and code, invoice business entity
 * contact (with icons to add, edit, remove or search for it) and sales rep, loads the registration
 * and purchase location catalogs, and reads and writes the shared ProductRegistration and validation
 * state held by singletons. Which optional rows appear and which are editable comes from the
 * branding screen data; its branding comes from mzRegistrationBrandProps, which callers assign
 * directly before applyBranding runs.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements  RegConstants {
    /**
     * Divider views between rows. rearrangeDataBasedOnFlags hides them together with their rows
     * when the matching feature flags are on. hideTheFieldsInRelated looks up its own local view6
     * by the same id, so hiding there does not go through this field.
     */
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
     * These values are the codes the three calendar icons in onCreateView write into DATE_FLAG.
     * onDateSet compares DATE_FLAG against the literals 1, 2 and 4 rather than these constants, so
     * changing a value here alone would not change which field receives the picked date.
     */
    private static final int REGISTRATION_DATE_FLAG = 1;
    private static final int PURCHASE_DATE_FLAG = 2;
    private static final int CUSTOMER_DELIVERY_DATE_FLAG = 4;
    /**
     * Shared by every instance and by the static DatePickerFragment, which can reach only static
     * state. The picker opens on this date. onDateSet moves it to the picked day and then resets
     * year, month and day to today, so each new picker starts on the current date rather than on
     * the last pick.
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
     * the *_FLAG constants, or 0 when none has been chosen: set to 1, 2 or 4 just before the date
     * picker opens, onDateSet then fills the registration date (1), the purchase date (2) or the
     * customer delivery date (4), and resets it to 0 after every pick.
     */
    private static int DATE_FLAG = 0;
    /**
     * Static, so if a new instance is created while this is still true, that instance starts with
     * the search marked as clicked. Set only on the path where the purchase location search pages
     * through results itself; saveRegistrationForm resets it to false after acting on it.
     */
    private static boolean isPurchaseLocationSearchClicked = false;
    /**
     * Public and static, so it outlives any single fragment. The only write in this class is the
     * reset to -1 in setPurchaseLocationUpdate after a lookup result is applied.
     */
    public static int mSelectedPurchaseIndex = -1;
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
    /**
     * Parallel arrays backing purLocSpinner. Index 0 holds an empty placeholder, and index i+1
     * holds the code and type code of the i-th child entity. Because of this, a spinner position
     * can be used directly as an index here, as saveRegistrationData and getPurchaseLocationName
     * do.
     */
    private String childBusinessEntityCodes[];
    private String childBusinessEntityTypesCodes[];
    TextView invoiceBECodeValidation, invoiceNumberValidation,invoiceBETypeCode, invoiceBETypeCodeValidation, registrationTypesValidation;
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    /**
     * Raw map built by the helper from the child entity arrays. setAdapterForChildBusinessEntity
     * reads it as type code to ArrayList of location codes, so its values must stay ArrayLists of
     * Strings for those casts to hold.
     */
    LinkedHashMap linkedHashMap;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Starts null and is set from ProductRegistrationDetails in onCreateView. Every read of stored
     * form data and every write in saveRegistrationData goes through this reference. Many methods
     * use it without a null check, so they expect onCreateView to have run first.
     */
    ProductRegistration productRegistration = null;
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Reset to 1 each time the generic purchase location lookup is started from the search icon,
     * and passed to getProductPurchaseLocations.
     */
    private int mPdiPageIndex = 1;
    private AlertDialog dialog = null;
    /**
     * Maps server-side field keys to the TextViews that show their messages. It is handed to
     * RegistrationActionHandler in initializeValidationFields so that displayServerSideValidations
     * can reach this screen's labels. The keys invoiceNumber and purchaseDate share this map with
     * the three registration keys.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    private final String INVOICEBECODEVALIDATIONMESG = "Valid Purchase location # is required";
    private RegistrationHelper registrationHelper;
    private ActionBarSpinner tv_spinner;
    InputMethodManager imm;

    /**
     * The input method manager is taken from the activity held by RegistrationSpecs because
     * getActivity() is still null while a fragment is being constructed. That activity must
     * therefore be set in RegistrationSpecs before this fragment is created.
     */
    public RegistrationNewRegistrationInfoFragment() {
        imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


  /**
   * The steps run in a fixed order. Views must be bound before any method touches a field.
   * Catalogs and spinner arrays must exist before setRegistrationData maps stored codes to spinner
   * positions. Status, flag and screen-data rules run afterwards so they override the defaults,
   * and screen data is applied last of all.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(
        R.layout.registration_new_registration_info, container, false);

    // Two header objects are read from the same group: one without a screen code, whose items feed
    // the dropdown and the action bar title, and one for this screen's own title, number and left
    // and right neighbours.
    registrationHelper = new RegistrationHelper();
    actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group",null);
    sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group","registration_information");
    // The fresh map is replaced at once by the handler's shared map. The spinner listeners below
    // write pass flags into this field and then hand it back with setClientsidevalidateMap, so the
    // handler's later validation sees what this screen cleared.
    clientsidevalidateMap = new HashMap<>();
    clientsidevalidateMap = RegistrationActionHandler.getInstance().getClientsidevalidateMap();

    // Runs before the views are bound because it only touches the host activity's static action
    // bar views and the two header objects set just above.
    setUpActionBar();

    intializeview(rootView);

    // This call also fills the purchase location type spinner, but userSessionInfo is still null
    // at this point. The user's company type is therefore not preselected until prePopulateData
    // repeats the fill after the session is read below.
    setUpSectionHeader(rootView);

    productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

    userSessionInfo = CommonUtilities.getInstance()
        .getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);

    setHasOptionsMenu(true);

    // Loads the local catalogs into the spinners before setRegistrationData runs.
    // setRegistrationData can only select a stored registration type or location type once the
    // code arrays exist.
    prePopulateData(rootView);

    setRegistrationData();

    rearrangeDataBasedOnFlags(rootView);

    initializeValidationFields();

    // Outside the related-edit-new flow, fields are locked according to the record's status. In
    // that flow only the purchase location, price, order and delivery rows are hidden.
    if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
      checkForEditMode(rootView);
    } else {
      displayEditMode(rootView);
    }

    // Brand properties must be loaded before applyBranding reads them. Labels are localized in
    // between, so the branding colours and sizes are applied to the final label text.
    initBrandPropertiesObject();
    displayLocaleLabels(rootView);
    applyBranding(rootView);

    // Clears hints on the free-text fields through the host activity, which is the copy activity
    // in copy mode and the new-registration activity otherwise.
    disableEditTextHint();

    // The user organization type cross-reference is fetched only when RegistrationSpecs has no
    // list yet, and the result is stored there for later use. The listener overload that receives
    // a plain response does nothing.
    if(RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList()==null){
      EntityXrefListener xrefListener = new EntityXrefListener() {

        @Override
        public void onEntityXrefCompleted(MizeResponse mizeResponse) {

        }

        @Override
        public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
          RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResults);
        }
      };
      registrationHelper.doXrefServiceforUserOrganizationTypeValues(xrefListener);

    }

    uomSpinnerArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        uomSpinner.performClick();
      }
    });

    registrationDateImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The flag must be set before the picker opens, because the static DatePickerFragment has
        // no other way to know which field to fill in onDateSet.
        DATE_FLAG = 1;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");
      }
    });

    purchaseDateCalanderIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        DATE_FLAG = 2;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");
      }
    });

    customerDeliveryDateIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        DATE_FLAG = 4;
        new DatePickerFragment().show(getFragmentManager(), "datePicker");

      }
    });


    registrationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    txt_sales_rep_search_icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        salesRepLookUpServiceCall();
      }
    });

    purchaseLocationSearch.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Users with the serial lookup right go to the dedicated location activity, whose result
        // returns as request 1021, unless the client feature flag is on. Everyone else gets the
        // generic lookup, which returns as request 1005. That path also sets the static search
        // flag, so that saveRegistrationForm clears the stored invoice entity id.
        boolean isAccess=AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
          "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null);
        boolean isFeatureEnabled = AccessControlManager.getInstance()
          .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        if(isAccess && !isFeatureEnabled){
          Intent intent = new Intent(RegistrationSpecs.getInstance().activityInstance, RegPurLocationNameActivity.class);
          startActivityForResult(intent, 1021);
        }else {
          mPdiPageIndex = 1;
          isPurchaseLocationSearchClicked = true;
          getProductPurchaseLocations(mPdiPageIndex);
        }

      }
    });

    registrationTpyesSpinnerIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        registrationTypesSpinner.performClick();
      }
    });

    purchaseLoactionTypesIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        purchaseLocationTypesSpinner.performClick();
      }
    });

    btnSaveForm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveRegistrationForm();
      }
    });

    purchaseLocationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

        // Position pos indexes the code array directly, because the adapter is built from the name
        // array of the same length and order. Types for which the helper allows adding a customer
        // contact show the add and search icons. Other types, or a null or empty code array, show
        // only the search icon.
        if((purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length >0 && registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[pos]))){
          enableAddSearchOpertaionIcons();
        }else
        {
          enableOnlySearchIcon();
        }

        // A real type (pos above 0) clears both location errors in the label, in the shared client
        // map and in the server message list, then narrows the child location spinner to that
        // type. The blank placeholder at 0 narrows to the first catalog type instead. For example,
        // with codes "", "dealer", "distributor", pos 0 narrows to "dealer".
        if(purchaseLocationTypeCodes !=null){
          if(pos>0) {
            invoiceBETypeCodeValidation.setVisibility(View.GONE);
            invoiceBECodeValidation.setVisibility(View.GONE);
            clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
            clientsidevalidateMap.put("productRegistration_invoiceBETypeCode", true);
            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                    RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBETypeCode");
            CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                    RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
            RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
            if(purchaseLocationTypeCodes[pos] !=null)
             setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[pos]);

          }else if(pos == 0){
            if(purchaseLocationTypeCodes[1] !=null)
             setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
          }
        }

        // When no type was stored, or the stored type differs from the selected code, the chosen
        // contact is cleared and the type is replaced by the selected item's text, which is the
        // same value saveRegistrationData stores. This also runs on the first selection, because
        // Android reports the initial spinner selection to the listener.
        if((productRegistration !=null && productRegistration.getInvoiceBETypeCode()==null)||(productRegistration !=null && productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[pos]))){
          removeSelectedContact();
          productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
        }


        // The stored code, or an empty string when there is none, is sent again together with the
        // new type, so the server checks the location number against the type now selected.
        String businessEntityCode = (productRegistration != null && productRegistration.getInvoiceBECode() !=null) ? productRegistration.getInvoiceBECode(): "";

        doBusinessEntityDetails(businessEntityCode);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {


      }
    });


    purLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int pos, long id) {

        // Results of the name lookup update the invoice entity id held by the handler and the
        // read-only name. The icons follow the same rule as elsewhere: all icons when a contact
        // with a preferred method and a first name exists, add and search when the type allows
        // adding, otherwise search only.
        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
          @Override
          public void onBusinessEntityTaskStarted() {

          }

          @Override
          public void onBusinessEntityTaskCompleted(BusinessEntity result) {


              if(result!=null){
                RegistrationActionHandler.getInstance().setInvoiceBEId(result.getId().toString());
                if (result !=null && result.getIntl() !=null && result.getIntl().size() >0) {
                  if (result.getIntl().get(0).getName() != null) {
                    purchaseLocNameValue.setText(result.getIntl().get(0).getName());
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    if ((registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]))) {
                      if(productRegistration !=null && productRegistration.getInvoiceBEContact()!=null && productRegistration.getInvoiceBEContact().getPreferredContactMethod() !=null && productRegistration.getInvoiceBEContact().getFirstName()!=null){
                        enableAllOpertaionIcons();
                      }else
                        enableAddSearchOpertaionIcons();
                    } else
                      enableOnlySearchIcon();
                  }
                }else{
                  // An entity with no localized names blanks the stored invoice entity id instead
                  // of keeping the id set earlier.
                  RegistrationActionHandler.getInstance().setInvoiceBEId("");
                }
              }


          }

          @Override
          public void onBusinessEntityTaskCompleted(MizeResponse response) {
            // Any status other than SUCCESS clears the displayed name and leaves only the search
            // icon.
            String status = response.getMeta().getStatus();
            if (!status.equalsIgnoreCase("SUCCESS")) {
              enableOnlySearchIcon();
              purchaseLocNameValue.setText("");
              purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
            }
          }
        };
        // The name lookup starts before the validation reset below, so both happen on every
        // selection. A selection at position 0 still triggers the lookup and its clearing logic.
        getPurchaseLocationName(businessEntityListener);

         // Only a real location (position above 0) clears the location number error. Picking the
         // blank entry leaves any earlier error in place.
         if (pos >0 ) {

           invoiceBECodeValidation.setVisibility(View.GONE);
           clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
           CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(
                   RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
           RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);

         }

      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }

    });

    purLocSpinnerIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        purLocSpinner.performClick();
      }
    });

    registrationTpyesImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationTypesSpinner.performClick();

      }
    });

    txt_search_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        searchBusinessEntityContactsLookup();

      }
    });

    txt_edit_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationHelper.retrieveContact(false);
      }
    });

    txt_add_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        registrationHelper.createNewContact();
      }
    });

       // Remove replaces the stored contact and hides the address block; see removeSelectedContact
       // for the icon rule it applies.
       txt_remove_icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        removeSelectedContact();
      }
    });

    new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), purchaseLocationEditText, new EditTextChangeListener() {
      @Override
      public void OnEditTextChanged(String s) {
        // A lookup fires when the field is emptied, or when its text differs, ignoring case, from
        // the stored code. For example, with stored code "A1", typing "a1" does nothing while "A2"
        // re-validates. With no stored code and non-empty text, nothing is sent. The keyboard is
        // hidden after each lookup.
        if (s != null && ( s.isEmpty() || (productRegistration!=null && productRegistration.getInvoiceBECode() !=null && !s.equalsIgnoreCase(productRegistration.getInvoiceBECode())))) {
          doBusinessEntityDetails(s);
          imm.hideSoftInputFromWindow(purchaseLocationEditText.getWindowToken(), 0);
        }

      }
    },3500,false);

    new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), registration_edittxt_sales_rep, new EditTextChangeListener() {
      @Override
      public void OnEditTextChanged(String s) {
          // The first operand is always true, so salesRepName is the stored extension value when
          // present and empty otherwise. Validation runs only when the typed text differs from it,
          // ignoring case.
          String salesRepName = "".isEmpty()  && productRegistration !=null && productRegistration.getExtension()!=null && productRegistration.getExtension().getExtn01Value()!=null?productRegistration.getExtension().getExtn01Value():"";
        if(registration_edittxt_sales_rep !=null && registration_edittxt_sales_rep.getText()!=null && !registration_edittxt_sales_rep.getText().toString().equalsIgnoreCase(salesRepName)) {
          validateSalesRep(registration_edittxt_sales_rep.getText().toString());
        }
      }
    },false);

    // Runs after all other visibility rules, so that the screen data, when present, decides the
    // final set of visible rows.
    showFieldsBasedOnScreenData();

    return rootView;
  }


	/**
	 * Opens the generic lookup for sales reps. The form is saved into the registration first, so
	 * edits are kept while the lookup activity is in front. The pick returns as request 1044 and
	 * is handled by setSalesRepSelectionUpdate.
	 */
	private void salesRepLookUpServiceCall(){

		RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
            RegistrationSpecs.getInstance().getContainerID());

		saveRegistrationData();

		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();

		SearchRequestAttribute serchRequestAttribute = new SearchRequestAttribute();
		// The search uses two filters: the trimmed field text matched with CONTAINS, and the
		// entity type restricted with IN to salesrep. The lookup screen layout comes from the
		// sales rep JSON asset.
		serchRequestAttribute.setName("search_text");
		serchRequestAttribute.setValue(registration_edittxt_sales_rep.getText().toString().trim());
		serchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(serchRequestAttribute);

		SearchRequestAttribute serchRequestAttributeType = new SearchRequestAttribute();
		serchRequestAttributeType.setName("master_TypeCode");
		serchRequestAttributeType.setValue("salesrep");
		serchRequestAttributeType.setCondition("IN");
		searchRequestAttributes.add(serchRequestAttributeType);


		searchRequest.setEntityName("BusinessEntityLookup");
		searchRequest.setAttributes(searchRequestAttributes);

		Intent result_list = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle b = new Bundle();
		b.putString("type_of_search", "lookup_search");
		b.putString("dbName", "registration.db");
		Gson gson = new Gson();
		String request = gson.toJson(searchRequest);
		b.putString("search_request", request);
		b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
				RegistrationSpecs.getInstance().getActivityInstance(),RegistrationConstants.LABEL_LOOKUP_SEARCH_SALES_REP_JSON));
		b.putString("sb_img_font",RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
		b.putString("sb_name","REGISTRATION");

		result_list.putExtras(b);
		startActivityForResult(result_list, 1044);
	}

    //Sales Rep Validation Started
    public void validateSalesRep(String userText){
        // Checks the typed code against the basic-info service with the type salesrep. A SUCCESS
        // status parses any items into entities and hides the error label. Any other status shows
        // the required message. A null response, or one without meta, changes nothing.
        Bundle bundle = new Bundle();
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int count) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if(response != null&&response.getMeta()!=null){
                    Gson gson = new Gson();
                    String json = null;
                    if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(response.getItems()!=null) {
                            json = gson.toJson(response.getItems());
                            if(json != null) {
                                BusinessEntity[] businessObj = gson.fromJson(json, BusinessEntity[].class);
                                handleSalesRepResponse(businessObj);
                            }
                        }
                        registrationSalesRep.setVisibility(View.GONE);
                    } else {
                        String salesRepFailReason = gson.toJson(response.getMeta());
                        handleFailureSalesRep(salesRepFailReason);
                    }
                }
            }
        };
        // The service URL is read from the registration service properties under BE_BASIC_INFO,
        // and code and typeCode go in the request map.
        bundle.putString("SERVICE_URL", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BE_BASIC_INFO"));
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("code", userText);
        requestMap.put("typeCode", "salesrep");
        RegValidateSalesRepTask task = new RegValidateSalesRepTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle, taskListener, requestMap);
        task.execute();
    }

    /**
     * The localized message is used when the localization store has one; otherwise the bundled
     * resource string is shown.
     */
    private void handleFailureSalesRep(String salesRepFailReason) {
        registrationSalesRep.setVisibility(View.VISIBLE);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required))!=null){
            registrationSalesRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_message_valid_sales_rep_required)));
        }else {
            registrationSalesRep.setText(getResources().getString(R.string.message_valid_sales_rep_required));
        }
    }

    private void handleSalesRepResponse(BusinessEntity[] businessObj) {
        if(null != businessObj && businessObj.length>0){
            BusinessEntity businessEntityResponse = businessObj[0];
            String code = businessEntityResponse.getCode();

        }
    }

    //Sales Rep Validation Ended

    /**
     * Sets the current system date as the created date,
     * in the date format that relates to the locale.
     */
    protected void setCurrentDate() {
        // Only setRegistrationData calls this, for records that have a created date but no
        // positive id, so a new record shows today instead of its placeholder date.
        long milliseconds = System.currentTimeMillis();
        String dateString = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance).format(milliseconds);
        createdDateValue.setText(dateString);
    }

    /**
     * This method will display below fields based on screenData JSON
     * based on SB_Registration tag
     */
    private void showFieldsBasedOnScreenData() {
        // Every optional row is hidden first, then only rows named by labelCode in
        // SB_Registration.Screen_RegistrationInfo are shown again. Rows with no case below, such
        // as comments, attachments, industry, location type and number, price and delivery date,
        // stay hidden whenever screen data exists. The org.json getters throw JSONException for a
        // missing key instead of returning null, so a missing section stops processing and leaves
        // the remaining rows hidden. The exception is only printed.
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                reg_type_layout.setVisibility(View.GONE);
                layout_regDate.setVisibility(View.GONE);
                purhaseLocationName.setVisibility(View.GONE);
                purchaseOrderNo.setVisibility(View.GONE);
                layout_warStartdate.setVisibility(View.GONE);
                regi_sales_rep_Layout.setVisibility(View.GONE);
                registrationUsageLayout.setVisibility(View.GONE);
                regi_comments_layout.setVisibility(View.GONE);
                regi_attachments_layout.setVisibility(View.GONE);
                regi_industry_layout.setVisibility(View.GONE);
                llregrelStatusTxt.setVisibility(View.GONE);
                registarion_newstatus_ll.setVisibility(View.GONE);
                purhaseLocationType.setVisibility(View.GONE);
                purhaseLocationNo.setVisibility(View.GONE);
                ll_purchase_location_contact_address.setVisibility(View.GONE);
                purchasePrice.setVisibility(View.GONE);
                layout_cust_del_date.setVisibility(View.GONE);
                regi_reference_no_layout.setVisibility(View.GONE);
                regi_sales_person_layout.setVisibility(View.GONE);
                regi_application_layout.setVisibility(View.GONE);

                reg_updDate_layout.setVisibility(View.GONE);
                reg_crtDate_layout.setVisibility(View.GONE);

                RegistrationSpecs registrationSpecs = RegistrationSpecs.getInstance();

                JSONObject jsonScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());

                if(jsonScreenData.getString("SB_Registration") != null) {

                    JSONObject jsonObject = new JSONObject(jsonScreenData.getString("SB_Registration"));

                    if (jsonObject.getJSONArray("Screen_RegistrationInfo") != null) {

                        JSONArray jsonArray = jsonObject.getJSONArray("Screen_RegistrationInfo");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object != null && object.get("labelCode") != null) {
                                    switch (object.get("labelCode").toString()) {

                                        case "CREATED_DATE":
                                            createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_crtDate_layout.setVisibility(View.VISIBLE);
                                            break;

                                        case "UPDATED_DATE":
                                            updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                                            reg_updDate_layout.setVisibility(View.VISIBLE);
                                            break;

                                        case "REGISTRATION_TYPE":
                                            reg_type_layout.setVisibility(View.VISIBLE);
                                            // Editable rows get an enabled spinner and dropdown
                                            // icon. Read-only rows keep the spinner visible but
                                            // disabled and drop the icon, so the stored value
                                            // still shows.
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registrationTypesSpinner.setEnabled(true);
                                                registrationTpyesImageView.setEnabled(true);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.VISIBLE);
                                            }else {
                                                registrationTypesSpinner.setEnabled(false);
                                                registrationTypesSpinner.setVisibility(View.VISIBLE);
                                                registrationTpyesImageView.setVisibility(View.GONE);
                                            }
                                            break;

                                        case "REGISTRATION_DATE":
                                            layout_regDate.setVisibility(View.VISIBLE);
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registrationDateImageView.setEnabled(true);
                                                registrationDateEditText.setEnabled(true);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.VISIBLE);
                                            }else {
                                                registrationDateEditText.setEnabled(false);
                                                registrationDateEditText.setVisibility(View.VISIBLE);
                                                registrationDateImageView.setVisibility(View.GONE);
                                            }
                                            break;

                                        case "PURCHASE_LOCATION_NAME":
                                            purhaseLocationName.setVisibility(View.VISIBLE);
                                            break;

                                        case "PURCHASE_ORDER":
                                            purchaseOrderNo.setVisibility(View.VISIBLE);
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                purchaseOrderValue.setEnabled(true);
                                                purchaseOrderValue.setVisibility(View.VISIBLE);
                                            }else {
                                                purchaseOrderValue.setEnabled(false);
                                            }
                                            break;

                                        case "PURCHASE_DATE":
                                            layout_warStartdate.setVisibility(View.VISIBLE);
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                purchaseDate.setEnabled(true);
                                                purchaseDate.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setVisibility(View.VISIBLE);
                                                purchaseDateCalanderIcon.setEnabled(true);
                                            }else {

                                            purchaseDate.setEnabled(false);
                                            purchaseDate.setVisibility(View.VISIBLE);
                                            purchaseDateCalanderIcon.setVisibility(View.GONE);
                                        }
                                            break;

                                        // The sales rep row follows the same rule. A read-only
                                        // field stays visible while its search icon is removed.
                                        case "CSM_SAL_REP":
                                            regi_sales_rep_Layout.setVisibility(View.VISIBLE);
                                            if(registrationSpecs.isFieldEditable(registrationSpecs.getActivityInstance(), object, productRegistration))
                                            {
                                                registration_edittxt_sales_rep.setEnabled(true);
                                                txt_sales_rep_search_icon.setEnabled(true);
                                                 registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                 txt_sales_rep_search_icon.setVisibility(View.VISIBLE);
                                            }else {
                                                 registration_edittxt_sales_rep.setEnabled(false);
                                                 registration_edittxt_sales_rep.setVisibility(View.VISIBLE);
                                                 txt_sales_rep_search_icon.setVisibility(View.GONE);
                                        }
                                            break;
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
     * This method used to set up Action Bar.
     */
    private void setUpActionBar() {
        // The title comes from the group header when it has dropdown items, otherwise from this
        // screen's header, localized by its locale code. Then the action bar of the active host
        // activity is set up through its static views: the related activity for any related mode,
        // the copy activity in copy mode, and the new-registration activity otherwise.
        String sectionTitle = "";
        if ((actionBarInfo != null) && (actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
            sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        if( RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE == true || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE == true || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM == true) {
            // Only the related new-form modes show the lower dropdown and hide the upper one.
            // Related edit-edit mode only shows the up arrow and sets the back icon and title.
            if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM == true || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);

            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(sectionTitle);

            // Back saves the form into the registration, then replaces this screen with the
            // summary in the shared container. The copy and new branches below do the same.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRegistrationData();
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                }
            });


            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }else {

            if (RegistrationConstants.IS_IN_COPY_MODE == true) {
                RegistrationCopyActivity.getInstance().setSpinnerVisibility();
                RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationCopyActivity.displayLocaleLabels(sectionTitle);

                RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRegistrationData();

                        NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                    }
                });
            } else {
                RegistrationNewActivity.getInstance().setSpinnerVisibility();
                RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
                RegistrationNewActivity.displayLocaleLabels(sectionTitle);

                RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRegistrationData();
                        NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationSummeryFragment);
                    }
                });
            }
      }
    }

    /**
     * Binds every view field and applies the icon font, so it must run before any other method
     * touches a view. Icon TextViews show glyphs from the bundled ccmize font, which is why they
     * receive the asset typeface.
     */
    private void intializeview(View registrationInformationView) {
        Typeface typeface = Typeface.createFromAsset(RegistrationNewRegistrationInfoFragment.this.getActivity().getAssets(), "fonts/ccmize.ttf");
        view8 = registrationInformationView.findViewById(R.id.view8);
        purchasedateStar = (TextView) registrationInformationView.findViewById(R.id.purchase_Date_star);
        purchasedateStar.setTypeface(typeface);

        registrationDateImageView = (TextView) registrationInformationView.findViewById(R.id.regDateCalanderIcon);
        registrationDateImageView.setTypeface(typeface);
        btnSaveForm = (Button) registrationInformationView.findViewById(R.id.button_new_reg_info_save);
        registrationDateEditText = (EditText) registrationInformationView.findViewById(R.id.registrationDateEditText);
        // usageEditText and usageValue are bound to the same view, so text and enabled state set
        // through either name affect one field.
        usageEditText = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_usage);
        usageValue = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_usage);
        uomSpinnerArrow = (TextView) registrationInformationView.findViewById(R.id.registration_text_uom);
        uomSpinnerArrow.setTypeface(typeface);
        uomSpinner = (Spinner) registrationInformationView.findViewById(R.id.registration_spinner_uom);
        registrationTypesSpinner = (Spinner) registrationInformationView.findViewById(R.id.registrationTypesSpinner);
        purchaseLocationTypesSpinner = (Spinner) registrationInformationView.findViewById(R.id.purchaseLocationTypesSpinner);
        registrationTpyesImageView = (TextView) registrationInformationView.findViewById(R.id.registrationTpyesImageView);
        purchaseLoactionTypesIcon = (TextView) registrationInformationView.findViewById(R.id.purchaseLoactionTypesIcon);
        purchaseLocationSearch = (TextView) registrationInformationView.findViewById(R.id.purchaseLocationSearch);
        purchaseLocationEditText = (EditText) registrationInformationView.findViewById(R.id.purchaseLocationEditText);
        purchaseDateCalanderIcon = (TextView) registrationInformationView.findViewById(R.id.purchaseDateCalanderIcon);
        registrationUsageLayout = (LinearLayout) registrationInformationView.findViewById(R.id.registrationUsageLayout);
        registrationUOMLayout = (LinearLayout) registrationInformationView.findViewById(R.id.registrationUOMLayout);
        relatedStatusValue = (TextView) registrationInformationView.findViewById(R.id.regrelStatusValue);
        registrationTpyesSpinnerIcon = (TextView) registrationInformationView.findViewById(R.id.registrationTpyesSpinnerIcon);
        purchaseLocName = (TextView) registrationInformationView.findViewById(R.id.registration_txt_purchase_locName);
        purchaseLocNameValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_purchase_locNameValue);
        view_reg = registrationInformationView.findViewById(R.id.view_reg);
        layout_warStartdate = (LinearLayout) registrationInformationView
                .findViewById(R.id.layout_warStartdate);
        // Only recolours the name value, which must already be bound on the line above.
        setPurLocNameFieldsDisabled(registrationInformationView);
        invoiceBETypeCodeValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceBETypeCode);
        invoiceBECodeValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceBECode);
        customerDeliveryDateIcon = (TextView) registrationInformationView.findViewById(R.id.customerDeliveryDateIcon);
        registrationTpyesImageView.setTypeface(typeface);
        purchaseLoactionTypesIcon.setTypeface(typeface);
        purchaseLocationSearch.setTypeface(typeface);
        purchaseDateCalanderIcon.setTypeface(typeface);
        registrationTpyesSpinnerIcon.setTypeface(typeface);
        customerDeliveryDateIcon.setTypeface(typeface);
        // Both dates default to today in the locale's format. setRegistrationData replaces them
        // when the registration holds stored dates.
        registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        btnSave = (Button) registrationInformationView.findViewById(R.id.button_save);
        btnNext = (Button) registrationInformationView.findViewById(R.id.button_next);
        purchaseDate = (EditText) registrationInformationView.findViewById(R.id.purchaseDateEditText);
        purchaseDate.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        cusDeliveryDate = (EditText) registrationInformationView.findViewById(R.id.customerDeliveryDateValue);
        referenceNumber = (EditText) registrationInformationView.findViewById(R.id.referenceNumber);
        salesPersonValue = (EditText) registrationInformationView.findViewById(R.id.salesPersonValue);
        purchasePriceValue = (EditText) registrationInformationView.findViewById(R.id.purchasePriceValue);
        purchaseOrderValue = (EditText) registrationInformationView.findViewById(R.id.purchaseOrderValue);
        registration_edittxt_sales_rep = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_sales_rep);
        createdDateValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_crtDateValue);
        updatedDateValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_updDateValue);
        // invoiceNumber and invoiceNumberValidation refer to the same view.
        invoiceNumber = (TextView) registrationInformationView.findViewById(R.id.invoiceNumber);
        invoiceNumberValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceNumber);
        purchaseDateValidation = (TextView) registrationInformationView.findViewById(R.id.purchaseDateValidation);
        purhaseLocationName = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_type);
        purhaseLocationNo = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_no);
        purchasePrice = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_price);
        purchaseOrderNo = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_order_no);
        customerDeliverDate = (LinearLayout) registrationInformationView.findViewById(R.id.layout_cus_delivery_date);
        llregrelStatusTxt = (LinearLayout) registrationInformationView.findViewById(R.id.ll_regrelStatusTxt);
        view9 = registrationInformationView.findViewById(R.id.view9);
        purLocSpinnerLayout = (LinearLayout) registrationInformationView.findViewById(R.id.purLocSpinnerLayout);
        purLocSpinner = (Spinner) registrationInformationView.findViewById(R.id.purLocSpinner);
        purLocSpinnerIcon = (TextView) registrationInformationView.findViewById(R.id.purLocSpinnerIcon);
        purLocSpinnerIcon.setTypeface(typeface);
        purLocSearchLayout = (LinearLayout) registrationInformationView.findViewById(R.id.purLocSearchLayout);
        registarion_newstatus_ll = (LinearLayout) registrationInformationView.findViewById(R.id.ll_registarion_newstatus);
        registration_newStatus_SpinnerImage = (TextView) registrationInformationView.findViewById(R.id.registration_newStatus_SpinnerImage);
        registration_newStatus_SpinnerImage.setTypeface(typeface);
        registration_newStaus_spinner = (Spinner) registrationInformationView.findViewById(R.id.registration_newStaus_spinner);
        layout_regDate = (LinearLayout) registrationInformationView.findViewById(R.id.layout_regDate);
        layout_cust_del_date = (LinearLayout) registrationInformationView.findViewById(R.id.layout_cust_del_date);
        date_waranty = (LinearLayout) registrationInformationView.findViewById(R.id.date_waranty);
        view6 = registrationInformationView.findViewById(R.id.view6);
        viewLast = registrationInformationView.findViewById(R.id.viewLast);
        layoutNew = (LinearLayout)registrationInformationView.findViewById(R.id.layoutNew);
        layoutnewValue = (LinearLayout) registrationInformationView.findViewById(R.id.layoutnewValue);
        edit_name = (EditText) registrationInformationView
                .findViewById(R.id.edit_loc_contact);
        txt_search_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_search_icon);
        txt_search_icon.setTypeface(typeface);
        txt_add_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_add_contact_icon);
        txt_add_icon.setTypeface(typeface);
        txt_edit_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_edit_contact_icon);
        txt_edit_icon.setTypeface(typeface);
        txt_remove_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_remove_contact_icon);
        txt_remove_icon.setTypeface(typeface);
        txt_EmailValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_EmailValue);
        txtFirstNameValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_FirstNameValue);
        txtLastNameValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_LastNameValue);
        txtPhoneValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_PhoneValue);
        registration_txt_sales_rep = (TextView) registrationInformationView
                .findViewById(R.id.registration_txt_sales_rep);
        txt_sales_rep_search_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_sales_rep_search_icon);
        registrationSalesRep = (TextView)registrationInformationView.findViewById(R.id.registrationSalesRep);
        txt_sales_rep_search_icon.setTypeface(typeface);
        registrationTypesValidation = (TextView) registrationInformationView.findViewById(R.id.registrationTypesValidation);
        ll_purchase_location_contact_address = (LinearLayout) registrationInformationView.findViewById(R.id.ll_purchase_location_contact_address);
        reg_type_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_type_layout);
        regi_comments_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_comments_layout);
        regi_sales_rep_Layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_sales_rep_Layout);
        regi_attachments_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_attachments_layout);
        regi_industry_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_industry_layout);
        regi_application_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_application_layout);
        reg_updDate_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_updDate_layout);
        reg_crtDate_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_crtDate_layout);
        regi_sales_person_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_sales_person_layout);
        regi_reference_no_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_reference_no_layout);
        ll_contact_details = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_phone);
        // The contact address is shown here only when it does not have its own screen
        if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
            ll_purchase_location_contact_address.setVisibility(View.VISIBLE);


        }


    }

    /**
     * Inflates the shared section header into ll_section_mainlayout and wires its arrows to the
     * neighbouring screens named by sectionHeader. The indicator dots are looked up in the root
     * view, not in the inflated header, so they must exist in this fragment's own layout.
     */
    private void setUpSectionHeader(View registrationInformationView) {
        Typeface typeface = Typeface.createFromAsset(RegistrationNewRegistrationInfoFragment.this.getActivity().getAssets(), "fonts/ccmize.ttf");

        ll_section_mainlayout = (LinearLayout) registrationInformationView.findViewById(R.id.ll_section_mainlayout);

        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the header root's XML layout parameters are not applied;
        // addView then gives it the container's default parameters.
        View headerView = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(headerView);
        ll_section_header = (LinearLayout) headerView.findViewById(R.id.ll_section_header);

        leftArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeface);
        rightArrow.setTypeface(typeface);

        circle_Indicator1 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeface);
        circle_Indicator2 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeface);
        circle_Indicator3 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeface);
        circle_Indicator4 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeface);
        circle_Indicator5 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeface);

        txt_reg_section_page_indicator = (TextView)headerView.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView)headerView.findViewById(R.id.txt_reg_section_header);
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        setPurchaseLocationTypeSpinnerValues();
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows pass false with the screen code, as the dropdown below does.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        settingSectionHeaderSpinner(headerView);


    }

    /**
     * Tapping the title opens the dropdown. The adapter lists the group's items, and picking one
     * navigates to it by its code.
     */
    private void settingSectionHeaderSpinner(View headerView) {

        tv_spinner = (ActionBarSpinner) headerView.findViewById(R.id.spinner_reg_section_dropdown);

        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               tv_spinner.performClick();
           }
        });

        final RegistrationActionBarChildSpinnerAdapter adapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapter);

        //Setting action listener


        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The position indexes the same item list the adapter was built from, and items
                // without a code do nothing.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null
                        && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * Sets defaults that depend on flags, access rights and the user's company before stored
     * values are applied. These cover the extra row group, the local catalogs, related status
     * choices, status-based locking in related edit-edit mode, the save button, and whether the
     * location number is picked from a list or typed and searched.
     */
    private void prePopulateData(View rootView) {
        // With the client feature flag on, the extra row group is hidden for new records and shown
        // only in edit mode.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && !RegistrationConstants.IS_IN_EDIT_MODE) {
            layoutNew.setVisibility(View.GONE);
            layoutnewValue.setVisibility(View.GONE);
        } else {
            layoutNew.setVisibility(View.VISIBLE);
            layoutnewValue.setVisibility(View.VISIBLE);
        }
        AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN");
        setPurLocNameFieldsDisabled(rootView);
        getUOMCatalogValues();
        setRegistrationTypeSpinnerValues();
        // Any related mode fetches the allowed next statuses from the server and shows the
        // new-status row.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            getrelatedRegStatusSpinnerValues();
            registarion_newstatus_ll.setVisibility(View.VISIBLE);
        }
        setPurchaseLocationTypeSpinnerValues();
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            hideTheFieldsInRelated(rootView);
            llregrelStatusTxt.setVisibility(View.VISIBLE);
            TextView registration_newStatus_txt = (TextView) rootView.findViewById(R.id.registration_newStatus_txt);
            // This fixed English label is replaced by displayLocaleLabels, which runs later, when
            // the localization store has a value.
            registration_newStatus_txt.setText("New Status");

            // The status decides the lock pattern. Draft and NeedInfo lock only the type. Stolen,
            // Replaced and Registered lock more. Pending and Deleted lock almost everything.
            // Rejected follows Pending and Transferred follows Registered. Any other status leaves
            // the fields as they are.
            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                relatedStatusValue.setText(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().toString());
                if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Draft") ||
                        ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Pending")
                        || ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Deleted")) {
                    handleFieldsInPendingMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Rejected")) {
                    handleFieldsInRejectedMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Transferred")) {
                    handleFieldsInTransferredMode(rootView);
                }
            }
        }

        // Save visibility is decided twice: first by the general REGISTRATION_SAVE right, then,
        // when a status is known, by that right for the specific status. The second result
        // overrides the first.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
            btnSaveForm.setVisibility(View.VISIBLE);
        } else {
            btnSaveForm.setVisibility(View.GONE);
        }

        // The status comes from the launching intent's regViewBundle, but the registration's own
        // status code replaces it when set.
        String recordStatus = null;
        Bundle regViewBundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        if (regViewBundle != null) {
            recordStatus = regViewBundle.getString("recordStatus");
        }

        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (recordStatus != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus))
                btnSaveForm.setVisibility(View.VISIBLE);
            else
                btnSaveForm.setVisibility(View.GONE);
        }

        // For any user whose company type is not "company", the location number is typed and
        // searched instead of picked from the list. Customer users with the customer lookup
        // feature also get the type locked and, without the client feature flag, the product
        // serial's distribution details prefilled.
        if (userSessionInfo != null) {
            BusinessEntity company = userSessionInfo.getCompany();
            if (company != null && company.getTypeCode() != null) {
                if (!company.getTypeCode().equalsIgnoreCase("company")) {
                    if (AccessControlManager.getInstance()
                            .isFeatureIncluded(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER")) {
                        if (company.getTypeCode().equalsIgnoreCase("Customer")) {
                            purLocSpinnerLayout.setVisibility(View.GONE);
                            purLocSearchLayout.setVisibility(View.VISIBLE);
                            purchaseLocationTypesSpinner.setEnabled(false);
                            purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                                setDistributionDetailsforCustomer();
                        } else {
                            purLocSpinnerLayout.setVisibility(View.GONE);
                            purLocSearchLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        purLocSpinnerLayout.setVisibility(View.GONE);
                        purLocSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Under the client feature flag, admins whose company type is "company" also
                // switch to search and lose the type dropdown.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") &&
                        AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                    if (company.getTypeCode().equalsIgnoreCase("company")) {
                        purLocSpinnerLayout.setVisibility(View.GONE);
                        purLocSearchLayout.setVisibility(View.VISIBLE);
                        purchaseLocationTypesSpinner.setEnabled(false);
                        purchaseLoactionTypesIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Applies feature flags that hide rows along with their dividers. The usage and unit rows are
     * set to visible unless their hide flags are on, so these two also undo any earlier hiding.
     */
    private void rearrangeDataBasedOnFlags(View rootView) {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_USAGE")) {
            registrationUsageLayout.setVisibility(View.GONE);
        } else {
            registrationUsageLayout.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT")) {
            registrationUOMLayout.setVisibility(View.GONE);
        } else {
            registrationUOMLayout.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            purchasePrice.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
        }

        setPurLocNameFieldsDisabled(rootView);

        // FEATURE_REG_CUST_REGDATE_HIDE hides both the registration date row and the customer
        // delivery date row, together with their dividers.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_REGDATE_HIDE")) {
            layout_regDate.setVisibility(View.GONE);
            view_reg.setVisibility(View.GONE);
            layout_cust_del_date.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            viewLast.setVisibility(View.GONE);
        }
        // The purchase date group is hidden only when its flag is on and the screen is in related
        // edit-edit mode.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_REL_WTSTDATE_HIDE") && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            layout_warStartdate.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
            date_waranty.setVisibility(View.GONE);
        }
    }

    /**
     * The keys match the field keys used in server messages, so a message for
     * productRegistration_invoiceBECode appears under the location number row.
     */
    private void initializeValidationFields() {
        validationFieldsTextView.put("productRegistration_registrationType", registrationTypesValidation);
        validationFieldsTextView.put("productRegistration_invoiceBETypeCode", invoiceBETypeCodeValidation);
        validationFieldsTextView.put("productRegistration_invoiceBECode", invoiceBECodeValidation);
        validationFieldsTextView.put("purchaseDate", purchaseDateValidation);
        validationFieldsTextView.put("invoiceNumber", invoiceNumberValidation);
        RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
    }

    /**
     * Prefills the location from the product serial for customer users. The serial's type code is
     * compared with the display names, not the codes, starting after the placeholder. Any failure,
     * such as a null serial type code, is caught and printed, and the later steps are skipped.
     */
    private void setDistributionDetailsforCustomer() {
        try {
            if (productRegistration != null) {
                if (productRegistration.getProductSerial() != null) {
                    if (productRegistration.getProductSerial().getInvoiceBEName() != null) {
                        purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
                        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                    }
                    if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
                        for (int i = 1; i < purchaseLocationTypeNames.length; i++) {
                            if (productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                                purchaseLocationTypesSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delegates to whichever host activity is active. Usage is passed twice because both field
     * names refer to one view.
     */
    private void disableEditTextHint() {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().disableEditTextHint(usageEditText);
            RegistrationCopyActivity.getInstance().disableEditTextHint(purchaseOrderValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(purchasePriceValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationCopyActivity.getInstance().disableEditTextHint(usageValue);
        } else {
            RegistrationNewActivity.getInstance().disableEditTextHint(usageEditText);
            RegistrationNewActivity.getInstance().disableEditTextHint(purchaseOrderValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(purchasePriceValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationNewActivity.getInstance().disableEditTextHint(usageValue);
        }
    }

    /**
     * onCreateView calls this only in related-edit-new mode, so the first condition holds on that
     * path.
     */
    private void displayEditMode(View rootView) {
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE ||
                RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
            hideTheFieldsInRelated(rootView);


    }

    /**
     * Clears only the two location error labels. The registration type and purchase date labels
     * keep their state.
     */
    private void clearFieldErrorMessages() {
        invoiceBETypeCodeValidation.setVisibility(View.GONE);
        invoiceBECodeValidation.setVisibility(View.GONE);
    }


    /**
     * Hides the purchase location, price, order and delivery rows, the purchase date marker, and
     * the dividers view1 to view7, found by id in the given root. The local view6 shadows the
     * field of the same name but finds the same id.
     */
    private void hideTheFieldsInRelated(View rootView) {
        purhaseLocationType.setVisibility(View.GONE);
        purhaseLocationName.setVisibility(View.GONE);
        purhaseLocationNo.setVisibility(View.GONE);
        purchasePrice.setVisibility(View.GONE);
        purchaseOrderNo.setVisibility(View.GONE);
        customerDeliverDate.setVisibility(View.GONE);
        purchasedateStar.setVisibility(View.GONE);
        View view1 = rootView.findViewById(R.id.view1);
        View view2 = rootView.findViewById(R.id.view2);
        View view3 = rootView.findViewById(R.id.view3);
        View view4 = rootView.findViewById(R.id.view4);
        View view5 = rootView.findViewById(R.id.view5);
        View view6 = rootView.findViewById(R.id.view6);
        View view7 = rootView.findViewById(R.id.view7);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        view6.setVisibility(View.GONE);
        view7.setVisibility(View.GONE);
    }

    /**
     * Fetches the child entities of the user's company, passing its code and type code, on the
     * shared thread pool; success passes them to handleChildBusinessEntity. Nothing is sent when
     * the session or company data is incomplete.
     */
    private void getPurchaseLocationSpinnerValues() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String json = gson.toJson(response.getItems());
                            if (json != null) {
                                BusinessEntity businessEntities[] = gson.fromJson(json, BusinessEntity[].class);
                                handleChildBusinessEntity(businessEntities);
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        if (userSessionInfo != null) {
            BusinessEntity mBusinessEntity = userSessionInfo.getCompany();
            if (mBusinessEntity != null && mBusinessEntity.getTypeCode() != null && mBusinessEntity.getCode() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", mBusinessEntity.getCode());
                bundle.putString("typeCode", mBusinessEntity.getTypeCode());
                if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                    new RegChildBusinessEntityAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle,
                            listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    // Without a network connection, an information dialog is shown instead of the
                    // request; the other server calls here behave the same way.
                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                }
            }
        }
    }


    /**
     * Asks the server which statuses may follow the current one. The current status sent is
     * "Draft" unless an edit flag is set, in which case the registration's status is sent. Only
     * the first item of the response is read, as a RelatedStatusList. Without an edit flag Deleted
     * is filtered out; in edit modes the list is kept whole.
     */
    private void getrelatedRegStatusSpinnerValues() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String json = gson.toJson(response.getItems());
                            if (json != null) {
                                try {
                                    JSONArray arr = new JSONArray(json);
                                    json = arr.getJSONObject(0).toString();
                                    RelatedStatusList relatedStatusList = gson.fromJson(json, RelatedStatusList.class);
                                    // The same edit-flag test chooses between the filtered and the
                                    // unfiltered adapter.
                                    if (!RegistrationConstants.IS_IN_EDIT_MODE &&
                                            !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                                        setRegistrationStatusTypeSpinnerValues(relatedStatusList);
                                    } else {
                                        setRegistrationNewStatusTypeSpinnerValues(relatedStatusList);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        handleFailureData(gson.toJson(response.getMeta()));
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("entityType", "ProductRegistration");

        if (!RegistrationConstants.IS_IN_EDIT_MODE &&
                !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            bundle.putString("currentStatus", "Draft");
        } else {
            bundle.putString("currentStatus", productRegistration.getStatusCode());
        }

        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegRelatedStatusAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle,
                    listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance
                            .getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }
    }


    /**
     * Builds the child location arrays with an empty placeholder at 0 and groups them by type
     * through the helper. It then narrows the spinner to the selected type, or to the first
     * catalog type when the placeholder is selected.
     */
    private void handleChildBusinessEntity(BusinessEntity[] businessEntities) {
        if (businessEntities != null) {
            // The arrays get one extra slot for the placeholder. For example, two entities give
            // arrays of length 3, with the real codes at 1 and 2.
            childBusinessEntityCodes = new String[businessEntities.length + 1];
            childBusinessEntityTypesCodes = new String[businessEntities.length + 1];
            childBusinessEntityCodes[0] = "";
            childBusinessEntityTypesCodes[0] = "";
            for (int i = 0; i < businessEntities.length; i++) {
                childBusinessEntityCodes[i + 1] = businessEntities[i].getCode();
                childBusinessEntityTypesCodes[i + 1] = businessEntities[i].getTypeCode();
            }
            linkedHashMap = registrationHelper.getLocTypeRelatedLocNumbersMap(childBusinessEntityCodes, childBusinessEntityTypesCodes);
            if (purchaseLocationTypeCodes != null) {
                if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
                    setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
                } else if (purchaseLocationTypesSpinner.getSelectedItemPosition() == 0) {
                    if (purchaseLocationTypeCodes[1] != null) {
                        setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
                    }
                }
            }

            if (childBusinessEntityCodes.length >= 2) {
                purLocSpinner.setSelection(1); // index 0 holds the empty placeholder entry
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    purLocSpinnerIcon.setVisibility(View.GONE);
                    purLocSpinner.setEnabled(false);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * Helper method which will fill the purchase location spinner with the
     * child business entities of the given type and preselect the current one
     */
    private void setAdapterForChildBusinessEntity(String businessentityTypeCode) {
        // Rebuilds childBusinessEntityCodes for one type from linkedHashMap, keeping the
        // placeholder at 0, and sets it on the spinner. With no type, no map or an empty map, the
        // arrays are left as they were. A type with no entries leaves only the placeholder. For
        // example, a map entry dealer -> D1, D2 gives codes "", D1, D2 and types "", dealer,
        // dealer.
        try {
            if(this.childBusinessEntityCodes == null || this.childBusinessEntityCodes.length == 0){
                this.childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes = new String[1];
                this.childBusinessEntityCodes[0] = "";
                childBusinessEntityTypesCodes[0] = "";

            }else {
                // Only this branch narrows by type; a null array or one of length 0 is reset to
                // the placeholder alone above.
                if(businessentityTypeCode!=null && linkedHashMap!=null && linkedHashMap.size()>0) {

                    ArrayList temp = (ArrayList) linkedHashMap.get(businessentityTypeCode);
                    if(temp!=null && temp.size()>0){
                        this.childBusinessEntityCodes = new String[temp.size() + 1];
                        childBusinessEntityTypesCodes = new String[temp.size() + 1];
                        this.childBusinessEntityCodes [0] = "";
                        childBusinessEntityTypesCodes[0] = "";

                        for(int i =0 ;i<temp.size();i++){
                            this.childBusinessEntityCodes[i+1]=(String) temp.get(i);
                            childBusinessEntityTypesCodes[i+1]=businessentityTypeCode;
                        }

                    }else {
                        this.childBusinessEntityCodes = new String[1];
                        childBusinessEntityTypesCodes = new String[1];
                        this.childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                    }

                }
            }


            ArrayAdapter<String> purchaseLocSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, this.childBusinessEntityCodes);
            purLocSpinner.setAdapter(purchaseLocSpinnerArrayAdapter);

             // With no stored location, the user's own company code is selected if it is in the
             // list; otherwise the stored code is matched. Both matches are exact and skip the
             // placeholder.
             if(productRegistration!=null && productRegistration.getInvoiceBECode()==null) {
                if (userSessionInfo != null) {

                    BusinessEntity be = userSessionInfo.getCompany();
                    if(be!=null && be.getTypeCode()!=null){

                        if(be.getCode()!=null) {
                            for (int i = 1; i < this.childBusinessEntityCodes.length; i++) {
                                if (be.getCode().equals(this.childBusinessEntityCodes[i])) {
                                    purLocSpinner.setSelection(i);
                                    break;
                                }

                            }
                        }
                    }

                }

            }
            if(productRegistration!=null && productRegistration.getInvoiceBECode()!=null && this.childBusinessEntityCodes!=null && this.childBusinessEntityCodes.length>0){
                for(int i =1 ;i<this.childBusinessEntityCodes.length;i++){
                    if(productRegistration.getInvoiceBECode().equals(this.childBusinessEntityCodes[i])){
                        purLocSpinner.setSelection(i);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * (non-Javadoc)
	 * Helper method which will disable the Product Registration details fields
     * basically if the activity is in either IS_IN_EDIT_MODE or IS_IT_NEW_FORM modes
	 */
    private void checkForEditMode(View view) {
		// Fields are locked here only in edit mode or on a new form, and related new forms also
		// hide the purchase location rows. Unlike prePopulateData, this chain has no case for
		// Deleted, Rejected or Transferred, so those statuses leave fields editable on this path.
		if(RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
              if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM){
                  hideTheFieldsInRelated(view);
              }

            // A local variable shadows the field and reads the registration directly from
            // ProductRegistrationDetails.
            ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();

            if(productRegistration!=null && productRegistration.getStatusCode()!=null) {
                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(view);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(view);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(view);
                } else
                if(productRegistration.getStatusCode().equalsIgnoreCase("Registered")){
                    handleFieldsInRegisteredMode(view);
                }else if(productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                    handleFieldsInPendingMode(view);
                }
            }
		}
	} // end checkForEditMode()

    /*
    * (non-Javadoc)
    * Helper method which will disable the Product Registration details fields
    * basically if the current status is transferred
    */
    private void handleFieldsInTransferredMode(View view) {
        // fields will remains same as Registered mode
        handleFieldsInRegisteredMode(view);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Rejected
     */
    private void handleFieldsInRejectedMode(View view) {
        // fields will remains same as Pending mode
        handleFieldsInPendingMode(view);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Pending
     */
    private void handleFieldsInPendingMode(View view){

        // Pending locks every field on this screen and hides the new-status row.
        setRegTypeSpinnerFieldsDisabled(view);
        setRegDateFieldsDisabled(view);
        setPurLocTypeFieldsDisabled(view);
        setPurLocNoFieldsDisabled(view);
        setPurLocNameFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);
        setPurPriceFieldsDisabled(view);
        setPurOrderFieldsDisabled(view);
        setCusDeliveryDateFieldsDisabled(view);
        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

        registarion_newstatus_ll.setVisibility(View.GONE);

        // Save is hidden first and shown again only when the REGISTRATION_SAVE right is granted
        // for the current status. With no status it stays hidden.
        btnSaveForm.setVisibility(View.GONE);

        String activeStatusCode=null;

        if(ProductRegistrationDetails.getInstance().getProductRegistration()!=null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode()!=null){
            activeStatusCode=ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }
        if(activeStatusCode!=null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", activeStatusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            }else
                btnSaveForm.setVisibility(View.GONE);
        }

        handlePurLocContactFields();
    }

    /**
     * The location contact name and its icons are locked only when the client feature flag is off.
     * With the flag on they keep the state set elsewhere.
     */
    private void handlePurLocContactFields(){
        if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
            edit_name.setEnabled(false);
            edit_name.setHint("");
            disableAllOpertaionIcons();
            txt_search_icon.setEnabled(false);
            txt_add_icon.setEnabled(false);
            txt_edit_icon.setEnabled(false);
            txt_remove_icon.setEnabled(false);


        }
    }

    /**
     * Each disable helper greys its value with reg_new_text_disabled and, where it is an input,
     * disables it. Their icons become INVISIBLE rather than GONE, so the row keeps its width and
     * alignment.
     */
    private void setRelatedStatusSpinnerFieldsDisabled(View view){
        relatedStatusValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
    }

    private void setUsageFieldsDisabled(View view){
        usageValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        usageValue.setEnabled(false);
    }

    /**
     * The unit spinner keeps its colour; only the spinner is disabled and its arrow hidden.
     */
    private void setUomFieldsDisabled(View view){
        uomSpinner.setEnabled(false);
        uomSpinnerArrow.setVisibility(View.INVISIBLE);
    }

    private void setCusDeliveryDateFieldsDisabled(View view){
        cusDeliveryDate.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        cusDeliveryDate.setEnabled(false);
        customerDeliveryDateIcon.setVisibility(View.INVISIBLE);
    }

    private void setPurOrderFieldsDisabled(View view){
        purchaseOrderValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseOrderValue.setEnabled(false);
    }

    private void setPurPriceFieldsDisabled(View view){
        purchasePriceValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchasePriceValue.setEnabled(false);
    }

    private void setPurLocDateFieldsDisabled(View view){
        purchaseDate.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseDate.setEnabled(false);
        purchaseDateCalanderIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Only recolours, because the name value is a TextView filled by lookups rather than an input.
     */
    private void setPurLocNameFieldsDisabled(View view){
        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
    }

    /**
     * Locks both ways of choosing a location: the typed number with its search icon, and the child
     * location spinner with its arrow.
     */
    private void setPurLocNoFieldsDisabled(View view){
        purchaseLocationEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        purchaseLocationEditText.setEnabled(false);
        purchaseLocationSearch.setVisibility(View.INVISIBLE);
        if(this.purLocSpinner!=null){
            this.purLocSpinner.setEnabled(false);
            this.purLocSpinnerIcon.setEnabled(false);
        }
    }

    private void setPurLocTypeFieldsDisabled(View view){
        purchaseLocationTypesSpinner.setEnabled(false);
        purchaseLoactionTypesIcon.setVisibility(View.INVISIBLE);
    }

    private void setRegDateFieldsDisabled(View view){
        registrationDateEditText.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registrationDateEditText.setEnabled(false);
        registrationDateImageView.setVisibility(View.INVISIBLE);
    }

    private void setRegTypeSpinnerFieldsDisabled(View view){
        registrationTypesSpinner.setEnabled(false);
        registrationTpyesImageView.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Registered
     */
    private void handleFieldsInRegisteredMode(View view) {

        // Registered locks every field here, removes the location spinner's arrow and locks the
        // contact controls. Unlike Pending, it leaves the new-status row and the save button as
        // they were.
        setRegTypeSpinnerFieldsDisabled(view);

        setRegDateFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);
        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setCusDeliveryDateFieldsDisabled(view);
        setPurOrderFieldsDisabled(view);
        setPurPriceFieldsDisabled(view);
        setPurLocTypeFieldsDisabled(view);
        setPurLocNoFieldsDisabled(view);
        setPurLocNameFieldsDisabled(view);
        setPurLocSpinnerGone();
        setRelatedStatusSpinnerFieldsDisabled(view);

        handlePurLocContactFields();
    }

    /**
     * Unlike setPurLocNoFieldsDisabled, the arrow is removed with GONE, so its space in the row is
     * released.
     */
    private void setPurLocSpinnerGone(){
        this.purLocSpinner.setEnabled(false);
        this.purLocSpinnerIcon.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Replaced
     */
	private void handleFieldsInReplaceMode(View view) {

        // Replaced keeps dates and location editable. Only type, usage and unit are locked, and
        // the new-status row is shown so the next status can be chosen.
        setRegTypeSpinnerFieldsDisabled(view);

        setUomFieldsDisabled(view);
        setUsageFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

        registarion_newstatus_ll.setVisibility(View.VISIBLE);

	}

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Stolen
     */
    private void handleFieldsInStolenMode(View view) {

        // Stolen locks type, unit, registration date, purchase date and usage, and leaves the
        // location fields editable.
        setRegTypeSpinnerFieldsDisabled(view);

        setUomFieldsDisabled(view);
        setRegDateFieldsDisabled(view);

        setPurLocDateFieldsDisabled(view);

        setUsageFieldsDisabled(view);

        setRelatedStatusSpinnerFieldsDisabled(view);

    }

    /*
     * (non-Javadoc)
     * Helper method which will disable the Product Registration details fields
     * basically if the current status is Draft
     */
	private void handleFieldsInDraftMode(View view) {

        // Draft and NeedInfo lock only the registration type, leaving dates, location, usage and
        // unit editable.
        setRegTypeSpinnerFieldsDisabled(view);
        setRelatedStatusSpinnerFieldsDisabled(view);

	}

	/*
	 * (non-Javadoc)
	 * Helper method which will make a call to get the UOM values from webService
	 */
    private void getUOMCatalogValues() {

        // Requests the UsageUOM catalog from the server; the type catalogs, by contrast, are read
        // from the local store in this class. Success goes to populateUOMValues and failure to
        // handleFailureData.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int per) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse res) {

                if (res != null && res.getMeta() != null) {
                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (res.getItems() != null) {
                            String data = new Gson().toJson(res.getItems());
                            populateUOMValues(data);
                        }
                    } else {
                        String errorMsg = new Gson().toJson(res.getMeta());
                        handleFailureData(errorMsg);
                    }
                }

            }
        };

        // code to add parameters to the catalog post call
        CatalogNamesArray catalogNamesmainObj = new CatalogNamesArray();
        List<CatalogNames>  catalogNamesList = new ArrayList<CatalogNames>();
        CatalogNames catalogNames = new CatalogNames();
        catalogNames.setCatalogName("UsageUOM");
        catalogNamesList.add(catalogNames);
        catalogNamesmainObj.setCatalogNames(catalogNamesList);
        String catalogNamespassing = new Gson().toJson(catalogNamesmainObj);

        // The request body is the JSON of a CatalogNamesArray holding the single catalog name.
        Bundle bundle = new Bundle();
        bundle.putString(RegistrationConstants.REGISTRATION_CATALOGS,catalogNamespassing);

        if (ConnectionManager.getInstance().isInternetAvailable(
                RegistrationSpecs.getInstance().getActivityInstance())) {

            RegistrationCatalogsAsyncTaskPost registrationCatalogsAsyncTaskPost = new RegistrationCatalogsAsyncTaskPost(
                    (AppCompatActivity) getActivity(), bundle,
                    asyncTaskListener);

            registrationCatalogsAsyncTaskPost.executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);

        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

        }
    }

    /*
     * (non-Javadoc)
     * Helper method which will populate the UOM catalog values
     */
    private void populateUOMValues(String uomValues) {
        // Only the first catalog item is used, since a single catalog was requested. An empty
        // array throws, is printed, and leaves the spinner unset.
        try {
            Gson gson = new Gson();

            catalogItems  = gson.fromJson(uomValues, CatalogItem[].class);

            if(catalogItems!=null)
            setAdapterForUOMSpinner(catalogItems[0].getCatalogEntryCaches());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * Helper method which will set the Adapater for the UOM spinner
     */
    private void setAdapterForUOMSpinner(List<CatalogEntryCaches> catalogEntryCaches) {
        // The response can arrive after setRegistrationData has run with no unit codes, so the
        // stored unit is selected here as well. The match ignores case and starts at index 0,
        // where the placeholder matches only a stored empty unit.
        if (catalogEntryCaches != null) {
            try {

                // Codes and names share indices, with a blank placeholder at 0, so
                // saveRegistrationData can read uomCodes at the spinner position.
                uomCodes = new String[catalogEntryCaches.size() + 1];
                uomNames = new String[catalogEntryCaches.size() + 1];
                uomCodes[0] = "";
                uomNames[0] = "";
                for (int i = 0; i < catalogEntryCaches.size(); i++) {
                    uomCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
                    uomNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
                }

            if (uomNames == null || uomNames.length == 0) {
                uomNames = new String[1];
                uomNames[0] = "";
            }

                ArrayAdapter<String> uomSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner,
                        uomNames);

            uomSpinner.setAdapter(uomSpinnerArrayAdapter);

                // for editing the pre filled data
                if(productRegistration!=null && uomCodes!=null){

                    for(int i =0 ;i<uomCodes.length;i++){

                        if(productRegistration.getUsageUOM1()!=null && productRegistration.getUsageUOM1().equalsIgnoreCase(uomCodes[i]))
                        {
                            uomSpinner.setSelection(i);
                            break;
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this screen as current for navigation and shows server messages again in the
        // labels registered during onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(this);


        RegistrationActionHandler.getInstance().displayServerSideValidations();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause keeps edits when another activity, such as a lookup, comes to the front
		// or the user navigates away.
		saveRegistrationData();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
	}

    /*
     * (non-Javadoc)
     * Helper method which will open the lookup search for purchase locations
     */
    private void getProductPurchaseLocations(int id) {


    // Builds a lookup for business entities matching the typed number. The type filter is the
    // selected type code, or, when nothing is selected, all catalog codes joined by commas. The
    // entity name comes from the registration properties, and the pick returns as request 1005.
    final SearchRequest searchRequest = new SearchRequest();
    try {
        List<SearchRequestAttribute> searchatt = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchTextAttribute = new SearchRequestAttribute();
        searchTextAttribute.setName("search_text");
        searchTextAttribute.setValue(purchaseLocationEditText.getText().toString());
        searchTextAttribute.setCondition("CONTAINS");
        searchatt.add(searchTextAttribute);

        SearchRequestAttribute typeCodeAttribute = new SearchRequestAttribute();
        typeCodeAttribute.setName("master_TypeCode");
        if (purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "") {
            typeCodeAttribute.setValue(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);

        } else {

            // Joins the codes after the placeholder and drops the trailing comma. For example,
            // codes "", dealer, distributor give dealer,distributor.
            String strMasterBusinessEntityTypeCode = "";

            for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                strMasterBusinessEntityTypeCode = strMasterBusinessEntityTypeCode + purchaseLocationTypeCodes[i] + ",";
            }

            typeCodeAttribute.setValue(strMasterBusinessEntityTypeCode.substring(0, strMasterBusinessEntityTypeCode.length() - 1));
        }
        // Customer users under the client feature flag always search across all types, overriding
        // the selected type.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") && this.userSessionInfo!=null){
            BusinessEntity beClient=this.userSessionInfo.getCompany();
            if(beClient!=null && beClient.getTypeCode()!=null && beClient.getTypeCode().equalsIgnoreCase("Customer")){
                String strMasterBusinessEntityTypeCode = "";

                for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                    strMasterBusinessEntityTypeCode = strMasterBusinessEntityTypeCode + purchaseLocationTypeCodes[i] + ",";
                }

                typeCodeAttribute.setValue(strMasterBusinessEntityTypeCode.substring(0, strMasterBusinessEntityTypeCode.length() - 1));
            }
        }

        typeCodeAttribute.setCondition("IN");
        searchatt.add(typeCodeAttribute);


        searchRequest.setAttributes(searchatt);


        // Under the client feature flag, the lookup entity depends on the admin right: admins
        // search all business entities, others only distribution partners.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){

            if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED_ADMIN",null,null)){
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
            }else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("distribution_partner_lookup"));
            }
        }else {
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("business_entity_lookup"));
        }

        final String jsonAsString = new Gson().toJson(searchRequest);

        Intent searchintent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search","lookup_search");
        mBundle.putString("search_request",jsonAsString);
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(),RegistrationConstants.LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON));
        mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name","REGISTRATION");

        searchintent.putExtras(mBundle);

        startActivityForResult(searchintent, 1005);

    }catch(JsonSyntaxException e){
        e.printStackTrace();
    }

    }
    /**
     * Applies a sales rep chosen in the lookup. The master_Code attribute goes into the field and
     * into the extension's Extn01 value. If no attribute has that name, both receive an empty
     * string, and when the name repeats, the last value wins.
     */
    private void setSalesRepSelectionUpdate(HomeList selectedItem) {

        try {

            String masterCode = "";

            Attributes[] attributes = selectedItem.getAttributes();

            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();

                String value = attributes[i].getValue();

                switch (name) {

                    case "master_Code":
                        masterCode = value;
                        break;
                }
            }

            registration_edittxt_sales_rep.setText(masterCode);

            // The extension is created on demand, because the sales rep code has no field of its
            // own on the registration.
            if (productRegistration.getExtension() == null) {
                EntityExtension extension = new EntityExtension();
                productRegistration.setExtension(extension);
            }
            if (registration_edittxt_sales_rep.getText() != null) {
                productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request code belongs to one launcher: 1044 is the sales rep lookup, 1005 the generic
     * location lookup, 1021 the location activity and 1028 the contact lookup. Results other than
     * RESULT_OK are ignored. A picked row arrives as JSON in item_selected and is parsed as
     * HomeList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1044 && resultCode == Activity.RESULT_OK){
            Gson gson = new Gson();
            setSalesRepSelectionUpdate(gson.fromJson(data.getStringExtra("item_selected"), HomeList.class));
        }

        if(requestCode == 1005 && resultCode == Activity.RESULT_OK){
            Gson gson = new Gson();
            setPurchaseLocationUpdate(gson.fromJson(data.getStringExtra("item_selected"), HomeList.class));
        }

        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                // Location activity results carry the type name, code and name as extras. The type
                // is matched by display name, ignoring case, after the placeholder. The code is
                // written to the field and directly into the registration, and the name is shown
                // as returned.
                if (null != data.getExtras().getString("purLocationType")) {
                    int i = 0;
                    if (null != purchaseLocationTypeNames && purchaseLocationTypeNames.length > 0) {
                        for (i = 1; i < purchaseLocationTypeNames.length; i++) {
                            if (data.getExtras().getString("purLocationType").
                                    equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                                purchaseLocationTypesSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    if (null != data.getExtras().getString("purLocationCode")) {
                        purchaseLocationEditText.setText(data.getExtras().getString("purLocationCode"));
                        productRegistration.setInvoiceBECode(data.getExtras().getString("purLocationCode"));
                    }
                    if (null != data.getExtras().getString("purLocationName")) {
                        purchaseLocNameValue.setText(data.getExtras().getString("purLocationName"));
                    }
                }
            }
        }

        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            // The helper turns the picked row into contact details. The icons and address block
            // appear only when it returns a result and the registration then holds a contact.
            if (null != registrationHelper.getContactDetails(homeList, false)) {
                if (null != productRegistration.getInvoiceBEContact()) {
                    enableAllOpertaionIcons();
                    enableAddreessLayout();
                }
            }
        }
    }
    /**
     * Applies a location picked in the generic lookup. master_Code and master_TypeCode are read
     * from the attributes, the type spinner moves to the display name matching the type code, the
     * code goes into the field, and the entity name is fetched. When an attribute repeats, the
     * last value wins.
     */
    public void setPurchaseLocationUpdate(HomeList selectedItem) {

        String masterCode = "";

        String masterTypeCode = "";

        Attributes[] attributes = selectedItem.getAttributes();

        for (int i = 0; i < attributes.length; i++) {

            String name = attributes[i].getName();

            String value = attributes[i].getValue();

            switch (name) {

                case "master_Code":
                    masterCode = value;
                    break;

                case "master_TypeCode":
                    masterTypeCode = value;
                    break;
            }
        }

        if (null != purchaseLocationTypeNames && purchaseLocationTypeNames.length > 0) {
            for (int i = 1; i < purchaseLocationTypeNames.length; i++) {
                if (masterTypeCode.equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                    purchaseLocationTypesSpinner.setSelection(i);
                    break;
                }
            }
        }
        purchaseLocationEditText.setText(masterCode);
        mSelectedPurchaseIndex = -1;
        // The fetched entity supplies the invoice entity id and the name. Here the icon choice
        // also requires a real type to be selected (position above 0).
        getPurchaseLocationName(new BusinessEntityListener(){
            @Override
            public void onBusinessEntityTaskStarted() {
            }
            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                if (businessEntity != null) {
                    RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                        if (null != businessEntity.getIntl().get(0).getName()) {
                            purchaseLocNameValue.setText(businessEntity.getIntl().get(0).getName());
                            purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                            if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0 && purchaseLocationTypeCodes!= null && purchaseLocationTypeCodes.length > 0) {
                                if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
                                    if (null != productRegistration && null != productRegistration.getInvoiceBEContact()
                                            && productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null
                                            && productRegistration.getInvoiceBEContact().getFirstName() != null) {
                                        enableAllOpertaionIcons();
                                    } else
                                        enableAddSearchOpertaionIcons();
                                } else {
                                    enableOnlySearchIcon();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                if(!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    enableOnlySearchIcon();
                    purchaseLocNameValue.setText("");
                    purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                }
            }
        });
    }

    /**
     * Reads the ProductRegistrationType catalog from the local store and builds code and name
     * arrays with a blank placeholder at 0, so position i maps to code i. With no stored catalog,
     * entryCatches stays null, the size call throws, and the exception is printed with no adapter
     * set.
     */
    private void setRegistrationTypeSpinnerValues() {

        try {

            LocalizationHelper local = LocalizationHelper.getInstance();

            List<CatalogItem> list = local.datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                            "ProductRegistrationType");

            List<CatalogEntryCaches> entryCatches = null;

            if(list != null && list.size() != 0){
                entryCatches = list.get(0).getCatalogEntryCaches();
            }

            productRegistrationTypeCodes = new String[entryCatches.size() + 1];

            productRegistrationTypeNames = new String[entryCatches.size() + 1];

            productRegistrationTypeCodes[0] = "";

            productRegistrationTypeNames[0] = "";

            for (int i = 0; i < entryCatches.size(); i++) {

                productRegistrationTypeCodes[i + 1] = entryCatches.get(i).getEntryCode();
                productRegistrationTypeNames[i + 1] = entryCatches.get(i).getEntryName();
            }
            setAdapterForRegistrationType();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Related statuses have no placeholder, so a spinner position indexes regRelatedStatus
     * directly. Deleted, compared ignoring case, is dropped from the choices here.
     */
    private void setRegistrationStatusTypeSpinnerValues(final RelatedStatusList relatedStatusList) {
        if(relatedStatusList != null) {
            try {
                List<RelatedStatus> entityStatusList = relatedStatusList.getEntityStatusList();
                List<RelatedStatus> newEntityStatusList = new ArrayList<>();
                for(int i = 0 ;i < entityStatusList.size();i++){
                    if(!entityStatusList.get(i).getNewStatus().equalsIgnoreCase("Deleted")){
                        newEntityStatusList.add(entityStatusList.get(i));
                    }
                }
                regRelatedStatus = new String[newEntityStatusList.size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = newEntityStatusList.get(i).getNewStatus();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as above but keeps every returned status, Deleted included; this is the edit-mode
     * variant.
     */
    private void setRegistrationNewStatusTypeSpinnerValues(final RelatedStatusList relatedStatusList) {
        if(relatedStatusList != null) {
            try {

                regRelatedStatus = new String[relatedStatusList.getEntityStatusList().size()];
                for (int i = 0; i < regRelatedStatus.length; i++) {
                    regRelatedStatus[i] = relatedStatusList.getEntityStatusList().get(i).getNewStatus();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner, regRelatedStatus);
                registration_newStaus_spinner.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets the adapter, then chooses a default in priority order: the stored type; otherwise
     * Transfer when IS_IT_TRANSFERRED is set, clearing that flag so it applies once; otherwise
     * New. Matching ignores case. Only the New default can be locked, through
     * FEATURE_REG_TYPE_DEFAULT.
     */
    private void setAdapterForRegistrationType( ) {
        try {

            if (productRegistrationTypeNames == null||productRegistrationTypeNames.length == 0) {
                productRegistrationTypeNames = new String[1];
                productRegistrationTypeNames[0]="";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner,productRegistrationTypeNames);
            registrationTypesSpinner.setAdapter(adapter);

            if (productRegistration.getRegistrationType() != null) {
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    // The length check skips matching when the catalog was empty and only the
                    // placeholder exists.
                    if (productRegistrationTypeCodes.length > 1&&productRegistrationTypeCodes[i].equalsIgnoreCase(productRegistration.getRegistrationType())) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
            } else if(RegistrationConstants.IS_IT_TRANSFERRED){
                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {
                    if (productRegistrationTypeCodes.length > 1 && productRegistrationTypeCodes[i].equalsIgnoreCase("Transfer")) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }
                RegistrationConstants.IS_IT_TRANSFERRED = false;

            } else {

                for (int i = 0; i < productRegistrationTypeCodes.length; i++) {

                    if (productRegistrationTypeCodes.length > 1&& productRegistrationTypeCodes[i].equalsIgnoreCase("New")) {
                        registrationTypesSpinner.setSelection(i);
                        break;
                    }
                }


                boolean transferFeatureIncluded = AccessControlManager.getInstance().
                        isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_REG_TYPE_DEFAULT");
                if (transferFeatureIncluded) {
                    registrationTypesSpinner.setEnabled(false);
                    registrationTpyesImageView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads PurchaseLocationType from the local store, sets the adapter, then selects the user's
     * company type when the catalog contains it, ignoring case. With
     * FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE on, that choice is locked.
     */
    private void setPurchaseLocationTypeSpinnerValues() {
        try {

            LocalizationHelper local = LocalizationHelper.getInstance();

            List<CatalogItem> list = local.datasource.getCatalogs(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "PurchaseLocationType");

            List<CatalogEntryCaches> entryCatches = null;

            if(list != null && list.size() != 0){
                entryCatches = list.get(0).getCatalogEntryCaches();
            }
            purchaseLocationTypeCodes = new String[entryCatches.size() + 1];

            purchaseLocationTypeNames = new String[entryCatches.size() + 1];

            purchaseLocationTypeCodes[0] = "";

            purchaseLocationTypeNames[0] = "";

            for (int i = 0; i < entryCatches.size(); i++) {

                purchaseLocationTypeCodes[i + 1] = entryCatches.get(i).getEntryCode();
                purchaseLocationTypeNames[i + 1] = entryCatches.get(i).getEntryName();
            }
            setAdapterForPurchaseLocationType();
            // Without a session nothing is preselected, which is the case on the first call from
            // setUpSectionHeader.
            if (userSessionInfo != null) {
                BusinessEntity userBusinessEntity = userSessionInfo.getCompany();
                if (userBusinessEntity.getTypeCode() != null) {
                    for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
                        if(userBusinessEntity.getTypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[i])) {
                            purchaseLocationTypesSpinner.setSelection(i);
                            boolean purchaseLocationFeatureIncluded = AccessControlManager.getInstance().isFeatureIncluded(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE");
                            if (purchaseLocationFeatureIncluded) {
                                purchaseLocationTypesSpinner.setEnabled(false);
                                purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setAdapterForPurchaseLocationType( ) {
        try {
            if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                purchaseLocationTypeNames = new String[1];
                purchaseLocationTypeNames[0]="";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_custom_spinner,purchaseLocationTypeNames);
            purchaseLocationTypesSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-side counterpart of the two local catalog reads. Both catalogs are requested in one
     * call, and the result is routed by catalog name in handleCatalogSuccess.
     */
    private void getCatalogs(){

        AsyncTaskListener callback = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Gson gson ;
                try {
                    gson = new Gson() ;
                    String json = null ;
                    // A null result or null items is silently ignored. The items are serialized
                    // back to JSON for the success handler; the failure handler gets the meta.
                    if(result!=null && result.getItems()!=null){
                        json = gson.toJson(result.getItems()) ;
                        if(result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            handleCatalogSuccess(json);
                        else
                            handleCatalogFailure(gson.toJson(result.getMeta()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };

        CatalogNamesArray catalogNamesArray = null;

        catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();

        CatalogNames catalogNames = new CatalogNames();

        catalogNames.setCatalogName("ProductRegistrationType");

        catalogNamesList.add(catalogNames);

        catalogNamesArray.setCatalogNames(catalogNamesList);

        catalogNames = new CatalogNames();

        catalogNames.setCatalogName("PurchaseLocationType");

        catalogNamesList.add(catalogNames);

        catalogNamesArray.setCatalogNames(catalogNamesList);
        Gson gson = new Gson();
        String inputjson = gson.toJson(catalogNamesArray);

        Bundle bundle = new Bundle();

        bundle.putString("REGISTRATION_CATALOGS", inputjson);

        if(ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance()))

            new RegistrationCatalogsAsyncTaskPost((AppCompatActivity) getActivity(), bundle, callback).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        else
            CommonUtilities.getInstance().showDialog(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    null,
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                    RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * On failure the response meta is parsed as Meta, and only the first app message's short
     * description is shown. Nothing is shown when there are no messages.
     */
    private void handleCatalogFailure(String json){

        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(json, Meta.class);

            if(meta!=null && meta.getAppMessages().size() > 0){
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                        null ,
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO) ,
                        meta.getAppMessages().get(0).getShortDesc(),
                        RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes each returned catalog to its adapter by name and ignores others. It then reapplies
     * setRegistrationData so stored codes are selected against the new arrays.
     */
    private void handleCatalogSuccess(String json){

        Gson gson  = new Gson();

        catalogItems = gson.fromJson(json, CatalogItem[].class);

        if(catalogItems != null){

            for(int i = 0; i < catalogItems.length; i++){

                switch (catalogItems[i].getCatalogName()){
                    case "ProductRegistrationType":
                        setAdapterForProductRegistrationTypes(catalogItems[i].getCatalogEntryCaches());
                        break;
                    case "PurchaseLocationType":
                        setAdapterForPurchaseLocationTypes(catalogItems[i].getCatalogEntryCaches());
                        break;
                    default:
                        break;

                }
            }
        }
        setRegistrationData();

    }

    /**
     * Uses the medium spinner item layout, unlike the local-catalog adapter, and does not
     * preselect the user's type. setRegistrationData, called afterwards, selects stored values.
     */
    private void setAdapterForPurchaseLocationTypes(List<CatalogEntryCaches> entryList) {
        if(entryList != null){
            try{
                purchaseLocationTypeCodes = new String[entryList.size() + 1];

                purchaseLocationTypeNames = new String[entryList.size() + 1];

                purchaseLocationTypeCodes[0] = "";

                purchaseLocationTypeNames[0] = "";

                for (int i = 0; i < entryList.size(); i++) {

                    purchaseLocationTypeCodes[i + 1] = entryList.get(i).getEntryCode();
                    purchaseLocationTypeNames[i + 1] = entryList.get(i).getEntryName();
                }

                if (purchaseLocationTypeNames == null || purchaseLocationTypeNames.length == 0) {
                    purchaseLocationTypeNames = new String[1];
                    purchaseLocationTypeNames[0]="";
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.registration_simple_spinner_item_medium,
                        purchaseLocationTypeNames);

                purchaseLocationTypesSpinner.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

	/**
	 * Same structure for registration types: a blank placeholder at 0, codes and names in
	 * parallel, and the medium item layout.
	 */
	private void setAdapterForProductRegistrationTypes(List<CatalogEntryCaches> productRegistrationTypesDomain) {
		if(productRegistrationTypesDomain!=null) {
			try
			{
				this.productRegistrationTypeCodes=new String[productRegistrationTypesDomain.size()+1];
				this.productRegistrationTypeNames=new String[productRegistrationTypesDomain.size()+1];
				this.productRegistrationTypeCodes[0]="";
				this.productRegistrationTypeNames[0]="";
				for (int i = 0; i < productRegistrationTypesDomain.size(); i++) {
					this.productRegistrationTypeCodes[i+1] = productRegistrationTypesDomain.get(i).getEntryCode();
					this.productRegistrationTypeNames[i+1] = productRegistrationTypesDomain.get(i).getEntryName();
				}
				if(productRegistrationTypeNames == null || productRegistrationTypeNames.length==0){
					productRegistrationTypeNames = new String[1];
					productRegistrationTypeNames[0] = "";
				}
				ArrayAdapter<String> productRegistrationTypeAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.registration_simple_spinner_item_medium, productRegistrationTypeNames);
				this.registrationTypesSpinner.setAdapter(productRegistrationTypeAdapter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Copies the registration into the widgets. Spinner matches skip the placeholder at 0. The
	 * registration type must match exactly, while location type matching ignores case. One try
	 * covers every step, so an exception stops the remaining fields, which keep their defaults.
	 */
	private void setRegistrationData() {
		try
		{
			if(productRegistration != null) {
				if((productRegistration.getRegistrationType() != null) && (productRegistrationTypeCodes != null) && productRegistrationTypeCodes.length > 0) {
					for (int i = 1; i < this.productRegistrationTypeCodes.length; ++i) {
						if(this.productRegistration.getRegistrationType().equals(this.productRegistrationTypeCodes[i])) {
							this.registrationTypesSpinner.setSelection(i);
							break;
						}
					}
				}
				// A created date on a record with no positive id is replaced by today, while saved
				// records show their stored date. Without a created date the field keeps its
				// layout text.
				if((productRegistration!=null && productRegistration.getCreatedDate()!=null)) {
					if(productRegistration.getId()==null || productRegistration.getId()<=0) {
						setCurrentDate();
					}
					else {
						this.createdDateValue.setText(productRegistration.getCreatedDate());
					}
				}
				if((productRegistration.getUpdatedDate()!=null)) {
					this.updatedDateValue.setText(productRegistration.getUpdatedDate());
				}
				// For the location type, number and name, the registration's own value wins. The
				// product serial's value is used only when the registration's is null or empty.
				if(productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().isEmpty() ){
					if(this.purchaseLocationTypeCodes!=null && this.purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < this.purchaseLocationTypeCodes.length; ++i) {
							if(this.productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(this.purchaseLocationTypeCodes[i])) {
								this.purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}

				else if(productRegistration.getProductSerial().getInvoiceBETypeCode()!=null && !productRegistration.getProductSerial().getInvoiceBETypeCode().isEmpty()){

					if(this.purchaseLocationTypeCodes!=null && this.purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < this.purchaseLocationTypeCodes.length; ++i) {
							if(this.productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(this.purchaseLocationTypeCodes[i])) {
								this.purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}
				// The number shown here is what getPurchaseLocationName and saveRegistrationData
				// later read when the search layout is visible.
				if(productRegistration.getInvoiceBECode()!=null && !productRegistration.getInvoiceBECode().isEmpty()){
					this.purchaseLocationEditText.setText(productRegistration.getInvoiceBECode());
				}

				else if(productRegistration.getProductSerial().getInvoiceBECode()!=null && !productRegistration.getProductSerial().getInvoiceBECode().isEmpty()){
					this.purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
				}


				if(productRegistration.getInvoiceBEName()!=null && !productRegistration.getInvoiceBEName().isEmpty()){
					this.purchaseLocNameValue.setText(productRegistration.getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance()
							.getColor(RegistrationSpecs.getInstance().getActivityInstance(),
									R.color.reg_new_text_disabled));
				}

				else if(productRegistration.getProductSerial().getInvoiceBEName()!=null && !productRegistration.getProductSerial().getInvoiceBEName().isEmpty()){
					this.purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance()
							.getColor(RegistrationSpecs.getInstance().getActivityInstance(),
									R.color.reg_new_text_disabled));
				}


				if(productRegistration.getRegistrationDate()!=null) {
					this.registrationDateEditText.setText(productRegistration.getRegistrationDate());
				}

				if(productRegistration.getPurchaseDate()!=null) {
					this.purchaseDate.setText(productRegistration.getPurchaseDate());
				}

				if(productRegistration.getPurchasePrice()!=null) {
					this.purchasePriceValue.setText(productRegistration.getPurchasePrice());
				}

				if(productRegistration.getInvoiceNumber()!=null) {
					this.purchaseOrderValue.setText(productRegistration.getInvoiceNumber());
				}

				if(productRegistration.getCustomerDeliveryDate()!=null) {
					this.cusDeliveryDate.setText(productRegistration.getCustomerDeliveryDate());
				}

				if(productRegistration.getCustomerBEReference()!=null) {

					this.referenceNumber.setText(productRegistration.getCustomerBEReference());
				}

				if(productRegistration.getSalesPerson()!=null) {
					this.salesPersonValue.setText(productRegistration.getSalesPerson());
				}

				if((productRegistration.getUsageUOM1()!=null) && (uomCodes != null) && uomCodes.length > 0 ) {
					for (int i = 1; i < this.uomCodes.length; ++i) {
						if(productRegistration.getUsageUOM1().equals(this.uomCodes[i])) {
							this.uomSpinner.setSelection(i);
							break;
						}
					}
				}

				if(productRegistration.getUsageValue1()!=null) {
					this.usageValue.setText(productRegistration.getUsageValue1());
				}
				// Add and search icons appear only when the serial's type is dealer and the
				// registration has a non-empty location code; otherwise only search is shown. A
				// stored contact with a type and a first name then overrides this with all icons
				// and the address block.
				if(productRegistration != null && productRegistration.getProductSerial() != null && (productRegistration.getProductSerial().getInvoiceBETypeCode()!=null
						&& productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase("dealer") && !productRegistration.getInvoiceBECode().equals(""))){

					enableAddSearchOpertaionIcons();
				}
				else {
					enableOnlySearchIcon();
				}
				// The contact's type is checked before its first name, and both must be set for
				// the address block to appear.
				if(productRegistration.getInvoiceBEContact().getContactType() !=null ) {
					String invoicBeName=productRegistration.getInvoiceBEContact().getFirstName();
					if(invoicBeName!=null && !invoicBeName.isEmpty()) {
						enableAddreessLayout();
						enableAllOpertaionIcons();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Writes every widget back into the registration. The location number comes from the text
	 * field when the search layout is visible, otherwise from childBusinessEntityCodes at the
	 * spinner position. All steps share one try, so an exception, such as no selected location
	 * type, leaves the later fields unsaved.
	 */
	private void saveRegistrationData() {
		try {
			if(productRegistration != null) {
				if(productRegistration.getExtension()==null) {
					EntityExtension extension = new EntityExtension();
					productRegistration.setExtension(extension);
				}
				if(registration_edittxt_sales_rep.getText()!=null) {
					productRegistration.getExtension().setExtn01Value(registration_edittxt_sales_rep.getText().toString());
				}

				if(cusDeliveryDate.getText()!=null) {
					productRegistration.setCustomerDeliveryDate(cusDeliveryDate.getText().toString());
				}

				if(referenceNumber.getText()!=null) {
					productRegistration.setCustomerBEReference(referenceNumber.getText().toString());
				}

				if(salesPersonValue.getText()!=null) {
					productRegistration.setSalesPerson(salesPersonValue.getText().toString());
				}

				// The type is stored as the spinner's displayed text, which comes from the name
				// array.
				if(purchaseLocationTypesSpinner.getSelectedItem().toString()!=null) {
					productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
				}


				// The visible layout decides the source because only one of the two location
				// inputs is shown at a time.
				if(purLocSearchLayout.getVisibility() == View.VISIBLE)  {
					if(purchaseLocationEditText.getText()!=null) {
						productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
					}
				}
				else if(purLocSpinner.getSelectedItem()!=null && childBusinessEntityCodes!=null && this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()] !=null )  {
					productRegistration.setInvoiceBECode(this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()]);
				}

				if(purchaseLocNameValue.getText()!=null) {
					productRegistration.setInvoiceBEName(purchaseLocNameValue.getText().toString());
				}

				// The registration type and unit codes are read at the spinner position from their
				// parallel arrays, which line up because of the shared placeholder.
				if(this.registrationTypesSpinner!=null && (productRegistrationTypeCodes != null && productRegistrationTypeCodes.length > 0) && this.productRegistrationTypeCodes[this.registrationTypesSpinner.getSelectedItemPosition()] !=null ) {
					productRegistration.setRegistrationType(this.productRegistrationTypeCodes[this.registrationTypesSpinner.getSelectedItemPosition()]);
				}

				if(registrationDateEditText.getText()!=null) {
					productRegistration.setRegistrationDate(registrationDateEditText.getText().toString());
				}

				if(purchaseDate.getText()!=null) {
					productRegistration.setPurchaseDate(purchaseDate.getText().toString());
				}

				if(purchasePriceValue.getText()!=null) {
					productRegistration.setPurchasePrice(purchasePriceValue.getText().toString());
				}

				if(purchaseOrderValue.getText()!=null) {
					productRegistration.setInvoiceNumber(purchaseOrderValue.getText().toString());
				}

				productRegistration.setProductSerial(productRegistration.getProductSerial());

				// In related-edit-new mode the status is first set from the spinner text. The
				// block below sets it again from regRelatedStatus at the same position whenever
				// that array exists, giving the same value.
				if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
					productRegistration.setStatusCode(registration_newStaus_spinner.getSelectedItem().toString());
				}
				if(usageValue.getText().toString()!=null) {
					productRegistration.setUsageValue1(usageValue.getText().toString());
				}
				if(uomCodes!=null && uomSpinner.getSelectedItem()!=null) {
					productRegistration.setUsageUOM1(uomCodes[uomSpinner.getSelectedItemPosition()]);
				}
				if(regRelatedStatus != null && registration_newStaus_spinner.getSelectedItem() !=null) {
					productRegistration.setStatusCode(regRelatedStatus[registration_newStaus_spinner.getSelectedItemPosition()]);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Saves the form, then, under the client feature flag and after a generic location search,
	 * sets the invoice entity id to 0, clears the dealer customer reference and resets the search
	 * flag. The handler's client-side result then decides between saving and showing the inline
	 * messages.
	 */
	private void saveRegistrationForm() {
		saveRegistrationData();
		if (AccessControlManager.getInstance().
				isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
				&& isPurchaseLocationSearchClicked){
			this.productRegistration.setInvoiceBEId(0L);
			this.productRegistration.setDealerCustomerReference(null);
			isPurchaseLocationSearchClicked=false;
		}
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}



	/**
	 * The location error labels are cleared after the form is saved and before validation.
	 * registerRegistrationForm does the same steps in the opposite order.
	 */
	private void submitRegistrationForm() {
		saveRegistrationData();
		clearFieldErrorMessages();
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}



	private void registerRegistrationForm() {
		clearFieldErrorMessages();
		saveRegistrationData();
		if(RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		}
		else {
			displayClientSideValidationMessages();
		}
	}


	/**
	 * The stolen, replace, transfer and reopen items return true only when a registration exists;
	 * otherwise the method falls through to false. Delete, email, PDF and copy act only when the
	 * registration has an id, but report the item handled either way.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = false;
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_delete) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(productRegistrationId);
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (this.productRegistration != null && this.productRegistration.getId() != null)
				RegistrationActionHandler.getInstance().openNewEmail(this.productRegistration);
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				// The PDF task receives the entity id, the entity type and the /generate/pdf
				// service path.
				Bundle args = new Bundle();
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				args.putString("entityId", productRegistrationId);
				args.putString("entityType","ProductRegistration");
				args.putString("serviceUrl", "/generate/pdf");
				new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),args).execute();
			}
			return true;
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_stolen) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (this.productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(this.productRegistration);
				return true;
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (this.productRegistration != null && this.productRegistration.getId() != null) {
				String productRegistrationId = String.valueOf(this.productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(productRegistrationId);
			}
			return true;
		}
		return result;
	}



	/**
	 * Fetches the entity for the selected type code and the current location code. The code is
	 * read from the text field in search layout, or from childBusinessEntityCodes in spinner
	 * layout. If either is missing, the name is cleared and only search is offered.
	 */
	private void getPurchaseLocationName(BusinessEntityListener bizzListener) {
		String purchasLocTypeCode = null, purchaseLocationCode = null;
		if(purchaseLocationTypesSpinner.getSelectedItem() != null && purchaseLocationTypesSpinner.getSelectedItem() != "" && this.purchaseLocationTypeCodes != null) {
			purchasLocTypeCode = this.purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()];
		}

		if(purLocSearchLayout.getVisibility() == View.VISIBLE)  {
			if(purchaseLocationEditText.getText() != null && !purchaseLocationEditText.getText().toString().isEmpty())  {

				purchaseLocationCode = purchaseLocationEditText.getText().toString();
			}
		}
		else if(purLocSpinnerLayout.getVisibility() == View.VISIBLE)  {
			if(purLocSpinner.getSelectedItem() != null && purLocSpinner.getSelectedItem() != "") {
				if(this.childBusinessEntityCodes != null) {
					purchaseLocationCode = this.childBusinessEntityCodes[purLocSpinner.getSelectedItemPosition()];
				}
			}
		}

		if(purchasLocTypeCode !=null && purchaseLocationCode != null) {
			Bundle args = new Bundle();
			args.putString("code", purchaseLocationCode);
			args.putString("typeCode", purchasLocTypeCode);
			// With both values known but the placeholder type selected, no request is sent and the
			// name is left as it was.
			if(purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
				RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(bizzListener);
				retrieveBusinessEntity.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(), args);
			}
		}
		else {
			purchaseLocNameValue.setText("");
			enableOnlySearchIcon();
		}

	}


	/**
	 * Joins every message's short description, each followed by a newline, into one dialog. For
	 * example, messages A and B show as A, newline, B, newline. Nothing is shown when there are no
	 * messages.
	 */
	private void handleFailureData(String jsonData) {
		Gson gson = new Gson();
		try
		{
			Meta meta =gson.fromJson(jsonData,Meta.class);
			String appMessage = "";
			// The loop dereferences meta before the null check below, so a null parse result throws
			// here and is caught by the generic handler.
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				appMessage+=meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if(meta !=null && meta.getAppMessages().size()>0){
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), appMessage, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads brand properties by class name from the brand manager, falling back to a default
	 * instance, so this path never leaves the field null.
	 */
	private void initBrandPropertiesObject() {
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}


    /*
     * Applies the brand properties (icons, colours and text sizes) to the views
     * of the new registration info form.
     */
    public void applyBranding(View view)
    {
        // Each colour, size or icon is applied only when its property is non-null and non-empty.
        // Values go through Color.parseColor and Float.parseFloat, which throw
        // IllegalArgumentException and NumberFormatException on malformed strings. Nothing here
        // catches those, so a bad value ends onCreateView with an exception. The save button
        // colour is applied after this block whether or not properties exist.
        if (null != mzRegistrationBrandProps) {

            if(mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
            {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
            {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if(mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
            {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if(mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
            {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            // The label value colour is shared by all value fields. Usage receives it first, and
            // the other fields further down.
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                usageEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals(""))
            {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
            {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }
            // Label views are found in the passed root on each call rather than kept as fields.
            TextView registrationMandatoryFieldText = view.findViewById(R.id.registration_txt_mandatory_field);
            if(mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))
            {
                registrationMandatoryFieldText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if(mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))
            {
                registrationMandatoryFieldText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }
            TextView registrationTypeText = view.findViewById(R.id.registration_txt_register_type);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                registrationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                registrationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }



            if(mzRegistrationBrandProps.getDropdownFontImgName() != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationTpyesImageView, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationTpyesImageView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                registrationTpyesImageView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView registrationDateText = view.findViewById(R.id.registration_txt_register_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                registrationDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                registrationDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView purchaseLocNameText = view.findViewById(R.id.registration_txt_purchase_locName);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocNameText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocNameText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals(""))
            {
                purchaseLocNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                registrationDateEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationDateImageView, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationDateImageView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                registrationDateImageView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseLocationTypeText = view.findViewById(R.id.registration_txt_purchase_location_type);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocationTypeText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocationTypeText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getDropdownFontImgName()  != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseLoactionTypesIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseLoactionTypesIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseLoactionTypesIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseLocationNoText = view.findViewById(R.id.registration_txt_purchase_location_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseLocationNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseLocationNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseLocationEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getSearchFontImgName() != null && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseLocationSearch, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseLocationSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseLocationSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchaseDateText = view.findViewById(R.id.registration_txt_purchase_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(purchaseDateCalanderIcon, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                purchaseDateCalanderIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                purchaseDateCalanderIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView purchasePriceText = view.findViewById(R.id.registration_txt_purchase_price);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchasePriceText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchasePriceText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchasePriceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView purchaseOrderNoText = view.findViewById(R.id.registration_txt_purchase_order_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                purchaseOrderNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                purchaseOrderNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                purchaseOrderValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView customerDeliveryDateText = view.findViewById(R.id.registration_txt_customer_delivery_date);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                customerDeliveryDateText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                customerDeliveryDateText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                cusDeliveryDate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getCalenderFontImgName() != null && !mzRegistrationBrandProps.getCalenderFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(customerDeliveryDateIcon, mzRegistrationBrandProps.getCalenderFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                customerDeliveryDateIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
            {
                customerDeliveryDateIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView referenceNoText = view.findViewById(R.id.registration_txt_reference_no);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                referenceNoText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                referenceNoText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                referenceNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView salesPersonText = view.findViewById(R.id.registration_txt_sales_person);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                salesPersonText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                salesPersonText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView applicationText = view.findViewById(R.id.registration_txt_application);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                applicationText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                applicationText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if(mzRegistrationBrandProps.getDropdownFontImgName() != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(registrationTpyesSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if(mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals(""))
            {
                registrationTpyesSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if(mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("") )
            {
                registrationTpyesSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            TextView industryText = view.findViewById(R.id.registration_txt_industry);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                industryText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                industryText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView attachmentsText = view.findViewById(R.id.registration_txt_attachments);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                attachmentsText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                attachmentsText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView chooseFileText = view.findViewById(R.id.chooseFile);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                chooseFileText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                chooseFileText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView commentsTxt = view.findViewById(R.id.registration_txt_comments);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                commentsTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                commentsTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            EditText commentsValue = view.findViewById(R.id.commentsValue);
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
            {
                commentsValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            // All five dots use the same glyph and size. Only the second takes the highlight
            // colour, which marks this screen's place in the sequence.
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
            {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
            {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
            {
                circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
            {
                circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if(mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
            {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if(mzRegistrationBrandProps.getRegButtonTextSize() != null &&  !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
            {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }


            TextView usage = view.findViewById(R.id.registration_txt_usage);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                usage.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                usage.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView uom = view.findViewById(R.id.registration_txt_uom);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                uom.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                uom.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            TextView newStatus = view.findViewById(R.id.registration_newStatus_txt);
            if(mzRegistrationBrandProps.getNewInfoLabelTextColor()  != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
            {
                newStatus.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
            {
                newStatus.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

        }
        // set button colour
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
    }


	/**
	 * Each label keeps its layout text unless the localization store returns a value for its
	 * resource key.
	 */
	public void displayLocaleLabels(View view) {

		TextView txtCRTDate = (TextView) view
				.findViewById(R.id.registration_txt_crtDate);
		TextView txtUPDDate = (TextView) view
				.findViewById(R.id.registration_txt_updDate);

		TextView txtregister_Type = (TextView) view
				.findViewById(R.id.registration_txt_register_type);
		TextView txtRegisterDate = (TextView) view
				.findViewById(R.id.registration_txt_register_date);
		TextView txtpurchaseLocationType = (TextView) view
				.findViewById(R.id.registration_txt_purchase_location_type);
		TextView txtpurchaseLocationNo = (TextView) view
				.findViewById(R.id.registration_txt_purchase_location_no);
		TextView txtPurchaseDate = (TextView) view
				.findViewById(R.id.registration_txt_purchase_date);
		TextView txtPurchasePrice = (TextView) view
				.findViewById(R.id.registration_txt_purchase_price);
		TextView txtPurchaseOrderNo = (TextView) view
				.findViewById(R.id.registration_txt_purchase_order_no);
		TextView txtCustomerDeliveryDate = (TextView) view
				.findViewById(R.id.registration_txt_customer_delivery_date);
		TextView txtReferenceNo = (TextView) view
				.findViewById(R.id.registration_txt_reference_no);

		TextView txtSalesPerson = (TextView) view
				.findViewById(R.id.registration_txt_sales_person);
		TextView txtApplication = (TextView) view
				.findViewById(R.id.registration_txt_application);
		TextView txtIndustry = (TextView) view
				.findViewById(R.id.registration_txt_industry);
		TextView txtAttachments = (TextView) view
				.findViewById(R.id.registration_txt_attachments);

		TextView txtComments = (TextView) view
				.findViewById(R.id.registration_txt_comments);

		TextView txtrequired = (TextView) view
				.findViewById(R.id.registration_txt_mandatory_field);

		TextView txtPurchaseLocName = (TextView) view
				.findViewById(R.id.registration_txt_purchase_locName);
		TextView txtusage = (TextView) view
				.findViewById(R.id.registration_txt_usage);
		TextView txtuom = (TextView) view
				.findViewById(R.id.registration_txt_uom);
		TextView txt_newStatus = (TextView) view
				.findViewById(R.id.registration_newStatus_txt);

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
			txtCRTDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_CRT_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
			txtUPDDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_UPD_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_SAVE)) != null) {
			btnSaveForm.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_SAVE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(R.string.sales_rep_loc_label)) != null) {
			registration_txt_sales_rep
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.sales_rep_loc_label)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			txtrequired
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REQUIRED)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
			txtregister_Type
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
			txtRegisterDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
			txtpurchaseLocationType
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
			txtpurchaseLocationNo
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
			txtPurchaseDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
			txtPurchasePrice
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
		}

		// Under the client feature flag, the purchase order label keeps its layout text.
		if (!AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")) {
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
				txtPurchaseOrderNo
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
			}
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
			txtCustomerDeliveryDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
			txtReferenceNo
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
			txtSalesPerson
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
			txtApplication
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_APPLICATION)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
			txtIndustry
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_INDUSTRY)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
			txtAttachments
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_ATTACHMENTS)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
			txtComments
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_COMMENTS)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
			txtPurchaseLocName
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_LOC_NAME)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_USAGE)) != null) {
			txtusage.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_USAGE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			txtuom.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_NEW_STATUS)) != null) {
			txt_newStatus
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)));
		}

	}

	/**
	 * method for enable add and search operation icons
	 */
	@SuppressLint("NewApi")
	private void enableAddSearchOpertaionIcons() {
		// All three icon methods do nothing when the status is null, Pending or Deleted, leaving
		// the icons as they were. Here the right-edge rule moves from the search icon to the add
		// icon, so add sits at the end, and edit and remove are hidden. removeRule needs API 17,
		// hence the lint suppression.
		if (productRegistration != null && productRegistration.getStatusCode()!=null
				&& !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {

			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) txt_add_icon
					.getLayoutParams();

			searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_add_icon.setVisibility(View.VISIBLE);
			txt_edit_icon.setVisibility(View.GONE);
			txt_remove_icon.setVisibility(View.GONE);

		}
	}

	/**
	 * method for disabling all operation icons
	 */
	private void disableAllOpertaionIcons() {
		// Unlike the enable methods, this one ignores the status and hides all four icons, search
		// included.
		txt_remove_icon.setVisibility(View.GONE);
		txt_add_icon.setVisibility(View.GONE);
		txt_edit_icon.setVisibility(View.GONE);
		txt_search_icon.setVisibility(View.GONE);
	}

	/**
	 * method for enable all operation icons
	 */
	@SuppressLint("NewApi")
	private void enableAllOpertaionIcons() {
          // With all icons shown, remove takes the right edge, and search and add drop their
          // right-edge rule.
          if(productRegistration!=null && productRegistration.getStatusCode()!=null
        		  && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")){
			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) txt_add_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams removeParams = (RelativeLayout.LayoutParams) txt_remove_icon
					.getLayoutParams();
			removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_remove_icon.setVisibility(View.VISIBLE);
			txt_add_icon.setVisibility(View.VISIBLE);
			txt_edit_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * method for enabling only search icon
	 */
	@SuppressLint("NewApi")
	private void enableOnlySearchIcon() {
         // Search takes the right edge and the other three icons are hidden. The search icon's own
         // visibility is not changed here.
         if(productRegistration!=null && productRegistration.getStatusCode()!=null
        		 && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")){
			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_remove_icon.setVisibility(View.GONE);
			txt_add_icon.setVisibility(View.GONE);
			txt_edit_icon.setVisibility(View.GONE);

		}
	}

	/**
	 * method for 'BusinessEntityContactsLookup' search
	 */
	private void searchBusinessEntityContactsLookup() {

		// Creating search request object
		SearchRequest searchRequest = new SearchRequest();

		// Looks up contacts of the current invoice entity: the typed name with CONTAINS, and the
		// registration's location type and code, each with IN. The pick returns as request 1028.
		try {
			// Making search filters
			List<SearchRequestAttribute> searchFilters = new ArrayList<>();

			// search_text
			SearchRequestAttribute searchText = new SearchRequestAttribute();
			searchText.setName("search_text");
			searchText.setValue(edit_name.getText().toString());
			searchText.setCondition("CONTAINS");
			searchFilters.add(searchText);
			
			SearchRequestAttribute master_BeTypeCode = new SearchRequestAttribute();
			master_BeTypeCode.setName("master_BeTypeCode");
			master_BeTypeCode.setValue(productRegistration.getInvoiceBETypeCode());
			master_BeTypeCode.setCondition("IN");
			searchFilters.add(master_BeTypeCode);

			SearchRequestAttribute master_BeCode = new SearchRequestAttribute();
			master_BeCode.setName("master_BeCode");
			master_BeCode.setValue(productRegistration.getInvoiceBECode());
			master_BeCode.setCondition("IN");
			searchFilters.add(master_BeCode);

			// Adding search filters to search request object
			searchRequest.setAttributes(searchFilters);
			searchRequest.setEntityName("BusinessEntityContactsLookup");

			// Lookup Search
			RegistrationSpecs.getInstance().setSubContainerID(
					RegistrationSpecs.getInstance().getActivityInstance(),
					RegistrationSpecs.getInstance().getContainerID());
			Intent myIntent = new Intent(
					RegistrationSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);

			Bundle myBundle = new Bundle();
			myBundle.putString("type_of_search", "lookup_search");
			myBundle.putString("dbName", "registration.db");
			myBundle.putString("search_request", new Gson().toJson(searchRequest));
			myBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"reg_business_entity_contact_lookup.json"));
			myBundle.putString(
					"sb_img_font",
					RegistrationSpecs.getInstance().getActivityInstance()
							.getResources()
							.getString(R.string.REGISTRATION_SQUARE_IMAGE));
			myBundle.putString(
					"sb_name",
					RegistrationSpecs.getInstance().getActivityInstance()
							.getResources()
							.getString(R.string.title_activity_registration));

			myIntent.putExtras(myBundle);
			startActivityForResult(myIntent, 1028);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * method for enable Address layout
	 */
	private void enableAddreessLayout() {

		// Shows the contact block and each row whose value exists; rows for null values keep their
		// earlier visibility. Values are prefixed with a colon separator, and the phone number
		// gets the extension and a dash in front. For example, extension 100 and number 2000 give
		// " : 100-2000".
		if (productRegistration.getInvoiceBEContact() != null) {
			ll_contact_details.setVisibility(View.VISIBLE);

			EntityContact invoiceContact = productRegistration
					.getInvoiceBEContact();
			if(invoiceContact.getEmail()!=null)
			{
			ll_contact_email.setVisibility(View.VISIBLE);
			txt_EmailValue.setText(" : " + invoiceContact.getEmail());
			}
			if(invoiceContact.getFirstName()!=null)
			{
			ll_contact_firstname.setVisibility(View.VISIBLE);
			txtFirstNameValue.setText(" : " + invoiceContact.getFirstName());
			}
			if(invoiceContact.getLastName()!=null)
			{
			ll_contact_lastname.setVisibility(View.VISIBLE);
			txtLastNameValue.setText(" : " + invoiceContact.getLastName());
			}
			if(invoiceContact.getPhone()!=null)
			{
			ll_contact_phone.setVisibility(View.VISIBLE);
			String phoneExt="";
			if(invoiceContact.getPhoneExt()!=null)
				phoneExt =invoiceContact.getPhoneExt() + "-";
			txtPhoneValue.setText(" : " + phoneExt + invoiceContact.getPhone());
			}
		}

	}

	/**
	 * method for removing selected contact
	 */
	private void removeSelectedContact() {
		// The contact is replaced with an empty EntityContact rather than null, so later null
		// checks on it still pass while its fields are empty. The icons go back to add and search
		// for dealer locations with a code, otherwise to search only. The shown details are then
		// cleared and hidden.
		if (productRegistration.getInvoiceBEContact() != null) {
			productRegistration.setInvoiceBEContact(new EntityContact());
			
			if( (((productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")) && (!productRegistration.getInvoiceBECode().equals(""))))){
					enableAddSearchOpertaionIcons();
				}else{
					enableOnlySearchIcon();
				}

			// Clearing previous contact details
			txt_EmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtPhoneValue.setText("");
			ll_contact_details.setVisibility(View.GONE);
		}
	}

	/**
	 * method for display ClientSide ValidationMessages
	 */
	private void displayClientSideValidationMessages() {
		// Sets the three messages, then shows or hides each label by its entry in the shared
		// client map. True hides the label, false or null shows it, and an absent key leaves it as
		// it was.
		registrationTypesValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleMessage(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(
 R.string.local_label_registration_type_required),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(
 R.string.productRegistration_registrationType)));
		// The same resource string serves as both the locale key and the fallback text.
		invoiceBETypeCodeValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(	R.string.productRegistration_invoiceBETypeCode),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(R.string.productRegistration_invoiceBETypeCode)));
		invoiceBECodeValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(R.string.productRegistration_invoiceBECode),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(	R.string.productRegistration_invoiceBECode)));
		if(clientsidevalidateMap!= null && clientsidevalidateMap.size()>0){
			if (clientsidevalidateMap.containsKey("productRegistration_registrationType")) {
				if (clientsidevalidateMap.get("productRegistration_registrationType") != null && clientsidevalidateMap.get("productRegistration_registrationType")) {
					registrationTypesValidation.setVisibility(View.GONE);
				} else {
					registrationTypesValidation.setVisibility(View.VISIBLE);
				}
			}

			if (clientsidevalidateMap.containsKey("productRegistration_invoiceBETypeCode")) {
				if (clientsidevalidateMap.get("productRegistration_invoiceBETypeCode") != null && clientsidevalidateMap.get("productRegistration_invoiceBETypeCode")) {
					invoiceBETypeCodeValidation.setVisibility(View.GONE);
				} else {
					invoiceBETypeCodeValidation.setVisibility(View.VISIBLE);
				}
			}

			if (clientsidevalidateMap.containsKey("productRegistration_invoiceBECode")) {
				if (clientsidevalidateMap.get("productRegistration_invoiceBECode") != null && clientsidevalidateMap.get("productRegistration_invoiceBECode")) {
					invoiceBECodeValidation.setVisibility(View.GONE);
				} else {
					invoiceBECodeValidation.setVisibility(View.VISIBLE);
				}
			}

			}

	}
    /**
     * Stores the code at once, then asks the basic-details service for the entity with that code
     * and the selected type code. On success, the type spinner, number and name are filled from
     * the first item. Otherwise the typed number is kept, the name is cleared, and the server
     * messages are shown.
     */
    private void doBusinessEntityDetails(String invoiceBECode){
        productRegistration.setInvoiceBECode(invoiceBECode);
        AsyncTaskListener asyncProductRegTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {

                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null
                            && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&  result.getItems() != null &&  result.getItems().size() > 0
                            && result.getItems().get(0) != null && result.getItems().get(0) != null) {

                        // Messages that come with a successful response are appended to the
                        // handler's list only when that list already has entries. A message for
                        // the location number field is first passed to the common removal helper.
                        if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                            if(result.getMeta().getAppMessages().get(0) != null
                                    && result.getMeta().getAppMessages().get(0).getCode() != null && result.getMeta().getAppMessages().get(0).getFieldKey() != null &&
                                    result.getMeta().getAppMessages().get(0).getFieldKey().equalsIgnoreCase("productRegistration_invoiceBECode")) {
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(result.getMeta().getAppMessages(), "productRegistration_invoiceBECode");
                            }
                            if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0){
                                for(AppMessage appMessage : result.getMeta().getAppMessages()){
                                    if(RegistrationActionHandler.getInstance().getServerSideAppMessagesList() != null && RegistrationActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
                                        RegistrationActionHandler.getInstance().getServerSideAppMessagesList().add(appMessage);

                                    }
                                }
                            }else{
                                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(result.getMeta().getAppMessages());
                            }

                            RegistrationActionHandler.getInstance().displayServerSideValidations();

                        }
                        String itemsStr = new Gson().toJson(result.getItems());
                        JSONArray jsonArray = new JSONArray(itemsStr);
                        if (jsonArray.length() > 0) {

                            // Fill Business Entity Info
                            JSONObject jDataItem = jsonArray.getJSONObject(0);
                            if(jDataItem != null){
                                BusinessEntity businessEntity = new Gson().fromJson(jDataItem.toString(),BusinessEntity.class);
                                if(businessEntity != null){
                                    // Moving the type selection here makes the type spinner's
                                    // listener run when the position changes, and that listener
                                    // sends another details request for the stored code with the
                                    // new type.
                                    if(purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0 && businessEntity.getTypeCode() != null){
                                        for(int i=0; i<purchaseLocationTypeCodes.length;i++){
                                            if(purchaseLocationTypeCodes[i].equalsIgnoreCase(businessEntity.getTypeCode())){
                                                purchaseLocationTypesSpinner.setSelection((i));
                                                break;
                                            }
                                        }
                                    }
                                    if(businessEntity.getCode() != null) {
                                        purchaseLocationEditText.setText(businessEntity.getCode());
                                    }
                                    // The registration takes the field's text, so a null entity
                                    // code keeps whatever was typed.
                                    productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
                                    if(businessEntity.getName() != null) {
                                        purchaseLocNameValue.setText(businessEntity.getName());
                                    }else{
                                        purchaseLocNameValue.setText("");
                                    }
                                }

                            }

                        }

                    } else {
                        if(result != null && result.getMeta() != null && result.getMeta().getAppMessages() != null &&
                                result.getMeta().getAppMessages().size() > 0) {

                            List<AppMessage> appMessages = result.getMeta().getAppMessages();
                            if (appMessages == null) {
                                appMessages = new ArrayList<AppMessage>();
                            }

                            // When the first message has a code but no field key, or an empty key,
                            // a companion message keyed to productRegistration_invoiceBECode is
                            // added, so the error appears under the location number row.
                            if((result.getMeta().getAppMessages().get(0) != null && result.getMeta().getAppMessages().get(0).getCode() != null && result.getMeta().getAppMessages().get(0).getFieldKey() == null) ||
                                    (result.getMeta().getAppMessages().get(0).getFieldKey() != null && result.getMeta().getAppMessages().get(0).getFieldKey().isEmpty())){
                                AppMessage appMessage = new AppMessage();
                                appMessage.setFieldKey("productRegistration_invoiceBECode");
                                appMessage.setSeverity(RegistrationConstants.REG_APP_MESSAGE_SEVERITY_5);
                                appMessage.setShortDesc("Valid Purchase location # is required");
                                appMessages.add(appMessage);
                            }

                            RegistrationActionHandler.getInstance().setServerSideAppMessagesList(result.getMeta().getAppMessages());

                        }
                        // On failure, the typed number is still stored, so the form keeps the
                        // user's input while the error is displayed.
                        productRegistration.setInvoiceBECode(purchaseLocationEditText.getText().toString());
                        purchaseLocNameValue.setText("");
                        RegistrationActionHandler.getInstance().displayServerSideValidations();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };


        // The type code is read at the type spinner's position, or left empty when no codes exist.
        Bundle params = new Bundle();
        params.putString("code",invoiceBECode);
        String tpeCodeValue = "";
        if(purchaseLocationTypeCodes != null && purchaseLocationTypeCodes.length > 0 && purchaseLocationTypesSpinner != null &&
                purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()] != null) {
            tpeCodeValue = purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()];
        }
        params.putString("typeCode",tpeCodeValue);
        // Any previous location error is hidden while the new check is in flight.
        invoiceBECodeValidation.setVisibility(View.GONE);
        new BusinessBasicDetailsAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), params, asyncProductRegTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
    }
    /**
     * Static so the system can recreate it without an outer instance. That is also why it reaches
     * the form only through static fields and the host activity's views.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * The dialog is built on the RegistrationSpecs activity and opens on the static calendar's
         * date, which is today between picks.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(RegistrationSpecs.getInstance().activityInstance, this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(calendar.getTime());
            // The target EditText is found in the host activity by id, so the pick lands only
            // while this form's view is attached. In edit mode, when
            // RegistrationNewWarrantyHomeFragment.isAutoDetermine() is true, a changed
            // registration date is stored at once and the policy is recalculated from the
            // registration sent as JSON.
            if (DATE_FLAG == 1) {
                EditText edittext = (EditText) getActivity().findViewById(R.id.registrationDateEditText);
                if(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine() &&
                        !myFormat.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                    productRegistration.setRegistrationDate(myFormat);
                    RegistrationActionHandler.getInstance().getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
                }
                edittext.setText(myFormat);
            } else if (DATE_FLAG == 2) {
                // The purchase date only fills the field; it reaches the registration through
                // saveRegistrationData.
                EditText edittext = (EditText) getActivity().findViewById(R.id.purchaseDateEditText);
                edittext.setText(myFormat);
            } else if (DATE_FLAG == 4) {
                EditText edittext = (EditText) getActivity().findViewById(R.id.customerDeliveryDateValue);
                if(RegistrationConstants.IS_IN_EDIT_MODE && RegistrationNewWarrantyHomeFragment.isAutoDetermine() &&
                        !myFormat.equalsIgnoreCase(productRegistration.getRegistrationDate())){
                    productRegistration.setRegistrationDate(myFormat);
                    RegistrationActionHandler.getInstance().getRegistrationPolicyCalculate(new Gson().toJson(productRegistration));
                }
                edittext.setText(myFormat);
            }
            // After every pick, the flag returns to 0 and the calendar to today's date, so the
            // next picker opens on today. The time-of-day fields are not touched.
            DATE_FLAG = 0;
            setCurrentDate();
        }

        private void setCurrentDate() {
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }
}
