/*
 * Provides the contact step of the customer-creation flow: it edits the first contact of the
 * business entity held by CustomerNewActivity. onCreateView binds the views and seeds a working
 * BusinessEntityContact from the activity's entity. It then fills four catalog spinners from the
 * local catalog database and copies the contact's values into the form. assignValueToObj rebuilds
 * the contact from the form; onPause and saveData call it and store the result as the entity's
 * only contact, and saveData then asks the activity to save. Validation errors from the activity's
 * localErrorMap are shown under the fields, and for most clients a typed e-mail triggers a lookup
 * that fills the user-exists row.
 */
package com.selvimex.components.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * A form fragment with no state of its own beyond the working contact and the four catalog lists.
 * It relies on CustomerNewActivity.getInstance() returning the live activity throughout its life,
 * because that activity holds the business entity, the typeface, the pager and the error map.
 */
public class CustomerContactFragment extends Fragment {

    Spinner contactTypeSpinner;
    EditText firstNameEditTxt;
    /**
     * Entity type code copied from the activity's entity in onCreateView. It is null if that
     * entity was absent and "" if the entity had no type code; assignValueToObj writes it onto the
     * contact's business entity, using "" when it is null.
     */
    String typeCode = null;
    /**
     * Entity code, handled exactly like typeCode: copied in onCreateView (null if there was no
     * entity, "" for a missing code) and written by assignValueToObj onto the contact's business
     * entity, with "" when null.
     */
    String code = null;
    EditText lastNameEditTxt, phoneEditTxt, phoneExtEditText, emailEditTxt, altemail1EditTxt, altemail2EditTxt;
    EditText et_certificate_info_value, mobileEditTxt, mobileExtEditText, faxEditTxt, faxExtEditText;
    EditText contactRefEditTxt;
    Spinner departmentSpinner, cntct_att1_spinner;
    Button btnSave;
    TextView contactTypeTxt, firstNameTxt, lastNameTxt, contactRefTxt, departmentTxt, cntct_att1_txt, phoneTxt;
    TextView emailTxt, altemail1Txt, altemail2Txt, txt_certificate_info_field, txt_user_exist_field, txt_user_exist_value;
    TextView mobileTxt, faxTxt;
    TextView contactTypeValidation, firstNameValidation, lastNameValidation, emailValidation, contactPh1Validation, contactAttribute1Validation;
    TextView contactRefValidation;
    TextView email_et_close_btn, altemail1_et_close_btn, altemail2_et_close_btn, phone_et_close_btn, mobile_et_close_btn, fax_et_close_btn, phone_ext_et_close_btn;
    TextView firstName_et_close_btn, lastName_et_close_btn, contactRef_et_close_btn;
    Spinner prefContactMethodSpinner;
    TextView prefContactMethodSpinnerIcon, emailSearchIcon;
    TextView rqrd_fname_txt, rqrd_lname_txt, rqrd_email_txt, rqrd_cnt_type_txt, rqrd_cnt_att1_txt, rqrd_phone_txt;
    /**
     * This initializer runs when the fragment object is constructed, before onCreateView, so
     * CustomerNewActivity.getInstance() must already return the running activity at that point.
     * verifyEnteredEmailId uses it to hide the soft keyboard before a lookup starts.
     */
    InputMethodManager imm = (InputMethodManager) CustomerNewActivity.getInstance().getSystemService(CustomerNewActivity.getInstance().INPUT_METHOD_SERVICE);
    /**
     * When true, and the loaded contact already has an e-mail, checkForEditMode makes the e-mail
     * field unfocusable and disabled so the stored address cannot be changed.
     */
    boolean isEmailNonEditable = false;
    /**
     * Working copy of the contact being edited. It is seeded from the activity's first contact in
     * onCreateView and refreshed after a save. The spinner setters and setData read from it. A
     * non-null id makes assignValueToObj reuse and update this object instead of building a new
     * contact.
     */
    BusinessEntityContact businessEntityContact;
    private BusinessEntity businessEntity;
    TextView prefContactMethodTxt;
    /**
     * When true, displayFieldsBasedOnFeaturesandConditions hides the certification-info block. It
     * is read only once, during onCreateView.
     */
    boolean isRemoveCertificateInfo = false;
    private TextView leftArrowIcon;

    /**
     * Each catalog list is index-aligned with its spinner's adapter. Index 0 is the empty entry
     * added by CatalogUtils.addEmptyValues, so a selected position above 0 means a real choice,
     * and matching loops start at 1.
     */
    private ArrayList<CatalogEntryCaches> cntct_att1_CatalogEntryCacheses;

    /**
     * Department and preferred-contact-method entries feed optional fields. Contact type is the
     * only spinner whose empty selection makes assignValueToObj show an error.
     */
    private ArrayList<CatalogEntryCaches> deptTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> contactTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> prefContMethodCatalogEntryCacheses;

    TextView departmentSpinnerIcon;
    TextView cntct_att1_spinner_icon;
    TextView contactTypeSpinnerIcon;

    LinearLayout ll_contactType, ll_department, ll_cntct_att1, ll_prefContactMethod, ll_mobile, ll_fax, ll_certificationInfo, ll_user_exist;
    LinearLayout phoneLayout;
    private UserSessionInfo userSessionInfo;
    String serviceUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_contact_fragment, container, false);
        initializeView(view);
        // Registers for menu callbacks so that the customer_save item reaches
        // onOptionsItemSelected and triggers saveData.
        setHasOptionsMenu(true);
        contactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the empty placeholder, so choosing any real contact type hides an
                // error shown earlier by assignValueToObj or showValidationMsgs. Going back to
                // position 0 does not show the error again here; that happens on the next
                // assignValueToObj.
                if (position > 0) {
                    if (contactTypeValidation.getVisibility() == View.VISIBLE)
                        contactTypeValidation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(CustomerNewActivity.getInstance());
        // Fresh empty objects ensure the later getters never see null. This matters when the
        // activity has no entity or the entity has no contacts: the spinners then just use their
        // catalog defaults.
        businessEntityContact = new BusinessEntityContact();
        businessEntity = new BusinessEntity();
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pager mode the back arrow moves one page back. For example, from page 2 it
                // calls setCurrentItem(1). Outside pager mode it replaces the customer_result
                // container with an address screen instead.
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
                } else {
                    // Utils.isAClient selects which address screen the back arrow returns to: the
                    // single-address fragment for that client, the address-list fragment for all
                    // others.
                    if (Utils.getInstance().isAClient("bluestar")) {
                        NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerAddressFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerAddressListFragment());
                    }
                }
            }
        });
        serviceUrl = "/beContact/save";
        if (CustomerNewActivity.getInstance().businessEntity != null) {
            // Only the first element of the activity's contact list is ever edited. This guard
            // covers a null or empty list, a null first entry and a first entry without an entity
            // contact; in each of those cases the empty contact from above is kept.
            if (CustomerNewActivity.getInstance().businessEntity.getBeContact() != null && CustomerNewActivity.getInstance().businessEntity.getBeContact().size() > 0
                    && CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0) != null && CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getEntityContact() != null) {
                // The entity contact, id and certification info are taken from the activity's
                // first contact. A non-null id later makes assignValueToObj update this contact
                // rather than create one.
                businessEntityContact.setEntityContact(CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getEntityContact());
                businessEntityContact.setId(CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getId());
                businessEntityContact.setCertificationInfo(CustomerNewActivity.getInstance().businessEntity.getBeContact().get(0).getCertificationInfo());
            }
            // Null codes become "", so after this block typeCode and code are null only when the
            // activity had no entity at all.
            if (CustomerNewActivity.getInstance().businessEntity.getTypeCode() != null)
                typeCode = CustomerNewActivity.getInstance().businessEntity.getTypeCode();
            else
                typeCode = "";
            if (CustomerNewActivity.getInstance().businessEntity.getCode() != null)
                code = CustomerNewActivity.getInstance().businessEntity.getCode();
            else
                code = "";
        }

        // Must follow the seeding above, because each spinner setter selects the entry whose code
        // matches the seeded contact's value.
        processSpinnerCatalogCacheValues();

        // The icon next to each spinner calls performClick on its spinner, which opens the
        // spinner's dropdown just as tapping the spinner itself would.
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
        cntct_att1_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cntct_att1_spinner.performClick();
            }
        });
        prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefContactMethodSpinner.performClick();
            }
        });
        if (!Utils.getInstance().isAClient("bluestar")) {
            // Checks whether a user exists for the typed e-mail once typing pauses
            new EditTextWatcher(CustomerNewActivity.getInstance(), emailEditTxt, new EditTextChangeListener() {
                // Holds the last text handled, so an unchanged value does not start a second
                // lookup. It starts as "", so an initial empty callback is skipped as well.
                String dummyEmail = "";

                @Override
                public void OnEditTextChanged(String s) {
                    if (!dummyEmail.equals(s)) {
                        verifyEnteredEmailId(s);
                    }
                    dummyEmail = s;
                    // The user-exists row is visible only while the field holds non-blank text, so
                    // typing just spaces hides it even though a lookup may still run.
                    if (s != null && s.trim().length() > 0) {
                        ll_user_exist.setVisibility(View.VISIBLE);
                    } else {
                        ll_user_exist.setVisibility(View.GONE);
                    }
                }
            }, 5500, false);
        } else
            ll_user_exist.setVisibility(View.GONE);

        // The mobile and fax rows are made visible only when their access-control features are
        // included. This method never hides them, and the certification block is hidden only when
        // isRemoveCertificateInfo is set.
        displayFieldsBasedOnFeaturesandConditions();

        // Runs after the spinners are filled. setData writes only the text fields; the spinner
        // selections were already set from the same contact.
        setData();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        CXBranding.getInstance().setButtonColor(getActivity(), btnSave);

        // Pager mode restyles each title and value pair with the activity typeface and its
        // required-field marker. A null marker means that field has no required indicator. The
        // 5-pixel left padding is applied after styling so that it takes effect last.
        if (CustomerNewActivity.getInstance().isViewPagerRequied) {
            MZStyleUtils.loadCatalogStyle(rqrd_cnt_type_txt, contactTypeTxt, contactTypeSpinnerIcon, CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadTitleValueStyle(firstNameEditTxt, firstNameTxt, CustomerNewActivity.getInstance().typeFace, rqrd_fname_txt);
            firstNameEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(lastNameEditTxt, lastNameTxt, CustomerNewActivity.getInstance().typeFace, rqrd_lname_txt);
            lastNameEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(contactRefEditTxt, contactRefTxt, CustomerNewActivity.getInstance().typeFace, null);
            contactRefEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadCatalogStyle(null, departmentTxt, departmentSpinnerIcon, CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadCatalogStyle(rqrd_cnt_att1_txt, cntct_att1_txt, cntct_att1_spinner_icon, CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadCatalogStyle(null, prefContactMethodTxt, prefContactMethodSpinnerIcon, CustomerNewActivity.getInstance().typeFace);
            MZStyleUtils.loadTitleValueStyle(phoneEditTxt, phoneTxt, CustomerNewActivity.getInstance().typeFace, rqrd_phone_txt);
            phoneEditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(phoneExtEditText, null, CustomerNewActivity.getInstance().typeFace, null);
            phoneExtEditText.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(mobileEditTxt, mobileTxt, CustomerNewActivity.getInstance().typeFace, null);
            mobileEditTxt.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(mobileExtEditText, null, CustomerNewActivity.getInstance().typeFace, null);
            mobileExtEditText.setPadding(5, 0, 0, 0);


            MZStyleUtils.loadTitleValueStyle(emailEditTxt, emailTxt, CustomerNewActivity.getInstance().typeFace, rqrd_email_txt);
            emailEditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(altemail1EditTxt, altemail1Txt, CustomerNewActivity.getInstance().typeFace, null);
            altemail1EditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(altemail2EditTxt, altemail2Txt, CustomerNewActivity.getInstance().typeFace, null);
            altemail2EditTxt.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(txt_user_exist_value, txt_user_exist_field, CustomerNewActivity.getInstance().typeFace, null);
            txt_user_exist_value.setPadding(5, 0, 0, 0);

        }
        // Runs after setData so that the lock applies to the e-mail field after it has been filled
        // from the contact.
        checkForEditMode();
        // Localized labels are set last and replace the layout's default text. Each
        // getLocaleString call passes a locale key plus a fallback string resource.
        displayLocaleLabel(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The return value of super is ignored. Only customer_save is consumed here; returning
        // false for other items lets other handlers process them.
        super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() == R.id.customer_save) {
            saveData();
            return true;
        }
        return false;
    }

    public void saveData() {
        // Re-reads the activity's entity because other steps of the flow may have replaced it
        // since this fragment was created.
        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        // Builds the contact from the current form values. The entity's contact list is then
        // replaced by a one-element list, so any other contacts the entity held are dropped from
        // the save. The entity is stored back only if it is non-null, though the activity setter
        // is called either way.
        BusinessEntityContact bEContact = assignValueToObj();
        if (bEContact != null) {
            List<BusinessEntityContact> beContactList = new LinkedList<BusinessEntityContact>();
            beContactList.add(bEContact);
            if (businessEntity != null)
                businessEntity.setBeContact(beContactList);
            CustomerNewActivity.getInstance().setBusinessEntity(businessEntity);
        }

        // In this mode the entity is validated locally before saving. If validation fails, nothing
        // is sent and the field errors from localErrorMap are shown instead.
        if(CustomerNewActivity.getInstance().isBlueStar) {
            // The activity checks the whole entity locally. If the check fails, showValidationMsgs
            // reads the activity's localErrorMap, and nothing is sent.
            boolean isResult = CustomerNewActivity.getInstance().isDataValid();
            if (isResult) {
                CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                    @Override
                    public void onBusinessEntityTaskCompleted() {
                        // After the save, this branch reads the entity fetched at the start of
                        // saveData and copies back only the entity contact. The contact's id and
                        // certification info keep their earlier values. setData then repaints the
                        // text fields.
                        if (businessEntity != null && businessEntity.getBeContact() != null && businessEntity.getBeContact().size() > 0
                                && businessEntity.getBeContact().get(0) != null && businessEntity.getBeContact().get(0).getEntityContact() != null) {
                            businessEntityContact.setEntityContact(businessEntity.getBeContact().get(0).getEntityContact());
                            setData();
                        }

                    }
                };
                CustomerNewActivity.getInstance().saveCustomerDetails(CustomerNewActivity.getInstance().businessEntity, customerChangeListener);
            } else {
                showValidationMsgs();
            }
        } else {
            CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                @Override
                public void onBusinessEntityTaskCompleted() {
                    // This branch re-reads the activity's entity after the save and copies the
                    // entity contact, id and certification info back. An id assigned by the save
                    // therefore makes later calls to assignValueToObj update this contact instead
                    // of creating a new one.
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    if (businessEntity != null && businessEntity.getBeContact() != null && businessEntity.getBeContact().size() > 0
                            && businessEntity.getBeContact().get(0) != null && businessEntity.getBeContact().get(0).getEntityContact() != null) {
                        businessEntityContact.setEntityContact(businessEntity.getBeContact().get(0).getEntityContact());
                        businessEntityContact.setId(businessEntity.getBeContact().get(0).getId());
                        businessEntityContact.setCertificationInfo(businessEntity.getBeContact().get(0).getCertificationInfo());
                        setData();
                    }
                }
            };
            CustomerNewActivity.getInstance().saveCustomerDetails(CustomerNewActivity.getInstance().businessEntity, customerChangeListener);
        }
    }


    private void showValidationMsgs() {
        // Error keys follow a path-like naming. Contact type is looked up under its full
        // beContact_0 path, and the other five fields under entityContact_ keys. If the map is
        // null, every validation label keeps its current state.
        HashMap<String, AppMessage> hashMap = CustomerNewActivity.getInstance().localErrorMap;
        if (hashMap != null) {
            // Each block shows its label when the key is present and hides it otherwise, so a
            // field fixed since the last validation loses its error. If the message or its short
            // description is null, the label is shown with whatever text it already had.
            if (hashMap.containsKey("beContact_0_entityContact_contactType")) {
                AppMessage appMessage = hashMap.get("beContact_0_entityContact_contactType");
                contactTypeValidation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    // The text color is looked up by the message severity as a string; severity 2,
                    // for example, uses the entry for "2". The style map must hold a color string
                    // that Color.parseColor accepts for every severity that occurs.
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    contactTypeValidation.setText(appMessage.getShortDesc());
                    contactTypeValidation.setTextColor(Color.parseColor(color));
                }
            } else {
                contactTypeValidation.setVisibility(View.GONE);
            }
            if (hashMap.containsKey("entityContact_firstName")) {
                AppMessage appMessage = hashMap.get("entityContact_firstName");
                firstNameValidation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    firstNameValidation.setText(appMessage.getShortDesc());
                    firstNameValidation.setTextColor(Color.parseColor(color));
                }
            } else {
                firstNameValidation.setVisibility(View.GONE);
            }
            if (hashMap.containsKey("entityContact_lastName")) {
                AppMessage appMessage = hashMap.get("entityContact_lastName");
                lastNameValidation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    lastNameValidation.setText(appMessage.getShortDesc());
                    lastNameValidation.setTextColor(Color.parseColor(color));
                }
            } else {
                lastNameValidation.setVisibility(View.GONE);
            }
            if (hashMap.containsKey("entityContact_phone")) {
                AppMessage appMessage = hashMap.get("entityContact_phone");
                contactPh1Validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    contactPh1Validation.setText(appMessage.getShortDesc());
                    contactPh1Validation.setTextColor(Color.parseColor(color));
                }
            } else {
                contactPh1Validation.setVisibility(View.GONE);
            }
            if (hashMap.containsKey("entityContact_contactAttribute1")) {
                AppMessage appMessage = hashMap.get("entityContact_contactAttribute1");
                contactAttribute1Validation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    contactAttribute1Validation.setText(appMessage.getShortDesc());
                    contactAttribute1Validation.setTextColor(Color.parseColor(color));
                }
            } else {
                contactAttribute1Validation.setVisibility(View.GONE);
            }

            if (hashMap.containsKey("entityContact_email")) {
                AppMessage appMessage = hashMap.get("entityContact_email");
                emailValidation.setVisibility(View.VISIBLE);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    String color = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    emailValidation.setText(appMessage.getShortDesc());
                    emailValidation.setTextColor(Color.parseColor(color));
                }
            } else {
                emailValidation.setVisibility(View.GONE);
            }
        }
    }

    private void processSpinnerCatalogCacheValues() {
        // The four setters are independent of each other. Each one rebuilds its catalog list and
        // adapter from scratch, so calling this method again resets every spinner to its default
        // or to the contact's stored code.
        setDepartmentSpinnerValues();
        setContactAttr2SpinnerValues();
        setPrefContactMethodSpinnerValues();
        setContactTypeSpinnerValues();
    }

    private void displayFieldsBasedOnFeaturesandConditions() {
        if (isRemoveCertificateInfo)
            ll_certificationInfo.setVisibility(View.GONE);
        // Feature checks go through AccessControlManager with the activity as context; each
        // included feature reveals one optional row.
        if (AccessControlManager.getInstance().isFeatureIncluded(CustomerNewActivity.getInstance(), "BE_CONTACT_ENABLE_MOBILE_FIELD")) {
            ll_mobile.setVisibility(View.VISIBLE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(CustomerNewActivity.getInstance(), "BE_CONTACT_ENABLE_FAX_FIELD")) {
            ll_fax.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // Saves the form into the activity's entity on every pause, for example when the pager
        // moves to another page, so edits survive the page change. Unlike saveData, this expects
        // the activity's businessEntity to be non-null.
        super.onPause();
        BusinessEntityContact beContact = assignValueToObj();
        if (beContact != null) {
            List<BusinessEntityContact> beContactList = new LinkedList<BusinessEntityContact>();
            beContactList.add(beContact);
            CustomerNewActivity.getInstance().businessEntity.setBeContact(beContactList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the errors from the activity's last validation every time the fragment returns to
        // the foreground, and hides labels whose keys are no longer in the map.
        showValidationMsgs();
    }


    private void setDepartmentSpinnerValues() {
        // Any failure while loading or matching is printed and swallowed, leaving the spinner in
        // whatever state it had reached, possibly without an adapter.
        try {
            deptTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItem = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityDepartmentType", CustomerNewActivity.getInstance());
            // Only the first CatalogItem returned for the catalog name is used. With no items, the
            // list holds only the empty entry added next, so the spinner offers the placeholder
            // alone.
            if (catalogItem != null && catalogItem.size() != 0) {
                deptTypeCatalogEntryCacheses.addAll(catalogItem.get(0).getCatalogEntryCaches());
            }
            deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), deptTypeCatalogEntryCacheses);
            departmentSpinner.setAdapter(catalogAdapter);
            // The catalog default is selected first; a stored department code, if present,
            // overrides it below.
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses);
            departmentSpinner.setSelection(defaultPos);
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getDepartment() != null
                    && deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
                // Matching starts at 1 to skip the placeholder and ignores case. Example: stored
                // "sales" with entries [empty, "HR", "SALES"] selects position 2. If no entry
                // matches, the default selection stays.
                for (int j = 1; j < deptTypeCatalogEntryCacheses.size(); j++) {
                    if (deptTypeCatalogEntryCacheses.get(j) != null && deptTypeCatalogEntryCacheses.get(j).getEntryCode() != null) {
                        if (businessEntityContact.getEntityContact().getDepartment().equalsIgnoreCase(deptTypeCatalogEntryCacheses.get(j).getEntryCode())) {
                            departmentSpinner.setSelection(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContactAttr2SpinnerValues() {
        try {
            cntct_att1_CatalogEntryCacheses = new ArrayList<>();
            // Same flow as the department spinner, using the contact-attribute catalog; the match
            // compares the stored contactAttribute1 code.
            List<CatalogItem> catalogItem = CatalogUtils.getInstance().getCatalogsFromDB("BSContactDesignation", CustomerNewActivity.getInstance());
            if (catalogItem != null && catalogItem.size() != 0) {
                cntct_att1_CatalogEntryCacheses.addAll(catalogItem.get(0).getCatalogEntryCaches());
            }
            cntct_att1_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cntct_att1_CatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), cntct_att1_CatalogEntryCacheses);
            cntct_att1_spinner.setAdapter(catalogAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(cntct_att1_CatalogEntryCacheses);
            cntct_att1_spinner.setSelection(defaultPos);
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactAttribute1() != null
                    && cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size() > 0) {
                // Case-insensitive match of contactAttribute1 from index 1. The first matching
                // entry wins, so a duplicate code lower in the list is never selected.
                for (int j = 1; j < cntct_att1_CatalogEntryCacheses.size(); j++) {
                    if (cntct_att1_CatalogEntryCacheses.get(j) != null && cntct_att1_CatalogEntryCacheses.get(j).getEntryCode() != null) {
                        if (businessEntityContact.getEntityContact().getContactAttribute1().equalsIgnoreCase(cntct_att1_CatalogEntryCacheses.get(j).getEntryCode())) {
                            cntct_att1_spinner.setSelection(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setPrefContactMethodSpinnerValues() {
        try {
            prefContMethodCatalogEntryCacheses = new ArrayList<>();
            // Same flow for the preferred-contact-method catalog. A missing stored value leaves
            // the catalog default selected.
            List<CatalogItem> catalogItem = CatalogUtils.getInstance().getCatalogsFromDB("PreferredContactMethod", CustomerNewActivity.getInstance());
            if (catalogItem != null && catalogItem.size() != 0) {
                prefContMethodCatalogEntryCacheses.addAll(catalogItem.get(0).getCatalogEntryCaches());
            }
            prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setAdapter(catalogAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setSelection(defaultPos);
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getPreferredContactMethod() != null
                    && prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
                // Case-insensitive match of the stored preferredContactMethod from index 1,
                // stopping at the first hit.
                for (int j = 1; j < prefContMethodCatalogEntryCacheses.size(); j++) {
                    if (prefContMethodCatalogEntryCacheses.get(j) != null && prefContMethodCatalogEntryCacheses.get(j).getEntryCode() != null) {
                        if (businessEntityContact.getEntityContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(j).getEntryCode())) {
                            prefContactMethodSpinner.setSelection(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContactTypeSpinnerValues() {
        try {
            contactTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItem = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityContactType", CustomerNewActivity.getInstance());
            // Unlike the other three spinners, contact type passes the catalog's own default item
            // code into getDefaultCatalogPosition. It stays "" when there are no catalog items or
            // the item has no default code.
            String defaultItemCode = "";
            if (catalogItem != null && catalogItem.size() != 0) {
                contactTypeCatalogEntryCacheses.addAll(catalogItem.get(0).getCatalogEntryCaches());
                if (catalogItem.get(0) != null && catalogItem.get(0).getDefaultItemCode() != null) {
                    defaultItemCode = catalogItem.get(0).getDefaultItemCode();
                }
            }
            contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(CustomerNewActivity.getInstance(), contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setAdapter(catalogAdapter);
            int defaultPos = CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses, defaultItemCode);
            contactTypeSpinner.setSelection(defaultPos);

            // A stored contact type overrides the catalog default. Since assignValueToObj reports
            // position 0 as an error, a contact whose code matches no entry is left on the
            // default, which may be position 0.
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getContactType() != null
                    && contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
                for (int j = 1; j < contactTypeCatalogEntryCacheses.size(); j++) {
                    if (contactTypeCatalogEntryCacheses.get(j) != null && contactTypeCatalogEntryCacheses.get(j).getEntryCode() != null) {
                        if (businessEntityContact.getEntityContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(j).getEntryCode())) {
                            contactTypeSpinner.setSelection(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeView(View view) {
        // Binds every view from the inflated layout and sets the activity typeface on the icon and
        // close-button views. All other methods use these fields, so this must run before any of
        // them.
        leftArrowIcon = (TextView) view.findViewById(R.id.cntctLeftArrowIcon);
        leftArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);

        ll_contactType = (LinearLayout) view.findViewById(R.id.ll_contactType);
        contactTypeTxt = (TextView) view.findViewById(R.id.contactTypeTxt);
        contactTypeSpinner = (Spinner) view.findViewById(R.id.contactTypeSpinner);
        contactTypeSpinnerIcon = (TextView) view.findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        contactTypeValidation = (TextView) view.findViewById(R.id.contactTypeValidation);


        firstNameTxt = (TextView) view.findViewById(R.id.firstNameTxt);
        firstNameEditTxt = (EditText) view.findViewById(R.id.firstNameEditTxt);
        firstName_et_close_btn = (TextView) view.findViewById(R.id.firstName_et_close_btn);
        firstName_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);

        lastNameTxt = (TextView) view.findViewById(R.id.lastNameTxt);
        contactRefTxt = (TextView) view.findViewById(R.id.contactRefTxt);
        lastNameEditTxt = (EditText) view.findViewById(R.id.lastNameEditTxt);
        contactRefEditTxt = (EditText) view.findViewById(R.id.contactRefEditTxt);
        lastName_et_close_btn = (TextView) view.findViewById(R.id.lastName_et_close_btn);
        lastName_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        contactRef_et_close_btn = (TextView) view.findViewById(R.id.contactRef_et_close_btn);
        contactRef_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        lastNameValidation = (TextView) view.findViewById(R.id.lastNameValidation);
        contactRefValidation = (TextView) view.findViewById(R.id.contactRefValidation);

        ll_department = (LinearLayout) view.findViewById(R.id.ll_department);
        ll_cntct_att1 = (LinearLayout) view.findViewById(R.id.ll_cntct_att1);
        departmentTxt = (TextView) view.findViewById(R.id.departmentTxt);
        cntct_att1_txt = (TextView) view.findViewById(R.id.cntct_att1_txt);
        departmentSpinner = (Spinner) view.findViewById(R.id.departmentSpinner);
        cntct_att1_spinner = (Spinner) view.findViewById(R.id.cntct_att1_spinner);
        departmentSpinnerIcon = (TextView) view.findViewById(R.id.departmentSpinnerIcon);
        departmentSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        cntct_att1_spinner_icon = (TextView) view.findViewById(R.id.cntct_att1_spinner_icon);
        cntct_att1_spinner_icon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
        phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
        phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
        phoneEditTxt = (EditText) view.findViewById(R.id.phoneEditTxt);
        phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);
        phone_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        phone_ext_et_close_btn = (TextView) view.findViewById(R.id.phone_ext_et_close_btn);
        phone_ext_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        emailTxt = (TextView) view.findViewById(R.id.emailTxt);
        altemail1Txt = (TextView) view.findViewById(R.id.altemail1Txt);
        altemail2Txt = (TextView) view.findViewById(R.id.altemail2Txt);
        emailEditTxt = (EditText) view.findViewById(R.id.emailEditTxt);
        altemail1EditTxt = (EditText) view.findViewById(R.id.altemail1EditTxt);
        altemail2EditTxt = (EditText) view.findViewById(R.id.altemail2EditTxt);
        email_et_close_btn = (TextView) view.findViewById(R.id.email_et_close_btn);
        altemail1_et_close_btn = (TextView) view.findViewById(R.id.altemail1_et_close_btn);
        altemail2_et_close_btn = (TextView) view.findViewById(R.id.altemail2_et_close_btn);
        mobile_et_close_btn = (TextView) view.findViewById(R.id.mobile_et_close_btn);
        fax_et_close_btn = (TextView) view.findViewById(R.id.fax_et_close_btn);
        email_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        altemail1_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        altemail2_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        mobile_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        fax_et_close_btn.setTypeface(CustomerNewActivity.getInstance().typeFace);
        emailSearchIcon = (TextView) view.findViewById(R.id.emailSearchIcon);
        emailSearchIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        emailValidation = (TextView) view.findViewById(R.id.emailValidation);
        ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
        prefContactMethodTxt = (TextView) view.findViewById(R.id.prefContactMethodTxt);
        prefContactMethodSpinner = (Spinner) view.findViewById(R.id.prefContactMethodSpinner);
        prefContactMethodSpinnerIcon = (TextView) view.findViewById(R.id.prefContactMethodSpinnerIcon);
        prefContactMethodSpinnerIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
        ll_certificationInfo = (LinearLayout) view.findViewById(R.id.ll_certificationInfo);
        txt_certificate_info_field = (TextView) view.findViewById(R.id.txt_certificate_info_field);
        et_certificate_info_value = (EditText) view.findViewById(R.id.et_certificate_info_value);
        mobileExtEditText = (EditText) view.findViewById(R.id.mobileExtEditText);
        mobileEditTxt = (EditText) view.findViewById(R.id.mobileEditTxt);
        faxExtEditText = (EditText) view.findViewById(R.id.faxExtEditText);
        faxEditTxt = (EditText) view.findViewById(R.id.faxEditTxt);
        ll_user_exist = (LinearLayout) view.findViewById(R.id.ll_user_exist);
        ll_mobile = (LinearLayout) view.findViewById(R.id.ll_mobile);
        ll_fax = (LinearLayout) view.findViewById(R.id.ll_fax);
        txt_user_exist_field = (TextView) view.findViewById(R.id.txt_user_exist_field);
        mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);
        faxTxt = (TextView) view.findViewById(R.id.faxTxt);
        txt_user_exist_value = (TextView) view.findViewById(R.id.txt_user_exist_value);
        rqrd_fname_txt = (TextView) view.findViewById(R.id.rqrd_fname_txt);
        rqrd_cnt_type_txt = (TextView) view.findViewById(R.id.rqrd_cnt_type_txt);
        rqrd_lname_txt = (TextView) view.findViewById(R.id.rqrd_lname_txt);
        rqrd_cnt_att1_txt = (TextView) view.findViewById(R.id.rqrd_cnt_att1_txt);
        rqrd_phone_txt = (TextView) view.findViewById(R.id.rqrd_phone_txt);
        emailValidation = (TextView) view.findViewById(R.id.emailValidation);
        contactPh1Validation = (TextView) view.findViewById(R.id.contactPh1Validation);
        contactAttribute1Validation = (TextView) view.findViewById(R.id.contactAttribute1Validation);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // Pairs eight edit fields with their close buttons through EditTextClearWatcher, each
        // styled with the same typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt, firstName_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt, lastName_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt, phone_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt, email_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail1EditTxt, altemail1_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(altemail2EditTxt, altemail2_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneExtEditText, phone_ext_et_close_btn, CustomerNewActivity.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(mobileEditTxt, mobile_et_close_btn, CustomerNewActivity.getInstance().typeFace);
    }

    public void setData() {
        try {
            // Copies each EntityContact value into its field and writes "" for null values, so
            // text left from an earlier contact is cleared. Nothing changes when there is no
            // contact or entity contact, and any exception is printed and leaves the remaining
            // fields as they were.
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact entityContact = businessEntityContact.getEntityContact();
                if (entityContact.getEmail() != null)
                    emailEditTxt.setText(entityContact.getEmail());
                else
                    emailEditTxt.setText("");
                if (entityContact.getFirstName() != null) {
                    firstNameEditTxt.setText(entityContact.getFirstName());
                } else
                    firstNameEditTxt.setText("");
                if (entityContact.getLastName() != null) {
                    lastNameEditTxt.setText(entityContact.getLastName());
                } else
                    lastNameEditTxt.setText("");
                if (entityContact.getPhone() != null)
                    phoneEditTxt.setText(entityContact.getPhone());
                else
                    phoneEditTxt.setText("");
                if (entityContact.getPhoneExt() != null)
                    phoneExtEditText.setText(entityContact.getPhoneExt());
                else
                    phoneExtEditText.setText("");
                // The user-exists row shows Yes when the entity contact carries an id and No
                // otherwise. A later e-mail lookup overwrites this value.
                if (entityContact.getId() != null) {
                    txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.PF_LABEL_YES, R.string.PF_YES));
                } else {
                    txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_No, R.string.No));
                }
                if (businessEntityContact.getCertificationInfo() != null)
                    et_certificate_info_value.setText(businessEntityContact.getCertificationInfo());
                else
                    et_certificate_info_value.setText("");
                // The alternate phone and its extension are shown in the mobile fields, and the
                // fax values in the fax fields, so these pairs must stay in step with
                // assignValueToObj.
                if (entityContact.getAlternatePhone() != null)
                    mobileEditTxt.setText(entityContact.getAlternatePhone());
                else
                    mobileEditTxt.setText("");
                if (entityContact.getAlternatePhoneExt() != null)
                    mobileExtEditText.setText(entityContact.getAlternatePhoneExt());
                else
                    mobileExtEditText.setText("");
                if (entityContact.getFax() != null)
                    faxEditTxt.setText(entityContact.getFax());
                else
                    faxEditTxt.setText("");
                if (entityContact.getFaxExt() != null)
                    faxExtEditText.setText(entityContact.getFaxExt());
                else
                    faxExtEditText.setText("");
                if (entityContact.getAlternateEmail2() != null)
                    altemail2EditTxt.setText(entityContact.getAlternateEmail2());
                else
                    altemail2EditTxt.setText("");
                if (entityContact.getAlternateEmail1() != null)
                    altemail1EditTxt.setText(entityContact.getAlternateEmail1());
                else
                    altemail1EditTxt.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BusinessEntityContact assignValueToObj() {
        // A fresh business entity and contact are the defaults, so without a saved id every call
        // returns new objects that hold only the current form values.
        BusinessEntity f_businessEntity = null;
        BusinessEntityContact bEContact = null;
        try {
            f_businessEntity = new BusinessEntity();
            bEContact = new BusinessEntityContact();
            EntityContact entityContact = new EntityContact();
            // When the working contact has an id, that same object is reused and its entity
            // contact is updated in place. This keeps the id and any values the form does not
            // show; otherwise an empty entity contact is attached.
            if (businessEntityContact != null && businessEntityContact.getId() != null) {
                bEContact = businessEntityContact;
                if (businessEntityContact.getBusinessEntity() != null)
                    f_businessEntity = businessEntityContact.getBusinessEntity();
                bEContact.setId(businessEntityContact.getId());
                if (bEContact.getEntityContact() != null)
                    entityContact = bEContact.getEntityContact();
                else
                    bEContact.setEntityContact(entityContact);
                if (businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getId() != null) {
                    bEContact.getEntityContact().setId(businessEntityContact.getEntityContact().getId());
                }
            }
            // Example: with the list [empty, "A", "B"] and position 2 selected, the contact type
            // becomes "B". Position 0 sets nothing, so a reused contact keeps its old type, while
            // the error label is shown.
            if (contactTypeSpinner.getSelectedItemPosition() > 0) {
                if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0
                        && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null
                        && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
                    entityContact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
            } else {
                contactTypeValidation.setVisibility(View.VISIBLE);
                contactTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Mesg_Valid_Contact_type_Message, R.string.Valid_Contact_type_Message));
            }
            // Optional spinners left at position 0 write nothing. A reused contact keeps its
            // stored value, and a new contact keeps null.
            if (departmentSpinner.getSelectedItemPosition() > 0) {
                if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0
                        && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null
                        && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null)
                    entityContact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if (cntct_att1_spinner.getSelectedItemPosition() > 0) {
                if (cntct_att1_CatalogEntryCacheses != null && cntct_att1_CatalogEntryCacheses.size() > 0
                        && cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()) != null
                        && cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode() != null)
                    entityContact.setContactAttribute1(cntct_att1_CatalogEntryCacheses.get(cntct_att1_spinner.getSelectedItemPosition()).getEntryCode());
            }
            if (prefContactMethodSpinner.getSelectedItemPosition() > 0) {
                if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0
                        && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null
                        && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null)
                    entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
            }
            // EditText text is never null here in practice, so an empty field stores "" rather
            // than null. Clearing a field therefore sends an empty value instead of leaving the
            // old one.
            if (emailEditTxt.getText() != null)
                entityContact.setEmail(emailEditTxt.getText().toString());

            if (altemail1EditTxt.getText() != null)
                entityContact.setAlternateEmail1(altemail1EditTxt.getText().toString());

            if (altemail2EditTxt.getText() != null)
                entityContact.setAlternateEmail2(altemail2EditTxt.getText().toString());

            if (firstNameEditTxt.getText() != null)
                entityContact.setFirstName(firstNameEditTxt.getText().toString());
            if (lastNameEditTxt.getText() != null)
                entityContact.setLastName(lastNameEditTxt.getText().toString());
            if (phoneEditTxt.getText() != null)
                entityContact.setPhone(phoneEditTxt.getText().toString());
            if (phoneExtEditText.getText() != null)
                entityContact.setPhoneExt(phoneExtEditText.getText().toString());
            // Certification info belongs to the BusinessEntityContact, not to the EntityContact,
            // so it is set on bEContact.
            if (et_certificate_info_value.getText() != null)
                bEContact.setCertificationInfo(et_certificate_info_value.getText().toString());

            // Mobile and fax values are always written; "" is used when the view or its text is
            // missing.
            if (mobileEditTxt != null && mobileEditTxt.getText() != null)
                entityContact.setAlternatePhone(mobileEditTxt.getText().toString());
            else
                entityContact.setAlternatePhone("");
            if (mobileExtEditText != null && mobileExtEditText.getText() != null)
                entityContact.setAlternatePhoneExt(mobileExtEditText.getText().toString());
            else
                entityContact.setAlternatePhoneExt("");
            if (faxEditTxt != null && faxEditTxt.getText() != null)
                entityContact.setFax(faxEditTxt.getText().toString());
            else
                entityContact.setFax("");
            if (faxExtEditText != null && faxExtEditText.getText() != null)
                entityContact.setFaxExt(faxExtEditText.getText().toString());
            else
                entityContact.setFaxExt("");
            // The contact's business entity gets the type code and code captured in onCreateView,
            // with "" when they are null.
            if (typeCode != null)
                f_businessEntity.setTypeCode(typeCode);
            else
                f_businessEntity.setTypeCode("");
            if (code != null)
                f_businessEntity.setCode(code);
            else
                f_businessEntity.setCode("");
            // On an exception, any steps already done are kept and the partly filled contact is
            // still returned to the caller.
            bEContact.setBusinessEntity(f_businessEntity);
            bEContact.setEntityContact(entityContact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bEContact;
    }

    private void checkForEditMode() {
        // Locks the field only when the flag is set and the loaded contact already has an e-mail,
        // so a new contact can still enter one.
        if (isEmailNonEditable && businessEntityContact != null && businessEntityContact.getEntityContact() != null && businessEntityContact.getEntityContact().getEmail() != null) {
            emailEditTxt.setFocusable(false);
            emailEditTxt.setEnabled(false);
        }
    }

    private void displayLocaleLabel(View view) {
        // Each label comes from getLocaleString with a locale key and a fallback string resource.
        contactTypeTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Contact_Type, R.string.Contact_Type));
        firstNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_First_Name, R.string.First_Name));
        lastNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Last_Name, R.string.Last_Name));
        departmentTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Department, R.string.Department));
        phoneTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Mobile1, R.string.mobile1));
        emailTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email1, R.string.Email1));
        altemail1Txt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email2, R.string.Email2));
        altemail2Txt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Email3, R.string.Email3));
        prefContactMethodTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Preferred_Contact_Method, R.string.Preferred_Contact_Method));
        txt_certificate_info_field.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Certification_Info, R.string.Certification_Info));
        txt_user_exist_field.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_User_Exists, R.string.User_Exists));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        mobileTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Mobile2, R.string.mobile2));
        faxTxt.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_Fax, R.string.fax));
    }

    private void handleResponseAppMessage(String responseString) {
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(responseString, Meta.class);
            String msg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                msg = msg + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(CustomerNewActivity.getInstance(), null, CustomerNewActivity.getInstance().getString(R.string.MSG_INFO), msg, CustomerNewActivity.getInstance().getString(R.string.MSG_OK));
            } else {
                if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)) != null) {
                        CommonUtilities.getInstance().showDialog(CustomerNewActivity.getInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)), CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_MSG_SAVED_SUCCESS)), CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK));
                    } else {
                        CommonUtilities.getInstance().showDialog(CustomerNewActivity.getInstance(), CustomerNewActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS), CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_INFO), CustomerNewActivity.getInstance().getResources().getString(R.string.MSG_SAVED_SUCCESS), CustomerNewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_OK));
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public void verifyEnteredEmailId(String emailID) {
        // For the excluded client no lookup runs, and the keyboard is not hidden either.
        if (!Utils.getInstance().isAClient("bluestar")) {
            // Hides the soft keyboard from the e-mail field's window before any request starts.
            imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
            // A null or empty address skips the request and clears the user-exists value text.
            if (emailID != null && !emailID.isEmpty()) {
                try {
                    BEContactTaskListener contactResultTaskListener = new BEContactTaskListener() {
                        @Override
                        public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {


                        }

                        @Override
                        public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse response) {
                            // Only a response whose meta status equals "SUCCESS", ignoring case,
                            // counts as an existing user. A null response, meta or status, or any
                            // other status, shows No.
                            if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.PF_LABEL_YES, R.string.PF_YES));

                            } else {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.Locale_Label_No, R.string.No));
                            }
                        }
                    };
                    // The task reads the address, the service path and the mail-check flag from
                    // these bundle keys, so they must match what BEContactTask expects.
                    Bundle bundle = new Bundle();
                    bundle.putString("email", emailID);
                    bundle.putString("service_url", "/user/byEmail");
                    bundle.putBoolean("is_mail_check", true);
                    BEContactTask task = new BEContactTask(contactResultTaskListener);
                    task.retrieveBEContactDetails(CustomerNewActivity.getInstance(), bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                txt_user_exist_value.setText("");
            }
        }
    }


}
