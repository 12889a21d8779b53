/*
 * Drives the customer page of an inspection form. It shows and edits the equipment owner of the
 * InspectionForm taken from MainActivity, fills four spinners from local catalogs, and fills the
 * locale, country and state spinners from asynchronous service calls. A customer is chosen through
 * lookup search screens (request codes 1007 and 1008) or created and edited in CustomerNewActivity
 * (3100). Each path ends in updateCustomerDetails, which fills the fields and writes the owner's
 * address and id into the form. assignValuesToGlobalReference copies type, number, reference and
 * name back into the form on pause, on save and before several menu actions.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form reference and every widget of the page as fields. The listeners, service
 * callbacks and onActivityResult therefore all read and write the same InspectionForm object and
 * the same widgets once onCreateView has run.
 */
public class InspNewCustomerInfoFragment extends Fragment {
    private LinearLayout customerInfoMainLayout;
    /**
     * Holds two kinds of text views. Some are labels localized in displayLocaleLabels. The others
     * are glyph views, whose names end in Icon; initializeViews gives them the shared
     * InspectionSpecs typeface, and they mostly act as tap targets for spinners, searches and
     * customer actions.
     */
    private TextView inspCustomerTypeSpinnerIcon,inspLocaleTxt, inspLocaleSpinnerIcon, inspCustomerTypeTxt,inspCusRefSearchIcon, customerNoTxt, inspCusRefNoTxt, insp_new_txt_email;
    private TextView inspCusSubtype, insp_new_txt_customer_name,insp_new_txt_address_info,inspAddressTypeTxt, inspAddressTypeSpinnerIcon, inspCusSubTypeSpinnerIcon,
        inspAddressLine1Txt, inspAddressLine2Txt,  inspAddressLine3Txt, inspCityTxt,  insp_new_txt_zip_code, insp_new_text_country, insp_new_txt_state_provision;
    private TextView inspPhoneTxt,   inspPhoneTypeSpinnerIcon, inspStateSpinnerIcon, inspCountrySpinnerIcon,removeAddressIcon, addAddressIcon;

    /**
     * The customer-type spinner's position is used directly as an index into
     * cusTypeCatalogEntryCaches. In the same way, the locale, country and state spinners index
     * localeNames, countryNames/countryCodes and stateNames/stateCodes by position.
     */
    private Spinner inspCustomerTypeSpinner, inspLocaleSpinner, inspAddressTypeSpinner,inspPhoneTypeSpinner, inspCusSubTypeSpinner, inspCountrySpinner, inspStateSpinner;
    private EditText inspCusRefEditTxt,inspCustomerName, inspCustomerEmail,inspAddressLine1Value, inspAddressLine2Value, inspAddressLine3Value, inspCityValue, inspZipCodeValue;
    private EditText inspPhoneEditTxt, inspPhoneExtEditTxt;
    /**
     * Catalog entries behind the four catalog spinners, rebuilt by the set...SpinnerValues
     * methods. The code treats index 0 as the placeholder choice: type-code loops start at 1, and
     * choosing position 0 resets the owner's type and address.
     */
    private ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCaches, cusSubTypeCatalogEntryCaches, phoneTypeCatalogEntryCaches, addressTypeCatalogEntryCaches;
    private  Button btnSave;
    public View view;
    /**
     * Locales parsed by updateLocaleList from the latest successful locale response. localeNames
     * holds their names shifted by one place for the spinner.
     */
    private Locale localeList[];

    private LinearLayout customerNameLayout;

    private TextView insp_custName_et_close_btn, insp_adress_l1_et_close_btn, insp_adres_l2_et_close_btn,insp_adress_l3_et_close_btn, insp_city_et_close_btn,
        insp_zipcode_et_close_btn, insp_phone_et_close_btn, customerNo_et_close_btn, inspCusRef_et_close_btn,insp_customer_email_et_close_btn;
    private EditText customerNoEditTxt;
    private TextView customerSearchIcon;
    private TextView txt_customer_info_icon,txtcustmrAddrssValue;

    private TextView editAddressIcon;
    private TextView custTypeDescIcon,custNoDescIcon,custRefDescIcon,custNameDescIcon,custAddDescIcon;
    /**
     * Set in onCreateView from MainActivity. The listeners, service callbacks and
     * assignValuesToGlobalReference all read and write the equipment owner through this reference.
     */
    InspectionForm inspectionForm;

    /**
     * Asset file names read through getJsonFromLoaddedAssets and passed to the lookup search
     * screen as json_name. One is used for the reference search and one for the number search.
     */
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "insp_lookup_search_customer_ref.json";
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON = "insp_lookup_search_customer_no.json";


    /**
     * Maps a field key to its message text, taken from the validation response that MainActivity
     * keeps. It stays null when there is no validation response.
     */
    public Map<String, String> appMesagesMap;
    /**
     * Filled lazily by getErrorLabelView under keys of the form "R.id." plus a validation field
     * key. A value is null when that view is not part of this page's layout.
     */
    Map<String,TextView> errorLabelMap = new HashMap<String, TextView>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view. The view is
        // also kept in the public field so getErrorLabelView can search it later.
        view = inflater.inflate(R.layout.insp_new_cusotmer_info, container, false);
        // Must run before every other setup step, because each following call reads the view
        // fields it assigns.
        initializeViews(view);

        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);

        // The form is fetched before setData and before the listeners that read and change it. The
        // catalog spinner fills below do not depend on it, but the country and state adapters,
        // which run later from service callbacks, do.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // Catalog spinners are filled synchronously here, so that setData further down can select
        // the saved customer type by index.
        setCustomerTypeSpinnerValues();
        setCustomerSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();
        setPhoneTypeSpinnerValues();
        // Both requests are asynchronous, and their callbacks fill the locale and country spinners
        // later. Selecting the saved country then starts the state request in turn.
        getLocale();
        getCountryList();
        displayLocaleLabels();

        // Fetches the user organization type cross-reference values, but only when ContactHandler
        // has none cached. isCodeExistedInUserOrganizationTypeValues reads these values when
        // deciding which customer icons to show. Note that setCustomerTypeSpinnerValues above has
        // already made its icon choice with whatever was cached at that moment.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            System.out.println("dev....getUserOrganizationTypeXrefResultList");
            EntityXrefListener entityXrefListener = new EntityXrefListener() {

                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultList);
                }

                // This response overload does nothing. A failed cross-reference call therefore
                // leaves the cached list null, and the request is made again on the next
                // onCreateView.
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }
            };


            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(InspectionSpecs.getActivityInstance(), entityXrefListener);
        }



        // The arrows belong to InspectionNewActivity, and their listeners are replaced each time
        // this view is created. Left goes to the product info page and right to the form name
        // page. Leaving pauses this fragment, and onPause copies the fields into the form before
        // the next page shows.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewProductInfoFragment());
            }
        });

        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewFormNameFragment());
            }
        });


        // Opens the customer number lookup with request code 1007; see getCustomerNumber.
        customerSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getCustomerNumber();
            }
        });


        // Opens the customer reference lookup with request code 1008; see getCustomerReference.
        inspCusRefSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustomerReference();
            }
        });


        // The glyph next to each spinner opens that spinner's dropdown through performClick, so
        // the icon and the spinner behave as one control.
        inspCustomerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspCustomerTypeSpinner.performClick();
            }
        });

        inspCusSubTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspCusSubTypeSpinner.performClick();
            }
        });

        inspAddressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspAddressTypeSpinner.performClick();
            }
        });

        inspPhoneTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspPhoneTypeSpinner.performClick();
            }
        });

        // Runs for user picks and also for selections made in code, such as
        // setAdapterForCountrySpinner selecting the saved country. Position 0 is the blank country
        // row: instead of calling the service, the state spinner is reduced to one blank row. Any
        // other position fetches that country's states through getStates.
        inspCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0) {
                    stateCodes = new String[1];
                    stateCodes[0] = " ";
                    stateNames = new String[1];
                    stateNames[0] = " ";
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Save first copies the on-screen type, number, reference and name into the form, then
        // hands the form to InspectionActionHandler, so the saved form matches what is shown.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);

            }
        });

        inspLocaleSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspLocaleSpinner.performClick();
            }
        });

        inspCountrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspCountrySpinner.performClick();
            }
        });

        inspStateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inspStateSpinner.performClick();
            }
        });


        // Handles customer type changes. A real type (position above 0) that differs from the
        // owner's saved type code, or any real type when no saved code exists, recomputes the icon
        // set. If a customer number is typed, the customer is then looked up again with the
        // reference field included. Choosing the saved type again, as setData does, triggers no
        // lookup. Position 0 clears the shown customer and the owner's address and type code.
        inspCustomerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getTypeCode() != null ) {
                        // Example: the saved type code is "A" and the user picks the entry with
                        // code "B" (compared ignoring case), so the icons change and a lookup
                        // runs. Picking "a" does nothing beyond checkModeAndDisplay. The saved
                        // code is not updated here, so later picks are still compared against it
                        // until assignValuesToGlobalReference runs.
                        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && !inspectionForm.getEquipmentOwner().getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                            // check for customer type........
                            showIconsForCustomerType(position);
                            // The lookup needs a typed customer number; without one, only the
                            // icons change.
                            if(customerNoEditTxt.getText().toString().length() > 0) {
                                if(position > 0 ) {

                                    getCustomerBEReference(customerNoEditTxt.getText().toString(), true, null);

                                }
                            }
                        }
                    } else {
                        // When the owner has no saved type, for example on a new form, the type is
                        // handled as a fresh choice. The "csmd" tenant check applies here as well.
                        showIconsForCustomerType(position);

                        if(customerNoEditTxt.getText().toString().length() > 0) {
                            if(position > 0 ) {

                                getCustomerBEReference(customerNoEditTxt.getText().toString(), true, null);

                            }
                        }
                    }
                } else {
                    // Reset all fields...............
                    inspCustomerName.setText("");
                    txtcustmrAddrssValue.setText("");

                    // Only the name and address text are cleared; the customer number and
                    // reference fields keep their text. Add, edit and remove are hidden. The owner
                    // gets a new empty address and an empty type code, so a later save stores
                    // neither.
                    enableOnlySearchIcon();
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null) {
                        EntityAddress entityAddressObj = new EntityAddress();
                        inspectionForm.getEquipmentOwner().setOwnerAddress(entityAddressObj);
                        inspectionForm.getEquipmentOwner().setTypeCode("");
                    }

                }

                // Runs after every selection so that a read-only or entity-locked form gets its
                // inputs disabled and its icons hidden again after the branches above changed
                // them.
                checkModeAndDisplay();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Remove, edit and add act on the customer currently shown. Edit and add open
        // CustomerNewActivity and return through request code 3100.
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

        // Opens the customer 360 view only when the owner has both a code and an id; otherwise the
        // tap does nothing. The id comes from the saved form or from updateCustomerDetails.
        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getCode() != null && inspectionForm.getEquipmentOwner().getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CUSTOMER_ID", String.valueOf(inspectionForm.getEquipmentOwner().getId()));
                    bundle.putString("CUSTOMER_REF", String.valueOf(inspectionForm.getEquipmentOwner().getCode()));

                    new SBNavUtils().openCustomer360View(InspectionSpecs.getActivityInstance(), bundle);
                }
            }

        });

        EditTextChangeListener listener = new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String inputText) {
                if(inputText.length() != 0){
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getCode() != null && inspectionForm.getEquipmentOwner().getCode().trim().equalsIgnoreCase(inputText.trim())) {

                    }
                }
            }
        };

        EditTextWatcher editTextWatcher = new EditTextWatcher(InspectionSpecs.getActivityInstance() , customerNoEditTxt, listener, 3500, false);

        EditTextChangeListener listener3 = new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String inputText) {
                if(inputText.length() != 0){
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerReference() != null && inspectionForm.getEquipmentOwner().getOwnerReference().trim().equalsIgnoreCase(inputText.trim())) {

                    }
                }
            }
        };

        EditTextWatcher editTextWatcher3 = new EditTextWatcher(InspectionSpecs.getActivityInstance() , inspCusRefEditTxt, listener3, 3500, false);

        // Order matters here. Validation messages are shown first, then setData fills the fields
        // and may show all customer icons. checkModeAndDisplay runs last so that, for a
        // non-editable form, those icons are hidden and the inputs disabled afterwards.
        retrieveAppMessages();
        setData();
        checkModeAndDisplay();
        return view;
    }

    /**
     * Decides whether the page is editable. The name field is disabled in every case, because it
     * is only filled from lookups. The status check goes through InspectionSpecs.isFormEditable,
     * and the entity lock check below can make a saved form read-only even when its status allows
     * editing.
     */
    private void checkModeAndDisplay() {
        inspCustomerName.setEnabled(false);
        if(inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if(InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();

            }
        }

        // Only saved forms (non-null id) are checked. When the ENABLE_ENTITY_LOCK feature is
        // included and MainActivity flags the form as outside the entity lock, the page goes
        // read-only whatever the status.
        if(inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") &&
                    MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                handleFieldsNonEditableMode();
            }

        }

    }

    private void handleFieldsEditMode() {
    }

    /**
     * Read-only mode disables the type spinner and the number and reference inputs, and hides
     * their spinner and search glyphs. It also hides add, edit and remove and hides the save
     * button. The customer info icon keeps whatever visibility setData or updateCustomerDetails
     * gave it.
     */
    private void handleFieldsNonEditableMode() {
        inspCustomerTypeSpinner.setEnabled(false);
        inspCustomerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerSearchIcon.setVisibility(View.GONE);
        inspCusRefEditTxt.setEnabled(false);
        inspCusRefSearchIcon.setVisibility(View.GONE);
        inspCustomerName.setEnabled(false);
        enableOnlySearchIcon();
        btnSave.setVisibility(View.GONE);

    }

    /**
     * Shows the activity's shared header with this page's localized title and a fixed page label;
     * the label resource is named as page 4 of 7.
     */
    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Info, R.string.CUSTOMER_INFORMATION_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_4_OF_7);

    }

    /**
     * Each label's text comes from LocalizationHelper, given a label resource and a second string
     * resource. The calls that also pass a description glyph and the main layout hand those views
     * to the same helper.
     */
    private void displayLocaleLabels(){




        inspCustomerTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Type, R.string.insp_type, custTypeDescIcon, customerInfoMainLayout));
        customerNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Num, R.string.customer_number, custNoDescIcon, customerInfoMainLayout));
        inspCusRefNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Customer_Ref, R.string.ref_number, custRefDescIcon, customerInfoMainLayout));
        insp_new_txt_email.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Email, R.string.Email));
        inspCusSubtype.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Sub_Type, R.string.sub_type));
        insp_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Name, R.string.name, custNameDescIcon, customerInfoMainLayout));
        insp_new_txt_address_info.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address, R.string.Address, custAddDescIcon, customerInfoMainLayout));
        inspLocaleTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Locale, R.string.locale));
        inspAddressTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Type, R.string.Address_Type));
        inspAddressLine1Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line1, R.string.Address_Line1));
        inspAddressLine2Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line2, R.string.Address_Line2));
        inspAddressLine3Txt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Address_Line3, R.string.Address_Line3));
        inspCityTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_City, R.string.City));
        insp_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_ZIP_Code, R.string.ZIP_Code));
        insp_new_text_country.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Country, R.string.Country));
        insp_new_txt_state_provision.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_State, R.string.State));
        inspPhoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Phone, R.string.Phone));

        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
    }


    /**
     * Reads the validation response that MainActivity keeps. When one exists, its error message
     * map is stored for displayValidationMessages; otherwise null is passed on and nothing is
     * shown.
     */
    private void retrieveAppMessages(){
        ValidateResponse validateResponse = null;
        if(MainActivity.getMainActivityInstance().getValidationResponse()!=null){
            validateResponse = MainActivity.getMainActivityInstance().getValidationResponse();
            appMesagesMap = validateResponse.getAppErrorMessages();
        }
        displayValidationMessages(validateResponse);
    }


    /**
     * Walks the response's app messages and handles only those whose field is "inspectionTab". For
     * each one, the error TextView for its field key is shown with the text appMesagesMap holds
     * for that key. When there is no text, the view is cleared and hidden. Keys with no view on
     * this page are skipped.
     */
    private void displayValidationMessages(ValidateResponse validateResponse){
        if(validateResponse != null) {
            int position = 0;
            // The null check sits in the loop condition, so a response without app messages ends
            // the loop before its first pass.
            for (position = 0; validateResponse.getAppMessages() != null && position < validateResponse.getAppMessages().size(); position++) {
                boolean hasTabField = isInspectionTab(validateResponse, position);
                if (hasTabField) {
                    String fieldKey = validateResponse.getAppMessages().get(position).getFieldKey();
                    TextView errorView = getErrorLabelView(fieldKey);
                    // Example: field key "inspectionEquipments_0_equipmentOwner_code" finds the
                    // customerValidation view and shows the text that appMesagesMap holds under
                    // that same key.
                    String validationMessage = appMesagesMap.get(fieldKey);
                    if (errorView != null && validationMessage != null) {
                        errorView.setText(validationMessage);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        if (errorView != null) {
                            errorView.setText("");
                            errorView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true when the message at the given position names "inspectionTab" as its field,
     * ignoring case. A null field counts as false.
     */
    private boolean isInspectionTab(ValidateResponse validateResponse, int position){
        if(validateResponse.getAppMessages().get(position).getField()!=null)
            return validateResponse.getAppMessages().get(position).getField().equalsIgnoreCase("inspectionTab");
        else return false;
    }

    /**
     * Rebuilds errorLabelMap on every call that has a non-null key, then returns the entry for
     * "R.id." plus the key. findViewById returns null for ids that are not in this layout, so only
     * validation views present on this page yield a TextView. A null key skips the rebuild and
     * looks up "R.id.null", which no put ever stores.
     */
    private TextView getErrorLabelView(String filedKey){
        TextView errorView = null;
        if(filedKey != null) {
            errorLabelMap.put("R.id.requestor_typeCode", view.findViewById(R.id.requestor_typeCode));
            errorLabelMap.put("R.id.requestor_code", view.findViewById(R.id.requestor_code));

            errorLabelMap.put("R.id.inspectionType", view.findViewById(R.id.tv_inspectionTypeValidation));
            errorLabelMap.put("R.id.formInstance_formDefinition_formCode", view.findViewById(R.id.formInstance_formDefinition_formCode));
            errorLabelMap.put("R.id.inspectionDate", view.findViewById(R.id.tv_inspectedDateValidation));
            errorLabelMap.put("R.id.inspectedBy", view.findViewById(R.id.tv_inspectedByValidation));

            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentBrand", view.findViewById(R.id.brandValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentCategory", view.findViewById(R.id.inspCategoryValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentModel",view.findViewById(R.id.inspModelValidation));
            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentSerial",view.findViewById(R.id.insp_productSerial_serialNumber));

            errorLabelMap.put("R.id.requestor_requestorContact_phone", view.findViewById(R.id.requestor_requestorContact_phone));
            errorLabelMap.put("R.id.requestor_requestorContact_email", view.findViewById(R.id.requestor_requestorContact_email));

            errorLabelMap.put("R.id.inspectionEquipments_0_equipmentOwner_code", view.findViewById(R.id.customerValidation));


        }
        errorView = errorLabelMap.get("R.id."+filedKey);
        return errorView;
    }


    /**
     * Copies the fields into the form whenever the fragment pauses, including when navigating to
     * another page. The next page and later saves therefore see the current customer values.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValuesToGlobalReference();
    }

    /**
     * Registers this fragment with NavigationHandler each time it comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);

    }

    /**
     * Handles the form menu. Save, submit, inspect and approve first copy the fields into the
     * form, and for a form with an id they call getChangedInspectionForm before the action. Copy,
     * delete and download act on the form as it stands. The print and create entries do nothing
     * for an unsaved form (null id) but still return true. Ids not listed here return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if(item.getItemId() == R.id.saveItem) {
            assignValuesToGlobalReference();
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
            }
            return true;
        } else if(item.getItemId() == R.id.submit) {
            assignValuesToGlobalReference();
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
            }
            return true;
        } else if(item.getItemId() == R.id.inspectItem) {
            assignValuesToGlobalReference();
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);

            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);

            }
            return true;
        } else if(item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(this.inspectionForm);
            return true;
        } else if(item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(this.inspectionForm);
            return true;
        } else if(item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(),this.inspectionForm);
            return true;
        } else if(item.getItemId() == R.id.printPdf) {
            if(inspectionForm != null && inspectionForm.getId() != null) {

                // All four print entries post the same form id and service path and differ only in
                // their flags. This one sets none, the blank form sets printBlankPdf, the filtered
                // form sets filterPdf, and the full form sets fullPdf.
                Bundle inspFormBundle = new Bundle();
                inspFormBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                inspFormBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), inspFormBundle, false);
            }
            return true;
        } else if(item.getItemId() == R.id.printBlankPdf) {
            if(inspectionForm != null && inspectionForm.getId() != null) {

                Bundle inspFormBundle = new Bundle();
                inspFormBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                inspFormBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                inspFormBundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), inspFormBundle, false);
            }
            return true;
        } else if(item.getItemId() == R.id.printFilterForm) {
            if(inspectionForm != null && inspectionForm.getId() != null) {

                Bundle inspFormBundle = new Bundle();
                inspFormBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                inspFormBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                inspFormBundle.putBoolean("printBlankPdf", false);
                inspFormBundle.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), inspFormBundle, false);
            }
            return true;
        } else if(item.getItemId() == R.id.printFullForm) {
            if(inspectionForm != null && inspectionForm.getId() != null) {

                Bundle inspFormBundle = new Bundle();
                inspFormBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                inspFormBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                inspFormBundle.putBoolean("printBlankPdf", false);
                inspFormBundle.putBoolean("filterPdf", false);
                inspFormBundle.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), inspFormBundle, false);
            }
            return true;
        } else if(item.getItemId() == R.id.createQuote) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        }else if(item.getItemId() == R.id.createSO) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm, false);
            }
            return true;
        }else if(item.getItemId() == R.id.createClaim) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
            }
            return true;
        } else if(item.getItemId() == R.id.approve) {
            if(inspectionForm != null && inspectionForm.getId() != null) {
                // The status is set to "Approved" before the fields are copied and the form saved,
                // so the save carries the new status.
                inspectionForm.setInspectionStatus("Approved");
                assignValuesToGlobalReference();
                if(inspectionForm != null && inspectionForm.getId() != null) {
                    InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                } else {
                    InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the saved owner. It selects the owner's type, fills the number, name, reference and
     * address text, and sets the customer info icon. A non-empty name or address also shows add,
     * edit and remove. Any exception is printed and swallowed, leaving the fields filled only up
     * to that point.
     */
    private void setData() {
        try {
            if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null ) {

                // Compares the saved type code with each entry code, ignoring case, and selects
                // the first match. The type listener then sees the same code and skips the
                // customer lookup. With no match, the default position chosen in
                // setCustomerTypeSpinnerValues stays selected.
                if(inspectionForm.getEquipmentOwner().getTypeCode() != null && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                    for(int i = 0 ; i < cusTypeCatalogEntryCaches.size(); i++) {
                        if(cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryCode() != null) {
                            if (inspectionForm.getEquipmentOwner().getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                inspCustomerTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                if(inspectionForm.getEquipmentOwner().getCode() != null) {
                    customerNoEditTxt.setText(inspectionForm.getEquipmentOwner().getCode());
                }

                // The customer info icon is hidden for the "csmd" tenant. For any other tenant it
                // shows only when the owner has an id and the FEATURE_CUSTOMER360 feature is
                // included. updateCustomerDetails applies the same rule.
                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    txt_customer_info_icon.setVisibility(View.GONE);
                } else {
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getId() != null) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_CUSTOMER360")) {
                            txt_customer_info_icon.setVisibility(View.VISIBLE);
                        } else {
                            txt_customer_info_icon.setVisibility(View.GONE);
                        }
                    } else {
                        txt_customer_info_icon.setVisibility(View.GONE);
                    }
                }


                if(inspectionForm.getEquipmentOwner().getName() != null && !inspectionForm.getEquipmentOwner().getName().isEmpty()) {
                    enableAllOpertaionIcons();
                    inspCustomerName.setText(inspectionForm.getEquipmentOwner().getName());
                }

                if(inspectionForm.getEquipmentOwner().getOwnerReference() != null) {
                    inspCusRefEditTxt.setText(inspectionForm.getEquipmentOwner().getOwnerReference());
                }

                // The address text is built by getEntityAddressAsString. An address whose parts
                // are all empty produces "", which leaves the icons as they were.
                if(inspectionForm.getEquipmentOwner().getOwnerAddress() != null) {
                    String customerAddress = getEntityAddressAsString(inspectionForm.getEquipmentOwner().getOwnerAddress());
                    if(customerAddress != null && !customerAddress.isEmpty()) {
                        txtcustmrAddrssValue.setText(customerAddress);
                        enableAllOpertaionIcons();
                    }
                }


            }
        }catch (Exception e) {
            e.printStackTrace();
        }



    }

    public String getEntityAddressAsString(EntityAddress entityAddress) {
        StringBuilder sb = new StringBuilder();
        if(entityAddress != null) {
            sb.append((entityAddress.getAddress1() != null && !entityAddress.getAddress1().isEmpty())? entityAddress.getAddress1()+"\n":"");
            sb.append((entityAddress.getAddress2() != null && !entityAddress.getAddress2().isEmpty())? entityAddress.getAddress2()+"\n":"");
            sb.append((entityAddress.getAddress3() != null && !entityAddress.getAddress3().isEmpty())? entityAddress.getAddress3()+"\n":"");
            sb.append((entityAddress.getCity() != null && !entityAddress.getCity().isEmpty())? entityAddress.getCity()+",":"");
            if(entityAddress.getState() != null)
                sb.append((entityAddress.getState().getName() != null && !entityAddress.getState().getName().isEmpty())? entityAddress.getState().getName()+",":"");
            sb.append((entityAddress.getZip() != null && !entityAddress.getZip().isEmpty())? entityAddress.getZip()+"\n":"");
            if(entityAddress.getCountry() != null)
                sb.append((entityAddress.getCountry().getName() != null && !entityAddress.getCountry().getName().isEmpty()) ? entityAddress.getCountry().getName()+"\n" : "");
            sb.append((entityAddress.getEmail() != null && !entityAddress.getEmail().isEmpty())? entityAddress.getEmail()+"\n":"");

            // Each phone becomes "type : value", plus " X ext" when an extension exists, followed
            // by a newline. The whole phone block then gets one more newline. Example: type
            // "Mobile", value "123" and no extension give "Mobile : 123\n\n".
            if(entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size()>0) {
                String addressPhone = "";
                for(int i = 0; i < entityAddress.getAddressPhones().size(); i++) {
                    EntityAddressPhone entityAddressPhone = entityAddress.getAddressPhones().get(i);
                    if(i == 0) {
                        addressPhone += (entityAddressPhone.getPhoneType()!=null && !entityAddressPhone.getPhoneType().isEmpty() ? entityAddressPhone.getPhoneType()+" : ":"");
                    } else {
                        addressPhone += (entityAddressPhone.getPhoneType()!=null && !entityAddressPhone.getPhoneType().isEmpty() ? entityAddressPhone.getPhoneType()+" : ":"");
                    }
                    addressPhone +=  (entityAddressPhone.getPhoneValue()!=null && !entityAddressPhone.getPhoneValue().isEmpty()? entityAddressPhone.getPhoneValue():"");
                    addressPhone += (entityAddressPhone.getPhoneExt()!=null && !entityAddressPhone.getPhoneExt().isEmpty()? " X "+entityAddressPhone.getPhoneExt()+"\n":"\n");

                }
                sb.append((addressPhone != null && !addressPhone.isEmpty() ? addressPhone+"\n":""));
            }

        }

        return sb.toString();
    }

    /**
     * Copies the type code, customer number, reference and name from the widgets into the form's
     * owner. Nothing happens when the form or its owner is null, because no owner is created here.
     * Empty text is written as "", so clearing a field clears the saved value. Exceptions are
     * printed and swallowed.
     */
    private void assignValuesToGlobalReference(){
        try {
            if (inspectionForm != null && inspectionForm.getEquipmentOwner() != null) {
                // Position -1 (no selection) is skipped. Position 0 writes the placeholder entry's
                // code, which is how an unselected type reaches the form.
                if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && cusTypeCatalogEntryCaches != null &&
                        cusTypeCatalogEntryCaches.size() > 0 &&
                        cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition() &&
                        cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) != null
                ) {
                    inspectionForm.getEquipmentOwner().setTypeCode(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }


                if (customerNoEditTxt.getText() != null) {
                    inspectionForm.getEquipmentOwner().setCode(customerNoEditTxt.getText().toString());
                }
                if (inspCusRefEditTxt.getText() != null) {
                    inspectionForm.getEquipmentOwner().setOwnerReference(inspCusRefEditTxt.getText().toString());
                }
                if (inspCustomerName.getText() != null) {
                    inspectionForm.getEquipmentOwner().setName(inspCustomerName.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the states of the selected country. The request JSON carries the country's code3
     * from countryCodes at the selected position, plus the LANG_CODE and COUNTRY_CODE preferences,
     * in the shape {"code3":"XYZ","intls":[{"locale":{...}}]}. The answer arrives asynchronously.
     * On SUCCESS the items are turned back into JSON for handleStateList, any other status goes to
     * handleFailureData, and a missing response or status is ignored.
     */
    private void getStates(){

        try {
            RetreiveStateListener retreiveStateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse response) {
                    if (response != null) {
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String locationListResponse = new Gson().toJson(response.getItems());
                                handleStateList(locationListResponse);
                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                            }
                        }
                    }
                }
            };

            String intlString = "";
            intlString = "{\"code3\":\"" + countryCodes[inspCountrySpinner.getSelectedItemPosition()] + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "COUNTRY_CODE") + "\"}}]}";


            Bundle bundle = new Bundle();
            bundle.putString("json", intlString);
            RetrieveStates retrieveStates = new RetrieveStates(retreiveStateListener);
            retrieveStates.getListOfStates(InspectionSpecs.getActivityInstance(), bundle);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds stateNames and stateCodes one entry longer than the response, with "" at index 0, so
     * spinner position i shows state i-1. For example, three states give arrays of length 4. A
     * parse failure is printed, and the spinner keeps its previous adapter.
     */
    private void handleStateList(String stateListResponse) {
        try {

            State[] stateArr = new Gson().fromJson(stateListResponse, State[].class);
            stateNames = new String[stateArr.length + 1];

            stateCodes =  new String[stateArr.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < stateArr.length; i++) {
                stateNames[i + 1] = stateArr[i].getName();
                stateCodes[i + 1] = stateArr[i].getCode();
            }

            setAdapterForStateSpinner();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the state adapter and selects the row whose code equals the owner's saved state code,
     * ignoring case. Without a match, the spinner stays on its first row.
     */
    private void setAdapterForStateSpinner() {

        ArrayAdapter stateSpinnerArrayAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, stateNames);
        inspStateSpinner.setAdapter(stateSpinnerArrayAdapter);
        if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerAddress() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getState() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getState().getCode() != null) {
            if (stateCodes != null && stateCodes.length > 0) {
                for (int i = 0; i < stateCodes.length; i++) {
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
                        inspStateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }


    }

    /**
     * Requests the country list using the LANG_CODE and COUNTRY_CODE preferences. The callback
     * mirrors getStates and passes successful items to handleCountryList.
     */
    private void getCountryList(){
        RetrieveCountryListListener listener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse response) {
                if (response != null) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String countryListResponse = new Gson().toJson(response.getItems());
                            handleCountryList(countryListResponse);
                        } else {
                            InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                        }
                    }
                }
            }
        };

        String intlString = "";
        intlString = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "COUNTRY_CODE") + "\"}}]}";


        Bundle bundle = new Bundle();
        bundle.putString("json", intlString);
        RetrieveCountries getAllCountries = new RetrieveCountries(listener);
        getAllCountries.getListOfCountries(InspectionSpecs.getActivityInstance(), bundle);
    }

    /**
     * Uses the same layout as handleStateList, but the codes kept are the code3 values, which
     * getStates sends and setAdapterForCountrySpinner compares.
     */
    private void handleCountryList(String countryListResponse) {
        try {

            Country[] cityArr = new Gson().fromJson(countryListResponse, Country[].class);
            countryNames = new String[cityArr.length + 1];

            countryCodes =  new String[cityArr.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < cityArr.length; i++) {
                countryNames[i + 1] = cityArr[i].getName();
                countryCodes[i + 1] = cityArr[i].getCode3();
            }

            setAdapterForCountrySpinner();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the adapter and selecting the saved country fires the country listener, which
     * fetches that country's states. setAdapterForStateSpinner then selects the saved state. This
     * chain is how a saved address's country and state reappear when the page opens.
     */
    private void setAdapterForCountrySpinner() {

        ArrayAdapter countrySpinnerArrayAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, countryNames);
        inspCountrySpinner.setAdapter(countrySpinnerArrayAdapter);
        if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getOwnerAddress() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry() != null && inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry().getCode3() != null) {
            if (countryCodes != null && countryCodes.length > 0) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if (inspectionForm.getEquipmentOwner().getOwnerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                        inspCountrySpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Parallel name and code arrays for the state, country and locale spinners. Index 0 holds a
     * blank row, so an array index equals a spinner position. The arrays stay null until the
     * matching service response arrives.
     */
    private String[] stateNames, stateCodes, countryNames, countryCodes, localeNames;
    /**
     * Builds the customer number search and opens LookupSearchResultDisplayActivity with request
     * code 1007. The criteria are the typed number with CONTAINS, the customer type code with IN,
     * and, for a single-customer user, the parent business entity type and code with IN. The
     * parent values come from the session's business entity unless the form's requestor supplies
     * them. Any exception is printed and no search opens.
     */
    protected void getCustomerNumber() {
        //Show Search result here as list
        SearchRequest searchRequest = new SearchRequest();
        try {

            // When no real type is selected, the customer number search selects position 1, the
            // first real type after the placeholder, before reading the selected type code. This
            // fires the type spinner's selection listener, which may rerun the reference lookup
            // and change the icon set.
            if(inspCustomerTypeSpinner.getSelectedItemPosition() <= 0) {
                inspCustomerTypeSpinner.setSelection(1);
            }
            List<SearchRequestAttribute> attributeListOfSearchRequest = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(customerNoEditTxt.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            attributeListOfSearchRequest.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_TypeCode");

            // When the selected entry's code is empty, all real type codes are sent, joined with
            // commas. Example: entries [placeholder, "A", "B"] give "A,B". When the catalog list
            // is null, the attribute carries no value.
            if (cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) != null) {
                String typeCode = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (typeCode.equalsIgnoreCase("")) {
                    String entryCodesStr = "";
                    if (cusTypeCatalogEntryCaches.size() > 0) {
                        for (int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                            entryCodesStr = entryCodesStr + cusTypeCatalogEntryCaches.get(i).getEntryCode() + ",";
                        }
                        if (!entryCodesStr.isEmpty()) entryCodesStr = entryCodesStr.substring(0, entryCodesStr.length() - 1);
                    }
                    searchRequestAttribute1.setValue(entryCodesStr);
                } else {
                    searchRequestAttribute1.setValue(typeCode);
                }

            }
            searchRequestAttribute1.setCondition("IN");
            attributeListOfSearchRequest.add(searchRequestAttribute1);

            // These calls read the session info and its business entity. If either is missing, the
            // exception is caught below and no search opens.
            String parentTypeValue = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getTypeCode();
            String parentCodeValue = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getCode();

            if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                if (inspectionForm.getRequestor().getTypeCode() != null) {
                    parentTypeValue = inspectionForm.getRequestor().getTypeCode();
                }
                if (inspectionForm.getRequestor().getCode() != null) {
                    parentCodeValue = inspectionForm.getRequestor().getCode();
                }
            }


            // Only single-customer users get the parent filters in this search. The reference
            // search always adds them, and uses EQ instead of IN.
            if(ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance())) {

                SearchRequestAttribute searchRequestAttributeParentBEType = new SearchRequestAttribute();
                searchRequestAttributeParentBEType.setName("master_ParentBETypeCode");
                searchRequestAttributeParentBEType.setValue(parentTypeValue);
                searchRequestAttributeParentBEType.setCondition("IN");
                attributeListOfSearchRequest.add(searchRequestAttributeParentBEType);

                SearchRequestAttribute searchRequestAttributeParentBECode = new SearchRequestAttribute();
                searchRequestAttributeParentBECode.setName("master_ParentBECode");
                searchRequestAttributeParentBECode.setValue(parentCodeValue);
                searchRequestAttributeParentBECode.setCondition("IN");
                attributeListOfSearchRequest.add(searchRequestAttributeParentBECode);
            }
            searchRequest.setAttributes(attributeListOfSearchRequest);

            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_business_entity") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_customer_business_entity"));
            }

            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
            Intent searchIntent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle paramBundle = new Bundle();
            paramBundle.putString("type_of_search", "lookup_search");
            paramBundle.putString("dbName", "insp_lookup.db");
            paramBundle.putString("search_request", new Gson().toJson(searchRequest));
            paramBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_NO_JSON));
            // Both branches use the same glyph string; only the display name differs, pdi for the
            // SB_FORMS source and inspection otherwise.
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                paramBundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                paramBundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                paramBundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                paramBundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }
            searchIntent.putExtras(paramBundle);
            // This request code routes the chosen row to the 1007 branch of onActivityResult.
            startActivityForResult(searchIntent, 1007);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the locale list asynchronously. On SUCCESS with items, the items are turned back
     * into JSON for updateLocaleList; any other status goes to handleFailureData.
     */
    private void getLocale() {

        LocaleListener localeListener = new LocaleListener() {

            @Override
            public void onLocaleTaskStarted() {
            }

            public void OnLocaleTaskCompleted(MizeResponse localeResponse) {
                if (localeResponse != null && localeResponse != null && localeResponse.getMeta() != null && localeResponse.getMeta().getStatus() != null) {
                    if (localeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (localeResponse.getItems() != null) {
                            String localeList = new Gson().toJson(localeResponse.getItems());
                            updateLocaleList(localeList);

                        }

                    } else {
                        InspectionActionHandler.getInstance().handleFailureData(localeResponse.getMeta());
                    }
                }

            }
        };

        RetreiveLocales retreiveLocales = new RetreiveLocales(localeListener);
        retreiveLocales.getLocaleList((InspectionSpecs.getActivityInstance()));

    }

    /**
     * Stores the locales, builds localeNames with a blank first row and sets the adapter, then
     * selects the user's locale. The LOCALE_ID preference and each locale id are parsed as floats,
     * so "7" and "7.0" match. The loop does not stop at a match, so the last matching locale wins.
     * A missing or non-numeric id throws; the exception is printed and selection stops at that
     * point.
     */
    private void updateLocaleList(String localeList) {
        try {

            Locale[] localeArr = new Gson().fromJson(localeList, Locale[].class);
            this.localeList = localeArr;

            localeNames = new String[localeArr.length + 1];
            localeNames[0] = "";
            for (int i = 0; i < localeArr.length; i++) {
                localeNames[i + 1] = localeArr[i].getName();
            }
            setAdapterForLocaleSpinner();
            if(localeList != null && localeArr.length > 0) {
                float userLocaleIDValue = Float.parseFloat(CommonUtilities.getInstance().getPreference(InspectionSpecs.getActivityInstance(), "LOCALE_ID"));
                for(int i = 0; i < localeArr.length; i++) {
                    if(userLocaleIDValue == Float.parseFloat(localeArr[i].getId())) {
                        // Uses i + 1 because localeNames starts with the blank row.
                        inspLocaleSpinner.setSelection(i + 1);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForLocaleSpinner() {

        ArrayAdapter localeSpinnerArrayAdapter = new ArrayAdapter<String>(InspectionSpecs.getActivityInstance(), R.layout.custom_spinner_layout, localeNames);
        inspLocaleSpinner.setAdapter(localeSpinnerArrayAdapter);


    }


    /**
     * Builds the customer reference search and opens the lookup screen with request code 1008.
     * Unlike the number search, it adds master_IsActive "Y", always adds the parent type and code
     * filters with EQ, uses the relational business entity name, and sends an empty result
     * definition. When no type is selected, or the catalog list is null, the list access throws;
     * the exception is printed and no search opens.
     */
    protected void getCustomerReference() {
        //Show Search result here as list
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributeListOfSearchRequest = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(inspCusRefEditTxt.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            attributeListOfSearchRequest.add(searchRequestAttribute);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_IsActive");
            searchRequestAttribute2.setValue("Y");
            searchRequestAttribute2.setCondition("CONTAINS");
            attributeListOfSearchRequest.add(searchRequestAttribute2);
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_TypeCode");
            String typeCode = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            // An empty selected code is replaced by all real type codes joined by commas, in the
            // same way as the number search.
            if(typeCode.equalsIgnoreCase("")) {
                String entryCodesStr = "";
                if(cusTypeCatalogEntryCaches.size() > 0) {
                    for(int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                        entryCodesStr = entryCodesStr + cusTypeCatalogEntryCaches.get(i).getEntryCode()+",";
                    }
                    if (!entryCodesStr.isEmpty()) entryCodesStr = entryCodesStr.substring(0, entryCodesStr.length() - 1);
                }
                searchRequestAttribute1.setValue(entryCodesStr);
            } else {
                searchRequestAttribute1.setValue(typeCode);
            }
            searchRequestAttribute1.setCondition("IN");
            attributeListOfSearchRequest.add(searchRequestAttribute1);

            String parentTypeValue = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getTypeCode();
            String parentCodeValue = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getBusinessEntity().getCode();

            if (inspectionForm != null && inspectionForm.getRequestor() != null) {
                if (inspectionForm.getRequestor().getTypeCode() != null) {
                    parentTypeValue = inspectionForm.getRequestor().getTypeCode();
                }
                if (inspectionForm.getRequestor().getCode() != null) {
                    parentCodeValue = inspectionForm.getRequestor().getCode();
                }
            }

            SearchRequestAttribute searchRequestAttributeParentBEType = new SearchRequestAttribute();
            searchRequestAttributeParentBEType.setName("master_ParentBETypeCode");
            searchRequestAttributeParentBEType.setValue(parentTypeValue);
            searchRequestAttributeParentBEType.setCondition("EQ");
            attributeListOfSearchRequest.add(searchRequestAttributeParentBEType);

            SearchRequestAttribute searchRequestAttributeParentBECode = new SearchRequestAttribute();
            searchRequestAttributeParentBECode.setName("master_ParentBECode");
            searchRequestAttributeParentBECode.setValue(parentCodeValue);
            searchRequestAttributeParentBECode.setCondition("EQ");
            attributeListOfSearchRequest.add(searchRequestAttributeParentBECode);

            searchRequest.setAttributes(attributeListOfSearchRequest);

            if(InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_relational_business_entity") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_relational_business_entity"));
            }

            SearchMeta resultDefn = new SearchMeta();
            resultDefn.setAttributes(new ArrayList<>());
            searchRequest.setResultDefn(resultDefn);

            String jsonData = new Gson().toJson(searchRequest);

            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());

            Intent searchIntent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle paramBundle = new Bundle();
            paramBundle.putString("type_of_search", "lookup_search");
            paramBundle.putString("search_request", new Gson().toJson(searchRequest));
            paramBundle.putString("dbName", "insp_lookup.db");
            paramBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                paramBundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                paramBundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                paramBundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources().getString(R.string.sb_inspection));
                paramBundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources().getString(R.string.inspection));
            }
            searchIntent.putExtras(paramBundle);
            // This request code routes the chosen row to the 1008 branch of onActivityResult.
            startActivityForResult(searchIntent, 1008);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the three screens this fragment starts, using only RESULT_OK results, so a cancelled
     * screen leaves everything unchanged. Code 1007 returns a number search row, 1008 a reference
     * search row, and 3100 the customer saved in CustomerNewActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if(requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            // The chosen row arrives as JSON under item_selected and is parsed into a HomeList.
            String selectionObjJson = resultIntent.getStringExtra("item_selected");
            HomeList homeListObj = gson.fromJson(selectionObjJson, HomeList.class);
            setCustomerSelectionUpdate(homeListObj);
        }

        if(requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            // The name is cleared only once a row is selected, so a cancelled search keeps it.
            inspCustomerName.setText("");
            Gson gson = new Gson();
            String selectionObjJson = resultIntent.getStringExtra("item_selected");
            HomeList homeListObj = gson.fromJson(selectionObjJson, HomeList.class);
            setCustomerReferSelectionUpdate(homeListObj);
        }


        if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {

            try {
                Bundle bundle = new Bundle();
                Bundle mExtra = resultIntent.getExtras();
                // The saved customer is applied directly through updateCustomerDetails, with no
                // lookup. The name, number, reference and address text are cleared first so that
                // values missing from the returned entity do not linger. A parse error is printed
                // and the fields keep their old text.
                if (mExtra != null && mExtra.getString("BUSINESS_ENTITY_OBJ") != null) {
                    BusinessEntity businessEntityObj = new Gson().fromJson(mExtra.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                    if(businessEntityObj != null) {
                        inspCustomerName.setText("");
                        customerNoEditTxt.setText("");
                        inspCusRefEditTxt.setText("");
                        txtcustmrAddrssValue.setText("");

                        updateCustomerDetails(businessEntityObj);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }


        }
    }



    /**
     * Takes the master_Code attribute of the chosen row (the last one if it repeats), puts it in
     * the number field and looks up the customer. A row without master_Code clears the field and
     * looks up "". A row whose attributes are null throws, and the exception is printed.
     */
    public void setCustomerSelectionUpdate(HomeList homeListObj) {
        try {
            String code = "";
            Attributes[] attribute = homeListObj.getAttributes();

            for (int i = 0; i < attribute.length; i++) {
                String attributeName = attribute[i].getName();
                String attributeValue = attribute[i].getValue();
                switch (attributeName) {
                    case "master_Code":
                        code = attributeValue;
                        break;
                }
            }
            customerNoEditTxt.setText(code);
            // isReference is false, so this request carries no reference number.
            getCustomerBEReference(code, false, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Builds the relation post data between the selected customer and the requestor
    public BusinessEntityRelation getBEReferencePostData(){
        // Reads the form from MainActivity again instead of using the field. When a requestor is
        // present, it becomes the related entity. The selected customer becomes the business
        // entity, and its number and reference are set only when the type catalog has entries.
        InspectionForm ins = MainActivity.getMainActivityInstance().getInspectionForm();
        BusinessEntityRelation entityRelation = new BusinessEntityRelation();
        BusinessEntity relatedbusinessEntity = new BusinessEntity();
        BusinessEntity businessEntity = new BusinessEntity();
        if (ins != null && ins.getRequestor() != null) {
            if (ins.getRequestor().getTypeCode() != null) {
                relatedbusinessEntity.setTypeCode(ins.getRequestor().getTypeCode());
            }
            if (ins.getRequestor().getCode() != null) {
                relatedbusinessEntity.setCode(ins.getRequestor().getCode());
            }
        }

        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
            if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0)
            {
                // Looks for the entry whose name equals the selected entry's code, ignoring case,
                // and uses that entry's code as the type code. Example: selected code "D" and an
                // entry named "D" with code "D1" give "D1". With no such entry, the type code
                // stays unset. getCustomerBEReference uses the same match.
                for(int i=0;i<cusTypeCatalogEntryCaches.size();i++)
                {
                    if(cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryName() != null && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryName())){
                        businessEntity.setTypeCode(cusTypeCatalogEntryCaches.get(i).getEntryCode());
                        break;
                    }
                }
            }
            if (customerNoEditTxt.getText() != null) {
                businessEntity.setCode(customerNoEditTxt.getText().toString());
            }
            if (inspCusRefEditTxt.getText() != null) {
                businessEntity.setReferenceNumber(inspCusRefEditTxt.getText().toString());
            }
        }
        entityRelation.setBusinessEntity(businessEntity);
        entityRelation.setRelatedBusinessEntity(relatedbusinessEntity);
        // Tags the relation with source "ProductRegistration" and gives it an empty address.
        entityRelation.setSource("ProductRegistration");
        EntityAddress entityAddress = new EntityAddress();
        entityRelation.setAddress(entityAddress);
        return entityRelation;
    }

    /**
     * Reads the chosen reference row. master_Code gives the customer number; rel_BeReference or
     * master_BusinessEntityReference gives the reference, whichever comes last; addr_Id gives the
     * address id. The reference is shown and stored on the owner, creating the owner if the form
     * has none. The customer is then looked up with the reference field and, when present, the
     * address id. A null form changes only the reference text.
     */
    private void setCustomerReferSelectionUpdate(HomeList homeListItem) {

        if(homeListItem != null && homeListItem.getAttributes() != null) {

            Attributes[] activityList = homeListItem.getAttributes();
            if(activityList.length >= 0) {
                String businessEntityReference = "", customerNo = "";
                String addressID = "";
                for (Attributes attributes : activityList) {
                    String value = attributes.getName();
                    String eventName = attributes.getValue();
                    switch (value) {
                        case "master_Code":
                            customerNo = eventName;
                            break;
                        case "rel_BeReference":
                        case "master_BusinessEntityReference":
                            businessEntityReference = eventName;
                            break;
                        case "addr_Id":
                            addressID = eventName;
                        default:
                            break;
                    }
                }
                inspCusRefEditTxt.setText(businessEntityReference);

                if (inspectionForm != null) {
                    if(inspectionForm.getEquipmentOwner() == null)
                        inspectionForm.setEquipmentOwner(new InspectionFormEquipmentOwner());
                    inspectionForm.getEquipmentOwner().setOwnerReference(businessEntityReference);
                    // The address id is parsed with Long.parseLong, which throws for non-numeric
                    // text. This method has no catch, so such an exception leaves it before any
                    // lookup.
                    if(addressID != null && !addressID.isEmpty())
                        getCustomerBEReference(customerNo, true, Long.parseLong(addressID));
                    else
                        getCustomerBEReference(customerNo, true, null);
                }
            }

        }
    }


    /**
     * Looks up the customer by number through RetrieveBEReference. The request entity carries the
     * type code (matched as in getBEReferencePostData), the number, IsActive "Y", the optional
     * address id and the session's intl data. It also carries the typed reference when isReference
     * is true, and a parent taken from the requestor or else the session entity. The asynchronous
     * answer goes to handleCustomerRefenceSuccess on SUCCESS and to handleFailureData otherwise.
     * Exceptions, such as a null form or no type selection, are printed and no request is sent.
     */
    private void getCustomerBEReference(String customerID, boolean isReference, final Long entityAddrId) {

        try {
            BEReferenceListener beReferenceListener = new BEReferenceListener() {
                @Override
                public void onBEReferenceTaskStarted() {

                }

                @Override
                public void onBEReferenceTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                String itemsResponse = new Gson().toJson(mizeResponse.getItems());
                                handleCustomerRefenceSuccess(itemsResponse);
                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    }
                }
            };


            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
            BusinessEntity businessEntity = new BusinessEntity();
            if (inspCustomerTypeSpinner.getSelectedItemPosition() >= 0)
            {
                for(int i=0;i<cusTypeCatalogEntryCaches.size();i++)
                {
                    if(cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryName() != null && cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryName())){
                        businessEntity.setTypeCode(cusTypeCatalogEntryCaches.get(i).getEntryCode());
                        break;
                    }
                }
            }
            businessEntity.setCode(customerID);
            businessEntity.setIsActive("Y");
            if(entityAddrId != null)
                businessEntity.setEntityAddrId(entityAddrId);
            businessEntity.setIntl(userSessionInfo.getBusinessEntity().getIntl());
            // The reference is read from the field at call time. setCustomerReferSelectionUpdate
            // sets the field just before calling, so the chosen reference is the one sent.
            if(isReference) {
                businessEntity.setBusinessEntityReference(inspCusRefEditTxt.getText().toString());
            }


            BusinessEntity parentBE = new BusinessEntity();
            if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getTypeCode() != null) {
                parentBE.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            } else {
                parentBE.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
            }

            if (inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getCode() != null) {
                parentBE.setCode(inspectionForm.getRequestor().getCode());
            } else {
                parentBE.setCode(userSessionInfo.getBusinessEntity().getCode());
            }

            businessEntity.setParentBE(parentBE);
            // The promoted and service provider flags are both sent as "N".
            BusinessEntityAttribute businessEntityAttribute = new BusinessEntityAttribute();
            businessEntityAttribute.setIsPromoted("N");
            businessEntityAttribute.setIsServiceProvider("N");
            businessEntity.setBeAttribute(businessEntityAttribute);
            String businessEntityJson = new Gson().toJson(businessEntity);

            Bundle bundle = new Bundle();
            bundle.putString("businessEntityRelationRef", businessEntityJson);
            RetrieveBEReference getBEReference = new RetrieveBEReference(beReferenceListener);
            getBEReference.getBEReference(InspectionSpecs.getActivityInstance(), bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the items JSON and applies only the first entity; an empty array changes nothing. The
     * address text is cleared before the update, so an entity with no usable address shows no
     * address.
     */
    private void handleCustomerRefenceSuccess(String refCustResult) {
        if(refCustResult != null) {

            try {
                JSONArray jsonArray = new JSONArray(refCustResult);
                if(jsonArray.length() > 0) {

                    JSONObject jo = jsonArray.getJSONObject(0);
                    if(jo != null) {
                        BusinessEntity businessEntityResult = new Gson().fromJson(jo.toString(), BusinessEntity.class);
                        if (businessEntityResult != null) {
                            txtcustmrAddrssValue.setText("");
                            updateCustomerDetails(businessEntityResult);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the page from a business entity and records its address and id on the owner. Number
     * and reference are overwritten only when present. The owner address is replaced with the
     * preferred or first address, or with a new empty address when the entity has none. Exceptions
     * are printed after whatever partial updates were already made.
     */
    private void updateCustomerDetails(BusinessEntity businessEntityResult) {
        if(businessEntityResult != null) {

            try {
                if (businessEntityResult.getCode() != null)
                    customerNoEditTxt.setText(businessEntityResult.getCode());

                if (businessEntityResult.getBusinessEntityReference() != null)
                    inspCusRefEditTxt.setText(businessEntityResult.getBusinessEntityReference());

                if (businessEntityResult.getTypeCode() != null && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0) {
                    // Starts at 1 to skip the placeholder entry. Selecting the matching type fires
                    // the type listener, which runs another lookup when this type differs from the
                    // owner's saved type code and a number is typed.
                    for (int i = 1; i < cusTypeCatalogEntryCaches.size(); i++) {
                        if (cusTypeCatalogEntryCaches.get(i) != null && cusTypeCatalogEntryCaches.get(i).getEntryCode() != null) {
                            if (businessEntityResult.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCaches.get(i).getEntryCode())) {
                                inspCustomerTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                // The name comes from the first intl entry. When that name exists, add, edit and
                // remove are also shown.
                if (businessEntityResult.getIntl() != null && businessEntityResult.getIntl().size() > 0 && businessEntityResult.getIntl().get(0).getName() != null) {
                    enableAllOpertaionIcons();
                    inspCustomerName.setText(businessEntityResult.getIntl().get(0).getName());
                }

                // Picks the first address flagged IsPreferred "Y", ignoring case, and otherwise
                // the first address. Example: flags [N, Y, Y] pick index 1, and [N, N] pick index
                // 0.
                boolean isPreferedAddrFound = false;
                BusinessEntityAddress businessEntityAddressObj = new BusinessEntityAddress();
                EntityAddress entityAddressObj = new EntityAddress();
                if (businessEntityResult.getAddresses() != null && businessEntityResult.getAddresses().size() > 0) {
                    for (int i = 0; i < businessEntityResult.getAddresses().size(); i++) {
                        if (businessEntityResult.getAddresses().get(i) != null && businessEntityResult.getAddresses().get(i).getIsPreferred() != null && businessEntityResult.getAddresses().get(i).getIsPreferred().equalsIgnoreCase("Y")) {
                            isPreferedAddrFound = true;
                            businessEntityAddressObj = businessEntityResult.getAddresses().get(i);
                            break;
                        }
                    }

                    if (!isPreferedAddrFound) {
                        businessEntityAddressObj = businessEntityResult.getAddresses().get(0);
                    }

                    if (businessEntityAddressObj.getEntityAddress() != null) {
                        entityAddressObj = businessEntityAddressObj.getEntityAddress();
                        String customerAddress = getEntityAddressAsString(entityAddressObj);
                        // The formatted text is never null but can be ""; the icons are shown in
                        // either case.
                        if(customerAddress != null) {
                            txtcustmrAddrssValue.setText(customerAddress );
                            enableAllOpertaionIcons();
                        }
                    }
                }

                // A null form throws here, after the fields above are already set. The exception
                // is printed and the form is left unchanged.
                if (inspectionForm.getEquipmentOwner() == null)
                    inspectionForm.setEquipmentOwner(new InspectionFormEquipmentOwner());

                inspectionForm.getEquipmentOwner().setOwnerAddress(entityAddressObj);
                // The id is replaced only when the entity has one, so an older owner id stays
                // otherwise. The customer info icon below depends on this id.
                if(businessEntityResult.getId() != null) {
                    inspectionForm.getEquipmentOwner().setId(String.valueOf(businessEntityResult.getId()));
                }

                if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    txt_customer_info_icon.setVisibility(View.GONE);
                } else {
                    if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null && inspectionForm.getEquipmentOwner().getId() != null) {
                        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_CUSTOMER360")) {
                            txt_customer_info_icon.setVisibility(View.VISIBLE);
                        } else {
                            txt_customer_info_icon.setVisibility(View.GONE);
                        }
                    } else {
                        txt_customer_info_icon.setVisibility(View.GONE);
                    }
                }

            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }





    /**
     * Loads the phone type catalog named by the catalog_phone_type property, passes the entries
     * through addEmptyValues and selects the position returned by getDefaultCatalogPosition.
     * Without the property, the list stays empty and the spinner gets no adapter. The address
     * type, customer sub-type and customer type methods below follow the same steps with their own
     * property names.
     */
    private void setPhoneTypeSpinnerValues() {

        try {
            phoneTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            String phoneCatalogID = "";
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_phone_type") != null) {
                phoneCatalogID = InspectionSpecs.getInstance().entityProperties.getProperty("catalog_phone_type");
                List<CatalogItem> resultCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), phoneCatalogID);
                if(resultCatalogItems == null || resultCatalogItems.size() == 0) {

                } else {
                    // Only the entries of the first CatalogItem returned are used.
                    phoneTypeCatalogEntryCaches.addAll(resultCatalogItems.get(0).getCatalogEntryCaches());
                }
                phoneTypeCatalogEntryCaches =  CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCaches);
                CatalogAdapter cataDapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), phoneTypeCatalogEntryCaches);
                inspPhoneTypeSpinner.setAdapter(cataDapter);
                inspPhoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCaches));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setAddressTypeSpinnerValues() {

        try {
            addressTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            String phoneCatalogID = "";
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_address_type") != null) {
                phoneCatalogID = InspectionSpecs.getInstance().entityProperties.getProperty("catalog_address_type");
                List<CatalogItem> resultCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), phoneCatalogID);
                if(resultCatalogItems == null || resultCatalogItems.size() == 0) {

                } else {
                    addressTypeCatalogEntryCaches.addAll(resultCatalogItems.get(0).getCatalogEntryCaches());
                }
                addressTypeCatalogEntryCaches =  CatalogUtils.getInstance().addEmptyValues(addressTypeCatalogEntryCaches);
                CatalogAdapter cataDapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), addressTypeCatalogEntryCaches);
                inspAddressTypeSpinner.setAdapter(cataDapter);
                inspAddressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addressTypeCatalogEntryCaches));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCustomerSubTypeSpinnerValues() {

        try {
            cusSubTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            String phoneCatalogID = "";
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_sub_type") != null) {
                phoneCatalogID = InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_sub_type");
                List<CatalogItem> resultCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), phoneCatalogID);
                if(resultCatalogItems == null || resultCatalogItems.size() == 0) {

                } else {
                    cusSubTypeCatalogEntryCaches.addAll(resultCatalogItems.get(0).getCatalogEntryCaches());
                }

                cusSubTypeCatalogEntryCaches =  CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCaches);
                CatalogAdapter cataDapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), cusSubTypeCatalogEntryCaches);
                inspCusSubTypeSpinner.setAdapter(cataDapter);
                inspCusSubTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCaches));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the customer type catalog like the other catalog methods, then picks the icons for the
     * default type. Add and search are offered to a single-customer user whose organization type
     * values contain the selected code, and to the "csmd" tenant. For everyone else, add, edit and
     * remove are hidden. removeCustomerAddress and showIconsForCustomerType apply the same rule.
     */
    private void setCustomerTypeSpinnerValues() {

        try {
            cusTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            String phoneCatalogID = "";
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
                phoneCatalogID = InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type");
                List<CatalogItem> resultCatalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), phoneCatalogID);
                if(resultCatalogItems == null || resultCatalogItems.size() == 0) {

                } else {
                    cusTypeCatalogEntryCaches.addAll(resultCatalogItems.get(0).getCatalogEntryCaches());
                }
                cusTypeCatalogEntryCaches =  CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCaches);
                CatalogAdapter cataDapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), cusTypeCatalogEntryCaches);
                inspCustomerTypeSpinner.setAdapter(cataDapter);
                inspCustomerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCaches));
                if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) &&
                        ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                    enableAddSearchOpertaionIcons();
                } else if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    enableAddSearchOpertaionIcons();
                } else {
                    enableOnlySearchIcon();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Finds every view, gives the glyph views the shared typeface and brands the save button. It
     * runs first in onCreateView, and every later step that touches a view relies on these
     * assignments.
     */
    private void initializeViews(View view) {
        customerInfoMainLayout = view.findViewById(R.id.customerInfoMainLayout);

        inspCustomerTypeSpinnerIcon = view.findViewById(R.id.inspCustomerTypeSpinnerIcon);
        txtcustmrAddrssValue = view.findViewById(R.id.txtcustmrAddrssValue);
        inspCustomerTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspCusRefSearchIcon = view.findViewById(R.id.inspCusRefSearchIcon);
        inspCusRefSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspCusSubTypeSpinnerIcon = view.findViewById(R.id.inspCusSubTypeSpinnerIcon);
        inspCusSubTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspLocaleSpinnerIcon = view.findViewById(R.id.inspLocaleSpinnerIcon);
        inspLocaleSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspAddressTypeSpinnerIcon = view.findViewById(R.id.inspAddressTypeSpinnerIcon);
        inspAddressTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspCountrySpinnerIcon = view.findViewById(R.id.inspCountrySpinnerIcon);
        inspCountrySpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspStateSpinnerIcon = view.findViewById(R.id.inspStateSpinnerIcon);
        inspStateSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspPhoneTypeSpinnerIcon = view.findViewById(R.id.inspPhoneTypeSpinnerIcon);
        inspPhoneTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspCustomerTypeSpinner = view.findViewById(R.id.inspCustomerTypeSpinner);
        inspCusSubTypeSpinner = view.findViewById(R.id.inspCusSubTypeSpinner);
        inspAddressTypeSpinner = view.findViewById(R.id.inspAddressTypeSpinner);
        inspPhoneTypeSpinner = view.findViewById(R.id.inspPhoneTypeSpinner);

        inspLocaleSpinner = view.findViewById(R.id.inspLocaleSpinner);
        inspCountrySpinner = view.findViewById(R.id.inspCountrySpinner);
        inspStateSpinner = view.findViewById(R.id.inspStateSpinner);

        inspCusRefEditTxt = view.findViewById(R.id.inspCusRefEditTxt);
        inspCustomerName = view.findViewById(R.id.inspCustomerName);
        inspCustomerEmail = view.findViewById(R.id.inspCustomerEmail);
        inspAddressLine1Value = view.findViewById(R.id.inspAddressLine1Value);
        inspAddressLine2Value = view.findViewById(R.id.inspAddressLine2Value);
        inspAddressLine3Value = view.findViewById(R.id.inspAddressLine3Value);
        inspCityValue = view.findViewById(R.id.inspCityValue);
        inspZipCodeValue = view.findViewById(R.id.inspZipCodeValue);
        inspPhoneEditTxt = view.findViewById(R.id.inspPhoneEditTxt);
        inspPhoneExtEditTxt = view.findViewById(R.id.inspPhoneExtEditTxt);
        customerNoEditTxt = view.findViewById(R.id.customerNoEditTxt);
        btnSave = view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);
        customerSearchIcon = view.findViewById(R.id.customerSearchIcon);
        customerSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);


        inspCustomerTypeTxt = view.findViewById(R.id.inspCustomerTypeTxt);
        customerNoTxt = view.findViewById(R.id.customerNoTxt);
        inspCusRefNoTxt = view.findViewById(R.id.inspCusRefNoTxt);
        insp_new_txt_email = view.findViewById(R.id.insp_new_txt_email);
        inspCusSubtype = view.findViewById(R.id.inspCusSubtype);
        insp_new_txt_customer_name = view.findViewById(R.id.insp_new_txt_customer_name);
        insp_new_txt_address_info = view.findViewById(R.id.insp_new_txt_address_info);
        inspLocaleTxt = view.findViewById(R.id.inspLocaleTxt);
        inspAddressTypeTxt = view.findViewById(R.id.inspAddressTypeTxt);
        inspAddressLine1Txt = view.findViewById(R.id.inspAddressLine1Txt);
        inspAddressLine2Txt = view.findViewById(R.id.inspAddressLine2Txt);
        inspAddressLine3Txt = view.findViewById(R.id.inspAddressLine3Txt);
        inspCityTxt = view.findViewById(R.id.inspCityTxt);
        insp_new_txt_zip_code = view.findViewById(R.id.insp_new_txt_zip_code);
        insp_new_text_country = view.findViewById(R.id.insp_new_text_country);
        insp_new_txt_state_provision = view.findViewById(R.id.insp_new_txt_state_provision);
        inspPhoneTxt = view.findViewById(R.id.inspPhoneTxt);

        inspCusRef_et_close_btn = view.findViewById(R.id.inspCusRef_et_close_btn);
        insp_customer_email_et_close_btn = view.findViewById(R.id.insp_customer_email_et_close_btn);
        insp_custName_et_close_btn = view.findViewById(R.id.insp_custName_et_close_btn);
        insp_adress_l1_et_close_btn = view.findViewById(R.id.insp_adress_l1_et_close_btn);
        insp_adres_l2_et_close_btn = view.findViewById(R.id.insp_adres_l2_et_close_btn);
        insp_adress_l3_et_close_btn = view.findViewById(R.id.insp_adress_l3_et_close_btn);
        insp_city_et_close_btn = view.findViewById(R.id.insp_city_et_close_btn);
        insp_zipcode_et_close_btn = view.findViewById(R.id.insp_zipcode_et_close_btn);
        insp_phone_et_close_btn = view.findViewById(R.id.insp_phone_et_close_btn);
        customerNo_et_close_btn = view.findViewById(R.id.customerNo_et_close_btn);
        removeAddressIcon = view.findViewById(R.id.removeAddressIcon);
        removeAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        editAddressIcon = view.findViewById(R.id.editAddressIcon);
        editAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        addAddressIcon = view.findViewById(R.id.addAddressIcon);
        addAddressIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        customerNameLayout = view.findViewById(R.id.customerNameLayout);
        custTypeDescIcon =  view.findViewById(R.id.custTypeDescIcon);
        custTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custNoDescIcon =  view.findViewById(R.id.custNoDescIcon);
        custNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custRefDescIcon =  view.findViewById(R.id.custRefDescIcon);
        custRefDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custNameDescIcon =  view.findViewById(R.id.custNameDescIcon);
        custNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        custAddDescIcon =  view.findViewById(R.id.custAddDescIcon);
        custAddDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_customer_info_icon = view.findViewById(R.id.txt_customer_info_icon);
        txt_customer_info_icon.setTypeface(InspectionSpecs.getInstance().typeFace);

        // Each text field is paired with a close glyph that clears it. The phone and extension
        // fields share one close glyph.
        EditTextClearWatcher clearer=EditTextClearWatcher.getInstance();
        clearer.clearEditTextWithButton(inspCusRefEditTxt,inspCusRef_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspCustomerEmail,insp_customer_email_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspCustomerName,insp_custName_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspAddressLine1Value,insp_adress_l1_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspAddressLine2Value,insp_adres_l2_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspAddressLine3Value,insp_adress_l3_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspCityValue,insp_city_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspZipCodeValue,insp_zipcode_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspPhoneEditTxt,insp_phone_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(inspPhoneExtEditTxt,insp_phone_et_close_btn,InspectionSpecs.getInstance().typeFace);
        clearer.clearEditTextWithButton(customerNoEditTxt,customerNo_et_close_btn,InspectionSpecs.getInstance().typeFace);

    }

    /**
     * Shows the activity's action bar spinner area, sets the back arrow glyph and the localized
     * title, and points the back arrow at the summary page. The back arrow's listener is replaced
     * on each call.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        // Title
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Customer, R.string.insp_customer));


        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });

    }


    /**
     * Clears the chosen customer. When the catalog holds exactly two entries (placeholder plus one
     * type), the type resets to that one real type; otherwise it resets to the placeholder. If
     * that changes the selection, the type listener also clears the owner's type code. Here the
     * owner's id is cleared and its address emptied. Its code and name stay until the next
     * assignValuesToGlobalReference writes the now empty fields.
     */
    public void removeCustomerAddress() {

        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() == 2) {
            inspCustomerTypeSpinner.setSelection(1);
        } else {
            inspCustomerTypeSpinner.setSelection(0);
        }

        inspCustomerName.setText("");
        customerNoEditTxt.setText("");
        inspCusRefEditTxt.setText("");
        txtcustmrAddrssValue.setText("");

        txt_customer_info_icon.setVisibility(View.GONE);

        if(inspectionForm != null && inspectionForm.getEquipmentOwner() != null) {
            EntityAddress entityAddressObj = new EntityAddress();
            inspectionForm.getEquipmentOwner().setId(null);
            inspectionForm.getEquipmentOwner().setOwnerAddress(entityAddressObj);
        }
        // Icons follow the same rule as setCustomerTypeSpinnerValues, applied to the type just
        // selected.
        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) &&
                ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
            enableAddSearchOpertaionIcons();
        } else if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            enableAddSearchOpertaionIcons();
        } else {
            enableOnlySearchIcon();
        }

    }


    /**
     * Fetches the shown customer by number and selected type code. On SUCCESS with at least one
     * entity, it opens CustomerNewActivity in edit mode with the first entity as JSON, under
     * request code 3100. Any other status goes to handleFailureData.
     */
    private void openCustomerDetailsInEditMode(){
        try {

            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                Gson gson = new Gson();
                                String itemsJsonStr = gson.toJson(response.getItems());
                                BusinessEntity[] addressArray = null;
                                if(itemsJsonStr != null) {
                                    addressArray = gson.fromJson(itemsJsonStr, BusinessEntity[].class);
                                    if (addressArray != null && addressArray.length > 0) {

                                        Bundle mBundle = new Bundle();
                                        mBundle.putBoolean("IS_IN_EDIT_MODE",true);
                                        mBundle.putString("BUSINESS_ENTITY_OBJ",gson.toJson(addressArray[0]));
                                        Intent intent = new Intent(InspectionSpecs.getActivityInstance(), CustomerNewActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivityForResult(intent, 3100);
                                    }

                                }
                            } else {
                                InspectionActionHandler.getInstance().handleFailureData(response.getMeta());
                            }
                        }
                    }
                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntityObj) {

                }

            };
            String typeCode=null;
            // Uses the same guard as assignValuesToGlobalReference. No selection (-1) leaves
            // typeCode null, and then no request is sent.
            if(inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition() &&
                    cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) != null ) {
               typeCode = cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            String code=null;
            if (customerNoEditTxt.getText() != null) {
                code = customerNoEditTxt.getText().toString();
            }
            if(typeCode!=null && code!=null){
                Bundle paramBundle = new Bundle();
                paramBundle.putString("code", code);
                paramBundle.putString("typeCode", typeCode);

                RetrieveBusinessEntity getAddress = new RetrieveBusinessEntity(businessEntityListener);
                getAddress.getBusinessEntity(InspectionSpecs.getActivityInstance(), paramBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens CustomerNewActivity in new mode, passing the selected type code when one can be read.
     * The saved customer comes back through request code 3100, just like an edit.
     */
    private void addNewCustomer() {
        Bundle mBundle = new Bundle();
        if(inspCustomerTypeSpinner.getSelectedItemPosition() >= 0 && cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && cusTypeCatalogEntryCaches.size() >= inspCustomerTypeSpinner.getSelectedItemPosition() &&
                cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()) != null ) {
            mBundle.putString("TYPE_CODE",cusTypeCatalogEntryCaches.get(inspCustomerTypeSpinner.getSelectedItemPosition()).getEntryCode());
        }
        mBundle.putBoolean("IS_IN_NEW_MODE",true);
        Intent intentObj = new Intent(InspectionSpecs.getActivityInstance(), CustomerNewActivity.class);
        intentObj.putExtras(mBundle);
        startActivityForResult(intentObj, 3100);
    }

    /**
     * A single-customer user picking a type of their own organization, and the "csmd" tenant, get
     * add and search; everyone else search only.
     */
    private void showIconsForCustomerType(int position) {
        // position indexes cusTypeCatalogEntryCaches directly, so callers pass the spinner
        // position they received.
        if(cusTypeCatalogEntryCaches != null && cusTypeCatalogEntryCaches.size() > 0 && ContactHandler.getInstance().isSingleCustomer(InspectionSpecs.getActivityInstance()) &&
                ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(cusTypeCatalogEntryCaches.get(position).getEntryCode())) {
            enableAddSearchOpertaionIcons();
        } else if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            enableAddSearchOpertaionIcons();
        } else {
            enableOnlySearchIcon();
        }
    }

    /**
     * Hides add, edit and remove. The number and reference search glyphs are not touched here,
     * which leaves search as the only action.
     */
    private void enableOnlySearchIcon(){
        removeAddressIcon.setVisibility(View.GONE);
        addAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
    }
    /**
     * Shows add, edit and remove; setData and updateCustomerDetails call this once a customer name
     * or address is on screen.
     */
    private void enableAllOpertaionIcons(){
        removeAddressIcon.setVisibility(View.VISIBLE);
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.VISIBLE);
    }
    /**
     * Shows add only and hides edit and remove.
     */
    private void enableAddSearchOpertaionIcons(){
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);
    }
}
