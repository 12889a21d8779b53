package com.selvimex.registration.fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private Button btnSaveForm;
    private Spinner localeSpinner, customerTypeSpinner, customerSubTypeSpinner,
            addressTypeSpinner, countrySpinner, stateSpinner;
    Spinner phoneTypeSpinner;
    private TextView customerTypeSinnerIcon, customerSubTypeSinnerIcon, customerNoSearch, customerRefSearch,
            localeSpinnerIcon, addressTypeSpinnerIcon, countrySpinnerIcon,
            stateSpinnerIcon, customerBETypeCode, customerBECode, customerAddress_address1,
            customerAddress_city, customerAddress_type, customerAddress_zip, customerNoErrTxt, txtCustomerAddress, txt_customer_info_icon;
    TextView phoneTypeSpinnerIcon;
    private EditText customerAddressLine1, customerAddressLine2, customerAddressLine3, customerCity,
            customerName, customerEmail, customerZipCode, registration_edt_phoneNumer, customerNo, customerRef;
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationSummeryItem sectionHeader;
    private TextView removeAddressIcon, editAddressIcon, addAddressIcon;
    private TextView ref_removeAddressIcon, ref_editAddressIcon, ref_addAddressIcon;
    EditText reg_phone_ext_value;
    ProductRegistration productRegistration;
    private LinearLayout llcustSubType;
    private View viewCustSubtype, vew_custtype, view_custNum;
    private TextView txtCustTypeMandatory, txtCustMandatory, txt_custInfo_genericMsg;
    LinearLayout phoneTypeSpinnerLayout;
    private LinearLayout layout_cust_type, layout_custNum, ll_main_custmr_cntct,
            ll_custmr_contact_email, ll_custmr_contact_firstname, ll_custmr_contact_lastname,
            ll_custmr_contact_phone, ll_custmr_contact_details;
    View viewphonetrimble, phoneSpinnerBorder;
    private TextView custmr_contact_EmailValue, custmr_contact_FirstNameValue,
            custmr_contact_LastNameValue, custmr_contact_PhoneValue,
            custmr_contact_remove, custmr_contact_edit, custmr_contact_add, custmr_contact_search, custmr_cntct_validation;
    private LinearLayout layoutCustomerAddress, layoutCustomerName, reg_customer_ref_no_layout;
    private EditText et_custmr_contact_number;

    LinearLayout phoneLayout;

    /**
     * Shows or hides the customer sections from the branding screen data. The view fields must
     * already be bound by intializeView, because every branch below touches them directly.
     */
    private void showFieldsBasedOnScreenData() {

        try {
            // The default add-address icon is shown only while saving is allowed. When the config
            // source is null, or has no default icon, the icon keeps its current visibility.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
                if (isSaveAllowed()) {
                    addAddressIcon.setVisibility(View.VISIBLE);
                } else addAddressIcon.setVisibility(View.GONE);
            }
            // Every section is hidden first, and the loop re-shows only those listed in the screen
            // data. This hiding has to run before the loop, or sections left out of the
            // configuration would stay visible.
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                layout_cust_type.setVisibility(View.GONE);
                vew_custtype.setVisibility(View.GONE);
                layout_custNum.setVisibility(View.GONE);
                layoutCustomerName.setVisibility(View.GONE);
                reg_customer_ref_no_layout.setVisibility(View.GONE);
                layoutCustomerAddress.setVisibility(View.GONE);
                ll_main_custmr_cntct.setVisibility(View.GONE);
                // If parsing throws after the sections were hidden above, the catch below leaves
                // them all hidden.
                JSONObject jsonObject = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObject.getString("SB_Registration") != null) {
                    JSONObject profilePayloadObj = new JSONObject(jsonObject.getString("SB_Registration"));
                    if (profilePayloadObj.getJSONArray("Screen_Customer_Information") != null) {
                        // An empty array re-shows nothing, so all sections hidden above remain
                        // hidden.
                        JSONArray locationArrayJson = profilePayloadObj.getJSONArray("Screen_Customer_Information");
                        if (locationArrayJson != null) {
                            for (int i = 0; i < locationArrayJson.length(); i++) {
                                JSONObject locationScreenJson = locationArrayJson.getJSONObject(i);
                                if (locationScreenJson != null) {
                                    if (locationScreenJson.get("labelCode") != null) {

                                        // Label codes are matched exactly and case-sensitively.
                                        // Unknown codes fall through to default and change
                                        // nothing. A repeated code simply applies the same
                                        // visibility again.
                                        switch (locationScreenJson.get("labelCode").toString()) {
                                            case "CUST_TYP":
                                                layout_cust_type.setVisibility(View.VISIBLE);

                                                // Editability comes from the spec for this entry and
                                                // the current registration, not from the label code
                                                // alone.
                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerTypeSpinner.setEnabled(true);
                                                    customerTypeSinnerIcon.setEnabled(true);
                                                    customerTypeSinnerIcon.setVisibility(View.VISIBLE);
                                                    customerTypeSpinner.setVisibility(View.VISIBLE);

                                                } else {
                                                    //Non Editable scenario
                                                    customerTypeSpinner.setEnabled(true);
                                                    customerTypeSinnerIcon.setEnabled(true);
                                                    customerTypeSinnerIcon.setVisibility(View.VISIBLE);
                                                    customerTypeSpinner.setVisibility(View.VISIBLE);
                                                }

                                                break;
                                            case "CUST_NO":
                                                layout_custNum.setVisibility(View.VISIBLE);
                                                // The address icons are enabled or hidden alongside
                                                // the customer number. Editability is decided per
                                                // entry here.
                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerNo.setEnabled(true);
                                                    customerNoSearch.setEnabled(true);
                                                    addAddressIcon.setEnabled(true);
                                                    editAddressIcon.setEnabled(true);
                                                    removeAddressIcon.setEnabled(true);
                                                    customerNo.setVisibility(View.VISIBLE);
                                                    customerNoSearch.setVisibility(View.VISIBLE);

                                                } else {
                                                    //Non Editable scenario
                                                    customerNo.setEnabled(false);
                                                    customerNo.setVisibility(View.VISIBLE);
                                                    customerNoSearch.setVisibility(View.GONE);
                                                    // This runs after the check at the top of the
                                                    // method, so a read-only customer number hides the
                                                    // add icon even when that check made it visible.
                                                    addAddressIcon.setVisibility(View.GONE);
                                                    editAddressIcon.setVisibility(View.GONE);
                                                    removeAddressIcon.setVisibility(View.GONE);
                                                }

                                                break;
                                            case "CUST_REF_NO":
                                                reg_customer_ref_no_layout.setVisibility(View.VISIBLE);
                                                // The reference number follows the same rule: a
                                                // read-only field stays visible, and only its search
                                                // control is hidden.
                                                if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), locationScreenJson, productRegistration)) {
                                                    //Editable scenario
                                                    customerRef.setEnabled(true);
                                                    customerRefSearch.setEnabled(true);
                                                    customerRef.setVisibility(View.VISIBLE);
                                                    customerRefSearch.setVisibility(View.VISIBLE);
                                                } else {
                                                    //Non Editable scenario
                                                    customerRef.setEnabled(false);
                                                    customerRef.setVisibility(View.VISIBLE);
                                                    customerRefSearch.setVisibility(View.GONE);
                                                }

                                                break;
                                            case "NM":
                                                // The name section appears only if the first
                                                // international entry has a name. A null customer,
                                                // or an empty list, keeps it hidden.
                                                if (productRegistration != null) {
                                                    if (productRegistration.getCustomer() != null) {
                                                        if (productRegistration.getCustomer().getIntl() != null) {
                                                            if (productRegistration.getCustomer().getIntl().size() != 0) {
                                                                if (productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                                                                    layoutCustomerName.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                break;
                                            case "ADR":
                                                // The address section and its label appear only when
                                                // the first address has an entity address. Later
                                                // addresses are not checked.
                                                if (productRegistration != null) {
                                                    if (productRegistration.getCustomer() != null) {
                                                        if (productRegistration.getCustomer().getAddresses() != null) {
                                                            if (productRegistration.getCustomer().getAddresses().size() != 0) {
                                                                if (productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
                                                                    layoutCustomerAddress.setVisibility(View.VISIBLE);
                                                                    txtCustomerAddress.setVisibility(View.VISIBLE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                break;
                                            default:
                                                break;

                                        }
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
     * Sets the title and back button on whichever host activity is active.
     */
    private void setUpActionBar() {
        String sectionTitle = "";
        // The action bar title is used only when it has at least one summary item. Otherwise the
        // section header is used, so sectionHeader must be non-null in that case.
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            sectionTitle = LocalizationHelper.getInstance().
                    getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            sectionTitle = LocalizationHelper.getInstance().
                    getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        // Copy mode decides which activity's static instance and back arrow are wired. Only one of
        // the two activities is touched per call.
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.displayLocaleLabels(sectionTitle);
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back always returns to a fresh summary fragment rather than popping to the
                    // previous screen.
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();

                    //Clear the whole back stack
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    // Navigation follows the full pop, so the summary is added onto an emptied
                    // back stack.
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance()
                            .getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(),newRegistrationSummeryFragment);
                }
            });
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.displayLocaleLabels(sectionTitle);
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same back behavior as copy mode: a fresh summary fragment.
                    NewRegistrationSummeryFragment newRegistrationSummeryFragment = new NewRegistrationSummeryFragment();
                    //Clear the whole back stack
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // Navigation follows the full pop, so the summary is added onto an emptied
                    // back stack.
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),newRegistrationSummeryFragment);
                }
            });
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    /**
     * Binds every view field from the inflated layout. It needs an attached activity for the font
     * asset, and it must run before any method that reads these fields.
     */
    private void intializeView(View rootView) {

        /**
         * Font style
         */
        Typeface fontStyle = android.graphics.Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Each lookup assumes the id exists in this layout. A missing id leaves the field null,
        // and the setTypeface calls below would then throw.
        btnSaveForm = (Button) rootView.findViewById(R.id.button_new_reg_customer_info_save);
        localeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_locale);
        customerTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_customer_type);
        customerSubTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_customer_subtype);
        txtCustomerAddress = (TextView) rootView.findViewById(R.id.customerAddress);

        removeAddressIcon = (TextView) rootView.findViewById(R.id.txt_remove_address_icon);
        // Icon TextViews get the custom font so that their string resources render as glyphs, such
        // as the left arrow used for back.
        removeAddressIcon.setTypeface(fontStyle);
        editAddressIcon = (TextView) rootView.findViewById(R.id.txt_edit_address_icon);
        editAddressIcon.setTypeface(fontStyle);
        addAddressIcon = (TextView) rootView.findViewById(R.id.txt_add_address_icon);
        addAddressIcon.setTypeface(fontStyle);

        txt_customer_info_icon = (TextView) rootView.findViewById(R.id.txt_customer_info_icon);
        txt_customer_info_icon.setTypeface(fontStyle);


        ref_removeAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_remove_address_icon);
        ref_removeAddressIcon.setTypeface(fontStyle);
        ref_editAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_edit_address_icon);
        ref_editAddressIcon.setTypeface(fontStyle);
        ref_addAddressIcon = (TextView) rootView.findViewById(R.id.txt_ref_add_address_icon);
        ref_addAddressIcon.setTypeface(fontStyle);

        addressTypeSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_address_type);
        countrySpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_country);
        stateSpinner = (Spinner) rootView.findViewById(R.id.registration_spinner_state);
        phoneTypeSpinner = (Spinner) rootView.findViewById(R.id.reg_phoneTypeSpinner);
        customerTypeSinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_customer_type);
        customerTypeSinnerIcon.setTypeface(fontStyle);
        customerSubTypeSinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_customer_subtype);
        customerSubTypeSinnerIcon.setTypeface(fontStyle);
        localeSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_locale);
        localeSpinnerIcon.setTypeface(fontStyle);
        addressTypeSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_address_type);
        addressTypeSpinnerIcon.setTypeface(fontStyle);
        countrySpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_country);
        countrySpinnerIcon.setTypeface(fontStyle);
        stateSpinnerIcon = (TextView) rootView.findViewById(R.id.registration_txt_state);
        stateSpinnerIcon.setTypeface(fontStyle);
        phoneTypeSpinnerIcon = (TextView)rootView.findViewById(R.id.reg_phoneTypeSpinnerIcon);
        phoneTypeSpinnerIcon.setTypeface(fontStyle);
        customerEmail = (EditText) rootView.findViewById(R.id.customerEmail);
        customerName = (EditText) rootView.findViewById(R.id.customerName);
        customerAddressLine1 = (EditText) rootView.findViewById(R.id.customerAddressLine1);
        customerAddressLine2 = (EditText) rootView.findViewById(R.id.customerAddressLine2);
        customerAddressLine3 = (EditText) rootView.findViewById(R.id.customerAddressLine3);
        customerCity = (EditText) rootView.findViewById(R.id.customerCity);
        customerZipCode = (EditText) rootView.findViewById(R.id.customerZipCode);
        registration_edt_phoneNumer = (EditText) rootView.findViewById(R.id.registration_edt_phoneNumer);


        llcustSubType = (LinearLayout) rootView.findViewById(R.id.llcustSubType);
        viewCustSubtype = (View) rootView.findViewById(R.id.viewCustSubtype);
        customerBETypeCode = (TextView) rootView.findViewById(R.id.customerBETypeCode);
        customerNoErrTxt = (TextView) rootView.findViewById(R.id.customer_code);
        customerBECode = (TextView) rootView.findViewById(R.id.customerBECode);
        customerAddress_address1 = (TextView) rootView.findViewById(R.id.customerAddress_address1);
        customerAddress_city = (TextView) rootView.findViewById(R.id.customerAddress_city);
        customerAddress_type = (TextView) rootView.findViewById(R.id.customerAddress_type);
        customerAddress_zip = (TextView) rootView.findViewById(R.id.customerAddress_zip);
        txtCustTypeMandatory = (TextView)rootView.findViewById(R.id.txtCustTypeMandatory);
        txtCustMandatory = (TextView)rootView.findViewById(R.id.txtCustMandatory);
        layout_cust_type = (LinearLayout)rootView.findViewById(R.id.layout_cust_type);
        layout_custNum = (LinearLayout)rootView.findViewById(R.id.layout_custNum);
        view_custNum = (View)rootView.findViewById(R.id.view_custNum);
        vew_custtype = (View)rootView.findViewById(R.id.vew_custtype);
        txt_custInfo_genericMsg = (TextView)rootView.findViewById(R.id.txt_custInfo_genericMsg);
        customerNo = (EditText)rootView.findViewById(R.id.registration_edittxt_customer_no);
        customerNoSearch = (TextView) rootView.findViewById(R.id.registration_img_customer_search);
        customerNoSearch.setTypeface(fontStyle);
        customerRef = (EditText)rootView.findViewById(R.id.registration_edittext_customer_ref);
        customerRefSearch = (TextView) rootView.findViewById(R.id.registration_img_customer_ref);
        customerRefSearch.setTypeface(fontStyle);
        reg_phone_ext_value=(EditText)rootView.findViewById(R.id.reg_phone_ext_value);
        phoneLayout=(LinearLayout) rootView.findViewById(R.id.phoneLayout);
        phoneTypeSpinnerLayout=(LinearLayout) rootView.findViewById(R.id.phoneTypeSpinnerLayout);
        layoutCustomerName = (LinearLayout)rootView.findViewById(R.id.layoutCustomerName);
        reg_customer_ref_no_layout = (LinearLayout)rootView.findViewById(R.id.reg_customer_ref_no_layout);
        layoutCustomerAddress = (LinearLayout)rootView.findViewById(R.id.layoutCustomerAddress);
        phoneSpinnerBorder = (View)rootView.findViewById(R.id.phoneSpinnerBorder);
        viewphonetrimble = (View)rootView.findViewById(R.id.viewphonetrimble);

        // These contact views are hidden as a group through ll_main_custmr_cntct when screen data
        // is present.
        ll_main_custmr_cntct = (LinearLayout)rootView.findViewById(R.id.ll_main_custmr_cntct);
        ll_custmr_contact_details = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_details);
        ll_custmr_contact_email = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_email);
        ll_custmr_contact_firstname = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_firstname);
        ll_custmr_contact_lastname = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_lastname);
        ll_custmr_contact_phone = (LinearLayout)rootView.findViewById(R.id.ll_custmr_contact_phone);
        custmr_contact_EmailValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_EmailValue);
        custmr_contact_FirstNameValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_FirstNameValue);
        custmr_contact_LastNameValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_LastNameValue);
        custmr_contact_PhoneValue = (TextView)rootView.findViewById(R.id.txt_custmr_contact_PhoneValue);


        custmr_contact_remove = (TextView) rootView.findViewById(R.id.txt_remove_custmr_contact_icon);
        custmr_contact_remove.setTypeface(fontStyle);
        custmr_contact_edit = (TextView) rootView.findViewById(R.id.txt_edit_custmr_contact_icon);
        custmr_contact_edit.setTypeface(fontStyle);
        custmr_contact_add = (TextView) rootView.findViewById(R.id.txt_add_custmr_contact_icon);
        custmr_contact_add.setTypeface(fontStyle);

        custmr_contact_search = (TextView) rootView.findViewById(R.id.txt_contact_custmr_search_icon);
        custmr_contact_search.setTypeface(fontStyle);

        // The contact number field gets no icon font because it holds plain text input.
        et_custmr_contact_number = (EditText)rootView.findViewById(R.id.edit_custmr_contact_number);

        custmr_cntct_validation = (TextView)rootView.findViewById(R.id.custmr_cntct_validation);

    }


}
