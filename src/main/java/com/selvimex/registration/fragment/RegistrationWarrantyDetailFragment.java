/*
 * Shows the warranty entitlements of the current product registration as a list, under a section
 * header, with action bar views set for either the view activity or the related activity.
 * onCreateView fills the action bar, inflates the layout, adds the section header, loads the
 * registration from the ProductRegistrationDetails singleton, binds the list, then applies
 * branding and a feature-flag check. Tapping a row copies that entitlement's fields into a Bundle
 * and opens a description fragment. Menu items delete, edit, copy or transfer the registration by
 * id. State is shared through static fields of RegistrationConstants, both host activities and
 * RegistrationNewWarrantyHomeFragment.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.RegistrationWarrantyListAdapter;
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
 * Implements RegConstants only to inherit its constants; it adds no methods of its own.
 */
public class RegistrationWarrantyDetailFragment extends Fragment implements
        RegConstants {
    /**
     * Filled with one row per entitlement; featureFlagCheck may hide it.
     */
    private ListView warrantyListView;

    /**
     * The header views, arrows and dots come from the inflated section layout in
     * setUpSectionHeader. The invalid-warranty views come from the fragment layout in
     * initializeViews. The five dot indicators only receive the icon typeface here.
     */
    private TextView warrantyInfoHeaderTxt, leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5,
            invalid_warrenty_icon, tv_invalid_warrenty_message, txt_reg_section_page_indicator;
    /**
     * ll_header_reg_view_warranty_details is the container that the section layout is appended to,
     * so it must be found before setUpSectionHeader runs.
     */
    private LinearLayout ll_header_reg_view_warranty_details, ll_section_header, ll_invalid_warrenty_info;
    /**
     * Both objects are built from the same "warranty_information" key; actionBarInfo is used for
     * the title only when it has summary items.
     */
    private RegistrationSummeryItem sectionHeader, actionBarInfo;
    /**
     * Package-private and assigned in onCreateView from the shared ProductRegistrationDetails
     * instance, not from the fragment arguments.
     */
    ProductRegistration productRegistration;
    /**
     * Stays unset when the registration has no entitlements, and is then passed to the list as it
     * is.
     */
    private RegistrationWarrantyListAdapter adapter;
    private RegistrationHelper registrationHelper;
    private ActionBarSpinner tv_spinner;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject by the brand
     * manager's copy when one exists.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.registration_warranty_detail, container,
                false);
        registrationHelper = new RegistrationHelper();
        // The null second argument is passed the same way for both descriptors.
        actionBarInfo = registrationHelper.getSectionHeaderObject("warranty_information",null);
        sectionHeader = registrationHelper.getSectionHeaderObject("warranty_information",null);
        // Runs before initializeViews because it only touches the host activity's static views,
        // not this fragment's layout.
        setUpActionBar();
        // Must precede setUpSectionHeader, which appends its header into the container found here.
        initializeViews(root);
        setUpSectionHeader();
        // Without this the onOptionsItemSelected handler below is never called for this fragment.
        this.setHasOptionsMenu(true);
        // Loaded after the header is built but before the list, the menu handler and
        // featureFlagCheck, all of which read it.
        productRegistration = ProductRegistrationDetails.getInstance()
                .getProductRegistration();
        displayWarrantyList();

        // Branding runs after setUpSectionHeader because it styles the arrows and header text
        // created there; the properties object is fetched first so applyBranding has values to
        // read.
        initBrandPropertiesObject();
        applyBranding();
        displayLocaleLabels();

        // Runs last so it can hide the list that displayWarrantyList just bound.
        featureFlagCheck();

        return root;

    }

    private void setUpActionBarData() {

        // Uses actionBarInfo's localized title when it has at least one summary item; otherwise
        // falls back to sectionHeader's title. The locale code is the key and the raw title is
        // passed with it.
        String actionBarTitle =actionBarInfo != null &&
                actionBarInfo.getSummeryItems() != null &&
                actionBarInfo.getSummeryItems().size() > 0
                ?LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle())
              : LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());

        // Both related-mode flags are static and set elsewhere; when neither is set the host is
        // taken to be RegistrationViewActivity, otherwise RegistrationRelatedActivity.
        if (!RegistrationConstants.IS_RELATED_VIEW_MODE && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            // The intent must carry the "regViewBundle" extra; its "productNumber" becomes the
            // record id in the action bar.
            Bundle bundle = getActivity().getIntent().getBundleExtra("regViewBundle");
            RegistrationViewActivity.text_actionbar_Record_id.setText(bundle.getString("productNumber"));
            RegistrationViewActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_actionbar_title.setText(actionBarTitle);
            RegistrationViewActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            // Back returns to RegistrationViewFragment in the shared container rather than popping
            // the back stack.
            RegistrationViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Fragment registrationViewFragment = new RegistrationViewFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);

                }
            });

            // Tapping anywhere on the title area forwards the click to the dropdown spinner so the
            // whole title acts as the spinner trigger.
            RegistrationViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationViewActivity.spinnerDropdownActionbar.performClick();
                }
            });
        } else {
            RegistrationRelatedActivity.text_actionbar_title.setVisibility(View.GONE);
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            // The relatedId is shown only when present; the "regRelBundle" extra itself must exist
            // or the lookup fails.
            if (getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId") != null) {
                String requestId_value = getActivity().getIntent().getBundleExtra("regRelBundle").getString("relatedId");
                RegistrationRelatedActivity.text_actionbar_Record_id.setText(requestId_value);
            }
            RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The flag is read when the arrow is tapped, not when the listener is set, so
                    // a mode change in between decides the target.
                    if(RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                        Fragment newRegFragment = new NewRegistrationSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(), newRegFragment);
                    }else {
                        Fragment registrationViewFragment = new RegistrationViewFragment();
                        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(), registrationViewFragment);
                    }
                }
            });

            RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        }
    }

    /**
     * Each action needs a registration with a non-null id, which is turned into a String. Delete,
     * edit and copy return true even when they skip the action; transfer returns true only when it
     * runs and otherwise falls through to false.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);

        if (menuItem.getItemId() == R.id.register_delete) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                String productRegId = String.valueOf(productRegistration
                        .getId());
                RegistrationActionHandler.getInstance().confirmDelete(
                        productRegId);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.register_edit) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                // The static edit flag is set before the handler opens edit mode so later screens
                // can see it.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                String productRegId = String.valueOf(productRegistration
                        .getId());
                // The 8 passed here is the same value the transfer action passes below.
                RegistrationActionHandler.getInstance().openInEditMode(
                        productRegId, 8);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.register_copy) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                String productRegId = String.valueOf(productRegistration
                        .getId());
                RegistrationActionHandler.getInstance().openInCopyMode(
                        productRegId);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.register_transfer) {
            if (productRegistration != null
                    && productRegistration.getId() != null) {
                // Unlike the other actions, this one passes the whole registration object instead
                // of its id.
                RegistrationActionHandler.getInstance()
                        .changeStatusToTransferFromView(productRegistration,
                                8);
                return true;
            }
        }
        return false;
    }

    private void initializeViews(View root) {
        // Loads the icon font from the app assets; a missing file makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");

        warrantyListView = (ListView) root.findViewById(R.id.warrantyList);

        ll_header_reg_view_warranty_details = (LinearLayout) root.findViewById(R.id.ll_header_reg_view_warranty_details);
        // The header container gets a fixed red background from resources; the section layout
        // added later sets its own colour on top.
        ll_header_reg_view_warranty_details.setBackgroundColor(getResources().getColor(R.color.red));

        ll_invalid_warrenty_info = (LinearLayout) root.findViewById(R.id.ll_invalid_warrenty_info);
        tv_invalid_warrenty_message = (TextView) root.findViewById(R.id.tv_invalid_warrenty_message);
        invalid_warrenty_icon = (TextView) root.findViewById(R.id.invalid_warrenty_icon);
        // The icon view draws a glyph from the icon font, so it needs this typeface to render.
        invalid_warrenty_icon.setTypeface(typeface);

    }

    private void displayWarrantyList() {
        if (productRegistration != null) {
            // A null or empty entitlement list leaves the adapter unbuilt, so no rows appear and
            // no item clicks can happen.
            if (productRegistration.getEntitlements() != null && productRegistration.getEntitlements().size() > 0) {
                adapter = new RegistrationWarrantyListAdapter((AppCompatActivity) getActivity(), productRegistration.getEntitlements());
            }
            warrantyListView.setAdapter(adapter);
        }

        warrantyListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int warrantyItemNo, long id) {

                        // Stores the tapped position in a static field so
                        // RegistrationNewWarrantyHomeFragment can read which entitlement was
                        // chosen.
                        RegistrationNewWarrantyHomeFragment.warrantyItemNo = warrantyItemNo;

                        Bundle warrantyBundles = new Bundle();
                        // Read outside the try block, so an exception from this chain is not
                        // caught below.
                        Long policyId = productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getPolicyId();
                        try {
                            // A null policy id is sent as "" so the receiving screen always finds
                            // a String under "policyId".
                            if (policyId != null) {
                                warrantyBundles.putString("policyId", Long.toString(policyId));
                            } else {
                                warrantyBundles.putString("policyId", "");
                            }
                            warrantyBundles.putString("policyType", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getPolicyType());
                            warrantyBundles.putString("policyName", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getPolicyName());
                            warrantyBundles.putString("coverageName", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getTermName());
                            warrantyBundles.putString("policyNum", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getPolicyCode());
                            warrantyBundles.putString("status", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getStatus());
                            warrantyBundles.putString("coveragetype", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getTermType());
                            warrantyBundles.putString("coverageNum", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getTermCode());
                            warrantyBundles.putString("startdate", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getStartDate());
                            warrantyBundles.putString("enddate", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getEndDate());
                            warrantyBundles.putString("usagefrom", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getUsageFromValue1());
                            warrantyBundles.putString("usageto", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getUsageToValue1());
                            warrantyBundles.putString("uom", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getUsageUOM1());
                            // The duration is truncated to an int, then formatted as a float: 12.7
                            // becomes 12, sent as "12.0". A null duration is sent as null and the
                            // keys that follow are still filled.
                            warrantyBundles.putString("duration", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getDuration() != null
                                    ? Float.toString(productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getDuration().intValue()) : null);
                            warrantyBundles.putString("durationUOM", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getDurationUOM());
                            warrantyBundles.putString("entityType", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getEntityType());
                            warrantyBundles.putString("entityNo", productRegistration.getEntitlements().get(warrantyItemNo).getEntityEntitlement().getEntityCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RegistrationViewWarantyIdDescriptionFragment registrationWarantyIdDescriptionsFragment = new RegistrationViewWarantyIdDescriptionFragment();

                        // The bundle goes to the description fragment through NavigationHandler,
                        // which swaps it into the shared container.
                        NavigationHandler
                                .getInstance()
                                .navigateToFragment(
                                        RegistrationSpecs.getInstance()
                                                .getContainerID(),
                                        getFragmentManager(),
                                        getFragmentManager().beginTransaction(),
                                        registrationWarantyIdDescriptionsFragment,
                                        warrantyBundles);
                    }
                });
    }

    /************* Branding Changes Start here ************************/

    private void initBrandPropertiesObject() {
        // Looks the properties up by fully qualified class name and casts the result to the
        // branding type.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        // Falling back to a default instance keeps applyBranding's null guard satisfied when no
        // brand is configured.
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }

    }

    /**
     * Each property is applied only when it is non-null and non-empty, so unset values keep the
     * layout defaults. Colours go through Color.parseColor, e.g. "#FF0000" gives red, and sizes
     * through Float.parseFloat, e.g. "18" gives 18sp; an unparsable value throws.
     */
    public void applyBranding() {
        if (mzRegistrationBrandProps != null) {

            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                // The helper swaps the arrow's glyph for the configured icon.
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }

            // In related view mode the right arrow takes the inactive colour; otherwise it shares
            // the left arrow's colour.
            if (!RegistrationConstants.IS_RELATED_VIEW_MODE) {
                if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                    rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
                }
            } else {
                if (mzRegistrationBrandProps.getDeactiveArrowFontImgColor() != null && !mzRegistrationBrandProps.getDeactiveArrowFontImgColor().equals("")) {
                    rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDeactiveArrowFontImgColor()));
                }
            }

            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }

            // Colour and size come from differently named properties, "new" header colour and
            // plain header size.
            if (mzRegistrationBrandProps.getNewInformationHeaderTextColor() != null
                    && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals("")) {
                warrantyInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
            }

            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null
                    && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                warrantyInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }

        }
    }

    /************* Branding Changes End here **************************/

    private void setUpActionBar() {
          // Delegates with no extra steps; onCreateView calls this before the fragment's own views
          // exist.
          setUpActionBarData();
    }

    private void setUpSectionHeader() {
        // The same icon font as in initializeViews, loaded again for the arrows and dots.
        Typeface typeface = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/ccmize.ttf");

        // Inflated with the activity kept in RegistrationSpecs and no parent, so it is not
        // attached until addView below.
        View view = RegistrationSpecs.getInstance().getActivityInstance()
                .getLayoutInflater()
                .inflate(R.layout.registration_section_layout, null);
        leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The left and right arrows jump to the screen codes stored in sectionHeader; true
                // is passed in both cases.
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            }
        });

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);

        warrantyInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_reg_section_header);
        // Title localized by the descriptor's locale code, the same way as the action bar
        // fallback.
        warrantyInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
        ll_section_header = (LinearLayout) view.findViewById(R.id.ll_section_header);

        txt_reg_section_page_indicator = (TextView) view.findViewById(R.id.txt_reg_section_page_indicator);
        // Shows the descriptor's screen number in the page indicator.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);


        leftArrow.setTypeface(typeface);
        rightArrow.setTypeface(typeface);
        circle_Indicator1.setTypeface(typeface);
        circle_Indicator2.setTypeface(typeface);
        circle_Indicator3.setTypeface(typeface);
        circle_Indicator4.setTypeface(typeface);
        circle_Indicator5.setTypeface(typeface);

        ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance()
                .getResources().getColor(R.color.register_header_color));
        // Clears any drawables set on the header text in the layout.
        warrantyInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
        // Needs the container from initializeViews; calling this first would throw on a null
        // container.
        ll_header_reg_view_warranty_details.addView(view);
    }

    public void displayLocaleLabels() {
    }

    // Hides the warranty list for stolen or replaced serials unless the user is an approver
    private void featureFlagCheck() {
        // The whole check applies only when the client feature flag is included for the current
        // activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            if (productRegistration != null && productRegistration.getProductSerial() != null) {
                // The status match ignores case, so "STOLEN" or "replaced" also match. Approvers
                // keep the list even for such serials; the approver check passes null for its last
                // two arguments.
                if(productRegistration.getProductSerial().getStatusCode()!= null
                        && (productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")
                            || productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Replaced")
                            ) && !AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_APPROVER", null, null)) {
                    warrantyListView.setVisibility(View.GONE);
                    // "Stolen" picks the stolen message; any other matched status, which can only
                    // be "Replaced", gives the replacement message. The text is fixed in English,
                    // not localized.
                    String invalidWarrentyMessage =  productRegistration.getProductSerial().getStatusCode().equalsIgnoreCase("Stolen")
                            ?"Reported Stolen : Warranty Void":"Product Replaced : Warranty Void";
                    tv_invalid_warrenty_message.setText(invalidWarrentyMessage);
                    // The list is hidden and this panel shown, so only one of the two is ever
                    // visible after the check.
                    ll_invalid_warrenty_info.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
