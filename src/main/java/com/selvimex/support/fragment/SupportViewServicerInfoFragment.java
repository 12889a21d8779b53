/*
 * Shows the servicer section of a viewed support request. It takes the current service entity from
 * the SupportProductDetails singleton, fills value views with the provider's type, address,
 * contact, code and name, and labels them through LocalizationHelper. onCreateView runs the steps
 * in a fixed order: shared state first, then the action bar, the views, the arrow and spinner
 * navigation, the data and finally the labels. One feature check,
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, chooses throughout between section header objects
 * from SupportHelper and fixed fragment classes plus the "request" child items map of
 * SupportActionHandler. The action bar is driven through static fields and the singleton of
 * SupportViewActivity, so the fragment changes state owned by that activity.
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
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

import java.util.List;

public class SupportViewServicerInfoFragment extends Fragment {
    /**
     * Value views filled by displayInformation; each keeps its layout text when the matching
     * provider part is null.
     */
    private TextView text_servicer_contact, text_servicer_contact_value;
    private TextView text_servicer_type_value;
    private TextView text_address_value;
    private TextView text_servicer_ref_value;
    private TextView text_servicer_name_value;
    private TextView tv_cc_home_section_name;
    /**
     * Previous and next section buttons; they are text views drawn with the icon typeface rather
     * than images.
     */
    private TextView leftArrow, rightArrow;
	/**
	 * Shared typeface from SupportSpecs, applied to the arrows and to every description icon in
	 * initializeViews.
	 */
	Typeface typeFace;
	private LinearLayout servicerInfoMainLayout;
	private TextView servicerInfoHeaderTxt,servicerTypeDescIcon,servicerAddDescIcon,servicerRefDescIcon,servicerNameDescIcon,servicerContactDescIcon;
	private ActionBarSpinner tv_spinner;
	/**
	 * Read once per onCreateView; displayInformation does nothing when it is null.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * actionBarInfo describes the whole "request" screen (title and spinner items), while
	 * sectionHeader describes this servicer section (title, screen number, left and right screen
	 * codes).
	 */
	private SupportSummaryDomain actionBarInfo, sectionHeader;
	private SupportHelper supportHelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_view_servicer_info,
				container, false);
		
		// These fields must be set before the calls below, since initializeActionBar reads
		// actionBarInfo and the view setup reads typeFace.
		typeFace = SupportSpecs.getInstance().typeFace;
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		sectionHeader = supportHelper.getSectionHeaderObject("request", "servicer_information");
		
		// initializeViews must run before the listeners below, because leftArrow and rightArrow
		// are only assigned there.
		initializeActionBar();
		initializeViews(view);
		setHasOptionsMenu(true);
		// Previous arrow: with the feature on it goes to the screen code of the section header,
		// otherwise it always opens the requestor information fragment.
		leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (AccessControlManager.getInstance().isFeatureIncluded(
            			SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            		SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
            	} else {
					// A new fragment instance is created on every tap and handed to
					// NavigationHandler with a fresh transaction on the same container id.
					SupportViewRequestorInformationFragment supportViewRequestorInformationFragment = new SupportViewRequestorInformationFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager()
									.beginTransaction(), supportViewRequestorInformationFragment);
            	}
            }
        });
        // Next arrow mirrors the previous arrow, going to the right screen code or to the
        // additional info fragment.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (AccessControlManager.getInstance().isFeatureIncluded(
            			SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            		SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
            	} else {
					SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
	 		        			getFragmentManager(), getFragmentManager()
	 						.beginTransaction(), supportViewAdditionalInfoDetailsFragment);
            	}
            }
        });
		// Runs after initializeViews because it writes the screen number into
		// tv_cc_home_section_name found there.
		addingSupportProductChildSpinner(view);
		setHasOptionsMenu(true);
		// Data is shown before labels; displayLocaleLabel needs the description icons and main
		// layout already looked up.
		displayInformation(); 
		displayLocaleLabel(view);
		
		// Lets the activity decide spinner visibility after this fragment has set up its own
		// action bar state.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		
		return view;
	}
	
	/**
	 * Writes into static views of SupportViewActivity, so the effect lasts after this fragment is
	 * replaced until another screen resets it.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
		 // The feature on replaces the plain resource title with a localized title from
		 // actionBarInfo, using its title as the default text.
		 if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			 SupportViewActivity.text_actionbar_title.setText(LocalizationHelper
	    				.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
        } 
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// The back arrow always returns to SupportViewFragment, whatever the feature setting.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				SupportViewFragment supportViewFragment = new SupportViewFragment();
        		NavigationHandler.getInstance().navigateToFragment(
        				SupportSpecs.getInstance().getContainer_ID(),
        	 		        			getFragmentManager(), getFragmentManager()
        	 						.beginTransaction(), supportViewFragment);
        		
			}
			
		});
		
		// Tapping anywhere on the title area opens the action bar dropdown, as if the spinner
		// itself were tapped.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
	}
	
	/**
	 * Looks up the views and applies the icon typeface; must run after typeFace is set and before
	 * any code that reads these fields.
	 */
	private void initializeViews(View view) {
		servicerInfoMainLayout = (LinearLayout) view.findViewById(R.id.servicerInfoMainLayout);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		
		// Initialize fields
		text_servicer_type_value = (TextView) view
				.findViewById(R.id.text_servicer_type_value);
		text_address_value = (TextView) view
				.findViewById(R.id.text_address_value);
		text_servicer_ref_value = (TextView) view
				.findViewById(R.id.text_servicer_ref_value);
		text_servicer_name_value = (TextView) view
				.findViewById(R.id.text_servicer_name_value);
		text_servicer_contact = (TextView) view
				.findViewById(R.id.text_servicer_contact);
		text_servicer_contact_value = (TextView) view
				.findViewById(R.id.text_servicer_contact_value);
		
		leftArrow = (TextView) view.findViewById(R.id.support_image_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_arrow_next);
		leftArrow.setTypeface(typeFace);
		// bringToFront keeps the arrows above sibling views that might overlap them, so they
		// receive taps.
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		
		servicerTypeDescIcon = (TextView) view.findViewById(R.id.servicerTypeDescIcon);
		servicerTypeDescIcon.setTypeface(typeFace);
		servicerAddDescIcon = (TextView) view.findViewById(R.id.servicerAddDescIcon);
		servicerAddDescIcon.setTypeface(typeFace);
		servicerRefDescIcon = (TextView) view.findViewById(R.id.servicerRefDescIcon);
		servicerRefDescIcon.setTypeface(typeFace);
		servicerNameDescIcon = (TextView) view.findViewById(R.id.servicerNameDescIcon);
		servicerNameDescIcon.setTypeface(typeFace);
		servicerContactDescIcon = (TextView) view.findViewById(R.id.servicerContactDescIcon);
		servicerContactDescIcon.setTypeface(typeFace);
	}
	
	/**
	 * Sets up the section header and its dropdown of sibling sections; tapping the header opens
	 * the dropdown.
	 */
	private void addingSupportProductChildSpinner(View view) {
		servicerInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_servicer_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_servicer_dropdown);
		servicerInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tv_spinner.performClick();
	
			}
		});
		// With the feature on, header text, screen number and dropdown entries all come from the
		// section header objects.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			servicerInfoHeaderTxt.setText(LocalizationHelper
    				.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The dropdown shows only when actionBarInfo has summary items; otherwise it is hidden
			// and the header loses its compound drawables.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size() >0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);
				// The selected position indexes the same summary list given to the adapter, so
				// each row maps to that item's screen code; the listener also fires on reselecting
				// the current row.
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				    @Override
				    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				    	SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
				    }

				    @Override
				    public void onNothingSelected(AdapterView<?> parent) {

				    }
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				servicerInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		} else{
			// Without the feature the adapter is built only when the map has a non-null "request"
			// list; with no such list the spinner keeps no adapter here.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 
					&& SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
						SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(adapter);
			}	
					
			// This listener is set in either case and reads the "request" list again on each
			// selection, taking the code at the selected position.
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			    	SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), true);
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {

			    }
			});
		}
		
	}
	/**
	 * Gets translated names from catalog	
	 * **/
	private String getNameFromCatalog(String catalogName, String entryCode){
		// Returns the entry name for entryCode from the first catalog item of the named catalog,
		// and the code itself when no catalog, no cache or no match exists.
		String entryDes = entryCode;
		List<CatalogEntryCaches> caches = null;
    	List<CatalogItem> items = LocalizationHelper.getInstance().datasource.getCatalogs(SupportViewActivity.getInstance(), catalogName);
		// Only items.get(0) is searched; later catalog items with the same name are ignored.
		if(items != null && items.size() != 0){
			CatalogItem catalogItem = items.get(0);
			caches = catalogItem.getCatalogEntryCaches();
		}
		if(caches != null){
			for(int i = 0; i < caches.size(); i++){
				// Match ignores case, and the first matching entry wins; for example code "abc"
				// matches an entry coded "ABC".
				if(caches.get(i).getEntryCode().equalsIgnoreCase(entryCode)){
					entryDes = caches.get(i).getEntryName();
					break;
				}
			}
		}
		
		return entryDes;
	}
	
	
	/**
	 * Displays Information
	 * 
	 */
	private void displayInformation() {
		// Type, address, contact, code and name are all read from serviceEntity's provider; a null
		// provider leaves the whole section unfilled.
		if (serviceEntity != null) {
			if (serviceEntity.getProvider() != null) {
				text_servicer_type_value.setText(getNameFromCatalog("SRProviderType",serviceEntity.getProvider().getTypeCode()));
				// Full address
				if(serviceEntity.getProvider().getAddress() != null) {
					// Address and contact are formatted by the helpers below, which assume a
					// non-null argument, hence the checks here.
					text_address_value.setText(getFullAddressAsTxt(serviceEntity.getProvider().getAddress()));
				}

				// The contact line is taken from the provider's contact.
				if (serviceEntity.getProvider().getContact() != null) {
					text_servicer_contact_value.setText(getFullContactAsTxt(serviceEntity.getProvider().getContact()));
				}
				// Code and name are set directly, so a null value from the provider shows as empty
				// text.
				text_servicer_ref_value.setText(serviceEntity.getProvider().getCode());
				text_servicer_name_value.setText(serviceEntity.getProvider().getName());
			}

		}
	}

	/**
	 * Builds the contact details as text, one labelled entry per line
	 * */
	private String getFullContactAsTxt(EntityContact entityContact) {
		// Appends one "label : value" line for each non-blank field in the order email, first
		// name, last name, phone, alternate phone; an all-blank contact gives an empty string.
		StringBuilder fullContact = new StringBuilder();
		if (entityContact.getEmail() != null && entityContact.getEmail().toString().trim().length() >0){
			fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_EMAIl,R.string.SUPPORT_EMAIL) + " : " + entityContact.getEmail() + "\n");
		}
		// Each label is resolved through LocalizationHelper from a locale label resource with a
		// plain string resource as default.
		if (entityContact.getFirstName() != null && entityContact.getFirstName().toString().trim().length() >0){
			fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME,R.string.SUPPORT_FIRST_NAME) + " : " + entityContact.getFirstName() + "\n");
		}
		if (entityContact.getLastName() != null && entityContact.getLastName().toString().trim().length() >0){
			fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_LAST_NAME,R.string.SUPPORT_LAST_NAME) + " : " + entityContact.getLastName() + "\n");
		}
		// With an extension the phone line reads like "Phone : 555  Ext : 12" followed by a
		// newline, with two spaces before the extension label.
		if (entityContact.getPhone() != null && entityContact.getPhone().toString().trim().length() >0){
			if(entityContact.getPhoneExt() != null && entityContact.getPhoneExt().toString().trim().length() >0) {
				fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PHONE,R.string.SUPPORT_PHONE) + " : " + entityContact.getPhone().toString());
				fullContact.append("  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+ " : "+ entityContact.getPhoneExt() + "\n");
			} else {
				fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PHONE,R.string.SUPPORT_PHONE) + " : " + entityContact.getPhone().toString() + "\n");
			}
		}
		// The alternate phone follows the same rule as the phone but uses the mobile label.
		if (entityContact.getAlternatePhone() != null && entityContact.getAlternatePhone().toString().trim().length() >0){
			if(entityContact.getAlternatePhoneExt() != null && entityContact.getAlternatePhoneExt().toString().trim().length() >0) {
				fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_MOBILE,R.string.SUPPORT_MOBILE) + " : " + entityContact.getAlternatePhone());
				fullContact.append("  "+ LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)+ " : "+ entityContact.getAlternatePhoneExt() + "\n");
			} else {
				fullContact.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_MOBILE, R.string.SUPPORT_MOBILE) + " : "+ entityContact.getAlternatePhone() + "\n");
			}
		}
		// Every appended line ends with a newline, so the returned text ends with one unless it is
		// empty.
		return fullContact.toString();
	}

	/**
	 * gets full address as txt
	 * 
	 * @param address
	 * @return the address as text
	 */
	private String getFullAddressAsTxt(EntityAddress address) {
		// Lines address1 to address3, then city, state and zip on one line, then country, email
		// and the first phone; blank or null parts are skipped.
		StringBuilder fullAddress = new StringBuilder();
		if (address.getAddress1() != null && address.getAddress1().toString().trim().length() > 0) {
			fullAddress.append(address.getAddress1() + "\n");
		}
		if (address.getAddress2() != null && address.getAddress2().toString().trim().length() > 0) {
			fullAddress.append(address.getAddress2() + "\n");
		}
		if (address.getAddress3() != null && address.getAddress3().toString().trim().length() > 0) {
			fullAddress.append(address.getAddress3() + "\n");
		}
		// City and state are each followed by ", "; for city "Springfield", state "IL" and zip
		// "62701" the line is "Springfield, IL, 62701" and a newline.
		if (address.getCity() != null && address.getCity().toString().trim().length() > 0) {
			fullAddress.append(address.getCity() + ", ");
		}
		if (address.getState() != null && address.getState().getName() != null
				&& address.getState().getName().trim().length() > 0){
			fullAddress.append(address.getState().getName() + ", ");
		}

		// Only the zip ends the city line with a newline; without a zip the country continues
		// after the trailing comma.
		if (address.getZip() != null && address.getZip().toString().trim().length() > 0) {
			fullAddress.append(address.getZip() + "\n");
		}
		if (address.getCountry() != null && address.getCountry().getName() != null
				&& address.getCountry().getName().trim().length() > 0) {
			fullAddress.append(address.getCountry().getName() + "\n");

		}
		if (address.getEmail() != null && address.getEmail().toString().trim().length() >0){
			fullAddress.append(address.getEmail() + "\n");
		}
		// Only the first entry of getAddressPhones is used, and each of its three parts is checked
		// for null on its own.
		if(address.getAddressPhones() != null && address.getAddressPhones().size() >0 && address.getAddressPhones().get(0).getPhoneType() != null){
			fullAddress.append(address.getAddressPhones().get(0).getPhoneType() + ": ");
		}
		if(address.getAddressPhones() != null && address.getAddressPhones().size() >0 && address.getAddressPhones().get(0).getPhoneValue() != null){
			// " X " follows the phone value whenever the value is present; type "Work", value
			// "555" and ext "12" give "Work: 555 X 12".
			fullAddress.append(address.getAddressPhones().get(0).getPhoneValue() + " X ");
		}
		if(address.getAddressPhones() != null && address.getAddressPhones().size() >0 && address.getAddressPhones().get(0).getPhoneExt() != null){
			fullAddress.append(address.getAddressPhones().get(0).getPhoneExt());
		}
		return fullAddress.toString();
	}
	
	/**
	 * Registers this fragment as current with NavigationHandler and shows the spinner icon each
	 * time the fragment becomes visible again.
	 */
	@Override
	public void onResume(){
	    super.onResume();
	    NavigationHandler.getInstance().setCurrentFragment(SupportViewServicerInfoFragment.this);
	    SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}
	/**
	 * On finish selecting the option menu item
	 * 
	 */
	@Override
	public  boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Edit sets the global edit flag before moving to the new-request activity opened at the
		// servicer section; edit and copy return true.
		if(item.getItemId() == R.id.support_edit) {
			SupportConstants.IS_IN_EDIT_MODE= true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("servicer_information");
			return true;
		} else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		} else if(item.getItemId() == R.id.support_delete){
			// Delete and print pass the entity taken again from SupportProductDetails, then fall
			// through to return false.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		} else if(item.getItemId() == R.id.support_print_pdf){
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}
	
	// TO DISPLAY LOCALIZED TEXT
	private void displayLocaleLabel(View view) {
		
		//Initializing the text view
		TextView text_servicer_type = (TextView) view.findViewById(R.id.text_servicer_type);
		// Label views are found locally here; this text_servicer_contact shadows the field of the
		// same name, which points to the same view id.
		TextView text_address = (TextView) view.findViewById(R.id.text_address);
		TextView text_servicer_ref = (TextView) view.findViewById(R.id.text_servicer_ref);
		TextView text_servicer_name = (TextView) view.findViewById(R.id.text_servicer_name);
		TextView text_servicer_contact = (TextView) view.findViewById(R.id.text_servicer_contact);
		

		// Each label comes from a locale key and a default text, and the call also gets the
		// matching description icon and the main layout.
		text_servicer_type.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_TYPE),
				getResources().getString(R.string.SUPPORT_SERVICER_TYPE),
				servicerTypeDescIcon, servicerInfoMainLayout));
		 text_address.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.LOCALE_LABEL_ADDRESS),
				getResources().getString(R.string.SUPPORT_REQUESTOR_ADDRESS),servicerAddDescIcon, servicerInfoMainLayout));
		 text_servicer_ref.setText(LocalizationHelper.getInstance().getLocaleString(
				SupportSpecs.getInstance().getActivityInstance(),
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERVICER_NO),
				getResources().getString(R.string.SUPPORT_SERVICER_NO),servicerRefDescIcon, servicerInfoMainLayout));
		 text_servicer_name.setText(LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(),
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME),
					getResources().getString(R.string.SUPPORT_NAME),servicerNameDescIcon, servicerInfoMainLayout));
		 text_servicer_contact.setText(LocalizationHelper.getInstance().getLocaleString(
					SupportSpecs.getInstance().getActivityInstance(),
					getResources().getString(R.string.LOCALE_LEBEL_CONTACT),
					getResources().getString(R.string.Contact),servicerContactDescIcon, servicerInfoMainLayout));
	}
	
}
