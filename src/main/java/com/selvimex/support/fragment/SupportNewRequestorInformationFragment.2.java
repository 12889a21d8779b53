package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

/**
 * Requestor-information step of a support request: edits serviceEntity.getRequester() in place and
 * only hands the whole entity to SupportActionHandler on save or submit.
 */
public class SupportNewRequestorInformationFragment extends Fragment {

	private ServiceEntity serviceEntity;
	private SupportSummaryDomain sectionHeader;
	private SupportHelper supportHelper;

	protected int mPdiPageIndex;
    HashMap<String, TextView> validateMap;
	private HashMap<String, Boolean> clientsidevalidateMap;

	TextView txt_add_address_icon;
	private TextView txt_add_address_icon_alt;
	TextView txt_contact_search;
	private TextView txt_contact_search_alt;
	Spinner requestorTypeSpinner;
	Spinner requestorNoSpinner;
	TextView nameValue;
	TextView addressValue;
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	TextView requestorNoSearchIcon;
	TextView requestorNoSearchClearIcon;
	TextView txt_shipping_address_search;
	Button btnSave, btnSubmit;
	TextView requestorTypeSpinnerIcon, requestorNoSpinnerIcon;

    EditText requestorNoEditTxt;
    
	private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
	private String[] childBusinessEntityCodes;
	private BusinessEntity[] childBusinessEntityArray ;

	boolean isTRIMBLE_Client;
	private UserSessionInfo userSessionInfo;

	private LinearLayout reqNoSearchLayout, requestorSpinnerLayout,ll_save_submit,ll_base_save_layout,ll_contact_details;
	private String mSearchType;
	private int prevVisibleItem;
    private SupportSummaryDomain actionBarInfo;
	TextView contact_extn02Code_requestorNoSearchIcon, requestorTypeValidation, requestorCodeValidation,
			requestorContactvalidation, contact_extn02CodeValidation, shippingAddressValidation;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.support_new_requestor_information, container, false);
        // Created before initializeViews so the validation TextViews can be registered into it
        // further down; the map is handed to SupportActionHandler for server-side errors.
        validateMap = new HashMap<>();
        initializeViews(view);
		isTRIMBLE_Client = AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");
		setHasOptionsMenu(true);
		clientsidevalidateMap = new HashMap<String, Boolean>();
		// The empty map built on the line above is replaced at once by the handler's map, so only
		// the handler's instance is kept.
		clientsidevalidateMap = SupportActionHandler.getInstance()
				.getClientSideValidationMessages();

		// A shared instance from SupportProductDetails: every change made on this screen goes
		// straight to the entity the other support fragments read.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();

		// The Trimble flavour looks up its header by "requestor_information" alone; otherwise the
		// "request" section is used with "requestor_information" as the sub-key.
		if(isTRIMBLE_Client) {
			actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
			sectionHeader = supportHelper.getSectionHeaderObject("requestor_information",null);
		}
		else {
			actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
			sectionHeader = supportHelper.getSectionHeaderObject("request",
					"requestor_information");
		}

		// The action bar and feature-based enabling run before any listener is attached, so
		// nothing they set up can fire a listener.
		setUpActionBar();
		enableFieldsBasedOnFeaturesAndConditions();

		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					// Navigates by the screen code from the section header; sectionHeader must be
					// non-null by the time this is clicked.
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
		requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchType = "LocationNo";
				// Each new search starts at page 1 with the scroll tracker reset, so paging does
				// not carry over from an earlier search.
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				getRequestorNumber(mPdiPageIndex);
			}
		});

		// setData runs before the lookup/spinner choice below, so getReqNoSpinnerValues sees the
		// data already filled in.
		setData();

		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

		// With code lookup allowed, the requestor number is typed and searched; without it, a
		// spinner is shown and its values are loaded right away.
		if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
				"SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
			reqNoSearchLayout.setVisibility(View.VISIBLE);
			requestorSpinnerLayout.setVisibility(View.GONE);
		} else {
			reqNoSearchLayout.setVisibility(View.GONE);
			requestorSpinnerLayout.setVisibility(View.VISIBLE);
			getReqNoSpinnerValues();
		}
		txt_contact_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterContacts();
			}
		});
		txt_contact_search_alt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterAlternateContacts();
			}
		});

		contact_extn02Code_requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRequesterContacts(true);
			}
		});

		txt_add_address_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle data = new Bundle();
				// Dereferences getRequester() with no null check; the contact editor needs a
				// requester type and code to attach the new contact to.
				data.putString("typeCode", serviceEntity.getRequester().getTypeCode());
				data.putString("code", serviceEntity.getRequester().getCode());
				data.putString("action", "add");

				if(isTRIMBLE_Client)
					data.putBoolean("IS_EMAIL_EDITABLE", true);

				Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
				mIntent.putExtras(data);
				// 31013 marks the primary contact result and 31113 the alternate one, so the
				// result handler can tell the two apart.
				startActivityForResult(mIntent, 31013);


			}
		});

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

		setUpSectionHeader(view);
		setRequestorTypeSpinnerValues();

        //For serverside Validation For RequestorInfo Tab
        validateMap.put("requester_typeCode", requestorTypeValidation);
        validateMap.put("requester_code", requestorCodeValidation);
        validateMap.put("searchField", requestorContactvalidation);
        validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
        validateMap.put("requester_contact_extension_extn02code", contact_extn02CodeValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);


		requestorNoSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

                        // Position 0 of both spinners is taken as "no choice", so details are only
                        // looked up once a real type and number are picked.
                        if (requestorNoSpinner.getSelectedItemPosition() > 0 && requestorTypeSpinner.getSelectedItemPosition() > 0){
							if(serviceEntity!=null &&  serviceEntity.getRequester() != null &&  serviceEntity.getRequester().getContact() != null &&  serviceEntity.getRequester().getContact().getFirstName() != null && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()){
								// A non-empty contact first name is what counts as "contact
								// present"; then edit and remove are offered as well as add and
								// search.
								enableAllOpertaionIcons();
							}else{
								enableAddSearchOpertaionIcons();
							}
							if(serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getCode() != null) {
								if (childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
									// The spinner position indexes childBusinessEntityCodes
									// directly, so that array must line up with the spinner items,
									// placeholder at 0 included.
									if (!serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
										if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
												"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
											// The old contact belongs to the previous requester,
											// so it is dropped before the requester-info service
											// call fills the new one.
											serviceEntity.getRequester().setContact(new EntityContact());
                                            doRequesterInfoServiceCallForRequesterdetails();
										}else {
											getRequestorDetails();
										}
									}
								}
							} else {

								if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
										"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL"))
									doRequesterInfoServiceCallForRequesterdetails();
								else {
									getRequestorDetails();
								}
							}
						}
						else if(isTRIMBLE_Client) {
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
                                    // getCode() is not null-checked here, although the loop above
                                    // checks it.
                                    if (!serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                                        serviceEntity.getRequester().setContact(new EntityContact());
                                        ll_contact_details.setVisibility(View.GONE);
                                    }
                                }
                            }
						} else {
							// Neither Trimble nor both selected: the address is cleared and a
							// requester is created if missing, so later code can assume
							// getRequester() is non-null.
							nameValue.setText("");
							addressValue.setText("");
							if (serviceEntity.getRequester() == null)
								serviceEntity.setRequester(new ServiceEntityRequester());
							serviceEntity.getRequester().setAddress(null);
							txt_add_address_icon.setVisibility(View.GONE); 
							RelativeLayout.LayoutParams req_no_spinner_Params = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
							// Once the add icon is hidden, the contact search icon is pinned to
							// the right edge where the add icon used to be.
							req_no_spinner_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		requestorTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						// Child business entities are rebuilt for the new type before the number
						// spinner's selection is read.
						handleChildBusinessEntity(childBusinessEntityArray);
						if (requestorNoSpinner.getSelectedItemPosition() > 0 || (serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getCode() != null)) {
							if (requestorTypeSpinner.getSelectedItemPosition() > 0) {
								getRequestorDetails();
							}
						}

						// get(position) assumes the type list and the spinner items line up one to
						// one; serviceEntity.getRequester() is dereferenced here before the null
						// checks on the line that follows.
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

        setDropDownCatalogNonEditableColor();

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The view values are copied into serviceEntity first, so that client-side
				// validation and save both see the current input.
				assignValuesToGlobalReference();

				if(SupportActionHandler.getInstance().clientSideValidation()) {
					// Marks the saved screen for a refresh once the save completes.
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
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		}else{
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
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

		requestorNoEditTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the requestor number also removes the requestor address, so a stale
				// address never stays paired with an empty number.
				if(editable!=null && editable.length()==0)
					removeRequestorAddress();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assignValuesToGlobalReference();
				// Unlike save, a failed validation here does not call
				// displayClientSideValidationMessages.
				if(SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				}
			}
		});

		// For Trimble, a request that already has an entity code keeps its requestor code
		// read-only.
		if (serviceEntity != null && serviceEntity.getEntityCode() != null && isTRIMBLE_Client) {
			nonEditableRequestorCodeFiled();
		}

		requestorNoSearchClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAddressValue();
				clearContactValue();
				clearShippingAddressValue();
			}
		});

		displayFieldsBasedOnFeaturesAndConditions();

		showFieldsBasedOnScreenData(view);

		// The alternate contact comes from the first party only; a non-empty first name enables
		// every alternate-contact icon, otherwise only search.
		if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 && serviceEntity.getParties().get(0).getPartyContact() != null && serviceEntity.getParties().get(0).getPartyContact().getFirstName() != null && !serviceEntity.getParties().get(0).getPartyContact().getFirstName().toString().isEmpty()) {
			enableAllOpertaionIconsForAltContact();
		}else{
			enableOnlySearchIconForAltContact();
		}
		// Runs last so the edit-mode checks win over the visibility and enabling set up above.
		checkForEditMode();
		return view;
	}

}
