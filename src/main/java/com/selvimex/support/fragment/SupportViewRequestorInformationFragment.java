/*
 * Shows the requestor section of the current service entity as read-only text, taking its data
 * from the SupportProductDetails singleton. onCreateView builds the section-header and action-bar
 * summary objects, binds the views and wires arrow, back and spinner navigation. It then applies
 * feature-based visibility, fills the values and localizes the labels, in that order. The fragment
 * shares state with other screens through the static action bar views of SupportViewActivity and
 * the singletons SupportActionHandler and SupportSpecs. It also registers its validation views
 * with SupportActionHandler, which shows server-side validations each time the fragment resumes.
 */
package com.selvimex.support.fragment;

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
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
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

/**
 * Holds no data between views beyond its fields, each of which onCreateView reassigns when the
 * view is recreated.
 */
public class SupportViewRequestorInformationFragment extends Fragment {

	/**
	 * Label and value views bound in initializeViews; leftArrow and rightArrow move to the
	 * previous and next section.
	 */
	private TextView text_address_value, text_req_ref, text_name,
			text_name_value, leftArrow, rightArrow;
	private TextView text_req_ref_value;
	private TextView text_req_type_value;
	private TextView text_contact_view_reqinfo_value, text_contact_view_reqinfo;
	private TextView tv_cc_home_section_name;
	private TextView tv_shipping_address_field, tv_shipping_address_value;
	private LinearLayout ll_shippingAddress;
	/**
	 * Requester type catalog entries, rebuilt on every setRequestorTypeValues call, with empty
	 * values added through CatalogUtils.
	 */
	private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
	private TextView reqInfoHeaderTxt;
	private LinearLayout requestorInfoMainLayout;

	// Validation messages and description icons
	private TextView requestorTypeValidation, requestorCodeValidation,
			requestorContactvalidation, shippingAddressValidation,
			requestorTypeDescIcon, addressDescIcon, requestorRefDescIcon,
			requestorNameDescIcon;

	/**
	 * Typeface from SupportSpecs, applied to the arrows and the description icon views.
	 */
	Typeface typeFace;
	/**
	 * Maps server field names to the TextViews that show their validation messages; it is passed
	 * to SupportActionHandler in addServerSideValidationFieldsToMap.
	 */
	HashMap<String, TextView> validateMap;// added for server side
												// validation
	private SupportHelper supportHelper;
	/**
	 * Set once in onCreateView from a client feature flag; it picks the section header keys and
	 * what the requestor reference field shows.
	 */
	private boolean isTRIMBLE_Client = false;
	/**
	 * Source of the left and right screen codes, the header title and the screen number when
	 * section-header navigation is enabled.
	 */
	private SupportSummaryDomain sectionHeader;
	private ActionBarSpinner tv_spinner;
	private ServiceEntity serviceEntity;
	/**
	 * Source of the action bar title and of the summary items listed in the section spinner.
	 */
	private SupportSummaryDomain actionBarInfo ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.support_view_requestor_information, container, false);
		typeFace = SupportSpecs.getInstance().typeFace;
		// A new map each time the view is created, so it never holds views from an earlier view
		// hierarchy.
		validateMap = new HashMap<String, TextView>();
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// With the client feature, both objects come from the "requestor_information" key alone;
		// otherwise the action bar uses "request" and the section header uses "request" with the
		// child key "requestor_information".
		if(isTRIMBLE_Client){
			sectionHeader = supportHelper.getSectionHeaderObject("requestor_information", null);
			actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
		}else{
		//Set action bar information fields here
		actionBarInfo = supportHelper.getSectionHeaderObject("request",null );
		sectionHeader = supportHelper.getSectionHeaderObject("request","requestor_information");
		}
		// initializeViews must run before the arrow listeners are attached and before any display
		// method, because those use leftArrow, rightArrow and the other view fields.
		// initializeActionBar reads actionBarInfo, so it must come after the header objects are
		// built.
		initializeViews(view);
		initializeActionBar();
		setHasOptionsMenu(true);
		// Reads the same singleton value again, so any entity set there during view setup is the
		// one displayed.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		
		// Runs after initializeViews so the map receives the bound validation views rather than
		// nulls.
		addServerSideValidationFieldsToMap();
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The feature is checked on each click, not cached, so the navigation mode follows
				// the current access settings.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					//navigate using action bar screen code
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				}else{
					// Without section-header navigation, the previous section is always
					// SupportViewRequestInfoFragment.
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(),
						new SupportViewRequestInfoFragment());
				}
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					//navigate using action bar screen code
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				}else{
				// Without section-header navigation, the next section is always the servicer
				// information fragment.
				SupportViewServicerInfoFragment servicerInfoFragment = new SupportViewServicerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(),
						servicerInfoFragment);
				}
			}
		});

		addingSupportProductChildSpinner(view);
		setHasOptionsMenu(true);
		// Visibility rules run before the values are filled, and displayLocaleLabels runs last
		// because it overwrites the label texts set by the layout.
		displayFieldsBasedOnFeturesAndConditions();
		displayInformation();
		displayLocaleLabels(view);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		return view;
	}

	/**
	 * Shows the shipping address row only when the extension-address feature is on and the entity
	 * category is "RMA". It never hides the row, so in every other case the row keeps the
	 * visibility set in the layout.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) { // based on feature

			if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
				String entityCateory = serviceEntity.getEntityCategory();
				// The null check above is required because a switch on a null String throws
				// NullPointerException.
				switch (entityCateory) {
				case "RMA": // Compare Entity category here

					ll_shippingAddress.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

			}
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_HIDE_REQUESTOR_CODE")) {
			// Both the label and its value are hidden, so no empty label is left on screen.
			text_req_ref.setVisibility(View.GONE);
			text_req_ref_value.setVisibility(View.GONE);
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_HIDE_REQUESTOR_NAME")) {
			// Hides the name label together with its value, just as the requestor code pair is
			// hidden above.
			text_name.setVisibility(View.GONE);
			text_name_value.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Changes static views owned by SupportViewActivity that other fragments also use, so this
	 * fragment resets the title, spinner and back-arrow listener each time it is created.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
				getResources().getString(R.string.SUPPORT_REQUEST));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		// The back arrow always returns to SupportViewFragment, whatever the navigation feature
		// says.
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		
		if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// Overwrites the title set just above with the localized actionBarInfo title, falling
			// back to its plain title.
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
		}
		
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(),
						supportViewFragment);
			}
		});
		// A tap on the title area opens the activity's dropdown spinner by simulating a click on
		// it.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the superclass call is ignored; this method decides the return value.
		super.onOptionsItemSelected(item);
		// Handle presses on the action bar items
		if (item.getItemId() == R.id.support_edit) {
			// The static edit-mode flag must be set before the new activity opens, so that
			// activity starts in edit mode.
			SupportConstants.IS_IN_EDIT_MODE = true;
			// Open requestor information screen in edit mode
			SupportActionHandler.getInstance().moveToSupportNewActivity(
					"requestor_information");
			return true;
		} else if (item.getItemId() == R.id.support_copy) {
			// Open in copy mode
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		}else if(item.getItemId() == R.id.support_delete){
			// Delete and print do not return true, so they fall through to the final return false.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			
		}else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * This method is used to find and initialize all views on the layout
	 * 
	 * @param view
	 */
	private void initializeViews(View view) {
		// The casts assume the layout declares these ids with these view types; any other type
		// throws ClassCastException.
		requestorInfoMainLayout = (LinearLayout) view
				.findViewById(R.id.requestorInfoMainLayout);
		text_req_type_value = (TextView) view
				.findViewById(R.id.text_req_type_value);
		text_address_value = (TextView) view
				.findViewById(R.id.text_address_value);
		text_req_ref_value = (TextView) view
				.findViewById(R.id.text_req_ref_value);
		text_req_ref = (TextView) view.findViewById(R.id.text_req_ref);
		tv_cc_home_section_name = (TextView) view
				.findViewById(R.id.tv_cc_home_section_name);
		text_name = (TextView) view.findViewById(R.id.text_name);
		text_name_value = (TextView) view.findViewById(R.id.text_name_value);
		leftArrow = (TextView) view.findViewById(R.id.support_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_arrow_next);
		text_contact_view_reqinfo_value = (TextView) view
				.findViewById(R.id.text_contact_view_reqinfo_value);
		text_contact_view_reqinfo = (TextView) view
				.findViewById(R.id.text_contact_view_reqinfo);

		leftArrow.setTypeface(typeFace);
		// bringToFront draws each arrow above its overlapping siblings so it stays visible and can
		// be tapped.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();

		// Additional Information
		ll_shippingAddress = (LinearLayout) view
				.findViewById(R.id.ll_shippingAddress);
		tv_shipping_address_field = (TextView) view
				.findViewById(R.id.tv_shipping_address_field);
		tv_shipping_address_value = (TextView) view
				.findViewById(R.id.tv_shipping_address_value);

		requestorTypeValidation = (TextView) view
				.findViewById(R.id.requestorTypeValidation);
		requestorCodeValidation = (TextView) view
				.findViewById(R.id.requestorCodeValidation);
		requestorContactvalidation = (TextView) view
				.findViewById(R.id.requestorContactvalidation);
		shippingAddressValidation = (TextView) view
				.findViewById(R.id.shippingAddressValidation);

		requestorTypeDescIcon = (TextView) view
				.findViewById(R.id.requestorTypeDescIcon);
		requestorTypeDescIcon.setTypeface(typeFace);
		addressDescIcon = (TextView) view.findViewById(R.id.addressDescIcon);
		addressDescIcon.setTypeface(typeFace);
		requestorRefDescIcon = (TextView) view
				.findViewById(R.id.requestorRefDescIcon);
		requestorRefDescIcon.setTypeface(typeFace);
		requestorNameDescIcon = (TextView) view
				.findViewById(R.id.requestorNameDescIcon);
		requestorNameDescIcon.setTypeface(typeFace);
	}

	/**
	 * The header text opens the section spinner. With section-header navigation, the spinner lists
	 * actionBarInfo summary items; otherwise it lists the "request" entry of
	 * SupportActionHandler's child items map.
	 */
	private void addingSupportProductChildSpinner(View view) {
		reqInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_requestor_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_requestor_dropdown);
		reqInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// The header title and screen number come from sectionHeader only in this branch;
			// otherwise the layout's own text stays.
			reqInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			
			// With no summary items, the spinner is hidden and the header's compound drawables are
			// cleared, so nothing invites a tap that opens an empty list.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter childAdapter = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(childAdapter);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							final int position, long id) {
						// position indexes the same summary list given to the adapter, so the code
						// at that position names the fragment to open.
						SupportActionHandler.getInstance().goToFragment(
								(actionBarInfo.getSummeryItems().get(position))
										.getCode(), true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				reqInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		}else{
			// The adapter is set only when the map has a non-null "request" entry, but the
			// listener below is attached in every case.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0
					&& SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){
				SupportActionBarChildSpinnerAdapter childAdapter = new SupportActionBarChildSpinnerAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					(ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(childAdapter);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						final int position, long id) {
					// Re-reads the "request" list at selection time and casts the element at
					// position to SupportSummaryDomain to get its screen code.
					SupportActionHandler.getInstance().goToFragment(
							((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request")).get(position))
									.getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * This method is used to display the information on views
	 */
	private void displayInformation() {
		// set the selected data to fields
		if (serviceEntity != null && serviceEntity.getRequester()!=null) {			
			// The raw type code is written first; setRequestorTypeValues replaces it with the
			// catalog name when a matching entry is found.
			text_req_type_value.setText(serviceEntity.getRequester().getTypeCode());
			if (serviceEntity.getRequester().getAddress() != null) {
				// Builds the address text, then prepends the requestor name when
				// addRequestorNameToAddress allows it.
				String temp = getFullAddressAsTxt(serviceEntity.getRequester().getAddress());
				temp = addRequestorNameToAddress(temp);
				text_address_value.setText(temp);
			}
			// With the client feature, the reference field shows the code when code lookup access
			// is allowed and the name otherwise; without the feature it always shows the code.
			if(isTRIMBLE_Client){
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)){
				text_req_ref_value.setText(serviceEntity.getRequester().getCode());
			}else {
				text_req_ref_value.setText(serviceEntity.getRequester().getName());
			}
			}else{
				text_req_ref_value.setText(serviceEntity.getRequester().getCode());
			}
			text_name_value.setText(serviceEntity.getRequester().getName());
		} 
		// Called even when there is no entity or requester, because the method does its own null
		// checks.
		setRequestorTypeValues();

		// The contact label and value are made visible only when a contact exists; otherwise they
		// keep their layout visibility.
		if (serviceEntity != null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact() != null) {
			text_contact_view_reqinfo_value.setText(getFullContactAsTxt(serviceEntity.getRequester().getContact()));
			text_contact_view_reqinfo_value.setVisibility(View.VISIBLE);
			text_contact_view_reqinfo.setVisibility(View.VISIBLE);
		}
		
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) { // based on feature

			if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
				String entityCateory = serviceEntity.getEntityCategory();
				switch (entityCateory) {
				case "RMA": // Compare Entity category here
					// The first extension value is shown as the shipping address only for the
					// "RMA" category, matching the row shown in
					// displayFieldsBasedOnFeturesAndConditions.
					if (serviceEntity != null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getExtension() != null
							&& serviceEntity.getRequester().getExtension().getExtn01Value() != null) {
						tv_shipping_address_value.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
					}
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Loads the "SRRequesterType" catalog, takes the entries of its first item and adds empty
	 * values. It then finds the first entry, from index 1 on, whose code matches the requester
	 * type code ignoring case, and shows that entry's name. For example, type code "cust" matches
	 * code "CUST" at index 2, so that entry's name replaces "cust". The entry at index 0 is never
	 * compared.
	 */
	private void setRequestorTypeValues() {
		try {
			reqTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItems = CatalogUtils.getInstance().
					getCatalogsFromDB("SRRequesterType", SupportSpecs.getInstance().getActivityInstance());
			// Only the first CatalogItem is used; with no catalog, only the added empty values
			// remain.
			if (catalogItems != null && catalogItems.size() != 0) {
				CatalogItem item = catalogItems.get(0);
				reqTypeCatalogEntryCacheses.addAll(item.getCatalogEntryCaches());
			}
			/**
			 * Adding empty value
			 */
			reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);
			if (serviceEntity != null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getTypeCode() != null && reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0) {
				for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
					if (reqTypeCatalogEntryCacheses.get(i) != null && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
						if (serviceEntity.getRequester().getTypeCode().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
							text_req_type_value.setText(reqTypeCatalogEntryCacheses.get(i).getEntryName());
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			// On any exception, the stack trace is printed and the type field keeps the raw code
			// written in displayInformation.
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to get the requester address as text
	 * 
	 * @return Address text
	 */
	private String getFullAddressAsTxt(EntityAddress entityAddress) {
		// Appends each non-blank part of the address in a fixed order. Address lines, zip, country
		// and email end with a newline, while city and state end with ", ". For example, city
		// "Lyon", no state and zip "69001" give "Lyon, 69001\n". With no zip, the separator after
		// city or state is followed on the same line by the next part.
		StringBuilder sb = new StringBuilder();
		// Add address
		if (entityAddress.getAddress1() != null && entityAddress.getAddress1().toString().trim().length() > 0) {
			sb.append(entityAddress.getAddress1() + "\n");
		}
		if (entityAddress.getAddress2() != null && entityAddress.getAddress2().toString().trim().length() > 0) {
			sb.append(entityAddress.getAddress2() + "\n");
		}
		if (entityAddress.getAddress3() != null && entityAddress.getAddress3().toString().trim().length() > 0) {
			sb.append(entityAddress.getAddress3() + "\n");
		}
		if (entityAddress.getCity() != null && entityAddress.getCity().toString().trim().length() > 0) {
			sb.append(entityAddress.getCity() + ", ");
		}
		if (entityAddress.getState() != null && entityAddress.getState().getName() != null && entityAddress.getState().getName().trim().length() > 0) {
			sb.append(entityAddress.getState().getName() + ", ");
		}
		if (entityAddress.getZip() != null && entityAddress.getZip().toString().trim().length() > 0) {
			sb.append(entityAddress.getZip() + "\n");
		}
		if (entityAddress.getCountry() != null && entityAddress.getCountry().getName()!=null && entityAddress.getCountry().getName().trim().length()>0) {
			sb.append(entityAddress.getCountry().getName() + "\n");
		}
		if (entityAddress.getEmail() != null && entityAddress.getEmail().toString().trim().length() > 0) {
			sb.append(entityAddress.getEmail() + "\n");
		}
		// Writes one line per phone: a type label, then the value, then the extension when it is
		// not empty. A type of "toll", in any case, is replaced by the localized toll label. For
		// example, type "Work", value "555" and ext "12" give "Work : 555  <ext label> : 12\n".
		if (entityAddress.getAddressPhones() != null	&& entityAddress.getAddressPhones().size() > 0) {
			for(int i=0; i<entityAddress.getAddressPhones().size(); i++){
                if(entityAddress.getAddressPhones()!=null && entityAddress.getAddressPhones().size()>0 && entityAddress.getAddressPhones().get(i).getPhoneType()!=null){
                    if(entityAddress.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll")){
                        sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,
                                R.string.label_toll_number, R.string.toll_number) + " : ");
                    }else{
                        sb.append(entityAddress.getAddressPhones().get(i).getPhoneType() + " : ");
                    }

                }
                if(entityAddress.getAddressPhones()!=null && entityAddress.getAddressPhones().size()>0 && entityAddress.getAddressPhones().get(i).getPhoneValue()!=null){
                    sb.append(entityAddress.getAddressPhones().get(i).getPhoneValue());                    
                }
                if(entityAddress.getAddressPhones()!=null && entityAddress.getAddressPhones().size()>0 && entityAddress.getAddressPhones().get(i).getPhoneExt()!=null){
                    if(!entityAddress.getAddressPhones().get(i).getPhoneExt().isEmpty()){
                        // The extension goes on the same line as the number, after two spaces, and
                        // only when it is non-empty.
                        sb.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                R.string.LOCALE_LABEL_PHONE_EXT,  R.string.STRING_PHONE_EXT)  + " : " +entityAddress.getAddressPhones().get(i).getPhoneExt());
                    }                    
                }
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * This method is used to get the contact details as String
	 * 
	 * @param contact
	 * @return Contact text
	 */
	private String getFullContactAsTxt(EntityContact contact) {
		// Builds labeled lines, in order, for email, first name, last name, phone and alternate
		// phone. Each label is localized with a resource fallback, and blank or null values are
		// skipped. The alternate phone is labeled as mobile.
		StringBuilder sb = new StringBuilder();
		// Add contact details
		if (contact.getEmail() != null
				&& contact.getEmail().toString().trim().length() > 0) {
			sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_EMAIl,
                    R.string.SUPPORT_EMAIL) + " : " + contact.getEmail() + "\n");
		}
		if (contact.getFirstName() != null
				&& contact.getFirstName().toString().trim().length() > 0) {
			sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME,
                    R.string.SUPPORT_FIRST_NAME) + " : " + contact.getFirstName() + "\n");
		}
		if (contact.getLastName() != null
				&& contact.getLastName().toString().trim().length() > 0) {
			sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_LAST_NAME,
                    R.string.SUPPORT_LAST_NAME) + " : " + contact.getLastName() + "\n");
		}
		if (contact.getPhone() != null
				&& contact.getPhone().toString().trim().length() > 0) {
			// When a non-blank extension exists, the phone line is written without a newline so
			// the extension can follow on the same line, which then ends it.
			if(contact.getPhoneExt()!=null && contact.getPhoneExt().toString().trim().length() > 0){
			sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PHONE,
                    R.string.SUPPORT_PHONE) + " : " + contact.getPhone().toString());
                    sb.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)  + " : " + contact.getPhoneExt() + "\n");
				
			}else{
				sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PHONE,
						R.string.SUPPORT_PHONE) + " : " + contact.getPhone().toString()
						+ "\n");
			}

		}

		if (contact.getAlternatePhone() != null
				&& contact.getAlternatePhone().toString().trim().length() > 0) {
			// Same layout as the main phone: the number and its extension share one line when the
			// extension is non-blank.
			if(contact.getAlternatePhoneExt() !=null && contact.getAlternatePhoneExt().toString().trim().length()> 0){
				sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_MOBILE,
						R.string.SUPPORT_MOBILE) + " : " + contact.getAlternatePhone());

				sb.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
						R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT)  + " : " + contact.getAlternatePhoneExt() + "\n");

			}else{
				sb.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_MOBILE,
						R.string.SUPPORT_MOBILE) + " : " + contact.getAlternatePhone()
						+ "\n");
			}

		}
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one so shared navigation code acts on it.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.VISIBLE);
		// Shows server-side validation messages through the map registered in onCreateView, so
		// they appear again each time the fragment resumes.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}
	
	/*
   	 * Prepends the requestor name to the address when access allows it
   	 */
   	private String addRequestorNameToAddress(String address){
   		// The name is prepended only when an address string exists, the include-name access is
   		// allowed, and the name is non-null and non-empty; otherwise the address comes back
   		// unchanged.
   		if(address!=null && AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, 
   				"SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS", null, null)){
   			if(serviceEntity !=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getName() !=null && !serviceEntity.getRequester().getName().isEmpty()){
   				// The name takes its own first line above the address lines.
   				address = serviceEntity.getRequester().getName()+"\n"+
   						address;
   			}
   		}
   		return address;
   	}
   	
	/**
	 * Keys are server field names. Each maps to the view that shows its validation message, and
	 * the whole map is handed to SupportActionHandler.
	 */
	private void addServerSideValidationFieldsToMap() {// added for server side
														// validation
		validateMap.put("requester_typeCode",requestorTypeValidation);
		validateMap.put("requester_code", requestorCodeValidation);
		// Validation messages for "searchField" are shown under the contact value.
		validateMap.put("searchField", requestorContactvalidation);
		validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}

	/**
	 * Sets each label from its locale code, with a resource string as fallback, and passes the
	 * matching description icon and the main layout to LocalizationHelper along with it.
	 */
	private void displayLocaleLabels(View view){
		TextView text_req_type = (TextView) view.findViewById(R.id.text_req_type);
		TextView text_address = (TextView) view.findViewById(R.id.text_address);
		
		text_req_type.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
				.getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_TYPE),
				getResources().getString(R.string.SUPPORT_REQUESTOR_TYPE), requestorTypeDescIcon, requestorInfoMainLayout));
        
		text_address.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), getResources().getString(R.string.LOCALE_LABEL_ADDRESS), getResources().getString(R.string.SUPPORT_REQUESTOR_ADDRESS), addressDescIcon, requestorInfoMainLayout));
		
		// text_req_ref and text_name were bound in initializeViews; only the type and address
		// labels are looked up here.
		text_req_ref.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_NO), getResources().getString(R.string.SUPPORT_REQUESTOR_REF), requestorRefDescIcon, requestorInfoMainLayout));
		
		text_name.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME), getResources().getString(R.string.SUPPORT_REQUESTOR_NAME), requestorNameDescIcon, requestorInfoMainLayout));
	}
	
}
