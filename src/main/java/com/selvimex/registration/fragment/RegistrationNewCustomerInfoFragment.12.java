package com.selvimex.registration.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

/**
 * Fragment for the customer section of a product registration: customer type, number, reference,
 * address and an optional customer contact block. Add, edit, remove and search icons are shown or
 * hidden from the registration status, feature flags and branding config.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private TextView ProdInfoHeaderTxt, addAddressIcon, editAddressIcon,ref_addAddressIcon,ref_editAddressIcon, removeAddressIcon,ref_removeAddressIcon;
    private Spinner customerTypeSpinner;
    private Button btnSaveForm;
    private EditText  customerName, customerNo, customerRef;
    private LinearLayout layoutCustomerName, layoutCustomerAddress;
    private TextView txtCustomerAddress,customerNoSearch;
    ProductRegistration productRegistration;
    private TextView custmr_contact_EmailValue,custmr_contact_FirstNameValue,custmr_contact_LastNameValue,custmr_contact_PhoneValue,custmr_contact_search,custmr_contact_add,custmr_contact_edit,custmr_contact_remove;
    private LinearLayout ll_custmr_contact_details,ll_custmr_contact_firstname,ll_custmr_contact_lastname,ll_custmr_contact_email,ll_custmr_contact_phone;

    public void displayLocaleLabels(View view) {

        TextView txt_customer_info = view.findViewById(R.id.registration_txt_customer_info);
        TextView txt_customer_type = view.findViewById(R.id.registration_text_customer_type);
        TextView txt_customer_no = view.findViewById(R.id.registration_txt_customer_no);
        TextView txt_customer_ref_no = view.findViewById(R.id.registration_txt_customer_ref_no);
        TextView txt_customer_email = view.findViewById(R.id.registration_txt_email);
        TextView txt_customer_name = view.findViewById(R.id.registration_txt_customer_name);
        TextView txt_customer_locale = view.findViewById(R.id.registration_text_locale);
        TextView txt_address_info = view.findViewById(R.id.registration_txt_address_info);
        TextView txt_address_type = view.findViewById(R.id.registration_text_address_type);
        TextView txt_address_line1 = view.findViewById(R.id.registration_txt_address_line1);
        TextView txt_address_line2 = view.findViewById(R.id.registration_txt_address_line2);
        TextView txt_address_line3 = view.findViewById(R.id.registration_txt_address_line3);
        TextView txt_city = view.findViewById(R.id.registration_txt_city);
        TextView txt_zip_code = view.findViewById(R.id.registration_txt_zip_code);
        TextView txt_country = view.findViewById(R.id.registration_text_country);
        TextView txt_state_province = view.findViewById(R.id.registration_txt_state_provision);
        TextView txt_phoneNumer = view.findViewById(R.id.registration_txt_phoneNumer);


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }

        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
                RegistrationSpecs.getInstance().getMainActivityInstance().getResources()
                        .getString(R.string.REGISTRATION_LABEL_CUSTOMER),
                RegistrationSpecs.getInstance().getMainActivityInstance().getResources()
                        .getString(R.string.reg_section_label_customer)));

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)) != null){
            txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null){
            txt_customer_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null){
            txt_customer_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null){
            txt_customer_ref_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null){
            txt_customer_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null){
            txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null){
            txt_customer_locale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)) != null){
            txt_address_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null){
            txt_address_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)) != null){
            txt_address_line1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null){
            txt_address_line2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null){
            txt_address_line3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null){
            txt_city.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null){
            txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null){
            txt_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null){
            txt_state_province.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null){
            txt_phoneNumer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }
    }

    public void removeCustomerAddress() {
        customerTypeSpinner.setSelection(0);
        customerName.setText("");
        customerNo.setText("");
        customerRef.setText("");
        txtCustomerAddress.setText("");

        layoutCustomerName.setVisibility(View.GONE);
        layoutCustomerAddress.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);

        // Holds the field in a local and checks it for null. The UI reset above runs even when no
        // registration is attached yet.
        ProductRegistration registration = this.productRegistration;
        if (registration != null) {
            // Replaces the customer with a fresh entity instead of clearing fields, so no data
            // from the removed customer stays attached. It starts active with "N" for promoted and
            // service-provider.
            BusinessEntity customer = new BusinessEntity();
            customer.setIsActive("Y");

            BusinessEntityAttribute attribute = new BusinessEntityAttribute();
            attribute.setIsPromoted("N");
            attribute.setIsServiceProvider("N");

            customer.setBeAttribute(attribute);
            registration.setCustomer(customer);
        }

        // The feature checks run after the reset so that their icon rules override the visibility
        // just set above.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE")){
            enableOnlySearchIcon();
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
            enableOnlySearchIconForCustomerContact();
        }
    }

    private void enableOnlySearchIcon() {

        // A registration with no status code, or a status of "Pending" in any letter case, leaves
        // the address icons as they were. Only a non-null status other than Pending hides them
        // here.
        if(productRegistration != null && productRegistration.getStatusCode() != null && !productRegistration.getStatusCode().equalsIgnoreCase("Pending") ) {
            removeAddressIcon.setVisibility(View.GONE);
            editAddressIcon.setVisibility(View.GONE);
            addAddressIcon.setVisibility(View.GONE);
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_removeAddressIcon.setVisibility(View.GONE);
            ref_editAddressIcon.setVisibility(View.GONE);
            ref_addAddressIcon.setVisibility(View.GONE);
        }

        // When the branding config asks for a default add icon, the add and search icons come back
        // after the status check above. This happens only if saving is allowed, so a non-Pending
        // status can still end with the add icon visible.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            if(isSaveAllowed()) {
                enableAddSearchOpertaionIcons();
            }
        }

    }

    private void disableAllOpertaionIcons() {

        removeAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setVisibility(View.GONE);
        addAddressIcon.setVisibility(View.GONE);
        customerNoSearch.setVisibility(View.GONE);
    }

    private void enableAllOpertaionIcons() {

        // This is the reverse of the status rule in enableOnlySearchIcon: a non-null, non-Pending
        // status shows all three address icons. A null or Pending status leaves them unchanged, so
        // any later rule below may be the only one that sets them.
        if(productRegistration != null && productRegistration.getStatusCode() != null && !productRegistration.getStatusCode().equalsIgnoreCase("Pending") ) {
        removeAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.VISIBLE);
        addAddressIcon.setVisibility(View.VISIBLE);
        }

        // With the default-add-icon config, the add icon follows isSaveAllowed alone. This
        // overrides whatever the status check just set.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            addAddressIcon.setVisibility(View.GONE);
            if (isSaveAllowed()) {
                addAddressIcon.setVisibility(View.VISIBLE);
            }
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_removeAddressIcon.setVisibility(View.VISIBLE);
            ref_editAddressIcon.setVisibility(View.VISIBLE);
            ref_addAddressIcon.setVisibility(View.VISIBLE);
        }

        // This flag hides the reference add icon even though the block above showed it. It then
        // applies the default-add-icon rule again, so that config keeps priority over the flag for
        // the main add icon.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR")){
            ref_addAddressIcon.setVisibility(View.GONE);

            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
                addAddressIcon.setVisibility(View.GONE);
                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last so that the edit-disable flag wins over every earlier block that made edit
        // visible.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR")){
            editAddressIcon.setVisibility(View.GONE);
            ref_editAddressIcon.setVisibility(View.GONE);
        }
    }

    private void enableAddSearchOpertaionIcons() {
        addAddressIcon.setVisibility(View.VISIBLE);
        editAddressIcon.setVisibility(View.GONE);
        removeAddressIcon.setVisibility(View.GONE);
        // The default-add-icon config ties the add icon to isSaveAllowed. Without that config, the
        // add icon stays visible.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
            if (!isSaveAllowed()) {
                addAddressIcon.setVisibility(View.GONE);
            }
        }

        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE")){
            ref_addAddressIcon.setVisibility(View.VISIBLE);
            ref_editAddressIcon.setVisibility(View.GONE);
            ref_removeAddressIcon.setVisibility(View.GONE);
        }

        // This flag hides the add icon. The default-add-icon config can bring it back if saving is
        // allowed, so the order of these two steps matters. The reference add icon stays hidden
        // regardless.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR")){

            addAddressIcon.setVisibility(View.GONE);
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {

                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                }
            }
            // Unlike the main add icon, the reference add icon has no config exception under this
            // flag.
            ref_addAddressIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The caller must ensure productRegistration is non-null; it is dereferenced without a check.
     * Each contact row is shown only when its value is non-null. Rows for null values are not
     * hidden here, so they keep their earlier visibility.
     */
    private void enableCustomerContactAddreessLayout(){
        if(productRegistration.getCustomerBEContact() != null){
            ll_custmr_contact_details.setVisibility(View.VISIBLE);
            EntityContact customerBEContact = productRegistration.getCustomerBEContact();

            if(customerBEContact.getEmail() != null) {
                ll_custmr_contact_email.setVisibility(View.VISIBLE);
                custmr_contact_EmailValue.setText(" : "+customerBEContact.getEmail());
            }
            if(customerBEContact.getFirstName() != null) {
                ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                custmr_contact_FirstNameValue.setText(" : "+customerBEContact.getFirstName());
            }
            if(customerBEContact.getLastName() != null) {
                ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                custmr_contact_LastNameValue.setText(" : "+customerBEContact.getLastName());
            }
            if(customerBEContact.getPhone() != null) {
                ll_custmr_contact_phone.setVisibility(View.VISIBLE);

                // Example: an extension of "12" with phone "5550100" shows " : 12-5550100". With
                // no extension, only the phone is shown.
                String phoneExt = "";
                if(customerBEContact.getPhoneExt() != null){
                    phoneExt = customerBEContact.getPhoneExt()+"-";
                }
                custmr_contact_PhoneValue.setText(" : "+phoneExt+customerBEContact.getPhone());
            }
        }
    }
    private void enableAddSearchOpertaionIconsForCustomerContact(){

        // These casts assume the icons sit inside a RelativeLayout. If they do not, a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams addIconParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
        // Moves the right-edge anchor from search to add, so the rightmost visible icon is pinned
        // to the parent's edge.
        searchIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_add.setVisibility(View.VISIBLE);
        custmr_contact_edit.setVisibility(View.GONE);
        custmr_contact_remove.setVisibility(View.GONE);
        // If add is disabled for contacts, this falls back to search-only, which hides add again
        // and re-pins search to the right edge.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT")){
            enableOnlySearchIconForCustomerContact();
        }

    }

    private void enableAllOpertaionIconsForCustomerContact(){

        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams addIconParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
        RelativeLayout.LayoutParams removeIconParams = (RelativeLayout.LayoutParams) custmr_contact_remove.getLayoutParams();
        // Remove takes the right-edge anchor while search and add give it up. Only one icon should
        // carry ALIGN_PARENT_RIGHT at a time.
        removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addIconParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_remove.setVisibility(View.VISIBLE);
        custmr_contact_add.setVisibility(View.VISIBLE);
        custmr_contact_edit.setVisibility(View.VISIBLE);
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT")){
            custmr_contact_add.setVisibility(View.GONE);
        }
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT")){
            // Adds the same rule already added above, so the right-edge anchor stays on remove
            // when edit is hidden.
            removeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            custmr_contact_edit.setVisibility(View.GONE);
        }

    }

    private void enableOnlySearchIconForCustomerContact(){

        // Pins search to the right edge, since it becomes the only visible icon. A rule added
        // earlier to add or remove is not cleared here.
        RelativeLayout.LayoutParams searchIconParams1 = (RelativeLayout.LayoutParams) custmr_contact_search.getLayoutParams();
        searchIconParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        custmr_contact_remove.setVisibility(View.GONE);
        custmr_contact_add.setVisibility(View.GONE);
        custmr_contact_edit.setVisibility(View.GONE);

    }

    public void removeCustomerContactAddress(){
        // Does nothing when there is no registration or no contact, so the icons and text are left
        // unchanged in that case.
        if (productRegistration != null && productRegistration.getCustomerBEContact() != null) {
            // Replaces the contact with an empty EntityContact rather than null. This keeps the
            // non-null check in enableCustomerContactAddreessLayout passing; it will show the
            // details block but none of the field rows.
            EntityContact customerBEContact = new EntityContact();
            productRegistration.setCustomerBEContact(customerBEContact);

            // Adding a contact is offered only when the customer has a business entity reference.
            // Otherwise only search stays visible.
            if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {
                enableAddSearchOpertaionIconsForCustomerContact();
            } else {
                enableOnlySearchIconForCustomerContact();
            }

            custmr_contact_EmailValue.setText("");
            custmr_contact_FirstNameValue.setText("");
            custmr_contact_LastNameValue.setText("");
            custmr_contact_PhoneValue.setText("");

            // Hides the whole block. The individual field rows keep their visibility, and their
            // text is cleared above.
            ll_custmr_contact_details.setVisibility(View.GONE);

        }

    }
}
