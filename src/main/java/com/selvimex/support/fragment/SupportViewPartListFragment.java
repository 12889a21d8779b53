/*
 * Shows the parts of the first request of the service entity held by SupportProductDetails as a
 * list, with an optional footer of totals and discounts, and sets up the action bar, section
 * header, arrows and options menu for moving between screens of the same record. onCreateView
 * drives the setup in a fixed order: it picks the section-header objects, configures the action
 * bar, binds views, sets arrow navigation, builds the header spinner, fills the list and footer,
 * then applies branding and localized labels. Most branches are chosen by AccessControlManager
 * feature checks, and "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" decides whether navigation uses
 * screen codes from SupportSummaryDomain objects or fixed fragment classes. Tapping a part opens
 * SupportViewPartItemDescFragment with that part's fields packed into a Bundle. Much of the state
 * is shared through singletons and static views of SupportViewActivity rather than passed in.
 */
package com.selvimex.support.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewPartListAdapter;
import com.selvimex.support.adapter.SupportViewPartDetailsListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are filled again in onCreateView, so each new view starts with a fresh part list and
 * a freshly read entity rather than state left by an earlier view.
 */
public class SupportViewPartListFragment extends Fragment implements Constants
{
    private SupportViewPartDetailsListAdapter supportViewPartDetailsListAdapter;
    /**
     * prodInfoHeaderTxt and tv_cc_home_section_name are bound in setUpSectionHeader(View), and
     * txtparttotalrefresh in initFooterViews, so each is null until its binding method has run.
     */
    private TextView prodInfoHeaderTxt, tv_cc_home_section_name,
            txtparttotalrefresh;
    /**
     * List of parts. It receives its footer view before its adapter is set.
     */
    private ListView listView_addedParts;
    /**
     * Adapter over listOfParts, built in displayPartDetails. It stays null when the entity has no
     * parts.
     */
    private SupportNewPartListAdapter supportNewPartDetailsListAdapter;
    /**
     * Read once from SupportProductDetails when the view is created. The list, footer and bundle
     * values below all come from it, so a different entity set on that singleton later is not
     * picked up until the view is recreated.
     */
    private ServiceEntity serviceEntity;
    /**
     * Copy of the first request's parts, given to the list adapter. Item clicks read parts from
     * serviceEntity and not from this list, so both must keep the same order for a row position to
     * match the right part.
     */
    private List<ServiceEntityRequestPart> listOfParts;
    /**
     * Previous and next arrows. They are TextViews styled with the shared typeface and branding
     * icons, and their clicks move to the neighbouring section.
     */
    private TextView rightArrow, leftArrow;
    /**
     * Branding values. It starts as a default object and is replaced in initBrandPropertiesObject,
     * which keeps it non-null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    private SupportHelper supportHelper;
    private ActionBarSpinner tv_spinner;
    /**
     * sectionHeader drives the header text, the screen number and the arrow targets. actionBarInfo
     * drives the action bar title and the header spinner items. Both are chosen in onCreateView
     * and must be set before initializeActionBar runs.
     */
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    private RelativeLayout layout_supportPartsSection;
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    /**
     * ll_view_part_exclude_header comes from the main layout and can host the footer. The other
     * layouts belong to the footer and are bound only by initFooterViews.
     */
    private LinearLayout ll_part_amount_details, ll_discount,
            ll_before_discount, ll_after_discount, ll_more, ll_more_details,
            ll_less, ll_part_assistance,ll_view_part_exclude_header;

    /**
     * Footer labels and values. They stay null unless "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER"
     * is included, because only then is the footer inflated and initFooterViews called, so any new
     * use must sit behind the same check.
     */
    TextView tv_total_part_amount_text, tv_total_part_amount_value,
            tv_more, tv_discount_txt, tv_parts_discount_txt,
            tv_parts_discount_value, tv_parts_reim_rate_txt,
            tv_parts_reim_rate_value, tv_acce_discount,
            tv_acce_discount_value, tv_before_discount,
            tv_parts_acces_subtotal, tv_parts_acces_subtotal_value,
            tv_parts_sub_total_txt, parts_sub_total_value,
            tv_reimbursement_txt, tv_reimbursement_vale,
            tv_accessories_sub_total_txt, tv_accessories_sub_total_value,
            tv_less_txt, tv_additional_value, txt_after_discount,tv_part_assistance_field;

    /**
     * Shows the entity's Extn03Code in the footer. Its row is made visible only for warranty claim
     * requests when the matching feature is included.
     */
    EditText et_part_assistance_value;

    /**
     * Create-order and create-return buttons in the footer, each hidden by its own feature check.
     */
    Button createPartOrder, createPartReturn;



    /**
     * Shared typeface from SupportSpecs. It is read in onCreateView before initializeViews applies
     * it to the arrows.
     */
    Typeface typeFace;

    /**
     * The steps run in this order because later steps read fields set by earlier ones.
     * initializeActionBar reads sectionHeader and actionBarInfo, the arrow listeners need the
     * arrows bound by initializeViews, applyBranding needs prodInfoHeaderTxt from
     * setUpSectionHeader(View), and displayLocaleLabels runs last so a label it finds replaces the
     * header title set earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // No parent is given to the inflater, so the layout_ attributes on the layout's root are
        // not applied against the container.
        View view = inflater.inflate(R.layout.support_view_parts_details, null);
        // Client-specific feature check. It decides which section-header objects below describe
        // this screen.
        isTRIMBLE_Client = AccessControlManager.getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");
        typeFace = SupportSpecs.getInstance().typeFace;
        serviceEntity = SupportProductDetails.getInstance()
                .getServiceEntity();
        supportHelper = new SupportHelper();
        // With that feature the screen is the "parts" child of the "expenses" section and the
        // action bar shows "expenses". Otherwise both objects describe "parts" alone.
        if (isTRIMBLE_Client)
        {
            this.sectionHeader = supportHelper
                    .getSectionHeaderObject("expenses", "parts");
            this.actionBarInfo = supportHelper
                    .getSectionHeaderObject("expenses", null);
        }else{
            this.sectionHeader = supportHelper.getSectionHeaderObject("parts", null);
            this.actionBarInfo = supportHelper	.getSectionHeaderObject("parts", null);
        }
        // Created fresh here so that displayPartDetails never appends to parts from an earlier
        // view.
        listOfParts = new ArrayList<ServiceEntityRequestPart>();
        initializeActionBar();
        initializeViews(view);

        // With the section-header feature, the previous arrow goes to sectionHeader's left screen
        // code; otherwise it goes to SupportViewCustomerInfoFragment. The feature is checked again
        // on each tap, not once.
        leftArrow.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (AccessControlManager
                        .getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance().goToFragment(
                            SupportViewPartListFragment.this.sectionHeader
                                    .getLeftScreenCode(), true);
                } else
                {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewCustomerInfoFragment());
                }

            }
        });

        // Mirrors the previous arrow: with the feature it goes to sectionHeader's right screen
        // code, otherwise to SupportViewResolutionInfoFragment.
        rightArrow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (AccessControlManager
                        .getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance().goToFragment(
                            SupportViewPartListFragment.this.sectionHeader
                                    .getRightScreenCode(), true);
                } else
                {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewResolutionInfoFragment());
                }

            }
        });
        // Binds the header views and spinner. It must come before applyBranding and
        // displayLocaleLabels, which both write to prodInfoHeaderTxt.
        setUpSectionHeader(view);
        // Fills the list and, through it, builds and fills the footer. It does nothing when the
        // entity has no parts.
        displayPartDetails();

        // Lets this fragment receive onOptionsItemSelected for the edit, copy, delete and print
        // items.
        setHasOptionsMenu(true);
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
        return view;
    }

    /**
     * Sets the action bar title and the section-number label only for the
     * "DealerWarrantyClaimRequest" category; other categories leave both unchanged. For that
     * category both status branches set the expenses title and the same label. When the status is
     * null, the title is set to an empty string and the label is left as it is. It needs
     * tv_cc_home_section_name already bound by setUpSectionHeader(View) and a non-null entity
     * category, since a switch on a null String throws NullPointerException.
     */
    public void setUpSectionHeader()
    {

        String entityCat = serviceEntity.getEntityCategory();

        switch (entityCat){
            case "DealerWarrantyClaimRequest":
                String sectionHeader = "";

                if (serviceEntity.getEntityStatus() != null) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
                    {
                        sectionHeader = getString(R.string.SUPPORT_EXPENSES);
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
                    } else
                    {
                        sectionHeader = getString(R.string.SUPPORT_EXPENSES);
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
                    }
                }

                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(sectionHeader);
        }
    }

    /**
     * Configures the activity's static action bar views for this screen. The title, record id and
     * spinner are made visible and their listeners are replaced, so whatever listeners they held
     * before are dropped.
     */
    private void initializeActionBar()
    {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img
                .setText(R.string.icon_left_arrow);
        // Tapping anywhere on the title layout opens the action bar dropdown by simulating a click
        // on it.
        SupportViewActivity.titleLayout
                .setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SupportViewActivity.spinnerDropdownActionbar
                                .performClick();

                    }

                });
        String title = "";
        // With the section-header feature, the title comes from actionBarInfo when it has summary
        // items and from sectionHeader otherwise. The chosen object's locale code and title are
        // passed to LocalizationHelper, and back goes to the screen with code "summery".
        if (AccessControlManager
                .getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            if (this.actionBarInfo.getSummeryItems() != null
                    && this.actionBarInfo.getSummeryItems().size() > 0)
            {
                title = LocalizationHelper.getInstance().getLocaleString(
                        this.actionBarInfo.getLocaleCodeForTitle(),
                        this.actionBarInfo.getTitle());
            } else
            {
                title = LocalizationHelper.getInstance().getLocaleString(
                        this.sectionHeader.getLocaleCodeForTitle(),
                        this.sectionHeader.getTitle());
            }
            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            SupportActionHandler.getInstance().goToFragment(
                                    "summery", true);

                        }

                    });

            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    title);

        } else
        {
            // Without the feature, the title is the fixed SUPPORT_PARTS string and back opens a
            // new SupportViewFragment through NavigationHandler.
            SupportViewActivity
                    .getInstance()
                    .setActionBarTitleAndSubTitle(
                            getResources()
                                    .getString(
                                            R.string.SUPPORT_PARTS));
            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            SupportViewFragment partListScreen = new SupportViewFragment();
                            NavigationHandler.getInstance()
                                    .navigateToFragment(
                                            SupportSpecs.getInstance()
                                                    .getContainer_ID(),
                                            getFragmentManager(),
                                            getFragmentManager()
                                                    .beginTransaction(),
                                            partListScreen);
                        }

                    });
        }
    }

    /**
     * Binds only the list, the arrows and the footer host from the main layout. The footer views
     * are bound separately because the footer is its own inflated view.
     */
    private void initializeViews(View view)
    {

        listView_addedParts = (ListView) view
                .findViewById(R.id.listView_addedParts);
        leftArrow = (TextView) view
                .findViewById(R.id.support_image_parts_arrow_prev);
        rightArrow = (TextView) view
                .findViewById(R.id.support_image_parts_arrow_next);
        leftArrow.setTypeface(typeFace);
        // bringToFront moves each arrow above its siblings in the parent's drawing order, so
        // overlapping views do not cover it.
        leftArrow.bringToFront();
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();

        ll_view_part_exclude_header = (LinearLayout) view
                .findViewById(R.id.ll_view_part_exclude_header);
    }

    /**
     * Binds views from the inflated footer, not from the fragment's root view. It is called only
     * after the footer has been created, and setFooterValues relies on the fields it sets.
     */
    private void initFooterViews(View view)
    {
        createPartOrder = (Button) view
                .findViewById(R.id.su_New_CreatePO);

        createPartReturn = (Button) view
                .findViewById(R.id.su_New_CreatePR);

        ll_part_amount_details = (LinearLayout) view
                .findViewById(R.id.ll_part_amount_details);

        tv_total_part_amount_text = (TextView) view
                .findViewById(R.id.tv_total_part_amount_text);

        tv_total_part_amount_value = (TextView) view
                .findViewById(R.id.tv_total_part_amount_value);

        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        tv_more = (TextView) view.findViewById(R.id.tv_more);

        ll_more_details = (LinearLayout) view
                .findViewById(R.id.ll_more_details);

        ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);
        tv_discount_txt = (TextView) view.findViewById(R.id.tv_discount_txt);
        tv_parts_discount_txt = (TextView) view
                .findViewById(R.id.tv_parts_discount_txt);
        tv_parts_discount_value = (TextView) view
                .findViewById(R.id.tv_parts_discount_value);
        tv_parts_reim_rate_txt = (TextView) view
                .findViewById(R.id.tv_parts_reim_rate_txt);
        tv_parts_reim_rate_value = (TextView) view
                .findViewById(R.id.tv_parts_reim_rate_value);
        tv_acce_discount = (TextView) view
                .findViewById(R.id.tv_acce_discount);
        tv_acce_discount_value = (TextView) view
                .findViewById(R.id.tv_acce_discount_value);

        ll_before_discount = (LinearLayout) view
                .findViewById(R.id.ll_before_discount);

        tv_before_discount = (TextView) view
                .findViewById(R.id.tv_before_discount);
        tv_parts_acces_subtotal = (TextView) view
                .findViewById(R.id.tv_parts_acces_subtotal);
        tv_parts_acces_subtotal_value = (TextView) view
                .findViewById(R.id.tv_parts_acces_subtotal_value);

        ll_after_discount = (LinearLayout) view
                .findViewById(R.id.ll_after_discount);
        txt_after_discount = (TextView) view
                .findViewById(R.id.txt_after_discount);
        tv_parts_sub_total_txt = (TextView) view
                .findViewById(R.id.tv_parts_sub_total_txt);
        parts_sub_total_value = (TextView) view
                .findViewById(R.id.parts_sub_total_value);
        tv_reimbursement_txt = (TextView) view
                .findViewById(R.id.tv_reimbursement_txt);
        tv_reimbursement_vale = (TextView) view
                .findViewById(R.id.tv_reimbursement_vale);
        tv_accessories_sub_total_txt = (TextView) view
                .findViewById(R.id.tv_accessories_sub_total_txt);
        tv_accessories_sub_total_value = (TextView) view
                .findViewById(R.id.tv_accessories_sub_total_value);

        ll_less = (LinearLayout) view.findViewById(R.id.ll_less);
        tv_less_txt = (TextView) view.findViewById(R.id.tv_less_txt);
        tv_additional_value = (TextView) view
                .findViewById(R.id.tv_additional_value);

        txtparttotalrefresh = (TextView) view
                .findViewById(R.id.txtparttotalrefresh);

        txtparttotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);

        ll_part_assistance = (LinearLayout) view
                .findViewById(R.id.ll_part_assistance);
        tv_part_assistance_field = (TextView) view.findViewById(R.id.tv_part_assistance_field);
        et_part_assistance_value = (EditText) view.findViewById(R.id.et_part_assistance_value);


        // The part assistance row is shown only when the feature is included and the entity
        // category is "DealerWarrantyClaimRequest". In every other case its visibility stays as
        // the footer layout defines it. The null check matters because a switch on a null String
        // throws.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")
                && serviceEntity.getEntityCategory()!=null){
            String entityCat = serviceEntity.getEntityCategory();
            switch (entityCat){
                case "DealerWarrantyClaimRequest":
                    ll_part_assistance.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Each time the fragment resumes, it registers itself as the current fragment with
     * NavigationHandler and shows the action bar spinner icon.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }

    /**
     * Edit and copy consume the event by returning true. Delete and print start their action and
     * then return false, as do unknown ids, so the framework keeps dispatching the item to other
     * handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit)
        {
            // The global static edit-mode flag is set first, then the edit activity is opened at
            // the "parts" section.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity(
                    "parts");

            return true;
        } else if (item.getItemId() == R.id.support_copy)
        {
            SupportActionHandler.getInstance().openInCopyMode();

            return true;
        } else if (item.getItemId() == R.id.support_delete)
        {

            SupportActionHandler.getInstance().confirmDelete(
                    SupportProductDetails.getInstance().getServiceEntity());
        }

        else if (item.getItemId() == R.id.support_print_pdf)
        {

            SupportActionHandler.getInstance().printPdf(
                    SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;

    }

    /**
     * Binds the header label, the section-number label and the dropdown spinner, and decides
     * whether the spinner is offered. With the section-header feature, the header text and number
     * come from sectionHeader, and the spinner appears only when actionBarInfo has summary items;
     * selecting item n navigates to the code of summary item n. Without the feature, the spinner
     * is hidden and, if SupportActionHandler's child map has a "parts" list, that list backs the
     * spinner.
     */
    private void setUpSectionHeader(View view)
    {
        prodInfoHeaderTxt = (TextView) view
                .findViewById(R.id.support_txt_parts_header);
        tv_cc_home_section_name = (TextView) view
                .findViewById(R.id.tv_cc_home_section_name);

        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_sup_parts_dropdown);
        if (AccessControlManager
                .getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            String title = LocalizationHelper.getInstance().getLocaleString(
                    this.sectionHeader.getLocaleCodeForTitle(),
                    this.sectionHeader.getTitle());
            prodInfoHeaderTxt.setText(title);
            tv_cc_home_section_name.setText(this.sectionHeader.getScreenNumber());
            if (this.actionBarInfo.getSummeryItems() != null
                    && this.actionBarInfo.getSummeryItems().size() > 0)
            {
                tv_spinner.setVisibility(View.VISIBLE);
                // The header text triggers the spinner, because the spinner is a separate view.
                prodInfoHeaderTxt.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        tv_spinner.performClick();
                    }
                });

                SupportActionBarChildSpinnerAdapter spinnerAdapter = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(),
                        this.actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(spinnerAdapter);
                tv_spinner
                        .setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                    View view, int position, long id)
                            {
                                // The position indexes the same summary list that was given to the
                                // adapter, so the lookup stays aligned with the shown items as
                                // long as that list is not changed.
                                SupportActionHandler.getInstance().goToFragment(
                                				SupportViewPartListFragment.this.actionBarInfo.getSummeryItems().get(position).getCode(),
                                        		true);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent)
                            {
                                // Nothing to do
                            }

                        });
            } else
            {
                // With no summary items, the spinner is hidden and any compound drawables are
                // removed from the header text.
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            }

        }// Default View
        else
        {
            prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            tv_spinner.setVisibility(View.GONE);
            // The adapter is set only when the child map is non-empty and holds a "parts" entry.
            // Otherwise the spinner has no adapter.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null
                    && SupportActionHandler.getInstance().getChildItemsMap()
                            .size() > 0)
            {
                if (SupportActionHandler.getInstance().getChildItemsMap()
                        .get("parts") != null)
                {
                    SupportActionBarChildSpinnerAdapter spinnerAdapter = new SupportActionBarChildSpinnerAdapter(
                            SupportSpecs.getInstance().getActivityInstance(),
                            SupportActionHandler
                                    .getInstance().getChildItemsMap()
                                    .get("parts"));
                    tv_spinner.setAdapter(spinnerAdapter);
                }
            }

            // The listener reads the "parts" list from the child map at selection time. A
            // selection needs an adapter, which is set above only from that same list.
            tv_spinner
                    .setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id)
                        {
                            SupportActionHandler
                                    .getInstance()
                                    .goToFragment(
                                            SupportActionHandler
                                                    .getInstance()
                                                    .getChildItemsMap()
                                                    .get("parts")
                                                    .get(position).getCode(),
                                            true);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                            // Nothing to do
                        }

                    });
        }

    }

    /**
     * Fills the list only when the entity has at least one service request and the first request's
     * parts list is non-empty; only that first request's parts are shown. With no parts, no
     * adapter, footer or click listener is set, so the list stays empty.
     */
    private void displayPartDetails()
    {
        if (serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0).getParts() != null
                && serviceEntity.getServiceRequests().get(0).getParts().size() > 0)
        {
            // Parts are copied one by one in their original order, so a row position equals the
            // part's index in the entity's list.
            for (int val = 0; val < serviceEntity.getServiceRequests()
                    .get(0).getParts().size(); val++){
                listOfParts.add(serviceEntity.getServiceRequests().get(0)
                        .getParts().get(val));
            }
            supportNewPartDetailsListAdapter = new SupportNewPartListAdapter(
                    SupportSpecs.getInstance().getActivityInstance(),
                    listOfParts);
            // The footer is added before setAdapter because ListView on older platform versions
            // rejects addFooterView once an adapter is set. setFooterValues must follow
            // addFooterValueToList, which binds the views it writes to.
            addFooterValueToList();
            setFooterValues();
            listView_addedParts
                    .setAdapter(supportNewPartDetailsListAdapter);
            // A click on row n packs part n of the first request into a Bundle and opens the part
            // detail fragment with it.
            listView_addedParts
                    .setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id)
                {
                    SupportViewPartItemDescFragment partItemDescFragment = new SupportViewPartItemDescFragment();
                    // Any exception while the bundle is built, for example from a null part
                    // amount, is printed and the navigation is skipped, so the tap has no effect.
                    Bundle bundle = null;

                    try
                    {
                        bundle = new Bundle();

                        bundle.putString(
                                "type",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartType());

                        bundle.putString(
                                "part",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartCode());

                        bundle.putString(
                                "name",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartName());

                        // The values for qty, unitPrice, partAmt and partLoborHR come from the
                        // part's amount object: the requested quantity, the adjusted amount, the
                        // total amount and the term max amount.
                        bundle.putString(
                                "qty",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartAmount()
                                        .getRequestedQty());

                        bundle.putString(
                                "uom",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartUom());

                        bundle.putString(
                                "unitPrice",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartAmount()
                                        .getAdjustedAmount());

                        bundle.putString(
                                "order",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getIsShipPart());

                        bundle.putString(
                                "return",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getIsReturn());

                        bundle.putString(
                                "expedite",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getIsExpedite());

                        bundle.putString(
                                "invoiceNo",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getInvoiceNumber());

                        // The request type is passed as its display name from the
                        // "PartRequestType" catalog group, or as the raw code when the catalog has
                        // no match.
                        bundle.putString(
                                "request",
                                getNameFromCatalog(
                                        "PartRequestType",
                                        serviceEntity
                                                .getServiceRequests()
                                                .get(0)
                                                .getParts()
                                                .get(position)
                                                .getPartRqstType()));

                        bundle.putString(
                                "partLineRef",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getOrderLineNumber());

                        bundle.putString(
                                "partAmt",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartAmount()
                                        .getTotalAmount());

                        bundle.putString(
                                "partLoborHR",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0)
                                        .getParts()
                                        .get(position)
                                        .getPartAmount()
                                        .getTermMaxAmount());

                        ServiceEntityRequestPart requestPart = serviceEntity
                                .getServiceRequests().get(0).getParts()
                                .get(position);

                        // For a part whose request type is null or not "Issue" (ignoring case),
                        // the order reference is the entity code of the first relation typed
                        // "Order". For an "Issue" part it is the part's own order reference, if
                        // that is not blank. When neither applies, the bundle gets no "orderRef"
                        // key; for example, an "Issue" part whose order reference is "  " trims to
                        // length 0 and adds nothing.
                        if (requestPart.getPartRqstType() == null
                                || (!requestPart.getPartRqstType()
                                .equalsIgnoreCase("Issue")))
                        {
                            if ((requestPart.getEntityRelationList() != null && requestPart
                                    .getEntityRelationList().size() > 0))
                            {
                                for (int index = 0; index < requestPart
                                        .getEntityRelationList().size(); index++)
                                {
                                    // A relation counts only if it, its type and its entity code
                                    // are all non-null and its type equals "Order" ignoring case.
                                    if (requestPart.getEntityRelationList()
                                            .get(index) != null
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getType() != null
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getType()
                                            .equalsIgnoreCase(
                                                    "Order")
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getEntityCode() != null)
                                    {
                                        bundle.putString(
                                                "orderRef",
                                                requestPart
                                                        .getEntityRelationList()
                                                        .get(index).getEntityCode()
                                                        .toString());

                                        // break keeps the first matching relation, so any later
                                        // "Order" relations are ignored.
                                        break;
                                    }
                                }
                            }

                        } else if (requestPart.getOrderReference() != null
                                && requestPart.getOrderReference().trim()
                                .length() != 0)
                        {
                            bundle.putString(
                                    "orderRef",
                                    requestPart.getOrderReference());
                        }

                        // The return reference follows the same rule, using relations typed
                        // "Return" and the part's own return reference, and is stored under
                        // "returnRef".
                        if (requestPart.getPartRqstType() == null
                                || (!requestPart.getPartRqstType()
                                .equalsIgnoreCase("Issue")))
                        {
                            if (requestPart.getEntityRelationList() != null
                                    && requestPart.getEntityRelationList()
                                    .size() > 0)
                            {
                                for (int index = 0; index < requestPart
                                        .getEntityRelationList().size(); index++)
                                {
                                    if (requestPart.getEntityRelationList()
                                            .get(index) != null
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getType() != null
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getType()
                                            .equalsIgnoreCase(
                                                    "Return")
                                            && requestPart
                                            .getEntityRelationList()
                                            .get(index)
                                            .getEntityCode() != null)
                                    {
                                        bundle.putString(
                                                "returnRef",
                                                requestPart
                                                        .getEntityRelationList()
                                                        .get(index).getEntityCode()
                                                        .toString());
                                        break;
                                    }
                                }
                            }

                        } else if (requestPart.getReturnReference() != null
                                && requestPart.getReturnReference().trim()
                                .length() != 0)
                        {
                            bundle.putString("returnRef",
                                    requestPart.getReturnReference());
                        }

                        // Navigation happens only after every bundle value is set, so a failure
                        // above leaves the current screen in place.
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                partItemDescFragment, bundle);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            });

        }
    }

    /**
     * Maps a catalog code to its display name. It reads the catalogs of the group, searches only
     * the first one, and scans its entries for an entry code equal to catCode ignoring case. The
     * first match's entry name is returned; with no catalog, no entries or no match, catCode comes
     * back unchanged. For example, "repair" against an entry coded "REPAIR" named "Repair Part"
     * returns "Repair Part", while "xyz" with no match returns "xyz".
     */
    private String getNameFromCatalog(String catGroup, String catCode)
    {
        List<CatalogEntryCaches> catalogEntryCaches = null;
        List<CatalogItem> catlogItemList = LocalizationHelper.getInstance().datasource
                .getCatalogs(SupportViewActivity.getInstance(), catGroup);
        if (catlogItemList != null && catlogItemList.size() != 0)
        {
            catalogEntryCaches = catlogItemList
                    .get(0).getCatalogEntryCaches();
        }

        if (catalogEntryCaches != null)
        {
            for (int i = 0; i < catalogEntryCaches.size(); i++)
            {
                // equalsIgnoreCase(null) is false, so a null catCode scans every entry and returns
                // null.
                if ((catalogEntryCaches.get(i).getEntryCode())
                        .equalsIgnoreCase(catCode))
                {
                    return catalogEntryCaches.get(i).getEntryName();
                }
            }
        }

        return catCode;
    }

    /**
     * Builds the list footer. With the amount-details feature, it inflates a detailed footer,
     * attaches it, binds its views, sets up the more/less toggle and hides buttons by feature.
     * Without that feature, it adds a single TextView showing the first request's total part
     * amount as the footer.
     */
    private void addFooterValueToList()
    {

        if (AccessControlManager.getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER"))
        {

            LayoutInflater inflater = (LayoutInflater) SupportSpecs
                    .getInstance().getActivityInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(
                    R.layout.partslistfooter_view_mode, null, false);

            // With the "without list view" feature, the footer goes into the list when the first
            // request has parts and into ll_view_part_exclude_header otherwise. Without that
            // feature it goes into the list.
            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_PARTS_FOOTER_WITHOUT_LIST_VIEW"))
            {
                if (serviceEntity != null
                        && serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0
                        && serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getParts() != null
                        && serviceEntity.getServiceRequests().get(0).getParts().size() > 0)
                {
                    listView_addedParts.addFooterView(footerView);
                }
                else{
                    ll_view_part_exclude_header.addView(footerView);
                }

            } else
            {
                listView_addedParts.addFooterView(footerView);
            }

            // Binding happens after the footer is inflated and before any footer field is used
            // below or in setFooterValues.
            initFooterViews(footerView);
            ll_part_amount_details.setVisibility(View.VISIBLE);

            // More and less swap between the collapsed row and the detail rows: more shows
            // ll_more_details and hides ll_more, and less does the reverse.
            tv_more.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    ll_more_details.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.GONE);

                }
            });

            tv_less_txt.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ll_more.setVisibility(View.VISIBLE);
                    ll_more_details.setVisibility(View.GONE);

                }
            });

            // The two buttons are hidden independently by their own feature checks. When a feature
            // is not included, its button keeps the visibility from the layout.
            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_REMOVE_CREATE_PO_OPTION"))
            {
                createPartOrder.setVisibility(View.GONE);
            }

            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(
                            SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_REMOVE_CREATE_RETURN_OPTION"))
            {
                createPartReturn.setVisibility(View.GONE);
            }
        } else
        {
            // The text is "Total Part Amt:" followed by the first request's total part amount. It
            // stays "Total Part Amt:000" when the entity, its requests, the first request, its
            // amount or the total is null. For example, a total of "125.50" gives "Total Part
            // Amt:125.50".
            final TextView newTV = new TextView(SupportSpecs.getInstance()
                    .getActivityInstance());
            newTV.setText("Total Part Amt:000");

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getPartAmount() != null
                    && serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount() != null)
                newTV.setText("Total Part Amt:"
                                + serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount());

            // Right-aligned, with padding given in pixels and a text size of 17 in scaled pixels.
            newTV.setGravity(Gravity.END);
            newTV.setPadding(0, 8, 20, 5);
            newTV.setTextSize(17f);
            newTV.setTextColor(getResources().getColor(
                    R.color.support_new_label_color));
            newTV.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
            listView_addedParts.addFooterView(newTV);
        }
    }

    /**
     * Copies amount strings from the entity into the footer views, but only when the
     * amount-details feature is included. Each view is written only when its source value is
     * non-null, so a missing value keeps the layout's text. Requester extension decimals fill the
     * rate fields, the entity's part amount extension fills the subtotals, the entity extension
     * code fills the assistance field, and the part amount total fills the total.
     */
    private void setFooterValues()
    {
        if (AccessControlManager.getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER"))
        {

            if (serviceEntity != null && serviceEntity.getRequester() != null
                    && serviceEntity.getRequester().getExtension() != null)
            {
                // Requester Extn01Decimal goes to the parts discount value, Extn02Decimal to the
                // reimbursement rate value, and Extn03Decimal to the accessories discount value.
                if (serviceEntity.getRequester().getExtension().getExtn01Decimal()
                        != null)
                {
                    tv_parts_discount_value
                            .setText(serviceEntity.getRequester().getExtension()
                                    .getExtn01Decimal());
                }

                if (serviceEntity.getRequester().getExtension().getExtn02Decimal()
                        != null)
                {
                    tv_parts_reim_rate_value
                            .setText(serviceEntity.getRequester().getExtension()
                                    .getExtn02Decimal());
                }

                if (serviceEntity.getRequester().getExtension().getExtn03Decimal()
                        != null)
                {
                    tv_acce_discount_value
                            .setText(serviceEntity.getRequester().getExtension()
                                    .getExtn03Decimal());
                }

                // Extn02Decimal is shown a second time in the less row with a percent sign
                // appended, so "15" becomes "15%".
                if (serviceEntity.getRequester().getExtension().getExtn02Decimal()
                        != null)
                {
                    tv_additional_value
                            .setText(serviceEntity.getRequester().getExtension()
                                    .getExtn02Decimal() + "%");
                }

            }
            if (serviceEntity != null && serviceEntity.getPartAmount() != null
                    && serviceEntity.getPartAmount().getExtension() != null)
            {
                // Part amount extension Extn01Decimal goes to the parts and accessories subtotal,
                // Extn03Decimal to the parts subtotal, Extn04Decimal to the reimbursement value,
                // and Extn05Decimal to the accessories subtotal. Extn02Decimal is not shown.
                if (serviceEntity.getPartAmount().getExtension()
                        .getExtn01Decimal() != null)
                {
                    tv_parts_acces_subtotal_value
                            .setText(serviceEntity.getPartAmount().getExtension()
                                    .getExtn01Decimal());
                }

                if (serviceEntity.getPartAmount().getExtension()
                        .getExtn03Decimal() != null)
                {
                    parts_sub_total_value
                            .setText(serviceEntity.getPartAmount().getExtension()
                                    .getExtn03Decimal());
                }

                if (serviceEntity.getPartAmount().getExtension()
                        .getExtn04Decimal() != null)
                {
                    tv_reimbursement_vale
                            .setText(serviceEntity.getPartAmount().getExtension()
                                    .getExtn04Decimal());
                }

                if (serviceEntity.getPartAmount().getExtension()
                        .getExtn05Decimal() != null)
                {
                    tv_accessories_sub_total_value
                            .setText(serviceEntity.getPartAmount().getExtension()
                                    .getExtn05Decimal());
                }
            }

            // The part assistance field is filled whenever the footer exists, even though its row
            // is made visible only for warranty claim requests.
            if (serviceEntity.getExtension() != null
                    && serviceEntity.getExtension()
                    .getExtn03Code() != null)
            {
                et_part_assistance_value
                        .setText(serviceEntity.getExtension()
                                .getExtn03Code());
            }

            // The overall total comes from the entity's own part amount, not from the first
            // request's amount that the simple footer uses.
            if (serviceEntity != null && serviceEntity.getPartAmount() != null
                    && serviceEntity.getPartAmount().getTotalAmount() != null)
            {
                tv_total_part_amount_value
                        .setText(serviceEntity.getPartAmount().getTotalAmount());
            }
        }

    }

    /**
     * Fetches the support branding properties from the brand manager by class name. If none are
     * registered, a default instance is used, so applyBranding can call getters without checking
     * the object for null.
     */
    private void initBrandPropertiesObject()
    {
        this.mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (this.mzSupportBrandProps == null)
        {
            this.mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies optional branding to the arrows and the header. Each property takes effect only when
     * it is non-null and non-empty, and the same color and size values apply to both arrows.
     * Colors go through Color.parseColor and sizes through Float.parseFloat, so a value that
     * cannot be parsed throws and stops the rest of the branding along with onCreateView.
     */
    public void applyBranding(View view)
    {
        if (this.mzSupportBrandProps != null)
        {
            if (this.mzSupportBrandProps.getLeftArrowFontImg() != null
                    && !this.mzSupportBrandProps.getLeftArrowFontImg().equals(
                            ""))
            {
                BrandingHelper
                        .getInstance()
                        .changeBrandIcon(
                                this.leftArrow,
                                this.mzSupportBrandProps.getLeftArrowFontImg(),
                                SupportSpecs.getInstance()
                                        .getActivityInstance());
            }

            if (this.mzSupportBrandProps.getArrowFontImgColor() != null
                    && !this.mzSupportBrandProps.getArrowFontImgColor().equals(
                            ""))
            {
                this.leftArrow.setTextColor(Color.parseColor(this.mzSupportBrandProps
                        .getArrowFontImgColor()));
            }
            if (this.mzSupportBrandProps.getArrowFontImgSize() != null
                    && !this.mzSupportBrandProps.getArrowFontImgSize().equals(
                            ""))
            {
                this.leftArrow.setTextSize(Float.parseFloat(this.mzSupportBrandProps
                        .getArrowFontImgSize()));
            }

            if (this.mzSupportBrandProps.getRightArrowFontImg() != null
                    && !this.mzSupportBrandProps.getRightArrowFontImg().equals(
                            ""))
            {
                BrandingHelper
                        .getInstance()
                        .changeBrandIcon(
                                this.rightArrow,
                                this.mzSupportBrandProps
                                        .getRightArrowFontImg(),
                                SupportSpecs.getInstance()
                                        .getActivityInstance());
            }

            if (this.mzSupportBrandProps.getArrowFontImgColor() != null
                    && !this.mzSupportBrandProps.getArrowFontImgColor().equals(
                            ""))
            {
                this.rightArrow.setTextColor(Color.parseColor(this.mzSupportBrandProps
                        .getArrowFontImgColor()));
            }

            if (this.mzSupportBrandProps.getArrowFontImgSize() != null
                    && !this.mzSupportBrandProps.getArrowFontImgSize().equals(
                            ""))
            {
                this.rightArrow.setTextSize(Float.parseFloat(this.mzSupportBrandProps
                        .getArrowFontImgSize()));
            }

            // Information Header Text Color
            if (this.mzSupportBrandProps.getInformationHeaderTextColor() != null
                    && !this.mzSupportBrandProps.getInformationHeaderTextColor()
                            .equals(""))
            {
                this.prodInfoHeaderTxt.setTextColor(Color.parseColor(this.mzSupportBrandProps
                        .getInformationHeaderTextColor()));
            }
            // Information Header Text Size
            if (this.mzSupportBrandProps.getInformationHeaderTextSize() != null
                    && !this.mzSupportBrandProps.getInformationHeaderTextSize()
                            .equals(""))
            {
                this.prodInfoHeaderTxt.setTextSize(Float.parseFloat(this.mzSupportBrandProps
                        .getInformationHeaderTextSize()));
            }

        }
    }

    /**
     * Replaces the header title with the localized label for SUPPORT_LOCAL_LABEL_PARTS_INFO when
     * LocalizationHelper returns one. On null, the title set in setUpSectionHeader(View) stays.
     * Because this runs last in onCreateView, a label it finds overrides the section-header title.
     */
    public void displayLocaleLabels(View view)
    {
        String localeRes = LocalizationHelper.getInstance()
                .getLabelDisplayValue(
                        getResources().getString(
                                R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
        if (localeRes != null)
        {
            this.prodInfoHeaderTxt.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources()
                                    .getString(
                                            R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO)));
        }

    }
}
