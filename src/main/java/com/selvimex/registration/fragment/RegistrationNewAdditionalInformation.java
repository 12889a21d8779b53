/*
 * Runs one page of a multi-page product registration form, covering reference number, sales
 * person, four catalog-backed dropdowns, created and updated dates, and an email field with a
 * lookup search. The page reads and writes one registration object held by
 * ProductRegistrationDetails, which the other section pages share. onCreateView has a fixed order:
 * it builds the header objects, binds the views, and builds the dropdown arrays from offline
 * catalogs. Only then does it select stored values, apply feature-flag, permission and status
 * rules, and finally apply screen-data visibility, so later steps override earlier ones. The page
 * copies its values back into the registration in saveRegistrationData. That happens on pause,
 * before navigating, before the email lookup, and before save, submit or register, which then hand
 * the object to RegistrationActionHandler.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.RegistrationActionBarChildSpinnerAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationCatalogsAsyncTaskPost;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationNewAdditionalInformation extends Fragment implements RegConstants{

    /**
     * Row containers, each holding a label and its value. The screen-data, feature-flag and
     * permission steps show or hide whole rows through these.
     */
    private LinearLayout ll_section_header, ll_section_mainlayout, ll_used_as_spinner,
    reg_reference_no_layout,salesPerson_layout,layout_applicaion,layoutFleet,reg_industry_layout,reg_updDate_layout,reg_crtDate_layout,ll_email;
    /**
     * The icon TextViews get the ccmize font in intializeView and setUpSectionHeader, so their
     * text renders as glyphs. The circle indicators are the five page dots of the section header.
     */
    private TextView leftArrow, ProdInfoHeaderTxt,rightArrow,industryTypesSpinnerIcon,fleetTypesSpinnerIcon,
            applicationTypeSpinnerIcon, used_as_TypesSpinnerIcon, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5,
            txt_reg_section_page_indicator,createdDateValue,updatedDateValue,emailField,emailValueSearchIcon;
    /**
     * Each names/codes pair is a parallel array. Index i of the names array is what the spinner
     * shows at position i, and index i of the codes array is what is stored on the registration.
     * Slot 0 of both is an empty string, so spinner position 0 means no choice and catalog entry k
     * sits at position k+1.
     */
    private String[] registrationApplicationTypeNames;
    private String[] registrationApplicationTypeCodes;
    private String[] registrationIndustryTypeNames;
    private String[] registrationIndustryTypeCodes;
    private String[] registrationFleetTypeNames;
    private String[] registrationFleetTypeCodes;
    private String[] registrationUsedAsNames;
    private String[] registrationUsedAsCodes;
    /**
     * Each spinner's adapter is built from the matching names array, so a selected position
     * indexes straight into the matching codes array.
     */
    private Spinner applicationTypesSpinner, industryTypesSpinner, fleetTypesSpinner, used_as_TypesSpinner;
    private Typeface typeFace;
    /**
     * Describes this screen: its title, locale code, screen number, and the screen codes the left
     * and right arrows navigate to.
     */
    private RegistrationSummeryItem sectionHeader;
    private EditText referenceNumber,salesPersonValue,emailValue;
    private ActionBarSpinner tv_spinner;
    private Button btnSaveForm;
    /**
     * Group-level entry for registration_information_group. Its summary items feed the section
     * dropdown, and its title is preferred for the action bar when it has at least one item.
     */
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationHelper registrationHelper;
    /**
     * Result page index for the email lookup. The search icon resets it to 1 before every lookup,
     * so each new search starts on the first page.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Resolved when the fragment object is constructed, so RegistrationSpecs must already hold an
     * activity instance at that point.
     */
    InputMethodManager imm = ((InputMethodManager)
            RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
    /**
     * Replaced in initBrandPropertiesObject by the properties from the brand manager, or by a
     * fresh empty instance when none are registered.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * The registration being edited, fetched in onCreateView from ProductRegistrationDetails.
     * Because other section pages use the same object, saveRegistrationData writes this page's
     * values directly into it.
     */
    ProductRegistration productRegistration = null;
    ProductRegistration registrationFormObj = new ProductRegistration();
    /**
     * Holds the last online catalog response parsed by handleCatalogSuccess.
     */
    private CatalogItem[] catalogItems;
    public static HashMap<String,String> attchmentsMap=new HashMap<>();
    TextView tv_cc_home_section_name;
    ArrayList<String> filteredData = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new_additional_information, container, false);

        // Both entries come from registration_information_group. A null screen code returns the
        // group-level entry, and additional_information returns this screen's entry.
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group", "additional_information");

        // setUpActionBar only needs the two header objects. intializeView must run before
        // setUpSectionHeader and prePopulateData because both use the view fields it binds.
        setUpActionBar();
        intializeView(view);
        setUpSectionHeader(view);
        // prePopulateData does not read the registration, but setRegistrationData, the save path
        // and the email handling below all do.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        setHasOptionsMenu(true);
        // Builds all four spinner arrays and adapters. This must come before setRegistrationData,
        // which turns stored codes into positions in these arrays.
        prePopulateData(view);
        // Decides save-button visibility from permissions and record status, and hides the
        // application and fleet rows according to feature flags.
        rearrangeDataBasedOnFlags();
        // Each dropdown icon opens its spinner programmatically, so tapping the icon behaves like
        // tapping the spinner.
        applicationTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applicationTypesSpinner.performClick();
            }
        });
        industryTypesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                industryTypesSpinner.performClick();
            }
        });
        fleetTypesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fleetTypesSpinner.performClick();
            }
        });
        emailValueSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is closed before the lookup activity covers this screen.
                imm.hideSoftInputFromWindow(emailValueSearchIcon.getWindowToken(), 0);
                // A fresh search always starts at the first result page.
                mPdiPageIndex = 1;

                doEmailLookupProcess(mPdiPageIndex);
            }
        });
        // The in-page button uses the same save path as the Save menu item.
        btnSaveForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRegistrationForm();
            }
        });
        // Branding must be loaded before applyBranding reads it.
        initBrandPropertiesObject();
        applyBranding(view);
        // Moves each spinner to the stored code and fills the text fields and dates from the
        // registration.
        setRegistrationData();
        displayLocaleLabels(view);
        // Shows or unlocks the email row according to the SSO email feature and its view and edit
        // rights.
        displayFieldsBaseOnFeatureFlagsandConditions();
        // Status-based field locking is skipped in related-edit new mode.
        if (!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
            checkForEditMode(view);
        }
        // Hint handling is delegated to whichever host activity is active, copy or new.
        disableEditTextHint();
        // Runs last, so when screen data JSON is present its field list overrides the visibility
        // set by every earlier step.
        showFieldsBasedOnScreenData();
        return view;
    }

    private void showFieldsBasedOnScreenData() {

        try {
            // With screen data configured, every row starts hidden and only the rows named in
            // Screen_Additional_Information are shown again. Without screen data, the visibility
            // from earlier steps is kept unchanged.
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                reg_reference_no_layout.setVisibility(View.GONE);
                salesPerson_layout.setVisibility(View.GONE);
                layout_applicaion.setVisibility(View.GONE);
                layoutFleet.setVisibility(View.GONE);
                reg_industry_layout.setVisibility(View.GONE);
                reg_updDate_layout.setVisibility(View.GONE);
                ll_used_as_spinner.setVisibility(View.GONE);
                reg_crtDate_layout.setVisibility(View.GONE);
                ll_email.setVisibility(View.GONE);

                // The structure is nested: SB_Registration holds a string that is parsed again as
                // an object. org.json's getString and getJSONArray throw JSONException for a
                // missing key, which lands in the catch below and leaves every row hidden.
                JSONObject sbJsonFile = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (sbJsonFile.getString("SB_Registration") != null) {
                    JSONObject registJson = new JSONObject(sbJsonFile.getString("SB_Registration"));
                    if (registJson.getJSONArray("Screen_Additional_Information") != null) {
                        JSONArray addFields = registJson.getJSONArray("Screen_Additional_Information");
                        if (addFields != null) {
                            for (int i = 0; i < addFields.length(); i++) {
                                // Only CREATED_DATE and UPDATED_DATE are matched; any other entry
                                // matches no case and its row stays hidden. For example,
                                // ["CREATED_DATE", "EMAIL"] shows the created-date row alone.
                                switch (addFields.get(i).toString()) {

                                    case "CREATED_DATE":
                                        reg_crtDate_layout.setVisibility(View.VISIBLE);
                                        break;

                                    case "UPDATED_DATE":
                                        reg_updDate_layout.setVisibility(View.VISIBLE);
                                        break;

                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens the shared lookup search screen to find emails containing the typed text. The chosen
     * row comes back in onActivityResult under request code 1013.
     */
    private void doEmailLookupProcess(int mPdiPageIndex) {
        // Stores the current container as the sub-container. onActivityResult switches the
        // container back using the sub-activity and sub-container when the lookup returns.
        RegistrationSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), RegistrationSpecs.getInstance().getContainerID());

        // Writes the current field values into the registration first, so nothing typed on this
        // page is lost while the lookup activity is in front.
        saveRegistrationData();
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute sa = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList();
        sa.setName("search_text");
        String email_text = "";
        // An empty field produces an empty search_text, which is still sent with the CONTAINS
        // condition.
        if (emailValue.getText()!=null && emailValue.getText().toString()!=null)
        {
            email_text =  emailValue.getText().toString();
        }
        sa.setValue(email_text);
        sa.setCondition("CONTAINS");
        searchRequestAttributes.add(sa);
        // The entity to search comes from the registration entity properties under
        // product_registration_email.
        searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_registration_email"));
        searchRequest.setAttributes(searchRequestAttributes);
        // No extra filter is applied, and the lookup requires a logged-in session.
        searchRequest.setFilterCriteria("NONE");
        searchRequest.setLoginRequires(true);

        Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        // The request travels as Gson JSON in the extras, together with the label JSON, database
        // name and branding keys the lookup screen displays with.
        b.putString("search_request", new Gson().toJson(searchRequest));
        b.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_REGISTER_EMAIL_JSON));
        b.putString("dbName", "registration.db");
        b.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        b.putString("sb_name", "REGISTRATION");
        intent.putExtras(b);
        // Request code 1013 must match the check in onActivityResult.
        startActivityForResult(intent, 1013);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The container is restored for every result, including a cancelled lookup, before the
        // request code is checked.
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSubActivityInstance(), RegistrationSpecs.getInstance().getSubContainer());
        // Only a successful lookup is processed. The selected row arrives as a HomeList serialized
        // to JSON under item_selected.
        if (requestCode == 1013 && resultCode == Activity.RESULT_OK){
            Gson gson = new Gson();
            HomeList mHomeList;
            mHomeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            processSlectedEmail(mHomeList);
        }
    }
    /**
     * Scans the selected row's attributes for master_Email. The value is written to the
     * registration and the field on every pass, so the result is the last master_Email value
     * found, or an empty string when the row has none.
     */
    private void processSlectedEmail(HomeList list){
        String selectedEmail;
        selectedEmail="";
        Attributes[] homeArray = list.getAttributes();
        for (int i = 0; i < homeArray.length; i++) {
            String propertyName = homeArray[i].getName();
            String value = homeArray[i].getValue();


            switch (propertyName) {
                case "master_Email":
                    selectedEmail = value;
                    break;
            }
            productRegistration.setEmail(selectedEmail);
            emailValue.setText(selectedEmail);

        }
    }
    private void displayFieldsBaseOnFeatureFlagsandConditions() {
        // The email row appears only when the SSO email feature is included and the view right is
        // granted.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_ENABLE_SSO_EMAIL")) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SSO_EMAIL", null, null)) {
                ll_email.setVisibility(View.VISIBLE);
            }
            // The edit right is checked separately from the view right. When granted, it gives the
            // field a search hint, enables typing and shows the lookup icon.
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SSO_EMAIL_EDIT", null, null)) {
                emailValue.setHint(RegistrationSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.EDIT_SEARCH_HINT));
                emailValue.setEnabled(true);
                emailValueSearchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setUpActionBar() {
        // The title comes from the group entry when it has at least one summary item, otherwise
        // from this screen's entry. The locale code and the fallback title follow the same choice.
        String label = LocalizationHelper.getInstance().getLocaleString(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ? actionBarInfo.getLocaleCodeForTitle() : sectionHeader.getLocaleCodeForTitle(), actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 ? actionBarInfo.getTitle() : sectionHeader.getTitle());
        // Three host activities are handled through their static views, chosen by static mode
        // flags. The related-edit modes use RegistrationRelatedActivity, copy mode uses
        // RegistrationCopyActivity, and every other case uses RegistrationNewActivity.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE  || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            // In the two related new-form modes the lower dropdown spinner and its arrow are shown
            // and the upper spinner layout is hidden.
            if (RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
                RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.VISIBLE);
                RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);


            }
            RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.VISIBLE);
            RegistrationNewActivity.text_actionbar_title.setText(label);
            RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationRelatedActivity.displayLocaleLabels(label);
            // Back saves this page into the registration, then replaces the container's content
            // with the summary fragment.
            RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    saveRegistrationData();
                    Fragment fragment = new NewRegistrationSummeryFragment();
                    //Replace fragment
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });
            // Tapping the title opens the host's action bar dropdown.
            RegistrationRelatedActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    RegistrationRelatedActivity.spinnerDropdownActionbar.performClick();
                }
            });

        }
        else if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.displayLocaleLabels(label);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    saveRegistrationData();
                    Fragment fragment = new NewRegistrationSummeryFragment();
                    // In copy and new modes the whole back stack is popped before the summary is
                    // shown, so Back from the summary does not return to section pages. The
                    // related branch keeps its back stack.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //Replace fragment
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });
        }
        else {
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.displayLocaleLabels(label);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    saveRegistrationData();
                    Fragment fragment = new NewRegistrationSummeryFragment();
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //Replace fragment
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
                }
            });
        }
    }

    /**
     * Binds every view field used by the rest of the fragment and gives each dropdown icon and the
     * email search icon the icon font.
     */
    private void intializeView(View view) {
        // Loads the ccmize font from assets so the icon TextViews render their text as glyphs.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        applicationTypeSpinnerIcon=(TextView) view.findViewById(R.id.registrationTpyesSpinnerIcon);
        applicationTypeSpinnerIcon.setTypeface(typeFace);
        btnSaveForm = (Button) view.findViewById(R.id.button_new_reg_additional_info_save);
        applicationTypesSpinner = (Spinner) view.findViewById(R.id.applicationTypesSpinner);
        industryTypesSpinner = (Spinner) view.findViewById(R.id.industryTypesSpinner);
        fleetTypesSpinner = (Spinner) view.findViewById(R.id.fleetTypesSpinner);
        used_as_TypesSpinner = (Spinner) view.findViewById(R.id.used_as_TypesSpinner);
        used_as_TypesSpinnerIcon=(TextView) view.findViewById(R.id.used_as_TypesSpinnerIcon);
        used_as_TypesSpinnerIcon.setTypeface(typeFace);
        industryTypesSpinnerIcon=(TextView) view.findViewById(R.id.industryTypesSpinnerIcon);
        industryTypesSpinnerIcon.setTypeface(typeFace);
        fleetTypesSpinnerIcon=(TextView) view.findViewById(R.id.fleetTypesSpinnerIcon);
        fleetTypesSpinnerIcon.setTypeface(typeFace);
        referenceNumber = (EditText) view.findViewById(R.id.referenceNumber);
        salesPersonValue = (EditText) view.findViewById(R.id.salesPersonValue);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        createdDateValue=(TextView)view.findViewById(R.id.registration_txt_crtDateValue);
        updatedDateValue=(TextView)view.findViewById(R.id.registration_txt_updDateValue);
        layout_applicaion=(LinearLayout)view.findViewById(R.id.layout_applicaion);
        ll_used_as_spinner=(LinearLayout)view.findViewById(R.id.ll_used_as_spinner);
        layoutFleet=(LinearLayout)view.findViewById(R.id.layoutFleet);
        reg_industry_layout=(LinearLayout)view.findViewById(R.id.reg_industry_layout);
        reg_updDate_layout=(LinearLayout)view.findViewById(R.id.reg_updDate_layout);
        reg_crtDate_layout=(LinearLayout)view.findViewById(R.id.reg_crtDate_layout);
        reg_reference_no_layout=(LinearLayout)view.findViewById(R.id.reg_reference_no_layout);
        salesPerson_layout=(LinearLayout)view.findViewById(R.id.salesPerson_layout);
        ll_email=(LinearLayout)view.findViewById(R.id.ll_email);
        emailField=(TextView)view.findViewById(R.id.emailField);
        emailValue= (EditText)view.findViewById(R.id.emailValue);
        emailValueSearchIcon=(TextView) view.findViewById(R.id.emailValueSearchIcon);
        emailValueSearchIcon.setTypeface(typeFace);

    }

    private void setUpSectionHeader(View view) {

        // Reloads the same icon font for the section header's arrows and page dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
        LayoutInflater inflater = ((LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The shared section layout is inflated with no parent and appended to
        // ll_section_mainlayout. Its own views are found on sectionView, while the five page dots
        // are found on the fragment view.
        View sectionView = inflater.inflate(R.layout.registration_section_layout, null);
        ll_section_mainlayout.addView(sectionView);

        ll_section_header = (LinearLayout)sectionView.findViewById(R.id.ll_section_header);
        leftArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5=(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);
        txt_reg_section_page_indicator=(TextView)sectionView.findViewById(R.id.txt_reg_section_page_indicator);

        ProdInfoHeaderTxt = (TextView)sectionView.findViewById(R.id.txt_reg_section_header);
        // The header title is the localized form of this screen's title, with the plain title as
        // fallback.
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
        // The screen number is shown as page-indicator text.
        txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

        // The left arrow saves before navigating to the previous screen code. The right arrow
        // navigates without an explicit save; the page is still saved in onPause when it leaves.
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                saveRegistrationData();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
            }
        });

        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
            }
        });

        // The dropdown setup attaches a click listener to ProdInfoHeaderTxt, so it must run after
        // that view is bound.
        settingSectionHeaderSpinner(view);
    }

    private void prePopulateData(View view) {
        // The created date defaults to today. setRegistrationData later shows the stored date
        // instead for saved records.
        setCurrentDate();
        setRegistrationApplicationTypeSpinnerValues();
        setRegistrationIndustryTypeSpinnerValues();
        setDealerFleetTypeSpinnerValues();
        setUsedAsSpinnerValues();
        // The used-as spinner is still filled, but its row is hidden when this feature is
        // included. saveRegistrationData checks the same feature so that UsedAs is then left
        // untouched.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_USED_AS_SPINNER")){
            ll_used_as_spinner.setVisibility(View.GONE);
        }

        // Date values are display-only and get the disabled text colour from the start.
        createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        // The action bar spinner is configured on the copy host in copy mode and on the new host
        // otherwise.
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    private void rearrangeDataBasedOnFlags() {
        // Save-button visibility is decided twice. First the general REGISTRATION_SAVE right sets
        // it. Then, if a record status is known, the same right checked for that status overrides
        // the first result.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
            btnSaveForm.setVisibility(View.VISIBLE);
        } else {
            btnSaveForm.setVisibility(View.GONE);
        }
        // The status starts from the regViewBundle extra, but a status code on the shared
        // registration takes precedence. For example, a bundle saying Pending with a record status
        // of Registered checks the right for Registered.
        Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        String recordStatus = null;
        if (bundle != null) {
            recordStatus = bundle.getString("recordStatus");
        }
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
            if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
            }
        }
        if (recordStatus != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }
        // This feature hides the application-type row regardless of permissions.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_ADDINFO_APP_HIDE")) {
            layout_applicaion.setVisibility(View.GONE);
        }
        // The fleet row is shown only when this feature is included. saveRegistrationData checks
        // the same feature before storing the fleet choice.
        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            layoutFleet.setVisibility(View.GONE);
        }
    }
    private void disableEditTextHint() {

        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);
        }
        else {
            RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
        }
    }
    protected void setCurrentDate() {
        // Formats the current time with the date format DateFormatManager gives for the activity's
        // locale.
        String createdDate = DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().activityInstance).format(System.currentTimeMillis());
        createdDateValue.setText(createdDate);
    }
    /**
     * Sets up the section dropdown listing the sibling screens of the group. Choosing an entry
     * navigates to that screen's code.
     */
    private void settingSectionHeaderSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);
        ProdInfoHeaderTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the header title opens the section dropdown.
                tv_spinner.performClick();
            }
        });

        // The adapter is built from the group's summary items, the same list the selection handler
        // indexes.
        RegistrationActionBarChildSpinnerAdapter spinnerAdapter = new RegistrationActionBarChildSpinnerAdapter(RegistrationSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());

        tv_spinner.setAdapter(spinnerAdapter);

        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position arg2 indexes the same summary item list given to the adapter. Entries
                // without a code are ignored.
                if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().get(arg2) != null && actionBarInfo.getSummeryItems().get(arg2).getCode() != null) {
                    RegistrationActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(arg2).getCode(),false);
                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current one with NavigationHandler each time it becomes
        // visible.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
    /**
     * Sets CATALOG xml application type into array
     */
    private void setRegistrationApplicationTypeSpinnerValues(){
        try {
            // Reads the RegistrationApplicationType catalog from the local datasource and uses
            // only the entries of the first catalog item returned.
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "RegistrationApplicationType");
            List<CatalogEntryCaches> catalogItemEntries = null;
            if (catalogItems != null && catalogItems.size() != 0){
                catalogItemEntries = catalogItems.get(0).getCatalogEntryCaches();
            }
            // Both arrays get one extra slot for the blank entry. For example, 3 catalog entries
            // give length 4, with entry 0 at index 1 and entry 2 at index 3.
            registrationApplicationTypeCodes = new String[catalogItemEntries.size() + 1];
            registrationApplicationTypeNames = new String[catalogItemEntries.size() + 1];


            registrationApplicationTypeCodes[0] = "";
            registrationApplicationTypeNames[0] = "";

            // Codes and names are copied in the same order, keeping the two arrays aligned index
            // for index.
            for(int regApp = 0; regApp < catalogItemEntries.size(); regApp++){
                registrationApplicationTypeCodes[regApp + 1] = catalogItemEntries.get(regApp).getEntryCode();
                registrationApplicationTypeNames[regApp + 1] = catalogItemEntries.get(regApp).getEntryName();
            }

            // The adapter is attached only after both arrays are complete.
            setAdapterForRegistrationApplicationType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the prepared list of applicationTypeNames from the string array to Registration Application Type Spinner
     */
    private void setAdapterForRegistrationApplicationType() {
        try {

            // Falls back to a single blank entry, so the spinner always receives an adapter with
            // at least one item.
            if (registrationApplicationTypeNames == null || registrationApplicationTypeNames.length == 0) {
                registrationApplicationTypeNames = new String[1];
                registrationApplicationTypeNames[0] = "";
            }
            // The offline builders use the registration_custom_spinner item layout; the online
            // builders below use the medium item layout.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, registrationApplicationTypeNames);
            applicationTypesSpinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setting values to Spinner from Catalogs OffLine.
    private void setRegistrationIndustryTypeSpinnerValues(){
        try{
            // The offline industry list comes from the ProductIndustry catalog, using the same
            // blank-first layout as the application-type arrays.
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "ProductIndustry");
            List<CatalogEntryCaches> catalogItemEntries = null;
            if(catalogItems != null && catalogItems.size() != 0)
                catalogItemEntries = catalogItems.get(0).getCatalogEntryCaches();
            registrationIndustryTypeCodes = new String[catalogItemEntries.size() + 1];
            registrationIndustryTypeNames = new String[catalogItemEntries.size() + 1];

            registrationIndustryTypeCodes[0] = "";
            registrationIndustryTypeNames[0] = "";

            for(int reg = 0; reg < catalogItemEntries.size(); reg++){
                registrationIndustryTypeCodes[reg + 1] = catalogItemEntries.get(reg).getEntryCode();
                registrationIndustryTypeNames[reg + 1] = catalogItemEntries.get(reg).getEntryName();
            }

            setAdapterForIndustryType();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    //Setting values to Fleet Spinner from Catalogs OffLine.
    private void setDealerFleetTypeSpinnerValues(){
        try{
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "RegistrationApplicationType");
            List<CatalogEntryCaches> catalogItemEntries = null;
            if(catalogItems != null && catalogItems.size() != 0)
                catalogItemEntries = catalogItems.get(0).getCatalogEntryCaches();
            // Builds the fleet arrays in the same blank-first layout, then attaches them through
            // setAdapterForFleetType.
            registrationFleetTypeNames = new String[catalogItemEntries.size() + 1];
            registrationFleetTypeCodes = new String[catalogItemEntries.size() + 1];

            registrationFleetTypeCodes[0] = "";
            registrationFleetTypeNames[0] = "";

            for(int reg = 0; reg < catalogItemEntries.size(); reg++){
                registrationFleetTypeCodes[reg + 1] = catalogItemEntries.get(reg).getEntryCode();
                registrationFleetTypeNames[reg + 1] = catalogItemEntries.get(reg).getEntryName();
            }

            setAdapterForFleetType();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    //Setting values to UsedAs Spinner from Catalogs OffLine.
    private void setUsedAsSpinnerValues() {
        try {
            // The used-as list comes from the ProductUsedAs catalog, using the same blank-first
            // layout.
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(), "ProductUsedAs");
            List<CatalogEntryCaches> catalogItemEntries = null;
            if (catalogItems != null && catalogItems.size() != 0)
                catalogItemEntries = catalogItems.get(0).getCatalogEntryCaches();
            registrationUsedAsNames = new String[catalogItemEntries.size() + 1];
            registrationUsedAsCodes = new String[catalogItemEntries.size() + 1];

            registrationUsedAsCodes[0] = "";
            registrationUsedAsNames[0] = "";

            for (int reg = 0; reg < catalogItemEntries.size(); reg++) {
                registrationUsedAsCodes[reg + 1] = catalogItemEntries.get(reg).getEntryCode();
                registrationUsedAsNames[reg + 1] = catalogItemEntries.get(reg).getEntryName();
            }

            setAdapterForUsedAs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setting Values into Fleet Spinner
    private void setAdapterForFleetType() {
        try {

            if (registrationFleetTypeNames == null || registrationFleetTypeNames.length == 0) {
                registrationFleetTypeNames = new String[1];
                registrationFleetTypeNames[0] = "";
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, registrationFleetTypeNames);
            fleetTypesSpinner.setAdapter(dataAdapter);
            // Preselects position 1, the first catalog entry, instead of the blank slot.
            // setRegistrationData may later move it to the stored code.
            fleetTypesSpinner.setSelection(1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setting Values into UsedAs Spinner
    private void setAdapterForUsedAs() {
        try {

            // Same single-blank fallback as the other adapters, so the spinner is never left
            // without items.
            if (registrationUsedAsNames == null || registrationUsedAsNames.length == 0) {
                registrationUsedAsNames = new String[1];
                registrationUsedAsNames[0] = "";
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, registrationUsedAsNames);
            used_as_TypesSpinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Setting Values into IndustryType Spinner
    private void setAdapterForIndustryType() {
        try {

            // Same single-blank fallback for the industry spinner.
            if (registrationIndustryTypeNames == null || registrationIndustryTypeNames.length == 0) {
                registrationIndustryTypeNames = new String[1];
                registrationIndustryTypeNames[0] = "";
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, registrationIndustryTypeNames);
            industryTypesSpinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Copies this page's widget values into the shared registration. It does nothing when no
     * registration is loaded, and any exception is printed and swallowed so navigation and saving
     * carry on.
     */
    private void saveRegistrationData() {
        try {

            if (productRegistration != null) {

                // Text fields are stored as typed, including an empty string for an empty field.
                if (referenceNumber.getText() != null )
                    productRegistration.setRegistrationRef(referenceNumber.getText().toString());
                if (salesPersonValue.getText() != null )
                    productRegistration.setSalesPerson(salesPersonValue.getText().toString());
                // The selected position indexes directly into the codes array because both share
                // the blank-first layout. Position 0 stores an empty string.
                if (applicationTypesSpinner.getSelectedItem() != null && registrationApplicationTypeCodes != null)
                    productRegistration.setRegistrationApplication(registrationApplicationTypeCodes[applicationTypesSpinner.getSelectedItemPosition()]);
                // When the used-as row is disabled by feature, the stored UsedAs value is kept as
                // it was.
                if(!AccessControlManager.getInstance().isFeatureIncluded(RegistrationNewActivity.getInstance(), "REG_DISABLE_USED_AS_SPINNER")) {
                    if (used_as_TypesSpinner.getSelectedItemPosition() >= 0 && registrationUsedAsCodes != null)
                        productRegistration.setUsedAs(registrationUsedAsCodes[used_as_TypesSpinner.getSelectedItemPosition()]);
                }
                // A position of -1, meaning no selection, is skipped by the >= 0 check.
                if (industryTypesSpinner.getSelectedItemPosition() >= 0 && registrationIndustryTypeCodes != null)
                    productRegistration.setIndustry(registrationIndustryTypeCodes[industryTypesSpinner.getSelectedItemPosition()]);
                // This runs after the application-type line and writes the same
                // RegistrationApplication property. With the fleet feature included, the fleet
                // choice therefore replaces the application-type choice.
                if (fleetTypesSpinner.getSelectedItem().toString() != null && registrationFleetTypeCodes != null && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                    productRegistration.setRegistrationApplication(registrationFleetTypeCodes[fleetTypesSpinner.getSelectedItemPosition()]);
                if (productRegistration.getProductSerial() != null ) {
                    productRegistration.setProductSerial(productRegistration.getProductSerial());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the RegistrationApplicationType and RegistrationIndustryType catalogs from the
     * server when online. The results rebuild the application and industry spinners.
     */
    private void getCatalogs() {

        AsyncTaskListener regCatalogAsynctaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                // A response without items triggers neither handler.
                if (response != null && response.getItems() != null) {
                    String item = gson.toJson(response.getItems());
                    // A SUCCESS status, compared case-insensitively, passes the serialized items
                    // to handleCatalogSuccess. Any other status passes the serialized meta to
                    // handleCatalogFailure.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        handleCatalogSuccess(item);
                    else
                        handleCatalogFailure(gson.toJson(response.getMeta()));
                }
            }
        };
        String postDataMediaTypes = "";
        CatalogNamesArray catalogsNameArray = new CatalogNamesArray();
        List<CatalogNames> catNames = new ArrayList<>();
        CatalogNames catName = new CatalogNames();
        catName.setCatalogName("RegistrationApplicationType");
        catNames.add(catName);

        catalogsNameArray.setCatalogNames(catNames);
        CatalogNames catName1 = new CatalogNames();
        catName1.setCatalogName("RegistrationIndustryType");
        catNames.add(catName1);

        // Both catalog names go in one list, serialized as JSON under the REGISTRATION_CATALOGS
        // key.
        catalogsNameArray.setCatalogNames(catNames);

        postDataMediaTypes = new Gson().toJson(catalogsNameArray);
        Bundle paramObject = new Bundle();
        paramObject.putString("REGISTRATION_CATALOGS", postDataMediaTypes);
        // Checks if the user is online or offline
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegistrationCatalogsAsyncTaskPost((AppCompatActivity) getActivity(), paramObject, regCatalogAsynctaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            /*displays the network message if the user is offline*/
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Parses the meta JSON and shows the short description of the first app message only. With no
     * messages, no dialog appears.
     */
    private void handleCatalogFailure(String item) {
        try {
            Gson gson = new Gson();
            Meta sbResponseObject = gson.fromJson(item, Meta.class);
            if (sbResponseObject != null && sbResponseObject.getAppMessages().size() > 0) {
                AppMessage mzErrorResponse = sbResponseObject.getAppMessages().get(0);
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), mzErrorResponse.getShortDesc(), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }

        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Rebuilds the application-type and industry arrays from the online catalogs, then reapplies
     * the stored selections. This is needed because the newly attached adapters start at the first
     * position.
     */
    private void handleCatalogSuccess(String item) {
        try {
            Gson gson = new Gson();
            catalogItems = gson.fromJson(item, CatalogItem[].class);
            if (catalogItems != null) {
                for (int i = 0; i < catalogItems.length; i++) {
                    // Catalogs are matched by name; any other catalog in the response is ignored.
                    switch (catalogItems[i].getCatalogName()) {
                        case "RegistrationApplicationType":
                            setAdapterForRegistrationApplicationTypes(catalogItems[i].getCatalogEntryCaches());
                            break;
                        case "RegistrationIndustryType":
                            setAdapterForRegistrationIndustryTypes(catalogItems[i].getCatalogEntryCaches());
                            break;

                    }
                }
            }

            setRegistrationData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes stored values into the widgets. For each spinner it compares the stored code
     * case-insensitively against the codes from index 1 and selects the first match. For example,
     * industry "mining" with codes ["", "AGRI", "MINING"] selects position 2. An unmatched code
     * leaves the current selection.
     */
    private void setRegistrationData() {
        try {

            if (productRegistration != null) {
                if (productRegistration.getIndustry() != null && registrationIndustryTypeCodes != null && registrationIndustryTypeCodes.length > 0) {
                    for (int i = 1; i < registrationIndustryTypeCodes.length; i++) {
                        if (productRegistration.getIndustry().equalsIgnoreCase(registrationIndustryTypeCodes[i])) {
                            industryTypesSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (productRegistration.getUsedAS() != null && registrationUsedAsCodes != null && registrationUsedAsCodes.length > 0) {
                    for (int i = 1; i < registrationUsedAsCodes.length; i++) {
                        if (productRegistration.getUsedAS().equalsIgnoreCase(registrationUsedAsCodes[i])) {
                            used_as_TypesSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // The stored RegistrationApplication code is matched against the fleet codes here
                // and against the application-type codes below, because saveRegistrationData can
                // fill it from either spinner.
                if (productRegistration.getRegistrationApplication() != null && registrationFleetTypeCodes != null && registrationFleetTypeCodes.length > 0) {
                    for (int i = 1; i < registrationFleetTypeCodes.length; i++) {
                        if (productRegistration.getRegistrationApplication().equalsIgnoreCase(registrationFleetTypeCodes[i])) {
                            fleetTypesSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (productRegistration.getRegistrationRef() != null)
                    referenceNumber.setText(productRegistration.getRegistrationRef());
                if (productRegistration.getSalesPerson() != null)
                    salesPersonValue.setText(productRegistration.getSalesPerson());

                if (productRegistration.getRegistrationApplication() != null && registrationApplicationTypeCodes != null && registrationApplicationTypeCodes.length > 0) {
                    for (int i = 1; i < registrationApplicationTypeCodes.length; i++) {
                        if (productRegistration.getRegistrationApplication().equalsIgnoreCase(registrationApplicationTypeCodes[i])) {
                            applicationTypesSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                //Set email
                emailValue.setText(productRegistration.getEmail() != null ? productRegistration.getEmail() : "");
            }

            // A saved record, one with an id above 0, shows its stored created date. A record with
            // a created date but no positive id shows today's date instead.
            if (productRegistration != null && productRegistration.getCreatedDate() != null) {
                if (productRegistration.getId() != null && productRegistration.getId() > 0) {
                    createdDateValue.setText(productRegistration.getCreatedDate());
                } else {
                    setCurrentDate();
                }

            }

            if (productRegistration.getUpdatedDate() != null) {
                updatedDateValue.setText(productRegistration.getUpdatedDate());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the list of applicationTypes to the Spinner Array
     */
    private void setAdapterForRegistrationApplicationTypes(List<CatalogEntryCaches> catalogItemEntries) {

        if (catalogItemEntries != null) {
            try {
                registrationApplicationTypeCodes = new String[catalogItemEntries.size() + 1];
                registrationApplicationTypeNames = new String[catalogItemEntries.size() + 1];

                registrationApplicationTypeCodes[0] = "";
                registrationApplicationTypeNames[0] = "";

                // The arrays use the same layout as offline: blank at 0, catalog entry k at k+1.
                for (int cat = 0; cat < catalogItemEntries.size(); cat++) {

                    registrationApplicationTypeCodes[cat + 1] = catalogItemEntries.get(cat).getEntryCode();
                    registrationApplicationTypeNames[cat + 1] = catalogItemEntries.get(cat).getEntryName();

                }
                if (registrationApplicationTypeNames == null || registrationApplicationTypeNames.length == 0) {
                    registrationApplicationTypeNames = new String[1];
                    registrationApplicationTypeNames[0] = "";
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.registration_simple_spinner_item_medium, registrationApplicationTypeNames);
                // Replacing the adapter resets the selection, which is why handleCatalogSuccess
                // calls setRegistrationData afterwards.
                applicationTypesSpinner.setAdapter(dataAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //IndustryType: Adding Values from Catalogs OnLine.

    private void setAdapterForRegistrationIndustryTypes(List<CatalogEntryCaches> catalogItemEntries) {

        // Online counterpart of the industry builder, with the same blank-first layout. A null
        // list leaves the current industry arrays and adapter as they are.
        if (catalogItemEntries != null) {
            try {
                registrationIndustryTypeCodes = new String[catalogItemEntries.size() + 1];
                registrationIndustryTypeNames = new String[catalogItemEntries.size() + 1];

                registrationIndustryTypeCodes[0] = "";
                registrationIndustryTypeNames[0] = "";

                for (int cat = 0; cat < catalogItemEntries.size(); cat++) {

                    registrationIndustryTypeCodes[cat + 1] = catalogItemEntries.get(cat).getEntryCode();
                    registrationIndustryTypeNames[cat + 1] = catalogItemEntries.get(cat).getEntryName();

                }
                if (registrationIndustryTypeNames == null || registrationIndustryTypeNames.length == 0) {
                    registrationIndustryTypeNames = new String[1];
                    registrationIndustryTypeNames[0] = "";
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.registration_simple_spinner_item_medium, registrationIndustryTypeNames);
                industryTypesSpinner.setAdapter(dataAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause covers leaving the page by any route, not only the in-page arrows
        // and buttons.
        saveRegistrationData();
        //Hiding Software Keyboard
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method decides the return value itself.
        super.onOptionsItemSelected(item);
        // Save, submit and register each first copy this page into the registration. Delete,
        // email, print and copy need a saved id, do nothing without one, and still report the item
        // as handled.
        if (item.getItemId() == R.id.registration_save) {
            saveRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_submit) {
            submitRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_delete) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().confirmDelete(id);
            }
            return true;
        } else if (item.getItemId() == R.id.register_email) {
            if (productRegistration != null && productRegistration.getId() != null ) {
                RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
            }
            return true;
        }else if (item.getItemId() == R.id.register_print_pdf) {
            if (productRegistration != null && productRegistration.getId() != null ) {
                // Asks for a PDF for this registration's id and the ProductRegistration entity
                // type from the /generate/pdf service.
                Bundle paramObject = new Bundle();
                paramObject.putString("entityId", String.valueOf(productRegistration.getId()));
                paramObject.putString("entityType", "ProductRegistration");
                paramObject.putString("serviceUrl", "/generate/pdf");
                new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(), paramObject).execute();
            }
            return true;
        }  else if (item.getItemId() == R.id.registration_register) {
            registerRegistrationForm();
            return true;
        } else if (item.getItemId() == R.id.register_stolen) {
            // The stolen, replace and transfer actions return true only when a registration is
            // loaded. Otherwise control falls through to return false.
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_replace) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_transfer) {
            if (productRegistration != null) {
                RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
                return true;
            }
        } else if (item.getItemId() == R.id.register_copy) {
            if (productRegistration != null && productRegistration.getId() != null) {
                String id = String.valueOf(productRegistration.getId());
                RegistrationActionHandler.getInstance().openInCopyMode(id);
            }
            return true;
        }
        return false;
    }
    private void saveRegistrationForm() {
        // Validation runs after the copy into the object, so it sees this page's latest values.
        // Data is sent only when validation passes.
        saveRegistrationData();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
            RegistrationActionHandler.getInstance().saveData(productRegistration);
    }
    private void submitRegistrationForm() {
        // Same order as save: copy first, then validate, then hand over for submission.
        saveRegistrationData();

        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
            RegistrationActionHandler.getInstance().submitData(productRegistration);
    }
    private void registerRegistrationForm() {
        // Same order again: copy, validate, then hand the registration over for registration.
        saveRegistrationData();
        if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
            RegistrationActionHandler.getInstance().registerData(productRegistration);
    }
    /**
     * Applies status-based locking in edit or new-form mode. Registered goes through the
     * permission-dependent path, while Pending and Deleted use the pending lock. Any other status,
     * or a missing status, leaves the fields as they are.
     */
    private void checkForEditMode(View view) {
        if (RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_IT_NEW_FORM) {
            ProductRegistration productRegistrationItem = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistrationItem != null && productRegistrationItem.getStatusCode() != null) {
                if (productRegistrationItem.getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(view);
                } else if (productRegistrationItem.getStatusCode().equalsIgnoreCase("Pending") || productRegistrationItem.getStatusCode().equalsIgnoreCase("Deleted")) {
                    handleFieldsInPendingMode(view);
                }
            }
        }

    }
    private void handleFieldsInPendingMode(View view) {
        // The button is hidden first and shown again only when a status is known and the save
        // right allows that status.
        btnSaveForm.setVisibility(View.GONE);
        String recordStatus = null;
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null) {
            if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
            }
        }
        if (recordStatus != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }
        // Locks reference number, the four dropdowns and their icons, and greys the dates. Sales
        // person and email are left as earlier steps set them.
        referenceNumber.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        referenceNumber.setEnabled(false);
        applicationTypesSpinner.setEnabled(false);
        applicationTypeSpinnerIcon.setVisibility(View.INVISIBLE);
        industryTypesSpinner.setEnabled(false);
        industryTypesSpinnerIcon.setVisibility(View.INVISIBLE);
        createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        fleetTypesSpinner.setEnabled(false);
        fleetTypesSpinnerIcon.setVisibility(View.INVISIBLE);
        used_as_TypesSpinner.setEnabled(false);
        // Unlike the other dropdown icons, which are made INVISIBLE, the used-as icon is set to
        // GONE.
        used_as_TypesSpinnerIcon.setVisibility(View.GONE);
    }
    private void handleFieldsInRegisteredMode(View view) {
        // Used-as is locked for every registered record, whatever the user's rights.
        used_as_TypesSpinner.setEnabled(false);
        used_as_TypesSpinnerIcon.setEnabled(false);
        UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        // With REGISTRATION_EDIT_REGISTERED, a company user is fully locked and then gets
        // reference number and industry back. The user counts as company through its own type code
        // or its business entity's type code.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null, null)) {
            if ((sessionInfo != null && sessionInfo.getTypeCode() != null && sessionInfo.getTypeCode().equalsIgnoreCase("company")) || (sessionInfo != null && sessionInfo.getBusinessEntity() != null && sessionInfo.getBusinessEntity().getTypeCode() != null && sessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {
                fieldsInRegisteredMode();
                referenceNumber.setEnabled(true);
                industryTypesSpinner.setEnabled(true);
                industryTypesSpinnerIcon.setVisibility(View.VISIBLE);
            } else if ((sessionInfo != null && sessionInfo.getTypeCode() != null && sessionInfo.getTypeCode().equalsIgnoreCase("dealer")) || (sessionInfo != null && sessionInfo.getBusinessEntity() != null && sessionInfo.getBusinessEntity().getTypeCode() != null && sessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer"))) {
                if ((productRegistration != null) && (productRegistration.getProductSerial() != null) && (productRegistration.getProductSerial().getResponsibleBECode() != null) && (sessionInfo != null) && (sessionInfo.getBusinessEntity() != null) && (sessionInfo.getBusinessEntity().getCode() != null)) {
                    if (sessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
                        fieldsInRegisteredMode();
                        referenceNumber.setEnabled(true);
                        industryTypesSpinner.setEnabled(true);
                        industryTypesSpinnerIcon.setVisibility(View.VISIBLE);
                    } else {
                        fieldsInRegisteredMode();
                    }
                }
            }
        } else {
            // Without the edit right, every field covered by fieldsInRegisteredMode is locked.
            fieldsInRegisteredMode();
        }
    }
    /**
     * Disables reference number, application type, industry and fleet, greys the reference and
     * date texts, and locks the email field. The icons are made INVISIBLE, which keeps their space
     * so the rows do not shift.
     */
    private void fieldsInRegisteredMode() {
        referenceNumber.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        referenceNumber.setEnabled(false);
        applicationTypesSpinner.setEnabled(false);
        applicationTypeSpinnerIcon.setVisibility(View.INVISIBLE);
        industryTypesSpinner.setEnabled(false);
        industryTypesSpinnerIcon.setVisibility(View.INVISIBLE);
        createdDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));
        fleetTypesSpinner.setEnabled(false);
        fleetTypesSpinnerIcon.setVisibility(View.INVISIBLE);
        //SetEmail
        disableEmailEditField();

    }
    /**
     * Clears the hint and hides the lookup icon, so the locked email shows only its value in the
     * disabled colour.
     */
    private void disableEmailEditField(){
        emailValue.setHint("");
        emailValue.setEnabled(false);
        emailValueSearchIcon.setVisibility(View.GONE);
        emailValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(), R.color.reg_new_text_disabled));

    }

    private void initBrandPropertiesObject() {
        // Looks the branding up by its fully qualified class name. The empty fallback lets
        // applyBranding call getters without checking the object for null.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }
    /**
     * Applies each branding value only when it is non-empty. Colours go through Color.parseColor
     * and sizes through Float.parseFloat, and nothing here catches their exceptions, so a value
     * they cannot parse throws out of this method.
     */
    public void applyBranding(View view) {
        if (mzRegistrationBrandProps != null) {
            if (mzRegistrationBrandProps.getLeftArrowFontImg() != null && !mzRegistrationBrandProps.getLeftArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
            }
            // The left and right arrows share one colour and one size property, applied separately
            // to each.
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if (mzRegistrationBrandProps.getArrowFontImgColor() != null && !mzRegistrationBrandProps.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
            }
            if (mzRegistrationBrandProps.getArrowFontImgSize() != null && !mzRegistrationBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
            }
            if (mzRegistrationBrandProps.getProductInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getProductInformationHeaderTextColor().equals("")) {
                ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getProductInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals("")) {
                ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
            }
            // Labels use the NewInfoLabel colour and size. The reference number and sales person
            // value fields take only the NewInfoLabelValue colour, not a size.
            TextView mandatoryTextField = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);
            if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals("")) {
                mandatoryTextField.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
            }
            if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals("")) {
                mandatoryTextField.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
            }
            TextView referenceNumberAdditional = (TextView) view.findViewById(R.id.registration_txt_reference_no);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                referenceNumberAdditional.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                referenceNumberAdditional.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
                referenceNumber.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView salesPerson = (TextView) view.findViewById(R.id.registration_txt_sales_person);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                salesPerson.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                salesPerson.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
                salesPersonValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }
            TextView application = (TextView) view.findViewById(R.id.registration_txt_application);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                application.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                application.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView industry = (TextView) view.findViewById(R.id.registration_txt_industry);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                industry.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                industry.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView dealerFleet = (TextView) view.findViewById(R.id.registration_txt_dealerfleet);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                dealerFleet.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                dealerFleet.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView crtDateLabel = (TextView) view.findViewById(R.id.registration_txt_crtDate);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                crtDateLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                crtDateLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            TextView updDateLabel = (TextView) view.findViewById(R.id.registration_txt_updDate);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                updDateLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                updDateLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }
            // The date value texts use the InfoLabelValue properties, not the NewInfo ones, and
            // are looked up by id again rather than through the date fields.
            TextView updDateValue = (TextView) view.findViewById(R.id.registration_txt_updDateValue);
            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
                updDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
                updDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }
            TextView crtDateValue = (TextView) view.findViewById(R.id.registration_txt_crtDateValue);
            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
                crtDateValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
                crtDateValue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }

            // Dropdown icon branding is applied to the industry icon only.
            if (mzRegistrationBrandProps.getDropdownFontImgName() != null && !mzRegistrationBrandProps.getDropdownFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(industryTypesSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
            }
            if (mzRegistrationBrandProps.getFontImgColor() != null && !mzRegistrationBrandProps.getFontImgColor().equals("")) {
                industryTypesSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
            }
            if (mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("")) {
                industryTypesSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
            }
            // The third dot alone takes the highlight colour; the other four use the normal dot
            // colour.
            if (mzRegistrationBrandProps.getDotsFontImageColorHighlite() != null && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals("")) {
                circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
            }

            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }
            if (mzRegistrationBrandProps.getDotsFontImage() != null && !mzRegistrationBrandProps.getDotsFontImage().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(circle_Indicator5, mzRegistrationBrandProps.getDotsFontImage());
            }
            if (mzRegistrationBrandProps.getDotsFontImageColor() != null && !mzRegistrationBrandProps.getDotsFontImageColor().equals("")) {
                circle_Indicator5.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
            }
            if (mzRegistrationBrandProps.getDotsFontImageSize() != null && !mzRegistrationBrandProps.getDotsFontImageSize().equals("")) {
                circle_Indicator5.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
            }

            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
        }
        // The button colour is set by CXBranding in every case, even with empty branding
        // properties.
        CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
    }
    /**
     * Replaces each label's layout text with its localized display value when the lookup returns
     * non-null. Otherwise the text from the layout stays.
     */
    public void displayLocaleLabels(View view) {
        TextView refNumberLabel = (TextView) view.findViewById(R.id.registration_txt_reference_no);
        TextView salesPersonLabel = (TextView) view.findViewById(R.id.registration_txt_sales_person);
        TextView applicationLabel = (TextView) view.findViewById(R.id.registration_txt_application);
        TextView industryLabel = (TextView) view.findViewById(R.id.registration_txt_industry);
        TextView mandatoryField = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);
        TextView crtDate = (TextView) view.findViewById(R.id.registration_txt_crtDate);
        TextView updDate = (TextView) view.findViewById(R.id.registration_txt_updDate);
        TextView dealerFleet=(TextView) view.findViewById(R.id.registration_txt_dealerfleet);
        // The save button text is localized through the same lookup as the labels.
        String btnLabel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
        if (btnLabel != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        String mandatoryLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
        if (mandatoryLebel != null) {
            mandatoryField.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)));
        }
        String referenceNoLabel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
        if (referenceNoLabel != null) {
            refNumberLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO)));
        }
        String salesPersonLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
        if (salesPersonLebel != null) {
            salesPersonLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON)));
        }
        String applicationLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
        if (applicationLebel != null) {
            applicationLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION)));
        }
        String industryLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
        if (industryLebel != null) {
            industryLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY)));
        }
        String crtDateLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
        if (crtDateLebel != null) {
            crtDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE)));
        }
        String updDateLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
        if (updDateLebel != null) {
            updDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE)));
        }
        // The fleet label uses the same non-null rule as the others.
        String fleetLebel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FLEET));
        if (fleetLebel != null) {
            dealerFleet.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_FLEET)));
        }
    }
}
