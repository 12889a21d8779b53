package com.selvimex.registration.fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

/**
 * Edits the customer part of a product registration: it fills the form from productRegistration
 * and writes the widget values back into it. Spinner positions index straight into the parallel
 * code arrays, so each array must stay in the same order as its spinner's entries.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements  RegConstants {

    // Widgets
    private EditText customerNo, customerName, customerRef, customerEmail;
    private EditText customerAddressLine1, customerAddressLine2, customerAddressLine3, customerCity, customerZipCode;
    private EditText registration_edt_phoneNumer;
    EditText reg_phone_ext_value;
    private Spinner customerTypeSpinner, customerSubTypeSpinner, localeSpinner, addressTypeSpinner, countrySpinner, stateSpinner;
    private LinearLayout layoutCustomerName, layoutCustomerAddress;
    private TextView txtCustomerAddress, customerNoErrTxt, customerBETypeCode, customerBECode, customerAddress_type,
            customerAddress_address1, customerAddress_city, customerAddress_zip,txt_customer_info_icon;

    private String[] mCustomerTypeEntryCodes, mCustomerSubTypeEntryCodes;
    private String[] mAddressTypeEntryCodes;
    private Locale[] localeList;
    protected String[] countryNames, countryCodes, stateNames, stateCodes;

    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    Spinner phoneTypeSpinner;
    ProductRegistration productRegistration;

    /**
     * Joins the short description of every app message, one per line, into a single dialog.
     * Nothing is shown when meta is null or has no messages.
     */
    public void handleFailureData(ResponseMeta meta) {
        try {
            if (meta != null && meta.getAppMessages() != null &&
                    meta.getAppMessages().size() > 0) {
                String message = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().
                        showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
                                RegistrationSpecs.getInstance().getActivityInstance()
                                .getString(R.string.REGISTRATION_INFO), message,
                                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Only a message whose code matches "NO_RESULTS_FOUND", ignoring case, reveals the
     * customer-number error text. Other codes are ignored, and the loop stops at the first match.
     */
    public void showErrMsg(ResponseMeta meta){
        try{
            if (meta != null && meta.getAppMessages() != null &&
                    meta.getAppMessages().size() > 0) {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    if(meta.getAppMessages().get(i).getCode().equalsIgnoreCase("NO_RESULTS_FOUND")){
                        customerNoErrTxt.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }catch(JsonSyntaxException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Copies the widget values into productRegistration. Any exception is printed and swallowed,
     * so a failing step leaves the fields before it written and the fields after it unchanged.
     */
    private void saveRegistrationData() {
        try {
            if (productRegistration != null) {
                // Customer Details
                if(productRegistration.getCustomerAddress() == null){
                    EntityAddress customerAdd = new EntityAddress();
                    productRegistration.setCustomerAddress(customerAdd);
                }
                // Spinner position is used directly as the array index, so a spinner longer than
                // its code array throws here. Nothing after this line is then written.
                String customerTypeEntryCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
                String customerSubTypeEntryCode = mCustomerSubTypeEntryCodes[customerSubTypeSpinner.getSelectedItemPosition()];
                if (customerTypeEntryCode != null) {
                    productRegistration.setCustomerBETypeCode(customerTypeEntryCode);
                }

                if (customerSubTypeEntryCode != null){
                    productRegistration.setCustomerBESubTypeCode(customerSubTypeEntryCode);
                }

                if (customerNo.getText() != null){
                    productRegistration.setCustomerBECode(customerNo.getText().toString());
                }
                if (customerRef.getText() != null){
                    productRegistration.setDealerCustomerReference(customerRef.getText().toString());
                }

                // Customer Address Details
                if(customerEmail.getText() != null && productRegistration.getCustomerAddress()!=null){
                    productRegistration.getCustomerAddress().setEmail(customerEmail.getText().toString());
                }
                // This only applies when the selected position is below the last index of
                // localeList. It is overwritten by the later locale assignment whenever a locale
                // is selected.
                if (localeSpinner.getSelectedItem() != null && localeSpinner.getSelectedItemPosition() <
                        localeList.length - 1) {
                    productRegistration.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition()]);
                }
                if(addressTypeSpinner.getSelectedItem()!=null && addressTypeSpinner.getSelectedItem().toString() !=null){
                    String tmpcustomerAddressType = mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()];
                    productRegistration.getCustomerAddress().setType(tmpcustomerAddressType);
                }
                if(customerAddressLine1.getText() != null){
                    productRegistration.getCustomerAddress().setAddress1(customerAddressLine1.getText().toString());
                }
                if(customerAddressLine2.getText() != null){
                    productRegistration.getCustomerAddress().setAddress2(customerAddressLine2.getText().toString());
                }
                if(customerAddressLine3.getText() != null){
                    productRegistration.getCustomerAddress().setAddress3(customerAddressLine3.getText().toString());
                }
                if(customerCity.getText() != null){
                    productRegistration.getCustomerAddress().setCity(customerCity.getText().toString());
                }
                if(customerZipCode.getText() != null){
                    productRegistration.getCustomerAddress().setZip(customerZipCode.getText().toString());
                }
                // The country is rebuilt from the two parallel arrays at the same position. For
                // example, position 2 takes countryCodes[2] as code3 and countryNames[2] as the
                // name.
                if(countrySpinner.getSelectedItem() != null) {
                    Country country = new Country();
                    country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                    country.setName(countryNames[countrySpinner.getSelectedItemPosition()]);
                    productRegistration.getCustomerAddress().setCountry(country);
                }

                // As with country, the state is built fresh from stateCodes and stateNames at the
                // selected position.
                if(stateSpinner.getSelectedItem() != null) {
                    com.selvimex.domain.common.State state = new com.selvimex.domain.common.State();
                    state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                    state.setName(stateNames[stateSpinner.getSelectedItemPosition()]);
                    productRegistration.getCustomerAddress().setState(state);
                }
                productRegistration.setCustomerAddress(productRegistration.getCustomerAddress());

                // This runs after the earlier locale assignment, so when both apply, this value is
                // the one kept. Spinner position n maps to localeList[n - 1].
                if (localeSpinner.getSelectedItem() != null) {
                    productRegistration.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition() - 1]);
                }

                // Customer Phone#
                if(productRegistration.getCustomerAddress()!=null && productRegistration.getCustomerAddress().getAddressPhones()!=null){
                    // With an empty list, one blank phone is added so that index 0 below exists.
                    // Only the first phone is ever edited.
                    if(productRegistration.getCustomerAddress().getAddressPhones().size() == 0) {
                        EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                        productRegistration.getCustomerAddress().getAddressPhones().add(entityAddressPhone);
                    }
                    if (registration_edt_phoneNumer.getText().toString() != null) {
                        productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneValue(registration_edt_phoneNumer.getText().toString());

                    }
                    // The spinner position indexes the catalog entry list, so the spinner must
                    // list the phone types in the same order as phoneTypeCatalogEntryCacheses.
                    if (phoneTypeSpinner.getSelectedItem() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                        if (phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                            productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                    if (reg_phone_ext_value.getText() != null) {
                        productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneExt(reg_phone_ext_value.getText().toString());
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(CommonUtilities.getInstance()!=null)
        CommonUtilities.getInstance().hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
    }

    /**
     * Every handled item returns true except in the cases noted below. Unknown items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_delete) {
            // Delete, print, email and copy need a saved registration with an id. Without one, the
            // tap is consumed and does nothing.
            if (productRegistration != null && productRegistration.getId() != null) {
                String registerId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(registerId);
            }
            return true;
        } else if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null) {
                Bundle bundle = new Bundle();
                // These three keys and values form the request the PDF download task receives.
                bundle.putString("entityId", String.valueOf(productRegistration.getId()));
                bundle.putString("entityType", "ProductRegistration");
                bundle.putString("serviceUrl", "/generate/pdf");
                PdfDownloadAsyncTask downloadAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), bundle);
                downloadAsyncTask.execute();
            }
            return true;
        } else if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        } else if (item.getItemId() == R.id.registration_register) {
            registerRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_stolen) {
            // Stolen, replace and transfer return true only when a registration exists. Otherwise
            // control falls through to return false.
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }

        } else if (item.getItemId() == R.id.register_reopen) {
            // Reopen never returns true, even after changing the status. It always reaches return
            // false.
            if (productRegistration != null){
                RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
            }

        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String registerId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(registerId);
            }
            return true;
        }
        return false;
    }

    /**
     * Saving first re-syncs the customer type selection and the customer lookup, then clears old
     * errors. Only then is validation run, so errors it shows are not hidden again.
     */
    private void saveRegistrationForm() {
        setCustomerTypeSpinnerSelection();
        getCustomerDetailsUsingCustCode();
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().saveData(productRegistration);
        }
    }

    /**
     * Submitting skips the type re-sync and customer lookup that saving does. Only old errors are
     * cleared before validation.
     */
    private void submitRegistrationForm() {
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().submitData(productRegistration);
        }
    }

    private void registerRegistrationForm() {
        clearFieldErrorMessages();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
            RegistrationActionHandler.getInstance().registerData(productRegistration);
        }
    }

    /**
     * Hides every inline field error. Validation relies on starting from all-hidden so that only
     * its current failures are visible.
     */
    private void clearFieldErrorMessages() {
        customerNoErrTxt.setVisibility(View.GONE);
        customerBETypeCode.setVisibility(View.GONE);
        customerBECode.setVisibility(View.GONE);
        customerAddress_address1.setVisibility(View.GONE);
        customerAddress_city.setVisibility(View.GONE);
        customerAddress_type.setVisibility(View.GONE);
        customerAddress_zip.setVisibility(View.GONE);
    }
    /**
     * Fills the form from the registration's customer. The contact-layout branch further down runs
     * even when there is no customer. Exceptions are printed and swallowed.
     */
    public void setUpData() {
        try {
            if (productRegistration != null && productRegistration.getCustomer() != null) {
                setCustomerTypeSpinnerSelection();
                // The customer info icon appears only for a customer that has an id when
                // "FEATURE_CUSTOMER360" is included.
                if(productRegistration.getCustomer().getId()!=null &&
                        AccessControlManager.getInstance().isFeatureIncluded(
                                RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_CUSTOMER360")) {
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
                }
                if (productRegistration.getCustomer().getTypeCode() != null && mCustomerTypeEntryCodes != null &&
                        mCustomerTypeEntryCodes.length > 0) {
                    // Index 0 is never compared, so a type code equal to the first entry leaves
                    // the selection unchanged.
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (productRegistration.getCustomer().getCode() != null) {
                    customerNo.setText(productRegistration.getCustomer().getCode());
                }
                // Only the first intl entry is read. Operation icons are enabled only when it has
                // a name.
                if(productRegistration.getCustomer().getIntl() != null
                        && productRegistration.getCustomer().getIntl().size()!= 0) {
                    if (productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                        enableAllOpertaionIcons();
                        // When this feature is included, the name row stays hidden even though its
                        // text is still set.
                        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                            layoutCustomerName.setVisibility(View.GONE);
                        } else {
                            layoutCustomerName.setVisibility(View.VISIBLE);
                        }
                        customerName.setText(productRegistration.getCustomer().getIntl().get(0).getName());
                    }
                }
                if (productRegistration.getCustomer().getBusinessEntityReference() != null) {
                    customerRef.setText(productRegistration.getCustomer().getBusinessEntityReference());
                }
                // Only the first address is shown, and only when it has an entity address.
                if (productRegistration.getCustomer().getAddresses() != null &&
                        productRegistration.getCustomer().getAddresses().size() != 0 &&
                        productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
                    layoutCustomerAddress.setVisibility(View.VISIBLE);
                    txtCustomerAddress.setText(getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(0).getEntityAddress()));
                }
            }
            if(AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
                // With a contact, the full contact icons are shown. With only a business entity
                // reference, add and search are shown. Otherwise, only search is shown.
                if (productRegistration != null && productRegistration.getCustomerBEContact() != null) {
                    enableCustomerContactAddreessLayout();
                    enableAllOpertaionIconsForCustomerContact();
                } else if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {
                    enableAddSearchOpertaionIconsForCustomerContact();
                } else {
                    enableOnlySearchIconForCustomerContact();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same matching as in setUpData. Index 0 is skipped, and a code with no match keeps the
     * current selection.
     */
    private void setCustomerTypeSpinnerSelection() {
        if (productRegistration != null && productRegistration.getCustomer() != null &&
                productRegistration.getCustomer().getTypeCode() != null && mCustomerTypeEntryCodes != null &&
                mCustomerTypeEntryCodes.length > 0) {
            for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
                    customerTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

}
