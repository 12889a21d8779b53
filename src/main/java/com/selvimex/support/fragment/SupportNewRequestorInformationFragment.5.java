package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the requester section of a new support request: requester type and number, primary and
 * alternate contact, contact extension code and shipping address. The data shown comes from picker
 * screens whose results arrive in onActivityResult and are written into serviceEntity.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

    TextView rightArrowIcon, leftArrowIcon, requestorNoSearchIcon, requestorTypeSpinnerIcon;
    TextView txtRequestorContact, requester_contact_extn02Code_field,
            txt_contact_search, requester_contact_extn02Code_mandatory,contact_extn02CodeValidation,requestorNoTxt;
    private TextView txt_contact_search_alt, requestorTypeTxt;
    Button btnSave, btnSubmit;
    RelativeLayout rl_requester_contact_tools, rl_requester_contact_tools_alt;
    TextView requestorTypeValidation, requestorCodeValidation, requestorContactvalidation,requestorNoSpinnerIcon;
    TextView nameTxt, nameValue, addressValue, txt_add_address_icon, txt_remove_address_icon, txt_edit_address_icon;
    private TextView txt_add_address_icon_alt, txt_edit_address_icon_alt, txt_remove_address_icon_alt;
    private LinearLayout ll_requistortype, ll_requester_contact_extension_extn02Code, ll_contact_details, ll_contact_email,ll_contact_lastname_alt,ll_contact_phone_alt,ll_contact_mobile_alt,ll_prefContactMethod_alt,
            ll_shipping_address_et,ll_contact_details_alt,ll_contact_email_alt,ll_contact_firstname_alt,ll_contact_mobile,ll_prefContactMethod,ll_base_save_layout,reqNoSearchLayout,requestorSpinnerLayout,ll_contact,ll_alternate_contact,
            ll_contact_firstname, ll_contact_lastname, ll_contact_phone, ll_shippingAddress;

    Spinner requestorTypeSpinner, requestorNoSpinner;
    private TextView et_contact_criteria_alt;
    EditText et_contact_criteria, et_requester_contact_extn02Code_value, et_shipping_address_criteria;
    private LinearLayout requestorNoSearchLayout;
    TextView tv_cc_home_section_name,txprefContactMethodValue,txtFirstNameValue,txtLastNameValue,
            txtMobileField,txtMobileValue,txtPhoneField;
    private TextView txprefContactMethodValue_alt,txtRequestorAlternateContact;
    EditText requestorNoEditTxt;
    TextView shippingAddressValidation, txtShippingAddress, txt_shipping_address_search, shippingAddressValue,txtprefContactMethod;
    private TextView txtEmailValue_alt,txtFirstNameValue_alt,txtLastNameValue_alt,txtPhoneField_alt,txtPhoneValue_alt,txtMobileValue_alt,txtprefContactMethod_alt;
    TextView txtEmailValue, txtPhoneValue;
    TextView requestorNoSearchClearIcon, contact_extn02Code_requestorNoSearchIcon, contact_extn02Code_et_close_btn, shipping_add_et_close_btn;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_requestor_name, ll_requestor_address;

    /**
     * The request being edited. The picker results write the requester contact and the parties
     * into it.
     */
    private ServiceEntity serviceEntity;

    /**
     * Dispatches the results of the pickers this fragment launched, keyed by request code. Each
     * branch is a separate if rather than an else-if, and each one acts only on RESULT_OK, so a
     * cancelled picker leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        // check if the request code is same as we passed and the result is ok
        if (requestCode == 1023
                && resultCode == Activity.RESULT_OK) {

            // Pickers return the chosen row as JSON in the "item_selected" extra, which Gson maps
            // onto a HomeList.
            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            // The chosen location is applied before the requester details are loaded, so the
            // lookup below works on the new selection.
            setLocationNoSelectionUpdate(group);
            // The feature flag picks where requester details come from: a service call when it is
            // on, the local lookup otherwise. Exactly one of the two runs per selection.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")){
                doRequesterInfoServiceCallForRequesterdetails();
            } else {
                this.getRequestorDetails();
            }
        }
        if (requestCode == 1026
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            // The same handler serves the 2017 result with the flag set to true; false here
            // selects the handling for this request code.
            getContactDetails(group,false);
        }
        if (requestCode == 1031
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            getContactExtn02Code(group);
        }
        if (requestCode == 31012
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                            .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            getShppingAdressDetails(group);
        }
        if (requestCode == 31013
                && resultCode == Activity.RESULT_OK) {

            // This result carries a serialized BusinessEntityContact under its own extra instead
            // of "item_selected". It is parsed only when the intent and that extra are both
            // present.
            if (data != null && data.getStringExtra("business_entity_conact") != null) {
                BusinessEntityContact businessEntityContact = new Gson()
                        .fromJson((data.getStringExtra("business_entity_conact")), BusinessEntityContact.class);
                ServiceEntityRequester requester;
                EntityContact entityContact;
                if (this.serviceEntity != null && this.serviceEntity.getRequester() != null) {
                    requester = this.serviceEntity.getRequester();
                } else {
                    requester = new ServiceEntityRequester();
                }
                if (requester.getContact() != null) {
                    entityContact = requester.getContact();
                } else {
                    entityContact = new EntityContact();
                }

                // The requester contact, the selected-address view and the operation icons change
                // only when the picker actually returned a contact. A result without one leaves
                // the current selection and icons as they were.
                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {

                    // The picked contact replaces the requester's contact as a whole object.
                    // Fields from the earlier contact are not merged in, so the requester and
                    // fallback contact built above only serve as defaults when the result holds no
                    // contact.
                    entityContact = businessEntityContact.getEntityContact();
                    this.serviceEntity.getRequester().setContact(entityContact);
                    this.enableSelectedAddress();
                    this.enableAllOpertaionIcons();
                }
            }
        }
        if (requestCode == 31113
                && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getStringExtra("business_entity_conact") != null) {
                BusinessEntityContact businessEntityContact = new Gson()
                        .fromJson((data.getStringExtra("business_entity_conact")), BusinessEntityContact.class);
                ServiceEntityParty party;
                EntityContact entityContact;
                if (this.serviceEntity != null && this.serviceEntity.getParties() != null && this.serviceEntity.getParties().size()>0) {
                    party = this.serviceEntity.getParties().get(0);
                } else {
                    party = new ServiceEntityParty();
                }
                // A fresh list is built on every pick, so after line 159 the entity holds exactly
                // one party: the first existing party (or a new one) carrying the chosen contact.
                // Any other parties that were on the entity are dropped.
                List<ServiceEntityParty> serviceEntityParties =new ArrayList<>();
                if (party.getPartyContact() != null) {
                    entityContact = party.getPartyContact();

                } else {
                    entityContact = new EntityContact();
                }

                // As for the requester contact, the parties and the alternate-contact views are
                // left untouched unless a contact came back.
                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {

                    entityContact = businessEntityContact.getEntityContact();
                    // These category and type values mark the party as the requester's alternate
                    // contact. Whatever category and type the reused first party had before are
                    // overwritten.
                    party.setPartyCategory("SRRequesterAlternateContact");
                    party.setPartyType("SREdaxRequestorAlternateContact");
                    party.setPartyContact(entityContact);
                    serviceEntityParties.add(party);
                    this.serviceEntity.setParties(serviceEntityParties);
                    this.enableSelectedAltenateAddress();
                    this.enableAllOpertaionIconsForAltContact();
                }
            }
        }
        if (requestCode == 2017
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            // Shares the contact handler with request 1026 and differs only in the flag, which is
            // true here.
            getContactDetails(group, true);
        }
    }

    /**
     * Binds every view field from the inflated layout. It has to run before any handler touches
     * these fields, and every id used here must exist in the layout. A missing id leaves the field
     * null, and the setTypeface or setButtonColor call on it then throws.
     */
    private void initializeViews(View _view) {
        leftArrowIcon = (TextView) _view.findViewById(R.id.leftArrowIcon);
        // Arrow, search, clear and address-action views display glyphs from the shared icon
        // typeface, so each gets it right after it is bound.
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) _view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_requistortype = (LinearLayout) _view.findViewById(R.id.ll_requistortype);
        reqNoSearchLayout =(LinearLayout) _view.findViewById(R.id.reqNoSearchLayout);
        requestorSpinnerLayout =(LinearLayout) _view.findViewById(R.id.requestorSpinnerLayout);
        requestorNoSpinner = (Spinner) _view.findViewById(R.id.requestorNoSpinner);
        requestorNoSpinnerIcon= (TextView) _view.findViewById(R.id.requestorNoSpinnerIcon);
        requestorNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinner = (Spinner) _view.findViewById(R.id.requestorTypeSpinner);
        requestorNoEditTxt = (EditText) _view.findViewById(R.id.requestorNoEditTxt);
        txtRequestorContact = (TextView) _view.findViewById(R.id.txtRequestorContact);
        nameTxt = (TextView) _view.findViewById(R.id.nameTxt);
        nameValue = (TextView) _view.findViewById(R.id.nameValue);
        addressValue = (TextView) _view.findViewById(R.id.addressValue);
        requestorNoSearchIcon = (TextView) _view.findViewById(R.id.requestorNoSearchIcon);
        requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinnerIcon = (TextView) _view.findViewById(R.id.requestorTypeSpinnerIcon);
        requestorTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        // With this feature on, save lives in the combined save/submit layout under a different
        // id. Only one of the two buttons is stored, and every later use of btnSave goes to that
        // one.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) _view.findViewById(R.id.btnSave2);
       } else {
            btnSave = (Button) _view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) _view.findViewById(R.id.btnSubmit);
        // Branding is applied after the save button is chosen, so the colour lands on the button
        // that is actually used.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

        requestorTypeValidation = (TextView) _view.findViewById(R.id.requestorTypeValidation);
        requestorCodeValidation = (TextView) _view.findViewById(R.id.requestorCodeValidation);
        requestorContactvalidation = (TextView) _view.findViewById(R.id.requestorContactvalidation);
        tv_cc_home_section_name = (TextView) _view.findViewById(R.id.tv_cc_home_section_name);
        txt_remove_address_icon = (TextView) _view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_edit_address_icon = (TextView) _view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_add_address_icon = (TextView) _view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_contact_search = (TextView) _view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_requester_contact_tools = (RelativeLayout) _view.findViewById(R.id.rl_requester_contact_tools);
        txt_remove_address_icon_alt = (TextView) _view.findViewById(R.id.txt_remove_address_icon_alt);
        txt_remove_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_edit_address_icon_alt = (TextView) _view.findViewById(R.id.txt_edit_address_icon_alt);
        txt_edit_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_add_address_icon_alt = (TextView) _view.findViewById(R.id.txt_add_address_icon_alt);
        txt_add_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_contact_search_alt = (TextView) _view.findViewById(R.id.txt_contact_search_alt);
        txt_contact_search_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_requester_contact_tools_alt = (RelativeLayout) _view.findViewById(R.id.rl_requester_contact_tools_alt);
        ll_contact_details = (LinearLayout) _view.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) _view.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) _view.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) _view.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) _view.findViewById(R.id.ll_contact_phone);
        ll_contact_details_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_email_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_email_alt);
        ll_contact_firstname_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_firstname_alt);
        ll_contact_lastname_alt =(LinearLayout) _view.findViewById(R.id.ll_contact_lastname_alt);
        ll_contact_phone_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_phone_alt);
        txtEmailValue = (TextView) _view.findViewById(R.id.txtEmailValue);
        txtFirstNameValue = (TextView) _view.findViewById(R.id.txtFirstNameValue);
        txtLastNameValue = (TextView) _view.findViewById(R.id.txtLastNameValue);
        txtPhoneField = (TextView) _view.findViewById(R.id.txtPhoneField);
        txtPhoneValue  = (TextView) _view.findViewById(R.id.txtPhoneValue);
        et_contact_criteria = (EditText) _view.findViewById(R.id.et_contact_criteria);
        et_contact_criteria_alt = (EditText) _view.findViewById(R.id.et_contact_criteria_alt);
        txtEmailValue_alt = (TextView) _view.findViewById(R.id.txtEmailValue_alt);
        txtFirstNameValue_alt = (TextView) _view.findViewById(R.id.txtFirstNameValue_alt);
        txtLastNameValue_alt = (TextView) _view.findViewById(R.id.txtLastNameValue_alt);
        txtPhoneField_alt = (TextView) _view.findViewById(R.id.txtPhoneField_alt);
        txtPhoneValue_alt  = (TextView) _view.findViewById(R.id.txtPhoneValue_alt);
        ll_shippingAddress  = (LinearLayout) _view.findViewById(R.id.ll_shippingAddress);
        ll_shipping_address_et  = (LinearLayout) _view.findViewById(R.id.ll_shipping_address_et);
        txtShippingAddress  = (TextView) _view.findViewById(R.id.txtShippingAddress);
        txt_shipping_address_search  = (TextView) _view.findViewById(R.id.txt_shipping_address_search);
        txt_shipping_address_search.setTypeface(SupportSpecs.getInstance().typeFace);
        et_shipping_address_criteria  = (EditText) _view.findViewById(R.id.et_shipping_address_criteria);
        shippingAddressValidation = (TextView) _view.findViewById(R.id.shippingAddressValidation);
        shippingAddressValue= (TextView) _view.findViewById(R.id.shippingAddressValue);
        shipping_add_et_close_btn= (TextView) _view.findViewById(R.id.shipping_add_et_close_btn);
        requestorNoSearchClearIcon =  (TextView) _view.findViewById(R.id.requestorNoSearchClearIcon);
        requestorNoSearchClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_save_submit = (LinearLayout) _view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) _view.findViewById(R.id.ll_base_save_layout);

        requestorNoSearchLayout =  (LinearLayout) _view.findViewById(R.id.requestorNoSearchLayout);
        ll_requestor_name = (LinearLayout) _view.findViewById(R.id.ll_requestor_name);
        ll_requestor_address = (LinearLayout) _view.findViewById(R.id.ll_requestor_address);
        ll_contact = (LinearLayout) _view.findViewById(R.id.ll_contact);
        ll_alternate_contact = (LinearLayout) _view.findViewById(R.id.ll_alternate_contact);
        ll_contact_details_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_mobile= (LinearLayout)_view.findViewById(R.id.ll_contact_mobile);
        ll_contact_mobile_alt = (LinearLayout)_view.findViewById(R.id.ll_contact_mobile_alt);
        ll_prefContactMethod= (LinearLayout)_view.findViewById(R.id.ll_prefContactMethod);
        ll_prefContactMethod_alt= (LinearLayout)_view.findViewById(R.id.ll_prefContactMethod_alt);
        requestorTypeTxt= (TextView)_view.findViewById(R.id.requestorTypeTxt);
        requestorNoTxt= (TextView)_view.findViewById(R.id.requestorNoTxt);
        txtMobileField= (TextView)_view.findViewById(R.id.txtMobileField);
        txtprefContactMethod= (TextView)_view.findViewById(R.id.txtprefContactMethod);
        txprefContactMethodValue= (TextView)_view.findViewById(R.id.txprefContactMethodValue);
        txtprefContactMethod_alt= (TextView)_view.findViewById(R.id.txtprefContactMethod_alt);
        txprefContactMethodValue_alt= (TextView)_view.findViewById(R.id.txprefContactMethodValue_alt);
        txtMobileValue= (TextView)_view.findViewById(R.id.txtMobileValue);
        txtMobileValue_alt= (TextView)_view.findViewById(R.id.txtMobileValue_alt);

        contact_extn02Code_et_close_btn= (TextView)_view.findViewById(R.id.contact_extn02Code_et_close_btn);
        contact_extn02Code_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        contact_extn02Code_requestorNoSearchIcon= (TextView)_view.findViewById(R.id.contact_extn02Code_requestorNoSearchIcon);
        contact_extn02Code_requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requester_contact_extn02Code_mandatory= (TextView)_view.findViewById(R.id.requester_contact_extn02Code_mandatory);
        requester_contact_extn02Code_field= (TextView)_view.findViewById(R.id.requester_contact_extn02Code_field);
        contact_extn02CodeValidation= (TextView)_view.findViewById(R.id.contact_extn02CodeValidation);
        et_requester_contact_extn02Code_value= (EditText)_view.findViewById(R.id.et_requester_contact_extn02Code_value);
        ll_requester_contact_extension_extn02Code= (LinearLayout)_view.findViewById(R.id.ll_requester_contact_extension_extn02Code);
        txtRequestorAlternateContact= (TextView)_view.findViewById(R.id.txtRequestorAlternateContact);
        // The label is replaced only when localization supplies a value for the key; otherwise the
        // text from the layout stays.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)) != null) {
            txtRequestorAlternateContact.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)));
        }

        Typeface fontawesomefont = SupportSpecs.getInstance().typeFace;
        // Ties each editable field to its close button so the button clears the field, drawn with
        // the same icon typeface as the other glyphs.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_shipping_address_criteria,
                shipping_add_et_close_btn, fontawesomefont);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_requester_contact_extn02Code_value,
                contact_extn02Code_et_close_btn, fontawesomefont);
    }
}
