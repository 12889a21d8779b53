/*
 * Shows the customer section of a product registration that is being viewed, inside a screen
 * hosted by RegistrationViewActivity. onCreateView drives a fixed sequence. It fetches the section
 * header data, fills the activity's static action bar views, binds the layout's views, builds the
 * section header, and reads the current registration from the ProductRegistrationDetails
 * singleton. It then applies branding and localized labels, writes the customer values, and
 * finally hides or shows rows by feature flag. The order matters because branding styles the
 * arrows and header text that only exist once setUpSectionHeader has run, and the feature flag
 * step runs last so its visibility choices win. Menu actions pass the registration id to
 * RegistrationActionHandler for delete, edit, copy and transfer.
 */
package com.selvimex.registration.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

/**
 * Fragment that presents the customer details of a product registration.
 */
public class RegistrationCustomerDetailsFragment extends Fragment implements RegConstants {

    /**
     * Public and static, so any code can read it without holding a fragment reference. It is null
     * before the first onCreateView and after the view that set it is destroyed, so readers must
     * null-check it.
     */
    public static RegistrationCustomerDetailsFragment instance;

    /**
     * Value TextViews bound in initializeViews. setCustomerDetails fills the customer type, code,
     * reference, name and full address. displayCustomerDetails fills the same type, code,
     * reference and name from the registration's flat fields, plus the subtype, locale, address
     * lines and phone. applyBranding styles all of them. customerField and phoneNumber are label
     * views, not values.
     */
    private TextView customerValue, customerField, customerRefValue, customerSubtypeValue, customerTypeValue, customerNameValue,
            emailValue, address1Value, address2Value, address3Value, cityValue, countryValue, stateValue, zipcodeValue, localeValue,
            phoneNumberValue, phoneNumber, customerFullAddressValue;
    /**
     * The label beside customerTypeValue. featureFlagCheck shows or hides it together with that
     * value, so the two always change visibility as a pair.
     */
    private TextView customerType;
    private TextView addressTypeValue;
    private ActionBarSpinner tv_spinner;

    /**
     * Used only to choose the action bar title: when it has at least one summary item its title is
     * used, otherwise sectionHeader's title is used.
     */
    private RegistrationSummeryItem actionBarInfo;

    /**
     * Supplies the section header's title, its screen number, and the left and right screen codes
     * that the arrow clicks navigate to.
     */
    private RegistrationSummeryItem sectionHeader;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
    private TextView leftArrow,rightArrow,customerInfoHeaderTxt, txt_reg_section_page_indicator;
    private LinearLayout ll_section_header, ll_header_reg_view_customer_details;
    /**
     * A fresh helper is made on each onCreateView, so it holds nothing across view recreations.
     */
    private RegistrationHelper registrationHelper;
    private TextView txt_customer_info_icon;
    String productNumber;
    /**
     * Starts as a default instance; initBrandPropertiesObject replaces it with the brand manager's
     * object, or with a new default if that lookup returns null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Contact value views get a " : " prefix before their text, while the matching Field views
     * hold the localized labels set in setLocaleLabels.
     */
    private TextView txt_custmr_contact_EmailValue,txt_custmr_contact_FirstNameValue,
            txt_custmr_contact_LastNameValue,txt_custmr_contact_PhoneValue
            ,custmr_cntct_field, custmr_contact_EmailField,custmr_FirstNameField,custmr_LastNameField,custmr_PhoneField;
    /**
     * Each contact row is set VISIBLE only when its matching contact value is non-null, so an
     * absent value leaves the row at its layout visibility. ll_custmr_contct is shown only by the
     * contact layout feature flag.
     */
    private LinearLayout ll_custmr_contact_details,ll_custmr_contact_email
            ,ll_custmr_contact_firstname,ll_custmr_contact_lastname,ll_custmr_contact_phone,phoneLayout,ll_custmr_contct;
    /**
     * Read once in onCreateView from the shared ProductRegistrationDetails singleton. Every reader
     * null-checks it, because the singleton may hold no registration.
     */
    ProductRegistration productRegistration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static field points at the most recently created view of this fragment, so it is
        // replaced each time onCreateView runs, and cleared when that view is destroyed.
        instance = this;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View detailsView = inflater.inflate(R.layout.registration_view_customer_detail, container, false);
        registrationHelper = new RegistrationHelper();
        // Both section objects come from the same key, but they are separate objects, each read
        // for its own purpose.
        actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        // Runs before any view of this layout is bound, because it only touches the activity's
        // static action bar views and the intent bundle.
        setUpActionBar();
        // Must come before setUpSectionHeader, which sets the icon font on txt_customer_info_icon
        // and adds the header into ll_header_reg_view_customer_details; both fields are assigned
        // here.
        initializeViews(detailsView);
        setUpSectionHeader();
        // Without this call the fragment would not take part in the options menu, and
        // onOptionsItemSelected would not receive the delete, edit, copy and transfer items.
        setHasOptionsMenu(true);
        // Taken after the views are bound and before branding and filling, because
        // setCustomerDetails and the menu handlers both read this field.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        initBrandPropertiesObject();
        // Depends on setUpSectionHeader having already assigned leftArrow, rightArrow and
        // customerInfoHeaderTxt, which are styled here.
        applyBranding(detailsView);
        setLocaleLabels(detailsView);
        // May set the info icon to VISIBLE or GONE depending on the customer code and the customer
        // 360 feature flag.
        setCustomerDetails();
        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values must be present. The id and code become the two extras, and the
                // icon's visibility alone does not guarantee they are non-null at click time.
                if(productRegistration!=null && productRegistration.getCustomer()!=null
                        && productRegistration.getCustomer().getId()!=null && productRegistration.getCustomer().getCode()!=null) {
                    // Built from the activity held by RegistrationSpecs rather than from
                    // getActivity(), so the activity that starts the new screen is whichever one
                    // RegistrationSpecs currently stores.
                    Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
                    Bundle bundle = new Bundle();
                    // String.valueOf turns the id into text whatever its numeric type; for
                    // example, an id of 1042 is sent as "1042" under CUSTOMER_ID.
                    bundle.putString("CUSTOMER_ID", String.valueOf(productRegistration.getCustomer().getId()));
                    bundle.putString("CUSTOMER_REF", String.valueOf(productRegistration.getCustomer().getCode()));
                    intent.putExtras(bundle);
                    RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
                }
            }
        });
        // Runs last so its GONE settings override any visibility set while filling values; for
        // example, a customer type that setCustomerDetails filled in is still hidden when the hide
        // flag is on.
        featureFlagCheck();
        return detailsView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only if it still points at this fragment, so a newer
        // instance that has already replaced it is not wiped by an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method decides the return value itself.
        super.onOptionsItemSelected(item);

        // Delete, edit and copy return true even when there is no registration id, which marks the
        // item as handled without any action being taken.
        if (item.getItemId() == R.id.register_delete) {
            if(productRegistration!=null && productRegistration.getId()!=null){
                String registrationId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(registrationId);
            }
            return true;
        } else if (item.getItemId() == R.id.register_edit) {
            if(productRegistration!=null && productRegistration.getId()!=null){
                // The global edit flag is set before openInEditMode is called, so the code it
                // triggers can already see that edit mode is on. The same 7 is also passed to the
                // transfer call below.
                RegistrationConstants.IS_IN_EDIT_MODE=true;
                String registrationId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(registrationId,7);
            }

            return true;
        }  else if (item.getItemId() == R.id.register_copy) {
            if(productRegistration!=null && productRegistration.getId()!=null){
                String registrationId = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(registrationId);
            }
            return true;
        } else if (item.getItemId() == R.id.register_transfer){
            if(productRegistration!=null && productRegistration.getId()!=null) {
                RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration, 7);
                return true;
            }
        } else {
            // Item ids that match none of the four actions are reported as not handled, leaving
            // them to other handlers.
            return false;
        }

        return false;
    }

    /**
     * Binds fields from the inflated detail layout. Every id here must exist in
     * registration_view_customer_detail, because later code calls methods on these fields without
     * null checks.
     */
    private void initializeViews(View baseView) {
        customerTypeValue = (TextView) baseView.findViewById(R.id.customerTypeValue);
        customerType = (TextView) baseView.findViewById(R.id.customerType);
        customerSubtypeValue = (TextView) baseView.findViewById(R.id.customerSubtypeValue);
        customerValue = (TextView) baseView.findViewById(R.id.customerValue);
        customerField = (TextView) baseView.findViewById(R.id.customer);
        customerRefValue = (TextView) baseView.findViewById(R.id.customerRefValue);
        customerFullAddressValue = (TextView) baseView.findViewById(R.id.customerFullAddressValue);
        emailValue = (TextView) baseView.findViewById(R.id.emailValue);
        customerNameValue = (TextView) baseView.findViewById(R.id.customerNameValue);
        localeValue = (TextView) baseView.findViewById(R.id.localeValue);
        addressTypeValue = (TextView) baseView.findViewById(R.id.addressTypeValue);
        address1Value = (TextView) baseView.findViewById(R.id.address1Value);
        address2Value = (TextView) baseView.findViewById(R.id.address2Value);
        address3Value = (TextView) baseView.findViewById(R.id.address3Value);
        cityValue = (TextView) baseView.findViewById(R.id.cityValue);
        zipcodeValue = (TextView) baseView.findViewById(R.id.zipcodeValue);
        countryValue = (TextView) baseView.findViewById(R.id.countryValue);
        stateValue = (TextView) baseView.findViewById(R.id.stateValue);
        phoneNumberValue = (TextView)baseView.findViewById(R.id.phoneNumberValue);
        phoneNumber = (TextView)baseView.findViewById(R.id.phoneNumber);
        // This icon opens the customer 360 screen; its visibility is decided in setCustomerDetails
        // and its font in setUpSectionHeader.
        txt_customer_info_icon= (TextView)baseView.findViewById(R.id.txt_customer_info_icon);
        ll_header_reg_view_customer_details=(LinearLayout)baseView.findViewById(R.id.ll_header_reg_view_customer_details);
        ll_custmr_contct=(LinearLayout)baseView.findViewById(R.id.ll_custmr_contct);
        ll_custmr_contact_details = (LinearLayout)baseView.findViewById(R.id.ll_custmr_contact_details);
        ll_custmr_contact_email = (LinearLayout)baseView.findViewById(R.id.ll_custmr_contact_email);
        ll_custmr_contact_firstname = (LinearLayout)baseView.findViewById(R.id.ll_custmr_contact_firstname);
        ll_custmr_contact_lastname = (LinearLayout)baseView.findViewById(R.id.ll_custmr_contact_lastname);
        ll_custmr_contact_phone = (LinearLayout)baseView.findViewById(R.id.ll_custmr_contact_phone);
        txt_custmr_contact_EmailValue = (TextView) baseView.findViewById(R.id.txt_custmr_contact_EmailValue);
        txt_custmr_contact_FirstNameValue = (TextView) baseView.findViewById(R.id.txt_custmr_contact_FirstNameValue);
        txt_custmr_contact_LastNameValue = (TextView) baseView.findViewById(R.id.txt_custmr_contact_LastNameValue);
        txt_custmr_contact_PhoneValue = (TextView) baseView.findViewById(R.id.txt_custmr_contact_PhoneValue);
        custmr_cntct_field = (TextView) baseView.findViewById(R.id.custmr_cntct_field);
        custmr_contact_EmailField  = (TextView) baseView.findViewById(R.id.txt_custmr_contact_EmailField);
        custmr_FirstNameField  = (TextView) baseView.findViewById(R.id.txt_custmr_FirstNameField);
        custmr_LastNameField  = (TextView) baseView.findViewById(R.id.txt_custmr_LastNameField);
        custmr_PhoneField  = (TextView) baseView.findViewById(R.id.txt_custmr_PhoneField);
    }

    /**
     * Fills the values from the registration's nested customer object and its business entity
     * contact. Every field is written only when its source is non-null, so missing data leaves the
     * layout's default text in place.
     */
    private void setCustomerDetails() {
        try {
            if(productRegistration != null && productRegistration.getCustomer() != null) {
                // The type code is mapped to a display name through the RegistrationCustomerType
                // lookup; a code with no name leaves the value unchanged. The lookup is called
                // twice, once to test and once to set.
                if (productRegistration.getCustomer().getTypeCode() != null &&
                        RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode()) != null)
                    customerTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode()));
                if (productRegistration.getCustomer().getCode() != null) {
                    customerValue.setText(productRegistration.getCustomer().getCode());
                    // The icon is shown only when the customer has a code and the feature is
                    // included; a missing code always hides it, because the click handler needs
                    // that code.
                    boolean featureFlag = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360");
                    if(featureFlag) {
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                    }else{
                        txt_customer_info_icon.setVisibility(View.GONE);
                    }
                } else{
                    txt_customer_info_icon.setVisibility(View.GONE);
                }

                if (productRegistration.getCustomer().getBusinessEntityReference() != null)
                    customerRefValue.setText(productRegistration.getCustomer().getBusinessEntityReference());
                // Only the first localized entry's name is shown; an empty or null list leaves the
                // name unset.
                if (productRegistration.getCustomer().getIntl() != null && productRegistration.getCustomer().getIntl().size() != 0 && productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                    customerNameValue.setText(productRegistration.getCustomer().getIntl().get(0).getName());
                }
                if (productRegistration.getCustomer().getAddresses() != null && productRegistration.getCustomer().getAddresses().size() != 0) {
                    // Picks the first address marked preferred with "Y", in any letter case, that
                    // also has an entity address. For example, with flags N, y and Y at indexes 0,
                    // 1 and 2, index 1 is used and the loop stops.
                    for (int i = 0; i < productRegistration.getCustomer().getAddresses().size(); i++) {
                        if (productRegistration.getCustomer().getAddresses().get(i) != null && "Y".equalsIgnoreCase(productRegistration.getCustomer().getAddresses().get(i).getIsPreferred())
                                && productRegistration.getCustomer().getAddresses().get(i).getEntityAddress() != null) {
                            customerFullAddressValue.setText(RegistrationActionHandler.getInstance().getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(i).getEntityAddress()));
                            break;
                        }
                    }
                }
                // The contact container is shown whenever a customer exists, even if the customer
                // has no business entity contact and so no row inside becomes visible.
                ll_custmr_contact_details.setVisibility(View.VISIBLE);
                if(productRegistration.getCustomerBEContact()!=null){
                    EntityContact entityContact =productRegistration.getCustomerBEContact();
                    if(entityContact.getEmail()!=null){
                        ll_custmr_contact_email.setVisibility(View.VISIBLE);
                        txt_custmr_contact_EmailValue.setText(" : "+entityContact.getEmail());
                    }
                    if(entityContact.getFirstName()!=null){
                        ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                        txt_custmr_contact_FirstNameValue.setText(" : "+entityContact.getFirstName());
                    }
                    if(entityContact.getLastName()!=null){
                        ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                        txt_custmr_contact_LastNameValue.setText(" : "+entityContact.getLastName());
                    }
                    if(entityContact.getPhone()!=null){
                        ll_custmr_contact_phone.setVisibility(View.VISIBLE);
                        // The extension comes first with a dash. For example, ext "44" and phone
                        // "5551234" give " : 44-5551234"; with no extension the result is " :
                        // 5551234".
                        String phNumber= "";
                        if(entityContact.getPhoneExt()!=null){
                            phNumber=entityContact.getPhoneExt()+"-";
                        }
                        txt_custmr_contact_PhoneValue.setText(" : "+phNumber+entityContact.getPhone());
                    }
                }


            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fills the same screen from the registration's flat customer fields (the BE code, name, type
     * and subtype, locale and customer address) rather than from the nested customer object used
     * by setCustomerDetails.
     */
    private void displayCustomerDetails(){
        try {
            if (productRegistration != null) {
                // The same type-name lookup as in setCustomerDetails, here applied to the business
                // entity type code.
                if (productRegistration.getCustomerBETypeCode() != null && RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomerBETypeCode()) != null)
                    customerTypeValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationCustomerType", productRegistration.getCustomerBETypeCode()));
                if (productRegistration.getCustomerBECode() != null)
                    customerValue.setText(productRegistration.getCustomerBECode());
                if (productRegistration.getDealerCustomerReference() != null)
                    customerRefValue.setText(productRegistration.getDealerCustomerReference());
                if (productRegistration.getCustomerBEName() != null)
                    customerNameValue.setText(productRegistration.getCustomerBEName());
                if (productRegistration.getCustomerBESubTypeCode() != null)
                    customerSubtypeValue.setText(productRegistration.getCustomerBESubTypeCode());
                if (productRegistration.getCustomerBELocale() != null && productRegistration.getCustomerBELocale().getName() != null)
                    localeValue.setText(productRegistration.getCustomerBELocale().getName());
                // All address values, including email and phone, are written only when the
                // registration has a customer address object.
                if (productRegistration.getCustomerAddress() != null) {
                    if (productRegistration.getCustomerAddress().getEmail() != null)
                        emailValue.setText(productRegistration.getCustomerAddress().getEmail());
                    if (productRegistration.getCustomerAddress().getAddress1() != null)
                        address1Value.setText(productRegistration.getCustomerAddress().getAddress1());
                    if (productRegistration.getCustomerAddress().getAddress2() != null)
                        address2Value.setText(productRegistration.getCustomerAddress().getAddress2());
                    if (productRegistration.getCustomerAddress().getAddress3() != null)
                        address3Value.setText(productRegistration.getCustomerAddress().getAddress3());
                    if (productRegistration.getCustomerAddress().getCity() != null)
                        cityValue.setText(productRegistration.getCustomerAddress().getCity());
                    if (productRegistration.getCustomerAddress().getZip() != null)
                        zipcodeValue.setText(productRegistration.getCustomerAddress().getZip());
                    if (productRegistration.getCustomerAddress().getType() != null)
                        addressTypeValue.setText(productRegistration.getCustomerAddress().getType());
                    if (productRegistration.getCustomerAddress().getCountry() != null && productRegistration.getCustomerAddress().getCountry().getName() != null)
                        countryValue.setText(productRegistration.getCustomerAddress().getCountry().getName());
                    if (productRegistration.getCustomerAddress().getState() != null && productRegistration.getCustomerAddress().getState().getName() != null)
                        stateValue.setText(productRegistration.getCustomerAddress().getState().getName());
                    // When the client feature is on, only the first phone's value is shown;
                    // otherwise every phone is listed.
                    boolean isTrCltFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

                    if (isTrCltFeatureEnabled) {
                        if (productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue() != null)
                            phoneNumberValue.setText(productRegistration.getCustomerAddress().getAddressPhones().get(0).getPhoneValue());
                    } else {
                        // Each phone entry adds "type:value X ext" and then a newline. For
                        // example, Work/555/12 gives "Work:555 X 12\n"; an extension with no value
                        // gives "Work:12\n"; a null entry adds only "\n". The text therefore
                        // always ends with a newline when the list is non-empty.
                        StringBuilder phnBuilder = new StringBuilder();
                        if(productRegistration.getCustomerAddress().getAddressPhones().size()>0){
                            for(int i=0;i<productRegistration.getCustomerAddress().getAddressPhones().size();i++){
                                if(productRegistration.getCustomerAddress().getAddressPhones().get(i)!=null){
                                    if(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneType()!=null) {
                                        phnBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneType() + ":");
                                    }
                                    if(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneValue()!=null) {
                                        phnBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneValue());
                                    }
                                    if(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneExt()!=null) {
                                        if(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneValue()!=null) {
                                            // " X " is placed before the extension only when a
                                            // phone value precedes it; an extension on its own is
                                            // appended with no separator.
                                            phnBuilder.append(" X " + productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneExt());
                                        } else{
                                            phnBuilder.append(productRegistration.getCustomerAddress().getAddressPhones().get(i).getPhoneExt());
                                        }
                                    }
                                }
                                phnBuilder.append("\n");
                            }
                        }
                        // An empty phone list sets empty text, which clears anything that was
                        // shown before.
                        phoneNumberValue.setText(phnBuilder.toString());
                    }
                }
            }
        } catch (Exception e){
            // Failures are printed and swallowed, matching setCustomerDetails.
            e.printStackTrace();
        }

    }

    /**
     * The brand manager is keyed by the fully qualified class name, and its result is cast to that
     * type; the null fallback keeps applyBranding's properties readable.
     */
    private void initBrandPropertiesObject(){
        this.mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties" );
        if(mzRegistrationBrandProps==null){
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Applies each branding property only when it is non-null and non-empty. Colors go through
     * Color.parseColor, which throws IllegalArgumentException on an unrecognized color string, and
     * sizes go through Float.parseFloat, which throws NumberFormatException on bad text. Nothing
     * here catches either exception, so both reach onCreateView. setTextSize(float) treats the
     * number as scaled pixels, so "14" means 14sp.
     */
    public void applyBranding(View detailsView) {
        if(mzRegistrationBrandProps!=null){
            if(mzRegistrationBrandProps.getLeftArrowFontImg()!=null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(leftArrow,mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor()!=null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
                // One shared color and one shared size style both arrows, while the left and right
                // icons are set separately.
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if(mzRegistrationBrandProps.getArrowFontImgSize()!=null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")){
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if(mzRegistrationBrandProps.getRightArrowFontImg()!=null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")){
                RegistrationBrandingHelper.changeBrandIcon(rightArrow,mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if(mzRegistrationBrandProps.getNewInformationHeaderTextColor()!=null && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")){
                customerInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }
            if(mzRegistrationBrandProps.getInformationHeaderTextSize()!=null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")){
                customerInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }

            // The label views are looked up locally from the passed view. The local customerType
            // shadows the field of the same name but resolves to the same view id.
            TextView registration_txt_customer_details=(TextView)detailsView.findViewById(R.id.registration_txt_customer_details);
            TextView customerType=(TextView)detailsView.findViewById(R.id.customerType);
            TextView customerSubtype=(TextView)detailsView.findViewById(R.id.customerSubtype);
            TextView customerRef=(TextView)detailsView.findViewById(R.id.customerRef);
            TextView customerFullAddress=(TextView)detailsView.findViewById(R.id.customerFullAddress);
            TextView email=(TextView)detailsView.findViewById(R.id.email);
            TextView customerName=(TextView)detailsView.findViewById(R.id.customerName);
            TextView locale=(TextView)detailsView.findViewById(R.id.locale);
            TextView registration_txt_customer_address_header=(TextView)detailsView.findViewById(R.id.registration_txt_customer_address_header);
            TextView addressType=(TextView)detailsView.findViewById(R.id.addressType);
            TextView address1=(TextView)detailsView.findViewById(R.id.address1);
            TextView address2=(TextView)detailsView.findViewById(R.id.address2);
            TextView address3=(TextView)detailsView.findViewById(R.id.address3);
            TextView city=(TextView)detailsView.findViewById(R.id.city);
            TextView zipcode=(TextView)detailsView.findViewById(R.id.zipcode);
            TextView country=(TextView)detailsView.findViewById(R.id.country);
            TextView state=(TextView)detailsView.findViewById(R.id.state);
            // The label color and size apply to the section titles and the field labels.
            // customerField and phoneNumber are the class fields bound in initializeViews; the
            // rest are the local lookups above.
            if(mzRegistrationBrandProps.getInfoLabelTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
                registration_txt_customer_details.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerFullAddress.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerSubtype.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerRef.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                email.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                customerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                locale.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                registration_txt_customer_address_header.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                addressType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                address1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                address2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                address3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                city.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                zipcode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                country.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                state.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                phoneNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
            }
            if(mzRegistrationBrandProps.getInfoLabelTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
                registration_txt_customer_details.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerFullAddress.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerSubtype.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerRef.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                email.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                customerName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                locale.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                registration_txt_customer_address_header.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                addressType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                address1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                address2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                address3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                city.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                zipcode.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                country.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                state.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                phoneNumber.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));

            }

            // The value color and size apply to all seventeen value TextViews, including those
            // only displayCustomerDetails writes.
            if(mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")){
                customerTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerSubtypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerRefValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerFullAddressValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                emailValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                customerNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                localeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                addressTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                address1Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                address2Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                address3Value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                cityValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                zipcodeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                countryValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                stateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                phoneNumberValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }
            if(mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
                customerTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerSubtypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerRefValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerFullAddressValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                emailValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                customerNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                localeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                addressTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                address2Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                address1Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                address3Value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                cityValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                zipcodeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                countryValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                stateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                phoneNumberValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
        }

    }

    /**
     * Sets the labels used by the current screen. The first four keep their layout text when
     * getLabelDisplayValue returns null, because each is written only on a non-null result. The
     * contact labels are always set from getLocaleString, which takes the activity and two string
     * resource ids.
     */
    public void setLocaleLabels(View newRegView) {

        TextView customerType=(TextView)newRegView.findViewById(R.id.customerType);
        TextView customerName=(TextView)newRegView.findViewById(R.id.customerName);
        TextView customerRef=(TextView)newRegView.findViewById(R.id.customerRef);
        TextView customerFullAddress=(TextView)newRegView.findViewById(R.id.customerFullAddress);

        // The key passed to getLabelDisplayValue is the text of the string resource, not its
        // numeric id.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null)
            customerType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null)
            customerField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null)
            customerName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null)
            customerRef.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        custmr_cntct_field.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                R.string.REG_LOCALE_LABEL_CUSTMR_CONTACT, R.string.reg_customer_contact));
        custmr_contact_EmailField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                R.string.REGISTRATION_LABEL_EMAIl,R.string.Email));
        custmr_FirstNameField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                R.string.REGISTRATION_LABEL_FST_NAME,R.string.First_Name));
        custmr_LastNameField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                R.string.REGISTRATION_LABEL_LST_NAME,R.string.Last_Name));
        custmr_PhoneField.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),
                R.string.REGISTRATION_LABEL_PHONE,R.string.Phone));
    }

    /**
     * A fuller label set covering the address and locale fields. It uses the same
     * key-and-null-check pattern as setLocaleLabels, and it needs customerInfoHeaderTxt, so it
     * must run after setUpSectionHeader.
     */
    public void displayLocaleLabels(View newRegView) {

        TextView registration_txt_customer_details=(TextView)newRegView.findViewById(R.id.registration_txt_customer_details);
        TextView customerType=(TextView)newRegView.findViewById(R.id.customerType);
        TextView customerSubtype=(TextView)newRegView.findViewById(R.id.customerSubtype);
        TextView customerRef=(TextView)newRegView.findViewById(R.id.customerRef);
        TextView email=(TextView)newRegView.findViewById(R.id.email);
        TextView customerName=(TextView)newRegView.findViewById(R.id.customerName);
        TextView locale=(TextView)newRegView.findViewById(R.id.locale);
        TextView registration_txt_customer_address_header=(TextView)newRegView.findViewById(R.id.registration_txt_customer_address_header);
        TextView addressType=(TextView)newRegView.findViewById(R.id.addressType);
        TextView address1=(TextView)newRegView.findViewById(R.id.address1);
        TextView address2=(TextView)newRegView.findViewById(R.id.address2);
        TextView address3=(TextView)newRegView.findViewById(R.id.address3);
        TextView city=(TextView)newRegView.findViewById(R.id.city);
        TextView zipcode=(TextView)newRegView.findViewById(R.id.zipcode);
        TextView country=(TextView)newRegView.findViewById(R.id.country);
        TextView state=(TextView)newRegView.findViewById(R.id.state);

        // The header text is resolved through the main activity's resources, not this fragment's,
        // from a label key and a section label.
        customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER),
                RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.reg_section_label_customer)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)) != null)
            registration_txt_customer_details.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null)
            customerType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)) != null)
            customerSubtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null)
            customerField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null)
            customerRef.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null)
            email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null)
            customerName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null)
            locale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)) != null)
            registration_txt_customer_address_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null)
            addressType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)) != null)
            address1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null)
            address2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null)
            address3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null)
            city.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null)
            zipcode.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null)
            country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null)
            state.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
    }

    /**
     * Delegates to setUpActionBarData.
     */
    private void setUpActionBar() {
        setUpActionBarData();
    }

    private void setUpActionBarData() {

        // Chooses the title by whether actionBarInfo has any summary items. The else branch reads
        // sectionHeader without a null check, so it assumes getSectionHeaderObject returned an
        // object.
        String spinnerValue = "";
        if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
            spinnerValue = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            spinnerValue = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        // These are static views on RegistrationViewActivity. They must already be initialized by
        // that activity, and this fragment's listeners replace any listeners set on them earlier.
        RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // The hosting activity's intent must carry a "regViewBundle" extra; its "productNumber"
        // entry is shown as the record id in the action bar.
        Bundle bundle = this.getActivity().getIntent().getBundleExtra("regViewBundle");
        RegistrationViewActivity.text_actionbar_Record_id.setText(bundle.getString("productNumber"));
        RegistrationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);

        RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // Back navigates by replacing the current fragment with a new RegistrationViewFragment in
        // the container id held by RegistrationSpecs.
        RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
            }
        });
        // Tapping the title area forwards a click to the activity's dropdown spinner, so the whole
        // title opens the section dropdown.
        RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        // Set Spinner Value
        RegistrationViewActivity.text_actionbar_title.setText(spinnerValue);

    }

    /**
     * Builds the section header from a separate layout and adds it to the header container. It
     * loads the icon font from the app's assets; the arrows, dots and info icon show their glyphs
     * through that typeface. It needs txt_customer_info_icon and
     * ll_header_reg_view_customer_details bound first.
     */
    private void setUpSectionHeader() {

        Typeface iFont = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/ccmize.ttf");
        txt_customer_info_icon.setTypeface(iFont);

        LayoutInflater li = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater();
        View sectionHeaderView = null;
        // Inflated with a null root, so the header layout's root layout_ attributes are ignored
        // and addView applies default layout parameters instead.
        sectionHeaderView = li.inflate(R.layout.registration_section_layout, null);
        this.leftArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_leftarrow);
        this.rightArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_rightarrow);

        // The arrows go to the screens named by sectionHeader's left and right codes. The lookup
        // happens at click time, so the sectionHeader held then is the one used.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });

        // The five dot indicators only receive the icon font here; their text and state come from
        // the section layout.
        circle_Indicator1 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_5);

        customerInfoHeaderTxt = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_header);
        customerInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        ll_section_header = (LinearLayout) sectionHeaderView.findViewById(R.id.ll_section_header);
        txt_reg_section_page_indicator = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_page_indicator);
        // The page indicator shows whatever screen number the section header object carries.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner) sectionHeaderView.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(iFont);
        rightArrow.setTypeface(iFont);
        circle_Indicator1.setTypeface(iFont);
        circle_Indicator2.setTypeface(iFont);
        circle_Indicator3.setTypeface(iFont);
        circle_Indicator4.setTypeface(iFont);
        circle_Indicator5.setTypeface(iFont);
        // Clearing all four compound drawables leaves only the text in the header title.
        customerInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.register_header_color));
        // The header joins the detail view's hierarchy only here; without this call the arrows and
        // title would not appear.
        ll_header_reg_view_customer_details.addView(sectionHeaderView);
    }

    /**
     * Adjusts visibility from four feature flags checked in a fixed order. The customer type row
     * is shown when the client feature is off and then hidden when the type-hide flag is on, so
     * hiding wins. For example, with the client feature off and hide on, the row ends up GONE.
     * Each flag either only shows or only hides its rows; when a flag is off, those rows keep
     * their earlier visibility.
     */
    private void featureFlagCheck(){
        boolean isTrCltFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        if(!isTrCltFeatureEnabled) {
            customerTypeValue.setVisibility(View.VISIBLE);
            customerType.setVisibility(View.VISIBLE);
        }
        boolean isCustTypeHideFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE");
        if(isCustTypeHideFeatureEnabled) {
            customerType.setVisibility(View.GONE);
            customerTypeValue.setVisibility(View.GONE);
        }
        // Hides both the customer code label and its value, but not the info icon, whose
        // visibility setCustomerDetails has already decided.
        boolean isCustIDHideFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_CUSTOMER_CODE_LAYOUT");
        if(isCustIDHideFeatureEnabled) {
            customerField.setVisibility(View.GONE);
            customerValue.setVisibility(View.GONE);
        }
        boolean isCusCntctLayoutVisEnabled = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE");
        // Only ever shows the contact container; with the flag off it stays at its layout
        // visibility.
        if(isCusCntctLayoutVisEnabled) {
            ll_custmr_contct.setVisibility(View.VISIBLE);
        }
    }
}
