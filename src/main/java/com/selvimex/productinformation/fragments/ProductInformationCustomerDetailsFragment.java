/*
 * Shows the customer section of a product information screen, filling label and value views from a
 * product registration or a product serial that it reads from the view activity when its view is
 * created. onCreateView sets the order: bind views, wire the back and arrow navigation to
 * ProductInformationViewFragment, set localized labels, fill customer data, and last apply
 * branding rules that hide fields. setCustomerDetails picks the data source by a feature flag and
 * either fills from the registration or hands off to setCustomerDetailsFromSerial. Both fill paths
 * turn the first preferred address into multi-line text through getFullAddress and show contact
 * rows only for contact values that are present. A static instance field and several static views
 * of the activity are shared with the rest of the screen.
 */
package com.selvimex.productinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInformationCustomerDetailsFragment extends Fragment {
    /**
     * Set to this on every onCreateView, so it points at the most recently created view of this
     * fragment; nothing in this class clears it.
     */
    public static ProductInformationCustomerDetailsFragment instance = null;
    /**
     * Public name string for this screen; this class itself does not read it.
     */
    public static String fragmentName = "customerDetailsScreen";
    /**
     * Bound in initializeViews. The value views are filled by setCustomerDetails or
     * setCustomerDetailsFromSerial, while emailValue, localeValue, customerSubtypeValue,
     * customerNumberValue and the address-part views are written only by displayCustomerDetails.
     */
    private TextView customerTypeValue,
            customerType,
            customerSubtypeValue,
            customerValue,
            customer,
            customerRefValue,
            emailValue,
            customerNameValue,
            customerAddressValue,
            customerNumber,
            customerNumberValue,
            localeValue,
            addressTypeValue,
            address1Value,
            address2Value,
            address3Value,
            cityValue,
            zipcodeValue,
            countryValue,
            leftArrow, rightArrow,
            stateValue;
    String productNumber;
    /**
     * Copied from the view activity's productInformationUtils in onCreateView and read by the
     * registration branch of setCustomerDetails; it may be null, which that branch checks.
     */
    ProductRegistration productRegistration;
    /**
     * Also copied in onCreateView; it feeds the serial fill path and supplies the customer id and
     * code passed on when the customer value is tapped.
     */
    ProductSerial productSerial;
    /**
     * Shows the section position text, built in onCreateView as "position of total".
     */
    TextView tv_cc_home_section_name;

    // customer contact views
    private LinearLayout ll_conatct_details;
    /**
     * Contact rows keep their layout visibility until a matching non-null contact value switches
     * them to VISIBLE; no code here hides one again.
     */
    private LinearLayout ll_custmr_contact_details, ll_custmr_contact_email, ll_custmr_contact_firstname,
            ll_custmr_contact_lastname, ll_custmr_contact_phone;
    /**
     * Field views hold the row captions and Value views hold the data; only the Value views
     * receive text in this class.
     */
    private TextView txt_custmr_contact_EmailField, txt_custmr_contact_EmailValue, txt_custmr_contact_FirstNameField
            , txt_custmr_contact_FirstNameValue, txt_custmr_contact_lastNameField,
            txt_custmr_contact_lastNameValue, txt_custmr_contact_phoneField, txt_custmr_contact_phoneValue;

    /**
     * Order matters here: views must be bound before anything touches a field, and branding-based
     * hiding runs after labels and data are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Loads the icon font from the app assets; the arrow views show glyphs from it, so it is
        // applied only after initializeViews has bound them.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "ccmize.ttf");
        // Inflated without attaching; the container only supplies layout parameters and the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.product_info_view_customer_detail, container, false);
        // Must run first, since every view field is null until it binds them.
        initializeViews(view);
        // Needed so this fragment receives menu selections in onOptionsItemSelected.
        setHasOptionsMenu(true);

        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);

        // Both objects come from the activity singleton; either may be null, and the fill methods
        // test for that before reading them.
        productRegistration = ProductInformationViewActivity.getInstance().productInformationUtils.getProductRegistration();
        productSerial = ProductInformationViewActivity.getInstance().productInformationUtils.getProductSerial();
        ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

        // Replaces any listener the activity's shared back arrow had, so while this screen is
        // shown back navigation swaps a fresh ProductInformationViewFragment into the product
        // information content frame.
        ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment productInformationViewFragment = new ProductInformationViewFragment();
                // getFragmentManager is called twice: once for the manager and once to open the
                // new transaction handed to NavigationHandler.
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information, getFragmentManager(), getFragmentManager().beginTransaction(), productInformationViewFragment);
            }
        });

        // Both arrows pass this section's localized title so ProductInformationViewFragment can
        // find where this section sits in its list and move one step back or forward.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment.getInstance().moveToPrevFragment(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductInformationViewFragment.getInstance().moveToNextFragment(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information));
            }
        });
        // Labels and data go to different views, so their order does not matter between them, but
        // both need the bound fields.
        setLocaleLabels(view);
        setCustomerDetails();

        // Example: if getCurrentFragPosition returns 3 for this title and listDataHeader holds 7
        // entries, the text reads "3 of 7".
        tv_cc_home_section_name.setText(ProductInformationViewFragment.getInstance().getCurrentFragPosition(ProductInformationViewActivity.getInstance().getString(R.string.Customer_Information))+
                " of "+ProductInformationViewFragment.getInstance().listDataHeader.size());
        // The activity's shared download button has no use in this section, so it is hidden each
        // time this view is created.
        ProductInformationViewActivity.btn_download.setVisibility(View.GONE);

        // The customer code becomes a link only when the serial has a customer with a non-null
        // code and the access manager includes the feature named here; otherwise it stays plain
        // text with no listener.
        if (productSerial != null && productSerial.getCustomer() != null && productSerial.getCustomer().getCode() != null
                && AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_CUSTOMER360")) {
            // Colors the code with the heading color to set the tappable value apart from plain
            // values.
            customerValue.setTextColor(ProductInformationViewActivity.getInstance().getResources().getColor(R.color.CC_Text_Heading_Color));
            customerValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SBNavUtils sbNavUtils = new SBNavUtils();
                    Bundle bundle = new Bundle();
                    // The id is converted to text and read from productSerial at tap time,
                    // together with the customer code, for the customer view opened through
                    // SBNavUtils.
                    bundle.putString("CUSTOMER_ID", String.valueOf(productSerial.getCustomer().getId()));
                    bundle.putString("CUSTOMER_REF", productSerial.getCustomer().getCode());
                    sbNavUtils.openCustomer360View(ProductInformationViewActivity.getInstance(), bundle);
                }
            });
        }


        // Runs last so branding rules act on views that already hold their text; like the client
        // check in initializeViews, it can only hide the type row, never show it.
        hideFieldsBasedOnScreenData();
        return view;
    }

    /**
     * This method to hide the fields screen-wise based on the Branding.
     */
    private void hideFieldsBasedOnScreenData() {
        // The screen data is a JSON string; its hide-fields entry is itself a JSON string that is
        // parsed a second time.
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                JSONObject workorderJSON = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // getString and getJSONArray throw JSONException when a key is absent; that case
                // lands in the catch below and leaves every field visible.
                if (workorderJSON.getString("Product360Information_Hide_Fields") != null) {
                    JSONObject hideFieldsJSON = new JSONObject(workorderJSON.getString("Product360Information_Hide_Fields"));
                    if (hideFieldsJSON.getJSONArray("Screen_Customerinfo") != null) {
                        JSONArray customerInfoJsonArray = hideFieldsJSON.getJSONArray("Screen_Customerinfo");
                        if (customerInfoJsonArray != null) {
                            // Each array entry is a field code. Only CUST_TYP is handled, hiding
                            // both the customer type caption and its value; any other code falls
                            // through the switch and changes nothing.
                            for (int i = 0; i < customerInfoJsonArray.length(); i++) {
                                switch (customerInfoJsonArray.get(i).toString()) {
                                    case "CUST_TYP":
                                        customerType.setVisibility(View.GONE);
                                        customerTypeValue.setVisibility(View.GONE);
                                        break;

                                }
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the screen stays as already filled.
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field from the inflated layout; any other method that reads a field depends
     * on this having run.
     */
    private void initializeViews(View view) {
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        customerTypeValue = (TextView) view.findViewById(R.id.customerTypeValue);
        customerType = (TextView) view.findViewById(R.id.customerType);
        // For the client key checked here, the type caption and value are hidden at bind time,
        // before any data or branding is applied.
        if (Utils.getInstance().isAClient("hp")) {
            customerType.setVisibility(View.GONE);
            customerTypeValue.setVisibility(View.GONE);
        }
        customerSubtypeValue = (TextView) view.findViewById(R.id.customerSubtypeValue);
        customerValue = (TextView) view.findViewById(R.id.customerValue);
        customer = (TextView) view.findViewById(R.id.customer);
        customerRefValue = (TextView) view.findViewById(R.id.customerRefValue);
        emailValue = (TextView) view.findViewById(R.id.emailValue);
        customerNameValue = (TextView) view.findViewById(R.id.customerNameValue);
        customerAddressValue = (TextView) view.findViewById(R.id.customerAddressValue);
        localeValue = (TextView) view.findViewById(R.id.localeValue);
        addressTypeValue = (TextView) view.findViewById(R.id.addressTypeValue);
        // These lookups use the generic findViewById without a cast; they give the same views as
        // the cast form above.
        address1Value = view.findViewById(R.id.address1Value);
        address2Value = view.findViewById(R.id.address2Value);
        address3Value = view.findViewById(R.id.address3Value);
        cityValue = view.findViewById(R.id.cityValue);
        zipcodeValue = view.findViewById(R.id.zipcodeValue);
        countryValue = view.findViewById(R.id.countryValue);
        stateValue = view.findViewById(R.id.stateValue);
        customerNumber = (TextView) view.findViewById(R.id.customerNumber);
        customerNumberValue = (TextView) view.findViewById(R.id.customerNumberValue);

        // The arrows are TextViews so they can show glyphs from the icon font set in onCreateView.
        leftArrow = view.findViewById(R.id.prod_info_image_arrow_prev);
        rightArrow = view.findViewById(R.id.prod_info_image_arrow_next);

        // customer contact details
        ll_conatct_details = view.findViewById(R.id.ll_conatct_details);
        ll_custmr_contact_details = view.findViewById(R.id.ll_custmr_contact_details);
        ll_custmr_contact_email = view.findViewById(R.id.ll_custmr_contact_email);
        ll_custmr_contact_firstname = view.findViewById(R.id.ll_custmr_contact_firstname);
        ll_custmr_contact_lastname = view.findViewById(R.id.ll_custmr_contact_lastname);
        ll_custmr_contact_phone = view.findViewById(R.id.ll_custmr_contact_phone);
        txt_custmr_contact_EmailField = view.findViewById(R.id.txt_custmr_contact_EmailField);
        txt_custmr_contact_EmailValue = view.findViewById(R.id.txt_custmr_contact_EmailValue);
        txt_custmr_contact_FirstNameField = view.findViewById(R.id.txt_custmr_contact_FirstNameField);
        txt_custmr_contact_FirstNameValue = view.findViewById(R.id.txt_custmr_contact_FirstNameValue);
        txt_custmr_contact_lastNameField = view.findViewById(R.id.txt_custmr_contact_lastNameField);
        txt_custmr_contact_lastNameValue = view.findViewById(R.id.txt_custmr_contact_lastNameValue);
        txt_custmr_contact_phoneField = view.findViewById(R.id.txt_custmr_contact_phoneField);
        txt_custmr_contact_phoneValue = view.findViewById(R.id.txt_custmr_contact_phoneValue);


    }

    /**
     * Picks the data source: when the access manager includes the feature flag named below, fields
     * come from productRegistration, otherwise setCustomerDetailsFromSerial fills them from
     * productSerial.
     */
    private void setCustomerDetails() {
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {

                if (productRegistration != null) {
                    if (productRegistration.getCustomer() != null) {
                        if (productRegistration.getCustomer().getTypeCode() != null) {
                            // The type code is shown as its display name, looked up by the
                            // activity in the RegistrationCustomerType catalog.
                            customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productRegistration.getCustomer().getTypeCode()));
                        }

                        // Code and reference are set even when null; TextView shows a null text as
                        // empty.
                        customerValue.setText(productRegistration.getCustomer().getCode());
                        customerRefValue.setText(productRegistration.getCustomer().getBusinessEntityReference());
                        if (productRegistration.getCustomer().getIntl() != null) {
                            // Only the first localized entry's name is used; a null or empty list
                            // leaves the name view as it was.
                            if (productRegistration.getCustomer().getIntl().size() != 0) {
                                if (productRegistration.getCustomer().getIntl().get(0).getName() != null) {
                                    customerNameValue.setText(productRegistration.getCustomer().getIntl().get(0).getName());
                                }
                            }
                        }
                    }

                    // The address and contact come from the serial nested inside the registration,
                    // not from the productSerial field.
                    if (productRegistration.getProductSerial() != null) {
                        if (productRegistration.getProductSerial().getCustomer() != null) {
                            if (productRegistration.getProductSerial().getCustomer().getAddresses() != null) {
                                if (productRegistration.getProductSerial().getCustomer().getAddresses().size() > 0) {
                                    // Scans addresses in order and shows the first one flagged "Y"
                                    // in any case that has an entity address. For flags N, y, Y
                                    // the second address is shown; with no match the address view
                                    // keeps its layout text.
                                    for (int i = 0; i < productRegistration.getProductSerial().getCustomer().getAddresses().size(); i++) {
                                        if (productRegistration.getProductSerial().getCustomer().getAddresses().get(i) != null) {
                                            if ("Y".equalsIgnoreCase(productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getIsPreferred())) {
                                                if (productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getEntityAddress() != null) {
                                                    customerAddressValue.setText(getFullAddress(productRegistration.getProductSerial().getCustomer().getAddresses().get(i).getEntityAddress()));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // customer contact details
                        if (productRegistration.getProductSerial().getCustomerBEContact() != null) {
                            // Records whether any contact value was found, so the contact group is
                            // made visible only when at least one row was filled.
                            boolean contactDetails = false;

                            // Extension prefix for the phone text; stays empty when there is no
                            // extension.
                            String strContctNum = "";
                            if (productRegistration.getProductSerial().getCustomerBEContact().getEmail() != null) {
                                contactDetails = true;
                                ll_custmr_contact_email.setVisibility(View.VISIBLE);
                                txt_custmr_contact_EmailValue.setText(productRegistration.getProductSerial().getCustomerBEContact().getEmail());
                            }

                            if (productRegistration.getProductSerial().getCustomerBEContact().getFirstName() != null) {
                                contactDetails = true;
                                ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                                txt_custmr_contact_FirstNameValue.setText(productRegistration.getProductSerial().getCustomerBEContact().getFirstName());
                            }

                            if (productRegistration.getProductSerial().getCustomerBEContact().getLastName() != null) {
                                contactDetails = true;
                                ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                                txt_custmr_contact_lastNameValue.setText(productRegistration.getProductSerial().getCustomerBEContact().getLastName());
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getPhoneExt() != null) {
                                contactDetails = true;
                                // Example: extension 12 and phone 5550100 give "12 - 5550100". An
                                // extension with no phone still sets contactDetails but shows no
                                // phone row.
                                strContctNum = productRegistration.getProductSerial().getCustomerBEContact().getPhoneExt() + " - ";
                            }
                            if (productRegistration.getProductSerial().getCustomerBEContact().getPhone() != null) {
                                contactDetails = true;
                                ll_custmr_contact_phone.setVisibility(View.VISIBLE);

                                txt_custmr_contact_phoneValue.setText(strContctNum +
                                        productRegistration.getProductSerial().getCustomerBEContact().getPhone());
                            }

                            // The group is only ever switched on here; with no contact values it
                            // keeps its layout visibility.
                            if (contactDetails) {
                                ll_custmr_contact_details.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Without the feature flag the serial-based path fills the same views.
                setCustomerDetailsFromSerial();
            }
        } catch (Exception e) {
            // Any exception, such as a null deep in a getter chain, is printed and stops the fill,
            // leaving later fields as they were.
            e.printStackTrace();
        }
    }

    /**
     * Fills the same views as the registration branch, from productSerial's own customer and
     * contact.
     */
    private void setCustomerDetailsFromSerial() {
        try {
            // On this path the outer contact block is hidden before any contact row below is set
            // visible.
            ll_conatct_details.setVisibility(View.GONE);
            if (productSerial != null) {
                if (productSerial.getCustomer() != null) {
                    if (productSerial.getCustomer().getTypeCode() != null) {
                        // Same catalog lookup as the registration branch, keyed by the serial
                        // customer's type code.
                        customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productSerial.getCustomer().getTypeCode()));
                    }
                    customerValue.setText(productSerial.getCustomer().getCode());
                    customerRefValue.setText(productSerial.getCustomer().getBusinessEntityReference());
                    if (productSerial.getCustomer().getIntl() != null) {
                        if (productSerial.getCustomer().getIntl().size() != 0) {
                            if (productSerial.getCustomer().getIntl().get(0).getName() != null) {
                                customerNameValue.setText(productSerial.getCustomer().getIntl().get(0).getName());
                            }
                        }
                    }
                }
                if (productSerial != null) {
                    if (productSerial.getCustomer() != null) {
                        if (productSerial.getCustomer().getAddresses() != null) {

                            if (productSerial.getCustomer().getAddresses().size() > 0) {
                                for (int i = 0; i < productSerial.getCustomer().getAddresses().size(); i++) {
                                    if (productSerial.getCustomer().getAddresses().get(i) != null) {
                                        // Same rule as the registration path: the first matching
                                        // address wins.
                                        if ("Y".equalsIgnoreCase(productSerial.getCustomer().getAddresses().get(i).getIsPreferred())) {
                                            if (productSerial.getCustomer().getAddresses().get(i).getEntityAddress() != null) {
                                                customerAddressValue.setText(getFullAddress(productSerial.getCustomer().getAddresses().get(i).getEntityAddress()));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // customer contact details
                    if (productSerial.getCustomerBEContact() != null) {
                        boolean contactDetails = false;

                        // Same prefix rule as the registration branch: the extension and " - "
                        // come before the phone number.
                        String strContctNum = "";
                        if (productSerial.getCustomerBEContact().getEmail() != null) {
                            contactDetails = true;
                            ll_custmr_contact_email.setVisibility(View.VISIBLE);
                            txt_custmr_contact_EmailValue.setText(productSerial.getCustomerBEContact().getEmail());
                        }

                        if (productSerial.getCustomerBEContact().getFirstName() != null) {
                            contactDetails = true;
                            ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
                            txt_custmr_contact_FirstNameValue.setText(productSerial.getCustomerBEContact().getFirstName());
                        }

                        if (productSerial.getCustomerBEContact().getLastName() != null) {
                            contactDetails = true;
                            ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
                            txt_custmr_contact_lastNameValue.setText(productSerial.getCustomerBEContact().getLastName());
                        }
                        if (productSerial.getCustomerBEContact().getPhoneExt() != null) {
                            contactDetails = true;
                            strContctNum = productSerial.getCustomerBEContact().getPhoneExt() + " - ";
                        }
                        if (productSerial.getCustomerBEContact().getPhone() != null) {
                            contactDetails = true;
                            ll_custmr_contact_phone.setVisibility(View.VISIBLE);
                            txt_custmr_contact_phoneValue.setText(strContctNum + productSerial.getCustomerBEContact().getPhone());
                        }

                        // The inner group is shown only when some contact value was present, as in
                        // the registration branch.
                        if (contactDetails) {
                            ll_custmr_contact_details.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Failures are printed; fields already set keep their text.
            e.printStackTrace();
        }
    }


    /**
     * Fills the wider set of views, including subtype, customer number, e-mail, locale and the
     * separate address parts, choosing the source by the same feature flag but checked with the
     * search activity's instance.
     */
    private void displayCustomerDetails() {
        try {
            // Both branches sit under this check, including the serial branch, which reads the
            // registration's locale at its end.
            if (productRegistration != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    // The registration branch reads the flat business-entity fields of the
                    // registration rather than its nested customer object.
                    customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productRegistration.getCustomerBETypeCode()));
                    customerValue.setText(productRegistration.getCustomerBECode());
                    customerRefValue.setText(productRegistration.getDealerCustomerReference());
                    customerNameValue.setText(productRegistration.getCustomerBEName());

                    customerSubtypeValue.setText(productRegistration.getCustomerBESubTypeCode());
                    if (productRegistration.getDealerCustomerReference() != null) {
                        // The customer number mirrors the dealer reference and is set only when
                        // non-null, so the layout text stays otherwise.
                        customerNumberValue.setText(productRegistration.getDealerCustomerReference());
                    }

                    if (productRegistration.getCustomerAddress() != null) {
                        emailValue.setText(productRegistration.getCustomerAddress().getEmail());
                        // address1Value receives the whole multi-line text from
                        // getFullAddressAsTxt, not only the first address line.
                        address1Value.setText(getFullAddressAsTxt(productRegistration.getCustomerAddress()));
                        address2Value.setText(productRegistration.getCustomerAddress().getAddress2());
                        address3Value.setText(productRegistration.getCustomerAddress().getAddress3());
                        cityValue.setText(productRegistration.getCustomerAddress().getCity());
                        zipcodeValue.setText(productRegistration.getCustomerAddress().getZip());
                        addressTypeValue.setText(productRegistration.getCustomerAddress().getType());
                        // Country and state are objects, so their names are read only after null
                        // checks.
                        if (productRegistration.getCustomerAddress().getCountry() != null) {
                            countryValue.setText(productRegistration.getCustomerAddress().getCountry().getName());
                        }
                        if (productRegistration.getCustomerAddress().getState() != null) {
                            stateValue.setText(productRegistration.getCustomerAddress().getState().getName());
                        }
                    }
                    if (productRegistration.getLocale() != null) {
                        localeValue.setText(productRegistration.getLocale().getName());
                    }

                } else {
                    // The serial branch reads productSerial's customer directly and uses only the
                    // first address, unlike the preferred-address scan in the fill methods.
                    customerTypeValue.setText(ProductInformationViewActivity.getInstance().getNameFromCatalog("RegistrationCustomerType", productSerial.getCustomer().getTypeCode()));
                    customerValue.setText(productSerial.getCustomer().getCode());
                    customerRefValue.setText(productSerial.getCustomer().getBusinessEntityReference());
                    customerNameValue.setText(productSerial.getCustomer().getName());
                    customerSubtypeValue.setText(productSerial.getCustomer().getSubTypeCode());
                    if (productSerial.getCustomer().getBusinessEntityReference() != null) {
                        customerNumberValue.setText(productSerial.getCustomer().getBusinessEntityReference());
                    }

                    if (productSerial.getCustomer().getAddresses() != null && productSerial.getCustomer().getAddresses().size() > 0) {
                        if (productSerial.getCustomer().getAddresses().get(0) != null && productSerial.getCustomer().getAddresses().get(0).getEntityAddress() != null) {

                            emailValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getEmail());
                            address1Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress1());
                            address2Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress2());
                            address3Value.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getAddress3());
                            cityValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCity());
                            zipcodeValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getZip());
                            addressTypeValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getType());
                            if (productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCountry() != null) {
                                countryValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getCountry().getName());
                            }
                            if (productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getState() != null) {
                                stateValue.setText(productSerial.getCustomer().getAddresses().get(0).getEntityAddress().getState().getName());
                            }
                        }
                    }
                    // The locale comes from the registration in both branches.
                    if (productRegistration.getLocale() != null) {
                        localeValue.setText(productRegistration.getLocale().getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private String getFullAddressAsTxt(EntityAddress address) {
        String strFullAddress = "";
        if (address.getAddress1() != null) {
            // The length is tested after trim, so text of spaces alone counts as absent.
            if (address.getAddress1().toString().trim().length() > 0) {
                strFullAddress = address.getAddress1() + "\n";
            }
        }
        if (address.getAddress2() != null) {
            if (address.getAddress2().toString().trim().length() > 0) {
                strFullAddress = strFullAddress + address.getAddress2() + "\n";
            }
        }
        if (address.getAddress3() != null) {
            if (address.getAddress3().toString().trim().length() > 0) {
                strFullAddress = strFullAddress + address.getAddress3() + "\n";
            }
        }
        if (address.getCity() != null) {
            if (address.getCity().toString().trim().length() > 0) {
                strFullAddress = strFullAddress + address.getCity() + ", ";
            }
        }
        // State and country are objects; only their non-blank names are added.
        if (address.getState() != null) {
            if (address.getState().getName() != null) {
                if (address.getState().getName().trim().length() > 0) {
                    strFullAddress = strFullAddress + address.getState().getName() + ", ";
                }
            }
        }

        if (address.getZip() != null) {
            if (address.getZip().toString().trim().length() > 0) {
                strFullAddress = strFullAddress + address.getZip() + "\n";
            }
        }
        if (address.getCountry() != null) {
            if (address.getCountry().getName() != null) {
                if (address.getCountry().getName().trim().length() > 0) {
                    strFullAddress = strFullAddress + address.getCountry().getName();
                }
            }
        }
        return strFullAddress;
    }

    /**
     * Replaces each caption with the localized display value for its string resource key; when
     * LocalizationHelper returns null for a key, the layout text stays.
     */
    public void setLocaleLabels(View view) {
        try {
            // These locals share names with some fields but look views up by id, so they reach the
            // same caption views without relying on initializeViews.
            TextView txtHeaderLabel, txtDetailsLabel, customerType, customer, customerRef, customerName, customerAddress;
            txtHeaderLabel = (TextView) view.findViewById(R.id.prod_info_txt_customer_info_header);
            txtDetailsLabel = (TextView) view.findViewById(R.id.prod_info_txt_customer_details);
            customerType = view.findViewById(R.id.customerType);
            customer = view.findViewById(R.id.customer);
            customerRef = view.findViewById(R.id.customerRef);
            customerName = view.findViewById(R.id.customerName);
            customerAddress = view.findViewById(R.id.customerAddress);


            // Each key is looked up twice, once to test for null and once for the text.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)) != null) {
                // The same customer information text goes to both the details caption and the
                // header.
                txtDetailsLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
                txtHeaderLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
            }

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
                customerType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
                customer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
            }
            // This method uses the customer_ref key, while displayLocaleLabels uses
            // label_customer_ref for the same view.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.customer_ref)) != null) {
                customerRef.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.customer_ref)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
                customerName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
            }
        } catch (Exception e) {
            // A failure, such as a null view from a missing id, is printed and stops the remaining
            // captions.
            e.printStackTrace();
        }
    }

    /**
     * Sets the wider caption set that matches displayCustomerDetails, with the same
     * null-means-keep rule; it has no catch, so a failure reaches the caller.
     */
    public void displayLocaleLabels(View view) {
        TextView txtHeaderLabel, txtDetailsLabel, customerType, customerSubType, customer, customerRef, email,
                customerName, locale, addressTypeHeader, addressType, address1, address2, address3, city, zipcode, country, stateProvision;
        txtHeaderLabel = (TextView) view.findViewById(R.id.prod_info_txt_customer_info_header);
        txtDetailsLabel = (TextView) view.findViewById(R.id.prod_info_txt_customer_details);
        customerType = (TextView) view.findViewById(R.id.customerType);
        customerSubType = (TextView) view.findViewById(R.id.customerSubtype);
        customer = (TextView) view.findViewById(R.id.customer);
        customerRef = view.findViewById(R.id.customerRef);
        email = (TextView) view.findViewById(R.id.email);
        customerName = view.findViewById(R.id.customerName);
        locale = view.findViewById(R.id.locale);
        addressTypeHeader = (TextView) view.findViewById(R.id.registration_txt_customer_address_header);
        addressType = (TextView) view.findViewById(R.id.addressType);
        address1 = (TextView) view.findViewById(R.id.address1);
        address2 = (TextView) view.findViewById(R.id.address2);
        address3 = (TextView) view.findViewById(R.id.address3);
        city = (TextView) view.findViewById(R.id.city);
        zipcode = (TextView) view.findViewById(R.id.zipcode);
        country = (TextView) view.findViewById(R.id.country);
        stateProvision = (TextView) view.findViewById(R.id.state);


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)) != null) {
            txtDetailsLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
            txtHeaderLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRODUCT_INFO_LABEL_CUSTOMER_INFORMATION)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
            customerType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)) != null) {
            customerSubType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMERSUB_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
            customer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.label_customer_ref)) != null) {
            customerRef.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.label_customer_ref)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
            customerName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null) {
            locale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS)) != null) {
            addressTypeHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null) {
            addressType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }
        // Address line one always gets the plain string resource, with no localization lookup.
        address1.setText(getResources().getString(R.string.Address));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null) {
            address2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null) {
            address3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null) {
            city.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null) {
            zipcode.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null) {
            country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null) {
            stateProvision.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment as current in NavigationHandler on every resume, including a
        // return from another screen.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The obsolete and stolen menu items hand off to the activity's confirmObsolete and
        // confirmStolen.
        if (item.getItemId() == R.id.product_report_obsolete) {
            ProductInformationViewActivity.getInstance().confirmObsolete();
        } else if (item.getItemId() == R.id.product_report_stolen) {
            ProductInformationViewActivity.getInstance().confirmStolen();
        }
        // Returning false for every item lets normal menu processing continue after this handler.
        return false;
    }



    /**
     * Builds a multi-line text of the address, its e-mail and phone numbers.
     */
    public String getFullAddress(EntityAddress entityAddress) {
        // Stays empty when entityAddress is null, so the caller then gets an empty string.
        StringBuilder strFullAddress = new StringBuilder();
        if (entityAddress != null) {
            try {
                if (entityAddress.getAddress1() != null) {
                    if (entityAddress.getAddress1().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getAddress1() + "\n");
                    }
                }
                if (entityAddress.getAddress2() != null) {
                    if (entityAddress.getAddress2().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getAddress2() + "\n");
                    }
                }
                if (entityAddress.getAddress3() != null) {
                    if (entityAddress.getAddress3().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getAddress3() + "\n");
                    }
                }

                if (entityAddress.getCity() != null) {
                    if (entityAddress.getCity().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getCity() + ", ");
                    }
                }

                if (entityAddress.getState() != null) {
                    if (entityAddress.getState().getName() != null) {
                        if (entityAddress.getState().getName().trim().length() > 0) {
                            strFullAddress.append(entityAddress.getState().getName() + ", ");
                        }
                    }
                }

                if (entityAddress.getZip() != null) {
                    if (entityAddress.getZip().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getZip() + "\n");
                    }
                }
                if (entityAddress.getCountry() != null) {
                    if (entityAddress.getCountry().getName() != null) {
                        if (entityAddress.getCountry().getName().trim().length() > 0) {
                            // Unlike getFullAddressAsTxt, the country ends with a newline because
                            // e-mail and phone lines may follow.
                            strFullAddress.append(entityAddress.getCountry().getName() + "\n");
                        }
                    }
                }
                if (entityAddress.getEmail() != null) {
                    if (entityAddress.getEmail().toString().trim().length() > 0) {
                        strFullAddress.append(entityAddress.getEmail() + "\n");
                    }
                }

                // The loop bound reads getAddressPhones().size() directly, so a null phone list
                // throws here, is caught below, and the text built so far is returned.
                for (int i = 0; i < entityAddress.getAddressPhones().size(); i++) {
                    if (entityAddress.getAddressPhones() != null) {
                        if (entityAddress.getAddressPhones().size() > 0) {
                            if (entityAddress.getAddressPhones().get(i).getPhoneType() != null) {
                                // The phone type prefix is added only when a type is set; a phone
                                // with no type starts directly with its value.
                                strFullAddress.append(entityAddress.getAddressPhones().get(i).getPhoneType() + ": ");
                            }
                        }
                    }

                    if (entityAddress.getAddressPhones() != null) {
                        if (entityAddress.getAddressPhones().size() > 0) {
                            if (entityAddress.getAddressPhones().get(i).getPhoneValue() != null) {
                                // Each phone shows as "type: value X ext", for example "Mobile:
                                // 5550100 X 12"; with no extension the line ends after the value.
                                strFullAddress.append(entityAddress.getAddressPhones().get(i).getPhoneValue() + (entityAddress.getAddressPhones().get(i).getPhoneExt() != null ? " X " : "\n"));
                            }
                        }
                    }

                    if (entityAddress.getAddressPhones() != null) {
                        if (entityAddress.getAddressPhones().size() > 0) {
                            if (entityAddress.getAddressPhones().get(i).getPhoneExt() != null) {
                                // The newline here closes the phone line when an extension exists;
                                // without one the ternary above already ended it, so a phone with
                                // a value ends its line once.
                                strFullAddress.append(entityAddress.getAddressPhones().get(i).getPhoneExt() + "\n");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway keeps what was already appended; that partial text is still
                // returned.
                e.printStackTrace();
            }
        }
        return strFullAddress.toString();
    }

}
