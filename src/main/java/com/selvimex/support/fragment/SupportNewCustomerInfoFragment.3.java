package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

/**
 * Customer information screen of a support case: wires up its views, applies icon
 * typefaces and clear buttons, hides search and edit icons for certain entity states,
 * and fills in the section header.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

        TextView addressLine1Txt;
        TextView addressLineTxt2;
        TextView addressLine3Txt;
        TextView cittTxt;


        TextView customerNoTxt;
        TextView custmrName;
        TextView mandatoryFieldTxt;

        TextView customerTypeTxt;
        TextView cusRefNoTxt;
        TextView cusSubtype;
        TextView localeTxt;
        TextView addressTypeTxt;


        TextView txt_remove_custmerid_icon;
        TextView txt_custmerid_search;


        TextView phoneTxt;


        TextView customerValidation;
        TextView customerRefValidation;


        TextView tv_cc_home_section_name;
        EditText customerNoEditTxt;
        EditText cusRefEditTxt;
        EditText customerName;
        EditText customerAddressLine1;
        EditText customerAddressLine2;
        EditText customerAddressLine3;
        EditText customerCity;
        EditText customerZipCode;
        EditText customerEmail;
        TextView customerId;
        EditText phoneEditText;
        EditText phoneExtEditText;
        EditText et_customer_id_criteria;
        EditText partnerCRMCaseValue;
        EditText linkMTPCaseEditTxt;
        TextView partnerCRMCaseTxt;
        TextView linkMTPCaseTxt;


        Spinner customerTypeSpinner;
        Spinner customerSubTypeSpinner;

        Spinner addressTypeSpinner;

        Spinner phoneTypeSpinner;

        Spinner countrySpinner;
        Spinner stateSpinner;
        Spinner localeSpinner;


        TextView su_new_txt_customer_info;
        TextView su_new_txt_email;


        TextView su_new_txt_customer_name;

        TextView su_new_txt_address_info;

        TextView customerNoSearchIcon;

        TextView leftArrowIcon;
        TextView rightArrowIcon;

        TextView cusRefSearchIcon;

        TextView cusInfoIcon;
        TextView cusSubTypeSpinnerIcon;
        TextView customerTypeSpinnerIcon;
        TextView localeSpinnerIcon;
        TextView addressTypeSpinnerIcon;
        TextView countrySpinnerIcon;
        TextView stateSpinnerIcon;
        TextView txt_edit_custmerid_address_icon;
        TextView txt_remove_custmerref_icon;

        LinearLayout ll_customre_type;
        LinearLayout ll_cutomer_reference;
        LinearLayout ll_customerId;
        LinearLayout ll_customer_email;

        LinearLayout ll_locale;
        LinearLayout ll_customer_address_heading;
        LinearLayout ll_customer_address_type;
        TextView tv_static_message;


        TextView txt_add_custmerid_icon;


        TextView su_new_txt_zip_code;
        TextView su_new_text_country;
        TextView su_new_txt_state_provision;

        TextView txtcustmrAddrssValue;
        TextView custmrNameValue;

        TextView customerIdValidation;




        Button btnSubmit;
        Button btnSave;

        LinearLayout customerNoLayout;
        LinearLayout ll_cus_info;

        LinearLayout ll_customer_contact_details;
        LinearLayout ll_customer_contact_name;

        LinearLayout ll_save_submit;

        /**
         * Supplies the title, its locale code and the screen number shown by setUpSectionHeader.
         */
        private SupportSummaryDomain sectionHeader;
        /**
         * Starts false. Only when true does enableOnlySearchIcon treat the Additional Info
         * Required status as editable-locked and hide the reference remove icon.
         */
        private boolean isTRIMBLE_Client = false;
        TextView su_cust_info_header;

        TextView phoneTypeSpinnerIcon;
        LinearLayout ll_linkmtpcase;
        TextView linkMTPCaseInfo;
        TextView linkMTPCaseSearchIcon;

        private RelativeLayout rl_customerId_tools;
        /**
         * Null means no entity is loaded. enableOnlySearchIcon then leaves every icon visible.
         */
        private ServiceEntity serviceEntity;
        LinearLayout ll_base_save_layout;
        TextView partner_crm_et_close_btn;
        TextView link_mtp_et_close_btn;
        TextView txt_custmer_360;




  /**
   * Only hides icons and never shows them again. Once hidden, the icons stay hidden unless other
   * code makes them visible.
   */
  private void enableOnlySearchIcon() {

    // Only the search icon stays usable when the entity status is Draft or NeedInfo, compared
    // without case, or Additional Info Required when isTRIMBLE_Client is true. A null
    // serviceEntity or a null status leaves every icon as it is.
    if(serviceEntity != null  &&
          serviceEntity.getEntityStatus() != null &&
      ( serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||

            serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
            (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))){

      // The cast assumes the search icon's parent is a RelativeLayout. Any other parent type
      // throws ClassCastException here.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
      // The params are changed in place, so the search icon moves to the right edge only on the
      // next layout pass. The visibility changes below each request that pass.
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      txt_remove_custmerid_icon.setVisibility(View.GONE);
      txt_add_custmerid_icon.setVisibility(View.GONE);
      txt_edit_custmerid_address_icon.setVisibility(View.GONE);
      // The customer reference remove icon is hidden only for isTRIMBLE_Client. For other clients
      // it keeps its visibility even in Draft or NeedInfo.
      if(isTRIMBLE_Client){
        txt_remove_custmerref_icon.setVisibility(View.GONE);

      }
    }

  }


  /**
   * Looks up every view in the inflated root and stores it in a field. Each icon gets the shared
   * icon typeface right after its lookup, so a missing id fails at that point with a
   * NullPointerException. Must run before enableOnlySearchIcon and setUpSectionHeader, which use
   * the fields set here.
   */
  private void initializeViews(View mRootView) {

    leftArrowIcon = (TextView) mRootView.findViewById(R.id.leftArrowIcon);
    leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    rightArrowIcon = (TextView) mRootView.findViewById(R.id.rightArrowIcon);
    rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    tv_cc_home_section_name = (TextView) mRootView.findViewById(R.id.tv_cc_home_section_name);

    customerTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.customerTypeSpinnerIcon);
    customerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    customerNoSearchIcon = (TextView) mRootView.findViewById(R.id.customerSearchIcon);
    customerNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusRefSearchIcon = (TextView) mRootView.findViewById(R.id.cusRefSearchIcon);
    cusRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);




    txt_remove_custmerref_icon = (TextView) mRootView.findViewById(R.id.txt_remove_custmerref_icon);
    txt_remove_custmerref_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusInfoIcon = (TextView) mRootView.findViewById(R.id.cusInfoIcon);
    cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    cusSubTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.cusSubTypeSpinnerIcon);
    cusSubTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    localeSpinnerIcon = (TextView) mRootView.findViewById(R.id.localeSpinnerIcon);
    localeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    addressTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.addressTypeSpinnerIcon);
    addressTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    countrySpinnerIcon = (TextView) mRootView.findViewById(R.id.countrySpinnerIcon);
    countrySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    stateSpinnerIcon = (TextView) mRootView.findViewById(R.id.stateSpinnerIcon);
    stateSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

    customerNoEditTxt = (EditText) mRootView.findViewById(R.id.customerNoEditTxt);

    customerTypeSpinner = (Spinner) mRootView.findViewById(R.id.customerTypeSpinner);

    customerSubTypeSpinner = (Spinner) mRootView.findViewById(R.id.cusSubTypeSpinner);

    addressTypeSpinner = (Spinner) mRootView.findViewById(R.id.addressTypeSpinner);

    countrySpinner = (Spinner) mRootView.findViewById(R.id.countrySpinner);

    stateSpinner = (Spinner) mRootView.findViewById(R.id.stateSpinner);

    localeSpinner = (Spinner) mRootView.findViewById(R.id.localeSpinner);

    cusRefEditTxt = (EditText) mRootView.findViewById(R.id.cusRefEditTxt);
    customerEmail = (EditText) mRootView.findViewById(R.id.customerEmail);
    customerName = (EditText) mRootView.findViewById(R.id.customerName);


    customerAddressLine1 = (EditText) mRootView.findViewById(R.id.customerAddressLine1);
    customerAddressLine2 = (EditText) mRootView.findViewById(R.id.customerAddressLine2);
    customerAddressLine3 = (EditText) mRootView.findViewById(R.id.customerAddressLine3);
    customerCity = (EditText) mRootView.findViewById(R.id.customerCity);
    customerZipCode = (EditText) mRootView.findViewById(R.id.customerZipCode);
    // The feature flag picks which of the two save buttons in the layout becomes btnSave. Code
    // that reads btnSave sees only the chosen one.
    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
      btnSave =  (Button) mRootView.findViewById(R.id.btnSave2);

    }else{
      btnSave = (Button) mRootView.findViewById(R.id.btnSave);
    }

    // btnSubmit is looked up the same way whether or not the save and submit layout feature is on.
    btnSubmit = (Button) mRootView.findViewById(R.id.btnSubmit);

    customerNoLayout = (LinearLayout) mRootView.findViewById(R.id.customerNoLayout);



    su_cust_info_header = (TextView) mRootView.findViewById(R.id.su_cust_info_txt_prod_info_header);
    mandatoryFieldTxt = (TextView) mRootView.findViewById(R.id.mandatoryFieldTxt);
    su_new_txt_customer_info = (TextView) mRootView.findViewById(R.id.su_new_txt_customer_info);
    customerTypeTxt = (TextView) mRootView.findViewById(R.id.customerTypeTxt);
    customerNoTxt = (TextView) mRootView.findViewById(R.id.customerNoTxt);
    custmrName = (TextView) mRootView.findViewById(R.id.custmrName);
    cusRefNoTxt = (TextView) mRootView.findViewById(R.id.cusRefNoTxt);
    cusSubtype = (TextView) mRootView.findViewById(R.id.cusSubtype);
    su_new_txt_email = (TextView) mRootView.findViewById(R.id.su_new_txt_email);
    su_new_txt_customer_name = (TextView) mRootView.findViewById(R.id.su_new_txt_customer_name);
    localeTxt = (TextView) mRootView.findViewById(R.id.localeTxt);
    su_new_txt_address_info = (TextView) mRootView.findViewById(R.id.su_new_txt_address_info);
    addressTypeTxt = (TextView) mRootView.findViewById(R.id.addressTypeTxt);
    addressLine1Txt = (TextView) mRootView.findViewById(R.id.addressLine1Txt);
    addressLineTxt2 = (TextView) mRootView.findViewById(R.id.addressLine2Txt);
    addressLine3Txt = (TextView) mRootView.findViewById(R.id.addressLine3Txt);
    cittTxt = (TextView) mRootView.findViewById(R.id.cittTxt);
    su_new_txt_zip_code = (TextView) mRootView.findViewById(R.id.su_new_txt_zip_code);
    su_new_text_country = (TextView) mRootView.findViewById(R.id.su_new_text_country);
    su_new_txt_state_provision = (TextView) mRootView.findViewById(R.id.su_new_txt_state_provision);
    customerValidation = (TextView) mRootView.findViewById(R.id.customerValidation);
    customerRefValidation = (TextView) mRootView.findViewById(R.id.customerRefValidation);

    /*contact*/
    phoneTypeSpinnerIcon = (TextView) mRootView.findViewById(R.id.phoneTypeSpinnerIcon);
    phoneTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    phoneTxt = (TextView) mRootView.findViewById(R.id.phoneTxt);
    phoneEditText = (EditText) mRootView.findViewById(R.id.phoneEditTxt);
    phoneTypeSpinner = (Spinner) mRootView.findViewById(R.id.phoneTypeSpinner);
    phoneExtEditText = (EditText) mRootView.findViewById(R.id.custPhoneExtEditText);
    et_customer_id_criteria = (EditText) mRootView.findViewById(R.id.et_customer_id_criteria);
    txt_custmerid_search = (TextView) mRootView.findViewById(R.id.txt_custmerid_search);
    txt_custmerid_search.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_add_custmerid_icon = (TextView) mRootView.findViewById(R.id.txt_add_custmerid_icon);
    txt_add_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_edit_custmerid_address_icon = (TextView) mRootView.findViewById(R.id.txt_edit_custmerid_address_icon);
    txt_edit_custmerid_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    txt_remove_custmerid_icon = (TextView) mRootView.findViewById(R.id.txt_remove_custmerid_icon);
    txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

    // These clear buttons are only passed to the clear watcher below, so they stay local and are
    // not kept as fields.
    TextView  et_customerNo = (TextView) mRootView.findViewById(R.id.customerNo_et_close_btn);
    TextView  et_cusRef = (TextView) mRootView.findViewById(R.id.cusRef_et_close_btn);
    TextView  et_customer_email = (TextView) mRootView.findViewById(R.id.customerEmail_et_close_btn);
    TextView  et_custName = (TextView) mRootView.findViewById(R.id.custName_et_close_btn);

    TextView  et_customeradddressline1 = (TextView) mRootView.findViewById(R.id.cust_adress_l1_et_close_btn);
    TextView  et_customeradddressline2 = (TextView) mRootView.findViewById(R.id.cust_adres_l2_et_close_btn);
    TextView  et_customeradddressline3 = (TextView) mRootView.findViewById(R.id.cust_adress_l3_et_close_btn);

    TextView  et_customer_city = (TextView) mRootView.findViewById(R.id.cust_city_et_close_btn);
    TextView  et_customer_zipcode = (TextView) mRootView.findViewById(R.id.customer_zipcode_et_close_btn);
    TextView  et_customer_Phone = (TextView) mRootView.findViewById(R.id.phone_et_close_btn);
    TextView  et_customer_Id = (TextView) mRootView.findViewById(R.id.customerId_et_close_btn);



    // Each call pairs an input with its own clear button and gives the button the icon typeface. A
    // swapped pair would make a button clear the wrong field.
    EditTextClearWatcher.getInstance().clearEditTextWithButton(cusRefEditTxt,et_cusRef,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine1,et_customeradddressline1,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine2,et_customeradddressline2,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine3,et_customeradddressline3,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerCity,et_customer_city,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerEmail,et_customer_email,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerName,et_custName,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerNoEditTxt,et_customerNo,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(customerZipCode,et_customer_zipcode,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditText,et_customer_Phone,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(et_customer_id_criteria,et_customer_Id,SupportSpecs.getInstance().typeFace);


    ll_customre_type  = (LinearLayout) mRootView.findViewById(R.id.ll_customre_type);
    ll_cutomer_reference  = (LinearLayout) mRootView.findViewById(R.id.ll_cutomer_reference);
    ll_customerId = (LinearLayout) mRootView.findViewById(R.id.ll_customerId);
    ll_customer_email  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_email);

    ll_locale  = (LinearLayout) mRootView.findViewById(R.id.ll_locale);
    ll_customer_address_heading  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_address_heading);

    ll_customer_address_type  = (LinearLayout) mRootView.findViewById(R.id.ll_customer_address_type);
    tv_static_message = (TextView) mRootView.findViewById(R.id.tv_static_message);
    rl_customerId_tools = (RelativeLayout) mRootView.findViewById(R.id.rl_customerId_tools);
    ll_customer_contact_details = (LinearLayout) mRootView.findViewById(R.id.ll_customer_contact_details);

    ll_customer_contact_name = (LinearLayout) mRootView.findViewById(R.id.ll_customer_contact_name);
    customerId = (TextView) mRootView.findViewById(R.id.customerId);
    txtcustmrAddrssValue = (TextView) mRootView.findViewById(R.id.txtcustmrAddrssValue);
    custmrNameValue = (TextView) mRootView.findViewById(R.id.custmrNameValue);
    customerIdValidation = (TextView) mRootView.findViewById(R.id.customerIdValidation);
    ll_save_submit = (LinearLayout) mRootView.findViewById(R.id.ll_save_submit);
    ll_base_save_layout = (LinearLayout) mRootView.findViewById(R.id.ll_base_save_layout);
    ll_cus_info= (LinearLayout) mRootView.findViewById(R.id.ll_cus_info);
    linkMTPCaseInfo = (TextView) mRootView.findViewById(R.id.linkMTPCaseInfo);
    linkMTPCaseSearchIcon = (TextView) mRootView.findViewById(R.id.linkMTPCaseSearchIcon);
    linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
    partnerCRMCaseTxt = (TextView) mRootView.findViewById(R.id.partnerCRMCaseTxt);

    linkMTPCaseTxt= (TextView) mRootView.findViewById(R.id.linkMTPCaseTxt);

    partner_crm_et_close_btn = (TextView) mRootView.findViewById(R.id.partner_crm_et_close_btn);
    link_mtp_et_close_btn = (TextView) mRootView.findViewById(R.id.link_mtp_et_close_btn);

    EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue,partner_crm_et_close_btn,SupportSpecs.getInstance().typeFace);
    EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt,link_mtp_et_close_btn,SupportSpecs.getInstance().typeFace);
    ll_linkmtpcase = (LinearLayout) mRootView.findViewById(R.id.ll_linkmtpcase);
    partnerCRMCaseValue = (EditText) mRootView.findViewById(R.id.partnerCRMCaseValue);
    linkMTPCaseEditTxt = (EditText) mRootView.findViewById(R.id.linkMTPCaseEditTxt);
    txt_custmer_360 = (TextView) mRootView.findViewById(R.id.txt_custmer_360);
    txt_custmer_360.setTypeface(SupportSpecs.getInstance().typeFace);

  }

    /**
     * Fills the header only when the section header navigation feature is on. In that case
     * sectionHeader must already be set, or this throws NullPointerException. When the feature is
     * off, both header views keep their layout text.
     */
    private void setUpSectionHeader(View mRootView) {
    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
      // The title is resolved through the localization helper with the header's locale code.
      su_cust_info_header.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
      tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
    }
  }

}
