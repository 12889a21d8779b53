package com.selvimex.registration.fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import java.util.Date;

/**
 *
 * This class acts as a Fragment to show Registration New Registration information
 *
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    private EditText cusDeliveryDate;
    private EditText usageEditText;
    private EditText registrationDateEditText;
    private EditText referenceNumber;
    private EditText salesPersonValue;
    private EditText purchasePriceValue;
    private EditText purchaseOrderValue;
    private EditText usageValue;
    private EditText purchaseLocationEditText;
    View view_reg;
    private LinearLayout layout_warStartdate, layout_cust_del_date, date_waranty, layout_regDate;
    private EditText purchaseDate;
    private Spinner uomSpinner;
    private Spinner registrationTypesSpinner;
    private Spinner purchaseLocationTypesSpinner;
    private TextView registrationDateImageView;
    private TextView registrationTpyesImageView;
    private TextView purchaseLoactionTypesIcon;
    private TextView purchaseLocationSearch;
    private TextView purchaseDateCalanderIcon;
    private TextView registrationTpyesSpinnerIcon;
    private Button btnSaveForm;
    private LinearLayout registrationUsageLayout, registrationUOMLayout;
    private LinearLayout purchasePrice, purchaseOrderNo, customerDeliverDate, reg_crtDate_layout, reg_updDate_layout;
    private LinearLayout purhaseLocationName, purhaseLocationType, purhaseLocationNo;
    private EditText registration_edittxt_sales_rep;
    private ActionBarSpinner tv_spinner;
    private TextView uomSpinnerArrow;
    private TextView ProdInfoHeaderTxt;
    private LinearLayout ll_section_header;
    private LinearLayout ll_section_mainlayout;
    private TextView purchaseLocName;
    private TextView purchaseLocNameValue;
    private TextView leftArrow, rightArrow, invoiceNumber;
    private RegistrationSummeryItem sectionHeader;

    private RegistrationSummeryItem actionBarInfo;
    private Spinner purLocSpinner;
    private TextView purchasedateStar;
    private Button btnNext;

    private TextView customerDeliveryDateIcon;
    private Button btnSave;

    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    TextView invoiceNumberValidation, purchaseDateValidation, invoiceBETypeCodeValidation, invoiceBECodeValidation;
    private EditText edit_name;
    private TextView txt_search_icon, txt_add_icon, txt_edit_icon, txt_remove_icon, txt_EmailValue, txtFirstNameValue, txtLastNameValue, txtPhoneValue,
            txt_sales_rep_search_icon, registrationSalesRep, registration_txt_sales_rep;
    private TextView registration_newStatus_SpinnerImage, relatedStatusValue, createdDateValue, updatedDateValue, purLocSpinnerIcon;
    private LinearLayout layoutNew, layoutnewValue, llregrelStatusTxt, ll_contact_details, ll_contact_email,
            ll_contact_firstname, ll_contact_lastname, ll_contact_phone, ll_purchase_location_contact_address;
    private LinearLayout purLocSpinnerLayout, purLocSearchLayout;
    private Spinner registration_newStaus_spinner;
    private LinearLayout registarion_newstatus_ll;
    TextView registrationTypesValidation;
    private TextView txt_reg_section_page_indicator;

    View view6, view8, viewLast;
    private View view9;
    private LinearLayout regi_application_layout, regi_comments_layout, regi_industry_layout, regi_reference_no_layout,
            regi_sales_person_layout, regi_attachments_layout, regi_sales_rep_Layout, reg_type_layout;

    private void intializeview(View registrationInformationView) {
        // Binds every field of the registration-information layout and gives the icon views the
        // bundled icon font. It must run on the inflated fragment view while the fragment is
        // attached, because the font is loaded through getActivity(), which would be null
        // otherwise.
        Typeface typeface = Typeface.createFromAsset(RegistrationNewRegistrationInfoFragment.this.getActivity().getAssets(), "fonts/ccmize.ttf");
        view8 = registrationInformationView.findViewById(R.id.view8);
        purchasedateStar = (TextView) registrationInformationView.findViewById(R.id.purchase_Date_star);
        // The star and the calendar, spinner and search markers are TextViews that draw glyphs
        // from this font. Without the typeface they would show raw characters instead of icons.
        purchasedateStar.setTypeface(typeface);

        registrationDateImageView = (TextView) registrationInformationView.findViewById(R.id.regDateCalanderIcon);
        registrationDateImageView.setTypeface(typeface);
        btnSaveForm = (Button) registrationInformationView.findViewById(R.id.button_new_reg_info_save);
        registrationDateEditText = (EditText) registrationInformationView.findViewById(R.id.registrationDateEditText);
        usageEditText = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_usage);
        usageValue = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_usage);
        uomSpinnerArrow = (TextView) registrationInformationView.findViewById(R.id.registration_text_uom);
        uomSpinnerArrow.setTypeface(typeface);
        uomSpinner = (Spinner) registrationInformationView.findViewById(R.id.registration_spinner_uom);
        registrationTypesSpinner = (Spinner) registrationInformationView.findViewById(R.id.registrationTypesSpinner);
        purchaseLocationTypesSpinner = (Spinner) registrationInformationView.findViewById(R.id.purchaseLocationTypesSpinner);
        registrationTpyesImageView = (TextView) registrationInformationView.findViewById(R.id.registrationTpyesImageView);
        purchaseLoactionTypesIcon = (TextView) registrationInformationView.findViewById(R.id.purchaseLoactionTypesIcon);
        purchaseLocationSearch = (TextView) registrationInformationView.findViewById(R.id.purchaseLocationSearch);
        purchaseLocationEditText = (EditText) registrationInformationView.findViewById(R.id.purchaseLocationEditText);
        purchaseDateCalanderIcon = (TextView) registrationInformationView.findViewById(R.id.purchaseDateCalanderIcon);
        registrationUsageLayout = (LinearLayout) registrationInformationView.findViewById(R.id.registrationUsageLayout);
        registrationUOMLayout = (LinearLayout) registrationInformationView.findViewById(R.id.registrationUOMLayout);
        relatedStatusValue = (TextView) registrationInformationView.findViewById(R.id.regrelStatusValue);
        registrationTpyesSpinnerIcon = (TextView) registrationInformationView.findViewById(R.id.registrationTpyesSpinnerIcon);
        purchaseLocName = (TextView) registrationInformationView.findViewById(R.id.registration_txt_purchase_locName);
        purchaseLocNameValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_purchase_locNameValue);
        view_reg = registrationInformationView.findViewById(R.id.view_reg);
        layout_warStartdate = (LinearLayout) registrationInformationView
                .findViewById(R.id.layout_warStartdate);
        // This receives the root view rather than a bound field, so it does not depend on the
        // later lookups below. It runs after the purchase location name views above are found.
        setPurLocNameFieldsDisabled(registrationInformationView);
        invoiceBETypeCodeValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceBETypeCode);
        invoiceBECodeValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceBECode);
        customerDeliveryDateIcon = (TextView) registrationInformationView.findViewById(R.id.customerDeliveryDateIcon);
        registrationTpyesImageView.setTypeface(typeface);
        purchaseLoactionTypesIcon.setTypeface(typeface);
        purchaseLocationSearch.setTypeface(typeface);
        purchaseDateCalanderIcon.setTypeface(typeface);
        registrationTpyesSpinnerIcon.setTypeface(typeface);
        customerDeliveryDateIcon.setTypeface(typeface);
        // The registration date defaults to today. It is formatted with the locale date format
        // taken from the activity held by RegistrationSpecs, not from getActivity().
        registrationDateEditText.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        btnSave = (Button) registrationInformationView.findViewById(R.id.button_save);
        btnNext = (Button) registrationInformationView.findViewById(R.id.button_next);
        purchaseDate = (EditText) registrationInformationView.findViewById(R.id.purchaseDateEditText);
        // The purchase date also starts as today, in the same locale format as the registration
        // date. Any parsing of these fields has to use that same format.
        purchaseDate.setText(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance()
                .getActivityInstance()).format(new Date()));
        cusDeliveryDate = (EditText) registrationInformationView.findViewById(R.id.customerDeliveryDateValue);
        referenceNumber = (EditText) registrationInformationView.findViewById(R.id.referenceNumber);
        salesPersonValue = (EditText) registrationInformationView.findViewById(R.id.salesPersonValue);
        purchasePriceValue = (EditText) registrationInformationView.findViewById(R.id.purchasePriceValue);
        purchaseOrderValue = (EditText) registrationInformationView.findViewById(R.id.purchaseOrderValue);
        registration_edittxt_sales_rep = (EditText) registrationInformationView.findViewById(R.id.registration_edittxt_sales_rep);
        createdDateValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_crtDateValue);
        updatedDateValue = (TextView) registrationInformationView.findViewById(R.id.registration_txt_updDateValue);
        invoiceNumber = (TextView) registrationInformationView.findViewById(R.id.invoiceNumber);
        invoiceNumberValidation = (TextView) registrationInformationView.findViewById(R.id.invoiceNumber);
        purchaseDateValidation = (TextView) registrationInformationView.findViewById(R.id.purchaseDateValidation);
        purhaseLocationName = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_name);
        purhaseLocationType = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_type);
        purhaseLocationNo = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_loc_no);
        purchasePrice = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_price);
        purchaseOrderNo = (LinearLayout) registrationInformationView.findViewById(R.id.layout_purchase_order_no);
        customerDeliverDate = (LinearLayout) registrationInformationView.findViewById(R.id.layout_cus_delivery_date);
        llregrelStatusTxt = (LinearLayout) registrationInformationView.findViewById(R.id.ll_regrelStatusTxt);
        view9 = registrationInformationView.findViewById(R.id.view9);
        purLocSpinnerLayout = (LinearLayout) registrationInformationView.findViewById(R.id.purLocSpinnerLayout);
        purLocSpinner = (Spinner) registrationInformationView.findViewById(R.id.purLocSpinner);
        purLocSpinnerIcon = (TextView) registrationInformationView.findViewById(R.id.purLocSpinnerIcon);
        purLocSpinnerIcon.setTypeface(typeface);
        purLocSearchLayout = (LinearLayout) registrationInformationView.findViewById(R.id.purLocSearchLayout);
        registarion_newstatus_ll = (LinearLayout) registrationInformationView.findViewById(R.id.ll_registarion_newstatus);
        registration_newStatus_SpinnerImage = (TextView) registrationInformationView.findViewById(R.id.registration_newStatus_SpinnerImage);
        registration_newStatus_SpinnerImage.setTypeface(typeface);
        registration_newStaus_spinner = (Spinner) registrationInformationView.findViewById(R.id.registration_newStaus_spinner);
        layout_regDate = (LinearLayout) registrationInformationView.findViewById(R.id.layout_regDate);
        layout_cust_del_date = (LinearLayout) registrationInformationView.findViewById(R.id.layout_cust_del_date);
        date_waranty = (LinearLayout) registrationInformationView.findViewById(R.id.date_waranty);
        view6 = registrationInformationView.findViewById(R.id.view6);
        viewLast = registrationInformationView.findViewById(R.id.viewLast);
        layoutNew = (LinearLayout)registrationInformationView.findViewById(R.id.layoutNew);
        layoutnewValue = (LinearLayout) registrationInformationView.findViewById(R.id.layoutnewValue);
        edit_name = (EditText) registrationInformationView
                .findViewById(R.id.edit_loc_contact);
        txt_search_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_search_icon);
        txt_search_icon.setTypeface(typeface);
        txt_add_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_add_contact_icon);
        txt_add_icon.setTypeface(typeface);
        txt_edit_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_edit_contact_icon);
        txt_edit_icon.setTypeface(typeface);
        txt_remove_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_remove_contact_icon);
        txt_remove_icon.setTypeface(typeface);
        txt_EmailValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_EmailValue);
        txtFirstNameValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_FirstNameValue);
        txtLastNameValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_LastNameValue);
        txtPhoneValue = (TextView) registrationInformationView
                .findViewById(R.id.txt_contact_PhoneValue);
        registration_txt_sales_rep = (TextView) registrationInformationView
                .findViewById(R.id.registration_txt_sales_rep);
        txt_sales_rep_search_icon = (TextView) registrationInformationView
                .findViewById(R.id.txt_sales_rep_search_icon);
        registrationSalesRep = (TextView)registrationInformationView.findViewById(R.id.registrationSalesRep);
        txt_sales_rep_search_icon.setTypeface(typeface);
        registrationTypesValidation = (TextView) registrationInformationView.findViewById(R.id.registrationTypesValidation);
        ll_purchase_location_contact_address = (LinearLayout) registrationInformationView.findViewById(R.id.ll_purchase_location_contact_address);
        reg_type_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_type_layout);
        regi_comments_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_comments_layout);
        regi_sales_rep_Layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_sales_rep_Layout);
        regi_attachments_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_attachments_layout);
        regi_industry_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_industry_layout);
        regi_application_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_application_layout);
        reg_updDate_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_updDate_layout);
        reg_crtDate_layout = (LinearLayout) registrationInformationView.findViewById(R.id.reg_crtDate_layout);
        regi_sales_person_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_sales_person_layout);
        regi_reference_no_layout = (LinearLayout) registrationInformationView.findViewById(R.id.regi_reference_no_layout);
        ll_contact_details = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) registrationInformationView.findViewById(R.id.ll_contact_phone);
        // The contact address is shown here only when it does not have its own screen
        if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")){
            ll_purchase_location_contact_address.setVisibility(View.VISIBLE);


        }


    }

    /**
     * Builds the section header bar and attaches it to the top of the fragment layout. It wires
     * the arrows that move to the neighbouring screens and the dropdown that jumps to any screen.
     * sectionHeader and actionBarInfo must be set before this runs, because they are used without
     * null checks.
     */
    private void setUpSectionHeader(View registrationInformationView) {
        // The font is loaded again here, so this method can run on its own after intializeview. It
        // has the same need for an attached activity.
        Typeface typeface = Typeface.createFromAsset(RegistrationNewRegistrationInfoFragment.this.getActivity().getAssets(), "fonts/ccmize.ttf");

        ll_section_mainlayout = (LinearLayout) registrationInformationView.findViewById(R.id.ll_section_mainlayout);

        // The inflater comes from the activity held by RegistrationSpecs, so that instance must be
        // live when the header is built.
        LayoutInflater inflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent, so layout parameters declared on its root are not
        // applied. addView then gives it the default parameters of ll_section_mainlayout. Each
        // call adds one more header, so calling this twice on the same view shows two headers.
        View headerView = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(headerView);
        ll_section_header = (LinearLayout) headerView.findViewById(R.id.ll_section_header);

        leftArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeface);
        rightArrow.setTypeface(typeface);

        // The five dot indicators are looked up in the fragment layout, not in the inflated
        // header. They must exist in the fragment's own XML or these calls fail with a null
        // reference.
        circle_Indicator1 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeface);
        circle_Indicator2 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeface);
        circle_Indicator3 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeface);
        circle_Indicator4 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeface);
        circle_Indicator5 = (TextView) registrationInformationView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeface);

        txt_reg_section_page_indicator = (TextView)headerView.findViewById(R.id.txt_reg_section_page_indicator);
        ProdInfoHeaderTxt = (TextView)headerView.findViewById(R.id.txt_reg_section_header);
        // The title comes from the localization helper, keyed by the header's locale code, with
        // the header's plain title passed alongside.
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance()
                .getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        // The page indicator text is whatever the header reports as its screen number, taken as
        // given.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        // The purchase location type spinner is filled here, while the header is built, and not in
        // intializeview.
        setPurchaseLocationTypeSpinnerValues();
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow asks the shared action handler for the screen code the header
                // marks as its left neighbour. The false flag is passed the same way for every
                // navigation in this fragment.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow behaves the same way, using the header's right-hand screen code.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        // This must stay after ProdInfoHeaderTxt is assigned, because the spinner setup attaches a
        // click listener to that title.
        settingSectionHeaderSpinner(headerView);


    }

    /**
     * Sets up the section dropdown in the header. Tapping the title opens it, and picking an entry
     * navigates to the screen with that entry's code.
     */
    private void settingSectionHeaderSpinner(View headerView) {

        tv_spinner = (ActionBarSpinner) headerView.findViewById(R.id.spinner_reg_section_dropdown);

        ProdInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The title itself is not a spinner. Forwarding the tap lets the whole header text
               // open the dropdown list.
               tv_spinner.performClick();
           }
        });

        // The adapter is built from the action bar's summary items. actionBarInfo must be non-null
        // here, although the item list itself may be null.
        final RegistrationActionBarChildSpinnerAdapter adapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(adapter);

        //Setting action listener


        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Navigation happens only when the list, the selected item and its code are all
                // non-null. Any missing piece makes the selection a no-op instead of a crash
                // inside goToFragment.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(position) != null
                        && actionBarInfo.getSummeryItems().get(position).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

}
