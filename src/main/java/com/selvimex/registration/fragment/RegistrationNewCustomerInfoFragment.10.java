package com.selvimex.registration.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Fragment that shows the customer section of a product registration form: it prefills fields from
 * the current ProductRegistration and locks or unlocks them according to the registration status
 * and the user's access rights.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private Spinner customerTypeSpinner, customerSubTypeSpinner, localeSpinner, addressTypeSpinner, countrySpinner, stateSpinner;
    private EditText customerNo, customerRef, customerName, customerEmail, customerAddressLine1, customerAddressLine2, customerAddressLine3, customerZipCode, customerCity;
    private TextView customerNoSearch, customerRefSearch, editAddressIcon;
    private TextView customerTypeSinnerIcon, customerSubTypeSinnerIcon, localeSpinnerIcon, addressTypeSpinnerIcon, countrySpinnerIcon, stateSpinnerIcon, customerBETypeCode;
    private Button btnSaveForm;
    private EditText registration_edt_phoneNumer;
    EditText reg_phone_ext_value;
    public MZRegistrationBrandProperties mzRegistrationBrandProps;
    private Locale localeList[];
    protected String[] countryCodes;
    protected String stateCodes[];
    private String[] mAddressTypeEntryCodes, mCustomerSubTypeEntryCodes, mCustomerTypeEntryCodes;
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    Spinner phoneTypeSpinner;
    ProductRegistration productRegistration;

    private void setRegistrationData() {
        try {

            if (productRegistration != null) {

                // Nothing is selected when the code is null, the code array is missing, or there
                // is no match, so the spinner keeps its current row.
                if (productRegistration.getCustomerBETypeCode() != null && mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
                    // The loop starts at 1 because index 0 is skipped as a match target, and the
                    // spinner position equals the code index. So code "X" at
                    // mCustomerTypeEntryCodes[3] selects row 3.
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBETypeCode().equals(mCustomerTypeEntryCodes[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }

                }

                if (productRegistration.getCustomerBESubTypeCode() != null && mCustomerSubTypeEntryCodes != null && mCustomerSubTypeEntryCodes.length > 0) {
                    // This starts at 1 for the same reason as the customer type loop, and the
                    // spinner row is the same as the code index.
                    for (int i = 1; i < mCustomerSubTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBESubTypeCode().equals(mCustomerSubTypeEntryCodes[i])) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }

                }

                // When both the prepopulate privilege and the feature are on, the customer number
                // field shows the dealer customer reference rather than the customer BE code. In
                // that case customerNo and customerRef end up with the same text.
                if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
                        && AccessControlManager.getInstance()
                        .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {

                    if (productRegistration.getDealerCustomerReference() != null) {
                        customerNo.setText(productRegistration.getDealerCustomerReference());
                    }
                } else {
                    if (productRegistration.getCustomerBECode() != null) {
                        customerNo.setText(productRegistration.getCustomerBECode());
                    }
                }

                if (productRegistration.getDealerCustomerReference() != null) {
                    customerRef.setText(productRegistration.getDealerCustomerReference());
                }

                if (productRegistration.getCustomerBEName() != null) {
                    customerName.setText(productRegistration.getCustomerBEName());
                }

                // Locale spinner has an empty first entry, hence the offset
                if (productRegistration.getCustomerBELocale() != null && localeList != null && localeList.length > 0) {
                    // localeList has no empty entry but the spinner does, so the match at
                    // localeList[i] selects row i + 1. For example, a match at index 0 selects row
                    // 1.
                    for (int i = 0; i < localeList.length; i++) {
                        // The country code is compared without regard to case. A locale whose
                        // getCountryCode() returns null throws here, and the outer catch swallows
                        // it, so no further fields are filled.
                        if (productRegistration.getCustomerBELocale().getCountryCode().equalsIgnoreCase(localeList[i].getCountryCode())) {
                            localeSpinner.setSelection(i + 1);
                            break;
                        }
                    }
                }


                if (productRegistration.getCustomerAddress() != null) {
                    if (productRegistration.getCustomerAddress().getEmail() != null) {
                        customerEmail.setText(productRegistration.getCustomerAddress().getEmail());
                    }

                    if (productRegistration.getCustomerAddress().getType() != null && mAddressTypeEntryCodes != null && mAddressTypeEntryCodes.length > 0) {
                        // The address type is matched without regard to case and starts from index
                        // 1, like the other code-backed spinners.
                        for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getType().equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
                                addressTypeSpinner.setSelection(i);
                                break;
                            }
                        }

                    }

                    if (productRegistration.getCustomerAddress().getAddress1() != null) {
                        customerAddressLine1.setText(productRegistration.getCustomerAddress().getAddress1());
                    }

                    if (productRegistration.getCustomerAddress().getAddress2() != null) {
                        customerAddressLine2.setText(productRegistration.getCustomerAddress().getAddress2());
                    }

                    if (productRegistration.getCustomerAddress().getAddress3() != null) {
                        customerAddressLine3.setText(productRegistration.getCustomerAddress().getAddress3());
                    }

                    if (productRegistration.getCustomerAddress().getCity() != null) {
                        customerCity.setText(productRegistration.getCustomerAddress().getCity());
                    }

                    if (productRegistration.getCustomerAddress().getZip() != null) {
                        customerZipCode.setText(productRegistration.getCustomerAddress().getZip());
                    }

                    // The country is matched on its three-letter code with a case-sensitive
                    // equals, and index 0 is never chosen.
                    if (productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getCountry() != null && productRegistration.getCustomerAddress().getCountry().getCode3() != null
                            && countryCodes != null && countryCodes.length > 0) {
                        for (int i = 1; i < countryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getCountry().getCode3().equals(countryCodes[i])) {
                                countrySpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    if (productRegistration.getCustomerAddress().getState() != null && productRegistration.getCustomerAddress().getState().getCode() != null
                            && stateCodes != null && stateCodes.length > 0) {
                        // The state is matched on its code with a case-sensitive equals, and index
                        // 0 is never chosen.
                        for (int i = 1; i < stateCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getState().getCode().equals(stateCodes[i])) {
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    // Only the first phone entry of the address is shown. Any further phones are
                    // ignored by this form.
                    if(productRegistration.getCustomerAddress().getAddressPhones() != null && productRegistration.getCustomerAddress().getAddressPhones().size() >0){
                        if(productRegistration.getCustomerAddress().getAddressPhones().get(0) != null) {
                            if(((EntityAddressPhone)productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneValue() != null) {
                                registration_edt_phoneNumer.setText(((EntityAddressPhone) productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneValue());
                            }
                            if(((EntityAddressPhone)productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneType() != null && phoneTypeCatalogEntryCacheses != null
                                    && phoneTypeCatalogEntryCacheses.size() >0){
                                // Unlike the code arrays, this loop starts at 0, because the
                                // matched position in phoneTypeCatalogEntryCacheses is used
                                // directly as the spinner row. Those rows include whatever
                                // addEmptyValues added.
                                for(int i= 0; i<phoneTypeCatalogEntryCacheses.size(); i++){
                                    // Entries with a null code are skipped. The phone type is
                                    // compared without regard to case.
                                    if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() !=null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(((EntityAddressPhone)productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneType())){
                                        phoneTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            if(((EntityAddressPhone)productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneExt() != null) {
                                reg_phone_ext_value.setText(((EntityAddressPhone) productRegistration.getCustomerAddress().getAddressPhones().get(0)).getPhoneExt());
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
     * Field locking only applies in edit mode or on a new form. It reads the registration from
     * ProductRegistrationDetails, not from the field, and only the statuses "Registered" and
     * "Pending" (in any case) change anything.
     */
    private void checkForEditMode(View view) {

        if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

            if (productRegistration != null && productRegistration.getStatusCode() != null) {

                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {

                    handleFieldsInRegisteredMode(view);
                } else {
                    if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {

                        handleFieldsInPendingMode(view);

                    }
                }

            }
        }

    }


    /**
     * This makes every customer field read-only for a pending registration. The save button is
     * shown again only if the REGISTRATION_SAVE privilege allows the current status.
     */
    private void handleFieldsInPendingMode(View view) {

        // The button is hidden first, so it stays hidden when the status is null.
        btnSaveForm.setVisibility(View.GONE);

        String statusCode = null;
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            statusCode = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (statusCode != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", statusCode)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        // Unlike the registered-status lock, this path leaves the customer sub-type spinner
        // enabled and does not clear the text hints.
        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);
        editAddressIcon.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);


        customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);
        // This also disables the operation icons, which the registered-status path does not do.
        disableAllOpertaionIcons();


    }

    /**
     * This locks all fields for a registered registration. Users with REGISTRATION_EDIT_REGISTERED
     * may get the customer reference field re-enabled.
     */
    private void handleFieldsInRegisteredMode(View view) {
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {
            // A user counts as a dealer if either the session type code or the business entity
            // type code is "dealer", in any case.
            if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) || (userSessionInfo != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
                // For a dealer, fields are locked only when the product serial has a responsible
                // BE code and the session has a business entity code. If either is missing, this
                // branch leaves the fields as they were.
                if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getResponsibleBECode() != null) {
                    if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                        // Only the dealer that is responsible for the product serial gets the
                        // customer reference field back.
                        if (userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {

                            FieldsInRegisteredStatus();
                            // This is re-enabled after FieldsInRegisteredStatus. The text color
                            // stays in the disabled tint, because that call set the color and
                            // nothing resets it.
                            customerRef.setEnabled(true);
                            customerRefSearch.setVisibility(View.VISIBLE);

                        } else {

                            FieldsInRegisteredStatus();
                        }
                    }


                }
            } else if ((userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equalsIgnoreCase("company")) || (userSessionInfo != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {

                FieldsInRegisteredStatus();
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);

            }

        } else {

            // Without the edit-registered privilege, everything stays locked.
            FieldsInRegisteredStatus();

        }
    }

    /**
     * This fills the phone type spinner from the "PhoneType" catalog. Only the entries of the
     * first catalog item are used.
     */
    private void setPhoneTypeSpinnerValues() {
        try{
            // The list is rebuilt on each call, so earlier entries never build up.
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogitem;
            catalogitem = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", RegistrationSpecs.getInstance().getActivityInstance());
            if( catalogitem!=null && catalogitem.size()!=0 ) {
                phoneTypeCatalogEntryCacheses.addAll(catalogitem.get(0).getCatalogEntryCaches());
            }


            // addEmptyValues runs even when the catalog is missing, so the spinner still gets its
            // empty rows. Phone type selection in setRegistrationData depends on this same list
            // instance.
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(RegistrationSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is the shared read-only lock for registered registrations. Callers that want the
     * customer reference editable must re-enable it after this call, not before.
     */
    private void FieldsInRegisteredStatus() {


        customerTypeSpinner.setEnabled(false);
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerSubTypeSpinner.setEnabled(false);
        customerSubTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);


        customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);


        disableEditTextHint();
    }


    /**
     * This only has an effect when both the dealer-disable privilege and its feature are enabled.
     * In every inner branch the customer reference is enabled and its search icon is shown, while
     * the text keeps the disabled color.
     */
    private void enableOnlyCustomerNumforDealer() {

        if (AccessControlManager.getInstance()
                .isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE", null)
                && AccessControlManager.getInstance()
                .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")) {

            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                // productRegistration must be non-null whenever the admin privilege is granted, or
                // this throws.
                if (productRegistration.getInvoiceBETypeCode() != null && !productRegistration.getInvoiceBETypeCode().isEmpty()) {

                    customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                } else {
                    customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                }
            } else {
                customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }


        }

    }



    /**
     * This loads the registration branding by class name. When none is configured it falls back to
     * default properties, so mzRegistrationBrandProps is never null after this call.
     */
    private void initBrandPropertiesObject() {

        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null)
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    }
}
