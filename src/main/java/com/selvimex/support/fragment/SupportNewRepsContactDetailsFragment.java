/*
 * Shows and edits three representative contacts (care rep, additional rep, technical assistant) of
 * the current service entity on one screen of the support request flow. onCreateView binds the
 * views, reads the entity from SupportProductDetails, builds header and spinner navigation,
 * renders contacts the entity already holds, applies localized labels, branding and the save
 * permission, and finally filters the sections by the screen-data JSON. Each search icon opens a
 * lookup activity with a contact search request. The chosen row comes back through
 * onActivityResult, getContactDetails turns it into an EntityContact and writes it into a fixed
 * party slot (index 1, 2 or 3), and the matching enable method renders it. Clear icons blank that
 * slot's contact, and save, submit and the menu actions pass the same entity object to
 * SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the reps contact details section of a support request. Every rep is tied to a fixed
 * index in the entity's party list: care rep at 1, additional rep at 2, technical assistant at 3.
 * Index 0 is never read or written here apart from padding.
 */
public class SupportNewRepsContactDetailsFragment extends Fragment {
    /**
     * Outer section containers, one per rep. showFieldsBasedOnScreenData hides all three and then
     * shows only those listed in the screen-data JSON.
     */
    LinearLayout ll_care_rep, ll_adtnl_rep, ll_tech_assist;
    TextView txtCareRep, txtTechAssist, txtAdtnlRep;
    /**
     * Search boxes whose text becomes the "search_text" CONTAINS attribute of the lookup request.
     * They are disabled when screen data marks the field as not editable.
     */
    EditText et_care_rep_search, et_addtnl_rep_search, et_tech_assist_search;
    /**
     * Icons that start the lookup for their rep. Their RelativeLayout rules are changed at runtime
     * so each one takes the parent-right spot whenever the clear icon beside it is hidden.
     */
    TextView txtCareRepSearchIcon,txtAddtnlRepSearchIcon,txtTechAssistSearchIcon;
    /**
     * Icons that blank a rep's contact. They are visible only while the slot holds a contact, and
     * enable methods bind their click listeners.
     */
    TextView txtCareRepClearIcon, txtAddtnlRepClearIcon, txtTechAssistClearIcon;
    /**
     * Label and value views for the care rep's details. Every value is written with a " : " prefix
     * and blanked to "" on removal.
     */
    TextView txtCareRepEmailField, txtCareRepEmailValue, txtCareRepFirstNameField, txtCareRepFirstNameValue,
            txtCareRepLastNameField, txtCareRepLastNameValue, txtCareRepPhnField, txtCareRepPhnValue;
    TextView txtAdtnlRepEmailField, txtAdtnlRepEmailValue, txtAdtnlRepFirstNameField, txtAdtnlRepFirstNameValue,
            txtAdtnlRepLastNameField, txtAdtnlRepLastNameValue, txtAdtnlRepPhnField, txtAdtnlRepPhnValue;
    TextView txtTechAssistEmailField, txtTechAssistEmailValue, txtTechAssistFirstNameField, txtTechAssistFirstNameValue,
            txtTechAssistLastNameField, txtTechAssistLastNameValue, txtTechAssistPhnField, txtTechAssistPhnValue;
    /**
     * Per-field rows inside each details block. Email and phone rows are hidden when the value is
     * empty; name rows are only ever shown.
     */
    LinearLayout ll_care_rep_email,ll_care_rep_firstname,ll_care_rep_lastname,ll_care_rep_phone;
    LinearLayout ll_adtnl_rep_email,ll_adtnl_rep_firstname,ll_adtnl_rep_lastname,ll_adtnl_rep_phone;
    LinearLayout ll_tech_assist_email,ll_tech_assist_firstname,ll_tech_assist_lastname,ll_tech_assist_phone;
    /**
     * Details blocks shown by the enable methods once a slot has a contact and hidden again by
     * removeRepContact.
     */
    LinearLayout ll_care_rep_details,ll_adtnl_rep_details,ll_tech_assist_details;

    /**
     * Entity being edited, taken from SupportProductDetails in onCreateView. Lookups, clears,
     * save, submit and the menu actions all operate on this reference.
     */
    private ServiceEntity serviceEntity;
    private UserSessionInfo userSessionInfo;
    private ActionBarSpinner tv_spinner;
    /**
     * actionBarInfo is the "request" section header without a child code and supplies the
     * spinner's summary items. sectionHeader is this screen's own entry and supplies title, screen
     * number and the left and right screen codes.
     */
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    SupportHelper supportHelper;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    private TextView repsInfoHeader,tv_cc_home_section_name;
    private Button btnSave;

    /**
     * Asset file name passed to getJsonFromLoaddedAssets. Its result travels to the lookup
     * activity under "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";
    /**
     * Replaced in applyBranding by the registered brand properties, or by a fresh default instance
     * if none is registered.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_reps_contact_details, container, false);
        initializeViews(view);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
        supportHelper = new SupportHelper();
        actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        sectionHeader = supportHelper.getSectionHeaderObject("request", "reps_contact_details");
        // Lets this fragment receive onOptionsItemSelected for the save, submit, create, copy,
        // delete, reopen and print items.
        setHasOptionsMenu(true);
        setUpSectionHeader(view);
        setData();
        displayLocaleLabels();
        applyBranding(view);
        displayFieldsBasedOnFeaturesAndConditions();

        // Each search icon starts the lookup for its own rep. The request codes used there (31114,
        // 31115, 31116) tell onActivityResult which slot the result belongs to.
        txtCareRepSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCareRepDetails();
            }
        });
        txtAddtnlRepSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdditionalRepDetails();
            }
        });
        txtTechAssistSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTechAssistantDetails();
            }
        });

        // When the navigation feature is included, the previous screen comes from the section
        // header's left screen code. Otherwise the fixed servicer info fragment is shown in the
        // support container.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }
                else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                }

            }
        });
        // Mirror of the left arrow. The feature-enabled path uses the section header's right
        // screen code, the other path the fixed additional info fragment, with the fragment
        // manager taken from the SupportSpecs activity.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }
                else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                            new SupportNewAdditionalInfoFragment());
                }


            }
        });

        // Sets the starting state of each clear icon. A slot counts as filled only when its
        // contact has a non-empty first name. If the slot is empty, the clear icon is hidden and
        // the search icon is pinned to the parent's right edge in its place. A slot beyond the end
        // of the list is left as laid out in XML. For example, with two parties only the care rep
        // branch runs.
        if(serviceEntity != null && serviceEntity.getParties() != null){
            if(serviceEntity.getParties().size() > 1 && serviceEntity.getParties().get(1) != null){
                // Presence is judged by first name alone, so a contact that has only an email or
                // phone is treated as empty here.
                if(serviceEntity.getParties().get(1).getPartyContact() != null && serviceEntity.getParties().get(1).getPartyContact().getFirstName() != null && !serviceEntity.getParties().get(1).getPartyContact().getFirstName().toString().isEmpty()){
                    txtCareRepClearIcon.setVisibility(View.VISIBLE);
                }else{
                    txtCareRepClearIcon.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtCareRepSearchIcon.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            }

            if(serviceEntity.getParties().size() > 2 && serviceEntity.getParties().get(2) != null){
                if(serviceEntity.getParties().get(2).getPartyContact() != null && serviceEntity.getParties().get(2).getPartyContact().getFirstName() != null && !serviceEntity.getParties().get(2).getPartyContact().getFirstName().toString().isEmpty()){
                    txtAddtnlRepClearIcon.setVisibility(View.VISIBLE);
                }else{
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtAddtnlRepSearchIcon.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    txtAddtnlRepClearIcon.setVisibility(View.GONE);
                }
            }

            if(serviceEntity.getParties().size() > 3 && serviceEntity.getParties().get(3) != null){
                if(serviceEntity.getParties().get(3).getPartyContact() != null && serviceEntity.getParties().get(3).getPartyContact().getFirstName() != null && !serviceEntity.getParties().get(3).getPartyContact().getFirstName().toString().isEmpty()){
                    txtTechAssistClearIcon.setVisibility(View.VISIBLE);
                }else{
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTechAssistSearchIcon.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    txtTechAssistClearIcon.setVisibility(View.GONE);
                }
            }
        }


        // Same path as the support_save menu item. Nothing is saved unless client-side validation
        // passes, and the refresh flag is set before saveData runs.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });

        showFieldsBasedOnScreenData(view);
       return view;
    }
    /**
     * Applies per-screen visibility and editability from the branding screen-data JSON, and does
     * nothing when none is loaded. The rep sections start hidden and reappear only for labelCodes
     * found in SB_Support's "Screen_RepsContactDetails" array. For example, an array holding only
     * {"labelCode":"CARE_REP"} leaves just the care rep section visible. Any JSON exception lands
     * in the catch after the sections were hidden, so they stay hidden.
     */
    private void showFieldsBasedOnScreenData(View view) {

        try{
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                //all sections should be invisible and get visible based on the json
                ll_care_rep.setVisibility(View.GONE);
                ll_adtnl_rep.setVisibility(View.GONE);
                ll_tech_assist.setVisibility(View.GONE);

                JSONObject json = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString returns an empty string rather than null for a missing key, so this
                // test passes. A missing "SB_Support" is then caught when getString throws.
                if(json.optString("SB_Support") != null){

                    JSONObject jsonSupport = new JSONObject(json.getString("SB_Support"));
                    // getJSONArray throws instead of returning null when the key is absent, which
                    // also ends in the catch with every section hidden.
                    if(jsonSupport.getJSONArray("Screen_RepsContactDetails") != null ){

                        JSONArray arr = jsonSupport.getJSONArray("Screen_RepsContactDetails");
                        if(arr != null){
                            for(int i=0;i<arr.length();i++){

                                JSONObject obj = arr.getJSONObject(i);
                                if(obj != null && obj.get("labelCode") != null){
                                    String labelCode = obj.get("labelCode").toString();
                                    // Only these three labelCodes are recognised and must match
                                    // exactly, including the "TECH_ASSISANT" spelling. Any other
                                    // code is skipped.
                                    switch (labelCode){
                                        case "CARE_REP":
                                        {
                                            ll_care_rep.setVisibility(View.VISIBLE);
                                            // Editability depends on the array entry, the entity
                                            // status and the entity code. The editable branch only
                                            // re-enables the icons and box and does not restore
                                            // their visibility, so icons hidden earlier stay
                                            // hidden.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), obj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                txtCareRepClearIcon.setEnabled(true);
                                                txtCareRepSearchIcon.setEnabled(true);
                                                et_care_rep_search.setEnabled(true);
                                            }else{
                                                // Non-editable: both icons are removed from view and
                                                // the search box is disabled. A contact already in
                                                // the slot stays displayed but cannot be changed
                                                // here.
                                                txtCareRepClearIcon.setVisibility(View.GONE);
                                                txtCareRepSearchIcon.setVisibility(View.GONE);
                                                et_care_rep_search.setEnabled(false);
                                            }
                                            break;
                                        }
                                        case "ADDITIONAL_REP":
                                        {
                                            ll_adtnl_rep.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), obj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                txtAddtnlRepClearIcon.setEnabled(true);
                                                txtAddtnlRepSearchIcon.setEnabled(true);
                                                et_addtnl_rep_search.setEnabled(true);
                                            }else{
                                                txtAddtnlRepClearIcon.setVisibility(View.GONE);
                                                txtAddtnlRepSearchIcon.setVisibility(View.GONE);
                                                et_addtnl_rep_search.setEnabled(false);
                                            }
                                            break;
                                        }
                                        case "TECH_ASSISANT":
                                        {
                                            ll_tech_assist.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), obj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
                                                txtTechAssistClearIcon.setEnabled(true);
                                                txtTechAssistSearchIcon.setEnabled(true);
                                                et_tech_assist_search.setEnabled(true);
                                            }else{
                                                txtTechAssistClearIcon.setVisibility(View.GONE);
                                                txtTechAssistSearchIcon.setVisibility(View.GONE);
                                                et_tech_assist_search.setEnabled(false);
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            }
            return true;
        } else if (item.getItemId() == R.id.support_submit) {
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_copy) {

            // The temporary entity must be set before openInCopyMode, which follows it.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();

        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * Reads brand properties registered under MZSupportBrandProperties' class name and falls back
     * to a default instance. The text colour must be a string that Color.parseColor accepts, such
     * as "#FFFFFF", and the size a float string such as "16". Otherwise parseColor throws
     * IllegalArgumentException or parseFloat throws NumberFormatException, and nothing here
     * catches either. The shared button colour is applied last.
     */
    private void applyBranding(View view){
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());

        if(mzSupportBrandProps == null){
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
    }

    /**
     * Each resource string is used as a label key. A header text is replaced only when
     * LocalizationHelper returns a non-null value; otherwise the layout's text stays.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_CARE_REP)) != null) {
            txtCareRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_CARE_REP)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_ADTNL_REP)) != null) {
            txtAdtnlRep.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_ADTNL_REP)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_TECH_ASSIST)) != null) {
            txtTechAssist.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_TECH_ASSIST)));
        }
    }

    /**
     * Renders contacts already stored on the entity when the screen opens. Parties are matched by
     * partyType (case-insensitive) and need a non-empty first name. The type only decides whether
     * to render; each enable method then reads its own fixed index (1, 2 or 3) and does nothing if
     * that slot has no contact.
     */
    private void setData() {

        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0){

            for(ServiceEntityParty part : serviceEntity.getParties()){
                if(part != null && part.getPartyType() != null){
                    if(part.getPartyType().equalsIgnoreCase("SREdaxCARERep")){
                        if(part.getPartyContact() != null && part.getPartyContact().getFirstName() != null && !part.getPartyContact().getFirstName().toString().isEmpty()){
                            enableCareRepAddress();
                        }
                    }

                    if(part.getPartyType().equalsIgnoreCase("SREdaxAdditionalRep")){
                        if(part.getPartyContact() != null && part.getPartyContact().getFirstName() != null && !part.getPartyContact().getFirstName().toString().isEmpty()){
                            enableAdditionalRepAddress();
                        }
                    }

                    if(part.getPartyType().equalsIgnoreCase("SREdaxTechnicalAssistantRep")){
                        if(part.getPartyContact() != null && part.getPartyContact().getFirstName() != null && !part.getPartyContact().getFirstName().toString().isEmpty()){
                            enableTechAssistAddress();
                        }
                    }
                }
            }

        }

    }

    /**
     * Builds the header title and the section spinner in one of two modes chosen by the navigation
     * feature. With the feature on, the title, screen number and spinner items come from the
     * section header objects, and the spinner is hidden and the title's drawables dropped when
     * there are no items. With the feature off, items come from the "request" entry of the child
     * items map. The adapter is set only if that entry exists, but the listener is always
     * attached.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        repsInfoHeader = (TextView) view.findViewById(R.id.repsInfoHeader);
        tv_cc_home_section_name =view.findViewById(R.id.tv_cc_home_section_name);

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){

            repsInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);

                repsInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the title opens the spinner's dropdown.
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter spinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(spinnerAdapter);

                // Set an on item selected listener for spinner object
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // The position indexes the same summary list the adapter was built from,
                        // and the item's code names the target screen.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // Passing null for all four sides removes every compound drawable from the title.
                repsInfoHeader.setCompoundDrawables(null, null, null, null);
            }

        }else {
            repsInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_spinner.performClick();
                }
            });
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0){
                if(SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                    SupportActionBarChildSpinnerAdapter spinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                    tv_spinner.setAdapter(spinnerAdapter);
                }
            }

            // Set an on item selected listener for spinner object
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Reads the "request" list from the map again when an item is selected, using
                    // the same position as the adapter built from that list.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Binds every view field and applies the shared SupportSpecs typeface to the arrow, search and
     * clear icons. It must run before any other method here, because they all use these fields
     * without null checks.
     */
    private void initializeViews(View view) {

        leftArrowIcon= (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon=(TextView)view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        ll_care_rep= (LinearLayout) view.findViewById(R.id.ll_care_rep);
        ll_adtnl_rep= (LinearLayout) view.findViewById(R.id.ll_adtnl_rep);
        ll_tech_assist= (LinearLayout) view.findViewById(R.id.ll_tech_assist);

        txtCareRep= (TextView) view.findViewById(R.id.txtCareRep);
        txtAdtnlRep= (TextView) view.findViewById(R.id.txtAdtnlRep);
        txtTechAssist= (TextView) view.findViewById(R.id.txtTechAssist);

        // The care rep search box uses the layout id et_ser_rep_criteria, which does not follow
        // the field's name.
        et_care_rep_search= (EditText) view.findViewById(R.id.et_ser_rep_criteria);
        et_addtnl_rep_search= (EditText) view.findViewById(R.id.et_adtnl_rep_criteria);
        et_tech_assist_search= (EditText) view.findViewById(R.id.et_tech_assist_criteria);

        txtCareRepSearchIcon=(TextView)view.findViewById(R.id.txt_care_rep_search);
        txtAddtnlRepSearchIcon=(TextView)view.findViewById(R.id.txt_adtnl_rep_search);
        txtTechAssistSearchIcon=(TextView)view.findViewById(R.id.txt_tech_assist_search);

        txtCareRepSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtAddtnlRepSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtTechAssistSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        txtCareRepClearIcon=(TextView)view.findViewById(R.id.txt_care_rep_remove);
        txtAddtnlRepClearIcon=(TextView)view.findViewById(R.id.txt_adtnl_rep_remove);
        txtTechAssistClearIcon=(TextView)view.findViewById(R.id.txt_tech_assist_remove);

        txtCareRepClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtAddtnlRepClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        txtTechAssistClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        // Care rep detail views use ids ending in "_rep" or starting with "rep_".
        txtCareRepEmailField=view.findViewById(R.id.txtEmailField_rep);
        txtCareRepEmailValue=view.findViewById(R.id.rep_txtEmailValue);
        txtCareRepFirstNameField=view.findViewById(R.id.txtFirstNameField_rep);
        txtCareRepFirstNameValue=view.findViewById(R.id.rep_txtFirstNameValue);
        txtCareRepLastNameField=view.findViewById(R.id.txtLastNameField_rep);
        txtCareRepLastNameValue=view.findViewById(R.id.rep_txtLastNameValue);
        txtCareRepPhnField=view.findViewById(R.id.txtPhoneField_rep);
        txtCareRepPhnValue=view.findViewById(R.id.rep_txtPhoneValue);

        txtAdtnlRepEmailField=view.findViewById(R.id.txtEmailField_adtnl);
        txtAdtnlRepEmailValue=view.findViewById(R.id.adtnl_txtEmailValue);
        txtAdtnlRepFirstNameField=view.findViewById(R.id.txtFirstNameField_adtnl);
        txtAdtnlRepFirstNameValue=view.findViewById(R.id.adtnl_txtFirstNameValue);
        txtAdtnlRepLastNameField=view.findViewById(R.id.txtLastNameField_adtnl);
        txtAdtnlRepLastNameValue=view.findViewById(R.id.adtnl_txtLastNameValue);
        txtAdtnlRepPhnField=view.findViewById(R.id.txtPhoneField_adtnl);
        txtAdtnlRepPhnValue=view.findViewById(R.id.adtnl_txtPhoneValue);

        txtTechAssistEmailField=view.findViewById(R.id.txtEmailField_tech_assist);
        txtTechAssistEmailValue=view.findViewById(R.id.tech_assist_txtEmailValue);
        txtTechAssistFirstNameField=view.findViewById(R.id.txtFirstNameField_tech_assist);
        txtTechAssistFirstNameValue=view.findViewById(R.id.tech_assist_txtFirstNameValue);
        txtTechAssistLastNameField=view.findViewById(R.id.txtLastNameField_tech_assist);
        txtTechAssistLastNameValue=view.findViewById(R.id.tech_assist_txtLastNameValue);
        txtTechAssistPhnField=view.findViewById(R.id.txtPhoneField_tech_assist);
        txtTechAssistPhnValue=view.findViewById(R.id.tech_assist_txtPhoneValue);

        ll_care_rep_email= view.findViewById(R.id.ll_care_rep_email);
        ll_care_rep_firstname= view.findViewById(R.id.ll_care_rep_firstname);
        ll_care_rep_lastname= view.findViewById(R.id.ll_care_rep_lastname);
        ll_care_rep_phone= view.findViewById(R.id.ll_care_rep_phone);

        ll_adtnl_rep_email= view.findViewById(R.id.ll_adtnl_rep_email);
        ll_adtnl_rep_firstname= view.findViewById(R.id.ll_adtnl_rep_firstname);
        ll_adtnl_rep_lastname= view.findViewById(R.id.ll_adtnl_rep_lastname);
        ll_adtnl_rep_phone= view.findViewById(R.id.ll_adtnl_rep_phone);

        ll_tech_assist_email= view.findViewById(R.id.ll_tech_assist_email);
        ll_tech_assist_firstname= view.findViewById(R.id.ll_tech_assist_firstname);
        ll_tech_assist_lastname= view.findViewById(R.id.ll_tech_assist_lastname);
        ll_tech_assist_phone= view.findViewById(R.id.ll_tech_assist_phone);

        ll_care_rep_details=view.findViewById(R.id.ll_care_rep_details);
        ll_adtnl_rep_details=view.findViewById(R.id.ll_adtnl_rep_details);
        ll_tech_assist_details=view.findViewById(R.id.ll_tech_assist_details);


      btnSave = (Button) view.findViewById(R.id.btnSave);

    }

    /**
     * Shows the save button only when AccessControlManager allows SUPPORT_SAVE for the entity's
     * current status under SUPPORT_SAVE_STATUS. With no entity or no status, the button keeps its
     * layout visibility.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {

        if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Launches the contact lookup for the technical assistant. The request holds three attributes:
     * the typed text with CONTAINS (an empty box sends ""), master_BeTypeCode IN "company", and
     * master_BeCode IN a fixed code. It is sent as Gson JSON for the BusinessEntityContactsLookup
     * entity. Any exception is printed and no activity is started.
     */
    private void getTechAssistantDetails() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttribute = new ArrayList<>();

            SearchRequestAttribute searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("search_text");
            searchRequestAttributeObject.setValue(et_tech_assist_search.getText().toString());
            searchRequestAttributeObject.setCondition("CONTAINS");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeTypeCode");
            searchRequestAttributeObject.setValue("company");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeCode");
            searchRequestAttributeObject.setValue("Edax");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequest.setAttributes(searchRequestAttribute);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            // The sub-container id is set to the current container id before the lookup activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            // Tells the lookup activity to search the "support.db" database.
            extras.putString("dbName", "support.db");
            extras.putString("search_request", new Gson().toJson(searchRequest));
            // Receives whatever getJsonFromLoaddedAssets returns for the lookup asset file.
            extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            extras.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // A supportType of 1 labels the lookup with the parts support name; any other value
            // uses the support module name.
            if (SupportSpecs.getInstance().supportType == 1) {
                extras.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                extras.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            i.putExtras(extras);
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult. 31116 maps to "TechAssist" there.
            startActivityForResult(i, 31116);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same lookup request as the technical assistant's, built from the additional rep's search box
     * and started with request code 31115, which maps to "Additional".
     */
    private void getAdditionalRepDetails() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttribute = new ArrayList<>();

            SearchRequestAttribute searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("search_text");
            searchRequestAttributeObject.setValue(et_addtnl_rep_search.getText().toString());
            searchRequestAttributeObject.setCondition("CONTAINS");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeTypeCode");
            searchRequestAttributeObject.setValue("company");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeCode");
            searchRequestAttributeObject.setValue("Edax");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequest.setAttributes(searchRequestAttribute);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("dbName", "support.db");
            extras.putString("search_request", new Gson().toJson(searchRequest));
            extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            extras.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                extras.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                extras.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            i.putExtras(extras);
            startActivityForResult(i, 31115);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same lookup request again, built from the care rep's search box and started with request
     * code 31114, which maps to "Care".
     */
    private void getCareRepDetails() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttribute = new ArrayList<>();

            SearchRequestAttribute searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("search_text");
            searchRequestAttributeObject.setValue(et_care_rep_search.getText().toString());
            searchRequestAttributeObject.setCondition("CONTAINS");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeTypeCode");
            searchRequestAttributeObject.setValue("company");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequestAttributeObject = new SearchRequestAttribute();
            searchRequestAttributeObject.setName("master_BeCode");
            searchRequestAttributeObject.setValue("Edax");
            searchRequestAttributeObject.setCondition("IN");
            searchRequestAttribute.add(searchRequestAttributeObject);

            searchRequest.setAttributes(searchRequestAttribute);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle extras = new Bundle();
            extras.putString("type_of_search", "lookup_search");
            extras.putString("dbName", "support.db");
            extras.putString("search_request", new Gson().toJson(searchRequest));
            extras.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON));
            extras.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1) {
                extras.putString("sb_name", getResources().getString(R.string.Parts_support));
            } else {
                extras.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            i.putExtras(extras);
            startActivityForResult(i, 31114);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent extras) {
        if (requestCode == 31114 && resultCode == Activity.RESULT_OK) {
            String value = extras.getStringExtra("item_selected");
            HomeList selectedItem = new Gson().fromJson(value, HomeList.class);
            getContactDetails(selectedItem, "Care");
        }
        if (requestCode == 31115 && resultCode == Activity.RESULT_OK) {
            String value = extras.getStringExtra("item_selected");
            HomeList selectedItem = new Gson().fromJson(value, HomeList.class);
            getContactDetails(selectedItem, "Additional");
        }
        if (requestCode == 31116 && resultCode == Activity.RESULT_OK) {
            String value = extras.getStringExtra("item_selected");
            HomeList selectedItem = new Gson().fromJson(value, HomeList.class);
            getContactDetails(selectedItem, "TechAssist");
        }
    }

    /**
     * Turns a lookup row into an EntityContact and stores it in the rep's fixed party slot.
     * Attributes are picked by exact name. Unknown names are ignored, a repeated name keeps its
     * last value, and a missing one stays "". Everything runs inside one try, so a failure such as
     * a null attribute array is printed and the entity is left as it was.
     */
    private void getContactDetails(HomeList selectedItem, String repType) {

        try{
            Attributes[] attribute = selectedItem.getAttributes();

            String firstName = "", lastName = "", email = "", contactType = "", preferredContactMethod = "", department = "",
                    phone = "", phoneExt = "", id = "";

            for (int i = 0; i < attribute.length; i++) {
                String name = attribute[i].getName();
                String value = attribute[i].getValue();

                // A null attribute name would make this string switch throw NullPointerException,
                // which the outer catch absorbs after the earlier attributes were read.
                switch (name){
                    case "master_Id":
                        id = value;
                        break;
                    case "master_FirstName":
                        firstName = value;
                        break;
                    case "master_LastName":
                        lastName = value;
                        break;
                    case "master_Email":
                        email = value;
                        break;
                    case "master_ContactType":
                        contactType = value;
                        break;
                    case "master_PrefferedContactMethod":
                        preferredContactMethod = value;
                        break;
                    case "master_Department":
                        department = value;
                        break;
                    case "master_Phone":
                        phone = value;
                        break;
                    case "master_PhoneExt":
                        phoneExt = value;
                        break;
                }
            }

            EntityContact contact = new EntityContact();
            // An id that is not a number, including the "" default, gives NumberFormatException
            // and falls back to 0. For example, "1207" becomes 1207L, while a missing master_Id
            // becomes 0L.
            try{
                contact.setId(Long.parseLong(id));
            }catch (Exception e){
                e.printStackTrace();
                contact.setId(0L);
            }
            contact.setFirstName(firstName);
            contact.setLastName(lastName);
            contact.setEmail(email);
            contact.setContactType(contactType);
            contact.setPreferredContactMethod(preferredContactMethod);
            contact.setDepartment(department);
            contact.setPhone(phone);
            contact.setPhoneExt(phoneExt);

            // An unknown repType matches no case, so the contact is built but never stored.
            switch (repType) {
                case "Care":
                {
                    // Starts from a fresh list and party. With no entity, setParties below throws
                    // and the catch stops the update.
                    List<ServiceEntityParty> parties = new ArrayList<>();
                    ServiceEntityParty party = new ServiceEntityParty();

                    if(serviceEntity != null && serviceEntity.getParties() != null){
                        parties = serviceEntity.getParties();
                    }
                    // An existing party in slot 1 is reused, so any of its fields other than
                    // category, type and contact are kept.
                    if(parties.size() > 1 && parties.get(1) != null){
                        party = parties.get(1);
                    }
                    // Pads the list until index 1 exists. For example, an empty list gets two new
                    // parties, at indexes 0 and 1, and index 0 stays an empty party.
                    while(parties.size() < 2){
                        parties.add(new ServiceEntityParty());
                    }

                    party.setPartyCategory("SREdaxRepsContact");
                    party.setPartyType("SREdaxCARERep");
                    // Party slot 1 is reserved for the care rep, and the lookup's contact replaces
                    // whatever contact that slot held. The slot is written in place with set(1),
                    // after a shorter list has been padded with empty slots to reach index 1.
                    party.setPartyContact(contact);
                    parties.set(1, party);
                    serviceEntity.setParties(parties);
                    enableCareRepAddress();
                    break;
                }
                case "Additional":
                {
                    // Same steps as the care case for slot 2. Here the list is padded to three
                    // entries, so an empty list gains empty parties at 0 and 1 as well.
                    List<ServiceEntityParty> parties = new ArrayList<>();
                    ServiceEntityParty party = new ServiceEntityParty();

                    if(serviceEntity != null && serviceEntity.getParties() != null){
                        parties = serviceEntity.getParties();
                    }
                    if(parties.size() > 2 && parties.get(2) != null){
                        party = parties.get(2);
                    }
                    while(parties.size() < 3){
                        parties.add(new ServiceEntityParty());
                    }

                    party.setPartyCategory("SREdaxRepsContact");
                    party.setPartyType("SREdaxAdditionalRep");
                    // Slot 2 holds the additional rep, replaced in place with set(2). A shorter
                    // list is padded with empty slots first.
                    party.setPartyContact(contact);
                    parties.set(2, party);
                    serviceEntity.setParties(parties);
                    enableAdditionalRepAddress();
                    break;
                }
                case "TechAssist":
                {
                    // Same steps for slot 3, with the list padded to four entries.
                    List<ServiceEntityParty> parties = new ArrayList<>();
                    ServiceEntityParty party = new ServiceEntityParty();

                    if(serviceEntity != null && serviceEntity.getParties() != null){
                        parties = serviceEntity.getParties();
                    }
                    if(parties.size() > 3 && parties.get(3) != null){
                        party = parties.get(3);
                    }
                    while(parties.size() < 4){
                        parties.add(new ServiceEntityParty());
                    }

                    party.setPartyCategory("SREdaxRepsContact");
                    party.setPartyType("SREdaxTechnicalAssistantRep");
                    // Slot 3 holds the technical assistant rep, replaced in place with set(3). A
                    // shorter list is padded with empty slots first.
                    party.setPartyContact(contact);
                    parties.set(3, party);
                    serviceEntity.setParties(parties);
                    enableTechAssistAddress();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Renders the care rep contact from party slot 1 and does nothing if the slot or its contact
     * is missing. Email and phone rows are hidden when empty. The name rows are shown whenever the
     * value is non-null, even if it is "". The clear icon's listener is re-bound on every call and
     * replaces the previous one.
     */
    private void enableCareRepAddress() {
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 1 && serviceEntity.getParties().get(1) != null && serviceEntity.getParties().get(1).getPartyContact() != null){
            EntityContact contact = serviceEntity.getParties().get(1).getPartyContact();

            if(contact.getEmail() != null && !contact.getEmail().isEmpty()){
                ll_care_rep_email.setVisibility(View.VISIBLE);
                txtCareRepEmailValue.setText(" : " + contact.getEmail());
            }else {
                ll_care_rep_email.setVisibility(View.GONE);
            }

            if(contact.getFirstName() != null){
                ll_care_rep_firstname.setVisibility(View.VISIBLE);
                txtCareRepFirstNameValue.setText(" : " + contact.getFirstName());
            }

            if(contact.getLastName() != null){
                ll_care_rep_lastname.setVisibility(View.VISIBLE);
                txtCareRepLastNameValue.setText(" : " + contact.getLastName());
            }

            if(contact.getPhone() != null && !contact.getPhone().isEmpty()){
                ll_care_rep_phone.setVisibility(View.VISIBLE);
                if(contact.getPhoneExt() != null && !contact.getPhoneExt().isEmpty()){
                    // The extension label is a localized string with a resource fallback. For
                    // example, phone "555-0100" with extension "12" and label "Ext" displays " :
                    // 555-0100  Ext : 12".
                    String phoneExt = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT);
                    txtCareRepPhnValue.setText(" : " + contact.getPhone() + "  " + phoneExt + " : " + contact.getPhoneExt());
                }else {
                    txtCareRepPhnValue.setText(" : " + contact.getPhone());
                }
            }else {
                ll_care_rep_phone.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtCareRepSearchIcon.getLayoutParams();
            RelativeLayout.LayoutParams rightMargin = (RelativeLayout.LayoutParams)txtCareRepClearIcon.getLayoutParams();
            // Moves the parent-right anchor from the search icon to the clear icon, so the clear
            // icon takes the edge and the search icon falls back to its other layout rules.
            rightMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftMargin.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtCareRepClearIcon.setVisibility(View.VISIBLE);
            txtCareRepClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeRepContact("Care");
                }
            });
            ll_care_rep_details.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rendering for the additional rep from party slot 2, ending with the clear icon wired to
     * remove the "Additional" contact.
     */
    private void enableAdditionalRepAddress() {
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 2 && serviceEntity.getParties().get(2) != null && serviceEntity.getParties().get(2).getPartyContact() != null){
            EntityContact contact = serviceEntity.getParties().get(2).getPartyContact();

            if(contact.getEmail() != null && !contact.getEmail().isEmpty()){
                ll_adtnl_rep_email.setVisibility(View.VISIBLE);
                txtAdtnlRepEmailValue.setText(" : " + contact.getEmail());
            }else {
                ll_adtnl_rep_email.setVisibility(View.GONE);
            }

            if(contact.getFirstName() != null){
                ll_adtnl_rep_firstname.setVisibility(View.VISIBLE);
                txtAdtnlRepFirstNameValue.setText(" : " + contact.getFirstName());
            }

            if(contact.getLastName() != null){
                ll_adtnl_rep_lastname.setVisibility(View.VISIBLE);
                txtAdtnlRepLastNameValue.setText(" : " + contact.getLastName());
            }

            if(contact.getPhone() != null && !contact.getPhone().isEmpty()){
                ll_adtnl_rep_phone.setVisibility(View.VISIBLE);
                if(contact.getPhoneExt() != null && !contact.getPhoneExt().isEmpty()){
                    String phoneExt = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT);
                    txtAdtnlRepPhnValue.setText(" : " + contact.getPhone() + "  " + phoneExt + " : " + contact.getPhoneExt());
                }else {
                    txtAdtnlRepPhnValue.setText(" : " + contact.getPhone());
                }
            }else {
                ll_adtnl_rep_phone.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtAddtnlRepSearchIcon.getLayoutParams();
            RelativeLayout.LayoutParams rightMargin = (RelativeLayout.LayoutParams)txtAddtnlRepClearIcon.getLayoutParams();
            rightMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftMargin.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtAddtnlRepClearIcon.setVisibility(View.VISIBLE);
            txtAddtnlRepClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeRepContact("Additional");
                }
            });
            ll_adtnl_rep_details.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rendering for the technical assistant from party slot 3, ending with the clear icon
     * wired to remove the "TechAssist" contact.
     */
    private void enableTechAssistAddress() {
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 3 && serviceEntity.getParties().get(3) != null && serviceEntity.getParties().get(3).getPartyContact() != null){
            EntityContact contact = serviceEntity.getParties().get(3).getPartyContact();

            if(contact.getEmail() != null && !contact.getEmail().isEmpty()){
                ll_tech_assist_email.setVisibility(View.VISIBLE);
                txtTechAssistEmailValue.setText(" : " + contact.getEmail());
            }else {
                ll_tech_assist_email.setVisibility(View.GONE);
            }

            if(contact.getFirstName() != null){
                ll_tech_assist_firstname.setVisibility(View.VISIBLE);
                txtTechAssistFirstNameValue.setText(" : " + contact.getFirstName());
            }

            if(contact.getLastName() != null){
                ll_tech_assist_lastname.setVisibility(View.VISIBLE);
                txtTechAssistLastNameValue.setText(" : " + contact.getLastName());
            }

            if(contact.getPhone() != null && !contact.getPhone().isEmpty()){
                ll_tech_assist_phone.setVisibility(View.VISIBLE);
                if(contact.getPhoneExt() != null && !contact.getPhoneExt().isEmpty()){
                    String phoneExt = LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT);
                    txtTechAssistPhnValue.setText(" : " + contact.getPhone() + "  " + phoneExt + " : " + contact.getPhoneExt());
                }else {
                    txtTechAssistPhnValue.setText(" : " + contact.getPhone());
                }
            }else {
                ll_tech_assist_phone.setVisibility(View.GONE);
            }

            // The params are read in the opposite order from the other two reps, but the result is
            // the same: the clear icon gains the parent-right rule and the search icon loses it.
            RelativeLayout.LayoutParams rightMargin = (RelativeLayout.LayoutParams)txtTechAssistClearIcon.getLayoutParams();
            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtTechAssistSearchIcon.getLayoutParams();
            rightMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftMargin.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtTechAssistClearIcon.setVisibility(View.VISIBLE);
            txtTechAssistClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeRepContact("TechAssist");
                }
            });
            ll_tech_assist_details.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks a rep by giving its slot a new empty EntityContact instead of removing the party. The
     * list keeps its length, so slots 1 to 3 keep their meaning, and the party's type and category
     * stay set. The view side clears the value texts, pins the search icon back to the right edge,
     * and hides the clear icon and details block. A repType matching none of the three strings,
     * compared case-insensitively, changes nothing.
     */
    private void removeRepContact(String repType) {
        if(repType.equalsIgnoreCase("Care")){
            if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 1 && serviceEntity.getParties().get(1) != null && serviceEntity.getParties().get(1).getPartyContact() != null){
                // Replaced only when the slot already has a contact. Otherwise the entity is left
                // untouched and just the screen is reset.
                serviceEntity.getParties().get(1).setPartyContact(new EntityContact());
            }
            txtCareRepEmailValue.setText("");
            txtCareRepFirstNameValue.setText("");
            txtCareRepLastNameValue.setText("");
            txtCareRepPhnValue.setText("");
            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtCareRepSearchIcon.getLayoutParams();
            leftMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtCareRepClearIcon.setVisibility(View.GONE);
            ll_care_rep_details.setVisibility(View.GONE);
        }else if(repType.equalsIgnoreCase("Additional")){
            if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 2 && serviceEntity.getParties().get(2) != null && serviceEntity.getParties().get(2).getPartyContact() != null){
                serviceEntity.getParties().get(2).setPartyContact(new EntityContact());
            }
            txtAdtnlRepEmailValue.setText("");
            txtAdtnlRepFirstNameValue.setText("");
            txtAdtnlRepLastNameValue.setText("");
            txtAdtnlRepPhnValue.setText("");
            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtAddtnlRepSearchIcon.getLayoutParams();
            leftMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtAddtnlRepClearIcon.setVisibility(View.GONE);
            ll_adtnl_rep_details.setVisibility(View.GONE);

        }else if(repType.equalsIgnoreCase("TechAssist")){
            if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 3 && serviceEntity.getParties().get(3) != null && serviceEntity.getParties().get(3).getPartyContact() != null){
                serviceEntity.getParties().get(3).setPartyContact(new EntityContact());
            }
            txtTechAssistEmailValue.setText("");
            txtTechAssistFirstNameValue.setText("");
            txtTechAssistLastNameValue.setText("");
            txtTechAssistPhnValue.setText("");
            RelativeLayout.LayoutParams leftMargin = (RelativeLayout.LayoutParams)txtTechAssistSearchIcon.getLayoutParams();
            leftMargin.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtTechAssistClearIcon.setVisibility(View.GONE);
            ll_tech_assist_details.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Guarantees the entity has a non-null party list. A null or empty list becomes a new empty
     * ArrayList. A non-empty list is cast to ArrayList and set back, and the cast throws
     * ClassCastException if the list is some other List type.
     */
    private void assignValuesToGlobalReferance() {
        if (serviceEntity != null) {
            ArrayList<ServiceEntityParty> parties = new ArrayList<>();
            if(serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0) {
                parties =  (ArrayList<ServiceEntityParty>) serviceEntity.getParties();
            }
            serviceEntity.setParties(parties);
        }
    }
}
