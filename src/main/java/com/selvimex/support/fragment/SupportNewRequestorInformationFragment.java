package com.selvimex.support.fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;
import java.util.ArrayList;
import java.util.HashMap;
import models.UserSessionInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.support.common.SupportConstants;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.MenuItem;
import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import java.util.List;
import android.app.Activity;
import android.graphics.Typeface;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.domain.home.Attributes;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import org.json.JSONException;
import android.util.Log;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;

/**
 * Most of the fragment's state is view references, plus three kinds of data: the shared
 * serviceEntity being edited, the requester type catalog entries whose indexes match
 * requestorTypeSpinner positions, and three parallel arrays of child business entity codes, type
 * codes and names whose indexes match requestorNoSpinner positions. Handlers read these by the
 * spinners' selected positions, so the arrays and the code spinner adapter have to be rebuilt
 * together.
 */
public class SupportNewRequestorInformationFragment extends Fragment {
    private final static String ORGANIZATION_TYPE = "company";

    /**
     * Filled with the section header's screen number in setUpSectionHeader when section-header
     * navigation is enabled.
     */
    TextView tv_cc_home_section_name;

    private TextView txtFirstNameValue_alt;
    private TextView txtLastNameValue_alt;
    private TextView txtEmailValue_alt;
    private TextView txtMobileValue_alt;
    private TextView txtPhoneValue_alt;
    private TextView txtPhoneField_alt;
    private TextView txtprefContactMethod_alt;
    private TextView txprefContactMethodValue_alt;
    private TextView txt_contact_search_alt;

    private TextView et_contact_criteria_alt;
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";
    public final String LABEL_LOOKUP_SHIPPING_ADDRESS_JSON = "support_lookup_search_shipping_address.json";
    /**
     * Asset name passed through getJsonFromLoaddedAssets as the json_name extra of the requester
     * code lookup launched by getRequestorNumber.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    /**
     * Reset to 1 by the requester code search icon before each lookup and passed to
     * getRequestorNumber as its argument.
     */
    protected int mPdiPageIndex = 1;
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforrequestorTypeSpinner = false;
    /**
     * Passed with nonEditableColorCodeforrequestorNoSpinner to each SupportCustomBaseAdapter built
     * for requestorNoSpinner, and also to the CatalogAdapter of the type spinner in
     * setRequestorTypeSpinnerValues. Adapters receive the value when they are constructed, so a
     * change made after an adapter exists reaches only adapters created afterwards.
     */
    boolean isNonEditableCatalogforrequestorNoSpinner = false;
    int nonEditableColorCode = 0;
    /**
     * Disabled text color from support_new_text_disabled, set when the entity is treated as
     * locked; handed to the type spinner's CatalogAdapter, which receives 0 while the entity is
     * editable.
     */
    int nonEditableColorCodeforRequestorTypeSpinner = 0;
    int nonEditableColorCodeforrequestorNoSpinner = 0;
    /**
     * Set once in onCreateView from the FEATURE_TRIMBLE_CLIENT feature. Several status checks add
     * Additional Info Required to the editable statuses when it is true, and it also makes the
     * requester spinner show names instead of codes, hides the add contact icon and the Submit
     * button, and changes the contact lookup entity name.
     */
    boolean isTRIMBLE_Client = false;

    private LinearLayout ll_requistortype;
    private LinearLayout requestorSpinnerLayout;
    private LinearLayout reqNoSearchLayout;
    private LinearLayout ll_alternate_contact;

    private LinearLayout ll_contact_details;
    private LinearLayout ll_requester_contact_extension_extn02Code;
    private LinearLayout ll_shipping_address_et;
    private LinearLayout ll_contact;
    private LinearLayout ll_contact_firstname;
    private LinearLayout ll_contact_lastname;
    private LinearLayout ll_contact_email;
    private LinearLayout ll_contact_mobile;
    private LinearLayout ll_contact_phone;
    private LinearLayout ll_prefContactMethod;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_contact_details_alt;
    private LinearLayout ll_contact_firstname_alt;
    private LinearLayout ll_contact_lastname_alt;
    private LinearLayout ll_contact_email_alt;
    private LinearLayout ll_contact_mobile_alt;
    private LinearLayout ll_contact_phone_alt;
    private LinearLayout ll_prefContactMethod_alt;
    private TextView txt_add_address_icon_alt;
    private TextView txt_edit_address_icon_alt;
    private TextView txt_remove_address_icon_alt;
    /**
     * Row holding the requester contact's icons; hidden by setDropDownCatalogNonEditableColor for
     * a locked existing entity under the client flag.
     */
    RelativeLayout rl_requester_contact_tools;
    RelativeLayout rl_requester_contact_tools_alt;


    EditText et_contact_criteria;
    EditText et_shipping_address_criteria;
    EditText et_requester_contact_extn02Code_value;
    TextView txt_remove_address_icon;
    TextView txt_add_address_icon;
    TextView txt_edit_address_icon;
    TextView txt_contact_search;
    TextView txtRequestorContact;
    private TextView txtRequestorAlternateContact;
    TextView txt_shipping_address_search;
    TextView txtShippingAddress;
    TextView shipping_add_et_close_btn;
    TextView contact_extn02Code_requestorNoSearchIcon;
    TextView contact_extn02Code_et_close_btn;
    TextView requester_contact_extn02Code_field;
    TextView requester_contact_extn02Code_mandatory;

    TextView txtFirstNameValue;
    TextView txtLastNameValue;
    TextView txtEmailValue;
    TextView txtMobileField;
    TextView txtMobileValue;
    TextView txtPhoneValue;
    TextView txtPhoneField;
    TextView txtprefContactMethod;
    TextView txprefContactMethodValue;
    TextView contact_extn02CodeValidation;

    TextView rightArrowIcon;
    TextView leftArrowIcon;
    TextView addressValue;
    TextView nameTxt;
    TextView nameValue;
    TextView shippingAddressValue;
    TextView shippingAddressValidation;
    TextView requestorContactvalidation;
    TextView requestorNoTxt;

    private TextView requestorTypeTxt;
    TextView requestorCodeValidation;
    TextView requestorNoSearchIcon;
    TextView requestorNoSearchClearIcon;

    private LinearLayout ll_requestor_address;
    private LinearLayout ll_requestor_name;
    private LinearLayout ll_base_save_layout;
    private ActionBarSpinner tv_spinner;

    Spinner requestorNoSpinner;
    EditText requestorNoEditTxt;
    TextView requestorNoSpinnerIcon;
    private LinearLayout requestorNoSearchLayout;

    Button btnSave;
    Button btnSubmit;

    TextView requestorInfoHeader;
    TextView requestorTypeSpinnerIcon;

    Spinner requestorTypeSpinner;
    TextView requestorTypeValidation;
    /**
     * Session of the signed-in user; assigned in onCreateView before getReqNoSpinnerValues, which
     * needs the company's code and type code from it to fetch child entities.
     */
    private UserSessionInfo userSessionInfo;
    private LinearLayout ll_shippingAddress;

    /**
     * Raw child business entities of the user's company, as last fetched or read from the offline
     * cache; handleChildBusinessEntity re-filters this array whenever the requester type changes.
     */
    private BusinessEntity[] childBusinessEntityArray;
    /**
     * Requester type catalog entries including the blank entries added by
     * CatalogUtils.addEmptyValues; index i is requestorTypeSpinner position i. An entry whose code
     * is "" means no type is chosen, and the lookups then send the codes of the entries from index
     * 1 onward joined by commas.
     */
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    /**
     * Display names at the same indexes as the codes; under the client flag the spinner shows
     * these instead of the codes.
     */
    private String[] childBusinessEntityNames;
    /**
     * Codes shown by or behind requestorNoSpinner, index-aligned with its positions. With several
     * children index 0 is a "" placeholder; with exactly one child there is no placeholder and
     * index 0 is that child. Example: children A and B with no type filter give ["", "A", "B"].
     */
    private String[] childBusinessEntityCodes;
    /**
     * Type code of each child at the same index as childBusinessEntityCodes;
     * doRequesterInfoServiceCallForRequesterdetails takes the requester type from here in spinner
     * mode.
     */
    private String[] childBusinessEntityTypesCodes;
    /**
     * Client-side validation results keyed by field name; true means the field passed, while false
     * or null makes displayClientSideValidationMessages show that field's error text.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Server-side validation field keys mapped to the TextViews that display their errors; filled
     * in onCreateView and handed to SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    /**
     * Header objects from SupportHelper: actionBarInfo supplies the action bar title and the
     * header spinner's summary items, sectionHeader the section title, screen number and the left
     * and right screen codes used by the arrow icons.
     */
    private SupportSummaryDomain actionBarInfo;
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    private SupportSummaryDomain sectionHeader;
    private String mSearchType = "";
    private int prevVisibleItem = 0;

    public SupportNewRequestorInformationFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.support_new_requestor_information, container, false);
        validateMap = new HashMap<>();
        // Binds every view field; all later steps dereference these fields, so this call has to
        // come first.
        initializeViews(view);
		// Read before the remaining setup because the header objects, adapters, icons and status
		// checks below branch on this flag.
		isTRIMBLE_Client = AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");
		// Lets onOptionsItemSelected receive the save, submit and other action items.
		setHasOptionsMenu(true);
		clientsidevalidateMap = new HashMap<String, Boolean>();
		// Validation results come from SupportActionHandler; a null map is tolerated by
		// displayClientSideValidationMessages.
		clientsidevalidateMap = SupportActionHandler.getInstance()
				.getClientSideValidationMessages();

		// The entity is the one held by SupportProductDetails, so setter calls in this fragment
		// edit that shared object directly; it may be null, which most methods check before use.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();

		// Under the client flag both header objects come from the requestor_information section;
		// otherwise the action bar uses the request section and the section header uses its
		// requestor_information child.
		if(isTRIMBLE_Client) {
			actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
			sectionHeader = supportHelper.getSectionHeaderObject("requestor_information",null);
		}
		else {
			actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
			sectionHeader = supportHelper.getSectionHeaderObject("request",
					"requestor_information");
		}

		// Needs actionBarInfo and sectionHeader from the step above to pick the title.
		setUpActionBar();
		// Runs after serviceEntity is read because the shipping address and extension code rows
		// depend on its entity category.
		enableFieldsBasedOnFeaturesAndConditions();

		// With section-header navigation the previous screen comes from sectionHeader's left
		// screen code; otherwise the fixed previous fragment SupportNewRequestInfoFragment is
		// shown.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				}
				else {
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager().beginTransaction(),
							new SupportNewRequestInfoFragment());
				}
			}
		});
		// Mirrors the left arrow: sectionHeader's right screen code, or
		// SupportNewServicerInfoFragment when the feature is off.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
				}
				else {
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance()
							.getSupportFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance()
							.getSupportFragmentManager().beginTransaction(),
							new SupportNewServicerInfoFragment());
				}
			}
		});
		// Starts a fresh requester code lookup: paging state is reset before getRequestorNumber
		// launches the search activity, whose result returns as request code 1023.
		requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchType = "LocationNo";
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getRequestorNumber(mPdiPageIndex);
			}
		});

		// At this point childBusinessEntityCodes is still null, so in spinner mode setData cannot
		// select the stored code; that selection happens in setAdapterForChildBusinessEntity once
		// the child entities arrive.
		setData();

		// Must be set before getReqNoSpinnerValues below, which reads the company from it.
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

		// This permission picks one of two input modes for the requester code, and the same check
		// is repeated wherever a code is read: a free text field with a lookup search, or a
		// spinner of the company's child entities that is filled asynchronously.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
				"SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
			reqNoSearchLayout.setVisibility(View.VISIBLE);
			requestorSpinnerLayout.setVisibility(View.GONE);
		} else {
			reqNoSearchLayout.setVisibility(View.GONE);
			requestorSpinnerLayout.setVisibility(View.VISIBLE);
			// In offline mode this fills the spinner synchronously, before
			// setRequestorTypeSpinnerValues has built the type catalog, so with several children
			// that first pass holds only the placeholder; the type spinner listener rebuilds the
			// list on each selection.
			getReqNoSpinnerValues();
		}
		// Contact lookup for the main requester contact; the chosen row returns as request code
		// 1026.
		txt_contact_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterContacts();
			}
		});
		// Alternate contact lookup; the chosen row returns as request code 2017 and is stored as
		// the entity's first party.
		txt_contact_search_alt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterAlternateContacts();
			}
		});

		// Same contact lookup, but the search text comes from the extension code field and the
		// result, request code 1031, only fills that field with the contact's name.
		contact_extn02Code_requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterContacts(true);
			}
		});

		// Opens the contact editor in add mode for the current requester's type and code; request
		// code 31013 makes onActivityResult store the returned contact on the requester. The click
		// dereferences serviceEntity.getRequester(), so a requester has to exist while this icon
		// is visible.
		txt_add_address_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle data = new Bundle();
				data.putString("typeCode", serviceEntity.getRequester().getTypeCode());
				data.putString("code", serviceEntity.getRequester().getCode());
				data.putString("action", "add");

				// Only under the client flag does the editor receive the IS_EMAIL_EDITABLE extra.
				if(isTRIMBLE_Client)
					data.putBoolean("IS_EMAIL_EDITABLE", true);

				Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
				mIntent.putExtras(data);
				startActivityForResult(mIntent, 31013);


			}
		});

		// Same editor in add mode for the alternate contact; request code 31113 routes the result
		// to the entity's party list instead of the requester.
		txt_add_address_icon_alt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle data = new Bundle();
				data.putString("typeCode", serviceEntity.getRequester().getTypeCode());
				data.putString("code", serviceEntity.getRequester().getCode());
				data.putString("action", "add");

				Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
				mIntent.putExtras(data);
				startActivityForResult(mIntent, 31113);
			}
		});

		// Looks up tv_spinner and the header, which the header click listeners and the section
		// spinner adapter need.
		setUpSectionHeader(view);
		// Loads the type catalog and selects the stored type before the spinner listeners below
		// are attached; code that indexes reqTypeCatalogEntryCacheses by the type spinner position
		// depends on this list.
		setRequestorTypeSpinnerValues();

        //For serverside Validation For RequestorInfo Tab
        validateMap.put("requester_typeCode", requestorTypeValidation);
        validateMap.put("requester_code", requestorCodeValidation);
        validateMap.put("searchField", requestorContactvalidation);
        validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
        validateMap.put("requester_contact_extension_extn02code", contact_extn02CodeValidation);
        // The map is registered with SupportActionHandler; onResume later asks the same handler to
        // display server-side validations.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);


		// Reacts to a requester code picked in spinner mode. Position 0 of a multi-child list is
		// the blank placeholder, so the main work happens only when both spinners are past their
		// placeholders.
		requestorNoSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

                        // Example: codes ["", "A1", "B2"] at position 2 with a chosen type means
                        // requester B2 is selected.
                        if (requestorNoSpinner.getSelectedItemPosition() > 0 && requestorTypeSpinner.getSelectedItemPosition() > 0){
							// A contact with a non-empty first name counts as present, so edit and
							// remove icons are offered; otherwise add and search only.
							if(serviceEntity!=null &&  serviceEntity.getRequester() != null &&  serviceEntity.getRequester().getContact() != null &&  serviceEntity.getRequester().getContact().getFirstName() != null && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()){
								enableAllOpertaionIcons();
							}else{
								enableAddSearchOpertaionIcons();
							}
							// Details are refetched only when the stored requester code differs
							// from the selected one, so the programmatic setSelection made after
							// the adapter loads does not start a fetch or wipe the contact.
							if(serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getCode() != null) {
								if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
									if (!serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
										if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
												"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
											// The previous requester's contact no longer applies,
											// so it is replaced with an empty one before the
											// requester info call refreshes the entity.
											serviceEntity.getRequester().setContact(new EntityContact());
                                            doRequesterInfoServiceCallForRequesterdetails();
										}else {
											getRequestorDetails();
										}
									}
								}
							} else {

								// No stored code yet: details for the newly picked code are
								// fetched through whichever service path the feature selects.
								if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
										"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL"))
									doRequesterInfoServiceCallForRequesterdetails();
								else {
									getRequestorDetails();
								}
							}
						}
						else if(isTRIMBLE_Client) {
                            // Under the client flag an unset spinner is pushed back to the stored
                            // requester code, searched case-insensitively; if the selected code
                            // still differs from the stored one, the contact is emptied and its
                            // details hidden.
                            if(serviceEntity !=null && serviceEntity.getRequester()!=null) {
                                if (serviceEntity.getRequester().getCode() != null && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                                    for (int index = 0; index < childBusinessEntityCodes.length; index++) {
                                        if (serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[index])) {
                                            requestorNoSpinner.setSelection(index);
                                            break;
                                        }
                                    }
                                }

                                if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                                    if (!serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                                        serviceEntity.getRequester().setContact(new EntityContact());
                                        ll_contact_details.setVisibility(View.GONE);
                                    }
                                }
                            }
						} else {
							// Placeholder chosen outside the client flag: the shown name and
							// address and the requester's address are cleared, and the search icon
							// takes the right edge where the add icon was.
							nameValue.setText("");
							addressValue.setText("");
							// A requester is created first because the address reset below needs
							// one.
							if (serviceEntity.getRequester() == null)
								serviceEntity.setRequester(new ServiceEntityRequester());
							serviceEntity.getRequester().setAddress(null);
							txt_add_address_icon.setVisibility(View.GONE); 
							RelativeLayout.LayoutParams req_no_spinner_Params = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
							req_no_spinner_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// A type change re-filters the child code list for that type and, when some requester code
		// is already known, fetches the business entity details again.
		requestorTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Rebuilds childBusinessEntityCodes for the new type before anything below
						// reads the code spinner position.
						handleChildBusinessEntity(childBusinessEntityArray);
						if (requestorNoSpinner.getSelectedItemPosition() > 0 || (serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getCode() != null)) {
							if (requestorTypeSpinner.getSelectedItemPosition() > 0) {
								getRequestorDetails();
							}
						}

						// Add and edit icons need a real type code, a requester code that is
						// either typed in or not needed because the text field is hidden, and
						// ContactHandler's permission for that type and the requester id; failing
						// any of these leaves only the search icon.
						if(reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.get(position) != null
								&& reqTypeCatalogEntryCacheses.get(position).getEntryCode() != null
								&& requestorNoEditTxt !=null && ((requestorNoEditTxt.getVisibility() == View.GONE) || (requestorNoEditTxt.getVisibility() == View.VISIBLE && requestorNoEditTxt.getText()!=null && !requestorNoEditTxt.getText().toString().trim().isEmpty()))
								&& ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses.get(position).getEntryCode(), serviceEntity.getRequester().getId()+"")) {
							if(serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getFirstName() != null && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()){
								enableAllOpertaionIcons();
							}else{
								enableAddSearchOpertaionIcons();
							}
						}else{
							enableOnlySearchIcon();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// The arrow icon opens the spinner's dropdown.
		requestorTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestorTypeSpinner.performClick();
			}
		});

		requestorNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestorNoSpinner.performClick();
			}
		});

        // Applies the locked state for existing entities under the client flag; it also sets the
        // flags and color that adapters built afterwards receive.
        setDropDownCatalogNonEditableColor();

		// Save path: screen values are copied into the entity first so that clientSideValidation
		// checks what the user sees; only a passing validation saves.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				assignValuesToGlobalReference();

				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				} else {
					/** Function to check client sider validation messages and show error icon on fields. */
                    displayClientSideValidationMessages();
				}
			}
		});

		txt_shipping_address_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShippingAddress();
			}
		});

		// To show buttons at bottom
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			// The layout shown matches the same feature check in initializeViews that chose which
			// Save button id to bind.
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		}else{
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		// Without a status both buttons keep their layout visibility.
		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			// Save also requires that the record is not locked by another user; Submit checks only
			// its status permission.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE",
					"SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
				btnSave.setVisibility(View.VISIBLE);
			} else {
				btnSave.setVisibility(View.GONE);
			}
			if (AccessControlManager.getInstance()
					.isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT",
							"SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
				btnSubmit.setVisibility(View.VISIBLE);
			} else {
				btnSubmit.setVisibility(View.GONE);
			}
		}

		// Emptying the requester code text by any means, including clearAddressValue, also clears
		// the requester's name and address and drops the contact icons to search only.
		requestorNoEditTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable!=null && editable.length()==0)
					removeRequestorAddress();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignValuesToGlobalReference();
				// As with save, a failed validation here calls
				// displayClientSideValidationMessages.
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});

		// An entity that already has an entity code is locked to its requester under the client
		// flag.
		if (serviceEntity != null && serviceEntity.getEntityCode() != null && isTRIMBLE_Client) {
			nonEditableRequestorCodeFiled();
		}

		// Clears the code, address, contact and shipping address together; setting the code text
		// to empty also fires the text watcher above.
		requestorNoSearchClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAddressValue();
				clearContactValue();
				clearShippingAddressValue();
			}
		});

		// Hides Submit under the client flag, after the status check above may have shown it.
		displayFieldsBasedOnFeaturesAndConditions();

		// Runs late so branding screen data can override the visibility chosen by the feature
		// flags and permissions above.
		showFieldsBasedOnScreenData(view);

		// The alternate contact icons depend on whether the first party's contact has a non-empty
		// first name.
		if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 && serviceEntity.getParties().get(0).getPartyContact() != null && serviceEntity.getParties().get(0).getPartyContact().getFirstName() != null && !serviceEntity.getParties().get(0).getPartyContact().getFirstName().toString().isEmpty()) {
			enableAllOpertaionIconsForAltContact();
		}else{
			enableOnlySearchIconForAltContact();
		}
		// Runs last so its locking for non-editable statuses overrides icons and fields enabled
		// earlier.
		checkForEditMode();
		return view;
	}

    /**
     * Called by the code text watcher when the field becomes empty; it clears the displayed name
     * and address and empties the requester's address and name when they are set.
     */
    private void removeRequestorAddress() {

        if (serviceEntity != null && serviceEntity.getRequester() != null ) {

            addressValue.setText("");

            nameValue.setText("");


            if (serviceEntity.getRequester().getAddress() != null) {
                //Clearing Requestor Address in serviceEntity Class
                serviceEntity.getRequester().setAddress(new EntityAddress());

            }
            if (serviceEntity.getRequester().getName() != null) {
                serviceEntity.getRequester().setName("");

            }
        }
        // Runs even when there is no requester, leaving only the search icon.
        enableOnlySearchIcon();
    }

	/**
	 * When branding screen data exists, the six requester sections are hidden first and then only
	 * those listed in SB_Support.Screen_RequestorInfo are shown, each listed entry also deciding
	 * editability through isFieldEditable with the entity's status and code. Example: an array
	 * holding only {"labelCode":"NAME"} leaves just the name row visible. Any JSON error is caught
	 * and printed, so sections hidden before the error stay hidden.
	 */
	private void showFieldsBasedOnScreenData(View v){
        try{
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                ll_requistortype.setVisibility(View.GONE);
                reqNoSearchLayout.setVisibility(View.GONE);
                ll_requestor_name.setVisibility(View.GONE);
                ll_requestor_address.setVisibility(View.GONE);
                ll_contact.setVisibility(View.GONE);
                ll_alternate_contact.setVisibility(View.GONE);

                final JSONObject screenDataJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if(screenDataJson.optString("SB_Support")!=null){
                    // SB_Support holds a JSON string, so it is parsed a second time.
                    JSONObject SB_support = new JSONObject(screenDataJson.getString("SB_Support"));


                    if(SB_support.getJSONArray("Screen_RequestorInfo")!=null) {

                        JSONArray requestorInfoJsonArrray = SB_support.getJSONArray("Screen_RequestorInfo");
                        if (requestorInfoJsonArrray != null){
                            for (int i=0; i<requestorInfoJsonArrray.length();i++){
                                JSONObject eachRequestorJsonObject =null ;
                                eachRequestorJsonObject = requestorInfoJsonArrray.getJSONObject(i);
                                if(eachRequestorJsonObject!=null && eachRequestorJsonObject.get("labelCode") != null){
                                    String labelCode = eachRequestorJsonObject.get("labelCode").toString();
                                    // Sections without a matching label stay hidden; labels not
                                    // handled here are ignored.
                                    switch (labelCode) {
                                        case "REQUESTOR_TYPE"://making visible requestor type field
                                            ll_requistortype.setVisibility(View.VISIBLE);
                                            // A non-editable type disables the spinner and hides
                                            // its arrow icon.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                requestorTypeSpinner.setEnabled(true);
                                                requestorTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            }else {
                                                requestorTypeSpinner.setEnabled(false);
                                                requestorTypeSpinnerIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "REQUESTOR_REF"://making visible requestor label and value fields
                                            reqNoSearchLayout.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode()))
                                            {
                                                requestorNoTxt.setEnabled(true);
                                                requestorNoEditTxt.setEnabled(true);
                                            }else {
                                                requestorNoTxt.setEnabled(false);
                                                requestorNoEditTxt.setEnabled(false);
                                                // When not editable, the code field is disabled and
                                                // its clear and search icons are hidden.
                                                requestorNoSearchClearIcon.setVisibility(View.GONE);
                                                requestorNoSearchIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "NAME"://making visible name field
                                            ll_requestor_name.setVisibility(View.VISIBLE);
                                            break;
                                        case "ADDRESS"://making visible address field
                                            ll_requestor_address.setVisibility(View.VISIBLE);
                                            // The address label is not kept in a field, so it is
                                            // looked up from the root view.
                                            TextView label = (TextView)v.findViewById(R.id.addressTxt);

                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                label.setEnabled(true);
                                                addressValue.setEnabled(true);
                                            }else {
                                                label.setEnabled(false);
                                                addressValue.setEnabled(false);
                                            }
                                            break;
                                        case "CONTACT"://making visible requesting contact field
                                            ll_contact.setVisibility(View.VISIBLE);
                                            TextView requestorContactTxt = (TextView)v.findViewById(R.id.txtRequestorContact);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                requestorContactTxt.setEnabled(true);
                                                txt_remove_address_icon.setEnabled(true);
                                                txt_edit_address_icon.setEnabled(true);
                                                txt_add_address_icon.setEnabled(true);
                                                txt_contact_search.setEnabled(true);
                                                et_contact_criteria.setEnabled(true);
                                                }else{
                                                // When not editable, the contact icons are hidden
                                                // rather than only disabled, while the search field
                                                // is disabled.
                                                requestorContactTxt.setEnabled(false);
                                                txt_remove_address_icon.setVisibility(View.GONE);
                                                txt_edit_address_icon.setVisibility(View.GONE);
                                                txt_add_address_icon.setVisibility(View.GONE);
                                                txt_contact_search.setVisibility(View.GONE);
                                                et_contact_criteria.setEnabled(false);
                                            }
                                            break;
                                        case "EDAX_ALTERNATE_CONTACT"://making visible alternate contact field
                                            // Same rule for the alternate contact section and its
                                            // own icon set.
                                            ll_alternate_contact.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),eachRequestorJsonObject,serviceEntity.getEntityStatus(),serviceEntity.getEntityCode())){
                                                txtRequestorAlternateContact.setEnabled(true);
                                                txt_remove_address_icon_alt.setEnabled(true);
                                                txt_edit_address_icon_alt.setEnabled(true);
                                                txt_add_address_icon_alt.setEnabled(true);
                                                txt_contact_search_alt.setEnabled(true);
                                                et_contact_criteria_alt.setEnabled(true);
                                            }else{
                                                txtRequestorAlternateContact.setEnabled(false);
                                                txt_remove_address_icon_alt.setVisibility(View.GONE);
                                                txt_edit_address_icon_alt.setVisibility(View.GONE);
                                                txt_add_address_icon_alt.setVisibility(View.GONE);
                                                txt_contact_search_alt.setVisibility(View.GONE);
                                                et_contact_criteria_alt.setEnabled(false);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

	private void displayFieldsBasedOnFeaturesAndConditions() {
        //not showing submit button here if the user is TrimbleClient
         if(isTRIMBLE_Client)
            btnSubmit.setVisibility(View.GONE);
    }

	//clear value of shipping address.
    private void clearShippingAddressValue(){
        // Clears the stored shipping address value and the field; for RMA entities with the
        // shipping feature, assignValuesToGlobalReference later writes the field's text, now
        // empty, back into extn01Value.
        if( serviceEntity != null && serviceEntity.getRequester() != null
                && serviceEntity.getRequester().getExtension() != null && serviceEntity.getRequester().getExtension().getExtn01Value() != null) {

            serviceEntity.getRequester().getExtension().setExtn01Value(null);
        }
        et_shipping_address_criteria.setText("");
    }

	/**
	 * Clearing requestorNoEditTxt fires the text watcher, which also runs removeRequestorAddress;
	 * the address is then replaced with an empty EntityAddress here when one was set.
	 */
	private void clearAddressValue() {
        requestorNoEditTxt.setText("");
        addressValue.setText("");
        requestorNoSearchClearIcon.setVisibility(View.GONE);
        if ( serviceEntity != null && serviceEntity.getRequester() != null ) {
            if (serviceEntity.getRequester().getAddress() != null)
                serviceEntity.getRequester().setAddress(new EntityAddress());
        }
    }

	/**
	 * Acts only when a contact object exists: it is replaced with an empty contact, its details
	 * are hidden and blanked, and the icons fall back to search only.
	 */
	private void clearContactValue() {
        if (serviceEntity != null && serviceEntity.getRequester() != null ) {
            if (serviceEntity.getRequester().getContact() != null) {
                serviceEntity.getRequester().setContact(new EntityContact());
                //Hiding contact details
                ll_contact_details.setVisibility(View.GONE);
                txtEmailValue.setText("");
                txtFirstNameValue.setText("");
                txtLastNameValue.setText("");
                txtMobileValue.setText("");
                txtPhoneValue.setText("");
                txprefContactMethodValue.setText("");
                enableOnlySearchIcon();
            }
        }
    }

	/**
	 * Shows the clear icon only while the code field has text.
	 */
	private void enableRequestorCodeClearIcon() {
            if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
            } else {
                requestorNoSearchClearIcon.setVisibility(View.GONE);
            }
    }

	/**
	 * Locks fields for records opened in edit or submit mode. Under the client flag the lock
	 * applies to any status other than Draft and Additional Info Required; otherwise to any status
	 * other than Draft and NeedInfo, or to any status when another user holds the lock. Example:
	 * status Resolved locks the section; outside the client flag, Draft with lockedByOtherUser
	 * true also locks it.
	 */
	private void checkForEditMode() {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            //for Trimble Client
            if(isTRIMBLE_Client){
                // The client lock covers the shipping address field and its search icon, the
                // requester code and the contact extension code field.
                if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    et_shipping_address_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    et_shipping_address_criteria.setEnabled(false);
                    et_shipping_address_criteria.setHint("");
                    txt_shipping_address_search.setVisibility(View.GONE);
                    nonEditableRequestorCodeFiled();
                    nonEditableRequestorContactExtn02Code();
                }
            }
           else if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) &&
                    !(serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser  ) {

                // Outside the client flag the lock covers the type spinner, the code inputs, the
                // name colors, the contact label color and all contact icons.
                nonEditableRequestorCodeSpinner();
                nonEditableRequestorCodeFiled();
                nonEditableRequestorCodeName();
                txtRequestorContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                disableAllOperations();
            }
        }
    }

	/**
	 * Disables the type spinner and grays its label; the arrow icon, which only opens the spinner,
	 * is hidden.
	 */
	private void nonEditableRequestorCodeSpinner() {
        requestorTypeSpinner.setEnabled(false);
        requestorTypeSpinnerIcon.setVisibility(View.GONE);
        requestorTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    }

	/**
	 * Only recolors the name label and value.
	 */
	private void nonEditableRequestorCodeName() {
            nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Locks both code inputs at once, the text field with its clear and search icons and the
     * spinner with its arrow, whichever mode is visible.
     */
    private void nonEditableRequestorCodeFiled() {
            requestorNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            requestorNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            requestorNoEditTxt.setEnabled(false);
            requestorNoEditTxt.setHint("");
            requestorNoSearchClearIcon.setVisibility(View.GONE);
            requestorNoSearchIcon.setVisibility(View.GONE);
            requestorNoSpinner.setEnabled(false);
            requestorNoSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Grays and disables the extension code field and hides its lookup icon; the clear button
     * attached by EditTextClearWatcher is not touched here.
     */
    private void nonEditableRequestorContactExtn02Code(){
        et_requester_contact_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_requester_contact_extn02Code_value.setEnabled(false);
        et_requester_contact_extn02Code_value.setHint("");
        contact_extn02Code_requestorNoSearchIcon.setVisibility(View.GONE);


    }

    /**
     * Applies independent feature switches one after another, each only hiding, disabling or
     * showing its own view. The shipping address row appears only for RMA entities and the contact
     * extension code row only for DealerWarrantyClaimRequest entities, each behind its own
     * feature.
     */
    private void enableFieldsBasedOnFeaturesAndConditions() {

        //this feature will hide the Requestor Code ComboBox.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_CODE"))
           requestorNoSearchLayout.setVisibility(View.GONE);
        //this feature will hide the Requestor  TypeCode ComboBox(HEADER TYPE)
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_REQUESTER_TYPECODE"))
            ll_requistortype.setVisibility(View.GONE);
        //this feature will hide the Requestor Name Text View.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME"))
            ll_requestor_name.setVisibility(View.GONE);
        //this feature will show the clear Icon when Requestor code and  permission is enabled for Lookup
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON") &&
                AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
            // The clear icon needs both the feature and lookup mode, since spinner mode has no
            // text to clear.
            requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
        }

        //this feature disable the Requestor Code Text View
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_REQUESTOR_CODE_VALUE")){
            requestorNoEditTxt.setEnabled(false);
        }
        //this feature shows the shipping address field for RMA entities
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS") && serviceEntity != null && serviceEntity.getEntityCategory() != null){

            switch (serviceEntity.getEntityCategory()) {
                case "RMA":
                    ll_shippingAddress.setVisibility(View.VISIBLE);
                    break;
            }

        }
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE") && serviceEntity != null && serviceEntity.getEntityCategory() != null){

            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    ll_requester_contact_extension_extn02Code.setVisibility(View.VISIBLE);
                    // A second feature marks the extension code as mandatory by showing its
                    // marker.
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY"))
                    requester_contact_extn02Code_mandatory.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Under the client flag, an existing entity (one with an entity code) opened in edit or submit
     * mode gets both spinners locked and the flags and color that SupportCustomBaseAdapter
     * instances built afterwards receive; the contact tools are also hidden unless the status is
     * Draft or Additional Info Required.
     */
    private void setDropDownCatalogNonEditableColor(){

        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null ) {
                if (serviceEntity.getEntityStatus() != null) {
                    String serviceEntityStatus = serviceEntity.getEntityStatus();
                    if(isTRIMBLE_Client) {
                        if (serviceEntity != null && serviceEntity.getEntityCode() != null){
                            isNonEditableCatalogforrequestorTypeSpinner = true;
                            nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            requestorTypeSpinner.setEnabled(false);
                            requestorTypeSpinnerIcon.setVisibility(View.GONE);
                            isNonEditableCatalogforrequestorNoSpinner = true;
                            nonEditableColorCodeforrequestorNoSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableRequestorCodeFiled();
                        if(serviceEntityStatus!=null && !serviceEntityStatus.equalsIgnoreCase("Draft") && !serviceEntityStatus.equalsIgnoreCase("Additional Info Required")) {
                            rl_requester_contact_tools.setVisibility(View.GONE);
                            et_contact_criteria.setHint("");
                        }
                        }
                    }

                }
            }
        }
    }

	/**
	 * With every contact icon hidden, the search field is stretched to the parent's right edge.
	 */
	private void disableAllOperations(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)et_contact_criteria.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon.setVisibility(View.GONE);
        txt_add_address_icon.setVisibility(View.GONE);
        txt_edit_address_icon.setVisibility(View.GONE);
        txt_contact_search.setVisibility(View.GONE);

    }

	/**
	 * Editable statuses here are Draft, NeedInfo and, under the client flag, Additional Info
	 * Required; for any other status the icons are left unchanged. In an editable status the
	 * search icon takes the right edge and add, edit and remove are hidden.
	 */
	private void enableOnlySearchIcon(){
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_address_icon.setVisibility(View.GONE);
            txt_add_address_icon.setVisibility(View.GONE);
            txt_edit_address_icon.setVisibility(View.GONE);
        }
    }

	/**
	 * Shows add and search only: add takes the right edge and search moves off it. Under the
	 * client flag add is hidden again and search retakes the right edge, so the result matches
	 * search only.
	 */
	private void enableAddSearchOpertaionIcons(){
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) ) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)txt_add_address_icon.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_address_icon.setVisibility(View.VISIBLE);
            txt_edit_address_icon.setVisibility(View.GONE);
            txt_remove_address_icon.setVisibility(View.GONE);
            if(isTRIMBLE_Client) {
                txt_add_address_icon.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

        }
    }

	/**
	 * Shows all three icons with remove on the right edge and the other two released from it;
	 * under the client flag the add icon is then hidden.
	 */
	private void enableAllOpertaionIcons(){
        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) ||
                serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") ||
                (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_add_address_icon.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)txt_remove_address_icon.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)txt_contact_search.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            //Removing End rule from Contact from search Icon
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //Removing End rule from Add Icon
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_address_icon.setVisibility(View.VISIBLE);
            txt_edit_address_icon.setVisibility(View.VISIBLE);
            txt_add_address_icon.setVisibility(View.VISIBLE);
            if(isTRIMBLE_Client)
                txt_add_address_icon.setVisibility(View.GONE);
        }
    }

	/**
	 * Alternate contact counterpart of enableOnlySearchIcon, applied without any status check.
	 */
	private void enableOnlySearchIconForAltContact(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_address_icon_alt.setVisibility(View.GONE);
        txt_add_address_icon_alt.setVisibility(View.GONE);
        txt_edit_address_icon_alt.setVisibility(View.GONE);
    }

	/**
	 * Layout rules change for every status, but the add icon is shown only when the status is
	 * neither Resolved nor Pending.
	 */
	private void enableAddSearchOpertaionIconsForAltContact(){
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) txt_add_address_icon_alt
                .getLayoutParams();
        rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.GONE);
            txt_remove_address_icon_alt.setVisibility(View.GONE);
        }
    }

	/**
	 * Remove takes the right edge; the three icons are shown unless the status is Resolved or
	 * Pending.
	 */
	private void enableAllOpertaionIconsForAltContact(){
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) txt_add_address_icon_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) txt_remove_address_icon_alt
                .getLayoutParams();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) txt_contact_search_alt
                .getLayoutParams();
        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_remove_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.VISIBLE);
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Renders the requester contact from the entity into the details block and binds the edit and
	 * remove icon listeners. Email, mobile, preferred method and phone rows are shown only when
	 * their value is non-empty. Values get a " : " prefix except the client flag's email and
	 * combined name. Example: phone 555-0100 with extension 12 shows " : 555-0100  <ext label> :
	 * 12".
	 */
	private void enableSelectedAddress(){
        if(serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact()!=null){
            EntityContact entityContact = serviceEntity.getRequester().getContact();
            if(entityContact.getEmail()!=null && !entityContact.getEmail().isEmpty()){
                ll_contact_email.setVisibility(View.VISIBLE);
                if(isTRIMBLE_Client){
                    txtEmailValue.setText(entityContact.getEmail());
                }else{
                    txtEmailValue.setText(" : " + entityContact.getEmail());
                }
            }else{
                ll_contact_email.setVisibility(View.GONE);

            }

            if(entityContact.getAlternatePhone()!=null && !entityContact.getAlternatePhone().isEmpty()){
                ll_contact_mobile.setVisibility(View.VISIBLE);
                if(entityContact.getAlternatePhoneExt()!=null && !entityContact.getAlternatePhoneExt().isEmpty()){
                    txtMobileValue.setText(" : " + entityContact.getAlternatePhone()
                            + "  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                            getActivityInstance(),R.string.LOCALE_LABEL_PHONE_EXT,
                            R.string.STRING_PHONE_EXT) + " : "
                            + entityContact.getAlternatePhoneExt());
                }else{
                    txtMobileValue.setText(" : " + entityContact.getAlternatePhone());
                }
            }else{
                ll_contact_mobile.setVisibility(View.GONE);

            }
            if(entityContact.getPreferredContactMethod()!=null && !entityContact.getPreferredContactMethod().isEmpty()){
                ll_prefContactMethod.setVisibility(View.VISIBLE);
                txprefContactMethodValue.setText(" : " + entityContact.getPreferredContactMethod());
            }else{
                ll_prefContactMethod.setVisibility(View.GONE);

            }
            // Under the client flag first and last name share one row and the last name row is
            // hidden. Example: first Ana and last Lee show "Ana Lee".
            if(isTRIMBLE_Client){
                if(entityContact.getFirstName()!=null
                        | entityContact.getLastName()!=null){
                    ll_contact_firstname.setVisibility(View.VISIBLE);
                    ll_contact_lastname.setVisibility(View.GONE);
                    String name = "";
                    if(entityContact.getFirstName()!=null){
                        name +=entityContact.getFirstName()+" ";
                    }
                    name += entityContact.getLastName()!=null?entityContact.getLastName():"";
                    txtFirstNameValue.setText(name);
                }

            }else{
                if(entityContact.getFirstName()!=null){
                    ll_contact_firstname.setVisibility(View.VISIBLE);
                    txtFirstNameValue.setText(" : " + entityContact.getFirstName());
                }if(entityContact.getLastName()!=null){
                    ll_contact_lastname.setVisibility(View.VISIBLE);
                    txtLastNameValue.setText(" : " + entityContact.getLastName());
                }
            }

            if(entityContact.getPhone()!=null && !entityContact.getPhone().isEmpty()){
                ll_contact_phone.setVisibility(View.VISIBLE);
                if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().isEmpty()){
                    txtPhoneValue.setText(" : " + entityContact.getPhone()
                            + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                            getActivityInstance(),R.string.LOCALE_LABEL_PHONE_EXT,
                            R.string.STRING_PHONE_EXT) + " : "
                            + entityContact.getPhoneExt());
                }else{
                    txtPhoneValue.setText(" : " + entityContact.getPhone());
                }
            }else{
                ll_contact_phone.setVisibility(View.GONE);
            }
            // Listeners are attached here rather than in onCreateView, so the edit and remove
            // icons respond only after a contact has been rendered once.
            txt_edit_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrieveContact();
                }
            });
            txt_remove_address_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelectedContact();
                }
            });
            ll_contact_details.setVisibility(View.VISIBLE);
        }

    }

	/**
	 * Same rendering for the alternate contact stored as the entity's first party, with the " : "
	 * prefix on every value and no combined name row.
	 */
	private void enableSelectedAltenateAddress(){
        if(serviceEntity!=null && serviceEntity.getParties()!=null
                && serviceEntity.getParties().size()>0
                && serviceEntity.getParties().get(0)!=null){
            ServiceEntityParty serviceEntityParty = serviceEntity.getParties().get(0);
            if(serviceEntityParty.getPartyContact()!=null){
                EntityContact entityContact = serviceEntityParty.getPartyContact();
                if(entityContact.getEmail()!=null && !entityContact.getEmail().isEmpty()){
                    ll_contact_email_alt.setVisibility(View.VISIBLE);
                    txtEmailValue_alt.setText(" : " + entityContact.getEmail());
                }else{
                    ll_contact_email_alt.setVisibility(View.GONE);
                }

                if(entityContact.getAlternatePhone()!=null && !entityContact.getAlternatePhone().isEmpty()){
                    ll_contact_mobile_alt.setVisibility(View.VISIBLE);
                    if(entityContact.getAlternatePhoneExt()!=null && !entityContact.getAlternatePhoneExt().isEmpty()){
                        txtMobileValue_alt.setText(" : " + entityContact.getAlternatePhone() + "  "
                                + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.
                                getInstance().getActivityInstance(), R.string
                                .LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : "
                                + entityContact.getAlternatePhoneExt());
                    }else{
                        txtMobileValue_alt.setText(" : " + entityContact.getAlternatePhone());
                    }
                }else{
                    ll_contact_mobile_alt.setVisibility(View.GONE);
                }

                if(entityContact.getPreferredContactMethod()!=null && !entityContact.getPreferredContactMethod().isEmpty()){
                    ll_prefContactMethod_alt.setVisibility(View.VISIBLE);
                    txprefContactMethodValue_alt.setText(" : " + entityContact.getPreferredContactMethod());
                }else{
                    ll_prefContactMethod_alt.setVisibility(View.GONE);
                }

                if(entityContact.getFirstName()!=null){
                    ll_contact_firstname_alt.setVisibility(View.VISIBLE);
                    txtFirstNameValue_alt.setText(" : " + entityContact.getFirstName());
                }if(entityContact.getLastName()!=null){
                    ll_contact_lastname_alt.setVisibility(View.VISIBLE);
                    txtLastNameValue_alt.setText(" : " + entityContact.getLastName());
                }

                if(entityContact.getPhone()!=null && !entityContact.getPhone().isEmpty()){
                    ll_contact_phone_alt.setVisibility(View.VISIBLE);
                    if(entityContact.getPhoneExt()!=null && !entityContact.getPhoneExt().isEmpty()){
                        txtPhoneValue_alt.setText(" : " + entityContact.getPhone()
                                + "  "+LocalizationHelper.getInstance().getLocaleString(SupportSpecs.
                                getInstance().getActivityInstance(), R.string.
                                LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " +
                                entityContact.getPhoneExt());
                    }else{
                        txtPhoneValue_alt.setText(" : " + entityContact.getPhone());
                    }
                }else{
                    ll_contact_phone_alt.setVisibility(View.GONE);
                }

                // As with the main contact, the alternate edit and remove icons gain their
                // listeners only once a contact is rendered.
                txt_edit_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrieveAlternateContact();
                    }
                });
                txt_remove_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedAlternateContact();
                    }
                });
                ll_contact_details_alt.setVisibility(View.VISIBLE);
            }

        }
    }

	/**
	 * Each time the fragment becomes visible it registers itself as the current fragment and
	 * redraws both client-side and server-side validation messages.
	 */
	@Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        displayClientSideValidationMessages();
        //to display server side validation messages
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

	/**
	 * Hides the keyboard and copies the screen into the shared entity, so values persist when the
	 * user moves to another section.
	 */
	@Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    }

	/**
	 * With section-header navigation the header spinner lists actionBarInfo's summary items and is
	 * hidden when there are none; otherwise it lists the request section's children from
	 * SupportActionHandler. Selecting an item navigates to that item's code.
	 */
	private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        requestorInfoHeader = (TextView) view.findViewById(R.id.requestorInformationHeader);
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            requestorInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                    sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0) {
                tv_spinner.setVisibility(View.VISIBLE);
                requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter supportActionBarChildAdapter = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(supportActionBarChildAdapter);
                // This listener variant fires even when the same item is picked again, so choosing
                // the current section still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                requestorInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {

            requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // The adapter is set only when a request entry exists, while the listener below is
            // attached either way and reads the same map entry by position.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
                    SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
                    SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter supportActionBarChildAdapter
                        = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance()
                        , SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(supportActionBarChildAdapter);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

	/**
	 * Save and submit return true only when client-side validation passes; a failure shows the
	 * messages and returns false. The other items delegate to SupportActionHandler and fall
	 * through to return false.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            }else{
                displayClientSideValidationMessages();
                return false;
            }
            return true;
        }  else if(item.getItemId() == R.id.support_submit){
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }else{
                displayClientSideValidationMessages();
                return false;
            }
            return true;
        } else if(item.getItemId()==R.id.support_create_so){
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        }else if(item.getItemId()==R.id.support_create_sq){
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }  else if(item.getItemId()==R.id.support_create_claim){
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if(item.getItemId() == R.id.support_create_po){
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }else if(item.getItemId() == R.id.support_create_return){
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }else if(item.getItemId()==R.id.support_copy){
            // Copy stores the current shared entity as the handler's temporary entity before
            // opening copy mode.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }else if(item.getItemId()==R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }else if(item.getItemId()==R.id.support_reopen){
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        } else if(item.getItemId()==R.id.support_print_pdf){
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

	/**
     * This method is used to launch lookup search activity
     * */
    protected void getRequestorNumber(int listType){
        // Builds the business entity lookup request: search_text CONTAINS the typed code,
        // master_TypeCode IN the selected type, and, with a feature,
        // master_BusinessEntityReference RANGE "*". The request goes to
        // LookupSearchResultDisplayActivity as JSON; errors are caught and printed.
        SearchRequest searchRequest1 = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<>();
        try {
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("search_text");
            searchRequestAttribute1.setValue(requestorNoEditTxt.getText().toString());
            searchRequestAttribute1.setCondition("CONTAINS");
            searchRequestAttributeList.add(searchRequestAttribute1);

            SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
            searchRequestAttribute2.setName("master_TypeCode");

            /**
             * WE are getting values from global catalog entries for
             * reference entry
             * */
            if(reqTypeCatalogEntryCacheses!=null) {
                // When the placeholder type (code "") is selected, every type from index 1 is
                // joined instead. Example: entries ["", "DLR", "DIST"] give "DLR,DIST" once the
                // trailing comma is cut.
                String strJoinedCatalogEntries = reqTypeCatalogEntryCacheses
                        .get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (strJoinedCatalogEntries.equalsIgnoreCase("")) {
                    String listToString = "";
                    if (reqTypeCatalogEntryCacheses.size() > 0) {
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            listToString += reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        listToString = listToString.substring(0, listToString.length() - 1);
                    }
                    strJoinedCatalogEntries = listToString;
                }
                searchRequestAttribute2.setValue(strJoinedCatalogEntries);
            }
            searchRequestAttribute2.setCondition("IN");
            searchRequestAttributeList.add(searchRequestAttribute2);

            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
                    "SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE")){
                SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
                searchRequestAttribute3.setName("master_BusinessEntityReference");
                searchRequestAttribute3.setValue("*");
                searchRequestAttribute3.setCondition("RANGE");
                searchRequestAttributeList.add(searchRequestAttribute3);

            }
            searchRequest1.setAttributes(searchRequestAttributeList);
            searchRequest1.setEntityName("BusinessEntityLookup");
            // The lookup's sub-container is set to this screen's container before the activity
            // starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
                    SupportSpecs.getInstance().getContainer_ID());
            Intent intentAllRecords = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("type_of_search", "lookup_search");
            localBundle.putString("dbName", "support.db");
            localBundle.putString("search_request", new Gson().toJson(searchRequest1));
            localBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                    SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON ));
            localBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources()
                    .getString(R.string.SUPPORT_SQUARE_IMAGE));
            localBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().
                    getString(R.string.support_module_name));
            intentAllRecords.putExtras(localBundle);
            // Request code 1023 routes the selection to setLocationNoSelectionUpdate in
            // onActivityResult.
            startActivityForResult(intentAllRecords, 1023);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches results by request code, each only on RESULT_OK: 1023 requester code, 1026
     * requester contact, 1031 contact extension code, 31012 shipping address, 31013 and 31113
     * contact editor results for the requester and alternate contact, and 2017 alternate contact
     * lookup.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        // check if the request code is same as we passed and the result is ok
        if (requestCode == 1023
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            // The code and type are written to the screen first, because both detail fetches below
            // read them from the code field and the type spinner.
            setLocationNoSelectionUpdate(group);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")){
                doRequesterInfoServiceCallForRequesterdetails();
            } else {
                this.getRequestorDetails();
            }
        }
        if (requestCode == 1026
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            getContactDetails(group,false);
        }
        if (requestCode == 1031
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            getContactExtn02Code(group);
        }
        if (requestCode == 31012
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                            .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            getShppingAdressDetails(group);
        }
        if (requestCode == 31013
                && resultCode == Activity.RESULT_OK) {

            // A missing contact extra leaves the current contact unchanged.
            if (data != null && data.getStringExtra("business_entity_conact") != null) {
                BusinessEntityContact businessEntityContact = new Gson()
                        .fromJson((data.getStringExtra("business_entity_conact")), BusinessEntityContact.class);
                ServiceEntityRequester requester;
                EntityContact entityContact;
                if (this.serviceEntity != null && this.serviceEntity.getRequester() != null) {
                    requester = this.serviceEntity.getRequester();
                } else {
                    requester = new ServiceEntityRequester();
                }
                if (requester.getContact() != null) {
                    entityContact = requester.getContact();
                } else {
                    entityContact = new EntityContact();
                }

                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {

                    // The returned contact replaces the requester's contact, and the icons switch
                    // to add, edit and remove.
                    entityContact = businessEntityContact.getEntityContact();
                    this.serviceEntity.getRequester().setContact(entityContact);
                    this.enableSelectedAddress();
                    this.enableAllOpertaionIcons();
                }
            }
        }
        if (requestCode == 31113
                && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getStringExtra("business_entity_conact") != null) {
                BusinessEntityContact businessEntityContact = new Gson()
                        .fromJson((data.getStringExtra("business_entity_conact")), BusinessEntityContact.class);
                ServiceEntityParty party;
                EntityContact entityContact;
                if (this.serviceEntity != null && this.serviceEntity.getParties() != null && this.serviceEntity.getParties().size()>0) {
                    party = this.serviceEntity.getParties().get(0);
                } else {
                    party = new ServiceEntityParty();
                }
                // The entity's party list is replaced by a one-element list, so only the updated
                // first party is kept.
                List<ServiceEntityParty> serviceEntityParties =new ArrayList<>();
                if (party.getPartyContact() != null) {
                    entityContact = party.getPartyContact();

                } else {
                    entityContact = new EntityContact();
                }

                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {

                    entityContact = businessEntityContact.getEntityContact();
                    // Category and type are the constants setData checks before rendering the
                    // alternate contact.
                    party.setPartyCategory("SRRequesterAlternateContact");
                    party.setPartyType("SREdaxRequestorAlternateContact");
                    party.setPartyContact(entityContact);
                    serviceEntityParties.add(party);
                    this.serviceEntity.setParties(serviceEntityParties);
                    this.enableSelectedAltenateAddress();
                    this.enableAllOpertaionIconsForAltContact();
                }
            }
        }
        if (requestCode == 2017
                && resultCode == Activity.RESULT_OK) {

            HomeList group = new Gson()
                    .fromJson((data.getStringExtra("item_selected")), HomeList.class);
            // Alternate contact lookup result is stored as the entity's first party.
            getContactDetails(group, true);
        }
    }

    /**
     * Binds every view and gives the icon views the shared icon typeface. The Save button id
     * depends on SPRT_ENABLE_SAVE_SUBMIT_LAYOUT, which onCreateView checks again to show the
     * matching layout.
     */
    private void initializeViews(View _view) {
        leftArrowIcon = (TextView) _view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) _view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_requistortype = (LinearLayout) _view.findViewById(R.id.ll_requistortype);
        reqNoSearchLayout =(LinearLayout) _view.findViewById(R.id.reqNoSearchLayout);
        requestorSpinnerLayout =(LinearLayout) _view.findViewById(R.id.requestorSpinnerLayout);
        requestorNoSpinner = (Spinner) _view.findViewById(R.id.requestorNoSpinner);
        requestorNoSpinnerIcon= (TextView) _view.findViewById(R.id.requestorNoSpinnerIcon);
        requestorNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinner = (Spinner) _view.findViewById(R.id.requestorTypeSpinner);
        requestorNoEditTxt = (EditText) _view.findViewById(R.id.requestorNoEditTxt);
        txtRequestorContact = (TextView) _view.findViewById(R.id.txtRequestorContact);
        nameTxt = (TextView) _view.findViewById(R.id.nameTxt);
        nameValue = (TextView) _view.findViewById(R.id.nameValue);
        addressValue = (TextView) _view.findViewById(R.id.addressValue);
        requestorNoSearchIcon = (TextView) _view.findViewById(R.id.requestorNoSearchIcon);
        requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinnerIcon = (TextView) _view.findViewById(R.id.requestorTypeSpinnerIcon);
        requestorTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) _view.findViewById(R.id.btnSave2);
       } else {
            btnSave = (Button) _view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) _view.findViewById(R.id.btnSubmit);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

        requestorTypeValidation = (TextView) _view.findViewById(R.id.requestorTypeValidation);
        requestorCodeValidation = (TextView) _view.findViewById(R.id.requestorCodeValidation);
        requestorContactvalidation = (TextView) _view.findViewById(R.id.requestorContactvalidation);
        tv_cc_home_section_name = (TextView) _view.findViewById(R.id.tv_cc_home_section_name);
        txt_remove_address_icon = (TextView) _view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_edit_address_icon = (TextView) _view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_add_address_icon = (TextView) _view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_contact_search = (TextView) _view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_requester_contact_tools = (RelativeLayout) _view.findViewById(R.id.rl_requester_contact_tools);
        txt_remove_address_icon_alt = (TextView) _view.findViewById(R.id.txt_remove_address_icon_alt);
        txt_remove_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_edit_address_icon_alt = (TextView) _view.findViewById(R.id.txt_edit_address_icon_alt);
        txt_edit_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_add_address_icon_alt = (TextView) _view.findViewById(R.id.txt_add_address_icon_alt);
        txt_add_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_contact_search_alt = (TextView) _view.findViewById(R.id.txt_contact_search_alt);
        txt_contact_search_alt.setTypeface(SupportSpecs.getInstance().typeFace);
        rl_requester_contact_tools_alt = (RelativeLayout) _view.findViewById(R.id.rl_requester_contact_tools_alt);
        ll_contact_details = (LinearLayout) _view.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) _view.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) _view.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) _view.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) _view.findViewById(R.id.ll_contact_phone);
        ll_contact_details_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_email_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_email_alt);
        ll_contact_firstname_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_firstname_alt);
        ll_contact_lastname_alt =(LinearLayout) _view.findViewById(R.id.ll_contact_lastname_alt);
        ll_contact_phone_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_phone_alt);
        txtEmailValue = (TextView) _view.findViewById(R.id.txtEmailValue);
        txtFirstNameValue = (TextView) _view.findViewById(R.id.txtFirstNameValue);
        txtLastNameValue = (TextView) _view.findViewById(R.id.txtLastNameValue);
        txtPhoneField = (TextView) _view.findViewById(R.id.txtPhoneField);
        txtPhoneValue  = (TextView) _view.findViewById(R.id.txtPhoneValue);
        et_contact_criteria = (EditText) _view.findViewById(R.id.et_contact_criteria);
        et_contact_criteria_alt = (EditText) _view.findViewById(R.id.et_contact_criteria_alt);
        txtEmailValue_alt = (TextView) _view.findViewById(R.id.txtEmailValue_alt);
        txtFirstNameValue_alt = (TextView) _view.findViewById(R.id.txtFirstNameValue_alt);
        txtLastNameValue_alt = (TextView) _view.findViewById(R.id.txtLastNameValue_alt);
        txtPhoneField_alt = (TextView) _view.findViewById(R.id.txtPhoneField_alt);
        txtPhoneValue_alt  = (TextView) _view.findViewById(R.id.txtPhoneValue_alt);
        ll_shippingAddress  = (LinearLayout) _view.findViewById(R.id.ll_shippingAddress);
        ll_shipping_address_et  = (LinearLayout) _view.findViewById(R.id.ll_shipping_address_et);
        txtShippingAddress  = (TextView) _view.findViewById(R.id.txtShippingAddress);
        txt_shipping_address_search  = (TextView) _view.findViewById(R.id.txt_shipping_address_search);
        txt_shipping_address_search.setTypeface(SupportSpecs.getInstance().typeFace);
        et_shipping_address_criteria  = (EditText) _view.findViewById(R.id.et_shipping_address_criteria);
        shippingAddressValidation = (TextView) _view.findViewById(R.id.shippingAddressValidation);
        shippingAddressValue= (TextView) _view.findViewById(R.id.shippingAddressValue);
        shipping_add_et_close_btn= (TextView) _view.findViewById(R.id.shipping_add_et_close_btn);
        requestorNoSearchClearIcon =  (TextView) _view.findViewById(R.id.requestorNoSearchClearIcon);
        requestorNoSearchClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_save_submit = (LinearLayout) _view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) _view.findViewById(R.id.ll_base_save_layout);

        requestorNoSearchLayout =  (LinearLayout) _view.findViewById(R.id.requestorNoSearchLayout);
        ll_requestor_name = (LinearLayout) _view.findViewById(R.id.ll_requestor_name);
        ll_requestor_address = (LinearLayout) _view.findViewById(R.id.ll_requestor_address);
        ll_contact = (LinearLayout) _view.findViewById(R.id.ll_contact);
        ll_alternate_contact = (LinearLayout) _view.findViewById(R.id.ll_alternate_contact);
        ll_contact_details_alt = (LinearLayout) _view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_mobile= (LinearLayout)_view.findViewById(R.id.ll_contact_mobile);
        ll_contact_mobile_alt = (LinearLayout)_view.findViewById(R.id.ll_contact_mobile_alt);
        ll_prefContactMethod= (LinearLayout)_view.findViewById(R.id.ll_prefContactMethod);
        ll_prefContactMethod_alt= (LinearLayout)_view.findViewById(R.id.ll_prefContactMethod_alt);
        requestorTypeTxt= (TextView)_view.findViewById(R.id.requestorTypeTxt);
        requestorNoTxt= (TextView)_view.findViewById(R.id.requestorNoTxt);
        txtMobileField= (TextView)_view.findViewById(R.id.txtMobileField);
        txtprefContactMethod= (TextView)_view.findViewById(R.id.txtprefContactMethod);
        txprefContactMethodValue= (TextView)_view.findViewById(R.id.txprefContactMethodValue);
        txtprefContactMethod_alt= (TextView)_view.findViewById(R.id.txtprefContactMethod_alt);
        txprefContactMethodValue_alt= (TextView)_view.findViewById(R.id.txprefContactMethodValue_alt);
        txtMobileValue= (TextView)_view.findViewById(R.id.txtMobileValue);
        txtMobileValue_alt= (TextView)_view.findViewById(R.id.txtMobileValue_alt);

        contact_extn02Code_et_close_btn= (TextView)_view.findViewById(R.id.contact_extn02Code_et_close_btn);
        contact_extn02Code_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        contact_extn02Code_requestorNoSearchIcon= (TextView)_view.findViewById(R.id.contact_extn02Code_requestorNoSearchIcon);
        contact_extn02Code_requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requester_contact_extn02Code_mandatory= (TextView)_view.findViewById(R.id.requester_contact_extn02Code_mandatory);
        requester_contact_extn02Code_field= (TextView)_view.findViewById(R.id.requester_contact_extn02Code_field);
        contact_extn02CodeValidation= (TextView)_view.findViewById(R.id.contact_extn02CodeValidation);
        et_requester_contact_extn02Code_value= (EditText)_view.findViewById(R.id.et_requester_contact_extn02Code_value);
        ll_requester_contact_extension_extn02Code= (LinearLayout)_view.findViewById(R.id.ll_requester_contact_extension_extn02Code);
        txtRequestorAlternateContact= (TextView)_view.findViewById(R.id.txtRequestorAlternateContact);
        // A localized alternate contact label replaces the layout text when one exists.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)) != null) {
            txtRequestorAlternateContact.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)));
        }

        Typeface fontawesomefont = SupportSpecs.getInstance().typeFace;
        // Links each field to its clear button through EditTextClearWatcher.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_shipping_address_criteria,
                shipping_add_et_close_btn, fontawesomefont);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_requester_contact_extn02Code_value,
                contact_extn02Code_et_close_btn, fontawesomefont);
    }

	/**
	 * Configures the hosting activity's action bar through static members of SupportCopyActivity
	 * in copy mode or SupportNewActivity otherwise. With section-header navigation the title comes
	 * from actionBarInfo when it has summary items, else from sectionHeader, and back goes to the
	 * summery screen code; without it the title is the fixed request label and back opens
	 * SupportNewSummeryFragment.
	 */
	private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance()
                .getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String title = "";
            if (actionBarInfo != null
                    && actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(title);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }

        } else {

            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction(), fragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs
                                        .getInstance().getContainer_ID(),
                                getActivity().getSupportFragmentManager(),
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction(), fragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

	/**
	 * Fetches the child business entities of the user's company. Online, a successful response is
	 * cached in the offline database under supportTypeSrc plus RequestorNo and then handed to
	 * handleChildBusinessEntity; offline, the cached JSON is read back instead. Nothing happens
	 * without a session, a company, or the company's type and code.
	 */
	private void getReqNoSpinnerValues() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // Responses without meta are ignored; a non-SUCCESS status goes to the handler's
                // failure display.
                if (result != null && result.getMeta() != null) {
                    Gson gson = new Gson();
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if(result.getItems() != null) {
                            String jsonString  = gson.toJson(result.getItems());
                            if(jsonString != null) {
                                childBusinessEntityArray = gson.fromJson(jsonString, BusinessEntity[].class);
                                // The raw items JSON stored here is what the offline branch below
                                // parses later.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(SupportNewRequestorInformationFragment.this.getActivity(),
                                        SupportSpecs.getInstance().supportTypeSrc + "RequestorNo",
                                        jsonString);
                                handleChildBusinessEntity(childBusinessEntityArray);
                            }
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                    }
                }
            }
        };

        if (userSessionInfo != null) {
            BusinessEntity baseEntity = userSessionInfo.getCompany();
            if (baseEntity != null) {
                if (baseEntity.getTypeCode() != null && baseEntity.getCode() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", baseEntity.getCode());
                    bundle.putString("typeCode", baseEntity.getTypeCode());
                    if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                        new SupportChildBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                                bundle, taskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                    } else {
                        OfflineDataHelper helper = new OfflineDataHelper();
                        String savedEntity = helper.getEntityFromDB(SupportNewRequestorInformationFragment.this.getActivity(),
                                SupportSpecs.getInstance().supportTypeSrc + "RequestorNo");

                        Gson gson = new Gson();
                        // With no cached entry Gson returns null for a null string, and
                        // handleChildBusinessEntity then does nothing.
                        childBusinessEntityArray = gson.fromJson(savedEntity, BusinessEntity[].class);
                        handleChildBusinessEntity(childBusinessEntityArray);
                    }
                }
            }
        }
    }

	// Handle child business entities
    private void handleChildBusinessEntity(BusinessEntity[] childBusinessEntityArray) {
        // Rebuilds the three parallel arrays and the code spinner from the raw children. More than
        // one child with the placeholder type selected: every child plus a "" placeholder at index
        // 0. More than one child with a real type: only children of that type, counted first to
        // size the arrays. Exactly one child: no placeholder, the spinner is locked and details
        // are fetched at once. An empty array changes nothing.
        if (childBusinessEntityArray != null) {
            try {
                if (childBusinessEntityArray.length > 1) {
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0
                            && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                            && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                            && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())
                            .getEntryCode().equalsIgnoreCase("")) {
                        // Arrays are one longer than the children so index 0 can hold the
                        // placeholder; child i goes to index i + 1.
                        childBusinessEntityCodes = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityTypesCodes = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityNames = new String[childBusinessEntityArray.length + 1];
                        childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                        childBusinessEntityNames[0] = "";
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            childBusinessEntityCodes[i + 1] = childBusinessEntityArray[i].getCode();
                            childBusinessEntityTypesCodes[i + 1] = childBusinessEntityArray[i].getTypeCode();
                            if(childBusinessEntityArray[i].getIntl() != null && childBusinessEntityArray[i].getIntl().size() >0
                                    && childBusinessEntityArray[i].getIntl().get(0).getName() != null) {
                                childBusinessEntityNames[i + 1] = childBusinessEntityArray[i].getIntl().get(0).getName();
                            }
                        }
                        setAdapterForChildBusinessEntity();
                    } else {
                        // Example: children A (DLR), B (DIST) and C (DLR) with type DLR selected
                        // give codes ["", "A", "C"], sized from the count of 2 found in the first
                        // pass; type codes match case-insensitively.
                        int lengthOfChildBusinessEntityTypeCode = 0;
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            if (childBusinessEntityArray[i] != null
                                    && childBusinessEntityArray[i].getTypeCode() != null
                                    && reqTypeCatalogEntryCacheses != null
                                    && reqTypeCatalogEntryCacheses.size() > 0
                                    && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(childBusinessEntityArray[i].getTypeCode())) {
                                lengthOfChildBusinessEntityTypeCode++;
                            }
                        }
                        childBusinessEntityCodes = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityTypesCodes = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityNames = new String[1 + lengthOfChildBusinessEntityTypeCode];
                        childBusinessEntityCodes[0] = "";
                        childBusinessEntityTypesCodes[0] = "";
                        childBusinessEntityNames[0] = "";
                        int arraymanuplator = 0;
                        for (int i = 0; i < childBusinessEntityArray.length; i++) {
                            if (childBusinessEntityArray[i] != null
                                    && childBusinessEntityArray[i].getTypeCode() != null
                                    && reqTypeCatalogEntryCacheses != null
                                    && reqTypeCatalogEntryCacheses.size() > 0
                                    && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                                    && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(childBusinessEntityArray[i].getTypeCode())) {
                                childBusinessEntityCodes[arraymanuplator + 1] = childBusinessEntityArray[i].getCode();
                                childBusinessEntityTypesCodes[arraymanuplator + 1] = childBusinessEntityArray[i].getTypeCode();
                                if(childBusinessEntityArray[i].getIntl() != null && childBusinessEntityArray[i].getIntl().size() >0
                                        && childBusinessEntityArray[i].getIntl().get(0).getName() != null){
                                    childBusinessEntityNames[arraymanuplator + 1] = childBusinessEntityArray[i].getIntl().get(0).getName();
                                }else {
                                    // In the filtered list a child without a localized name falls
                                    // back to its code; in the unfiltered list above the name is
                                    // left null.
                                    childBusinessEntityNames[arraymanuplator + 1] = childBusinessEntityArray[i].getCode();
                                }
                                arraymanuplator++;
                            }


                        }
                        setAdapterForChildBusinessEntity();
                    }

                } else if (childBusinessEntityArray.length == 1) {
                    // A single child is both shown and chosen at position 0, which the code
                    // readers treat as a real selection when the array has length 1.
                    childBusinessEntityCodes = new String[childBusinessEntityArray.length];
                    childBusinessEntityTypesCodes = new String[childBusinessEntityArray.length];
                    // The names array has the same length as the codes array.
                    childBusinessEntityNames = new String[childBusinessEntityArray.length];
                    childBusinessEntityCodes[0] = childBusinessEntityArray[0].getCode();
                    childBusinessEntityTypesCodes[0] = childBusinessEntityArray[0].getTypeCode();
                    if(childBusinessEntityArray[0].getIntl() != null && childBusinessEntityArray[0].getIntl().size() >0
                            && childBusinessEntityArray[0].getIntl().get(0).getName() != null) {
                        childBusinessEntityNames[0] = childBusinessEntityArray[0].getIntl().get(0).getName();
                    }
                    SupportCustomBaseAdapter baseAdapter;
                    // The spinner shows names under the client flag and codes otherwise.
                    if (isTRIMBLE_Client) {
                        baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance()
                                .getActivityInstance(), childBusinessEntityNames,
                                isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
                    } else {
                        baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance()
                                .getActivityInstance(), childBusinessEntityCodes,
                                isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
                    }
                    requestorNoSpinner.setAdapter(baseAdapter);
                    requestorNoSpinner.setSelection(0);
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                            "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                        doRequesterInfoServiceCallForRequesterdetails();
                    } else {
                        getRequestorDetails();
                    }
                    // With a single choice the spinner and its arrow are disabled.
                    requestorNoSpinnerIcon.setEnabled(false);
                    requestorNoSpinnerIcon.setVisibility(View.GONE);
                    requestorNoSpinner.setEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Sets the code spinner adapter and then selects the stored requester code, searching from
	 * index 1 to skip the placeholder and matching case-sensitively. Errors are caught and
	 * printed.
	 */
	private void setAdapterForChildBusinessEntity() {
        try {
            if (childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0) {
                childBusinessEntityCodes = new String[1];
                childBusinessEntityTypesCodes[0] = "";
                childBusinessEntityNames[0] = "";
            }

            SupportCustomBaseAdapter baseAdapter;
            if (isTRIMBLE_Client) {
                baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
                        getActivityInstance(), childBusinessEntityNames,
                        isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
            } else {
                baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().
                        getActivityInstance(), childBusinessEntityCodes,
                        isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforrequestorNoSpinner);
            }
            requestorNoSpinner.setAdapter(baseAdapter);

            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null) {
                if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                    for (int i = 1; i < childBusinessEntityCodes.length; i++) {
                        if (serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[i])) {
                            requestorNoSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the SRRequesterType catalog from the local database, takes the first catalog's
     * entries, adds the empty entries, and builds the type spinner. The default position is
     * selected first and then replaced by the entry matching the requester's stored type code,
     * searched case-insensitively from index 1.
     */
    private void setRequestorTypeSpinnerValues() {
        try {
            reqTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemArrayList = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType"
                    , SupportSpecs.getInstance().getActivityInstance());
            if (catalogItemArrayList != null && catalogItemArrayList.size() != 0) {
                reqTypeCatalogEntryCacheses.addAll(catalogItemArrayList.get(0).getCatalogEntryCaches());
            }

            reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);

            if(serviceEntity != null) {
                if(serviceEntity.getEntityStatus() != null) {
                    // Outside Draft the lock flag is set unless the status is NeedInfo without the
                    // client flag or Additional Info Required with it. Example: status NeedInfo
                    // with the client flag sets the flag.
                    if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                            && ((!isTRIMBLE_Client && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
                            || (isTRIMBLE_Client
                            && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
                        isNonEditableCatalogforrequestorNoSpinner = true;
                        nonEditableColorCodeforRequestorTypeSpinner =  SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                    }
                }

            }


            // The lock flag and color are read once here, when the adapter is built.
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    reqTypeCatalogEntryCacheses, isNonEditableCatalogforrequestorNoSpinner, nonEditableColorCodeforRequestorTypeSpinner);
            requestorTypeSpinner.setAdapter(catalogAdapter);

            requestorTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reqTypeCatalogEntryCacheses));

            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null) {
                if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                    for(int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                        if(reqTypeCatalogEntryCacheses.get(i) != null && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null){
                            if(serviceEntity.getRequester().getTypeCode()
                                    .equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                requestorTypeSpinner.setSelection(i);
                                break;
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
	 * Fetches the chosen requester's business entity details. The type code is read at the type
	 * spinner's position; the business code comes from the text field in lookup mode, or in
	 * spinner mode from the selected code, the single child, or the stored requester code, in that
	 * order. The request is sent only when both are known and a connection exists; offline a
	 * network message dialog is shown.
	 */
	private void getRequestorDetails() {

        try {
            AsyncTaskListener serviceCallAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    Gson gson = new Gson();
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        String mizeResponseData = gson.toJson(mizeResponse.getItems());
                        // On failure the handler shows the error, and the requester's address, the
                        // displayed address and the displayed name are cleared.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(mizeResponseData);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                            if (serviceEntity != null) {
                                ServiceEntityRequester serviceEntityRequester;
                                if (serviceEntity.getRequester() != null) {
                                    serviceEntityRequester = serviceEntity.getRequester();
                                } else {
                                    serviceEntityRequester = new ServiceEntityRequester();
                                }

                                serviceEntityRequester.setAddress(new EntityAddress());

                                serviceEntity.setRequester(serviceEntityRequester);
                                addressValue.setText("");
                                nameValue.setText("");
                            }
                        }
                    }


                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };
            Object catalogObj = requestorTypeSpinner.getSelectedItem();
            String catalogEntryCode = null;
            String businessCode = null;
            if (catalogObj != null && requestorTypeSpinner.getSelectedItem() != "" && reqTypeCatalogEntryCacheses != null) {
                catalogEntryCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }


            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    businessCode = requestorNoEditTxt.getText().toString();
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                        businessCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                } else if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 && requestorNoSpinner.getSelectedItemPosition() == 0) {
                    // A single-child list has no placeholder, so position 0 is a real code.
                    businessCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                } else if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null) {
                    businessCode = serviceEntity.getRequester().getCode();
                }
            }

            if (catalogEntryCode != null && businessCode != null) {

                Bundle bundle = new Bundle();

                bundle.putString("code", businessCode);
                bundle.putString("typeCode", catalogEntryCode);
                // The service URL comes from the GET_BUSINESS_ENTITY_BASICDETAILS property, or
                // null when no properties are loaded.
                bundle.putString("serviceUrl", SupportSpecs.getInstance().support_service_properties != null ? SupportSpecs.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY_BASICDETAILS") : null);

                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, serviceCallAsyncListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Detail path used when USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL is on: type and code are
	 * written onto the requester, its address is reset, and the entity is published to
	 * SupportProductDetails before SupportHelper's requester info call. A successful response is
	 * stored through setServiceEntityObj, this fragment re-reads the entity, and setData redraws
	 * the screen.
	 */
	private void doRequesterInfoServiceCallForRequesterdetails() {
        try {


            String type = null;
            String code = null;

            AsyncTaskListener asyncListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                        if (mizeResponse != null && mizeResponse.getItems() != null) {

                            String mizeItemData = new Gson().toJson(mizeResponse.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(mizeItemData);
                            // The local reference is re-read from SupportProductDetails after the
                            // handler stores the response, so later edits go to whatever entity is
                            // held there now.
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                        }
                    }

                }

                @Override
                public void OnTaskInProgress(int i) {

                }
            };


            // In lookup mode the type comes from the type spinner; in spinner mode it comes from
            // the selected child's own type code.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                        if (reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition())
                            type = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                    }
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        type = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                } else if (childBusinessEntityCodes != null && childBusinessEntityCodes.length == 1 && requestorNoSpinner.getSelectedItemPosition() == 0) {
                    code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    type = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                }
            }

            if (type != null && code != null && serviceEntity != null) {

                ServiceEntityRequester serviceEntityRequester;
                if (serviceEntity.getRequester() != null) {
                    serviceEntityRequester = serviceEntity.getRequester();
                } else {
                    serviceEntityRequester = new ServiceEntityRequester();
                }
                serviceEntityRequester.setTypeCode(type);
                serviceEntityRequester.setCode(code);
                serviceEntityRequester.setAddress(new EntityAddress());
                serviceEntity.setRequester(serviceEntityRequester);
                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                supportHelper.doServiceCallForRequesterInfo(asyncListener, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the first returned item as a BusinessEntity, updates the contact icons from
     * ContactHandler's permission for that entity id, shows its first localized name, and stores
     * its preferred address on the requester. With no addresses the requester address becomes null
     * and the address text empty.
     */
    private void handleRequestorDetailsSuccess(String mizeResponseData) {
        try {
            JSONArray jsonArray = new JSONArray(mizeResponseData);

            if (jsonArray.length() > 0) {
                JSONObject data = jsonArray.getJSONObject(0);
                if (data != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(data.toString(), BusinessEntity.class);
                    if (businessEntity != null) {

                        //allowing operations based on contact.
                        if (requestorTypeSpinner != null && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode(), businessEntity.getId() + "")) {
                            if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getFirstName() != null && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                                enableAllOpertaionIcons();
                            } else {
                                enableAddSearchOpertaionIcons();
                            }
                        } else {
                            enableOnlySearchIcon();
                        }

                        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
                            nameValue.setText(businessEntity.getIntl().get(0).getName());
                        }
                        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                            for (int i = 0; i < businessEntity.getAddresses().size(); i++) {
                                // Preferred means isPreferred equals Y in any case; the loop does
                                // not stop at a match, so with several preferred addresses the
                                // last one is kept.
                                if ("Y".equalsIgnoreCase(businessEntity.getAddresses().get(i).getIsPreferred())) {
                                    if (businessEntity.getAddresses().get(i) != null && businessEntity.getAddresses().get(i).getEntityAddress() != null) {
                                        EntityAddress entityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
                                        if (serviceEntity != null) {

                                            ServiceEntityRequester serviceEntityRequester;
                                            if (serviceEntity.getRequester() != null) {
                                                serviceEntityRequester = serviceEntity.getRequester();
                                            } else {
                                                serviceEntityRequester = new ServiceEntityRequester();
                                            }
                                            serviceEntityRequester.setAddress(entityAddress);
                                            serviceEntity.setRequester(serviceEntityRequester);
                                            String addressValueTxt = getFullAddressAsTxt(entityAddress);
                                            // The displayed text may get the requester name
                                            // prepended by addRequestorNameToAddress.
                                            addressValue.setText(addRequestorNameToAddress(addressValueTxt));
                                        }
                                    }
                                }
                            }

                        } else {
                            if (serviceEntity != null) {
                                ServiceEntityRequester serviceEntityRequester;
                                if (serviceEntity.getRequester() != null) {
                                    serviceEntityRequester = serviceEntity.getRequester();
                                } else {
                                    serviceEntityRequester = new ServiceEntityRequester();
                                }
                                serviceEntityRequester.setAddress(null);
                                serviceEntity.setRequester(serviceEntityRequester);
                                addressValue.setText("");
                            }
                        }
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
     * Reads master_Code and master_TypeCode from the lookup selection, puts the code in the text
     * field and selects the matching type from index 1. Example: master_Code C100 with
     * master_TypeCode DLR sets the text to C100 and selects the DLR entry if present; an unknown
     * type leaves the spinner as it was.
     */
    public void setLocationNoSelectionUpdate(HomeList selectedHomeList) {
        try {

            String businessTypeCode = "";
            String businessCode = "";
            Attributes[] attributes = selectedHomeList.getAttributes();

            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_Code":
                        businessCode = value;
                        break;
                    case "master_TypeCode":
                        businessTypeCode = value;
                        break;
                }
            }

            // A non-empty code does not trigger removeRequestorAddress; only an empty text does.
            requestorNoEditTxt.setText(businessCode);

            if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (businessTypeCode.equals(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        requestorTypeSpinner.setSelection(i); //setting the spinner for the selected requestor type
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the shared entity onto the screen: requester code, name, address, contact, extension
     * code, shipping address and alternate contact. Called from onCreateView and again after the
     * requester info service refreshes the entity. Any exception is caught and printed, which
     * leaves the remaining parts unpainted.
     */
    private void setData() {

        try {


            if (serviceEntity != null) {
                ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
                if (serviceEntityRequester != null) {
                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                        if (serviceEntityRequester.getCode() != null)
                            requestorNoEditTxt.setText(serviceEntityRequester.getCode());
                    } else {
                        // In spinner mode the code can be selected only if the child list is
                        // already loaded; otherwise setAdapterForChildBusinessEntity selects it
                        // later.
                        if (childBusinessEntityCodes != null && serviceEntityRequester.getCode() != null) {
                            for (int i = 0; i < childBusinessEntityCodes.length; i++) {
                                if (serviceEntityRequester.getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                    requestorNoSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")) {
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                            // The clear icon is offered only for entities without an entity code.
                            if (serviceEntity != null && serviceEntity.getEntityCode() == null) {
                                enableRequestorCodeClearIcon();
                            }
                        }
                    }

                    if (serviceEntityRequester.getName() != null)
                        nameValue.setText(serviceEntityRequester.getName());

                    if (serviceEntityRequester.getAddress() != null) {
                        String address = getFullAddressAsTxt(serviceEntityRequester.getAddress());
                        addressValue.setText(addRequestorNameToAddress(address));
                    } else {
                        // With no address the text is just the requester name when
                        // addRequestorNameToAddress adds it, otherwise empty.
                        addressValue.setText(addRequestorNameToAddress(null) != null ? addRequestorNameToAddress(null) : "");
                    }

                    if (serviceEntityRequester.getContact() != null) {
                        if (serviceEntityRequester.getContact().getFirstName() != null && !serviceEntityRequester.getContact().getFirstName().toString().isEmpty()){
                            enableSelectedAddress();
                            // A rendered contact gets edit and remove icons only if ContactHandler
                            // allows contacts for the requester's type and id.
                            if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(), serviceEntityRequester.getTypeCode(), serviceEntityRequester.getId() + "")) {
                                enableAllOpertaionIcons();
                            } else {
                                enableOnlySearchIcon();
                            }
                        }else {
                            ll_contact_details.setVisibility(View.GONE);
                            enableOnlySearchIcon();
                        }
                    } else {
                        enableOnlySearchIcon();
                    }

					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")){
						if(serviceEntity != null && serviceEntity.getEntityCategory() != null){
							switch (serviceEntity.getEntityCategory()){
								case "DealerWarrantyClaimRequest":
									if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null && serviceEntity.getRequester().getContact().getExtension() != null && serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null){
										et_requester_contact_extn02Code_value.setText(serviceEntity.getRequester().getContact().getExtension().getExtn02Code());
									}
									break;
							}
						}
					}


                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) {
                        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {

                            switch (serviceEntity.getEntityCategory()) {

                                case "RMA":
                                    ll_shippingAddress.setVisibility(View.VISIBLE);
                                    et_shipping_address_criteria.setVisibility(View.VISIBLE);
                                    if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null) {
                                        EntityAddress entityAddress = new EntityAddress();
                                        if (serviceEntity.getRequester().getExtension().getExtn01Value() != null && !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()) {
                                            et_shipping_address_criteria.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
                                        }
                                    }

                                    break;
                            }
                        }
                    }
                }

                List<ServiceEntityParty> serviceEntityPartyList = serviceEntity.getParties();
                if (serviceEntityPartyList != null && serviceEntityPartyList.size() > 0) {
                    ServiceEntityParty serviceEntityParty = serviceEntityPartyList.get(0);
                    // The alternate contact is shown only when the first party carries the
                    // category and type that getContactDetails and onActivityResult assign, and a
                    // non-empty first name.
                    if (serviceEntityParty != null && serviceEntityParty.getPartyCategory().equalsIgnoreCase("SRRequesterAlternateContact") && serviceEntityParty.getPartyType().equalsIgnoreCase("SREdaxRequestorAlternateContact") && serviceEntityParty.getPartyContact() != null && !serviceEntityParty.getPartyContact().getFirstName().isEmpty()) {
                        enableSelectedAltenateAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// Copies the values entered on screen into the service entity's requester
    private void assignValuesToGlobalReference()
    {
       // The requester is created when missing and reattached in the finally block, so an
       // exception partway through still leaves it set on the entity.
       ServiceEntityRequester serviceEntityRequester = null;
        try
        {
           serviceEntityRequester = null;
            if(serviceEntity != null)
            {
                serviceEntityRequester =  serviceEntity.getRequester() != null ? serviceEntity.getRequester() : new ServiceEntityRequester();
                // The address kept is the requester's current one, or a new empty address.
                EntityAddress entityAddress = serviceEntityRequester.getAddress() != null ? serviceEntity.getRequester().getAddress() : new EntityAddress();

                // The type code is taken from the type spinner's catalog entry, including "" for
                // the placeholder.
                if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                        reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
                &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
                {
                    serviceEntityRequester.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }

                if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
                {
                    if(requestorNoEditTxt.getText() != null)
                    {
                        // In lookup mode the typed text is stored as it is, so an empty field
                        // stores an empty code.
                        serviceEntityRequester.setCode(requestorNoEditTxt.getText().toString());
                    }
                }
                else
                {
                    if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                    {
                        // In spinner mode the code at the selected position is stored, which is ""
                        // for the placeholder.
                        serviceEntityRequester.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                    }
                }

                if(nameValue.getText() != null)
                {
                    serviceEntityRequester.setName(nameValue.getText().toString());
                }
                // Requesters written from this screen get isCustomer N on every call.
                serviceEntityRequester.setIsCustomer("N");

                // Ids of all address phones are cleared when the first phone has a non-empty id,
                // and the address id below likewise, before the address is set back on the
                // requester.
                if(entityAddress != null && entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0
                        && entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getId() != null &&
                        !entityAddress.getAddressPhones().get(0).getId().equals(""))
                {
                    for(int i=0;i<entityAddress.getAddressPhones().size();i++)
                    {
                        entityAddress.getAddressPhones().get(i).setId(null);
                    }
                }

                if(entityAddress != null && entityAddress.getId() != null &&
                        !entityAddress.getId().equals(""))
                {
                    entityAddress.setId(null);
                }

                serviceEntityRequester.setAddress(entityAddress);

                // A requester without a contact, or with one lacking a first name, gets a default
                // contact with isPrimary N, isActive N and an empty contact type.
                if(serviceEntityRequester.getContact() == null || (serviceEntityRequester.getContact() != null &&
                        serviceEntityRequester.getContact().getFirstName() == null))
                {
                    EntityContact entityContact = new EntityContact();
                    entityContact.setIsPrimary("N");
                    entityContact.setIsActive("N");
                    entityContact.setContactType("");
                    serviceEntityRequester.setContact(entityContact);
                }

                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS") && serviceEntity != null && serviceEntity.getEntityCategory() != null)
                {
                    switch (serviceEntity.getEntityCategory())
                    {
                        case "RMA":
                            EntityExtension entityExtension;
                            // For RMA entities the typed shipping address is stored as text in the
                            // requester extension's extn01Value.
                            entityExtension = serviceEntityRequester.getExtension() != null ? serviceEntityRequester.getExtension() : new EntityExtension();
                            if(et_shipping_address_criteria != null && et_shipping_address_criteria.getText() != null)
                            {
                                entityExtension.setExtn01Value(et_shipping_address_criteria.getText().toString());
                            }
                            serviceEntityRequester.setExtension(entityExtension);
                            break;

                    }
                }
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE") && serviceEntity != null && serviceEntity.getEntityCategory() != null)
                {
                    switch (serviceEntity.getEntityCategory())
                    {
                        case "DealerWarrantyClaimRequest":
                            EntityContact entityContact;
                            EntityExtension entityExtension;
                            entityContact = serviceEntityRequester.getContact() != null ? serviceEntityRequester.getContact() : new EntityContact();
                            entityExtension = entityContact.getExtension() != null ? entityContact.getExtension() : new EntityExtension();
                            if(et_requester_contact_extn02Code_value != null && et_requester_contact_extn02Code_value.getText() != null)
                            {
                                // For DealerWarrantyClaimRequest entities the extension code is
                                // stored trimmed on the requester contact's extension.
                                entityExtension.setExtn02Code(et_requester_contact_extn02Code_value.getText().toString().trim());
                            }

                            entityContact.setExtension(entityExtension);
                            serviceEntityRequester.setContact(entityContact);
                            break;

                    }
                }
                serviceEntity.setRequester(serviceEntityRequester);
            }
        }
        catch (Exception exception)
        {
            Log.d("CC#" + String.valueOf(SupportNewRequestorInformationFragment.class), " Exception in assigning " + exception.toString());
            exception.printStackTrace();
        }
        finally
        {
            // Reattaches the requester even after an exception; serviceEntity is non-null whenever
            // serviceEntityRequester was set.
            if(serviceEntityRequester != null)
            {
                serviceEntity.setRequester(serviceEntityRequester);
            }
        }
    }

    /**
     * Prefixes the requester name to the address text when
     * SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS is allowed and SPRT_HIDE_REQUESTOR_NAME hides the
     * name row. Example: name North Depot and address "1 Main St" give "North Depot\n1 Main St"; a
     * null address gives just the name. Otherwise the text is returned unchanged, including null.
     */
    private String addRequestorNameToAddress(String addressTxt)
    {
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS", null, null)
                && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME"))
        {
            if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getName() != null && !serviceEntity.getRequester().getName().isEmpty())
            {
                if(addressTxt != null)
                {
                    addressTxt = serviceEntity.getRequester().getName() + "\n" + addressTxt;
                }
                else
                {
                    addressTxt = serviceEntity.getRequester().getName();
                }
            }
        }

        return addressTxt;

    }

    /**
     * Formats an address as display text: each address line, the country, the email and each phone
     * on its own line, with city and state each followed by ", " before the zip. Example: 1 Main
     * St, Austin, Texas, 73301, United States gives "1 Main St\nAustin, Texas, 73301\nUnited
     * States\n". Blank or null parts are skipped; the address itself is dereferenced, so it must
     * not be null.
     */
    private String getFullAddressAsTxt(EntityAddress address)
    {
        StringBuilder resultTxt = new StringBuilder();

        if(address.getAddress1() != null && address.getAddress1().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress1() +  "\n");
        }

        if(address.getAddress2() != null && address.getAddress2().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress2() +  "\n");
        }

        if(address.getAddress3() != null && address.getAddress3().toString().trim().length() > 0)
        {
            resultTxt.append(address.getAddress3() +  "\n");
        }

        if(address.getCity() != null && address.getCity().toString().trim().length() > 0)
        {
            resultTxt.append(address.getCity() +  ", ");
        }

        if(address.getState() != null && address.getState().getName() != null && address.getState().getName().trim().length() > 0)
        {
            resultTxt.append(address.getState().getName() +  ", ");
        }

        if(address.getZip() != null && address.getZip().toString().trim().length() > 0)
        {
            resultTxt.append(address.getZip() +  "\n");
        }

        if(address.getCountry() != null && address.getCountry().getName() != null && address.getCountry().getName().trim().length() > 0)
        {
            resultTxt.append(address.getCountry().getName() +  "\n");
        }

        if(address.getEmail() != null && address.getEmail().toString().trim().length() > 0)
        {
            resultTxt.append(address.getEmail() +  "\n");
        }

        // Each phone becomes "type : value" plus "  ext label : ext" when an extension exists,
        // followed by a newline; the type toll uses a localized label.
        if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0)
        {
            for(int i=0;i<address.getAddressPhones().size();i++)
            {
                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneType() != null)
                {
                    if(address.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll"))
                        resultTxt.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.label_toll_number,R.string.toll_number) + " : ");
                    else
                        resultTxt.append(address.getAddressPhones().get(i).getPhoneType()+ " : ");
                }


                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneValue() != null)
                {
                    resultTxt.append(address.getAddressPhones().get(i).getPhoneValue());

                }
                if(address.getAddressPhones() != null && address.getAddressPhones().size() > 0
                        && address.getAddressPhones().get(i).getPhoneExt() != null && !address.getAddressPhones().get(i).getPhoneExt().isEmpty())
                {
                    resultTxt.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + address.getAddressPhones().get(i).getPhoneExt());

                }
                resultTxt.append('\n');

            }
        }

        if(resultTxt.toString() != null && resultTxt.toString().endsWith(","))
        {
            return resultTxt.toString().substring(0, resultTxt.toString().length()-1);
        }

        return resultTxt.toString();
    }

    /**
     * Retrieves the full requester contact and opens the contact editor in edit mode. The request
     * carries the contact plus a business entity whose type and code come from the screen rather
     * than the stored requester; the editor result returns as request code 31013. The service URL
     * comes from the BUSSINESS_CONTACT_RETRIEVE property.
     */
    public void retrieveContact()
    {
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        if(serviceEntity != null && serviceEntity.getRequester() != null )
        {
            businessEntityContact.setEntityContact(serviceEntity.getRequester().getContact());
            BusinessEntity businessEntity = null;
            if(serviceEntity.getRequester().getBusinessEntity() != null)
            {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else
            {
                businessEntity =  new BusinessEntity();
            }

            if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                    reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
            &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
            {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
            {
                if(requestorNoEditTxt.getText() != null)
                {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            }
            else
            {
                if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                {
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);

        }

        // The editor is opened only from the retrieve callback, with the retrieved contact and the
        // requester's stored type and code.
        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                if(isTRIMBLE_Client)
                {
                    bundle.putBoolean("IS_EMAIL_EDITABLE",true);
                    bundle.putBoolean("HIDE_CERTIFICATE",true);
                }
                Intent supportIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                supportIntent.putExtras(bundle);
                startActivityForResult(supportIntent, 31013);

            }

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }
        };

        Bundle bundleParam = new Bundle();
        bundleParam.putString("contact", new Gson().toJson(businessEntityContact));
        bundleParam.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
        beContactTask.retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundleParam);


    }

    /**
     * Replaces the requester contact with an empty one, blanks the shown values, hides the block
     * and offers add and search again.
     */
    private void removeSelectedContact()
    {
        if(serviceEntity != null && serviceEntity.getRequester() != null
                && serviceEntity.getRequester().getContact() != null)
        {
            serviceEntity.getRequester().setContact(new EntityContact());
            txtEmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);
            enableAddSearchOpertaionIcons();
        }
    }

    /**
     * Alternate contact version of retrieveContact: the contact comes from the first party and the
     * editor result returns as request code 31113. The business entity is read from the requester,
     * which is dereferenced here, so a requester has to exist whenever parties do.
     */
    public void retrieveAlternateContact()
    {
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0)
        {
            businessEntityContact.setEntityContact(serviceEntity.getParties().get(0).getPartyContact());
            BusinessEntity businessEntity = null;
            if(serviceEntity.getRequester().getBusinessEntity() != null)
            {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else
            {
                businessEntity =  new BusinessEntity();
            }

            if(requestorTypeSpinner.getSelectedItemPosition() >= 0 && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 &&
                    reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null
            &&  reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode() != null )
            {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null))
            {
                if(requestorNoEditTxt.getText() != null)
                {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            }
            else
            {
                if(requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0)
                {
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);

                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);

        }

        BEContactTaskListener beContactTaskListener = new BEContactTaskListener() {
            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                Intent supportIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                supportIntent.putExtras(bundle);
                startActivityForResult(supportIntent, 31113);

            }

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }
        };

        Bundle bundleParam = new Bundle();
        bundleParam.putString("contact", new Gson().toJson(businessEntityContact));
        bundleParam.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        BEContactTask beContactTask = new BEContactTask(beContactTaskListener);
        beContactTask.retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), bundleParam);


    }

    /**
     * Empties the first party's contact rather than removing the party, then hides the alternate
     * details.
     */
    private void removeSelectedAlternateContact()
    {
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0
                && serviceEntity.getParties().get(0) != null && serviceEntity.getParties().get(0).getPartyContact() != null)
        {
            serviceEntity.getParties().get(0).setPartyContact(new EntityContact());
            txtEmailValue_alt.setText("");
            txtFirstNameValue_alt.setText("");
            txtLastNameValue_alt.setText("");
            txtPhoneValue_alt.setText("");
            ll_contact_details_alt.setVisibility(View.GONE);
            enableAddSearchOpertaionIconsForAltContact();
        }
    }

    /**
     * Contact lookup driven by the contact search field.
     */
    public void getRequesterContacts()
    {
        getRequesterContacts(false);
    }

    /**
     * Builds a contact lookup with three attributes: search_text CONTAINS the search field or,
     * when isExtn02Value is true, the extension code field; master_BeTypeCode IN the chosen type
     * or all types; master_BeCode IN the typed or selected requester code. Outside the client flag
     * an empty type or code is sent as NONE. The result returns as 1031 for the extension field or
     * 1026 for the contact.
     */
    public void getRequesterContacts(boolean isExtn02Value) {
        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            if(isExtn02Value){
                attr.setValue(et_requester_contact_extn02Code_value.getText().toString());
            }
            else {
                attr.setValue(et_contact_criteria.getText().toString());
            }
            attr.setCondition("CONTAINS");


            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeTypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                // Example: the placeholder type with entries ["", "DLR", "DIST"] sends "DLR,DIST".
                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    if(isTRIMBLE_Client){
                        attr.setValue(typeCode);
                    }
                    else {
                        if (typeCode != null && !typeCode.isEmpty()) {
                            attr.setValue(typeCode);
                        } else {
                            attr.setValue("NONE");
                        }
                    }
                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeCode");
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                // Spinner mode reads the code at the selected position; the placeholder gives "",
                // sent as NONE outside the client flag.
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    if(isTRIMBLE_Client){
                        attr.setValue(beCode);
                    }
                    else {
                        if (beCode != null && !beCode.isEmpty()) {
                            attr.setValue(beCode);
                        } else {
                            attr.setValue("NONE");
                        }
                    }
                }
            }
            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            // The client flag picks a separate contact lookup entity name.
            if(isTRIMBLE_Client){
                searchRequest.setEntityName("TrimbleBusinessEntityContactsLookup");
            }
            else {
                searchRequest.setEntityName("BusinessEntityContactsLookup");
            }
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            // supportType 1 labels the lookup screen with the parts support name; any other value
            // uses the support module name.
            if(SupportSpecs.getInstance().supportType == 1){
                LookupSearchResultDisplayBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
            }else{
                LookupSearchResultDisplayBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            if(isExtn02Value) {
                SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 1031);
            }
            else {
                SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 1026);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternate contact lookup with the same attributes as getRequesterContacts, always sending
     * NONE for an empty type or code and using the standard contact lookup entity; the result
     * returns as 2017.
     */
    public void getRequesterAlternateContacts() {
        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            attr.setValue(et_contact_criteria_alt.getText().toString());
            attr.setCondition("CONTAINS");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeTypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    if (typeCode != null && !typeCode.isEmpty()) {
                        attr.setValue(typeCode);
                    } else {
                        attr.setValue("NONE");
                    }

                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_BeCode");
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    if (beCode != null && !beCode.isEmpty()) {
                        attr.setValue(beCode);
                    } else {
                        attr.setValue("NONE");
                    }
                }
            }
            attr.setCondition("IN");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            searchRequest.setEntityName("BusinessEntityContactsLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if(SupportSpecs.getInstance().supportType == 1){
                LookupSearchResultDisplayBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
            }else{
                LookupSearchResultDisplayBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 2017);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a shipping address lookup for the chosen requester: empty search_text,
     * master_TypeCode EQ the chosen type or the joined list of all types, and master_Code EQ the
     * typed or selected code, against TRelationalBusinessEntityAddress. The result returns as
     * request code 31012.
     */
    private void getShippingAddress(){

        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> listOfSearchRequestAttribute = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            attr.setValue("");
            attr.setCondition("CONTAINS");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_TypeCode");
            if(reqTypeCatalogEntryCacheses != null) {
                String typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();

                if(typeCode.equalsIgnoreCase("")){
                    typeCode = "";
                    if(reqTypeCatalogEntryCacheses.size() > 0) {
                        String data = "";
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            data = data + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        typeCode = data.substring(0, data.length() - 1);
                    }

                    attr.setValue(typeCode);

                }else{
                    attr.setValue(typeCode);
                }
            }

            attr.setCondition("EQ");
            listOfSearchRequestAttribute.add(attr);

            attr = new SearchRequestAttribute();
            attr.setName("master_Code");
            if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)) {
                if(requestorNoEditTxt.getText() != null) {
                    attr.setValue(requestorNoEditTxt.getText().toString());
                }
            }
            else {
                if(childBusinessEntityCodes.length > 0){
                    String beCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];

                    attr.setValue(beCode);

                }
            }
            attr.setCondition("EQ");
            listOfSearchRequestAttribute.add(attr);

            searchRequest.setAttributes(listOfSearchRequestAttribute);
            searchRequest.setEntityName("TRelationalBusinessEntityAddress");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
            Intent LookupSearchResultDisplayIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle LookupSearchResultDisplayBundle = new Bundle();
            LookupSearchResultDisplayBundle.putString("type_of_search", "lookup_search");
            LookupSearchResultDisplayBundle.putString("dbName", "support.db");
            LookupSearchResultDisplayBundle.putString("search_request", new Gson().toJson(searchRequest));
            LookupSearchResultDisplayBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_shipping_address.json"));
            LookupSearchResultDisplayBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            LookupSearchResultDisplayBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            LookupSearchResultDisplayIntent.putExtras(LookupSearchResultDisplayBundle);
            SupportNewRequestorInformationFragment.this.startActivityForResult(LookupSearchResultDisplayIntent, 31012);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the selected lookup row into an EntityAddress only to format it: the text from
     * getFullAddressAsTxt goes into the shipping field, and assignValuesToGlobalReference later
     * stores that text in extn01Value. Attributes not present stay empty strings.
     */
    private void getShppingAdressDetails(HomeList homeList){
        try {
            EntityAddress entityAddress = null;
            String addr1 = "", addr2 = "", addr3 = "", city = "", state = "", country = "", zip = "";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "addr_Address1":
                        addr1 = value;
                        break;
                    case "addr_Address2":
                        addr2 = value;
                        break;
                    case "addr_Address3":
                        addr3 = value;
                        break;
                    case "addr_City":
                        city = value;
                        break;
                    case "addr_Zip":
                        zip = value;
                        break;
                    case "addr_State":
                        state = value;
                        break;
                    case "addr_CountryName":
                        country = value;
                        break;
                }
            }

            entityAddress = new EntityAddress();
            entityAddress.setAddress1(addr1);
            entityAddress.setAddress2(addr2);
            entityAddress.setAddress3(addr3);
            entityAddress.setCity(city);
            entityAddress.setZip(zip);

            State st = new State();
            st.setName(state);
            entityAddress.setState(st);
            Country ct = new Country();
            ct.setName(country);
            entityAddress.setCountry(ct);

            et_shipping_address_criteria.setText(getFullAddressAsTxt(entityAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the extension code field with the chosen contact's name. Example: first Ana and an
     * empty last name give "Ana" after trimming.
     */
    private void getContactExtn02Code(HomeList homeList){
        try {
            String fName="",lName="";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "master_FirstName":
                        fName = value;
                        break;
                    case "master_LastName":
                        lName = value;
                        break;
                }
            }


            et_requester_contact_extn02Code_value.setText((fName+" "+lName).trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a contact lookup row to an EntityContact and stores it either on the requester or, when
     * saveAltneteContact is true, as the entity's only party with the alternate contact category
     * and type. Attributes not present stay empty strings.
     */
    private void getContactDetails(HomeList homeList,boolean saveAltneteContact) {
        try {
            String id="",fName="",lName="",email="",phone="",phoneExt="",department="",contactType="",prefferedContactMethod="";
            Attributes[] attributes = homeList.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String attrName = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (attrName) {
                    case "master_Id":
                        id = value;
                        break;
                    case "master_FirstName":
                        fName = value;
                        break;
                    case "master_LastName":
                        lName = value;
                        break;
                    case "master_Email":
                        email = value;
                        break;
                    case "master_ContactType":
                        contactType = value;
                        break;
                    case "master_PrefferedContactMethod":
                        prefferedContactMethod = value;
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
            try {
                // A missing or non-numeric id, such as the empty default, fails to parse and the
                // id becomes 0.
                contact.setId(Long.parseLong(id));
            } catch (Exception e) {
                e.printStackTrace();
                contact.setId(0l);
            }
            contact.setFirstName(fName);
            contact.setLastName(lName);
            contact.setEmail(email);
            contact.setContactType(contactType);
            contact.setPreferredContactMethod(prefferedContactMethod);
            contact.setDepartment(department);
            contact.setPhone(phone);
            contact.setPhoneExt(phoneExt);


            if (!saveAltneteContact) {
                ServiceEntityRequester serviceEntityRequester = null;
                if (serviceEntity != null && serviceEntity.getRequester() != null) {
                    serviceEntityRequester = serviceEntity.getRequester();
                } else {
                    serviceEntityRequester = new ServiceEntityRequester();
                }
                serviceEntityRequester.setContact(contact);
                serviceEntity.setRequester(serviceEntityRequester);
                enableSelectedAddress();
                // Edit and remove icons are offered only when ContactHandler allows contacts for
                // this requester type and id.
                if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getActivityInstance(),serviceEntityRequester.getTypeCode(),"" + serviceEntityRequester.getId())){
                    enableAllOpertaionIcons();
                }
                else {
                    enableOnlySearchIcon();
                }
            } else {
                ServiceEntityParty party;
                if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0){
                    party = serviceEntity.getParties().get(0);
                }
                else {
                    party = new ServiceEntityParty();
                }
                List<ServiceEntityParty> partyList = new ArrayList<>();
                party.setPartyCategory("SRRequesterAlternateContact");// Add Static value.
                party.setPartyType("SREdaxRequestorAlternateContact");// Add Static value.
                party.setPartyContact(contact);
                partyList.add(party);
                // Replacing the list keeps only this party.
                serviceEntity.setParties(partyList);
                enableSelectedAltenateAddress();
                enableAllOpertaionIconsForAltContact();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the error text for the requester code, shipping address and contact extension
     * code. An absent key leaves its view untouched; true hides the error; false or null shows the
     * localized message, falling back to the bundled string when the label lookup returns null.
     */
    private void displayClientSideValidationMessages(){
        if(clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {

            if (clientsidevalidateMap.containsKey("requester_code")) {
                if (clientsidevalidateMap.get("requester_code") != null && clientsidevalidateMap.get("requester_code").booleanValue()) {
                    requestorCodeValidation.setVisibility(View.GONE);
                }else{
                    requestorCodeValidation.setVisibility(View.VISIBLE);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)) != null) {
                        requestorCodeValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
                    } else {
                        requestorCodeValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED));
                    }
                }
            }


            if (clientsidevalidateMap.containsKey("requester_extension_extn01Value")) {
                if (clientsidevalidateMap.get("requester_extension_extn01Value") != null && clientsidevalidateMap.get("requester_extension_extn01Value").booleanValue()) {
                    shippingAddressValidation.setVisibility(View.GONE);
                }else{
                    shippingAddressValidation.setVisibility(View.VISIBLE);
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)) != null) {
                        shippingAddressValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
                    } else {
                        shippingAddressValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ));
                    }
                }
            }


            if (clientsidevalidateMap.containsKey("requester_contact_extension_extn02code")) {
                if (clientsidevalidateMap.get("requester_contact_extension_extn02code") != null && clientsidevalidateMap.get("requester_contact_extension_extn02code").booleanValue()) {
                    contact_extn02CodeValidation.setVisibility(View.GONE);
                }else{
                    contact_extn02CodeValidation.setVisibility(View.VISIBLE);
                    // This message goes through getLocaleString with the bundled text as its
                    // fallback instead of the null check used for the two fields above.
                    contact_extn02CodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation),SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_requestor_contact_extn_extn02code_validation)));
                }
            }
        }
    }
}
