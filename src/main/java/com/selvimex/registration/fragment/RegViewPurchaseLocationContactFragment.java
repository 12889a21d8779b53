/*
 * Shows a read-only page for one product registration: the contact at its purchase location, with
 * that location's address, inside a paged set of registration sections. onCreateView reads two
 * section descriptors, sets up the host activity's action bar, builds a section header with arrows
 * and a dropdown, fills the contact values, then applies branding and localized labels. The order
 * matters, because branding styles the header views that setUpSectionHeader creates, and that
 * header is added to a container that initializeViews finds. The registration shown, and the one
 * the menu actions use, comes from the shared ProductRegistrationDetails singleton rather than
 * from fragment arguments.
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
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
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
import com.selvimex.registration.common.RegistrationUIHandler;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.List;

/**
 * RegViewPurchaseLocationContactFragment displays purchase location, contact information.
 */
public class RegViewPurchaseLocationContactFragment extends Fragment implements RegConstants {

    /**
     * actionBarInfo is the descriptor for the whole registration information group, fetched with
     * no sub-code, and its summary items feed both dropdowns; sectionHeader is this page's own
     * descriptor, which supplies the header title, the page number and the codes behind the two
     * arrows.
     */
    private RegistrationSummeryItem actionBarInfo, sectionHeader;
    /**
     * These dots come from the inflated section header layout; this class only gives them the icon
     * typeface and never changes their text.
     */
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView purchaseLocationConatactHeaderTxt;
    private LinearLayout ll_header_reg_view_purchase_loc_details;
    private TextView leftArrow, txt_reg_section_page_indicator, rightArrow;
    private ActionBarSpinner tv_spinner;
    private TextView contactTypeValue;
    private TextView emailValue;
    private TextView firstNameValue;
    private TextView lastNameValue;
    private TextView departmentValue;
    private TextView phoneValue;
    /**
     * Read once in onCreateView from the shared registration details; the menu actions and the
     * value display use this reference, not registrationFormObj.
     */
    private ProductRegistration productRegistration;
    private RegistrationHelper registrationHelper;
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, so applyBranding
     * always finds a non-null object.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    /**
     * Steps run in a fixed order: setUpSectionHeader needs the container found by initializeViews,
     * and applyBranding needs the arrows and header text that setUpSectionHeader assigns, so
     * moving either call earlier leads to a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(com.selvimex.registration.R.layout.reg_view_purchase_location_contact, container, false);
        registrationHelper = new RegistrationHelper();
        // Passing null as the second code gets the group-level descriptor, whose summary items
        // list the sibling sections; the second call gets this page's descriptor.
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "purchase_location_contact");
        setUpActionBar();
        // Enables this fragment's onOptionsItemSelected for the edit, delete, copy and transfer
        // menu items.
        setHasOptionsMenu(true);
        initializeViews(view);
        setUpSectionHeader();
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        displayPurLocationContactDetails(view);
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Caches the value views and the header container from the inflated layout; the label views
     * are looked up again where they are used.
     */
    private void initializeViews(View view) {
        contactTypeValue = (TextView) view.findViewById(R.id.contactTypeValue);
        emailValue = (TextView) view.findViewById(R.id.emailValue);
        firstNameValue = (TextView) view.findViewById(R.id.firstNameValue);
        lastNameValue = (TextView) view.findViewById(R.id.lastNameValue);
        departmentValue = (TextView) view.findViewById(R.id.departmentValue);
        phoneValue = (TextView) view.findViewById(R.id.phoneValue);
        ll_header_reg_view_purchase_loc_details = (LinearLayout) view.findViewById(R.id.ll_header_reg_view_purchase_loc_details);
    }

    /**
     * Method to enquire which menu item clicked by user.If menu item is delete then call method
     * confirmDelete using singleton instance of action handler class else if menu item is edit then
     * call method openInEditMode using singleton instance of action handler class else if menu item is
     * transfer then call method changeStatusToTransfer using singleton instance of action handler
     * class else if menu item is copy then call method openInCopyMode using singleton instance of
     * action handler class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; each branch below decides the return value itself.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.register_delete) {
            // Each action needs a saved registration with an id; when the id is missing, delete,
            // edit and copy still return true, which consumes the click silently.
            if (null != productRegistration && null != productRegistration.getId()) {
                String regID = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(regID);
            }
            return true;
        } else if (item.getItemId() == R.id.register_edit) {
            if (null != productRegistration && null != productRegistration.getId()) {
                // Sets the shared edit-mode flag before the handler opens the editor, so screens
                // reached from here run in edit mode.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String regID = String.valueOf(productRegistration.getId());
                // Passed unchanged to openInEditMode as the navigation target; this class gives it
                // no other meaning.
                int navigateToEdit = 4;
                RegistrationActionHandler.getInstance().openInEditMode(regID, navigateToEdit);
            }
            return true;
        } else if (item.getItemId() == R.id.register_copy) {
            if (null != productRegistration && null != productRegistration.getId()) {
                String regID = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(regID);
            }
            return true;
        } else if (item.getItemId() == R.id.register_transfer) {
            // Unlike the other branches, transfer returns true only when it acts; with no id it
            // falls through to return false, and the event passes on.
            if (null != productRegistration && null != productRegistration.getId()) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }
        }
        return false;
    }

    /**
     * The header title acts as a proxy for the hidden section spinner, so tapping the title opens
     * the list of sibling sections.
     */
    private void addingRegistrationChildSpinner() {
        purchaseLocationConatactHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // The adapter lists the group's summary items, so actionBarInfo must be non-null before
        // this runs.
        RegistrationActionBarChildSpinnerAdapter mReportDimensionSpinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(
                RegistrationSpecs.getInstance().getActivityInstance(),
                actionBarInfo.getSummeryItems());
        tv_spinner.setAdapter(mReportDimensionSpinnerAdapter);
        // This listener also fires when the user picks the item that is already selected, so
        // choosing the current section still triggers navigation.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position indexes the same summary-item list that backs the adapter; an item with
                // a null code is ignored rather than navigated.
                if ((actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().get(position) != null) && (actionBarInfo.getSummeryItems().get(position).getCode() != null)) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fills the host activity's static action-bar views; which activity's views are used depends
     * on the shared related-view flag.
     */
    private void setUpActionBarData() {
        String actionBarTitle;
        // The group title is used only if the group has at least one summary item; otherwise the
        // title falls back to this section's own title.
        if ((actionBarInfo != null) && (actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
        } else {
            actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        }

        if (RegistrationConstants.IS_RELATED_VIEW_MODE) {
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_actionbar_title.setText(actionBarTitle);
            // The record id shown beside the title comes from the intent's "regRelBundle" extras
            // under "relatedId"; a missing bundle here throws a NullPointerException.
            RegistrationRelatedActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId"));
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Back replaces the current content of the shared container with a fresh
            // RegistrationViewFragment, rather than popping the back stack.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment mRegistrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            mRegistrationViewFragment);
                }
            });
            // Tapping the title area opens the activity's own dropdown.
            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else {
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
            // In normal view mode the activity sets the title through its displayLocaleLabels
            // helper, where related mode calls setText directly.
            RegistrationViewActivity.displayLocaleLabels(actionBarTitle);
            // Here the record id comes from the "regViewBundle" extras under "productNumber".
            RegistrationViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("regViewBundle").getString("productNumber"));
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewFragment mRegistrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            mRegistrationViewFragment);
                }
            });
            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });

        }
    }

    /**
     * Does nothing unless the registration has an invoice business-entity contact; each field is
     * written only when non-null, so a null value keeps the layout's default text.
     */
    private void displayPurLocationContactDetails(View view) {
        if (productRegistration != null && productRegistration.getInvoiceBEContact() != null) {
            RegistrationUIHandler mRegistrationUIHandler = new RegistrationUIHandler();
            // The address part of the view is filled by RegistrationUIHandler from the same
            // registration, using the same root view.
            mRegistrationUIHandler.beAddressLayoutWithDetailsInViewMode(productRegistration, view);

            if (productRegistration.getInvoiceBEContact().getContactType() != null) {
                contactTypeValue.setText(productRegistration.getInvoiceBEContact().getContactType());
            }
            if (productRegistration.getInvoiceBEContact().getEmail() != null) {
                emailValue.setText(productRegistration.getInvoiceBEContact().getEmail());
            }
            if (productRegistration.getInvoiceBEContact().getFirstName() != null) {
                firstNameValue.setText(productRegistration.getInvoiceBEContact().getFirstName());
            }
            if (productRegistration.getInvoiceBEContact().getLastName() != null) {
                lastNameValue.setText(productRegistration.getInvoiceBEContact().getLastName());
            }

            // Because getNameFromCatalog returns its input when no entry matches, the third check
            // passes for any non-empty code; an unmatched code such as "XYZ" is shown as "XYZ".
            if (productRegistration.getInvoiceBEContact().getDepartment() != null && !productRegistration.getInvoiceBEContact().getDepartment().isEmpty() &&
                    getNameFromCatalog("BusinessEntityDepartmentType", productRegistration.getInvoiceBEContact().getDepartment()) != null) {
                departmentValue.setText(getNameFromCatalog("BusinessEntityDepartmentType", productRegistration.getInvoiceBEContact().getDepartment()));
            }
            // The access-control feature flag changes how the phone number is formatted.
            boolean isTrimbleClient = AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
            if (isTrimbleClient) {
                // With the feature flag on, the extension is never shown, only the bare phone
                // number.
                if (productRegistration.getInvoiceBEContact().getPhone() != null) {
                    phoneValue.setText(productRegistration.getInvoiceBEContact().getPhone());
                }
            } else {
                // Otherwise a number "555-0100" with extension "22" shows as "555-0100 X 22"; an
                // extension without a phone number shows nothing.
                if ((productRegistration.getInvoiceBEContact().getPhone() != null) && (productRegistration.getInvoiceBEContact().getPhoneExt() != null)) {
                    phoneValue.setText(productRegistration.getInvoiceBEContact().getPhone() + " X " + productRegistration.getInvoiceBEContact().getPhoneExt());
                } else if (productRegistration.getInvoiceBEContact().getPhone() != null) {
                    phoneValue.setText(productRegistration.getInvoiceBEContact().getPhone());
                }
            }
        }
    }

    /**
     * Maps a catalog entry code to its display name, using only the first catalog returned for the
     * key; the match ignores case, so "sales" matches an entry coded "SALES". When there is no
     * catalog, no entries or no match, the input value itself is returned.
     */
    private String getNameFromCatalog(String key, String value) {
        List<CatalogItem> catalogs = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), key);
        List<CatalogEntryCaches> cacheItems = null;
        String name = value;
        if (catalogs != null && catalogs.size() != 0)
            cacheItems = catalogs.get(0).getCatalogEntryCaches();
        if (cacheItems != null) {
            for (int i = 0; i < cacheItems.size(); i++) {
                if (cacheItems.get(i).getEntryCode().equalsIgnoreCase(value)) {
                    name = cacheItems.get(i).getEntryName();
                    // Stops at the first match, so if two entries differ only in case, the earlier
                    // one wins.
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Branding is looked up by the fully qualified class name and cast to that class; with no
     * branding registered, defaults are used, and every getter then decides whether styling
     * applies.
     */
    private void initBrandPropertiesObject() {
        Object obj = RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (obj != null) {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) obj;
        } else {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each style is applied only when its property is non-null and non-empty, so unset properties
     * leave the layout's styling as it is. Colors go through Color.parseColor, which takes forms
     * such as "#1A2B3C" and throws IllegalArgumentException on anything else. Sizes go through
     * Float.parseFloat, so "14" becomes 14 scaled pixels, and a non-numeric value throws
     * NumberFormatException.
     */
    public void applyBranding(View view) {
        if (mzRegistrationBrandProps != null) {
            // leftArrow and rightArrow are set only in setUpSectionHeader, so this method must run
            // after it.
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());

            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }

            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());

            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals(""))
                purchaseLocationConatactHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));

            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals(""))
                purchaseLocationConatactHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));

            // The label views are looked up again from the page root; they sit in the fragment
            // layout, not in the section header.
            TextView contactType = (TextView) view.findViewById(R.id.contactTypeLabel);
            TextView email = (TextView) view.findViewById(R.id.emailLabel);
            TextView firstName = (TextView) view.findViewById(R.id.firstNameLabel);
            TextView lastName = (TextView) view.findViewById(R.id.lastNameLabel);
            TextView department = (TextView) view.findViewById(R.id.departmentLabel);
            TextView phone = (TextView) view.findViewById(R.id.phoneLabel);

            // One color is applied to all six labels, and a separate value color further down is
            // applied to the six values.
            if (mzRegistrationBrandProps.getInfoLabelTextColor() != null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals("")) {
                contactType.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                email.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                firstName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                lastName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                department.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
                phone.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
            }

            if (mzRegistrationBrandProps.getInfoLabelTextSize() != null && !mzRegistrationBrandProps.getInfoLabelTextSize().equals("")) {
                contactType.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                email.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                firstName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                lastName.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                department.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
                phone.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
            }

            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
                contactTypeValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                emailValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                firstNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                lastNameValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                departmentValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
                phoneValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }

            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
                contactTypeValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                emailValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                firstNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                lastNameValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                departmentValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
                phoneValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
        }
    }

    /**
     * Replaces each label's layout text with the localized display value for its resource-string
     * key; when the lookup returns null, the label keeps its text from the layout. It only sets
     * text, so styling from applyBranding is kept.
     */
    public void displayLocaleLabels(View view) {
        TextView contactType = (TextView) view.findViewById(R.id.contactTypeLabel);
        TextView email = (TextView) view.findViewById(R.id.emailLabel);
        TextView firstName = (TextView) view.findViewById(R.id.firstNameLabel);
        TextView lastName = (TextView) view.findViewById(R.id.lastNameLabel);
        TextView department = (TextView) view.findViewById(R.id.departmentLabel);
        TextView phone = (TextView) view.findViewById(R.id.phoneLabel);

        // The label key is the string resource's text, not its id, so the localization lookup
        // depends on the resource contents.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null) {
            contactType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)) != null) {
            firstName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)) != null) {
            lastName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)) != null) {
            department.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null) {
            phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }
    }

    /**
     * setSpinnerVisibility goes to the RegistrationViewActivity singleton even when related-view
     * mode chose RegistrationRelatedActivity's views above.
     */
    private void setUpActionBar() {
        setUpActionBarData();
        RegistrationViewActivity.getInstance().setSpinnerVisibility();
    }

    /**
     * Method to add icons to the respective view present inside registration section layout designed
     * in registration_section_layout.xml.
     */
    private void setUpSectionHeader() {
        // The arrows and dots are drawn as glyphs from this icon font, so the section layout's
        // arrow and dot text only renders correctly with this typeface.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        LayoutInflater layoutInflater = RegistrationSpecs.getInstance().getActivityInstance().getLayoutInflater();
        // Inflated with no parent, so the layout parameters on the XML root are dropped; the view
        // gets default parameters when it is added to the container at the end.
        View sectionHeaderView = layoutInflater.inflate(R.layout.registration_section_layout, null);
        leftArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow jumps to the screen code that this section's descriptor names on that
                // side.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });
        circle_Indicator1 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) sectionHeaderView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        purchaseLocationConatactHeaderTxt = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_header);
        purchaseLocationConatactHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        txt_reg_section_page_indicator = (TextView) sectionHeaderView.findViewById(R.id.txt_reg_section_page_indicator);
        // The page indicator shows the section's screen number taken from its descriptor.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner) sectionHeaderView.findViewById(R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(font);
        rightArrow.setTypeface(font);
        circle_Indicator1.setTypeface(font);
        circle_Indicator2.setTypeface(font);
        circle_Indicator3.setTypeface(font);
        circle_Indicator4.setTypeface(font);
        circle_Indicator5.setTypeface(font);
        // The header title and the spinner must both be assigned before this call, because the
        // child-spinner setup attaches listeners to them.
        addingRegistrationChildSpinner();
        // Adding the header to the container found by initializeViews puts it at the top of the
        // page; without initializeViews first, this throws a NullPointerException.
        ll_header_reg_view_purchase_loc_details.addView(sectionHeaderView);
    }
}
