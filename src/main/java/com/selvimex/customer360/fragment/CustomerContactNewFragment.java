/*
 * Shows a form for one business-entity contact in the customer 360 screen, used to view, edit or
 * create it. onCreateView loads the font, binds the widgets, fills six catalog spinners and then,
 * when the arguments carry "DATA", fills the form from that JSON; it is read-only unless "EDIT" is
 * true. Saving copies the form into a BusinessEntityContact and serializes it. When online,
 * BEContactTask sends it and the response meta is shown as a dialog. When offline, it is written
 * to the "off_contacts" Couchbase store and its id is added to the partner document. Typing in the
 * email field triggers a lookup whose result fills the user-exists label.
 */
package com.selvimex.customer360.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.OfflineRecordsSyncHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import models.UserSessionInfo;

/**
 * The six catalog lists are the same lists given to their spinners' adapters, so a spinner
 * position is also an index into the matching list; both displayValues and saveBusinessContactInfo
 * rely on that alignment.
 */
public class CustomerContactNewFragment extends Fragment {

    Button btnSave;
    Spinner contactTypeSpinner;
    TextView contactTypeTxt, emailTxt, requestorFirstNameTxt, contactTypeSpinnerIcon,
            requestorLastNameTxt, departmentTxt, phoneTxt, prefContactMethodTxt;
    TextView firstNameValidation, lastNameValidation, emailValidation;
    TextView emailSearchIcon, departmentSpinnerIcon, prefContactMethodSpinnerIcon, phonetypeSpinnerIcon, salutationSpinnerIcon
            , newstellerSpinnerIcon;
    Spinner departmentSpinner, prefContactMethodSpinner, salutationSpinner, newstellerSpinner, phoneTypeSpinner;
    EditText emailEditTxt, firstNameEditTxt, lastNameEditTxt, phoneEditTxt;
    /**
     * Set only by displayValues when "DATA" is parsed. saveBusinessContactInfo reuses it as the
     * record to update when online, and builds a new contact when it is still null.
     */
    BusinessEntityContact businessEntityContactObj;
    EditText mobileEditText, faxEdittext, phoneExtEditText, et_certificate_info_value;
    InputMethodManager imm;
    /**
     * Each list is rebuilt by its set...Values method during onCreateView and must stay in place
     * afterwards, because replacing one would break its alignment with the adapter already on the
     * spinner.
     */
    private ArrayList<CatalogEntryCaches> contactTypeCatalogEntryCacheses, prefContMethodCatalogEntryCacheses
            , deptTypeCatalogEntryCacheses, salutationCatalogEntryCacheses, newsLetterCatalogEntryCacheses, phonetypcatlogeEntrycacheses;
    /**
     * Captured once when the view is created; the save path and the lookup check connectivity
     * again instead of reading this field.
     */
    private boolean isOnline;
    private String ORGANIZATION_TYPE = "company";
    private LinearLayout ll_user_exist, ll_certificationInfo;
    private UserSessionInfo userSessionInfo;
    TextView txt_be_type_value, txt_busines_entity_value, txt_user_exist_value, contactTypeValidation;
    /**
     * Loaded before initializeViews runs, because that method applies this field to the icon views
     * and passes it to the clear-button watchers.
     */
    public Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.fragment_customer_contact_new, container, false);
        // Must come before initializeViews at the next step; that method reads this field while
        // binding the icons.
        this.typeFace= Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        initializeViews(rootView);
        // Kept as a field so verifyEnteredEmailId can hide the keyboard after each email lookup is
        // triggered.
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The back-arrow view is a static field on the activity and is shared by its screens, so
        // this screen sets the arrow glyph and sends taps to the activity's own back handling.
        Customer360ViewActivity.text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
        Customer360ViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().onBackPressed();
            }
        });
        // userSessionInfo is loaded here alongside the connectivity flag; the save path makes its
        // own connectivity check later.
        isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // All six spinners must be filled before displayValues runs further down. That method
        // walks these catalog lists to turn stored codes into spinner positions, and it would find
        // null lists if it ran first.
        setDepartmentSpinnerValues();
        setPrefContactMethodSpinnerValues();
        setSalutationSpinnerValues();
        setNewstellerSpinnerValues();
        setContactTypeSpinnerValues();
        setPhoneTypeSpinnerValue();
        // Save is the only path that builds and sends the contact; in view-only mode displayValues
        // hides this button.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBusinessContactInfo();
            }
        });


        // The icon TextViews are plain labels drawn with the icon font; performClick on the
        // spinner opens its dropdown as if the spinner itself had been tapped.
        contactTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactTypeSpinner.performClick();
            }
        });

        departmentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departmentSpinner.performClick();
            }
        });


        prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefContactMethodSpinner.performClick();
            }
        });


        phonetypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneTypeSpinner.performClick();
            }
        });
        new EditTextWatcher((AppCompatActivity) getActivity(), emailEditTxt, new EditTextChangeListener() {
            String dummyEmail = "";

            @Override
            public void OnEditTextChanged(String text) {
                if (!dummyEmail.equals(text)) {
                    verifyEnteredEmailId(text);
                }
                dummyEmail = text;
            }
        }, 3500, false);


        // Runs after initializeViews, because it writes into label and hint fields that method
        // binds.
        displayLocaleLabels(rootView);

        // With "DATA" the form shows an existing contact. Without it the form is for a new
        // contact, and only then does the hardware back key get a handler that goes to the summary
        // screen.
        Bundle arg = getArguments();

        if (arg != null && arg.containsKey("DATA")) {
            displayValues();
        }else {
            addBackKeyListener(rootView);
        }

        return rootView;
    }


    /**
     * initializing the xml components
     */
    public void initializeViews(View rootView) {
        // Every findViewById cast assumes the layout declares these ids with these widget types; a
        // missing id would give null and throw at the first setTypeface or listener call.
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        contactTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.contactTypeSpinnerIcon);
        // Each icon view gets the custom typeface so its text draws as a glyph instead of letters.
        contactTypeSpinnerIcon.setTypeface(typeFace);

        emailSearchIcon = (TextView) rootView.findViewById(R.id.emailSearchIcon);
        emailSearchIcon.setTypeface(typeFace);

        departmentSpinnerIcon = (TextView) rootView.findViewById(R.id.departmentSpinnerIcon);

        prefContactMethodTxt = (TextView) rootView.findViewById(R.id.prefContactMethodTxt);


        departmentSpinnerIcon.setTypeface(typeFace);
        phonetypeSpinnerIcon = (TextView) rootView.findViewById(R.id.phonetypespinnerIcons);
        phonetypeSpinnerIcon.setTypeface(typeFace);
        phoneTypeSpinner = (Spinner) rootView.findViewById(R.id.phoneTypeSpinner);
        contactTypeSpinner = (Spinner) rootView.findViewById(R.id.contactTypeSpinner);
        departmentSpinner = (Spinner) rootView.findViewById(R.id.departmentSpinner);
        emailEditTxt = (EditText) rootView.findViewById(R.id.emailEditTxt);
        firstNameEditTxt = (EditText) rootView.findViewById(R.id.firstNameEditTxt);
        lastNameEditTxt = (EditText) rootView.findViewById(R.id.lastNameEditTxt);
        phoneEditTxt = (EditText) rootView.findViewById(R.id.phoneEditTxt);
        mobileEditText = (EditText) rootView.findViewById(R.id.mobileEditTxt);
        faxEdittext = (EditText) rootView.findViewById(R.id.faxEditTxt);
        phoneExtEditText = (EditText) rootView.findViewById(R.id.phoneExtEditText);
        prefContactMethodSpinner = (Spinner) rootView.findViewById(R.id.prefContactMethodSpinner);
        prefContactMethodSpinnerIcon = (TextView) rootView.findViewById(R.id.prefContactMethodSpinnerIcon);
        prefContactMethodSpinnerIcon.setTypeface(typeFace);
        salutationSpinner = (Spinner) rootView.findViewById(R.id.salutationSpinner);
        salutationSpinnerIcon = (TextView) rootView.findViewById(R.id.salutationIcon);
        salutationSpinnerIcon.setTypeface(typeFace);
        newstellerSpinner = (Spinner) rootView.findViewById(R.id.news_tellerSpinner);
        newstellerSpinnerIcon = (TextView) rootView.findViewById(R.id.news_tellerSpinnerIcon);
        newstellerSpinnerIcon.setTypeface(typeFace);

        // For displaying Locale labels
        contactTypeTxt = (TextView) rootView.findViewById(R.id.contactTypeTxt);
        emailTxt = (TextView) rootView.findViewById(R.id.emailTxt);
        requestorFirstNameTxt = (TextView) rootView.findViewById(R.id.requestorFirstNameTxt);
        requestorLastNameTxt = (TextView) rootView.findViewById(R.id.requestorLastNameTxt);
        departmentTxt = (TextView) rootView.findViewById(R.id.departmentTxt);
        phoneTxt = (TextView) rootView.findViewById(R.id.phoneTxt);
        firstNameValidation = (TextView) rootView.findViewById(R.id.firstNameValidation);
        lastNameValidation = (TextView) rootView.findViewById(R.id.lastNameValidation);
        emailValidation = (TextView) rootView.findViewById(R.id.emailValidation);

        TextView email_et_close_btn = (TextView) rootView.findViewById(R.id.email_et_close_btn);
        TextView firstName_et_close_btn = (TextView) rootView.findViewById(R.id.firstName_et_close_btn);
        TextView lastName_et_close_btn = (TextView) rootView.findViewById(R.id.lastName_et_close_btn);
        TextView phone_et_close_btn = (TextView) rootView.findViewById(R.id.phone_et_close_btn);
        // Each clear button is tied to one EditText through the shared EditTextClearWatcher
        // instance; only the email, first name, last name and phone fields get one.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt, email_et_close_btn,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt,firstName_et_close_btn,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt, lastName_et_close_btn,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt, phone_et_close_btn,typeFace);


        // ll_user_exist holds the user-exists indicator that verifyEnteredEmailId fills;
        // displayValues hides it in view-only mode.
        ll_user_exist = (LinearLayout) rootView.findViewById(R.id.ll_user_exist);
        ll_certificationInfo = (LinearLayout) rootView.findViewById(R.id.ll_certificationInfo);
        txt_be_type_value = (TextView) rootView.findViewById(R.id.txt_be_type_value);
        txt_busines_entity_value = (TextView) rootView.findViewById(R.id.txt_busines_entity_value);
        txt_user_exist_value = (TextView) rootView.findViewById(R.id.txt_user_exist_value);

        contactTypeValidation = (TextView) rootView.findViewById(R.id.contactTypeValidation);
        et_certificate_info_value = (EditText) rootView.findViewById(R.id.et_certificate_info_value);

        // Applies the branding colour to Save; it needs getActivity(), so it must run while the
        // fragment is attached.
        CXBranding.getInstance().setButtonColor(getActivity(), btnSave);
    }
    /**
     * Two lookup styles are used. The first six labels call getLocaleString with a locale key and
     * a fallback string resource and are always set. The rest call getLabelDisplayValue and are
     * set only when it returns non-null, so the layout's own text stays otherwise.
     */
    public void displayLocaleLabels(View rootView){
        TextView txt_phoneT=(TextView)rootView.findViewById(R.id.phoneTxt);
        TextView txt_departmentT=(TextView)rootView.findViewById(R.id.departmentTxt);
        TextView txt_new_letter=(TextView)rootView.findViewById(R.id.news_tellerTxt);
        TextView txt_certificate_info_field=(TextView)rootView.findViewById(R.id.txt_certificate_info_field);
        TextView txt_txt_user_exist_field=(TextView)rootView.findViewById(R.id.txt_user_exist_field);


        String phoneT = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_LABEL_PHONET,R.string.phone_type);
        txt_phoneT.setText(phoneT);
        String departmentT = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_LABEL_DEPART,R.string.department);
        txt_departmentT.setText(departmentT);
        String newsLetter = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_LABEL_NEWS_LETTER,R.string.news_letter_email);
        txt_new_letter.setText(newsLetter);
        String certificate_info = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_LABEL_CERTIFICATE_INF,R.string.label_certificate_info);
        txt_certificate_info_field.setText(certificate_info);
        String user_exist = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_LABEL_USER_EXIST,R.string.user_exist);
        txt_txt_user_exist_field.setText(user_exist);
        String pref_contact_method_name  = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.Locale_Label_pref_contact_method,R.string.preferred_contact_method);
        prefContactMethodTxt.setText(pref_contact_method_name);


        // Each getLabelDisplayValue label is looked up twice, once to test for null and once to
        // set it; the key is a string resource's text, not its id.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_CONTACT_TYPE))!=null){
            contactTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_CONTACT_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_EMAIl))!=null){
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_FIRST_NAME))!=null){
            requestorFirstNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_FIRST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_LAST_NAME))!=null){
            requestorLastNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_LAST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_PHONE))!=null){
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_PHONE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER_OR_LOOKUP))!=null){
            emailEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }
        // One hint value is shared by the first name, last name and phone fields, so all three
        // change together or none does.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER))!=null){
            firstNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
            lastNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
            phoneEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_HINT_ENTER)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_BTN_SAVE))!=null){
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCAL_LABEL_BTN_SAVE)));
        }

    }

    /**
     * Leaves the screen. In edit mode it pops back to the previous screen. Otherwise it replaces
     * the content frame with a fresh summary fragment and passes LOAD_DETAILS and the shown
     * customer's id so the summary reloads that customer. Any exception is only printed, so a failed navigation leaves the user on this
     * screen.
     */
    public void moveToSummaryScreen() {

        try {


            // EDIT true means this screen was opened on top of the summary, so a back press
            // returns there. Any other case builds a new summary fragment instead.
            if (getActivity() != null && getArguments() != null && getArguments().getBoolean("EDIT")) {

                getActivity().onBackPressed();

            } else {
                Customer360ViewFragment customerContactListFragment = new Customer360ViewFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("LOAD_DETAILS", true);
                bundle.putString("CUSTOMER_ID", String.valueOf(Customer360ViewActivity.getInstance().getBusinessEntityObj().getId()));
                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_cust360_info, Customer360ViewActivity
                                .getInstance().getSupportFragmentManager(),
                        Customer360ViewActivity.getInstance()
                                .getSupportFragmentManager().beginTransaction(),
                        customerContactListFragment, bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The root view must be focusable in touch mode and hold focus, otherwise key events would not
     * reach its OnKeyListener.
     */
    public void addBackKeyListener(View rootView) {

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of the back key is consumed, so one press navigates once. The
                // matching ACTION_DOWN and every other key return false and keep their normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    moveToSummaryScreen();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * setting the value to the fragment
     */
    private void displayValues() {

        // Reads "DATA" as JSON and "EDIT" as a flag; getBoolean yields false when "EDIT" is
        // absent, which selects view-only mode.
        Bundle arg = getArguments();
        if (arg != null) {

            String data = arg.getString("DATA");
            boolean isEdit = arg.getBoolean("EDIT");

            if (data != null) {

                Gson responseGson = new Gson();
                BusinessEntityContact businessEntityContact = null;
                EntityContact entityContact = null;

                // "DATA" may hold a JSON array or a single object. For an array only element 0 is
                // used. Example: "[{...},{...}]" shows the first contact, and "{...}" shows that
                // one.
                if (data.startsWith("[")) {
                    BusinessEntityContact[] staffMasterArray = responseGson.fromJson(data, BusinessEntityContact[].class);
                    businessEntityContact = staffMasterArray[0];
                    // Stored for saveBusinessContactInfo, which updates this same object when
                    // online.
                    businessEntityContactObj = businessEntityContact;
                    entityContact = businessEntityContact.getEntityContact();
                } else {
                    businessEntityContact = responseGson.fromJson(data, BusinessEntityContact.class);
                    businessEntityContactObj = businessEntityContact;
                    entityContact = businessEntityContact.getEntityContact();
                }

                // When the contact part is missing nothing is filled and every spinner keeps the
                // default position chosen at setup.
                if (entityContact != null) {
                    // View-only mode hides Save, disables the listed spinners and text fields, and
                    // hides the user-exists row.
                    if (!isEdit) {
                        btnSave.setVisibility(View.GONE);
                        disableFields(departmentSpinner);
                        disableFields(contactTypeSpinner);
                        disableFields(prefContactMethodSpinner);
                        disableFields(salutationSpinner);
                        disableFields(phoneTypeSpinner);
                        disableFields(et_certificate_info_value);
                        disableFields(emailEditTxt);
                        disableFields(mobileEditText);
                        disableFields(phoneExtEditText);
                        disableFields(phoneEditTxt);
                        disableFields(faxEdittext);
                        disableFields(firstNameEditTxt);
                        disableFields(lastNameEditTxt);
                        ll_user_exist.setVisibility(View.GONE);
                    }
                    // Each loop compares the stored code with every catalog entry
                    // case-insensitively and has no break, so if several entries match, the last
                    // one wins. With no match the spinner keeps its default. Example: stored
                    // "sales" against entries whose codes are "", "SUPPORT", "SALES" selects
                    // position 2.
                    String contactType = entityContact.getContactType();
                    if (contactType != null) {
                        for (int i = 0; i < contactTypeCatalogEntryCacheses.size(); i++) {
                            if (contactTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(contactType)) {
                                contactTypeSpinner.setSelection(i);
                            }
                        }
                    }

                    String department = entityContact.getDepartment();
                    if (department != null) {

                        for (int i = 0; i < deptTypeCatalogEntryCacheses.size(); i++) {
                            if (deptTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(department)) {
                                departmentSpinner.setSelection(i);
                            }
                        }
                    }

                    // The salutation code is read from contact attribute 2, the same field
                    // saveBusinessContactInfo writes it to.
                    String salutation = entityContact.getContactAttribute2();
                    if (salutation != null) {

                        for (int i = 0; i < salutationCatalogEntryCacheses.size(); i++) {
                            if (salutationCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(salutation)) {
                                salutationSpinner.setSelection(i);
                            }
                        }
                    }

                    // The preferred contact method has its own field on the contact, unlike
                    // salutation, phone type and newsletter, which use the numbered attributes.
                    String prefContactMethod = entityContact.getPreferredContactMethod();
                    if (prefContactMethod != null) {

                        for (int i = 0; i < prefContMethodCatalogEntryCacheses.size(); i++) {
                            if (prefContMethodCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(prefContactMethod)) {
                                prefContactMethodSpinner.setSelection(i);
                            }
                        }
                    }

                    // the phone type code is stored in contact attribute 1
                    String phoneTyper = entityContact.getContactAttribute1();
                    if (phoneTyper != null) {

                        for (int i = 0; i < phonetypcatlogeEntrycacheses.size(); i++) {

                            if (phonetypcatlogeEntrycacheses.get(i).getEntryCode().equalsIgnoreCase(phoneTyper)) {

                                phoneTypeSpinner.setSelection(i);

                            }
                        }

                    }
                    // The newsletter code lives in contact attribute 3 and is matched the same
                    // way.
                    String newsLetter = entityContact.getContactAttribute3();
                    if (newsLetter != null) {

                        for (int i = 0; i < newsLetterCatalogEntryCacheses.size(); i++) {
                            if (newsLetterCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(newsLetter)) {
                                newstellerSpinner.setSelection(i);
                            }
                        }
                    }
                    // mobileEditText shows the contact's alternate phone; the save path writes it
                    // back to the same field.
                    emailEditTxt.setText(entityContact.getEmail());
                    mobileEditText.setText(entityContact.getAlternatePhone());
                    phoneExtEditText.setText(entityContact.getPhoneExt());
                    phoneEditTxt.setText(entityContact.getPhone());
                    faxEdittext.setText(entityContact.getFax());
                    firstNameEditTxt.setText(entityContact.getFirstName());
                    lastNameEditTxt.setText(entityContact.getLastName());
                }
            }
        }

    }

    /**
     * Only EditText and Spinner views are disabled; any other view type passed in is left
     * unchanged.
     */
    private void disableFields(View view) {
        if (view instanceof EditText)
            ((EditText) view).setEnabled(false);
        else if (view instanceof Spinner)
            ((Spinner) view).setEnabled(false);
    }

    private void saveBusinessContactInfo() {
        // Starts as "" so the contact always carries a non-null certification string, even when
        // the field is blank.
        String certificationInfo="";
       if (et_certificate_info_value.getText()!=null){
           certificationInfo=et_certificate_info_value.getText().toString();
       }
        BusinessEntityContact businessEntityContact = null;
        EntityContact entityContactObj = null;
        BusinessEntity businessEntity = null;

        // When offline, the contact is parsed again from the "DATA" argument, using the same
        // array-or-object rule as displayValues. getArguments() may be null for a new contact,
        // so it is checked first.
        if (!ConnectionManager.getInstance().isInternetAvailable(getActivity()) && getArguments() != null && getArguments().getString("DATA") != null) {

            // This copy is parsed fresh from the arguments, so edits go into it and not into
            // businessEntityContactObj; the entity type and code are still taken from
            // businessEntityContactObj further down.
            String data = getArguments().getString("DATA");
            Gson gson = new Gson();
            if (data.startsWith("[")) {
                BusinessEntityContact[] staffMasterArray = gson.fromJson(data, BusinessEntityContact[].class);
                businessEntityContact = staffMasterArray[0];
            } else {
                businessEntityContact = gson.fromJson(data, BusinessEntityContact.class);
            }
            entityContactObj = businessEntityContact.getEntityContact();
            businessEntity = businessEntityContact.getBusinessEntity();
        } else if (businessEntityContactObj != null) {

            // Online, or offline without "DATA": the object loaded by displayValues is edited in
            // place, keeping its ids so the record is updated and not duplicated.
            businessEntity = businessEntityContactObj.getBusinessEntity();
            businessEntityContact = businessEntityContactObj;
            entityContactObj = businessEntityContact.getEntityContact();
        } else {
            // No loaded contact means a new record, so empty objects are created and filled from
            // the form.
            businessEntityContact = new BusinessEntityContact();
            businessEntity = new BusinessEntity();
            entityContactObj = new EntityContact();
        }

        //for spinner values
        if (contactTypeSpinner.getSelectedItemPosition() > 0) {
            if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0
                    && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null
                    && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityContactObj.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
        }

        // The salutation code goes into contact attribute 2, matching where displayValues reads
        // it.
        if (salutationSpinner.getSelectedItemPosition() > 0) {
            if (salutationCatalogEntryCacheses != null && salutationCatalogEntryCacheses.size() > 0
                    && salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()) != null
                    && salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityContactObj.setContactAttribute2(salutationCatalogEntryCacheses.get(salutationSpinner.getSelectedItemPosition()).getEntryCode());
            }
        }

        // The newsletter choice goes into contact attribute 3.
        if (newstellerSpinner.getSelectedItemPosition() > 0) {
            if (newsLetterCatalogEntryCacheses != null && newsLetterCatalogEntryCacheses.size() > 0
                    && newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()) != null
                    && newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityContactObj.setContactAttribute3(newsLetterCatalogEntryCacheses.get(newstellerSpinner.getSelectedItemPosition()).getEntryCode());
            }
        }


        if (departmentSpinner.getSelectedItemPosition() > 0) {
            if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0
                    && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null
                    && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityContactObj.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
            }
        }

        if (prefContactMethodSpinner.getSelectedItemPosition() > 0) {
            if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0
                    && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null
                    && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                entityContactObj.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
            }
        }

        // The phone type code goes into contact attribute 1.
        if (phoneTypeSpinner.getSelectedItemPosition() > 0) {

            if (phonetypcatlogeEntrycacheses != null && phonetypcatlogeEntrycacheses.size() > 0
                    && phonetypcatlogeEntrycacheses.get(phoneTypeSpinner.getSelectedItemPosition()) != null
                    && phonetypcatlogeEntrycacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {

                entityContactObj.setContactAttribute1(phonetypcatlogeEntrycacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());

            }
        }

        // org contact parameters
        if (emailEditTxt.getText() != null) {
            // Unlike the spinners, every text field is always written, so clearing a field on an
            // existing contact stores an empty string.
            entityContactObj.setEmail(emailEditTxt.getText().toString());

        }
        if (firstNameEditTxt.getText() != null) {
            entityContactObj.setFirstName(firstNameEditTxt.getText().toString());

        }
        if (lastNameEditTxt.getText() != null) {
            entityContactObj.setLastName(lastNameEditTxt.getText().toString());

        }
        if (phoneEditTxt.getText() != null) {
            entityContactObj.setPhone(phoneEditTxt.getText().toString());

        }
        if (phoneExtEditText.getText() != null) {
            entityContactObj.setPhoneExt(phoneExtEditText.getText().toString());

        }
        if (mobileEditText.getText() != null) {
            // The mobile field is saved as the alternate phone, matching displayValues.
            entityContactObj.setAlternatePhone(mobileEditText.getText().toString());

        }
        if (faxEdittext.getText() != null) {
            entityContactObj.setFax(faxEdittext.getText().toString());

        }
        // The "TYPE_CODE" and "CODE" arguments set the entity's type and code, with null stored as
        // "". "CODE" is read only when "TYPE_CODE" is present.
        if (getArguments() != null && getArguments().containsKey("TYPE_CODE")) {
            businessEntity.setTypeCode(getArguments().getString("TYPE_CODE") != null ? getArguments().getString("TYPE_CODE") : "");
            if (getArguments().containsKey("CODE")) {
                businessEntity.setCode(getArguments().getString("CODE") != null ? getArguments().getString("CODE") : "");
            }
        }

        // When a contact was loaded, its own entity's type code and code replace any values taken
        // from the arguments above.
        if (businessEntityContactObj != null) {
            businessEntity.setId(businessEntity.getId());
            businessEntity.setTypeCode(businessEntityContactObj.getBusinessEntity().getTypeCode());
            businessEntity.setCode(businessEntityContactObj.getBusinessEntity().getCode());
        }

        // The entity, contact and certification text are attached before serialization; the JSON
        // goes into the bundle under "contact" for the online task.
        businessEntityContact.setBusinessEntity(businessEntity);
        businessEntityContact.setEntityContact(entityContactObj);
        businessEntityContact.setCertificationInfo(certificationInfo);
        Bundle bundle = new Bundle();

        String finalJson = new Gson().toJson(businessEntityContact);
        bundle.putString("contact", finalJson);

        // Runs when the save request completes. On SUCCESS with items, the first item is parsed,
        // and an existing "off_contacts" document keyed by the business entity id is refreshed
        // when offline storage is enabled for that store. The meta is then shown in every case.
        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // A null status would throw here; the catch below prints it and no dialog
                        // appears.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String itemPayLoad = gson.toJson(mizeResponse.getItems().get(0));
                                String metaPayLoad = gson.toJson(mizeResponse.getMeta());
                                BusinessEntityContact bizEntityContact = gson.fromJson(itemPayLoad, BusinessEntityContact.class);
                                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(bizEntityContact.getBusinessEntity().getId()), "off_contacts");
                                if (document != null) {
                                    if (CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "off_contacts"))
                                        UpdateOfflineDocument(itemPayLoad, metaPayLoad, bizEntityContact);


                                }

                            }
                            handleResponseAppMessage(gson.toJson(mizeResponse.getMeta()));
                        } else {
                            handleResponseAppMessage(gson.toJson(mizeResponse.getMeta()));
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // The save path only acts on the first callback; this one is left empty.
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {

            }
        };


        // The save URL comes from the properties file under "BUSSINESS_CONTACT_SAVE" and travels
        // in the same bundle as the contact JSON.
        Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(),
                "customer360_services.properties");
        bundle.putString("service_url", serviceProperties.getProperty("BUSSINESS_CONTACT_SAVE"));

        // Connectivity is checked again at save time, so a connection lost after the screen opened
        // sends the save to the offline branch.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
            beContactTask.retrieveBEContactDetails(getActivity(), bundle);
        } else {
            // The offline save needs both offline storage enabled for "off_contacts" and
            // checkFields passing; otherwise only a toast is shown and nothing is stored.
            boolean isOffline = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), "off_contacts");
            if (isOffline && checkFields()) {
                OfflineRecordsSyncHelper offlineRecordsSyncHelper = new OfflineRecordsSyncHelper();
                // The contact is stored as a one-element JSON array, the same form displayValues
                // and the offline branch above accept when it comes back as "DATA".
                BusinessEntityContact [] businessEntityContactsList = {businessEntityContact};
                Gson gson = new Gson();
                String load = gson.toJson(businessEntityContactsList);

                // An existing contact id is the document key, so the stored record is updated. The
                // partner document, keyed by the business entity id, gets the contact id.
                if (businessEntityContact.getEntityContact().getId() != null) {
                    Document document = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(businessEntityContact.getEntityContact().getId()
                    ), "off_contacts");
                    offlineRecordsSyncHelper.saveOrUpdateRecord(getActivity(), document, String.valueOf(businessEntityContact.getEntityContact().getId()), "off_contacts", load, true);
                    updateChannelPartnerContacts(String.valueOf(businessEntityContact.getEntityContact().getId()), String.valueOf(businessEntityContact.getBusinessEntity().getId()));
                } else {
                    // A new contact has no id yet, so the current time in milliseconds becomes its
                    // key. The partner id comes from the "ID" argument, or null when there are no
                    // arguments.
                    String sessionId = String.valueOf(System.currentTimeMillis());
                    offlineRecordsSyncHelper.saveOrUpdateRecord(getActivity(), null, sessionId, "off_contacts", load, true);
                    updateChannelPartnerContacts(sessionId, getArguments() != null ? getArguments().getString("ID") : null);
                }
                // Dismissing the confirmation leaves through moveToSummaryScreen, the same exit
                // the online success dialog uses.
                CommonUtilities.getInstance().showDialog(getActivity(), null,getActivity().getString(R.string.MSG_INFO), "Contact Saved Successfully", "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToSummaryScreen();
                    }
                });
            }else {
                Toast.makeText(getActivity(), "Please fill missing fields", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the server's item and meta into "off_contacts" under the entity contact id, tagged
     * "SB_CUSTOMER360" and the business entity id.
     */
    public void UpdateOfflineDocument(String itemPayLoad, String metaPayload, BusinessEntityContact bizEntityContact) {

        MasterDataDownloadHandler.getInstance().saveRecordToCouch(getActivity(), "off_contacts",
                String.valueOf(bizEntityContact.getEntityContact().getId()), itemPayLoad, metaPayload, "SB_CUSTOMER360", bizEntityContact.getBusinessEntity().getId());

    }

    /**
     * Links a contact to its partner record in the "SB_PARTNER360" store. When that document does
     * not exist nothing is changed.
     */
    private void updateChannelPartnerContacts(String contactId, String partnerId) {

        Document document = CouchbaseHandler.getInstance().getDocumentIfExist(partnerId, "SB_PARTNER360");
        if (document != null) {

            Map<String, Object> properties = document.getUserProperties();

            // The contact id is appended and the list is passed through a HashSet, so saving the
            // same contact again adds no duplicate. Example: ["c1","c2"] plus "c1" stores two ids.
            // The HashSet does not keep the list's order.
            List<String> contactList = (ArrayList) document.getProperty("relatedContacts");
            if (contactList == null)
                contactList = new ArrayList<>();
            contactList.add(contactId);
            HashSet<String> stringHashSet = new HashSet<>(contactList);
            contactList.clear();
            contactList.addAll(stringHashSet);
            // The updated list is put into the document's user properties map and written back
            // through updateDocument.
            properties.put("relatedContacts", contactList);
            CouchbaseHandler.getInstance().updateDocument(document, properties);
        }
    }

    /**
     * Returns false only when the contact type spinner is at position 0 or below. It
     * writes its message into contactTypeValidation. The first-name check returns true either way,
     * so it never blocks a save.
     */
    private boolean checkFields() {
        Utils utils = Utils.getInstance();
        // A null spinner skips this check; otherwise position 0 or -1 blocks the save and shows
        // the message.
        if (contactTypeSpinner != null && contactTypeSpinner.getSelectedItemPosition() <= 0) {
            contactTypeValidation.setText("Valid Contact Type is required");
            return false;
        }

        if (utils.isFieldsValueEmpty(firstNameEditTxt)) {
          return true;
        }
        return true;
    }


    /**
     * handling the meta payload from the response
     * @param metaPayload
     */
    private void handleResponseAppMessage(String metaPayload) {

        try {
            // The meta JSON is parsed back into Meta. Only JsonSyntaxException is caught here;
            // other exceptions reach the caller's catch.
            Gson metaResponseGson = new Gson();
            Meta metaObj = metaResponseGson.fromJson(metaPayload, Meta.class);
            String msg = "";
            // Joins each app message's short description followed by a newline. Example: "Saved"
            // and "Synced" give "Saved\nSynced\n".
            for (int i = 0; i < metaObj.getAppMessages().size(); i++) {
                AppMessage appMessage = metaObj.getAppMessages().get(i);
                msg = msg + appMessage.getShortDesc() + "\n";

            }

            // Any app message gives an info dialog with no navigation. No messages with status
            // SUCCESS gives a dialog whose button returns to the summary. No messages with any
            // other status shows nothing.
            if (metaObj != null && metaObj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null,getActivity().getString(R.string.MSG_INFO), msg, getActivity().getString(R.string.MSG_OK));

            } else {
                if (metaObj.getStatus().equalsIgnoreCase("SUCCESS")) {
                CommonUtilities.getInstance().showDialog(getActivity(), "Saved Successfully", "Info", "Saved Successfully", "Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToSummaryScreen();
                    }
                });

                }

            }

        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

    }

    /*^^^^^^^^^^^^^^^^^^^email validation^^^^^^^^^^^^^^^*/

    /**
     * function verify the email
     *
     * @param email
     */
    public void verifyEnteredEmailId(String email) {

        // The keyboard is hidden on every callback, even when the email is empty.
        imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
        // Null or empty input sends no request and clears the user-exists value.
        if (email != null && !email.isEmpty()) {
            try {
                BEContactTaskListener contactTaskListener = new BEContactTaskListener() {
                    @Override
                    public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            // Yes is shown only for a response whose meta status is SUCCESS. A
                            // null response, null meta, null status or any other status shows No.
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                txt_user_exist_value.setText( LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_YES,R.string.YES));
                            } else {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity)getActivity(), R.string.LOCALE_NO,R.string.NO));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                    }
                };
                // The lookup uses the same BEContactTask as the save. The bundle tells them apart,
                // carrying "email", "is_mail_check" and the "USER_BY_EMAIL" URL instead of a
                // contact.
                Bundle arg = new Bundle();
                arg.putString("email", email);
                arg.putBoolean("is_mail_check", true);
                Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "customer360_services.properties");
                arg.putString("service_url", serviceProperties.getProperty("USER_BY_EMAIL"));
                BEContactTask beContactTask = new BEContactTask(contactTaskListener);
                beContactTask.retrieveBEContactDetails(getActivity(), arg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt_user_exist_value.setText("");

        }

    }


    /**
     * Every spinner setup follows one pattern. It creates a fresh list, copies the entries of
     * catalog item 0 only, replaces the list with the one addEmptyValues returns, builds the
     * adapter from that list and selects the default position CatalogUtils reports. If anything
     * throws, the field keeps at least the empty list created first, so later loops over it see an
     * empty list and not null.
     */
    private void setContactTypeSpinnerValues(){
        try {
            contactTypeCatalogEntryCacheses = new ArrayList<>();
            // The catalogs come from the "BusinessEntityContactType" source; checkFields requires
            // a position above 0 in this spinner before an offline save.
            List<CatalogItem> entryCodes = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "BusinessEntityContactType");
            if (entryCodes != null && entryCodes.size() != 0) {
                contactTypeCatalogEntryCacheses.addAll(entryCodes.get(0).getCatalogEntryCaches());
            }
            contactTypeCatalogEntryCacheses = com.selvimex.androidutils.catalogs.CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter((AppCompatActivity) getActivity(), contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setAdapter(adapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setSelection(defaultPos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same pattern for the "PreferredContactMethod" catalog. Position 0 of this spinner means not
     * chosen.
     */
    private void setPrefContactMethodSpinnerValues(){
        try {

            prefContMethodCatalogEntryCacheses = new ArrayList<>();
            // Reads the "PreferredContactMethod" catalog; displayValues and the save path match
            // its entry codes to the contact's preferred contact method.
            List<CatalogItem> prefcontactmethodCatalogs = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "PreferredContactMethod");
            if (prefcontactmethodCatalogs != null && prefcontactmethodCatalogs.size() != 0) {
                prefContMethodCatalogEntryCacheses.addAll(prefcontactmethodCatalogs.get(0).getCatalogEntryCaches());
            }
            prefContMethodCatalogEntryCacheses = com.selvimex.androidutils.catalogs.CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
            CatalogAdapter prefcontactmethodAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setAdapter(prefcontactmethodAdapter);

            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setSelection(defaultPos);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fills the newsletter spinner; its codes are stored in contact attribute 3.
     */
    private void setNewstellerSpinnerValues() {
        try {
            newsLetterCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> newsLetterCatalog = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "WeberNewsletter");
            if (newsLetterCatalog != null && newsLetterCatalog.size() != 0) {
                newsLetterCatalogEntryCacheses.addAll(newsLetterCatalog.get(0).getCatalogEntryCaches());
            }
            newsLetterCatalogEntryCacheses = com.selvimex.androidutils.catalogs.CatalogUtils.getInstance().addEmptyValues(newsLetterCatalogEntryCacheses);
            CatalogAdapter departAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), newsLetterCatalogEntryCacheses);
            newstellerSpinner.setAdapter(departAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(newsLetterCatalogEntryCacheses);
            newstellerSpinner.setSelection(defaultPos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the salutation spinner; its codes are stored in contact attribute 2.
     */
    private void setSalutationSpinnerValues() {
        try {
            salutationCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> saluationCatalog = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "WeberSaluation");
            if (saluationCatalog != null && saluationCatalog.size() != 0) {
                salutationCatalogEntryCacheses.addAll(saluationCatalog.get(0).getCatalogEntryCaches());
            }
            salutationCatalogEntryCacheses = com.selvimex.androidutils.catalogs.CatalogUtils.getInstance().addEmptyValues(salutationCatalogEntryCacheses);
            CatalogAdapter departAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), salutationCatalogEntryCacheses);
            salutationSpinner.setAdapter(departAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(salutationCatalogEntryCacheses);
             salutationSpinner.setSelection(defaultPos);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads "BusinessEntityDepartmentType"; this runs first in onCreateView but does not depend on
     * the other spinners.
     */
    private void setDepartmentSpinnerValues(){
        try{
            deptTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> deptCatalog = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "BusinessEntityDepartmentType");
            if (deptCatalog != null && deptCatalog.size() != 0) {
                deptTypeCatalogEntryCacheses.addAll(deptCatalog.get(0).getCatalogEntryCaches());
            }
            deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
            CatalogAdapter departAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), deptTypeCatalogEntryCacheses);
            departmentSpinner.setAdapter(departAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses);
            departmentSpinner.setSelection(defaultPos);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fills the phone type spinner from "PhoneType"; its codes are stored in contact attribute 1.
     */
    private void setPhoneTypeSpinnerValue(){
        try{
            phonetypcatlogeEntrycacheses = new ArrayList<>();
            List<CatalogItem> phonetypeCatalog = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "PhoneType");
            if (phonetypeCatalog != null && phonetypeCatalog.size() != 0) {
                phonetypcatlogeEntrycacheses.addAll(phonetypeCatalog.get(0).getCatalogEntryCaches());
            }
            phonetypcatlogeEntrycacheses = CatalogUtils.getInstance().addEmptyValues(phonetypcatlogeEntrycacheses);
            CatalogAdapter phoneTypeAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), phonetypcatlogeEntrycacheses);
            phoneTypeSpinner.setAdapter(phoneTypeAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(phonetypcatlogeEntrycacheses);
            phoneTypeSpinner.setSelection(defaultPos);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
