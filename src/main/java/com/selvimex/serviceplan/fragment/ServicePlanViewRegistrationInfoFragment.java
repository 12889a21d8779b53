/*
 * Shows the registration details of the first product of the current service plan and lets the
 * user move to the plan's other detail screens. onCreateView drives everything in a fixed order:
 * it binds the views, sets up the shared action bar held in static fields of
 * ServicePlanViewActivity, reads the plan from the ServicePlanDetails singleton, builds the
 * section spinner, wires the arrow buttons, fills in the values and finally applies branding.
 * Navigation from the arrows, the back arrow and the spinner replaces the content of the container
 * given by ServicePlanSpecs with a new fragment through NavigationHandler. Branding values arrive
 * from the brand manager as strings and are parsed into colours and sizes only when present.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.branding.MZServicePlanBrandProperties;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

/**
 * This is used for displaying the Registration information of a service plan
 */
public class ServicePlanViewRegistrationInfoFragment extends Fragment {
    /**
     * Value views filled from the plan's first product and styled with the label value branding;
     * leftArrow and rightArrow are the icon-font arrows that step to the neighbouring sections.
     */
    private TextView registrationTypeValue, registrationDateValue, purchaseDateValue,
            customerDeliveryDateValue, shipDateValue, regStatusValue, regNoValue,
            leftArrow, rightArrow, purchaseLocationValue, purchaseLocationTypeValue, purchaseLocationNameValue, purchasePriceValue, purchaseOrderValue;
    TextView regSectionName;
    private TextView txtRegistrationNo, txtRegistrationType, txtRegistrationStatus, txtRegistrationDate, txtCustDeliveryDate, txtPurchaseOrder, txtPurchaseDate, txtShipDate;
    /**
     * Read from the ServicePlanDetails singleton in onCreateView, so it reflects whatever plan was
     * stored there before this fragment was shown.
     */
    private ServicePlan servicePlan;
    private TextView regInfoHeaderTxt;
    /**
     * The section drop-down inside this layout, bound in addingRegistrationChildSpinner together
     * with regInfoHeaderTxt, which forwards its clicks to it.
     */
    private ActionBarSpinner tv_spinner;
    /**
     * Backing list for the spinner adapter; it is a field, so it outlives a recreated view and is
     * cleared before each refill.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    /**
     * Starts as a default object and is replaced in initBrandPropertiesObject by the brand
     * manager's copy when one exists.
     */
    public MZServicePlanBrandProperties mzServicePlanBrandProperties = new MZServicePlanBrandProperties();

    /**
     * These positions must match the order of dropDownItems, because the spinner adapter is built
     * from a copy of that array and goToChildFragments switches on the selected index; reordering
     * one without the other opens the wrong section.
     */
    final int CHILD_POSITION_PRODUCTINFORMATION = 0;
    final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
    final int CHILD_POSITION_PLANINFORMATION = 2;
    final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;

    /**
     * Section titles for the spinner, filled in setUpActionBarData; index 1 is this screen.
     */
    String[] dropDownItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_plan_view_registration_details, container, false);
        // Must run first, since every later step, including the typeface and branding calls, uses
        // the view fields it assigns.
        initializeViews(view);
        // Loads the icon font from the app assets so the arrow views draw their text as glyphs;
        // branding may later change the icon.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        leftArrow.setTypeface(iconFont);
        rightArrow.setTypeface(iconFont);
        // Must come before addingRegistrationChildSpinner, which copies dropDownItems; that array
        // is only created here, and the copy loop would throw on a null array.
        setUpActionBarData();
        setHasOptionsMenu(true);

        // Taken before displayRegistrationDetails, which reads this field; a null plan just leaves
        // the values empty.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        // Also assigns regInfoHeaderTxt, which applyBranding styles, so branding has to run after
        // this call.
        addingRegistrationChildSpinner(view);

        // The left arrow leads to the product information screen, position 0 in the section list,
        // the one before this screen.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // to show the product information
                ServicePlanViewProductInfoFragment productInfoFragment = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), productInfoFragment);
            }
        });
        // The right arrow leads to the plan information screen, position 2, the one after this
        // screen.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // to show the plan information
                ServicePlanViewPlanInfoFragment planInfoFragment = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), planInfoFragment);
            }
        });
        displayRegistrationDetails();

        // Branding is resolved only now, after all views are bound, so applyBranding never touches
        // an unassigned view.
        initBrandPropertiesObject();
        applyBranding();

        return view;
    }

    /**
     * This is used for initializing the views to the respected controls in layout file
     */
    private void initializeViews(View view) {
        // Each id must exist in service_plan_view_registration_details; a missing one leaves its
        // field null and the later setText or styling call throws.
        registrationTypeValue = (TextView) view.findViewById(R.id.registrationTypeValue);
        registrationDateValue = (TextView) view.findViewById(R.id.registrationDateValue);
        purchaseDateValue = (TextView) view.findViewById(R.id.purchaseDateValue);
        purchaseOrderValue = (TextView) view.findViewById(R.id.purchaseOrderValue);
        customerDeliveryDateValue = (TextView) view.findViewById(R.id.customerDeliveryDateValue);
        regNoValue = (TextView) view.findViewById(R.id.registrationNoValue);
        regStatusValue = (TextView) view.findViewById(R.id.registrationStatusValue);
        shipDateValue = (TextView) view.findViewById(R.id.shipDateValue);
        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        regSectionName = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        // Label views, as opposed to the value views above; they get the label colour and size in
        // applyBranding.
        txtRegistrationNo = (TextView) view.findViewById(R.id.registrationNo);
        txtRegistrationType = (TextView) view.findViewById(R.id.registrationType);
        txtRegistrationStatus = (TextView) view.findViewById(R.id.registrationStatus);
        txtRegistrationDate = (TextView) view.findViewById(R.id.registrationDate);
        txtCustDeliveryDate = (TextView) view.findViewById(R.id.customerDeliveryDate);
        txtPurchaseOrder = (TextView) view.findViewById(R.id.purchaseOrder);
        txtPurchaseDate = (TextView) view.findViewById(R.id.purchaseDate);
        txtShipDate = (TextView) view.findViewById(R.id.shipDate);
    }

    /**
     * This is used for displaying the registration details of the service plan
     */
    private void displayRegistrationDetails() {
        try {
            // Only the first product in the list is shown; with no plan, a null list or an empty
            // list every value keeps the layout's text.
            if (servicePlan != null && servicePlan.getServicePlanProducts() != null && servicePlan.getServicePlanProducts().size() > 0) {
                // The registration id is converted with toString, so it is checked for null first;
                // the other getters return text that is set directly.
                if (servicePlan.getServicePlanProducts().get(0).getProductRegistrationId() != null)
                    regNoValue.setText(servicePlan.getServicePlanProducts().get(0).getProductRegistrationId().toString());
                registrationTypeValue.setText(servicePlan.getServicePlanProducts().get(0).getRegistrationType());
                regStatusValue.setText(servicePlan.getServicePlanProducts().get(0).getRegistrationStatus());
                registrationDateValue.setText(servicePlan.getServicePlanProducts().get(0).getRegistrationDate());
                customerDeliveryDateValue.setText(servicePlan.getServicePlanProducts().get(0).getCustomerDeliveryDate());
                purchaseOrderValue.setText("");
                purchaseDateValue.setText(servicePlan.getServicePlanProducts().get(0).getRegistrationPurchaseDate());
                shipDateValue.setText(servicePlan.getServicePlanProducts().get(0).getSerialShipDate());
            }
        } catch (Exception e) {
            // Any exception stops the remaining setText calls, so fields after the failing one
            // stay as in the layout, and the screen still opens.
            e.printStackTrace();
        }
    }

    /**
     * This is used for setting up the action bar items.
     */
    private void setUpActionBarData() {
        // Order matters: the CHILD_POSITION constants and the arrow targets assume these indices,
        // for example "Plan Information" at index 2.
        dropDownItems = new String[]{"Product Information", "Registration Information", "Plan Information",
                "Additional Information", "Purchase Location Contact", "Comments", "Attachments"};
        // The action bar views are static members of ServicePlanViewActivity shared by all section
        // fragments, so each fragment sets their text, visibility and listeners again when it is
        // shown.
        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // Expects the activity's intent to carry a bundle under "spViewBundle"; getBundleExtra
        // returns null when it is missing and getString would then throw.
        ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

        // Replaces whatever listener a previous fragment set, so while this screen is shown the
        // back arrow returns to the summary fragment.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View headerBackClick) {
                ServicePlanViewSummaryFragment summaryFragment = new ServicePlanViewSummaryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), summaryFragment);
            }
        });
        // Tapping the title area opens the activity's drop-down by simulating a click on it.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * This is used for displaying the child spinner of registration info
     */
    private void addingRegistrationChildSpinner(View view) {
        // Clearing first keeps the list at seven entries when onCreateView runs again for the same
        // fragment instance.
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        regInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_reg_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_dropdown);
        // The header text opens this screen's spinner, so tapping the section title shows the
        // section list.
        regInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // The adapter gets filteredData, a copy of dropDownItems, so adapter positions equal array
        // indices and the CHILD_POSITION values.
        ServicePlanActionBarChildSpinnerAdapter childSpinnerAdapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(childSpinnerAdapter);
        // Every selection, including position 1 for this screen, is passed to goToChildFragments,
        // which navigates.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                goToChildFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * This is used for displaying the respected fragments when an option is selected in child spinner
     */
    private void goToChildFragments(int position) {
        // An empty Bundle is passed to each target fragment, so none of them receives arguments
        // from here.
        Bundle arguments = new Bundle();
        // A position outside 0 to 6 matches no case and nothing happens.
        switch (position) {
            case CHILD_POSITION_PRODUCTINFORMATION: //Product Information
                ServicePlanViewProductInfoFragment productInfoFragment = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), productInfoFragment, arguments);
                break;

            // Choosing this screen's own entry replaces it with a new instance of this fragment,
            // which reruns onCreateView and reloads the plan data.
            case CHILD_POSITION_REGISTRATIONINFORMATION: //Registration Information
                ServicePlanViewRegistrationInfoFragment registrationInfoFragment = new ServicePlanViewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfoFragment, arguments);
                break;
            case CHILD_POSITION_PLANINFORMATION: //Plan Information
                ServicePlanViewPlanInfoFragment planInfoFragment = new ServicePlanViewPlanInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), planInfoFragment, arguments);
                break;
            case CHILD_POSITION_ADDITIONALINFORMATION: //Additional Information
                ServicePlanViewAdditionalInfoFragment additionalInfoFragment = new ServicePlanViewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), additionalInfoFragment, arguments);
                break;
            case CHILD_POSITION_PURCHASE_LOC_CONTACT: //Purchase Location Contact
                ServicePlanViewPurchaseLocFragment purchaseLocFragment = new ServicePlanViewPurchaseLocFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), purchaseLocFragment, arguments);
                break;
            case CHILD_POSITION_COMMENTS:// Comments
                ServicePlanViewCommentsFragment commentsFragment = new ServicePlanViewCommentsFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), commentsFragment, arguments);
                break;
            case CHILD_POSITION_ATTACHMENTS:// Attachments
                ServicePlanViewAttachmentFragment attachFragment = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), attachFragment, arguments);
                break;

        }
    }

    /**
     * method for getting object of MZServicePlanBrandProperties from the brand manager and assign
     * it to this mzServicePlanBrandProperties variable & if it is null then assign it with new object of MZServicePlanBrandProperties
     */
    private void initBrandPropertiesObject() {
        // The properties are looked up by the fully qualified class name string and cast; a stored
        // object of another type would fail the cast with a ClassCastException.
        mzServicePlanBrandProperties = (MZServicePlanBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZServicePlanBrandProperties");
        // The fallback means mzServicePlanBrandProperties is never null after this method, so
        // applyBranding always reaches its property checks when called here.
        if (mzServicePlanBrandProperties == null) {
            mzServicePlanBrandProperties = new MZServicePlanBrandProperties();
        }
    }

    /**
     * method for applying branding.
     */
    public void applyBranding() {
        // Each property is applied only when it is neither null nor empty, so any unset property
        // leaves the layout's own value in place.
        if (mzServicePlanBrandProperties != null) {

            // changeBrandIcon swaps the glyph on the arrow view, using the activity held by
            // ServicePlanSpecs rather than this fragment's activity.
            if (mzServicePlanBrandProperties.getLeftArrowFontImg() != null && !mzServicePlanBrandProperties.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzServicePlanBrandProperties.getLeftArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            // Colour strings go through Color.parseColor, for example "#FF0000" gives opaque red;
            // an unparsable string throws IllegalArgumentException, which nothing in this method
            // catches.
            if (mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            // Sizes are parsed with Float.parseFloat, so "18" becomes 18.0f and setTextSize treats
            // it as scaled pixels; text such as "18sp" throws NumberFormatException.
            if (mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            if (mzServicePlanBrandProperties.getRightArrowFontImg() != null && !mzServicePlanBrandProperties.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzServicePlanBrandProperties.getRightArrowFontImg(), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
            }
            // The right arrow shares the same colour and size properties as the left one, so both
            // arrows always match; only the icon differs.
            if (mzServicePlanBrandProperties.getArrowFontImgColor() != null && !mzServicePlanBrandProperties.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getArrowFontImgColor()));
            }
            if (mzServicePlanBrandProperties.getArrowFontImgSize() != null && !mzServicePlanBrandProperties.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getArrowFontImgSize()));
            }

            // Styles the header that opens the section spinner, bound in
            // addingRegistrationChildSpinner.
            if (mzServicePlanBrandProperties.getInfoHeaderTextColor() != null && !mzServicePlanBrandProperties.getInfoHeaderTextColor().equals("")) {
                regInfoHeaderTxt.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getInfoHeaderTextColor()));
            }
            if (mzServicePlanBrandProperties.getInfoHeaderTextSize() != null && !mzServicePlanBrandProperties.getInfoHeaderTextSize().equals("")) {
                regInfoHeaderTxt.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getInfoHeaderTextSize()));
            }

            // regSectionName is styled with the page number colour and size.
            if (mzServicePlanBrandProperties.getPageNoTextColor() != null && !mzServicePlanBrandProperties.getPageNoTextColor().equals("")) {
                regSectionName.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getPageNoTextColor()));
            }
            if (mzServicePlanBrandProperties.getPageNoTextSize() != null && !mzServicePlanBrandProperties.getPageNoTextSize().equals("")) {
                regSectionName.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getPageNoTextSize()));
            }

            // One label colour is parsed once per view and applied to all eight labels, so they
            // stay uniform; adding a label view means adding it here and in the size block.
            if (mzServicePlanBrandProperties.getLabelTextColor() != null && !mzServicePlanBrandProperties.getLabelTextColor().equals("")) {
                txtRegistrationNo.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtRegistrationType.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtRegistrationStatus.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtRegistrationDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtCustDeliveryDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseOrder.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtPurchaseDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
                txtShipDate.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelTextColor()));
            }
            // Same label set as the colour block, so each label gets both the colour and the size
            // from the same pair of properties.
            if (mzServicePlanBrandProperties.getLabelTextSize() != null && !mzServicePlanBrandProperties.getLabelTextSize().equals("")) {
                txtRegistrationNo.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtRegistrationType.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtRegistrationStatus.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtRegistrationDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtCustDeliveryDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseOrder.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtPurchaseDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
                txtShipDate.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelTextSize()));
            }
            // Covers the eight value views filled in displayRegistrationDetails; the arrows and
            // header are styled separately above.
            if (mzServicePlanBrandProperties.getLabelValueTextColor() != null && !mzServicePlanBrandProperties.getLabelValueTextColor().equals("")) {
                registrationTypeValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                registrationDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                purchaseOrderValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                customerDeliveryDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                regNoValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                regStatusValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
                shipDateValue.setTextColor(Color.parseColor(mzServicePlanBrandProperties.getLabelValueTextColor()));
            }
            if (mzServicePlanBrandProperties.getLabelValueTextSize() != null && !mzServicePlanBrandProperties.getLabelValueTextSize().equals("")) {
                registrationTypeValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                registrationDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                purchaseOrderValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                customerDeliveryDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                regNoValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                regStatusValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
                shipDateValue.setTextSize(Float.parseFloat(mzServicePlanBrandProperties.getLabelValueTextSize()));
            }

        }
    }
}
