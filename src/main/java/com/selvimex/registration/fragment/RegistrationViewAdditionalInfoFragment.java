/*
 * Displays the additional-information section of one product registration, filling the reference,
 * sales person, application, industry, used-as, date and email rows from the record held by
 * ProductRegistrationDetails. onCreateView runs a fixed sequence: it loads the group-level and
 * section-level header descriptors, configures the host activity's action bar, binds views, and
 * builds the section header with its arrows and child spinner. It then fills in the values and
 * applies branding, localized labels and feature-flag visibility. Later steps read fields that
 * earlier steps set, so the order inside onCreateView matters. Menu actions for delete, edit, copy
 * and transfer are passed to RegistrationActionHandler using the current registration's id.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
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
 * View references are kept as fields because one method binds them and other methods, called later
 * in onCreateView, write to or style them.
 */
public class RegistrationViewAdditionalInfoFragment extends Fragment implements RegConstants {
    private RegistrationHelper registrationHelper;
    /**
     * Descriptor for this section; it supplies the header title, the page indicator text and the
     * screen codes the left and right arrows open, and it is the fallback source of the action-bar
     * title.
     */
    private RegistrationSummeryItem sectionHeader;
    /**
     * Group-level descriptor; its summary items feed the child spinner, and when that list is
     * non-empty it also supplies the action-bar title.
     */
    private RegistrationSummeryItem actionBarInfo;
    ProductRegistration registrationFormObj = new ProductRegistration();
    private TextView referenceValue;
    private TextView salesPersonValue;

    private TextView applicationValue;
    private TextView industryValue;
    private TextView createdDateValue;
    private TextView updatedDateValue;
    private TextView leftArrow;
    private TextView rightArrow;

    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which never
     * leaves it null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    private TextView application;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView txt_reg_section_page_indicator;
    private TextView additionalInfoHeaderTxt;
    private LinearLayout ll_header_reg_view_addtnl_details;
    /**
     * The registration being shown, taken from ProductRegistrationDetails in onCreateView; the
     * value display and the menu actions both read it, and both skip their work when it or its id
     * is null.
     */
    private ProductRegistration productRegistration;
    private TextView txtdealerfleet;
    private TextView txtdealerfleetValue;
    /**
     * Bound in applyBranding rather than initializeViews, so featureFlagCheck, which may hide it,
     * has to run after applyBranding.
     */
    private TextView used_as_field;
    private TextView used_as_value;
    private TextView emailField;
    private TextView emailValue;
    private LinearLayout ll_email;
    /**
     * Dropdown inside the section header; setUpSectionHeader binds it before
     * addingRegistrationChildSpinner attaches its adapter.
     */
    private ActionBarSpinner tv_spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.registration_view_additional_info_detail, container, false);
        registrationHelper = new RegistrationHelper();
        // The null second argument asks for the group-level descriptor, whose summary items become
        // the child spinner entries; the next call asks for the additional_information entry
        // inside the same group.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group",null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group","additional_information");
        // Needs both descriptors, since the title falls back to sectionHeader. It touches only the
        // host activity's static action-bar views, so it can run before this fragment's own views
        // are bound.
        setUpActionBar();
        setHasOptionsMenu(true);
        // Must come before setUpSectionHeader, which appends the header into
        // ll_header_reg_view_addtnl_details, and that container is bound here.
        initializeViews(rootView);
        // Must come before applyBranding, which styles leftArrow, rightArrow and
        // additionalInfoHeaderTxt, all of which are assigned in this call.
        setUpSectionHeader();
        // Fetched before the value display; the menu handlers also read this field later.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayAdditionalInfoDetails();
        // Must run before applyBranding so that branding uses the resolved properties rather than
        // the field's initial default object.
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        // Runs last because it hides used_as_field, which is only looked up inside applyBranding.
        featureFlagCheck();
        return rootView;
    }

    /**
     * Picks the action-bar title, then writes it and the record id into whichever host activity is
     * active. The static IS_RELATED_VIEW_MODE flag chooses the activity, and both branches reach
     * its views through static fields.
     */
    private void setUpActionBarData() {
        String title;
        // The group title is used only when the group has at least one summary item. For example,
        // an empty list gives size 0, so the section's own title is used. Either title is resolved
        // through LocalizationHelper, with the stored title passed as the second argument.
        if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()>0){
            title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
        }
        else{
            title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
        }
        if(RegistrationConstants.IS_RELATED_VIEW_MODE) {
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setText(title);
            // In related mode the record id shown is the bundle's relatedId entry, while the
            // view-mode branch uses productNumber. Both branches expect the launching intent to
            // carry a regViewBundle extra.
            RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("relatedId"));
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back opens a new RegistrationViewFragment in the registration container
                    // given by RegistrationSpecs.
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(),registrationViewFragment);
                }
            });
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the title area opens the action-bar dropdown by simulating a click
                    // on it.
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else {
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            // Unlike the related branch, the title goes through the activity's displayLocaleLabels
            // helper instead of a direct setText.
            RegistrationViewActivity.displayLocaleLabels(title);
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),
                            getFragmentManager().beginTransaction(),registrationViewFragment);
                }
            });
            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        }
    }

    /**
     * Wires the section-header child spinner: tapping the header text opens it, and picking an
     * entry navigates to the section whose code that entry carries. tv_spinner and
     * additionalInfoHeaderTxt must already be bound, and actionBarInfo must be non-null.
     */
    private void addingRegistrationChildSpinner() {
        additionalInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // The adapter is built from the group's summary items, so a spinner position maps directly
        // to an index in that list, which the selection handler relies on.
        RegistrationActionBarChildSpinnerAdapter registrationActionBarChildSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(registrationActionBarChildSpinnerAdapter);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Checks for a null list, a null entry and a null code before navigating, so an
                // entry without a code does nothing.
                if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().get(position)!=null && actionBarInfo.getSummeryItems().get(position).getCode()!=null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each action runs only when the registration and its id are present, and the id is turned
     * into text with String.valueOf before it is handed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method sets the return value itself.
        super.onOptionsItemSelected(item);
        if(item.getItemId()==R.id.register_delete){
            if(productRegistration!=null && productRegistration.getId()!=null) {
                String productRegID= String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(productRegID);
            }
            // Delete, edit and copy report the item as handled even when nothing ran because the
            // id was missing.
            return true;
        }else if(item.getItemId()==R.id.register_edit){
            if(productRegistration!=null && productRegistration.getId()!=null) {
                // The static edit-mode flag is raised before the edit screen opens, so code that
                // reads it during that navigation already sees edit mode.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String productRegID= String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInEditMode(productRegID,3);
            }
            return true;
        }else if(item.getItemId()==R.id.register_copy) {
            if(productRegistration!=null && productRegistration.getId()!=null) {
                String productRegID = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(productRegID);
            }
            return true;
        }
        else if(item.getItemId()==R.id.register_transfer) {
            if(productRegistration!=null && productRegistration.getId()!=null) {

                // Transfer passes the whole registration object rather than its id. It reports the
                // item as handled only when it ran; otherwise control falls through to return
                // false.
                RegistrationActionHandler.getInstance().changeStatusToTransferFromView(productRegistration,3);
                return true;
            }
        }
        return false;
    }


    /**
     * Copies each non-null field of the registration into its value view. A null field leaves the
     * layout's default text in place, and a null registration leaves every value untouched.
     */
    private void displayAdditionalInfoDetails(){
        if(productRegistration != null)
        {
            if(productRegistration.getRegistrationRef()!=null){
                referenceValue.setText(productRegistration.getRegistrationRef());
            }
            if(productRegistration.getSalesPerson()!=null){
                salesPersonValue.setText(productRegistration.getSalesPerson());
            }
            // Application is shown by display name: the code is looked up in the
            // RegistrationApplicationType list, and the row is filled only when that lookup
            // returns a name, so an unknown code leaves the row unchanged.
            if(productRegistration.getRegistrationApplication() != null && RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationApplicationType",productRegistration.getRegistrationApplication())!=null){
                applicationValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("RegistrationApplicationType",productRegistration.getRegistrationApplication()));
            }
            if(productRegistration.getIndustry()!=null){
                // Industry and used-as are translated the same way through their own lists, but
                // here the lookup result is set without a null check.
                industryValue.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("ProductIndustry",productRegistration.getIndustry()));
            }
            if(productRegistration.getUsedAS()!=null){
                used_as_value.setText(RegistrationActionHandler.getInstance().getNameBasedOnCode("ProductUsedAs",productRegistration.getUsedAS()));
            }
            if(productRegistration.getCreatedDate()!=null){
                createdDateValue.setText(productRegistration.getCreatedDate());
            }
            if(productRegistration.getUpdatedDate()!=null){
                updatedDateValue.setText(productRegistration.getUpdatedDate());
            }
            if(productRegistration.getRegistrationApplication()!=null){
                // The dealer/fleet value shows the same registration-application field as the
                // application row, but as the stored code rather than a looked-up name.
                txtdealerfleetValue.setText(productRegistration.getRegistrationApplication());
            }
            if(productRegistration.getEmail()!=null) {
                emailValue.setText(productRegistration.getEmail());
            }
        }
    }

    /**
     * Binds the value views and containers that are kept as fields. The section-header views live
     * in a separately inflated layout and are bound in setUpSectionHeader, and most label views
     * are looked up locally while they are styled or localized.
     */
    private void initializeViews(View rootView) {
        application = (TextView) rootView.findViewById(R.id.application);
        referenceValue = (TextView) rootView.findViewById(R.id.referenceValue);
        salesPersonValue = (TextView) rootView.findViewById(R.id.salesPersonValue);
        applicationValue = (TextView) rootView.findViewById(R.id.applicationValue);
        industryValue = (TextView) rootView.findViewById(R.id.industrytypeValue);
        used_as_value=(TextView) rootView.findViewById(R.id.used_as_value);
        createdDateValue = (TextView) rootView.findViewById(R.id.createdDateValue);
        updatedDateValue = (TextView) rootView.findViewById(R.id.updatedDateValue);
        txtdealerfleet= (TextView) rootView.findViewById(R.id.txtdealerfleet);
        txtdealerfleetValue= (TextView) rootView.findViewById(R.id.txtdealerfleetValue);
        emailValue = (TextView) rootView.findViewById(R.id.emailValue_view);
        emailField = (TextView)rootView.findViewById(R.id.emailField_view);
        ll_header_reg_view_addtnl_details= (LinearLayout) rootView.findViewById(R.id.ll_header_reg_view_addtnl_details);
        ll_email = (LinearLayout)rootView.findViewById(R.id.ll_email_view);
    }

    /**
     * Looks up brand properties by the class's fully qualified name. When none are registered a
     * default instance is used, so applyBranding always gets a non-null object.
     */
    private void initBrandPropertiesObject() {
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getName());
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each brand property is applied only when it is non-null and non-empty; otherwise the layout
     * styling stays. Colors go through Color.parseColor, which accepts forms such as #RRGGBB and
     * throws IllegalArgumentException on an unknown string. Sizes go through Float.parseFloat and
     * TextView.setTextSize, which reads them as scaled pixels, so "14" gives 14sp text.
     */
    public void applyBranding(View rootView) {
        if (mzRegistrationBrandProps != null) {
            if(mzRegistrationBrandProps.getLeftArrowFontImg()!=null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")){
                // Icon glyphs are swapped through RegistrationBrandingHelper; leftArrow and
                // rightArrow must already have been set by setUpSectionHeader.
                RegistrationBrandingHelper.changeBrandIcon(leftArrow,mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if(mzRegistrationBrandProps.getArrowFontImgColor()!=null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")){
                // Both arrows share one color and one size, while their glyphs are configured
                // separately.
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
            if(mzRegistrationBrandProps.getInformationHeaderTextColor()!=null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")){
                additionalInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
            }
            if(mzRegistrationBrandProps.getInformationHeaderTextSize()!=null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")){
                additionalInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }

            // apply property values to the labels
            TextView referenceField = (TextView) rootView.findViewById(R.id.reference);
            TextView salesPersonField = (TextView) rootView.findViewById(R.id.salesPerson);
            TextView applicationField = (TextView) rootView.findViewById(R.id.application);
            TextView industryField = (TextView) rootView.findViewById(R.id.industryType);
            // This is the only place used_as_field is assigned; featureFlagCheck later depends on
            // it.
            used_as_field=(TextView) rootView.findViewById(R.id.used_as);
            TextView createdDateField = (TextView) rootView.findViewById(R.id.createdDate);
            TextView updatedDateField = (TextView) rootView.findViewById(R.id.updatedDate);
            TextView txtDealerFleetLabel= (TextView) rootView.findViewById(R.id.txtdealerfleet);
            // Labels use the InfoLabel color and size, while the value views below use the
            // InfoLabelValue pair.
            if(mzRegistrationBrandProps.getInfoLabelTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
                referenceField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                salesPersonField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                applicationField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                used_as_field.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                createdDateField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                updatedDateField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                txtDealerFleetLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                emailField.setTextColor(Color.parseColor((mzRegistrationBrandProps.getInfoLabelTextColor())));
            }
            if(mzRegistrationBrandProps.getInfoLabelTextSize() != null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
                referenceField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                salesPersonField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                applicationField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                industryField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                used_as_field.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                createdDateField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                updatedDateField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                txtDealerFleetLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                emailField.setTextSize((Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize())));
            }

            // apply property values to labels values
            TextView referenceValue = (TextView) rootView.findViewById(R.id.referenceValue);
            TextView salesPersonValue = (TextView) rootView.findViewById(R.id.salesPersonValue);
            TextView applicationValue = (TextView) rootView.findViewById(R.id.applicationValue);
            TextView industryValue = (TextView) rootView.findViewById(R.id.industrytypeValue);
            TextView createdDateValue = (TextView) rootView.findViewById(R.id.createdDateValue);
            TextView updatedDateValue = (TextView) rootView.findViewById(R.id.updatedDateValue);
            TextView txtdealerfleetValue = (TextView) rootView.findViewById(R.id.txtdealerfleetValue);

            // The locals above shadow the fields of the same names but look up the same view ids,
            // so the styling reaches the same views that the values were written into.
            if(mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")){
                referenceValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                applicationValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                industryValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                createdDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                updatedDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                txtdealerfleetValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                used_as_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                industryField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                emailValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }

            // The size is also applied to the used-as and email values, which are reached through
            // fields rather than locals.
            if(mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
                referenceValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                salesPersonValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                applicationValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                industryValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                createdDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                updatedDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                txtdealerfleetValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                used_as_value.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                emailValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
        }
    }

    /**
     * Replaces six label texts with localized display values. Each key is read from a string
     * resource and passed to LocalizationHelper, and a null result keeps the layout's text. The
     * used-as, dealer/fleet and email labels are not changed here.
     */
    public void displayLocaleLabels(View rootView) {
        TextView referenceField = (TextView) rootView.findViewById(R.id.reference);
        TextView salesPersonField = (TextView) rootView.findViewById(R.id.salesPerson);
        TextView applicationField = (TextView) rootView.findViewById(R.id.application);
        TextView industryField = (TextView) rootView.findViewById(R.id.industryType);
        TextView createdDateField = (TextView) rootView.findViewById(R.id.createdDate);
        TextView updatedDateField = (TextView) rootView.findViewById(R.id.updatedDate);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null){
            referenceField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)) != null){
            salesPersonField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)) != null){
            applicationField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)) != null){
            industryField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)) != null){
            createdDateField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)) != null){
            updatedDateField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
        }
    }

    /**
     * Fills the action bar, then asks the view activity's singleton to set its spinner visibility;
     * that second call goes to RegistrationViewActivity in both view modes.
     */
    private void setUpActionBar() {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    /**
     * Inflates the section header; binds its arrows, page dots, title, page indicator and
     * dropdown; then appends it to the header container. Because it is inflated with a null
     * parent, the layout parameters on the header's root element are not applied when it is added.
     */
    private void setUpSectionHeader() {
        // The icon font is loaded from the asset file on each call and shared by the two arrows
        // and the five dots, which draw their glyphs with it.
        Typeface ccmizeTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        LayoutInflater inflater = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater();
        View section_header = inflater.inflate(com.selvimex.registration.R.layout.registration_section_layout, null);
        leftArrow = (TextView) section_header.findViewById(com.selvimex.registration.R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header.findViewById(com.selvimex.registration.R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow targets come from sectionHeader rather than being fixed in this class.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),true);
            }
        });
        circle_Indicator1 = (TextView) section_header.findViewById(com.selvimex.registration.R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) section_header.findViewById(com.selvimex.registration.R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) section_header.findViewById(com.selvimex.registration.R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header.findViewById(com.selvimex.registration.R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header.findViewById(com.selvimex.registration.R.id.tv_cc_home_section_name_dot_5);
        additionalInfoHeaderTxt = (TextView)section_header.findViewById(com.selvimex.registration.R.id.txt_reg_section_header);
        additionalInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
        txt_reg_section_page_indicator = (TextView)section_header.findViewById(com.selvimex.registration.R.id.txt_reg_section_page_indicator);
        // The page indicator shows whatever sectionHeader reports as its screen number.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner)section_header.findViewById(com.selvimex.registration.R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(ccmizeTypeFace);
        rightArrow.setTypeface(ccmizeTypeFace);
        circle_Indicator1.setTypeface(ccmizeTypeFace);
        circle_Indicator2.setTypeface(ccmizeTypeFace);
        circle_Indicator3.setTypeface(ccmizeTypeFace);
        circle_Indicator4.setTypeface(ccmizeTypeFace);
        circle_Indicator5.setTypeface(ccmizeTypeFace);
        // Called only after tv_spinner and additionalInfoHeaderTxt have been bound above, since it
        // needs both.
        addingRegistrationChildSpinner();
        // Appending here needs initializeViews to have bound the container first.
        ll_header_reg_view_addtnl_details.addView(section_header);
    }

    /**
     * Sets row visibility from feature and access checks. The application, dealer/fleet and
     * used-as rows can only be hidden here, and the email row can only be shown, so each row's
     * starting state comes from the layout.
     */
    private void featureFlagCheck(){
        // When this feature is included, both the application label and its value are removed from
        // the layout with GONE.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_ADDINFO_APP_HIDE")){
            applicationValue.setVisibility(View.GONE);
            application.setVisibility(View.GONE);

        }
        // Exactly one of the dealer/fleet and used-as rows is hidden: without this client feature
        // the dealer/fleet row goes, and with it the used-as row goes.
        if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
            txtdealerfleet.setVisibility(View.GONE);
            txtdealerfleetValue.setVisibility(View.GONE);
        }else{
            used_as_value.setVisibility(View.GONE);
            used_as_field.setVisibility(View.GONE);

        }
        // The email row needs both the feature to be included and access to be allowed; if either
        // check fails, its visibility stays as the layout set it.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_ENABLE_SSO_EMAIL")){
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_SSO_EMAIL", null, null)){
                ll_email.setVisibility(View.VISIBLE);
            }
        }
    }
}
