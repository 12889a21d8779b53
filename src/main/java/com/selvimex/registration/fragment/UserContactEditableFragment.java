/*
 * Shows a form for creating or editing a contact attached to a business entity within a product
 * registration, then saves it through a remote service. onCreateView builds the working
 * BusinessEntityContact from the fragment arguments: it deserializes JSON in edit mode, or
 * otherwise creates a new contact tied to the customer or the invoice entity. It then fills three
 * catalog-backed spinners, copies the stored values into the form, and applies localized labels
 * and brand styling. Changes to the email field trigger a lookup that shows whether a user exists
 * for that address. Saving copies the form back into the contact, requires a contact type, and
 * sends the contact as JSON through BEContactTask; the listener reports the outcome and may update
 * the registration's invoice contact.
 */
package com.selvimex.registration.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * The screen's behaviour depends on static mode flags in RegistrationConstants and on the
 * arguments "action", "contact" and "IS_CUSTOMER_CONTACT". Action-bar views are shared static
 * fields on the two registration activities.
 */
public class UserContactEditableFragment extends Fragment implements RegConstants{

    /**
     * The contact-type and department spinners are backed by the parallel arrays below. The
     * preferred-method spinner is backed by prefContMethodCatalogEntryCacheses.
     */
    private Spinner contactTypeSpinner, departmentSpinner, prefContactMethodSpinner;
    /**
     * In each code/name pair, index 0 is an empty placeholder and index i+1 holds catalog entry i.
     * A spinner position therefore maps straight to a code: with two contact types, position 2
     * means contactTypeCodes[2], which is the second catalog entry.
     */
    private String[] contactTypeNames, departmentNames, contactTypeCodes, departmentCodes;
    private EditText phoneEditText, emailEditText, firstNameEditText, lastNameEditText, phoneExtEditText, edit_certificate;
    UserSessionInfo userSession;
    private Button btnSaveForm;
    /**
     * This is the working contact. prePopulateData creates it, setRegistrationData reads it into
     * the form, saveRegistrationData writes form values into it, and saveBusinessContactInfo
     * builds the request from it.
     */
    private BusinessEntityContact retrievedBusinessEntityContact;
    /**
     * txt_user_exist_value shows the localized yes/no result of a user lookup. The two validation
     * views are shown or hidden by the save flow.
     */
    private TextView txt_user_exist_value, contactTypeSpinnerIcon, departmentSpinnerIcon,
            preferedContactSpinnerIcon, conactTypeValidation, firstNameValidation;

    private Typeface typeFace;
    /**
     * This default instance is replaced in initBrandPropertiesObject, which runs before
     * applyBranding.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    LinearLayout phoneLayout;
    protected int mPdiPageIndex = 1;
    /**
     * This is the registration shared through the ProductRegistrationDetails singleton. New
     * contacts take their entity codes from it, and a successful non-customer save stores the
     * returned contact on it as the invoice contact.
     */
    ProductRegistration productRegistration = null;
    /**
     * The keyboard service is fetched while the fragment is being constructed, from the activity
     * held by RegistrationSpecs. That activity must therefore already be set before this fragment
     * is instantiated.
     */
    InputMethodManager imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    /**
     * Enables the options menu so that onPrepareOptionsMenu is consulted for this fragment.
     */
    public void onAttach(AppCompatActivity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    /**
     * Empties whatever menu the host prepared, so this screen shows no options-menu items.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment.
     */
    public UserContactEditableFragment() {
        // Required empty public constructor
    }

    /**
     * The order of the steps below matters. Views must exist before anything writes to them.
     * productRegistration must be loaded before prePopulateData builds a new contact from it. The
     * spinner arrays filled in prePopulateData must exist before setRegistrationData looks up
     * stored codes in them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_contact_editable_fragment, container, false);
        setHasOptionsMenu(true);
        setUpActionBar();

        intializeViews(view);
        // A new contact copies its customer or invoice entity codes from this registration, so
        // this must come before prePopulateData.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

        this.userSession = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
        // Builds the working contact and fills all three spinners. The preferred-method selection
        // is restored here; contact type and department are restored in setRegistrationData.
        prePopulateData(view);
        displayLocaleLabels(view);

        // Copies the stored contact values into the form fields and selects the matching contact
        // type and department.
        setRegistrationData();

        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), emailEditText, new EditTextChangeListener() {
            // Holds the last value seen. It starts as "", so the first non-empty value always
            // triggers a lookup.
            String dummyEmail = "";

            @Override
            public void OnEditTextChanged(String enteredValue) {
                if(!dummyEmail.equals(enteredValue)){
                    verifyEnteredEmailId(enteredValue);
                }
                dummyEmail = enteredValue;
            }
        }, 3500, false);
        // Saving goes through saveRegistrationForm, which validates the form and sends the
        // request.
        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveRegistrationForm();
            }
        });
        // Brand properties must be resolved before applyBranding reads them. Branding runs after
        // displayLocaleLabels, so its colors and sizes apply to the labels already localized.
        initBrandPropertiesObject();
        applyBranding(view);
        return view;
    }

    /**
     * Configures the shared action bar of whichever activity hosts the screen, as selected by
     * IS_IN_COPY_MODE. Both branches do the same thing. They hide the up/down spinner arrows, make
     * the title inert, and set the back-arrow glyph. In edit mode the localized "Contacts" text
     * goes into the record-id slot and the title is hidden; otherwise the title shows it and the
     * record id is hidden.
     */
    private void setUpActionBar() {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
            RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
            // A view holds a single click listener, so this empty one replaces any earlier handler
            // and tapping the title does nothing on this screen.
            RegistrationCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            if (RegistrationConstants.IS_IN_EDIT_MODE) {
                RegistrationCopyActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
                // Fill action bar with actionbar title label
                RegistrationCopyActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_CONTACTS, R.string.CONTACTS));
                RegistrationCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            } else {
                // Fill action bar with actionbar title label
                RegistrationCopyActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_CONTACTS, R.string.CONTACTS));
                RegistrationCopyActivity.text_actionbar_Record_id.setVisibility(View.GONE);
            }
            // The back arrow leads to a screen chosen by moveToPreviousScreen, not to the previous
            // back-stack entry.
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToPreviousScreen();
                }
            });
        } else {

            // This mirrors the copy-mode branch, applied to RegistrationNewActivity's views.
            RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
            RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
            RegistrationNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            if (RegistrationConstants.IS_IN_EDIT_MODE) {
                RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
                // Fill action bar with actionbar title label
                RegistrationNewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_CONTACTS, R.string.CONTACTS));
                RegistrationNewActivity.text_actionbar_title.setVisibility(View.GONE);
            } else {
                // Fill action bar with actionbar title label
                RegistrationNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_CONTACTS, R.string.CONTACTS));
                RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.GONE);
            }
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToPreviousScreen();
                }
            });
        }
    }

    /**
     * Chooses the back destination in priority order. A customer contact always returns to the
     * customer info screen. Otherwise, if the access-control feature for a separate
     * purchase-location contact screen is included, that screen is used. Otherwise navigation goes
     * to the registration info screen. Each case opens a freshly constructed fragment in the
     * container from RegistrationSpecs.
     */
    private void moveToPreviousScreen() {
        if (getArguments() != null && getArguments().getBoolean("IS_CUSTOMER_CONTACT")) {
            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewCustomerInfoFragment());
        } else if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new RegNewPurchaseLocationContactFragment());
        } else {
            NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewRegistrationInfoFragment());
        }
    }

    //Find views and assign font to textview for correct icons
    private void intializeViews(View view) {
        // Loads the icon font from assets on each call. Only the three spinner icon views receive
        // it.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        contactTypeSpinnerIcon = (TextView) view.findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(typeFace);
        // The save button is found here; displayLocaleLabels and applyBranding both rely on it
        // being set first.
        btnSaveForm = (Button) view.findViewById(R.id.button_purchase_loc_contact_save);
        departmentSpinnerIcon = (TextView) view.findViewById(R.id.departmentSpinnerIcon);
        departmentSpinnerIcon.setTypeface(typeFace);
        contactTypeSpinner = (Spinner) view.findViewById(R.id.contactTypeSpinner);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        firstNameEditText = (EditText) view.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
        phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
        phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
        prefContactMethodSpinner = (Spinner) view.findViewById(R.id.preferedContactSpinner);
        preferedContactSpinnerIcon = (TextView) view.findViewById(R.id.preferedContactSpinnerIcon);
        preferedContactSpinnerIcon.setTypeface(typeFace);

        edit_certificate = (EditText) view.findViewById(R.id.edit_certificate);
        txt_user_exist_value = (TextView) view.findViewById(R.id.txt_user_exist_value);

        conactTypeValidation = (TextView) view.findViewById(R.id.conactTypeValidation);
        firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);

    }

    /**
     * In edit mode the "action" argument is matched case-insensitively, so "edit" and "EDIT" also
     * count. Any other action, or no arguments at all, creates a new contact. The spinners are
     * filled afterwards in both cases, so a maintainer adding a spinner should keep it after the
     * contact is built.
     */
    private void prePopulateData(View view) {

        //If we are editing existing BusinessEntityContact, deserialize it to local BE Contact object.
        if (getArguments() != null && getArguments().getString("action") != null && getArguments().getString("action").equalsIgnoreCase("Edit")) {
            // A missing "contact" string makes Gson return null, so the working contact would be
            // null in edit mode.
            String beContact = getArguments().getString("contact");
            Gson gson = new Gson();
            retrievedBusinessEntityContact = gson.fromJson(beContact, BusinessEntityContact.class);

        } else { //If we are adding new BE Contact, create new BE Contact object

            retrievedBusinessEntityContact = new BusinessEntityContact();

            BusinessEntity businessEntity = new BusinessEntity();
            // For a customer contact the entity takes the customer's type code, code and entity
            // reference. Otherwise it takes only the invoice entity code and type code.
            if (getArguments() != null && getArguments().getBoolean("IS_CUSTOMER_CONTACT", false)) {

                businessEntity.setTypeCode(productRegistration.getCustomer().getTypeCode());
                businessEntity.setCode(productRegistration.getCustomer().getCode());
                businessEntity.setBusinessEntityReference(productRegistration.getCustomerBEReference());
            } else {

                businessEntity.setCode(productRegistration.getInvoiceBECode());
                businessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
            }
            retrievedBusinessEntityContact.setBusinessEntity(businessEntity);
        }

        // Contact types are filled first because setContactTypeSpinnerValues preselects position
        // 1, which setRegistrationData may later override.
        setContactTypeSpinnerValues();
        setDepartmentSpinnerValues();
        setPrefContactMethodSpinnerValues();
    }

    /**
     * The brand properties are looked up by the class's fully qualified name. When nothing is
     * registered, a default instance is used, so applyBranding never receives null.
     */
    private void initBrandPropertiesObject() {

        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {

            mzRegistrationBrandProps = new MZRegistrationBrandProperties();

        }
    }

    //Set registration data on UI.
    private void setRegistrationData() {
        // Any exception stops filling the remaining fields and is only printed. The form is then
        // left partly populated.
        try {
            // Does nothing for a new contact that has no EntityContact yet, which leaves the
            // spinner defaults and empty fields.
            if (retrievedBusinessEntityContact != null && retrievedBusinessEntityContact.getEntityContact() != null) {

                if (contactTypeCodes != null && contactTypeCodes.length > 0) {

                    // The loop starts at 1 to skip the placeholder. Each non-matching code
                    // reselects position 1, and a match selects its own position and stops. For
                    // example, with codes ["", "A", "B"] and a stored "B", i=1 selects 1 and i=2
                    // selects 2. A stored code missing from the catalog leaves position 1
                    // selected.
                    for (int i = 1; i < contactTypeCodes.length; i++) {


                        if (retrievedBusinessEntityContact.getEntityContact() != null && retrievedBusinessEntityContact.getEntityContact().getContactType() != null) {

                            if (retrievedBusinessEntityContact.getEntityContact().getContactType().equals(contactTypeCodes[i])) {

                                contactTypeSpinner.setSelection(i);
                                break;
                            } else {

                                contactTypeSpinner.setSelection(1);
                            }
                        }
                    }
                }

                if (retrievedBusinessEntityContact.getEntityContact().getEmail() != null) {

                    emailEditText.setText(retrievedBusinessEntityContact.getEntityContact().getEmail());
                }

                if (retrievedBusinessEntityContact.getEntityContact().getFirstName() != null) {

                    firstNameEditText.setText(retrievedBusinessEntityContact.getEntityContact().getFirstName());
                }

                if (retrievedBusinessEntityContact.getEntityContact().getLastName() != null) {

                    lastNameEditText.setText(retrievedBusinessEntityContact.getEntityContact().getLastName());
                }

                // Unlike contact type, departments have no fallback. An unmatched or null
                // department keeps the current selection, which after setAdapter is position 0,
                // the blank entry.
                if (departmentCodes != null && departmentCodes.length > 0) {
                    for (int i = 1; i < departmentCodes.length; i++) {


                        if (retrievedBusinessEntityContact.getEntityContact() != null &&
                                retrievedBusinessEntityContact.getEntityContact().getDepartment() != null &&
                                retrievedBusinessEntityContact.getEntityContact().getDepartment().equals(departmentCodes[i])) {

                            departmentSpinner.setSelection(i);
                            break;

                        }
                    }
                }

                if (retrievedBusinessEntityContact.getEntityContact().getPhone() != null) {

                    phoneEditText.setText(retrievedBusinessEntityContact.getEntityContact().getPhone());
                }

                if (retrievedBusinessEntityContact.getEntityContact().getPhoneExt() != null) {

                    phoneExtEditText.setText(retrievedBusinessEntityContact.getEntityContact().getPhoneExt());
                }

                if(retrievedBusinessEntityContact!=null){
                    // Certification info lives on the outer BusinessEntityContact, not on its
                    // EntityContact.
                    if(retrievedBusinessEntityContact.getCertificationInfo()!=null){
                        edit_certificate.setText(retrievedBusinessEntityContact.getCertificationInfo());
                    }
                }

                // A user id greater than zero shows "yes", while a null, zero or negative id shows
                // "no". The localized text is used when available, with the plain resource as
                // fallback.
                if (retrievedBusinessEntityContact.getEntityContact().getUserId() != null
                        && retrievedBusinessEntityContact.getEntityContact().getUserId() > 0) {
                    txt_user_exist_value.setText(
                            LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                                    R.string.REGISTRATION_LOCALE_YES, R.string.REGISTRATION_YES));
                } else {
                    txt_user_exist_value.setText(
                            LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                                    R.string.REGISTRATION_LOCALE_NO, R.string.REGISTRATION_NO));
                }
                // An empty email overrides the yes/no result and blanks the label, matching what
                // verifyEnteredEmailId shows for empty input.
                if(emailEditText.getText().toString().equalsIgnoreCase("")) {
                    txt_user_exist_value.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This puts the record-id and title views back into view as the screen is left. It touches
     * only RegistrationNewActivity's static views, and only when they exist.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (RegistrationNewActivity.text_actionbar_Record_id != null) {

            RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        }

        if (RegistrationNewActivity.text_actionbar_title != null) {

            RegistrationNewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers this fragment as the current one with the navigation handler each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //set this current fragment
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    private void saveRegistrationForm() {
        saveRegistrationData();
    }

    //Display list of departments in spinner view
    private void setDepartmentSpinnerValues() {
        try {
            List<CatalogItem> beInvoiceContactDeptListCategory = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "BusinessEntityDepartmentType");
            List<CatalogEntryCaches> beInvoiceContactDepartments = null;

            // Only the first catalog item is used; any further items returned for the type are
            // ignored.
            if (beInvoiceContactDeptListCategory != null && beInvoiceContactDeptListCategory.size() != 0) {
                beInvoiceContactDepartments = beInvoiceContactDeptListCategory.get(0).getCatalogEntryCaches();

            }

            departmentCodes = new String[beInvoiceContactDepartments.size() + 1];
            departmentNames = new String[beInvoiceContactDepartments.size() + 1];

            departmentCodes[0] = "";
            departmentNames[0] = "";

            for (int i = 0; i < beInvoiceContactDepartments.size(); i++) {
                departmentCodes[i + 1] = beInvoiceContactDepartments.get(i).getEntryCode();
                departmentNames[i + 1] = beInvoiceContactDepartments.get(i).getEntryName();
            }

            ArrayAdapter<String> departmentSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, departmentNames);

            departmentSpinner.setAdapter(departmentSpinnerAdapter);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    //Display list of contact types in spinner view
    private void setContactTypeSpinnerValues() {

        try {
            List<CatalogItem> contactTypesList = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "BusinessEntityContactType");
            List<CatalogEntryCaches> contactTypesCatalogEntryCaches = null;
            int i = 0;
            if (contactTypesList != null && contactTypesList.size() != 0) {
                contactTypesCatalogEntryCaches = contactTypesList.get(0).getCatalogEntryCaches();

            }

            contactTypeCodes = new String[contactTypesCatalogEntryCaches.size() + 1];
            contactTypeNames = new String[contactTypesCatalogEntryCaches.size() + 1];


            contactTypeCodes[0] = "";
            contactTypeNames[0] = "";
            for (i = 0; i < contactTypesCatalogEntryCaches.size(); i++) {

                contactTypeCodes[i + 1] = contactTypesCatalogEntryCaches.get(i).getEntryCode();

                contactTypeNames[i + 1] = contactTypesCatalogEntryCaches.get(i).getEntryName();
            }


            ArrayAdapter<String> contactTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, contactTypeNames);

            contactTypeSpinner.setAdapter(contactTypeSpinnerAdapter);

            //select the first real contact type by default
            contactTypeSpinner.setSelection(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Create and set values for EntityContact and BEContact
    private void saveRegistrationData() {

        try {
            if (retrievedBusinessEntityContact != null) {

                EntityContact entityContact;

                //check if we're updating existing entity contact or creating new
                if (retrievedBusinessEntityContact.getEntityContact() != null) {

                    entityContact = retrievedBusinessEntityContact.getEntityContact();
                } else {
                    //create new one
                    entityContact = new EntityContact();
                }


                // The spinner position indexes the same list that backs its adapter, so the
                // positions line up, including any empty rows that addEmptyValues added.
                if(prefContactMethodSpinner.getSelectedItem()!=null && prefContMethodCatalogEntryCacheses!=null)
                    entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());

                // A position above 0 excludes the placeholder. Position 0 counts as no selection.
                if (contactTypeSpinner.getSelectedItem() != null && contactTypeCodes != null
                        && contactTypeSpinner.getSelectedItemPosition() > 0) {
                    entityContact.setContactType(contactTypeCodes[contactTypeSpinner.getSelectedItemPosition()]);
                    conactTypeValidation.setVisibility(View.GONE);
                } else {
                    conactTypeValidation.setVisibility(View.VISIBLE);

                    // Returning here keeps the validation message visible and sends nothing to the
                    // service.
                    return;
                }

                if (emailEditText.getText() != null) {
                    entityContact.setEmail(emailEditText.getText().toString());
                }

                if (firstNameEditText.getText() != null) {
                    entityContact.setFirstName(firstNameEditText.getText().toString());
                }

                if (lastNameEditText.getText() != null) {
                    entityContact.setLastName(lastNameEditText.getText().toString());
                }


                // Department is optional. Position 0 stores the empty-string code rather than
                // null.
                if (departmentSpinner.getSelectedItem() != null && departmentCodes != null) {
                    entityContact.setDepartment(departmentCodes[departmentSpinner.getSelectedItemPosition()]);
                }


                if (phoneEditText.getText() != null) {
                    entityContact.setPhone(phoneEditText.getText().toString());
                }

                if (phoneExtEditText.getText() != null) {
                    entityContact.setPhoneExt(phoneExtEditText.getText().toString());
                }

                // This is needed for a new contact, whose EntityContact was created locally above.
                // For an existing one it reassigns the same object.
                retrievedBusinessEntityContact.setEntityContact(entityContact);

            }
            saveBusinessContactInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Applies the brand colors and text sizes to the labels, fields and save button of the given view
     */
    public void applyBranding(View view) {


        if(mzRegistrationBrandProps != null) {

            TextView mandatoryFieldLabel = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);
            if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals( "")) {
                mandatoryFieldLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals( "")) {
                mandatoryFieldLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }

            // Field labels use the label color and size. The matching input fields below use the
            // value color only.
            TextView emailLabel = (TextView) view.findViewById(R.id.emailLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                emailLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                emailLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }


            TextView contactTypeLabel = (TextView) view.findViewById(R.id.contactTypeLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                contactTypeLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                contactTypeLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "")) {
                emailEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView firstNameLabel = (TextView) view.findViewById(R.id.firstNameLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                firstNameLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                firstNameLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "")) {
                firstNameEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            TextView lastNameLabel = (TextView) view.findViewById(R.id.lastNameLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                lastNameLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                lastNameLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "")) {
                lastNameEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            // The department row styles only its label, because the department spinner has no
            // value color applied.
            TextView departmentLabel = (TextView) view.findViewById(R.id.departmentLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                departmentLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                departmentLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }


            TextView phoneLabel = (TextView) view.findViewById(R.id.phoneLabel);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals( "")) {
                phoneLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals( "")) {
                phoneLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "")) {
                phoneEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            // The extension field has no label of its own; it gets only the value color.
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals( "")) {
                phoneExtEditText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            // The save button uses its own button color and size properties, separate from the
            // label properties.
            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals( "")) {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals( "")) {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }

        }
    }

    /***
     * Displays the localized labels on the given view
     */
    public void displayLocaleLabels(View view) {

        TextView mandatoryFieldLabel = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);

        TextView contactTypeLabel = (TextView) view.findViewById(R.id.contactTypeLabel);

        TextView emailLabel = (TextView) view.findViewById(R.id.emailLabel);

        TextView firstNameLabel = (TextView) view.findViewById(R.id.firstNameLabel);

        TextView lastNameLabel = (TextView) view.findViewById(R.id.lastNameLabel);

        TextView departmentLabel = (TextView) view.findViewById(R.id.departmentLabel);

        TextView phoneLabel = (TextView) view.findViewById(R.id.phoneLabel);


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
            mandatoryFieldLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null) {
            contactTypeLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            emailLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)) != null) {
            firstNameLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)) != null) {
            lastNameLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)) != null) {
            departmentLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null) {
            phoneLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }


    }

    /**
     * This backs the preferred-method spinner and is read again at save time, so its order must
     * stay the same as the adapter's.
     */
    private ArrayList<CatalogEntryCaches> prefContMethodCatalogEntryCacheses;
    /**
     * Fills the preferred-method spinner from the "PreferredContactMethod" catalog read through
     * CatalogUtils. The list passes through addEmptyValues, and the default position comes from
     * getDefaultCatalogPosition. A stored preferred method on the working contact then overrides
     * that default.
     */
    private void setPrefContactMethodSpinnerValues() {
        try {
            // A fresh list on each call, so repeated calls do not accumulate entries.
            prefContMethodCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> prefContactMethodCatalog = CatalogUtils.getInstance().getCatalogsFromDB("PreferredContactMethod",RegistrationSpecs.getInstance().getActivityInstance());

            if (prefContactMethodCatalog != null && prefContactMethodCatalog.size() != 0) {
                prefContMethodCatalogEntryCacheses.addAll(prefContactMethodCatalog.get(0).getCatalogEntryCaches());
            }

            // The returned list replaces the field, so the adapter and later saves use the list
            // that includes the added empty values.
            prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);

            CatalogAdapter adapter = new CatalogAdapter(RegistrationSpecs.getInstance().getActivityInstance(),prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setAdapter(adapter);

            int selectedPos = CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setSelection(selectedPos);

            if(retrievedBusinessEntityContact!=null && retrievedBusinessEntityContact.getEntityContact() != null &&
                    retrievedBusinessEntityContact.getEntityContact().getPreferredContactMethod() != null
                    && prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
                // Index 0 is not compared. Codes are matched case-insensitively, so a stored
                // "email" selects an entry coded "EMAIL". The first match wins.
                for (int i = 1; i < prefContMethodCatalogEntryCacheses.size(); i++) {

                    if (prefContMethodCatalogEntryCacheses.get(i) !=null && prefContMethodCatalogEntryCacheses.get(i).getEntryCode()!=null && retrievedBusinessEntityContact.getEntityContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(i).getEntryCode())) {

                        prefContactMethodSpinner.setSelection(i);
                        break;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // -------------Add Business Entity Contact Type ------------//
    private void saveBusinessContactInfo() {

        // An empty certificate field sends "" rather than omitting the value.
        String certificateText = "";
        if(edit_certificate.getText()!=null){
            certificateText = edit_certificate.getText().toString();
        }

        BusinessEntityContact beContact = new BusinessEntityContact();

        BusinessEntity bEntity = new BusinessEntity();
        bEntity.setTypeCode(retrievedBusinessEntityContact.getBusinessEntity().getTypeCode()!=null ?
                retrievedBusinessEntityContact.getBusinessEntity().getTypeCode() : "");
        bEntity.setCode(retrievedBusinessEntityContact.getBusinessEntity().getCode()!=null ?
                retrievedBusinessEntityContact.getBusinessEntity().getCode() : "");


        beContact.setBusinessEntity(bEntity);
        beContact.setEntityContact(retrievedBusinessEntityContact.getEntityContact());
        beContact.setCertificationInfo(certificateText);

        // New contacts carry no id; edited ones keep theirs.
        if(retrievedBusinessEntityContact!=null && retrievedBusinessEntityContact.getId()!=null){

            beContact.setId(retrievedBusinessEntityContact.getId());
        }

        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String beContactJson = gson.toJson(beContact);
        bundle.putString("contact", beContactJson);
        bundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BUSSINESS_CONTACT_SAVE"));

        // The listener reports results on this screen. Status is compared case-insensitively;
        // "SUCCESS" shows a confirmation dialog and "FAILURE" shows the first-name message taken
        // from the response's app messages. Any other status, a null meta, or a null response
        // changes nothing.
        BEContactTaskListener listener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse response) {
                if (response != null) {
                    if (response.getMeta() != null && response.getMeta().getStatus() != null) {

                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),
                                    getResources().getString(R.string.SAVE_SUCCESS),
                                    getResources().getString(R.string.REGISTRATION_INFO),
                                    LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),R.string.LOCALE_MESG_SAVE_SUCCESS,R.string.SAVE_SUCCESS),
                                    getResources().getString(R.string.REGISTRATION_OK));

                        }
                        if (response.getMeta().getStatus().equalsIgnoreCase("FAILURE"))
                        {
                            // The failure text is the short description found under the
                            // "entityContact_firstName" key in the response messages.
                            firstNameValidation
                                    .setText(CommonUtilities.getInstance()
                                            .getShortDescriptionMesg(response.getMeta().getAppMessages(), "entityContact_firstName"));
                            firstNameValidation.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact retrievedContactTask) {
                // The saved contact returned by the task becomes the registration's invoice
                // contact. This is skipped when this screen was opened for a customer contact.
                if(retrievedContactTask != null && retrievedContactTask.getEntityContact() != null
                        && (getArguments() == null || !getArguments().getBoolean("IS_CUSTOMER_CONTACT", false))){
                    productRegistration.setInvoiceBEContact(retrievedContactTask.getEntityContact());
                }
            }
        };

        bundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("BUSSINESS_CONTACT_SAVE"));
        // Clears any earlier failure message before the request. It reappears only if this save
        // reports FAILURE.
        firstNameValidation.setVisibility(View.GONE);
        new BEContactTask(listener).retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(), bundle);

    }

    /**
     * Checks whether a user exists for the given email and writes the localized yes/no into the
     * result label. The keyboard is hidden first, even for empty input. A null or empty email only
     * blanks the label and sends no request. Any response other than a SUCCESS status, including a
     * null response, shows "no". Exceptions while starting the task are printed and leave the
     * label unchanged.
     */
    public void verifyEnteredEmailId(String emailToVerify) {

        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        if(emailToVerify == null || emailToVerify.isEmpty()){
            txt_user_exist_value.setText("");
            return;
        }
        try {
            BEContactTaskListener taskListener = new BEContactTaskListener() {
                @Override
                public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null
                            && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        txt_user_exist_value.setText(
                                LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                                        R.string.REGISTRATION_LOCALE_YES, R.string.REGISTRATION_YES));

                    }else{
                        txt_user_exist_value.setText(
                                LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                                        R.string.REGISTRATION_LOCALE_NO, R.string.REGISTRATION_NO));
                    }
                }

                // The lookup only needs the status, so a retrieved contact is ignored here.
                @Override
                public void getBEContactAfterRetrieved(BusinessEntityContact retrievedContactTask) {
                }
            };
            Bundle bundle = new Bundle();
            bundle.putString("email", emailToVerify);
            // The "is_mail_check" flag and the USER_BY_EMAIL URL go in the same bundle that the
            // save path uses with "contact".
            bundle.putBoolean("is_mail_check", true);
            bundle.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties.getProperty("USER_BY_EMAIL"));
            new BEContactTask(taskListener).retrieveBEContactDetails(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
