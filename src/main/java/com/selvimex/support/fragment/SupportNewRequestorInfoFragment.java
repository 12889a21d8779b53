package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportUserByEmailAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its form state in view fields plus parallel lists and arrays; the only data leaving the
 * fragment goes through the shared serviceEntity object, the SupportActionHandler singleton or the
 * contact save task.
 */
public class SupportNewRequestorInfoFragment extends Fragment {

    TextView leftArrowIcon;
    TextView rightArrowIcon;

    Spinner locationTypeSpinner;
    TextView locationTypeSpinnerIcon;

    Spinner locationNoSpinner;
    TextView locationNoSpinnerIcon;
    EditText locationNoEditTxt;

    Spinner contactTypeSpinner;

    TextView contactTypeSpinnerIcon;
    EditText emailEditTxt;
    TextView emailSearchIcon;
    EditText firstNameEditTxt;
    EditText lastNameEditTxt;
    EditText et_certificate_info_value;
    TextView txt_be_type_value;
    TextView txt_busines_entity_value;
    TextView txt_user_exist_value;
    TextView contactTypeValidation;

    Spinner departmentSpinner;

    TextView departmentSpinnerIcon;
    EditText phoneEditTxt;
    EditText phoneExtEditText;
    TextView locationNoSearchIcon;

    TextView tv_cc_home_section_name;

    Spinner prefContactMethodSpinner;
    TextView prefContactMethodSpinnerIcon;
    TextView mandatoryFieldTxt;
    TextView nameValue;
    TextView addressValue;
    TextView locationTypeTxt;
    TextView locationNoTxt;
    TextView nameTxt;
    TextView addressTxt;
    TextView su_new_txt_sm_as_cust;
    TextView su_new_rqstr_contact;
    TextView contactTypeTxt;
    TextView emailTxt;
    TextView requestorFirstNameTxt;
    TextView requestorLastNameTxt;
    TextView departmentTxt;
    TextView phoneTxt;
    TextView requestorInfoHeader;
    /**
     * Asset file name that getLocationNumber hands to getJsonFromLoaddedAssets; the returned JSON
     * travels to the lookup activity in the "json_name" extra.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    TextView locTypeValidation;
    TextView locCodeValidation;
    TextView firstNameValidation;
    TextView lastNameValidation;
    TextView emailValidation;
    private View view_requestor;
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    private ServiceEntity serviceEntity;
    private LinearLayout locationNoSearchLayout;
    private LinearLayout locationSpinnerLayout;
    private LinearLayout ll_contactType;
    private LinearLayout ll_department;
    private LinearLayout ll_requestor_address;
    /**
     * Reset to 1 by both lookup icon listeners and passed as the page argument to
     * getLocationNumber, getEmails and getEmailsForAGCO.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Filled by handleChildBusinessEntity from the child business entities of the session company.
     * With two or more children, index 0 holds "" so that index i matches locationNoSpinner
     * position i; with exactly one child, index 0 is that child's code and there is no
     * placeholder. It stays null until that response arrives, and childBusinessEntityTypesCodes
     * runs parallel to it.
     */
    private String[] childBusinessEntityCodes;
    private String[] childBusinessEntityTypesCodes;
    private LinearLayout locNoSearchLayout;

    /**
     * Each list is built by a set*SpinnerValues method, passed through CatalogUtils.addEmptyValues
     * and then given to the spinner's adapter, so get(position) is the entry shown at that spinner
     * position. The code treats index 0 as the empty entry: matching loops start at 1 and several
     * checks count only positions above 0 as a real choice. locTypeCatalogEntryCacheses is loaded
     * only when isAAGCO_Client is set and otherwise stays null.
     */
    private ArrayList<CatalogEntryCaches> locTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> contactTypeCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> prefContMethodCatalogEntryCacheses;
    private ArrayList<CatalogEntryCaches> deptTypeCatalogEntryCacheses;
    /**
     * Maps server-side field keys to the TextViews that show their errors; filled and registered
     * with SupportActionHandler only in the isAAGCO_Client path of onCreateView, and displayed
     * again from onResume.
     */
    HashMap<String, TextView> validateMap;
    /**
     * Taken from SupportActionHandler in onCreateView. A true value under "typeCode" or "code"
     * hides the matching location message; a missing, false or absent map shows it.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Both flags are read from AccessControlManager in onCreateView, before initializeViews and
     * setUpActionBar, because the layout, action bar, save path and lookups all branch on
     * isAAGCO_Client.
     */
    boolean isAAGCO_Client = false;
    boolean isTRIMBLE_Client = false;
    Button btnSave;
    /**
     * Set by setData from the id of the "contact" argument and sent back as the contact id by
     * saveBusinessContactInfo, so a save updates that contact; it stays null when no contact with
     * an id was passed in.
     */
    String businessEntityContactId;
    private UserSessionInfo userSessionInfo;
    private LinearLayout ll_region;
    private LinearLayout ll_sub_region;
    private LinearLayout ll_requestor_segment;
    private LinearLayout ll_be_type;
    private LinearLayout ll_busines_entity;
    private LinearLayout ll_user_exist;
    private LinearLayout ll_certificationInfo;
    TextView txt_be_sub_heading_1;
    TextView txt_be_sub_heading_2;
    ActionBarSpinner tv_spinner;


    /**
     * Computed by setDropDownCatalogNonEditableColor before any spinner adapter is built and
     * passed into CatalogAdapter and SupportCustomBaseAdapter, so the location dropdowns can draw
     * their rows in the disabled colour. Outside edit or submit mode they keep their defaults, 0
     * and false.
     */
    int nonEditableColorCode;
    boolean isNonEditableCatalog = false;
    /**
     * Region, extn05 and extn02 come from the last business entity lookup and are copied onto the
     * requester on save. "NA" is the region used when none has been looked up or stored.
     */
    String tempRegionCode="NA";
    String tempExtn05Code="";
    String tempExtn02Code = "";
    /**
     * Used by verifyEnteredEmailId to hide the keyboard before checking an email.
     */
    InputMethodManager imm;
    private String mSearchType = "";
    private String LABEL_LOOKUP_EMAIL_MODEL_JSON = "support_lookup_search_email.json";
    /**
     * Compared case-insensitively with the session company's type code. When they match, the
     * location code is typed into locationNoEditTxt and searched through a lookup; for any other
     * type the code is picked from locationNoSpinner, filled with the company's child business
     * entities.
     */
    private static final String ORGANIZATION_TYPE = "company";

    /**
     * Reads the activity from SupportSpecs during construction, so SupportSpecs must already hold
     * its activity instance when this fragment is created.
     */
    public SupportNewRequestorInfoFragment() {
        imm = (InputMethodManager) SupportSpecs.getInstance()
                .getActivityInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The condition holds whenever at least one of the two features is absent; when both are
     * present nothing is set here, though onCreateView still enables the menu for isAAGCO_Client.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") || !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            setHasOptionsMenu(true);
        }
    }

    /**
     * When neither feature is included, every menu item is removed, so the save, submit and create
     * actions handled in onOptionsItemSelected are reachable only when at least one feature is on.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            menu.clear();
        }
    }

    /**
     * Reset to 0 together with mPdiPageIndex each time a lookup icon is tapped.
     */
    private int prevVisibleItem = 0;

    /**
     * Order matters here: the flags are read before initializeViews and setUpActionBar,
     * serviceEntity is fetched before setDropDownCatalogNonEditableColor, which needs its status,
     * and the spinner loaders run before the data fill, so the fill can override their selections.
     * Branding is applied near the end, and checkForEditMode runs last so its disabled colours win
     * over the branded ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.support_new_requestor_info, container, false);
        // The map actually kept is the one returned by SupportActionHandler, which may be null;
        // displayClientSideValidationMessages treats a null or empty map as showing both location
        // messages.
        clientsidevalidateMap = new HashMap<String, Boolean>();
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();
        validateMap = new HashMap<String, TextView>();
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        initializeViews(v);
        setUpActionBar();
        // This is the shared ServiceEntity from SupportProductDetails, not a copy made here, so
        // changes made by assignValuesToGlobalReference and handleRequestorDetailsSuccess are
        // visible to the other pages and to SupportActionHandler.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // Must run before setLocationTypeSpinnerValues and the child entity adapter are built,
        // since both read isNonEditableCatalog and nonEditableColorCode when they are created.
        setDropDownCatalogNonEditableColor();
        // In the isAAGCO_Client layout the business entity type, business entity, user-exists,
        // certification, contact type and department rows are hidden, while the segment row and
        // the email search icon are shown.
        if (isAAGCO_Client) {
            ll_requestor_segment.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
            su_new_rqstr_contact.setVisibility(View.GONE);
            view_requestor.setVisibility(View.GONE);
            ll_contactType.setVisibility(View.GONE);
            ll_department.setVisibility(View.GONE);
            txt_be_sub_heading_1.setVisibility(View.GONE);
            txt_be_sub_heading_2.setVisibility(View.GONE);
            txt_be_type_value.setVisibility(View.GONE);
            txt_busines_entity_value.setVisibility(View.GONE);
            ll_be_type.setVisibility(View.GONE);
            ll_busines_entity.setVisibility(View.GONE);
            ll_certificationInfo.setVisibility(View.GONE);
            ll_user_exist.setVisibility(View.GONE);
            emailSearchIcon.setVisibility(View.VISIBLE);
            // The keys are those SupportActionHandler uses for server-side errors on the
            // requester's first name, last name and email; registering the map lets
            // displayServerSideValidations in onResume reach these three views.
            validateMap.put("requester_contact_firstName", firstNameValidation);
            validateMap.put("requester_contact_lastName", lastNameValidation);
            validateMap.put("requester_contact_email", emailValidation);
            SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

            // Resolved, Closed and Resolved-WDF requests get the SUPPORT_PAGE_LABEL_NO_4_OF_7
            // label and every other status gets the 4_OF_5 one, matching the right arrow, which
            // sends the first group to the resolution page and the rest to attachments. With no
            // status the label keeps its layout text.
            if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null){
                String entityStatus = serviceEntity.getEntityStatus();
                if (entityStatus != null) {
                    if (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed") || entityStatus.equalsIgnoreCase("Resolved-WDF")) {
                        tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_7));
                    } else {
                        tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
                    }
                }
            }

        }

        // Only isAAGCO_Client moves back to the comment page; with the flag off the left arrow
        // does nothing.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAAGCO_Client) {
                    SupportNewCommentFragment supportNewCommentFragment = new SupportNewCommentFragment();
                    FragmentManager fm = SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewCommentFragment);
                }
            }
        });

        // Works only for isAAGCO_Client and a known status: Resolved, Closed or Resolved-WDF go to
        // SupportNewResolutionInfoFragment, any other status to
        // SupportNewRequestAttachmentsFragment. A null entity or status leaves the arrow inert.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAAGCO_Client) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        String entityStatus = serviceEntity.getEntityStatus();
                        if (entityStatus != null) {
                            if (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed") || entityStatus.equalsIgnoreCase("Resolved-WDF")) {
                                SupportNewResolutionInfoFragment supportNewResolutionInfoFragment = new SupportNewResolutionInfoFragment();
                                FragmentManager fm = SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewResolutionInfoFragment);

                            } else {
                                SupportNewRequestAttachmentsFragment supportNewRequestAttachmentsFragment = new SupportNewRequestAttachmentsFragment();
                                FragmentManager fm = SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewRequestAttachmentsFragment);
                            }
                        }
                    }
                }
            }
        });

        // Wires the header and the child-item spinner that jumps between the request's sub-pages.
        addChildSpinner(v);

        // Starts a new location lookup from page 1; the result comes back in onActivityResult
        // under request code 1014.
        locationNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem=0;
                getLocationNumber(mPdiPageIndex);
            }
        });
        // Both email lookups return under request code 1013, and onActivityResult picks the
        // matching result parser by the same flag.
        emailSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem=0;
                if (isAAGCO_Client) {
                    getEmailsForAGCO(mPdiPageIndex);
                } else {
                    getEmails(mPdiPageIndex);
                }
            }
        });

        // The session company decides how the location is entered, so it is read before the
        // location layouts are chosen and before the data fill runs.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
        if (isAAGCO_Client) {
            if (userSessionInfo != null) {
                BusinessEntity company = userSessionInfo.getCompany();
                if (company != null && company.getTypeCode() != null) {
                    // A company of any type other than ORGANIZATION_TYPE gets the spinner of its
                    // child business entities. That list arrives asynchronously through
                    // getLocationSpinnerValues, so setDataForAgco below may run before
                    // childBusinessEntityCodes exists; setAdapterForChildBusinessEntity then
                    // selects the stored code when the response comes in.
                    if (!company.getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
                        locationNoSearchLayout.setVisibility(View.GONE);
                        locationSpinnerLayout.setVisibility(View.VISIBLE);
                        getLocationSpinnerValues();
                    } else {
                        locationNoSearchLayout.setVisibility(View.VISIBLE);
                        locationSpinnerLayout.setVisibility(View.GONE);
                    }
                }
            }
            // The location type catalog is loaded only here, so without isAAGCO_Client
            // locTypeCatalogEntryCacheses stays null and the type listener, getLocationNumber and
            // getRequestorDetails skip the type code.
            setLocationTypeSpinnerValues();
        }
        // These three catalogs load in both modes, each preselecting the catalog default and then
        // the code already stored on the requester's contact.
        setDepartmentSpinnerValues();
        setPrefContactMethodSpinnerValues();
        setContactTypeSpinnerValues();

        // Picks one of three fills. isAAGCO_Client reads the stored requester; otherwise an
        // "action" argument other than "add" parses the "contact" argument in setData; otherwise
        // the business entity type and code come from the stored requester and the contact fields
        // are left empty.
        if (isAAGCO_Client) {
            setDataForAgco();
        } else if (getArguments() != null && getArguments().getString("action") != null && !getArguments().getString("action").equalsIgnoreCase("add") || isAAGCO_Client) {
            setData();
        } else {
            // Reached for an "add" action or when no action argument is present.
            ServiceEntityRequester requester = serviceEntity.getRequester();
            if (requester != null) {
                txt_be_type_value.setText(requester.getTypeCode() != null ? requester.getTypeCode() : "");
                txt_busines_entity_value.setText(requester.getCode() != null ? requester.getCode() : "");
                // Resets the three contact spinners to position 0 even when the catalog loaders
                // just matched a stored code, so an added contact starts with no contact type,
                // department or preferred method chosen.
                contactTypeSpinner.setSelection(0);
                departmentSpinner.setSelection(0);
                prefContactMethodSpinner.setSelection(0);
            }
        }
        // Runs after the data fill so the location messages reflect the validation map from
        // SupportActionHandler rather than the fresh, empty form.
        displayClientSideValidationMessages();
        // A details fetch starts only when both location spinners are past position 0. Without
        // isAAGCO_Client the code message is hidden for a non-blank child code at the chosen
        // position and shown otherwise.
        locationNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (locationNoSpinner.getSelectedItemPosition() > 0 && locationTypeSpinner.getSelectedItemPosition() > 0) {
                    getRequestorDetails();
                }
                if (!isAAGCO_Client) {
                    if (childBusinessEntityCodes.length > 0 && childBusinessEntityCodes[position] != null && !childBusinessEntityCodes[position].trim().equals("")) {
                        locCodeValidation.setVisibility(View.GONE);
                    } else {
                        locCodeValidation.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Uses the same fetch condition as the location number listener, so changing either
        // spinner refetches once both hold a real choice. The type message is shown when the
        // selected entry's name is blank after trimming.
        locationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (locationNoSpinner.getSelectedItemPosition() > 0 && locationTypeSpinner.getSelectedItemPosition() > 0) {
                    getRequestorDetails();
                }
                if (locTypeCatalogEntryCacheses != null) {
                    if (locTypeCatalogEntryCacheses.size() > 0 && locTypeCatalogEntryCacheses.get(position) != null && !locTypeCatalogEntryCacheses.get(position).getEntryName().trim().equals("")) {
                        locTypeValidation.setVisibility(View.GONE);
                    } else {
                        locTypeValidation.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Catalog Spinner Icon click Listeners
        locationTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationTypeSpinner.performClick();
            }
        });

        locationNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationNoSpinner.performClick();
            }
        });

        contactTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTypeSpinner.performClick();
            }
        });

        departmentSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departmentSpinner.performClick();
            }
        });
        prefContactMethodSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefContactMethodSpinner.performClick();
            }
        });

        // Only without isAAGCO_Client is the typed email checked against existing users.
        // dummyEmail keeps the last text received, so verifyEnteredEmailId runs only when the text
        // differs from the previous callback; repeating the same value does not refetch.
        if (!isAAGCO_Client) {
            new EditTextWatcher
                    (SupportSpecs.getInstance().getActivityInstance(), emailEditTxt,
                            new EditTextChangeListener() {
                                String dummyEmail = "";
                                @Override
                                public void OnEditTextChanged(String s) {
                                    if (!dummyEmail.equals(s)) {
                                        verifyEnteredEmailId(s);
                                    }
                                    dummyEmail = s;
                                }
                            }, 3500, false);
        }
        // assignValuesToGlobalReference runs first in both branches so the requester on
        // serviceEntity matches the form before any check or save; when no contact type is chosen,
        // it is also what shows contactTypeValidation.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignValuesToGlobalReference();
                // Without isAAGCO_Client a contact type past the placeholder is required;
                // otherwise the click ends here with the message left visible by
                // assignValuesToGlobalReference.
                if (!isAAGCO_Client) {
                    if (contactTypeSpinner.getSelectedItemPosition() > 0) {
                        contactTypeValidation.setVisibility(View.GONE);
                        SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                        saveBusinessContactInfo();
                    } else {
                        return;
                    }
                } else if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                    refreshValidationMessages();
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });
        //Applying branding
        initBrandPropertiesObject();
        //Apply Branding
        applyBranding(v);
        // Apply Localized Labels
        displayLocaleLabels(v);
        // Kept last so the disabled colours it sets replace the label and value colours that
        // applyBranding has just applied.
        checkForEditMode(v);
        return v;
    }

    /**
     * Non Editable catalogs with different colour code
     * */
    private void setDropDownCatalogNonEditableColor() {
        // Acts only in edit mode or right after a submit. With isAAGCO_Client and one of the eight
        // listed statuses, the location dropdowns are flagged read-only and get the disabled
        // colour from the main activity's resources; with no entity or no status the flag is
        // cleared. In every other case both fields keep their current values.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (isAAGCO_Client) {
                    String entityStatus = serviceEntity.getEntityStatus();
                    if (entityStatus != null && (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Open-Need Info")|| entityStatus.equalsIgnoreCase("Open")
                            || entityStatus.equalsIgnoreCase("Closed") || entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Pending")|| entityStatus.equalsIgnoreCase("NeedInfo")|| entityStatus.equalsIgnoreCase("Resolved-WDF"))) {
                        isNonEditableCatalog = true;
                        nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                    }
                }
            } else {
                isNonEditableCatalog = false;
            }
        }
    }

    /**
     * The map stores validity, not errors: true under a key hides the message, and false or a
     * missing key shows it. With isAAGCO_Client nothing is changed here.
     */
    private void displayClientSideValidationMessages() {
        if (!isAAGCO_Client) {
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.get("typeCode") != null && clientsidevalidateMap.get("typeCode")) {
                    locTypeValidation.setVisibility(View.GONE);
                } else {
                    locTypeValidation.setVisibility(View.VISIBLE);
                }
                if (clientsidevalidateMap.get("code") != null && clientsidevalidateMap.get("code")) {
                    locCodeValidation.setVisibility(View.GONE);
                } else {
                    locCodeValidation.setVisibility(View.VISIBLE);
                }
            } else {
                locTypeValidation.setVisibility(View.VISIBLE);
                locCodeValidation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initializes Views
     */
    private void initializeViews(View v) {
        // The icon TextViews get SupportSpecs.typeFace because their text is a glyph in that icon
        // font; the plain text labels keep the layout font.
        leftArrowIcon = v.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = v.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        locationTypeSpinnerIcon = v.findViewById(R.id.locationTypeSpinnerIcon);
        locationTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        locationNoSearchIcon = v.findViewById(R.id.locationNoSearchIcon);
        locationNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        locationNoSpinnerIcon = v.findViewById(R.id.locationNoSpinnerIcon);
        locationNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        contactTypeSpinnerIcon = v.findViewById(R.id.contactTypeSpinnerIcon);
        contactTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        emailSearchIcon = v.findViewById(R.id.emailSearchIcon);
        emailSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        departmentSpinnerIcon = v.findViewById(R.id.departmentSpinnerIcon);
        departmentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        contactTypeSpinner = v.findViewById(R.id.contactTypeSpinner);
        departmentSpinner = v.findViewById(R.id.departmentSpinner);
        locationTypeSpinner = v.findViewById(R.id.locationTypeSpinner);
        locationNoEditTxt = v.findViewById(R.id.locationNoEditTxt);
        emailEditTxt = v.findViewById(R.id.emailEditTxt);
        nameValue = v.findViewById(R.id.nameValue);
        addressValue = v.findViewById(R.id.addressValue);
        firstNameEditTxt = v.findViewById(R.id.firstNameEditTxt);
        lastNameEditTxt = v.findViewById(R.id.lastNameEditTxt);
        phoneEditTxt = v.findViewById(R.id.phoneEditTxt);
        phoneExtEditText = v.findViewById(R.id.phoneExtEditText);
        locNoSearchLayout = (LinearLayout) v.findViewById(R.id.locNoSearchLayout);
        locationNoSpinner = v.findViewById(R.id.locationNoSpinner);
        locationNoSearchLayout = (LinearLayout) v.findViewById(R.id.locationNoSearchLayout);
        locationSpinnerLayout = (LinearLayout) v.findViewById(R.id.locationSpinnerLayout);
        btnSave = (Button) v.findViewById(R.id.btnSave);
        //Preferred Contact Method
        prefContactMethodSpinner = v.findViewById(R.id.prefContactMethodSpinner);
        prefContactMethodSpinnerIcon = v.findViewById(R.id.prefContactMethodSpinnerIcon);
        prefContactMethodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        //Label Init
        mandatoryFieldTxt = (TextView) v.findViewById(R.id.mandatoryFieldTxt);
        locationTypeTxt = (TextView) v.findViewById(R.id.locationTypeTxt);
        locationNoTxt = (TextView) v.findViewById(R.id.locationNoTxt);
        nameTxt = (TextView) v.findViewById(R.id.nameTxt);
        addressTxt = (TextView) v.findViewById(R.id.addressTxt);
        su_new_txt_sm_as_cust = (TextView) v.findViewById(R.id.su_new_txt_sm_as_cust);
        su_new_rqstr_contact = (TextView) v.findViewById(R.id.su_new_rqstr_contact);
        contactTypeTxt = (TextView) v.findViewById(R.id.contactTypeTxt);
        emailTxt = (TextView) v.findViewById(R.id.emailTxt);
        requestorFirstNameTxt = (TextView) v.findViewById(R.id.requestorFirstNameTxt);
        requestorLastNameTxt = (TextView) v.findViewById(R.id.requestorLastNameTxt);
        departmentTxt = (TextView) v.findViewById(R.id.departmentTxt);
        phoneTxt = (TextView) v.findViewById(R.id.phoneTxt);
        requestorInfoHeader = (TextView) v.findViewById(R.id.requestorInfoHeader);
        locTypeValidation = (TextView) v.findViewById(R.id.locTypeValidation);
        locCodeValidation = (TextView) v.findViewById(R.id.locCodeValidation);
        ll_contactType = (LinearLayout) v.findViewById(R.id.ll_contactType);
        ll_department = (LinearLayout) v.findViewById(R.id.ll_department);
        ll_requestor_address = (LinearLayout) v.findViewById(R.id.ll_requestor_address);
        view_requestor = v.findViewById(R.id.view_requestor);
        firstNameValidation = (TextView) v.findViewById(R.id.firstNameValidation);
        lastNameValidation = (TextView) v.findViewById(R.id.lastNameValidation);
        emailValidation = (TextView) v.findViewById(R.id.emailValidation);
        tv_cc_home_section_name = v.findViewById(R.id.tv_cc_home_section_name);

        // The close-button views are held only locally; EditTextClearWatcher ties each one to its
        // EditText, and together they cover the location, email, first name, last name and phone
        // fields.
        TextView locNo_ET_close_btn=(TextView)v.findViewById(R.id.loc_no_et_close_btn);
        TextView email_ET_close_btn=(TextView)v.findViewById(R.id.email_et_close_btn);
        TextView firstName_ET_close_btn=(TextView)v.findViewById(R.id.firstName_et_close_btn);
        TextView lastName_ET_close_btn=(TextView)v.findViewById(R.id.lastName_et_close_btn);
        TextView phone_ET_close_btn=(TextView)v.findViewById(R.id.phone_et_close_btn);
        Typeface close_btn_typeface=SupportSpecs.getInstance().typeFace;
        EditTextClearWatcher.getInstance().clearEditTextWithButton(locationNoEditTxt,locNo_ET_close_btn,close_btn_typeface);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailEditTxt,email_ET_close_btn,close_btn_typeface);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameEditTxt,firstName_ET_close_btn,close_btn_typeface);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameEditTxt,lastName_ET_close_btn,close_btn_typeface);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditTxt,phone_ET_close_btn,close_btn_typeface);

        ll_region = v.findViewById(R.id.ll_region);
        ll_sub_region = v.findViewById(R.id.ll_sub_region);
        ll_requestor_segment = v.findViewById(R.id.ll_requestor_segment);
        ll_be_type = v.findViewById(R.id.ll_be_type);
        ll_busines_entity = v.findViewById(R.id.ll_busines_entity);
        ll_user_exist = v.findViewById(R.id.ll_user_exist);
        ll_certificationInfo = v.findViewById(R.id.ll_certificationInfo);
        txt_be_sub_heading_1 = v.findViewById(R.id.txt_be_sub_heading_1);
        txt_be_sub_heading_2 = v.findViewById(R.id.txt_be_sub_heading_2);

        txt_be_type_value = v.findViewById(R.id.txt_be_type_value);
        txt_busines_entity_value = v.findViewById(R.id.txt_busines_entity_value);
        txt_user_exist_value = v.findViewById(R.id.txt_user_exist_value);

        contactTypeValidation = v.findViewById(R.id.contactTypeValidation);

        et_certificate_info_value = v.findViewById(R.id.et_certificate_info_value);
    }

    /**
     * Both the header and the spinner are looked up in the passed view, so this must run after
     * inflation; requestorInfoHeader is found again here with the same id used in initializeViews.
     */
    private void addChildSpinner(View v) {
        tv_spinner = (ActionBarSpinner) v.findViewById(R.id.spinner_dropdown);
        requestorInfoHeader = (TextView) v.findViewById(R.id.requestorInfoHeader);
        requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // The adapter is attached only when the shared child items map has a "request" list;
        // otherwise the spinner keeps no adapter.
        if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0) {
            if (SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter supportActionBarSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(supportActionBarSpinnerAdapter);
            }
        }
        // Uses the listener variant that fires even when the same item is chosen again, so picking
        // the current page still calls goToFragment. The position indexes the same "request" list
        // the adapter was built from, so the selected row and the SupportSummaryDomain match.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportSummaryDomain supportSummaryDomain = SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position);
                        SupportActionHandler.getInstance().goToFragment(supportSummaryDomain.getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Action bar set up
     */
    private void setUpActionBar() {
        // The action bar views are static fields on SupportCopyActivity or SupportNewActivity,
        // chosen by IS_IN_COPY_MODE, and both branches set them up the same way. isAAGCO_Client
        // shows the spinner layout with a left arrow, uses the localized requester label as title
        // or falls back to SUPPORT_REQUESTOR, and sends back to the summary page.
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            if (isAAGCO_Client) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)) != null) {
                    SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
                } else {
                    SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUESTOR));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportNewSummeryFragment supportNewSummeryFragment = new SupportNewSummeryFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewSummeryFragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                // Without isAAGCO_Client the title and spinner icon are hidden, the back icon
                // becomes a close icon and the record id text shows the localized contact label;
                // closing returns to SupportNewRequestorInformationFragment.
                SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
                SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
                SupportCopyActivity.text_Record_id.setText(LocalizationHelper
                        .getInstance().getLocaleString(SupportSpecs
                                .getInstance().getActivityInstance(), R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact, R.string.SUPPORT_REQUESTOR_Contact));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportNewRequestorInformationFragment supportNewRequestorInformationFragment = new SupportNewRequestorInformationFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewRequestorInformationFragment);
                    }
                });
                // Setting an empty listener replaces whatever click handler an earlier page put on
                // the record id text, so tapping it does nothing here.
                SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });

            }
        } else {
            if (isAAGCO_Client) {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)) != null) {
                    SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
                } else {
                    SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUESTOR));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportNewSummeryFragment supportNewSummeryFragment = new SupportNewSummeryFragment();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewSummeryFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
                SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
                SupportNewActivity.text_Record_id.setText(LocalizationHelper
                        .getInstance().getLocaleString(SupportSpecs
                                .getInstance().getActivityInstance(), R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact, R.string.SUPPORT_REQUESTOR_Contact));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SupportNewRequestorInformationFragment supportNewRequestorInformationFragment = new SupportNewRequestorInformationFragment();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), fm, ft, supportNewRequestorInformationFragment);
                    }
                });
                SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });

            }
        }
    }

    /**
     * Registers this fragment as current with NavigationHandler and redraws server-side errors
     * through the map registered in onCreateView, so errors returned while another page was shown
     * appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();

    }

    /**
     * With isAAGCO_Client the form is copied onto serviceEntity whenever the page pauses, so
     * moving to another page keeps the edits; without the flag, edits reach serviceEntity only on
     * save.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isAAGCO_Client) {
            assignValuesToGlobalReference();
        }
    }

    /**
     * Returns true only for a save that passes client-side validation and for submit. The create,
     * copy and delete actions and a failed save return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                refreshValidationMessages();
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            } else {
                displayClientSideValidationMessages();
                return false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            refreshValidationMessages();
            SupportActionHandler.getInstance().submitData(serviceEntity);
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }
    /**
     * If SR is in edit mode or freshly submitted, then need non editable fields
     */
    private void checkForEditMode(View v) {
        // Acts only in edit mode or right after a submit. isAAGCO_Client locks the fields for
        // eight statuses, Resolved, Open-Need Info, Open, Closed, Deleted, Pending, NeedInfo and
        // Resolved-WDF, while the other mode locks them only for Resolved, Pending and
        // Resolved-WDF.
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                if (isAAGCO_Client) {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")||serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }
                } else {
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(v);
                    }
                }
            }
        }
    }

    /**
     * Disables the requester fields when the service request status does not allow editing
     */
    private void handleFieldsBasedOnStatus(View v) {
        // Each locked field gets the disabled text colour, is disabled and loses its dropdown or
        // search icon, so it can no longer be changed or looked up.
        locationTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        locationTypeSpinner.setEnabled(false);
        locationTypeSpinnerIcon.setVisibility(View.GONE);
        locationNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        locationNoSpinner.setEnabled(false);
        locationNoSpinnerIcon.setVisibility(View.GONE);
        nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        addressTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        addressValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        contactTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        contactTypeSpinner.setEnabled(false);
        contactTypeSpinnerIcon.setVisibility(View.GONE);
        emailTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        emailEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        emailSearchIcon.setVisibility(View.GONE);
        emailEditTxt.setEnabled(false);
        requestorFirstNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        firstNameEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        firstNameEditTxt.setEnabled(false);
        requestorLastNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        lastNameEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        lastNameEditTxt.setEnabled(false);
        departmentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        departmentSpinner.setEnabled(false);
        departmentSpinnerIcon.setVisibility(View.GONE);
        phoneTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        phoneEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        phoneEditTxt.setEnabled(false);
        phoneExtEditText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        phoneExtEditText.setEnabled(false);
        su_new_rqstr_contact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        // The save button is hidden only for statuses outside this list. Of the statuses that
        // reach here, that leaves Closed and Deleted in the isAAGCO_Client path. Resolved, Pending
        // and Resolved-WDF, which the other path locks, are all in the list, so there the save
        // button stays visible.
        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")&&!serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open")&&!serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
            btnSave.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields from the saved requester for AGCO
     */
    private void setDataForAgco() {
        // Fills the form in steps, and any exception is printed and stops the fill, leaving the
        // fields set so far as they are. tempRegionCode keeps "NA" unless the stored requester has
        // a region.
        try {
            if (serviceEntity != null) {
                ServiceEntityRequester requester = serviceEntity.getRequester();
                if (requester != null) {
                    if (requester.getRegion() != null) {
                        tempRegionCode = requester.getRegion();
                    }
                    if (userSessionInfo != null) {
                        BusinessEntity company = userSessionInfo.getCompany();
                        if (company != null && company.getTypeCode() != null) {
                            if (company.getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
                                if (requester.getCode() != null) {
                                    locationNoEditTxt.setText(requester.getCode());
                                }
                            } else {
                                // Matching runs only when the child list has already arrived; each
                                // equal code moves the selection, so with duplicates the last
                                // match wins. When the list is still null,
                                // setAdapterForChildBusinessEntity makes the same match once the
                                // response comes in.
                                if (childBusinessEntityCodes != null) {
                                    for (int i = 0; i < childBusinessEntityCodes.length; i++) {
                                        if (requester.getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                            locationNoSpinner.setSelection(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (requester.getName() != null) {
                        nameValue.setText(requester.getName());
                    }
                    requester.getAddress();

                    if (requester.getContact() != null) {
                        if (requester.getContact().getEmail() != null) {
                            emailEditTxt.setText(requester.getContact().getEmail());
                        }
                        if (requester.getContact().getFirstName() != null) {
                            firstNameEditTxt.setText(requester.getContact().getFirstName());
                        }
                        if (requester.getContact().getLastName() != null) {
                            lastNameEditTxt.setText(requester.getContact().getLastName());
                        }
                        if (requester.getContact().getPhone() != null) {
                            phoneEditTxt.setText(requester.getContact().getPhone());
                        }
                        if (requester.getContact().getPhoneExt() != null) {
                            phoneExtEditText.setText(requester.getContact().getPhoneExt());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the action argument is Not Equals Add OR AGCO Client,  Set  Data while edit page is opened
     */
    private void setData() {
        try {
            // The "contact" argument is a JSON BusinessEntityContact parsed with Gson. A malformed
            // string is caught below and leaves every field empty.
            Bundle bundle = getArguments();
            if (bundle != null && bundle.getString("contact") != null) {
                Gson gson = new Gson();
                BusinessEntityContact beContact = gson.fromJson(bundle.getString("contact"), BusinessEntityContact.class);
                if (beContact != null) {
                    if(beContact.getId()!=null){
                        businessEntityContactId = String.valueOf(beContact.getId());
                    }
                    if(beContact.getBusinessEntity()!=null){
                        BusinessEntity businessEntity = beContact.getBusinessEntity();
                        txt_be_type_value.setText(businessEntity.getTypeCode()!=null?businessEntity.getTypeCode():"");
                        txt_busines_entity_value.setText(businessEntity.getCode()!=null?businessEntity.getCode():"");
                    }
                    if(beContact.getEntityContact()!= null){
                        EntityContact entityContact = beContact.getEntityContact();
                        emailEditTxt.setText(entityContact.getEmail()!=null?entityContact.getEmail():"");
                        firstNameEditTxt.setText(entityContact.getFirstName()!=null?entityContact.getFirstName():"");
                        lastNameEditTxt.setText(entityContact.getLastName()!=null?entityContact.getLastName():"");
                        phoneEditTxt.setText(entityContact.getPhone()!=null?entityContact.getPhone():"");
                        phoneExtEditText.setText(entityContact.getPhoneExt()!=null?entityContact.getPhoneExt():"");
                        // The user-exists row reads Yes when the stored entity contact has an id
                        // and No otherwise, using the localized strings with built-in fallbacks.
                        // verifyEnteredEmailId later overwrites it when the email changes.
                        if(entityContact.getId() != null){
                            txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_YES,R.string.SUPPORT_YES));
                        }else{
                            txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_NO,R.string.SUPPORT_NO));
                        }
                    }
                    et_certificate_info_value.setText(beContact.getCertificationInfo()!= null?beContact.getCertificationInfo():"");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the Entered Values to Global Reference
     */
    private void assignValuesToGlobalReference() {
        // Declared outside the try so the finally block can still attach a partly built requester
        // if a later step throws.
        ServiceEntityRequester requester = null;
        try {
            // Nothing happens without serviceEntity. A missing requester is replaced by a new one,
            // attached to the entity at the end.
            if (serviceEntity != null) {
                if (serviceEntity.getRequester() != null) {
                    requester = serviceEntity.getRequester();
                } else {
                    // The isAAGCO_Client block copies the location fields; the contact fields
                    // below are copied in both modes.
                    requester = new ServiceEntityRequester();
                }
                if (isAAGCO_Client) {
                    EntityAddress address;
                    if (requester.getAddress() != null) {
                        address = serviceEntity.getRequester().getAddress();
                    } else {
                        address = new EntityAddress();
                    }
                    // Any position from 0 up is accepted here, so the placeholder row's entry code
                    // is copied too when no type is chosen, replacing the stored type.
                    if (locationTypeSpinner.getSelectedItemPosition() >= 0 && locTypeCatalogEntryCacheses != null && locTypeCatalogEntryCacheses.size() > 0 && locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()) != null && locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        requester.setTypeCode(locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    if (userSessionInfo != null) {
                        BusinessEntity company = userSessionInfo.getCompany();
                        if (company != null && company.getTypeCode() != null) {
                            // Mirrors the layout choice made in onCreateView: an ORGANIZATION_TYPE
                            // company takes the typed code, any other type takes the child code at
                            // the spinner position, with the placeholder "" at position 0 when
                            // several children exist.
                            if (company.getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
                                if (locationNoEditTxt.getText() != null) {
                                    requester.setCode(locationNoEditTxt.getText().toString());
                                }
                            } else {
                                if (locationNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {

                                    requester.setCode(childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()]);
                                }
                            }
                        }
                    }
                    if (nameValue.getText() != null) {
                        requester.setName(nameValue.getText().toString());
                    }

                    // Phone ids are cleared only when the first phone has a non-empty id, and then
                    // all of them are cleared. For example, phones with ids "7" and null both end
                    // null, while phones with ids null and "9" are left as they are.
                    if (address != null && address.getAddressPhones() != null && address.getAddressPhones().size() > 0 && address.getAddressPhones().get(0) != null && address.getAddressPhones().get(0).getId() != null && !address.getAddressPhones().get(0).getId().equals("")) {
                        for (int i = 0; i < address.getAddressPhones().size(); i++) {
                            address.getAddressPhones().get(i).setId(null);
                        }
                    }

                    // The address id is cleared as well, so the requester carries the address with
                    // no ids whether it came from the stored requester or from the lookup in
                    // handleRequestorDetailsSuccess.
                    if (address != null && address.getId() != null && !address.getId().equals("")) {
                        address.setId(null);
                    }

                    requester.setAddress(address);
                    // The region comes from the last business entity fetch or the stored
                    // requester, and is "NA" when neither supplied one.
                    requester.setRegion(tempRegionCode);

                        EntityExtension entityExtension;

                        // An existing extension wins: the fetched extn05 and extn02 codes are used
                        // only when the requester has no extension yet. After a later location
                        // fetch, a requester that already has an extension keeps its old codes.
                        if(requester.getExtension()!=null){
                            entityExtension = requester.getExtension();
                        }else {
                            entityExtension = new EntityExtension();
                            entityExtension.setExtn05Code(tempExtn05Code);
                            entityExtension.setExtn02Code(tempExtn02Code);
                        }
                        requester.setExtension(entityExtension);

                    // The requester built in this mode is marked with "N" as its customer flag on
                    // every call.
                    requester.setIsCustomer("N");
                }
                EntityContact contact;
                if (requester.getContact() != null) {
                    contact = requester.getContact();
                } else {
                    contact = new EntityContact();
                }

                // The contact type is copied only for a real choice. At the placeholder the
                // previous value on the contact is kept, and without isAAGCO_Client the localized
                // message is shown, which makes the save button stop.
                if (contactTypeSpinner.getSelectedItemPosition() > 0) {
                    if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0 && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        contact.setContactType(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                }else{
                    if(!isAAGCO_Client){
                        contactTypeValidation.setVisibility(View.VISIBLE);
                        contactTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_MESG_VALID_CONTACT,R.string.SUPPORT_VALID_CONTACT));
                    }
                }
                // At the placeholder, department and preferred contact method keep whatever the
                // contact already held instead of being cleared; choosing a real entry replaces it
                // with that entry's code.
                if (departmentSpinner.getSelectedItemPosition() > 0 && deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0 && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()) != null && deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    contact.setDepartment(deptTypeCatalogEntryCacheses.get(departmentSpinner.getSelectedItemPosition()).getEntryCode());
                }
                if (prefContactMethodSpinner.getSelectedItemPosition() > 0 && prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0 && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()) != null && prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    contact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses.get(prefContactMethodSpinner.getSelectedItemPosition()).getEntryCode());
                }
                // The text fields are copied as strings in both modes, so a cleared field stores
                // "" on the contact rather than leaving the old value.
                if (emailEditTxt.getText() != null) {
                    contact.setEmail(emailEditTxt.getText().toString());
                }
                if (firstNameEditTxt.getText() != null) {
                    contact.setFirstName(firstNameEditTxt.getText().toString());
                }
                if (lastNameEditTxt.getText() != null) {
                    contact.setLastName(lastNameEditTxt.getText().toString());
                }
                if (phoneEditTxt.getText() != null) {
                    contact.setPhone(phoneEditTxt.getText().toString());
                }
                if (phoneExtEditText.getText() != null) {
                    contact.setPhoneExt(phoneExtEditText.getText().toString());
                }
                requester.setContact(contact);
                serviceEntity.setRequester(requester);
            }
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewRequestorInfoFragment.class), " Exception in assigning " + e.toString());
            e.printStackTrace();
        } finally {
            if (requester != null) {
                serviceEntity.setRequester(requester);
            }
        }
    }

    /**
     * Requests the child business entities of the session company, sending its code and type code,
     * and hands the parsed array to handleChildBusinessEntity. A failed status goes to
     * handleFailureData; a null response or meta is ignored.
     */
    private void getLocationSpinnerValues() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mmResponse) {
                if (mmResponse != null && mmResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mmResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mmResponse.getItems() != null) {
                            // The response items are serialized back to JSON and parsed as a
                            // BusinessEntity array, which converts whatever form getItems returns
                            // into typed objects.
                            String responseJson = gson.toJson(mmResponse.getItems());
                            if (responseJson != null) {
                                BusinessEntity[] beEntity = gson.fromJson(responseJson, BusinessEntity[].class);
                                handleChildBusinessEntity(beEntity);

                            }
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mmResponse.getMeta());
                    }
                }
            }
        };
        // Nothing is requested unless the company has both a type code and a code. Without a
        // connection an information dialog is shown instead.
        if (userSessionInfo != null) {
            BusinessEntity company = userSessionInfo.getCompany();
            if (company != null && company.getTypeCode() != null && company.getCode() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", company.getCode());
                bundle.putString("typeCode", company.getTypeCode());
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportChildBusinessEntityAsyncTaskPost(SupportSpecs
                            .getInstance().getActivityInstance(), bundle, asyncTaskListener)
                            .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        }
    }

    /**
     * Child Business Entity list in Location spinner
     */
    private void handleChildBusinessEntity(BusinessEntity[] beEntity) {
        // A null or empty array leaves the spinner and both code arrays unchanged.
        if (beEntity != null) {
            // With two or more children the arrays get one extra slot for the placeholder. Three
            // children give a length of 4, ["", c0, c1, c2], so spinner position 2 maps to c1.
            if (beEntity.length > 1) {
                childBusinessEntityCodes = new String[beEntity.length + 1];
                childBusinessEntityTypesCodes = new String[beEntity.length + 1];
                childBusinessEntityCodes[0] = "";
                childBusinessEntityTypesCodes[0] = "";
                for (int i = 0; i < beEntity.length; i++) {
                    childBusinessEntityCodes[i + 1] = beEntity[i].getCode();
                    childBusinessEntityTypesCodes[i + 1] = beEntity[i].getTypeCode();
                }
                setAdapterForChildBusinessEntity();
            } else if (beEntity.length == 1) {
                childBusinessEntityCodes = new String[beEntity.length];
                childBusinessEntityTypesCodes = new String[beEntity.length];
                childBusinessEntityCodes[0] = beEntity[0].getCode();
                childBusinessEntityTypesCodes[0] = beEntity[0].getTypeCode();
                SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), childBusinessEntityCodes,isNonEditableCatalog,nonEditableColorCode);
                locationNoSpinner.setAdapter(adapter);
                locationNoSpinner.setSelection(0);
                // Called directly because the spinner listener fetches only at positions above 0,
                // and here the only code sits at position 0; getRequestorDetails accepts that case
                // explicitly.
                getRequestorDetails();
                locationNoSpinnerIcon.setEnabled(false);
                locationNoSpinnerIcon.setVisibility(View.GONE);
                locationNoSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Set the data in Child Business Entity  of Location spinner
     */
    private void setAdapterForChildBusinessEntity() {
        try{
            if (childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0) {
                childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes[0] = "";
            }
            SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), childBusinessEntityCodes,isNonEditableCatalog,nonEditableColorCode);
            locationNoSpinner.setAdapter(adapter);
            // The search starts at 1 to skip the placeholder, and the first entry equal to the
            // stored requester code is selected; case matters here. No match leaves the spinner on
            // the placeholder.
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                    if (serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[i])) {
                        locationNoSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Department Type spinner data from the catalog DB
     */
    private void setDepartmentSpinnerValues() {
        // Only the first CatalogItem of the "BusinessEntityDepartmentType" catalog is used. The
        // list keeps the catalog order after addEmptyValues, and the spinner first takes the
        // catalog default position. A stored department that matches an entry code, ignoring case,
        // then overrides the default. Exceptions are printed and leave the spinner as far as it
        // got.
        try {
            deptTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityDepartmentType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogs != null && catalogs.size() != 0) {
                deptTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            deptTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(deptTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), deptTypeCatalogEntryCacheses);
            departmentSpinner.setAdapter(adapter);
            departmentSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(deptTypeCatalogEntryCacheses));
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getDepartment() != null && deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < deptTypeCatalogEntryCacheses.size(); i++) {
                    if (deptTypeCatalogEntryCacheses.get(i) != null && deptTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (serviceEntity.getRequester().getContact().getDepartment().equalsIgnoreCase(deptTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            departmentSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Contact Type spinner data from the catalog DB
     */
    private void setContactTypeSpinnerValues() {
        // Same steps as the department loader, using the "BusinessEntityContactType" catalog and
        // the stored contact type. This list also drives the contact type filter in both email
        // lookups and the contact type check on save.
        try{
            contactTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("BusinessEntityContactType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogs != null && catalogs.size() != 0) {
                contactTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            contactTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(contactTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), contactTypeCatalogEntryCacheses);
            contactTypeSpinner.setAdapter(adapter);
            contactTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(contactTypeCatalogEntryCacheses));
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getContactType() != null && contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
                    if (contactTypeCatalogEntryCacheses.get(i) != null && contactTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (serviceEntity.getRequester().getContact().getContactType().equalsIgnoreCase(contactTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            contactTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Location Type spinner data from the catalog DB
     */
    private void setLocationTypeSpinnerValues() {
        // Same steps with the "SRRequesterType" catalog, matched against the requester's type
        // code. This is the only catalog adapter given the non-editable flag and colour, so
        // setDropDownCatalogNonEditableColor must have run first.
        try{
            locTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogs != null && catalogs.size() != 0) {
                locTypeCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            locTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(locTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), locTypeCatalogEntryCacheses,isNonEditableCatalog,nonEditableColorCode);
            locationTypeSpinner.setAdapter(adapter);
            locationTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(locTypeCatalogEntryCacheses));
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null && locTypeCatalogEntryCacheses != null && locTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
                    if (locTypeCatalogEntryCacheses.get(i) != null && locTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (serviceEntity.getRequester().getTypeCode().equalsIgnoreCase(locTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            locationTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the lookup search for the location number
     */
    protected void getLocationNumber(int mPdiPageIndex) {
        // Sends two filters: the typed location text under "search_text" with CONTAINS, and the
        // type codes under "master_TypeCode" with IN. When locTypeCatalogEntryCacheses is null,
        // the type filter is still sent, without a value. Any exception is printed and no lookup
        // starts.
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(locationNoEditTxt.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_TypeCode");


            if (locTypeCatalogEntryCacheses != null) {
                String typeCodeVal = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()).getEntryCode();
                // For the placeholder type, all real codes from index 1 are joined with commas,
                // for example "A,B,C". The substring drops the trailing comma. With only the
                // placeholder row, the value stays empty.
                if (typeCodeVal.equalsIgnoreCase("")) {
                    typeCodeVal = "";
                    if (locTypeCatalogEntryCacheses.size() > 1) {
                        for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
                            typeCodeVal += locTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCodeVal = typeCodeVal.substring(0, typeCodeVal.length() - 1);
                    }
                    searchRequestAttribute2.setValue(typeCodeVal);
                } else {
                    searchRequestAttribute2.setValue(typeCodeVal);
                }
            }
            // IN is used even for one chosen type, so the same attribute carries either a single
            // code or the comma-joined list.
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute2);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("BusinessEntityLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            Intent resultIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            // The lookup activity receives the serialized SearchRequest, the asset JSON that
            // describes the results, and the fixed database name and module labels as extras.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name",
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                            SupportSpecs.getInstance().getActivityInstance(),
                            LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", "SUPPORT");
            resultIntent.putExtras(mBundle);

            // The result returns to onActivityResult, where request code 1014 is routed to
            // setLocationNoSelectionUpdate and a details fetch.
            startActivityForResult(resultIntent, 1014);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Results are handled only with RESULT_OK; the chosen row arrives as a JSON HomeList in
        // the "item_selected" extra. For a location, the code and type are set first so
        // getRequestorDetails can read them.
        if (requestCode == 1014
                && resultCode == Activity.RESULT_OK) {
            HomeList homeListSelection = new Gson().fromJson(data.getStringExtra("item_selected"),
                    HomeList.class);
            setLocationNoSelectionUpdate(homeListSelection);
            getRequestorDetails();
        }
        // An email result goes to the parser matching the attribute names of the lookup that was
        // started: cnt_ names for isAAGCO_Client, master_ names otherwise.
        if (requestCode == 1013
                && resultCode == Activity.RESULT_OK) {
            final Gson gson = new Gson();
            HomeList homeListSelection = gson.fromJson(data.getStringExtra("item_selected"),
                    HomeList.class);
            if (isAAGCO_Client) {
                setEmailSelectionUpdateForAGCO(homeListSelection);
            } else {
                setEmailSelectionUpdate(homeListSelection);
            }
        }

    }

    /**
     * Set the Entered Email in EditText for AGCO
     */
    private void setEmailSelectionUpdateForAGCO(HomeList dto) {
        try {
            // Reads the attributes by name into locals that start as "", so any attribute missing
            // from the row clears its field instead of keeping the old text. Unknown names are
            // ignored, and a later duplicate name overwrites an earlier one.
            Attributes[] attrs = dto.getAttributes();
            String master_Email = "";
            String master_ContactType = "";
            String master_FirstName = "";
            String master_LastName = "";
            String master_Department = "";
            String master_Phone = "";
            String master_PrefferedContactMethod = "";
            String master_Phone_Ext = "";

            // The names carry the cnt_ prefix used by the BusinessEntityContact lookup that
            // getEmailsForAGCO starts.
            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getName();
                String value = attrs[i].getValue();
                switch (name) {
                    case "cnt_Email":
                        master_Email = value;
                        break;
                    case "cnt_ContactType":
                        master_ContactType = value;
                        break;
                    case "cnt_FirstName":
                        master_FirstName = value;
                        break;
                    case "cnt_LastName":
                        master_LastName = value;
                        break;
                    case "cnt_Department":
                        master_Department = value;
                        break;
                    case "cnt_Phone":
                        master_Phone = value;
                        break;
                    case "cnt_PrefferedContactMethod":
                        master_PrefferedContactMethod = value;
                        break;
                    case "cnt_Phone_Ext":
                        master_Phone_Ext = value;
                        break;
                }
            }
            // The email, names and phone fields are overwritten from the selected row; a row with
            // no cnt_Phone_Ext, for example, empties the extension field.
            emailEditTxt.setText(master_Email);
            firstNameEditTxt.setText(master_FirstName);
            lastNameEditTxt.setText(master_LastName);
            phoneEditTxt.setText(master_Phone);
            phoneExtEditText.setText(master_Phone_Ext);

            if (!isAAGCO_Client) {

                if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
                        if (contactTypeCatalogEntryCacheses.get(i) != null && contactTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_ContactType != null && master_ContactType.trim().length() != 0) {
                                if (master_ContactType.equals(contactTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    contactTypeSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                contactTypeSpinner.setSelection(0);
                            }
                        }
                    }
                }
            }
            if (!isAAGCO_Client) {
                if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < deptTypeCatalogEntryCacheses.size(); i++) {
                        if (deptTypeCatalogEntryCacheses.get(i) != null && deptTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_Department != null && master_Department.trim().length() != 0) {
                                if (master_Department.equals(deptTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    departmentSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                departmentSpinner.setSelection(0);
                            }
                        }
                    }
                }
                if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < prefContMethodCatalogEntryCacheses.size(); i++) {
                        if (prefContMethodCatalogEntryCacheses.get(i) != null && prefContMethodCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_PrefferedContactMethod != null && master_PrefferedContactMethod.trim().length() != 0) {
                                if (master_PrefferedContactMethod.equals(prefContMethodCatalogEntryCacheses.get(i).getEntryCode())) {
                                    prefContactMethodSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                prefContactMethodSpinner.setSelection(0);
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
     * Set the Entered Email in EditText
     */
    private void setEmailSelectionUpdate(HomeList dto) {
        try {
            // Same parsing as the cnt_ variant, but with the master_ names of the
            // BusinessEntityContacts lookup; the contact type comes from "master_ContactTypeName",
            // and the extension from "master_PhoneExt".
            Attributes[] attrs = dto.getAttributes();
            String master_Email = "";
            String master_ContactType = "";
            String master_FirstName = "";
            String master_LastName = "";
            String master_Department = "";
            String master_Phone = "";
            String master_PrefferedContactMethod = "";
            String master_Phone_Ext = "";

            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getName();
                String value = attrs[i].getValue();
                switch (name) {
                    case "master_Email":
                        master_Email = value;
                        break;
                    case "master_ContactTypeName":
                        master_ContactType = value;
                        break;
                    case "master_FirstName":
                        master_FirstName = value;
                        break;
                    case "master_LastName":
                        master_LastName = value;
                        break;
                    case "master_Department":
                        master_Department = value;
                        break;
                    case "master_Phone":
                        master_Phone = value;
                        break;
                    case "master_PrefferedContactMethod":
                        master_PrefferedContactMethod = value;
                        break;
                    case "master_PhoneExt":
                        master_Phone_Ext = value;
                        break;
                }
            }
            emailEditTxt.setText(master_Email);
            firstNameEditTxt.setText(master_FirstName);
            lastNameEditTxt.setText(master_LastName);
            phoneEditTxt.setText(master_Phone);
            phoneExtEditText.setText(master_Phone_Ext);

            if (!isAAGCO_Client) {

                // Catalog matching compares with equals, so case matters here, unlike the
                // case-insensitive matching in the loaders. A blank lookup value resets the
                // spinner to the placeholder, and a value with no matching code leaves the current
                // selection.
                if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
                        if (contactTypeCatalogEntryCacheses.get(i) != null && contactTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_ContactType != null && master_ContactType.trim().length() != 0) {
                                if (master_ContactType.equals(contactTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    contactTypeSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                contactTypeSpinner.setSelection(0);
                            }
                        }
                    }
                }
            }
            if (!isAAGCO_Client) {
                if (deptTypeCatalogEntryCacheses != null && deptTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < deptTypeCatalogEntryCacheses.size(); i++) {
                        if (deptTypeCatalogEntryCacheses.get(i) != null && deptTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_Department != null && master_Department.trim().length() != 0) {
                                if (master_Department.equals(deptTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    departmentSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                departmentSpinner.setSelection(0);
                            }
                        }
                    }
                }
                if (prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < prefContMethodCatalogEntryCacheses.size(); i++) {
                        if (prefContMethodCatalogEntryCacheses.get(i) != null && prefContMethodCatalogEntryCacheses.get(i).getEntryCode() != null) {
                            if (master_PrefferedContactMethod != null && master_PrefferedContactMethod.trim().length() != 0) {
                                if (master_PrefferedContactMethod.equals(prefContMethodCatalogEntryCacheses.get(i).getEntryCode())) {
                                    prefContactMethodSpinner.setSelection(i);
                                    break;
                                }
                            } else {
                                prefContactMethodSpinner.setSelection(0);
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
     * Fetches the business entity details of the selected requester location
     */
    private void getRequestorDetails() {
        try{
            // Fetches the business entity for the chosen type and code and passes the items to
            // handleRequestorDetailsSuccess. A response without items is ignored even when its
            // status is a failure.
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mmResponse) {
                    Gson gson = new Gson();
                    if (mmResponse != null && mmResponse.getItems() != null) {
                        String responseJson = gson.toJson(mmResponse.getItems());
                        if (mmResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(responseJson);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mmResponse.getMeta());
                        }
                    }
                }
            };
            // Both values must end up non-null before a request is sent; a missing type catalog or
            // an empty location leaves one of them null and nothing happens.
            String typeCode = null;
            String code = null;
            if (locationTypeSpinner.getSelectedItem() != null && locationTypeSpinner.getSelectedItem() != "" && locTypeCatalogEntryCacheses != null) {
                typeCode = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (userSessionInfo != null) {
                BusinessEntity company = userSessionInfo.getCompany();
                if (company != null && company.getTypeCode() != null) {
                    // An ORGANIZATION_TYPE company uses the typed code, and empty text counts as
                    // no code. Any other type reads the child code at the spinner position.
                    if (company.getTypeCode().equalsIgnoreCase(ORGANIZATION_TYPE)) {
                        if (locationNoEditTxt.getText() != null && !locationNoEditTxt.getText().toString().isEmpty()) {
                            code = locationNoEditTxt.getText().toString();
                        }
                    } else {
                        if (locationNoSpinner.getSelectedItemPosition() > 0) {
                            if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                                code = childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()];
                            }
                        } else {
                            // Position 0 is a real code only when handleChildBusinessEntity built
                            // a one-element array without a placeholder; with a placeholder,
                            // position 0 yields no code.
                            if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 && locationNoSpinner.getSelectedItemPosition() == 0) {
                                code = childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()];
                            }
                        }
                    }
                }
            }
            // Without a connection an information dialog is shown and the form keeps its earlier
            // name and address.
            if (typeCode != null && code != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs
                            .getInstance().getActivityInstance(), bundle, asyncTaskListener)
                            .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Set  Requestor detail setData from JSon
     */
    private void handleRequestorDetailsSuccess(String responseJson) {
        try{
            // Only the first business entity in the response is used. JSON errors and any other
            // exception are printed, leaving the fields as they were.
            JSONArray jsonArray = new JSONArray(responseJson);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    BusinessEntity beObject = gson.fromJson(jsonObject.toString(), BusinessEntity.class);
                    if (beObject != null) {
                        // The displayed name is the first localized name entry, and it stays
                        // unchanged when that entry has no name.
                        if (beObject.getIntl() != null && beObject.getIntl().size() > 0) {
                            if (beObject.getIntl().get(0).getName() != null) {
                                nameValue.setText(beObject.getIntl().get(0).getName());
                            }
                        }
                        if (beObject.getAddresses() != null && beObject.getAddresses().size() > 0) {
                            if (beObject.getAddresses().get(0) != null && beObject.getAddresses().get(0).getEntityAddress() != null) {
                                EntityAddress entityAddress = beObject.getAddresses().get(0).getEntityAddress();
                                String requestorAddress = "";
                                // The first address is stored on the shared requester as well as
                                // shown, so a later assignValuesToGlobalReference in the
                                // isAAGCO_Client path saves this address after clearing its ids.
                                if (serviceEntity != null) {
                                    ServiceEntityRequester requester;
                                    if (serviceEntity.getRequester() != null) {
                                        requester = serviceEntity.getRequester();
                                    } else {
                                        requester = new ServiceEntityRequester();
                                    }
                                    requester.setAddress(entityAddress);
                                    serviceEntity.setRequester(requester);
                                    String line1 = entityAddress.getAddress1() != null ? entityAddress.getAddress1() + "\n" : "";
                                    String line2 = entityAddress.getAddress2() != null ? entityAddress.getAddress2() + "\n" : "";
                                    String line3 = entityAddress.getAddress3() != null ? entityAddress.getAddress3() + "\n" : "";
                                    String city = entityAddress.getCity() != null ? entityAddress.getCity() + "\n" : "";
                                    String zip = entityAddress.getZip() != null ? entityAddress.getZip() + "\n" : "";
                                    String state = "";
                                    // A missing state or country gives an empty line in the text
                                    // and an empty State or Country object on the requester's
                                    // address.
                                    if (entityAddress.getState() != null) {
                                        state = entityAddress.getState().getName() != null ? entityAddress.getState().getName() + "\n" : "";
                                    } else {
                                        State entityState = new State();
                                        serviceEntity.getRequester().getAddress().setState(entityState);
                                    }
                                    String country = "";
                                    if (entityAddress.getCountry() != null) {
                                        country = entityAddress.getCountry().getName() != null ? entityAddress.getCountry().getName() + "\n" : "";
                                    } else {
                                        Country entityCountry = new Country();
                                        serviceEntity.getRequester().getAddress().setCountry(entityCountry);
                                    }
                                    String phone = "";
                                    if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0 && entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getPhoneType() != null && entityAddress.getAddressPhones().get(0).getPhoneValue() != null) {
                                        phone = entityAddress.getAddressPhones().get(0).getPhoneType() + " : " + entityAddress.getAddressPhones().get(0).getPhoneValue();
                                    }
                                    // Non-null parts each end with a newline, in the order address
                                    // lines, city, state, zip, country, and the first phone comes
                                    // last as "type : value". An address with only address1 "A1",
                                    // city "C", zip "Z" and a phone of type "Work" with value "P"
                                    // shows "A1\nC\nZ\nWork : P".
                                    requestorAddress = line1 + line2 + line3 + city + state + zip + country + phone;
                                    addressValue.setText(requestorAddress);
                                }
                            }
                        } else {
                            // An entity without addresses removes the address from the requester
                            // and blanks the displayed address, so an address from a previous
                            // location does not stay behind.
                            if (serviceEntity != null) {
                                ServiceEntityRequester requester;
                                if (serviceEntity.getRequester() != null) {
                                    requester = serviceEntity.getRequester();
                                } else {
                                    requester = new ServiceEntityRequester();
                                }
                                requester.setAddress(null);
                                serviceEntity.setRequester(requester);
                                addressValue.setText("");

                            }
                        }
                        // These values are read on every successful fetch and copied onto the
                        // requester by assignValuesToGlobalReference: a missing region falls back
                        // to "NA" and missing extension codes to "".
                        tempRegionCode = beObject.getBeAttribute()!=null && beObject.getBeAttribute().getRegion()!=null?beObject.getBeAttribute().getRegion():"NA";
                        tempExtn05Code =  beObject.getExtension() != null && beObject.getExtension().getExtn05Code()!=null?beObject.getExtension().getExtn05Code():"";
                        tempExtn02Code =  beObject.getExtension() != null && beObject.getExtension().getExtn02Code()!=null?beObject.getExtension().getExtn02Code():"";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the location number and type from the lookup selection
     */
    public void setLocationNoSelectionUpdate(HomeList dto){
        try {
            // Reads master_Code and master_TypeCode from the chosen row; a missing attribute
            // leaves "" and clears the location text.
            Attributes[] attrs = dto.getAttributes();
            String master_TypeCode = "";
            String master_Code = "";
            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getName();
                String value = attrs[i].getValue();
                switch (name) {
                    case "master_Code":
                        master_Code = value;
                        break;
                    case "master_TypeCode":
                        master_TypeCode = value;
                        break;
                }
            }
            locationNoEditTxt.setText(master_Code);
            // The type spinner moves only on an exact match from index 1, and an unknown type
            // keeps the current choice. Without isAAGCO_Client the type list is null and only the
            // code text changes.
            if (locTypeCatalogEntryCacheses != null && locTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
                    if (master_TypeCode.equals(locTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        locationTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void getEmailsForAGCO(int pageNo) {
        // Builds four filters: the typed email, the location code, the location type codes and the
        // contact type. The entity is "BusinessEntityContact" and the result returns under request
        // code 1013.
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(emailEditTxt.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_Code");
            // The location code comes from whichever location control is visible: the typed text
            // for an ORGANIZATION_TYPE company, or the child code at the spinner position.
            if (locationNoSearchLayout.getVisibility() == View.VISIBLE) {
                searchRequestAttribute2.setValue(locationNoEditTxt.getText().toString());
            } else {
                if (childBusinessEntityCodes != null && childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()] != null) {
                    searchRequestAttribute2.setValue(childBusinessEntityCodes[locationNoSpinner.getSelectedItemPosition()]);
                }
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute2);

            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("master_TypeCode");
            // A type at the placeholder is replaced by all real type codes joined with commas, as
            // in getLocationNumber.
            String typeCodeVal = locTypeCatalogEntryCacheses.get(locationTypeSpinner.getSelectedItemPosition()).getEntryCode();
            if (typeCodeVal.equalsIgnoreCase("")) {
                typeCodeVal = "";
                if (locTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < locTypeCatalogEntryCacheses.size(); i++) {
                        typeCodeVal += locTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                    }
                    typeCodeVal = typeCodeVal.substring(0, typeCodeVal.length() - 1);
                }
                searchRequestAttribute3.setValue(typeCodeVal);
            } else {
                searchRequestAttribute3.setValue(typeCodeVal);
            }
            searchRequestAttribute3.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute3);

            SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
            searchRequestAttribute4.setName("cnt_ContactType");
            if (contactTypeCatalogEntryCacheses != null && contactTypeCatalogEntryCacheses.size() > 0) {
                if (contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()) != null && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    typeCodeVal = contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    if (typeCodeVal.equalsIgnoreCase("")) {
                        typeCodeVal = "";
                        if (contactTypeCatalogEntryCacheses.size() > 0) {
                            for (int i = 0; i < contactTypeCatalogEntryCacheses.size(); i++) {
                                typeCodeVal += contactTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                            }
                            typeCodeVal = typeCodeVal.substring(0, typeCodeVal.length() - 1);
                        }
                        searchRequestAttribute4.setValue(typeCodeVal);
                    } else {
                        searchRequestAttribute4.setValue(typeCodeVal);
                    }

                }
            }
            // Whatever contact type was worked out above, this search sends it as "" when
            // isAAGCO_Client is set.
            if (isAAGCO_Client) {
                searchRequestAttribute4.setValue("");
            }
            searchRequestAttribute4.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute4);

            searchRequest.setAttributes(searchRequestAttributes);
            // The result comes back in onActivityResult, which passes it to
            // setEmailSelectionUpdateForAGCO with isAAGCO_Client set.
            searchRequest.setEntityName("BusinessEntityContact");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            Intent resultIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);


            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name",
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                            SupportSpecs.getInstance().getActivityInstance(),
                            LABEL_LOOKUP_EMAIL_MODEL_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            resultIntent.putExtras(mBundle);
            startActivityForResult(resultIntent, 1013);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getEmails(int pageNo) {
        // Filters the contacts by the typed email, the session company's code and type code, both
        // trimmed, and the contact type. The entity is "BusinessEntityContacts" and the result
        // returns under request code 1013.
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(emailEditTxt.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_BeCode");
            // Without a session company code the attribute is still sent with IN but without a
            // value; the type code below behaves the same way.
            if (userSessionInfo != null && userSessionInfo.getCompany() != null && userSessionInfo.getCompany().getCode() != null) {
                searchRequestAttribute2.setValue(userSessionInfo.getCompany().getCode().trim());
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute2);

            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("master_BeTypeCode");
            if (userSessionInfo != null && userSessionInfo.getCompany() != null && userSessionInfo.getCompany().getTypeCode() != null) {
                searchRequestAttribute3.setValue(userSessionInfo.getCompany().getTypeCode().trim());
            }
            searchRequestAttribute3.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute3);

            SearchRequestAttribute searchRequestAttribute4 = new SearchRequestAttribute();
            searchRequestAttribute4.setName("master_ContactType");
            // A real contact type is sent on its own. At the placeholder, every code from index 1
            // is joined, so codes "", "X", "Y" with the placeholder selected give "X,Y".
            if (contactTypeCatalogEntryCacheses!=null && contactTypeCatalogEntryCacheses.size()>0){
                if(contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition())!=null && contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null){
                    String typeCodeVal = contactTypeCatalogEntryCacheses.get(contactTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    if (typeCodeVal.equalsIgnoreCase("")) {
                        typeCodeVal = "";
                        if (contactTypeCatalogEntryCacheses.size() > 0) {
                            for (int i = 1; i < contactTypeCatalogEntryCacheses.size(); i++) {
                                typeCodeVal += contactTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                            }
                            typeCodeVal = typeCodeVal.substring(0, typeCodeVal.length() - 1);
                        }
                        searchRequestAttribute4.setValue(typeCodeVal);
                    } else {
                        searchRequestAttribute4.setValue(typeCodeVal);
                    }

                }
            }
            if(isAAGCO_Client){
                searchRequestAttribute4.setValue("");
            }
            searchRequestAttribute4.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute4);

            searchRequest.setAttributes(searchRequestAttributes);
            // This entity name differs from the isAAGCO_Client lookup, and the result is parsed by
            // setEmailSelectionUpdate with its master_ attribute names.
            searchRequest.setEntityName("BusinessEntityContacts");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            Intent resultIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name",
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                            SupportSpecs.getInstance().getActivityInstance(),
                            LABEL_LOOKUP_EMAIL_MODEL_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            resultIntent.putExtras(mBundle);
            startActivityForResult(resultIntent, 1013);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preferred Contact Method Spinner data perform
     */
    private void setPrefContactMethodSpinnerValues() {
        // Same steps as the other catalog loaders, using the "PreferredContactMethod" catalog
        // matched against the contact's preferred contact method, ignoring case.
        try{
            prefContMethodCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogs = CatalogUtils.getInstance().getCatalogsFromDB("PreferredContactMethod", SupportSpecs.getInstance().getActivityInstance());
            if (catalogs != null && catalogs.size() != 0) {
                prefContMethodCatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(prefContMethodCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), prefContMethodCatalogEntryCacheses);
            prefContactMethodSpinner.setAdapter(adapter);
            prefContactMethodSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(prefContMethodCatalogEntryCacheses));
            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getPreferredContactMethod() != null && prefContMethodCatalogEntryCacheses != null && prefContMethodCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < prefContMethodCatalogEntryCacheses.size(); i++) {
                    if (prefContMethodCatalogEntryCacheses.get(i) != null && prefContMethodCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (serviceEntity.getRequester().getContact().getPreferredContactMethod().equalsIgnoreCase(prefContMethodCatalogEntryCacheses.get(i).getEntryCode())) {
                            prefContactMethodSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean validateClientSideForm() {
        boolean result = false;
        if (serviceEntity != null && serviceEntity.getRequester() != null) {
            boolean typeCodeResult;
            if (serviceEntity.getRequester().getTypeCode() != null && !serviceEntity.getRequester().getTypeCode().trim().equals("")) {
                locTypeValidation.setVisibility(View.VISIBLE);
                typeCodeResult = false;
            } else {
                typeCodeResult = true;
            }
            if (!isAAGCO_Client && serviceEntity.getRequester().getCode() != null && !serviceEntity.getRequester().getCode().trim().equals("")) {
                locCodeValidation.setVisibility(View.VISIBLE);
            } else {
                result = typeCodeResult;
            }
        }
        return result;
    }

    /**
     * Initialize Branding to MZBranding Class object
     * Initializing the Branding
     */
    private void initBrandPropertiesObject() {
        // Branding properties are looked up by the fully qualified class name of
        // MZSupportBrandProperties, the package name plus "." plus the simple name.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getPackage()
                .getName() + "."
                + MZSupportBrandProperties.class.getSimpleName());
        // Falling back to a default object lets applyBranding call the getters without checking
        // the object for null.
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Apply Branding based on the data received from MZBranding Class Object
     */
    private void applyBranding(View view) {
        //apply left arrow icon branding
        if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            // Each brand value is applied only when it is present and not empty, so an unset
            // property leaves the layout's look. Colours go through Color.parseColor and sizes
            // through Float.parseFloat, and neither parse is guarded here. The single arrow colour
            // and size properties serve both arrows.
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,
                    mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        //apply right arrow icon branding
        if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon,
                    mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }
        if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }
        //apply header Txt color/size from Branding
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            requestorInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }
        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            requestorInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }
        // Looks up the same mandatory-field label that initializeViews stored in the field, so
        // both references point to one view.
        TextView mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }
        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }
        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }
        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }
        //apply label Txt color/size from Branding
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            locationTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            locationNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            nameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            contactTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            emailTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            requestorFirstNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            requestorLastNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            departmentTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            locationTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            locationNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            nameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            contactTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            emailTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            requestorFirstNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            requestorLastNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            departmentTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            nameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            addressValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            emailEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            firstNameEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            lastNameEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }

        //Change branding for catalog drop downs
        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(locationTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(locationNoSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(contactTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(departmentSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
        }

        //Change branding for search
        if (mzSupportBrandProps.getSearchImgFontName() != null && !mzSupportBrandProps.getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(emailSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }

        //Change branding for font img color
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
            locationTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            contactTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            departmentSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            emailSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            // The location number icon takes the fixed spinner_dropdown_color resource instead of
            // the brand colour, and does so only when a brand font colour is set.
            locationNoSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
        }

        //Change branding for font img size
        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
            locationTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            contactTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            departmentSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            emailSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            locationNoSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }
        //Change branding for save Button
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        // Applied unconditionally after the text branding, so CXBranding sets the save button
        // colour on every run.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

    }

    /**
     * Initialize Locale Labels
     */
    public void displayLocaleLabels(View view) {
        // Each label is replaced only when LocalizationHelper has a value for its key; otherwise
        // the layout text stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
        // The header uses the requester label with isAAGCO_Client and the requester-contact label
        // otherwise; only the second falls back to a string resource when no localized value
        // exists.
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)) != null) {
                requestorInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER)));
            }
        } else {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)) != null) {
                requestorInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT)));
            } else {
                requestorInfoHeader.setText(getResources().getString(R.string.SUPPORT_REQUESTOR_CONTACT));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)) != null) {
            locationTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)) != null) {
            locationNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
            nameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)) != null) {
            su_new_txt_sm_as_cust.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)) != null) {
            contactTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)) != null) {
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)) != null) {
            requestorFirstNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)) != null) {
            requestorLastNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)) != null) {
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)) != null) {
            locationNoEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            emailEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)) != null) {
            firstNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
            lastNameEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
            phoneEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)) != null) {
            addressTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
    }

    public void verifyEnteredEmailId(String email){
        // The keyboard is hidden before the check, including when the email is empty.
        imm.hideSoftInputFromWindow(emailEditTxt.getWindowToken(), 0);
        // An empty or null email clears the user-exists text without any request. Otherwise the
        // email is posted, and the reply decides between Yes and No.
        if (email != null && !email.isEmpty()) {
            try {
                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mmResponse) {
                        // Yes means the lookup status is SUCCESS; any other status, or a missing
                        // response, meta or status, shows No.
                        if (mmResponse != null && mmResponse.getMeta() !=null && mmResponse.getMeta().getStatus()!=null) {
                            if (mmResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_YES,R.string.SUPPORT_YES));
                            }else{
                                txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_NO,R.string.SUPPORT_NO));
                            }
                        }else{
                            txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_LOCALE_NO,R.string.SUPPORT_NO));
                        }
                    }
                };
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                new SupportUserByEmailAsyncTaskPost(SupportSpecs
                        .getInstance().getActivityInstance(), bundle, asyncTaskListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Blanking the text means "not checked" rather than No.
            txt_user_exist_value.setText("");
        }
    }

    /**
     * Saves the business entity contact information */
    private void saveBusinessContactInfo() {
        // Only without isAAGCO_Client is a BusinessEntityContact posted. It relies on
        // assignValuesToGlobalReference having just copied the form, because the contact object
        // and the business entity type and code are read from serviceEntity's requester.
        if (!isAAGCO_Client) {
            String certificateInfo = "";
            if (et_certificate_info_value.getText() != null) {
                certificateInfo = et_certificate_info_value.getText().toString();
            }
            BusinessEntityContact beContact = new BusinessEntityContact();
            BusinessEntity be = new BusinessEntity();
            // Without a requester the contact is sent with only the certification info and an id;
            // a requester whose type or code is null sends "" for that value.
            if (serviceEntity != null && serviceEntity.getRequester()!=null) {

                be.setTypeCode(serviceEntity.getRequester().getTypeCode() != null ? serviceEntity.getRequester().getTypeCode() : "");
                be.setCode(serviceEntity.getRequester().getCode() != null ? serviceEntity.getRequester().getCode() : "");
                beContact.setBusinessEntity(be);
                beContact.setEntityContact(serviceEntity.getRequester().getContact());
            }
            beContact.setCertificationInfo(certificateInfo);
            // The id was taken from a Long in setData, so parsing it back gives the same number,
            // and the save targets the contact the page was opened with.
            if(businessEntityContactId!=null){
                beContact.setId(Long.valueOf(businessEntityContactId));
            }
            Bundle b = new Bundle();
            b.putString("contact", new Gson().toJson(beContact));

            BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {

                @Override
                public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse result) {
                        Gson gson = new Gson();
                    if(result!= null && result.getMeta()!=null){
                        handleResponseAppMessage(gson.toJson(result.getMeta()));
                    }
                }

                @Override
                public void getBEContactAfterRetrieved(BusinessEntityContact BEContact) {

                }
            };
            // The save URL is read from the support service properties under
            // "BUSSINESS_CONTACT_SAVE", and the contact task posts the bundle there; its
            // completion callback hands the response meta to handleResponseAppMessage.
            b.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_SAVE"));
            new BEContactTask(beContactTaskListener).retrieveBEContactDetails(SupportSpecs
                            .getInstance().getActivityInstance(),
                    b);
        }
    }

    /**
     * Handle the Response app message from server
     */
    private void handleResponseAppMessage(String message) {
        try {
            // The meta arrives as JSON and is parsed back into Meta. Only a JSON syntax error is
            // caught here.
            Meta meta = new Gson().fromJson(message, Meta.class);
            String appMsg = "";
            // Short descriptions are joined, each followed by a newline, so messages "A" and "B"
            // give "A\nB\n".
            for(int i=0;i<meta.getAppMessages().size();i++){
                appMsg = appMsg + meta.getAppMessages().get(i).getShortDesc()+"\n";
            }

            // Server messages take precedence and are shown as they are. With none, a SUCCESS
            // status shows the localized save-success text, or the built-in one, and any other
            // status shows nothing.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities
                        .getInstance()
                        .showDialog(
                                SupportSpecs.getInstance().getActivityInstance(),
                                null,
                                SupportSpecs
                                        .getInstance()
                                        .getActivityInstance()
                                        .getString(R.string.MSG_INFO),
                                appMsg,
                                SupportSpecs
                                        .getInstance()
                                        .getActivityInstance()
                                        .getString(R.string.MSG_OK));
            } else if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
                // The localized message is used both as the dialog's message and in its second
                // argument; the fallback branch passes the built-in string in the same two places.
                if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)) != null) {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS)), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SAVE_SUCCESS), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the Server side Validation Messages
     */
    private void refreshValidationMessages() {
        // Hides the server-side errors for first name, last name and email, the three views
        // registered in validateMap, before a new save or submit can bring fresh ones.
        firstNameValidation.setVisibility(View.GONE);
        lastNameValidation.setVisibility(View.GONE);
        emailValidation.setVisibility(View.GONE);
    }

}
