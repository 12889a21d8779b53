/*
 * Drives the servicer section of a support request form: a type spinner filled from the
 * "SRProviderType" catalog, a provider code field with search, add, edit and remove icons, a
 * read-only name and address, and a provider contact with its own icon row. Values flow from the
 * shared ServiceEntity into the views in setData, and back into the entity's provider in
 * assignValuesToGlobalReference, which runs before save and submit and on pause. Lookups and
 * editors are opened with startActivityForResult, and onActivityResult merges their results back
 * by request code. Which icons show depends on the selected type, the add-permission flags, the
 * entity status and optional branding screen data, applied in that order at the end of
 * onCreateView.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the servicer section of a new or edited support request. It holds no copy of the
 * request: it edits the ServiceEntity taken from SupportProductDetails in place, so other sections
 * and the save and submit calls in SupportActionHandler see its changes.
 */
public class SupportNewServicerInfoFragment extends Fragment {
    SupportHelper supportHelper;
    /**
     * Handed to CatalogAdapter together with nonEditableColorCode when the spinner adapter is
     * built. Only values set before prepareSpinnerValuesForProviderTypeCode creates the adapter
     * reach it; later assignments in nonEditableProvider_typeCode do not rebuild the adapter.
     */
    boolean isNonEditableCatalog = false;
    int nonEditableColorCode;
    /**
     * Section header object for the whole "request" screen; its summary items feed the header
     * spinner and the action bar title when the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature
     * is on.
     */
    private SupportSummaryDomain actionBarInfo;
    /**
     * Header object for the "servicer_information" part of the request; supplies the title, screen
     * number and the left and right screen codes used by the arrow icons when the feature is on.
     */
    private SupportSummaryDomain sectionHeader;
    private ActionBarSpinner tv_spinner;
    private UserSessionInfo userSessionInfo;
    private TextView tv_cc_home_section_name;
    private ServiceEntity serviceEntity;
    /**
     * Compared case-insensitively with the logged-in user's company type code in setData; a
     * company whose type differs has its code prefilled as the provider code when the request has
     * no provider yet.
     */
    private static final String ORGANIZATION_TYPE = "company";
    /**
     * Search state reset by the provider code search icon before getServicerNumber runs; the page
     * index starts again at 1 and the last visible item at 0 on each new search.
     */
    private String mSearchType = "";
    protected int mPdiPageIndex = 1;
    private int prevVisibleItem = 0;
    /**
     * Asset file names read with getJsonFromLoaddedAssets and passed to the lookup screen as
     * "json_name": the first for the provider code search, the second for the provider contact
     * search.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    public final String LABEL_LOOKUP_SEARCH_SERVICER_CONTACT_JSON = "support_lookup_search_servicer_contact.json";
    /**
     * Catalog entries backing the type spinner, so a spinner position is also an index into this
     * list. After addEmptyValues the code treats position 0 as the no-value entry:
     * removeBusinessEntity selects 0 to clear, and the matching loops in setData,
     * setServicerNoSelectionUpdate and getServicerNumber start at index 1.
     */
    private ArrayList<CatalogEntryCaches> serTypeCatalogEntryCacheses;
    /**
     * Maps the server field keys "provider_typeCode" and "provider_code" to the TextViews that
     * show their messages; SupportActionHandler receives it in onCreateView and fills it in
     * displayServerSideValidations from onResume.
     */
    HashMap<String, TextView> validateMap;
    TextView servicerNoTxt, txtServicerContact, servicerNameTxt, servicerTypeTxt; // labels
    TextView servicerNameValue, servicerCodeValidation, servicerTypeValidation, servicerAddressValue,
            servicerTypeSpinnerIcon, leftArrowIcon, rightArrowIcon, txtEmailValue, txtFirstNameValue,
            txtLastNameValue, txtPhoneValue; //values
    TextView txt_provider_contact_add, txt_provider_contact_edit, txt_provider_contact_remove, provider_contact_search; //icons

    TextView txt_provider_code_add, txt_provider_code_edit, txt_provider_code_remove, txt_provider_code_search; //icons
    EditText et_provider_code;// TODO change to business entity search string

    Spinner servicerTypeSpinner;
    Button btnSave;
    private LinearLayout ll_servicer_address, ll_servicer_ref, ll_servicer_name, ll_servicer_type, ll_ser_contact;
    RelativeLayout rl_servicer_contact_tools, rl_servicer_provider_code_tools;
    private LinearLayout ll_contact_details, ll_contact_email, ll_contact_firstname, ll_contact_lastname, ll_contact_phone; //contact details LinearLayout
    EditText et_contact_criteria; // contact search criteria
    private TextView servicerInfoHeader;
    /**
     * Permission flags. isProviderCodeCanAdd is set by the spinner listener and decides whether
     * removeBusinessEntity leaves the add icon; isProviderContactCanAdd is set in
     * handleRequestorDetailsSuccess, cleared in removeBusinessEntity, and lets setContactDetails
     * show every contact icon.
     */
    boolean isProviderContactCanAdd, isProviderCodeCanAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.support_new_servicer_info, container, false);
        validateMap = new HashMap<>();
        // Views must be looked up before anything below touches them; validateMap is created first
        // because it is filled after setData.
        initializeViews(view);
        // The same entity object other request sections use; a null here makes setData, the save
        // button rule and the edit-mode check skip their work.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        sectionHeader = supportHelper.getSectionHeaderObject("request", "servicer_information");
        // Lets the host's menu items (save, submit, create, copy, delete, print) reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        setUpActionBar();
        ///////// To get user organization type xref lookup values//////////
        EntityXrefListener xrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultList) {
                ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultList);
            }
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {

            }
        };
        // The xref service is called only while no result list is held, so the values are fetched
        // once and shared by later screens.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportSpecs.getInstance().getMainActivityInstance(), xrefListener);
        }
        //////////////////////////////////////////////////////////////////////

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the feature on, the neighbouring screen comes from the section header's
                // left screen code; otherwise the requestor information fragment is always the
                // previous screen.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
                }else {
                    Fragment fragment = new SupportNewRequestorInformationFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager()
                                    .beginTransaction(), fragment);
                }
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same choice for forward navigation: the header's right screen code with the
                // feature on, the additional info fragment otherwise.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
                }else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance()
                                    .getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewAdditionalInfoFragment());
                }
                }
        });
        // Order matters here: the header needs sectionHeader from above, the spinner adapter must
        // exist before setData indexes serTypeCatalogEntryCacheses, and userSessionInfo must be
        // read before setData, whose no-provider branch prefills the company code.
        setUpSectionHeader(view);
        prepareSpinnerValuesForProviderTypeCode();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
        validateMap.put("provider_typeCode", servicerTypeValidation);
        validateMap.put("provider_code", servicerCodeValidation);
        // Hands the map over before setData so server-side messages can be bound to these two
        // fields.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        setData();

        // Attached after setData, so the selection setData makes is delivered through the
        // spinner's later selection callback, where isFromSetData tells a restored selection from
        // a user change.
        servicerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                    // Adding a business entity is allowed only for a single-customer user whose
                    // organization type values contain the selected type's entry code; otherwise
                    // the code stays search-only.
                    if(ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance()) &&
                            ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(serTypeCatalogEntryCacheses.get(position).getEntryCode())) {
                        isProviderCodeCanAdd = true;
                        // Edit and remove are offered only when the stored provider keeps the same
                        // type and already has a non-blank name or an address with a type; a fresh
                        // or changed type gets add and search.
                        if(serviceEntity != null && serviceEntity.getProvider() != null
                                && serviceEntity.getProvider().getTypeCode() != null && !isProviderTypeCodeChnaged(serTypeCatalogEntryCacheses.get(position).getEntryCode())
                                && ((serviceEntity.getProvider().getName() != null && !serviceEntity.getProvider().getName().trim().isEmpty())
                                || (serviceEntity.getProvider().getAddress() != null && serviceEntity.getProvider().getAddress().getType() != null))){
                            enable_provider_codeAllOpertaionIcons();
                        }else {
                            enable_provider_codeAddSearchOpertaionIcons();
                        }
                    }else {
                        isProviderCodeCanAdd = false;
                        // A restored selection from setData must not wipe the provider just
                        // loaded; any other disallowed type clears the business entity, contact
                        // and related views.
                        if(!isFromSetData)
                        removeBusinessEntity(false,false);// remove all BE details
                    }
                    // A type different from the stored provider type (compared ignoring case)
                    // makes the loaded code, name and address stale, so they are blanked in the
                    // views and the provider gets an empty address.
                    if(serviceEntity != null && serviceEntity.getProvider() != null
                            && serviceEntity.getProvider().getTypeCode() != null && isProviderTypeCodeChnaged(serTypeCatalogEntryCacheses.get(position).getEntryCode())){
                        et_provider_code.setText("");
                        servicerNameValue.setText("");
                        servicerAddressValue.setText("");
                        if(serviceEntity != null && serviceEntity.getProvider() != null){
                            serviceEntity.getProvider().setAddress(new EntityAddress());
                            if(serviceEntity.getProvider().getContact() != null){
                                // An existing contact is replaced by an empty one;
                                // setContactDetails then shows the details panel, so it is hidden
                                // again and the contact row drops back to search only.
                                serviceEntity.getProvider().setContact(new EntityContact());
                                setContactDetails();
                                ll_contact_details.setVisibility(View.GONE);
                                enableOnlySearchIcon();
                            }
                        }
                    }

                } else {
                    // With no catalog entries there is no type to check against, so both the code
                    // and the contact rows allow search only.
                    enable_provider_codeOnlySearchIcon();
                    enableOnlySearchIcon();// no type values exist, allow search only
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        servicerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon beside the spinner only opens the spinner's own dropdown.
                servicerTypeSpinner.performClick();
            }
        });

        //Provider Code operations
        //search
        txt_provider_code_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new search starts again from the first page.
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getServicerNumber(mPdiPageIndex);
            }
        });
        //Add
        txt_provider_code_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the business entity editor in new mode; its result returns under request
                // code 3100.
                createBusinessEntity();
            }
        });
        //edit
        txt_provider_code_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBusinessEntity();
            }
        });
        //delete
        txt_provider_code_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true also resets the spinner to position 0 and clears the code text,
                // unlike the automatic clear from the text watcher.
                removeBusinessEntity(true,false);
            }
        });

        // Contact Details operations
        //search
        provider_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServicerContacts();
            }
        });
        //Add
        txt_provider_contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewContact();
            }
        });
        //edit
        txt_provider_contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editContact();
            }
        });
        //delete
        txt_provider_contact_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContact();
            }
        });

        // Attached after setData, so filling the field from the stored provider does not trigger a
        // clear.
        et_provider_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null && editable.length() == 0){
                    // Emptying the code field clears the business entity details; passing true for
                    // ifSitecodeEmpty keeps removeProviderCodeValues from writing to the field
                    // this watcher observes.
                    removeBusinessEntity(false,true);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are copied into the entity before client validation so the checks and the
                // save see what is on screen.
                assignValuesToGlobalReference();
                if(SupportActionHandler.getInstance().clientSideValidation()){
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
        // The status-based save rule runs first, screen data may then show and enable rows, and
        // checkForEditMode runs last so a locked request stays disabled even where screen data
        // enabled a field.
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData(view);// based on screendata changes
        checkForEditMode();
        return view;
    }

    /**
     * Locks the section when the status is anything but Draft or NeedInfo (ignoring case), or when
     * the request is locked by another user. Because of operator precedence the lock check alone
     * is enough, even with a null entity. Example: status "Submitted" locks; status "draft" stays
     * editable unless locked.
     */
    private void checkForEditMode(){                    //new,draft and need info
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser){

            nonEditableProvider_typeCode();
            nonEditableProvider_Code();
            nonEditableprovider_contact();
            nonEditableProvider_Name();

        }
    }

    /**
     * Greys the contact label and criteria, disables the criteria field and drops its hint, then
     * hides all contact icons so the field spans the row.
     */
    private void nonEditableprovider_contact() {
        txtServicerContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_contact_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_contact_criteria.setEnabled(false);
        et_contact_criteria.setHint("");
        disableAllOperations();
    }

    /**
     * The name is display-only already, so only its colours change.
     */
    private void nonEditableProvider_Name() {
        servicerNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        servicerNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Greys and disables the code field, removes its hint, and hides all four code icons so the
     * field fills the row.
     */
    private void nonEditableProvider_Code() {
        servicerNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_provider_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_provider_code.setEnabled(false);
        et_provider_code.setHint("");
        disable_provider_all_operations();
    }

    /**
     * Disables the spinner and hides its dropdown icon; the flags set here do not affect the
     * adapter already built.
     */
    private void nonEditableProvider_typeCode() {
        servicerTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        servicerTypeSpinner.setEnabled(false);
        servicerTypeSpinnerIcon.setVisibility(View.GONE);
        isNonEditableCatalog = true;
        nonEditableColorCode = R.color.support_new_text_disabled;
    }

    /**
     * When branding supplies screen data, all five rows are hidden first and shown again only if
     * listed by labelCode under "SB_Support" then "Screen_ServcerInfo". Example: an array with
     * only SERVICER_TYPE and CONTACT leaves name, code and address hidden. If a key is absent,
     * org.json throws, the catch prints the stack trace, and every row stays hidden.
     */
    private void showFieldsBasedOnScreenData(View view) {
        try {
            if(CXBranding.getInstance().getScreenDataJson() != null) {
            ll_servicer_type.setVisibility(View.GONE);
            ll_servicer_ref.setVisibility(View.GONE);
            ll_servicer_name.setVisibility(View.GONE);
            ll_servicer_address.setVisibility(View.GONE);
            ll_ser_contact.setVisibility(View.GONE);
            JSONObject json = new JSONObject(CXBranding.getInstance().getScreenDataJson());
            if (json.optString("SB_Support") != null) {
                JSONObject mJsonObject = new JSONObject(json.getString("SB_Support"));
                if (mJsonObject.getJSONArray("Screen_ServcerInfo") != null) {
                    JSONArray jsonArray = mJsonObject.getJSONArray("Screen_ServcerInfo");
                    if (jsonArray != null) {
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(index);
                            if (jsonObj != null) {
                                if (jsonObj.get("labelCode") != null) {
                                    // Unknown label codes fall through the switch and leave their
                                    // rows as they are.
                                    switch (jsonObj.get("labelCode").toString()) {
                                        case "SERVICER_TYPE":
                                            ll_servicer_type.setVisibility(View.VISIBLE);
                                            // CommonUtilities decides editability from the field's
                                            // JSON, the entity status and entity code; a read-only
                                            // type hides the dropdown icon, an editable one shows
                                            // it.
                                            if(!CommonUtilities.getInstance().
                                                    isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                servicerTypeSpinner.setEnabled(false);
                                                servicerTypeSpinnerIcon.setVisibility(View.GONE);
                                            }else{
                                                servicerTypeSpinner.setEnabled(true);
                                                servicerTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        case "SERVICER_REF":
                                            ll_servicer_ref.setVisibility(View.VISIBLE);
                                            if(!CommonUtilities.getInstance().
                                                    isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                // A read-only code row hides all four icons and
                                                // disables the field; the editable branch only
                                                // enables them and leaves visibility to the icon
                                                // helpers called earlier.
                                                txt_provider_code_remove.setVisibility(View.GONE);
                                                txt_provider_code_edit.setVisibility(View.GONE);
                                                txt_provider_code_add.setVisibility(View.GONE);
                                                txt_provider_code_search.setVisibility(View.GONE);
                                                et_provider_code.setEnabled(false);
                                            }else{
                                                txt_provider_code_remove.setEnabled(true);
                                                txt_provider_code_edit.setEnabled(true);
                                                txt_provider_code_add.setEnabled(true);
                                                txt_provider_code_search.setEnabled(true);
                                                et_provider_code.setEnabled(true);
                                            }

                                            break;
                                        case "NAME":
                                            // Name and address are shown or hidden here, but both
                                            // branches of the editability check are empty.
                                            ll_servicer_name.setVisibility(View.VISIBLE);
                                            if(!CommonUtilities.getInstance().
                                                    isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                            }else{
                                                // TODO name is not editable
                                            }

                                            break;
                                        case "ADDRESS":
                                            ll_servicer_address.setVisibility(View.VISIBLE);
                                            if(!CommonUtilities.getInstance().
                                                    isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                            }else{
                                                // TODO Address is not editable
                                            }
                                            break;
                                        case "CONTACT":
                                            ll_ser_contact.setVisibility(View.VISIBLE);
                                            // Same rule for the contact row: read-only hides its
                                            // icons and disables the criteria field, editable only
                                            // enables them.
                                            if(!CommonUtilities.getInstance().
                                                    isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                txt_provider_contact_remove.setVisibility(View.GONE);
                                                txt_provider_contact_edit.setVisibility(View.GONE);
                                                txt_provider_contact_add.setVisibility(View.GONE);
                                                provider_contact_search.setVisibility(View.GONE);
                                                et_contact_criteria.setEnabled(false);
                                            }else{
                                                txt_provider_contact_remove.setEnabled(true);
                                                txt_provider_contact_edit.setEnabled(true);
                                                txt_provider_contact_add.setEnabled(true);
                                                provider_contact_search.setEnabled(true);
                                                et_contact_criteria.setEnabled(true);
                                            }

                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Compares ignoring case, so "ABC" and "abc" count as unchanged. Callers check that the
     * provider and its type code are non-null first, since the provider is read directly.
     */
    private boolean isProviderTypeCodeChnaged(String currnetTypeCode){
        if(!currnetTypeCode.equalsIgnoreCase(serviceEntity.getProvider().getTypeCode())){
            return true;
        }
        return false;
    }

    /**
     * The save button follows the SUPPORT_SAVE access rule for the current status and is hidden
     * while another user holds the lock; with no entity or status its layout visibility is kept.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
            if (AccessControlManager.getInstance().isAccessAllowed(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE",
                    "SUPPORT_SAVE_STATUS",
                    serviceEntity.getEntityStatus())&& !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            }else {
                btnSave.setVisibility(View.GONE);
            }
        }
    }
    /////////////////////////////////Business Entity Contacts/////////////////////////////////////////////////
    public void getServicerContacts() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
            // search text
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_contact_criteria.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttribute);
            // typeCode
            SearchRequestAttribute typeCodeAttr = new SearchRequestAttribute();
            typeCodeAttr.setName("master_BeTypeCode");
            // Without a catalog list the type attribute is still added, but with no value.
            if (serTypeCatalogEntryCacheses != null) {
                String typeCode1 = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (typeCode1.equalsIgnoreCase("")) {
                    typeCodeAttr.setValue("NONE");
                } else {
                    typeCodeAttr.setValue(typeCode1);
                }
            }
            typeCodeAttr.setCondition("IN");
            searchRequestAttributeList.add(typeCodeAttr);
            // Code
            SearchRequestAttribute codeAttr = new SearchRequestAttribute();
            codeAttr.setName("master_BeCode");
            if (et_provider_code.getText() != null && !et_provider_code.getText().toString().isEmpty()) {
                codeAttr.setValue(et_provider_code.getText().toString());
            } else {
                codeAttr.setValue("NONE");
            }
            codeAttr.setCondition("IN");
            searchRequestAttributeList.add(codeAttr);
            searchRequest.setAttributes(searchRequestAttributeList);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            // The sub container is pointed at the main container before the lookup screen opens.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICER_CONTACT_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // supportType 1 selects the parts label for the lookup screen's name; any other value
            // uses the support module name.
            if (SupportSpecs.getInstance().supportType == 1) {
                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 31011);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Moves the right-edge anchor from the contact search icon to the add icon, then shows add and
     * hides edit and remove unless the status is Resolved or Pending. The entity status must be
     * non-null here.
     */
    private void enableAddSearchOpertaionIcons(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)provider_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)txt_provider_contact_add.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
            txt_provider_contact_add.setVisibility(View.VISIBLE);
            txt_provider_contact_edit.setVisibility(View.GONE);
            txt_provider_contact_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Anchors the remove icon to the right edge and frees search and add, so all four icons line
     * up; the three action icons are shown only outside Resolved and Pending.
     */
    private void enableAllOpertaionIcons(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)provider_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)txt_provider_contact_add.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)txt_provider_contact_remove.getLayoutParams();
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
            txt_provider_contact_remove.setVisibility(View.VISIBLE);
            txt_provider_contact_add.setVisibility(View.VISIBLE);
            txt_provider_contact_edit.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Search takes the right edge and the three action icons are hidden whatever the status.
     */
    private void enableOnlySearchIcon(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)provider_contact_search.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_provider_contact_remove.setVisibility(View.GONE);
        txt_provider_contact_add.setVisibility(View.GONE);
        txt_provider_contact_edit.setVisibility(View.GONE);
    }
    ////////////////////////Disable all operations and set search string in full width/////////////
    private void disableAllOperations(){
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)et_contact_criteria.getLayoutParams();
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_provider_contact_remove.setVisibility(View.GONE);
        txt_provider_contact_add.setVisibility(View.GONE);
        txt_provider_contact_edit.setVisibility(View.GONE);
        provider_contact_search.setVisibility(View.GONE);
    }
    /////////////////////////////////Business Entity for Provider code/////////////////////////////////////////////
    private void enable_provider_codeAddSearchOpertaionIcons(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txt_provider_code_search.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)txt_provider_code_add.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
            txt_provider_code_add.setVisibility(View.VISIBLE);
            txt_provider_code_edit.setVisibility(View.GONE);
            txt_provider_code_remove.setVisibility(View.GONE);
        }
    }
    /**
     * Provider code counterpart of enableAllOpertaionIcons: remove on the right edge, add, edit
     * and remove shown outside Resolved and Pending.
     */
    private void enable_provider_codeAllOpertaionIcons(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txt_provider_code_search.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)txt_provider_code_add.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)txt_provider_code_remove.getLayoutParams();
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
            txt_provider_code_remove.setVisibility(View.VISIBLE);
            txt_provider_code_add.setVisibility(View.VISIBLE);
            txt_provider_code_edit.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Code search takes the right edge and add, edit and remove are hidden regardless of status.
     */
    private void enable_provider_codeOnlySearchIcon(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)txt_provider_code_search.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_provider_code_remove.setVisibility(View.GONE);
        txt_provider_code_add.setVisibility(View.GONE);
        txt_provider_code_edit.setVisibility(View.GONE);
    }
    ////////////////////////Disable all operations and set search string in full width/////////////
    private void disable_provider_all_operations(){
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)et_provider_code.getLayoutParams();
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_provider_code_search.setVisibility(View.GONE);
        txt_provider_code_remove.setVisibility(View.GONE);
        txt_provider_code_add.setVisibility(View.GONE);
        txt_provider_code_edit.setVisibility(View.GONE);
    }
    ////////////////////////////////////////////////////////////////////////

    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_servicer_type = (LinearLayout) view.findViewById(R.id.ll_servicer_type);
        ll_servicer_ref = (LinearLayout) view.findViewById(R.id.ll_servicer_ref);
        ll_servicer_name = (LinearLayout) view.findViewById(R.id.ll_servicer_name);
        ll_servicer_address = (LinearLayout) view.findViewById(R.id.ll_servicer_address);
        ll_ser_contact = (LinearLayout) view.findViewById(R.id.ll_ser_contact);
        servicerTypeTxt = (TextView) view.findViewById(R.id.servicerTypeTxt);
        servicerNoTxt = (TextView) view.findViewById(R.id.servicerNoTxt);
        txtServicerContact = (TextView) view.findViewById(R.id.txtServicerContact);
        servicerNameTxt = (TextView) view.findViewById(R.id.servicerNameTxt);
        servicerTypeSpinner = (Spinner) view.findViewById(R.id.servicerTypeSpinner);
        et_provider_code = (EditText) view.findViewById(R.id.et_provider_code);
        servicerNameValue = (TextView) view.findViewById(R.id.servicerNameValue);
        servicerAddressValue = (TextView) view.findViewById(R.id.servicerAddressValue);
        servicerTypeSpinnerIcon = (TextView) view.findViewById(R.id.servicerTypeSpinnerIcon);
        servicerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        // The two validation TextViews go only into validateMap for server-side messages.
        servicerTypeValidation = (TextView) view.findViewById(R.id.servicerTypeValidation);  //not to add to client side map
        servicerCodeValidation = (TextView) view.findViewById(R.id.servicerCodeValidation);  //not to add to client side map

        //Icons
        txt_provider_contact_remove = (TextView) view.findViewById(R.id.txt_provider_contact_remove);
        txt_provider_contact_remove.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_provider_contact_edit = (TextView) view.findViewById(R.id.txt_provider_contact_edit);
        txt_provider_contact_edit.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_provider_contact_add = (TextView) view.findViewById(R.id.txt_provider_contact_add);
        txt_provider_contact_add.setTypeface(SupportSpecs.getInstance().typeFace);
        // The contact search icon's field name differs from its layout id.
        provider_contact_search = (TextView) view.findViewById(R.id.txt_ser_contact_search);
        provider_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_servicer_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_servicer_contact_tools);
        //Provider Code operations
        txt_provider_code_remove = (TextView) view.findViewById(R.id.txt_provider_code_remove);
        txt_provider_code_remove.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_provider_code_edit = (TextView) view.findViewById(R.id.txt_provider_code_edit);
        txt_provider_code_edit.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_provider_code_add = (TextView) view.findViewById(R.id.txt_provider_code_add);
        txt_provider_code_add.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_provider_code_search = (TextView) view.findViewById(R.id.txt_provider_code_search);
        txt_provider_code_search.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_servicer_provider_code_tools = (RelativeLayout) view.findViewById(R.id.rl_provider_code_tools);

        ll_contact_details = (LinearLayout) view.findViewById(R.id.ll_ser_contact_details);
        ll_contact_email = (LinearLayout) view.findViewById(R.id.ll_ser_contact_email);
        ll_contact_firstname = (LinearLayout) view.findViewById(R.id.ll_ser_contact_firstname);
        ll_contact_lastname = (LinearLayout) view.findViewById(R.id.ll_ser_contact_lastname);
        ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_ser_contact_phone);
        txtEmailValue = (TextView) view.findViewById(R.id.ser_txtEmailValue);
        txtFirstNameValue = (TextView) view.findViewById(R.id.ser_txtFirstNameValue);
        txtLastNameValue = (TextView) view.findViewById(R.id.ser_txtLastNameValue);
        txtPhoneValue = (TextView) view.findViewById(R.id.ser_txtPhoneValue);
        et_contact_criteria = (EditText) view.findViewById(R.id.et_ser_contact_criteria);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current and redraws server-side messages each time the screen
        // returns, including after a lookup or editor closes.
        NavigationHandler.getInstance().setCurrentFragment(SupportNewServicerInfoFragment.this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the views into the shared entity whenever the screen leaves the foreground, so
        // edits survive navigation to other sections.
        assignValuesToGlobalReference();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
            return false;
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().submitData(serviceEntity);
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_copy) {
            // The current entity is stored as the temporary entity before copy mode opens.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * With the feature on, the header shows the localized section title and screen number, and the
     * spinner appears only when the request header has summary items; choosing one navigates to
     * its code. With the feature off, the spinner lists the "request" child items from
     * SupportActionHandler.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        servicerInfoHeader = (TextView) view.findViewById(R.id.servicerInfoHeader);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            servicerInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
                tv_spinner.setVisibility(View.VISIBLE);
                servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();                    }
                });
                SupportActionBarChildSpinnerAdapter actionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(actionBarChildSpinnerAdapter);
                servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });
                // This listener fires even when the same item is chosen again, so picking the
                // current section still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),false);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do Nothing
                    }
                });
            }else {
                tv_spinner.setVisibility(View.GONE);
                // With no summary items the spinner is hidden and the header's compound drawables
                // are removed.
                servicerInfoHeader.setCompoundDrawables(null,null,null,null);
            }
        }else {
            servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_spinner.performClick();
                }
            });
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() >0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null){
                SupportActionBarChildSpinnerAdapter actionBarChildSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(actionBarChildSpinnerAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(),false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do Nothing
                }
            });
        }
    }

    /**
     * Sets the host activity's action bar through static members of SupportCopyActivity in copy
     * mode or SupportNewActivity otherwise. With the feature on, the title comes from the request
     * header when it has summary items, else from this section's header, and back goes to the
     * "summery" screen code; with it off, the title is the request label and back opens the
     * summary fragment.
     */
    private void setUpActionBar() {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            String actionBarTitle = "";
            if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() >0){
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }else
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SupportNewSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager()
                                    .beginTransaction(), fragment);
                }
            });
            SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportCopyActivity.actionBarSpinner.performClick();
                }
            });
        } else {
            SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            SupportNewActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SupportNewSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager()
                                    .beginTransaction(), fragment);
                }
            });
            SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportNewActivity.actionBarSpinner.performClick();
                }
            });
        }

    }

    /**
     * Reads the first catalog returned for "SRProviderType" and copies its entries, marks the
     * adapter read-only for statuses other than Draft or NeedInfo, adds the empty values and binds
     * the adapter. An exception leaves the spinner without this adapter.
     */
    private void prepareSpinnerValuesForProviderTypeCode() {
        try {
            serTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogsFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRProviderType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogsFromDB != null && catalogsFromDB.size() != 0) {
                serTypeCatalogEntryCacheses.addAll(catalogsFromDB.get(0).getCatalogEntryCaches());
            }
            // these conditions will apply only for autocomplete catalogs
            if((serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                    !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")))){
                isNonEditableCatalog = true;
                // Unlike nonEditableProvider_typeCode, this stores the resolved colour value, not
                // a resource id.
                nonEditableColorCode = SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
            }
            // The list returned by addEmptyValues replaces the field, so later position lookups
            // use it.
            serTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(serTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), serTypeCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
            servicerTypeSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the business entity for the selected type and entered code on the AsyncTaskManager
     * thread pool; nothing is sent unless both are present, and without a network connection an
     * info dialog is shown. A SUCCESS status passes the items JSON to
     * handleRequestorDetailsSuccess; any other status goes to
     * SupportActionHandler.handleFailureData.
     */
    private void getRequestorDetails() {
        try {
            AsyncTaskListener mAsyncTaskListener = new AsyncTaskListener() {
                @Override public void OnTaskStarted() {
                }
                @Override public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Gson gson = new Gson();
                    if(mizeResponse != null && mizeResponse.getItems() != null){
                        String json = gson.toJson(mizeResponse.getItems());
                        // A response with items is expected to carry meta with a status.
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            handleRequestorDetailsSuccess(json); //list of objects will come
                        }else{
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
                @Override public void OnTaskInProgress(int progress) {
                }
            };
            String typeCode = null, code = null;
            if (servicerTypeSpinner.getSelectedItem() != null && servicerTypeSpinner.getSelectedItem() != "" && serTypeCatalogEntryCacheses != null) {
                typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }

            if (et_provider_code.getText() != null && !et_provider_code.getText().toString().isEmpty()) {
                code = et_provider_code.getText().toString();
            }
            if (typeCode != null && code != null) {
                Bundle bundle=new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);

                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,mAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                }
                else
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK)
                    );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the first returned entity is used: its name and preferred address fill the provider,
     * then ContactHandler decides whether contacts may be added for the selected type and the
     * entity id sent as a string, so id 42 becomes "42".
     */
    private void handleRequestorDetailsSuccess(String itemsJson) {
        try {
            JSONArray jsonarray = new JSONArray(itemsJson);
            if(jsonarray.length() > 0){
                JSONObject jsonObj = jsonarray.getJSONObject(0);
                if(jsonObj != null){
                    Gson gson = new Gson();
                    BusinessEntity businessEntity = gson.fromJson(jsonObj.toString(),BusinessEntity.class);
                    if(businessEntity != null){
                        setProviderValues(businessEntity);//For provider name and address
                    }
                    if(serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getMainActivityInstance(),
                            serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode(),""+businessEntity.getId())){
                        isProviderContactCanAdd = true;
                        // Code edit and remove plus contact add appear only when the entity has at
                        // least one address; with none, the icon rows keep their current state.
                        if(businessEntity != null && businessEntity.getAddresses() != null &&
                                businessEntity.getAddresses().size() > 0){
                            enable_provider_codeAllOpertaionIcons();
                            enableAddSearchOpertaionIcons();// enable only business entity Contact add and search to select
                        }
                    }else{
                        isProviderContactCanAdd = false;
                        enableOnlySearchIcon();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a BusinessEntityLookup request: search_text CONTAINS the entered code, and
     * master_TypeCode IN either the selected type or, when the selected entry code is empty, every
     * code after index 0. Example: entries "", "A", "B" with position 0 selected send "A,B". The
     * chosen entity returns under request code 31015.
     */
    protected void getServicerNumber(final int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributeList2 = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_provider_code.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributeList2.add(searchRequestAttribute);
            String typeCode1 = null;
            SearchRequestAttribute typeCodeAttr = new SearchRequestAttribute();
            typeCodeAttr.setName("master_TypeCode");
            if (serTypeCatalogEntryCacheses != null) {
                typeCode1 = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (typeCode1.equalsIgnoreCase("")) {
                    String typeCodes = "";
                    if (serTypeCatalogEntryCacheses.size() > 0) {
                        String comma = "";
                        for (int index = 1; index < serTypeCatalogEntryCacheses.size(); index++) {
                            comma = comma + serTypeCatalogEntryCacheses.get(index).getEntryCode() + ",";
                        }
                        // Drops the trailing comma; if the list holds only the empty entry, the
                        // value sent is "".
                        if (!comma.isEmpty()) typeCodes = comma.substring(0, comma.length() - 1);
                    }
                    typeCodeAttr.setValue(typeCodes);
                } else {
                    typeCodeAttr.setValue(typeCode1);
                }
            }
            typeCodeAttr.setCondition("IN");
            searchRequestAttributeList2.add(typeCodeAttr);
            searchRequest.setAttributes(searchRequestAttributeList2);
            searchRequest.setEntityName("BusinessEntityLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                bundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 31015);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each request code is checked on its own: 31015 is the provider code lookup, 3100 the
     * business entity editor for both add and edit, 31011 the contact lookup and 31013 the contact
     * editor. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 31015 is the servicer lookup.
        if (requestCode == 31015 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList item_selected = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setServicerNoSelectionUpdate(item_selected);
        }
        if(requestCode == 3100 && resultCode == Activity.RESULT_OK){
            try {
                Bundle val = new Bundle();
                if (data != null) {
                    val = data.getExtras();
                    String beEntityString = "";
                    if (val != null) {
                        beEntityString = val.getString("BUSINESS_ENTITY_OBJ");
                        if (beEntityString != null) {
                            BusinessEntity businessEntity = new Gson().fromJson(val.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                            if (businessEntity != null) {
                                // A null code from the editor becomes empty text, which runs the
                                // text watcher and clears the business entity before
                                // setProviderValues refills name and address.
                                et_provider_code.setText(businessEntity.getCode() != null ? businessEntity.getCode() : "");
                                setProviderValues(businessEntity);
                                enable_provider_codeAllOpertaionIcons();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if ((requestCode == 31011) && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList item_selected = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            updateProviderContact(item_selected);
        }
        if((requestCode == 31013) && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("business_entity_conact") != null) {
            Gson gson = new Gson();
            BusinessEntityContact businessEntityContact = gson.fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
            ServiceEntityProvider provider = null;
            if (serviceEntity != null && serviceEntity.getProvider() != null) {
                provider = serviceEntity.getProvider();
            } else {
                provider = new ServiceEntityProvider();
            }
            // The contact is reset first, but the provider is attached to the entity and the
            // contact shown only when the editor returned a contact.
            provider.setContact(new EntityContact());
            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                provider.setContact(businessEntityContact.getEntityContact());
                serviceEntity.setProvider(provider);
                setContactDetails();
                enableAllOpertaionIcons();
            }
        }
    }

    /**
     * Stores the contact built by SupportHelper from the lookup row, creating a provider when
     * there is none; the entity itself must exist.
     */
    private void updateProviderContact(HomeList item_selected) {
        if (serviceEntity.getProvider() != null) {
            serviceEntity.getProvider().setContact(supportHelper.getContactDetails(item_selected));
        } else {
            ServiceEntityProvider provider = new ServiceEntityProvider();
            provider.setContact(supportHelper.getContactDetails(item_selected));
            serviceEntity.setProvider(provider);
        }
        setContactDetails();
    }

    /**
     * Copies name, id and preferred address from a business entity into the provider. The name
     * comes from the first intl entry; the id is stored only when it is above 0. Every address
     * marked "Y" in turn overwrites the previous one, so with flags N, Y, Y the third address
     * wins. With no addresses the address and its text are cleared.
     */
    private void setProviderValues(BusinessEntity businessEntity) {
        int i;
        EntityAddress entityAddress;
        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
            servicerNameValue.setText(businessEntity.getIntl().get(0).getName());
        }
        ServiceEntityProvider provider = null;
        if (serviceEntity != null) {
            if (serviceEntity.getProvider() != null)
                provider = serviceEntity.getProvider();
            else
                provider = new ServiceEntityProvider();
        }
        if (businessEntity.getId() > 0) {
            provider.setProviderId(businessEntity.getId());
            serviceEntity.setProvider(provider);
        }
        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            for (i = 0; i < businessEntity.getAddresses().size(); i++) {
                // Comparing from the constant side lets a null preferred flag count as not
                // preferred.
                if ("Y".equalsIgnoreCase(businessEntity.getAddresses().get(i).getIsPreferred())) {
                    if (businessEntity.getAddresses().get(i) != null) {
                        if (businessEntity.getAddresses().get(i).getEntityAddress() != null) {
                            entityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
                            if (provider != null) {
                                provider.setAddress(entityAddress);
                                serviceEntity.setProvider(provider);
                                servicerAddressValue.setText(getFullAddressAsTxt(entityAddress));
                            }
                        }
                    }
                }
            }
        } else {
            if (serviceEntity != null) {
                provider.setAddress(null);
                serviceEntity.setProvider(provider);
                servicerAddressValue.setText("");
            }
        }
    }

    /**
     * Shows only the contact fields that are non-null. Rows for null fields are hidden. The
     * provider must not be null.
     */
    private void setContactDetails() {
        EntityContact entityContact = serviceEntity.getProvider().getContact();
        if (entityContact != null) {
            ll_contact_details.setVisibility(View.VISIBLE);
            if (entityContact.getEmail() != null) {
                ll_contact_email.setVisibility(View.VISIBLE);
                txtEmailValue.setText(" : " + entityContact.getEmail());
            } else {
                ll_contact_email.setVisibility(View.GONE);
            }
            if (entityContact.getFirstName() != null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : " + entityContact.getFirstName());
            } else {
                ll_contact_firstname.setVisibility(View.GONE);
            }
            if (entityContact.getLastName() != null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : " + entityContact.getLastName());
            } else {
                ll_contact_lastname.setVisibility(View.GONE);
            }
            if (entityContact.getPhone() != null) {
                ll_contact_phone.setVisibility(View.VISIBLE);
                // The extension is put before the number: ext "12" and phone "5551234" give " :
                // 12-5551234".
                String phoneExt = (entityContact.getPhoneExt() != null) ? entityContact.getPhoneExt() + "-" : "";
                txtPhoneValue.setText(" : " + phoneExt + entityContact.getPhone());
            } else {
                ll_contact_phone.setVisibility(View.GONE);
            }
            // Edit and remove for the contact are offered only once contacts may be added for the
            // current business entity.
            if(isProviderContactCanAdd){
                enableAllOpertaionIcons();// enable business entity Contact edit remove icons
            }
        }
    }

    /**
     * Reads the lookup row: "master_Code" becomes the provider code and "master_TypeCode" selects
     * the spinner entry with exactly that code (case-sensitive) from index 1 onward; with no match
     * the spinner is left as it was. isFromSetData is cleared so the listener treats this as a
     * user change, and the entity details are then fetched.
     */
    public void setServicerNoSelectionUpdate(HomeList item_selected) {
        try {
            String locationNo = "";
            String siteCode = "";
            Attributes[] attrs = item_selected.getAttributes();
            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getName();
                String value = attrs[i].getValue();
                switch (name) {
                    case "master_Code":
                        siteCode = value;
                        break;
                    case "master_TypeCode":
                        locationNo = value;
                        break;
                }
            }
            // Setting the text runs the watcher; an empty code clears the business entity before
            // the details request, which then sends nothing.
            et_provider_code.setText(siteCode);
            if(serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                for (int index = 1; index < serTypeCatalogEntryCacheses.size(); index++) {
                    if (locationNo.equals(serTypeCatalogEntryCacheses.get(index).getEntryCode())) {
                        servicerTypeSpinner.setSelection(index);
                        isFromSetData = false;
                        break;
                    }
                }
            }
            getRequestorDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the spinner holds a type restored by setData; the spinner listener reads it
     * to skip clearing the business entity, and user-driven selections set it back to false.
     */
    private boolean isFromSetData = false;
    /**
     * With a stored provider: matches its type ignoring case from index 1 on, fills the code and
     * name, sets both icon rows, shows the address or, when only a code is known, fetches the
     * details, and shows the contact. Without a provider: selects the default catalog position and
     * prefills the user's company code when its type is not "company". Any exception ends the
     * method early.
     */
    private void setData() {
        try {
            if(serviceEntity != null){
                ServiceEntityProvider provider = serviceEntity.getProvider();
                if(provider != null){
                    if(serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                        for (int index = 1; index < serTypeCatalogEntryCacheses.size(); index++) {
                            if (serTypeCatalogEntryCacheses.get(index) != null && serTypeCatalogEntryCacheses.get(index).getEntryCode() != null) {
                                if ((provider.getTypeCode()).equalsIgnoreCase(serTypeCatalogEntryCacheses.get(index).getEntryCode())) {
                                    servicerTypeSpinner.setSelection(index);
                                    isFromSetData = true;
                                    break;
                                }
                            }
                        }
                    }else{
                        servicerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(serTypeCatalogEntryCacheses));
                    }

                    et_provider_code.setText(provider.getCode());
                    // The single-customer and organization type rule from the spinner listener is
                    // applied to the restored type; a non-blank stored name also unlocks edit and
                    // remove.
                    if(serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance()) &&
                            ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                        enable_provider_codeAddSearchOpertaionIcons();
                        if(provider.getName() != null && !provider.getName().trim().isEmpty()){
                            enable_provider_codeAllOpertaionIcons();// enable business entity Edit Remove and Add operations
                        }
                    }else{
                        enable_provider_codeOnlySearchIcon();// enable business entity search only
                        enableOnlySearchIcon();
                    }

                    if(provider.getName() != null && !provider.getName().trim().isEmpty()){
                        servicerNameValue.setText(provider.getName());
                    }

                    // Contact add needs a stored provider id above 0 and ContactHandler's approval
                    // for the selected type and that id.
                    if(provider.getProviderId() != null &&
                            provider.getProviderId()> 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getMainActivityInstance(),
                            serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode(),""+provider.getProviderId())){
                        enableAddSearchOpertaionIcons();// enable business entity Contact search and Contact add operations
                    }else{
                        enableOnlySearchIcon();// enable business entity Contact search only
                    }

                    if(provider.getAddress() != null){ // address is available
                        servicerAddressValue.setText(getFullAddressAsTxt(provider.getAddress()));
                    }else{
                        if(provider.getCode() != null){ // only servicer No available
                            getRequestorDetails();
                        }

                    }

                    setContactDetails();
                }else{
                    servicerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(serTypeCatalogEntryCacheses));
                    if (userSessionInfo != null) {
                        BusinessEntity company = userSessionInfo.getCompany();
                        if (company != null && company.getTypeCode() != null && !company.getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
                            if (company.getCode() != null) {
                                et_provider_code.setText(company.getCode().trim());
                                getRequestorDetails();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the selected type, the code text and the name text into the provider, reusing or
     * creating the provider and its address. Address and phone ids are cleared before the address
     * is stored. The finally block attaches the provider again even when a step throws.
     */
    private void assignValuesToGlobalReference() {
        ServiceEntityProvider provider = null;
        try {
            if (serviceEntity != null) {
                if (serviceEntity.getProvider() != null) {
                    provider = serviceEntity.getProvider();
                } else {
                    provider = new ServiceEntityProvider();
                }

                EntityAddress entityAddress = null;
                if (provider.getAddress() != null) {
                    entityAddress = serviceEntity.getProvider().getAddress();
                } else {
                    entityAddress = new EntityAddress();
                }
                if (servicerTypeSpinner.getSelectedItemPosition() >= 0 && serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    provider.setTypeCode(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
                // The text is stored as typed, so an empty field stores an empty code.
                provider.setCode(et_provider_code.getText().toString());
                if (servicerNameValue.getText() != null) {
                    provider.setName(servicerNameValue.getText().toString());
                }
                if (entityAddress != null && entityAddress.getAddressPhones() != null &&
                        entityAddress.getAddressPhones().size() > 0) {
                    // Phone ids are cleared only when the first phone has a non-empty id; then all
                    // phones lose theirs. Example: ids "7" and "8" both become null, while a null
                    // first id leaves every phone untouched.
                    if (entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getId() != null && !entityAddress.getAddressPhones().get(0).getId().equals("")) {
                        for (int i = 0; i < entityAddress.getAddressPhones().size(); i++) {
                            entityAddress.getAddressPhones().get(i).setId(null);
                        }
                    }
                }
                if (entityAddress != null && entityAddress.getId() != null && !entityAddress.getId().equals("")) {
                    entityAddress.setId(null);
                }
                provider.setAddress(entityAddress);
                serviceEntity.setProvider(provider);

            }
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewServicerInfoFragment.class), " Exception in assigning " + e.toString());
            e.printStackTrace();
        } finally {
            if (provider != null) serviceEntity.setProvider(provider);
        }

    }

    /**
     * Joins the non-blank parts: each address line ends with a newline, city and state end with ",
     * ", zip, country and email with a newline, then the first phone as type, value and extension.
     * Example: line "L1", city "C", state "S", zip "Z", country "K" gives "L1\nC, S, Z\nK\n"; a
     * phone adds "Work: 123 X 9".
     */
    private String getFullAddressAsTxt(EntityAddress address) {
        StringBuilder fullAddr = new StringBuilder();
        if (address.getAddress1() != null && address.getAddress1().toString().trim().length() > 0) {
            fullAddr.append(address.getAddress1() + "\n");
        }
        if (address.getAddress2() != null && address.getAddress2().toString().trim().length() > 0) {
            fullAddr.append(address.getAddress2() + "\n");
        }
        if (address.getAddress3() != null && address.getAddress3().toString().trim().length() > 0) {
            fullAddr.append(address.getAddress3() + "\n");
        }

        if (address.getCity() != null && address.getCity().toString().trim().length() > 0) {
            fullAddr.append(address.getCity() + ", ");
        }

        if (address.getState() != null && address.getState().getName() != null && address.getState().getName().trim().length() > 0) {
            fullAddr.append(address.getState().getName() + ", ");
        }

        if (address.getZip() != null && address.getZip().toString().trim().length() > 0) {
            fullAddr.append(address.getZip() + "\n");
        }

        if (address.getCountry() != null && address.getCountry().getName() != null && address.getCountry().getName().trim().length() > 0) {
            fullAddr.append(address.getCountry().getName() + "\n");
        }


        if (address.getEmail() != null && address.getEmail().toString().trim().length() > 0) {
            fullAddr.append(address.getEmail() + "\n");
        }


        if (address.getAddressPhones() != null && address.getAddressPhones().size() > 0 && address.getAddressPhones().get(0).getPhoneType() != null) {
            fullAddr.append(address.getAddressPhones().get(0).getPhoneType() + ": ");
        }

        if (address.getAddressPhones() != null && address.getAddressPhones().size() > 0 && address.getAddressPhones().get(0).getPhoneValue() != null) {
            fullAddr.append(address.getAddressPhones().get(0).getPhoneValue() + " X ");
        }

        if (address.getAddressPhones() != null && address.getAddressPhones().size() > 0 && address.getAddressPhones().get(0).getPhoneExt() != null) {
            fullAddr.append(address.getAddressPhones().get(0).getPhoneExt());
        }
        return fullAddr.toString();

    }

    //for remove BusinessEntity Complete
    public void removeBusinessEntity(boolean removeCatalog, boolean ifSitecodeEmpty) {
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            serviceEntity.setProvider(new ServiceEntityProvider());
        }
        if (removeCatalog) {
            isFromSetData = false;
            // Selecting position 0 with isFromSetData false makes the spinner listener treat it as
            // a user change.
            servicerTypeSpinner.setSelection(0); //No Value
        }

        isProviderContactCanAdd = false;
        removeProviderCodeValues(ifSitecodeEmpty);
        enable_provider_codeOnlySearchIcon();//Disable all operation and enable search
        removeProviderContactValues();
        // Icons are first reduced to search only, then add is put back when adding a business
        // entity is allowed.
        if(isProviderCodeCanAdd){
            enable_provider_codeAddSearchOpertaionIcons();
        }else{
            enable_provider_codeOnlySearchIcon();
        }
        enableOnlySearchIcon();//Disable all operation and enable search only
    }
////////////////////////Remove Provider Code Values //////////
    public void removeProviderCodeValues(boolean ifSitecodeEmpty){
        if (ifSitecodeEmpty) {
        } else {
            et_provider_code.setText("");
        }
        servicerNameValue.setText("");
        servicerAddressValue.setText("");
        et_contact_criteria.setText("");
    }
////////////////////Remove Provider Contact Details////////////
    public void removeProviderContactValues(){
        txtEmailValue.setText("");
        ll_contact_email.setVisibility(View.GONE);
        txtFirstNameValue.setText("");
        ll_contact_firstname.setVisibility(View.GONE);
        txtLastNameValue.setText("");
        ll_contact_lastname.setVisibility(View.GONE);
        txtPhoneValue.setText("");
        ll_contact_phone.setVisibility(View.GONE);
        ll_contact_details.setVisibility(View.GONE);
    }
///////////////////////////////////////For edit business entity details///////////////////////////
 public void editBusinessEntity() {
     try {
         BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
             @Override
             public void onBusinessEntityTaskStarted() {
             }

             @Override
             public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
                 if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                     if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                         Gson gson = new Gson();
                         String json = gson.toJson(mizeResponse.getItems());
                         if (json != null) {
                             BusinessEntity[] businessEntities = gson.fromJson(json, BusinessEntity[].class);
                             if (businessEntities != null && businessEntities.length > 0) {
                                 Bundle bundle = new Bundle();
                                 bundle.putBoolean("IS_BUSINESS_ENTITY", true);
                                 bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                 bundle.putBoolean("IS_USER_SESION_INFO_REQRD", false);
                                 bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.locale_label_business_entity), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.label_business_entity)));

                                 bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntities[0]));
                                 Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                 intent.putExtras(bundle);
                                 startActivityForResult(intent, 3100);
                             }
                         }
                     } else {
                         handleFailureData(mizeResponse.getMeta());
                     }
                 }
             }

             @Override
             public void onBusinessEntityTaskCompleted(BusinessEntity businessEntityResponse) {
             }
         };
         String selected_typeCode = null, code = null;
         if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
             selected_typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
         if (et_provider_code.getText() != null)
             code = et_provider_code.getText().toString();
         if (selected_typeCode != null && code != null) {
             Bundle bundle = new Bundle();
             bundle.putString("code", code);
             bundle.putString("typeCode", selected_typeCode);
             new RetrieveBusinessEntity(businessEntityListener).getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
         }
     } catch (Exception ex) {
         ex.printStackTrace();
     }
 }

    //remove contact add new
    public void removeContact() {
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            serviceEntity.getProvider().setContact(new EntityContact());
        }
        removeProviderContactValues();
        if(isProviderContactCanAdd){
            enableAddSearchOpertaionIcons();
        }else{
            enableOnlySearchIcon();
        }
    }

    ////////////////////Edit contact details/////////Retrieve contact and open it for editing
    public void editContact() {
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            businessEntityContact.setEntityContact(serviceEntity.getProvider().getContact());
            BusinessEntity businessEntity = null;
            if (serviceEntity.getProvider().getBusinessEntity() != null) {
                businessEntity = serviceEntity.getProvider().getBusinessEntity();
            } else {
                businessEntity = new BusinessEntity();
            }
            if (servicerTypeSpinner.getSelectedItemPosition() >= 0 && serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                businessEntity.setTypeCode(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if (et_provider_code.getText() != null) {
                businessEntity.setCode(et_provider_code.getText().toString());
            }
            businessEntityContact.setBusinessEntity(businessEntity);
        }
        BEContactTaskListener BEContactTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
            }
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                // The editor receives the provider's type and code.
                bundle.putString("typeCode", serTypeCatalogEntryCacheses != null ? serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() : null);
                bundle.putString("code", et_provider_code.getText().toString());
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 31013);
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("contact", new Gson().toJson(businessEntityContact));
        bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        new BEContactTask(BEContactTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundle);

    }

    ////////////////////New Contact details/////////Add new contact
    public void createNewContact() {
        Bundle bundle = new Bundle();
        String selected_typeCode = null;
        if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null)
            selected_typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
        bundle.putString("typeCode", selected_typeCode);
        bundle.putString("code", et_provider_code.getText().toString());
        bundle.putString("action", "add");
        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 31013);
    }
////////////////////Create Bussiness Entity////////////////////////////
 public void createBusinessEntity() {
     Bundle bundle = new Bundle();
     if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
         bundle.putString("TYPE_CODE", serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode());
     bundle.putBoolean("IS_BUSINESS_ENTITY", true);
     bundle.putBoolean("IS_IN_NEW_MODE", true);
     bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.locale_label_business_entity), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.label_business_entity)));
     Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
     intent.putExtras(bundle);
     startActivityForResult(intent, 3100);
 }
    ////////////////////handle Failure response//////////////////////////////
    public void handleFailureData(ResponseMeta responseMeta) {
        try {
            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
                String response = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                    response = response + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), response, SupportSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
