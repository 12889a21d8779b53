/*
 * Shows the causal-part details of a service request in a fragment, together with the action bar,
 * a section spinner and arrows that move to neighbouring sections. Data comes from the service
 * entity held by SupportProductDetails, and only its first service request is displayed.
 * onCreateView drives everything in a fixed order: it builds two section-header objects, sets up
 * the activity's action bar, binds the views, and configures the spinner. It then wires the
 * arrows, fills the values, applies branding and localized labels, and hides admin-only rows. The
 * feature "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" picks between two navigation modes: screen
 * codes taken from the header objects, or fixed fragment classes and the "service" child-item map.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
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
import java.util.Iterator;
import java.util.List;

/**
 * Later methods read the view fields without null checks, so initializeViews and
 * addingSupportRequestChildSpinner must run before any code that touches those fields.
 */
public class SupportViewRequestCasualPartInfoFragment extends Fragment implements Constants
{
	// View Objects
	private TextView 							leftArrow, 
												rightArrow,  
												text_req_causal_part,
												text_req_causal_part_name, 
												text_req_causal_part_serial,
												text_req_compont_code,
												text_req_compont_name,
												text_req_position_code,
												text_req_position_name,
												text_req_tread_code, 
												text_req_causal_part_value,
												text_req_causal_part_name_value, 
												text_req_causal_part_serial_value,
												text_req_compont_code_value,
												text_req_compont_name_value,
												text_req_position_code_value,
												text_req_position_name_value,
												text_req_tread_code_value,
												prodInfoHeaderTxt,
												text_part_cond_code_value,
												text_is_service_part_value,
												tv_cc_home_section_name;

	/**
	 * Section dropdown. Each selection handler maps the selected position to the item at the same
	 * index in the list given to its adapter, then navigates to that item's code.
	 */
	private ActionBarSpinner tv_spinner;
	/**
	 * Read once in onCreateView and used for display; the delete and print menu actions read the
	 * entity from SupportProductDetails again instead of using this field.
	 */
	ServiceEntity 					serviceEntity;
	/**
	 * Taken from SupportSpecs and applied only to the two arrow views.
	 */
	Typeface 						typeFace;
	private SupportHelper 			supportHelper;
	/**
	 * Replaced in initBrandPropertiesObject by the branded instance, or by a fresh default
	 * instance, so it is never null when applyBranding runs.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * actionBarInfo is the "service" header with no sub-section and supplies the action bar title
	 * and the spinner's summary items; sectionHeader is the "casual_part_information" header and
	 * supplies the left/right screen codes, the section title and the screen number.
	 */
	private SupportSummaryDomain actionBarInfo, sectionHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.support_view_request_casual_info, container, false);
		typeFace = SupportSpecs.getInstance().typeFace;

		// Captured before displayInitializedViewValues runs, which reads this field.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and
		// addingSupportRequestChildSpinner, which read them whenever the navigation feature is on.
		actionBarInfo = supportHelper.getSectionHeaderObject("service", null);
		sectionHeader = supportHelper.getSectionHeaderObject("service", "casual_part_information");

		initializeActionBar();
		// Views are bound before the arrow listeners below are attached, because leftArrow and
		// rightArrow are set only here.
		initializeViews(rootView);
		addingSupportRequestChildSpinner(rootView);

		// With the feature on, goes to the header's right screen code; otherwise it always opens
		// the customer information fragment in the container reported by SupportSpecs.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance()
								.getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				else {
					Fragment viewCustFragment = new SupportViewCustomerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager().beginTransaction(), viewCustFragment);
				}
			}
		});
		
		// Mirror of the right arrow: the header's left screen code, or the request complaint
		// fragment when the feature is off.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance()
								.getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				} else {
					Fragment viewReqComplaintFragment = new SupportViewRequestComplainttInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager().beginTransaction(), viewReqComplaintFragment);
				}
			}
		});
		
		displayInitializedViewValues();
		// Brand properties are loaded before applyBranding, so the styling uses the branded values
		// rather than the default object built at field initialisation.
		initBrandPropertiesObject();
		applyBranding(rootView);
		// Runs after the spinner setup, so when a localized "causal part information" label exists
		// it replaces the header title that was set from sectionHeader.
		displayLocaleLabels(rootView);
		// Needed for onOptionsItemSelected to receive the edit, copy, delete and print menu items.
		setHasOptionsMenu(true);
		
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		// Runs last, after the values and branding are set on the tread code views, and only hides
		// them.
		checkFieldsToDisplayForAdmin();
		return rootView;
	}

	/**
	 * When the "SUPPORT_IS_ADMIN" access check fails, the tread code caption and value are set to
	 * GONE, so they take no space. For admins nothing is changed, and visibility is whatever the
	 * layout declares.
	 */
	private void checkFieldsToDisplayForAdmin(){
		/*check for admin to display Tread Component code*/
		if(!AccessControlManager.getInstance().isAccessAllowed(SupportViewActivity.getInstance(), "SUPPORT_IS_ADMIN", null, null)){
			text_req_tread_code_value.setVisibility(View.GONE);
			text_req_tread_code.setVisibility(View.GONE);
		}
	}

	/**
	 * Works on static views owned by SupportViewActivity, so that activity must already have built
	 * its action bar. The title is first set to the SUPPORT_SERVICE string. With the navigation
	 * feature on, it is then overwritten with the localized title of actionBarInfo.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_SERVICE));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		if(AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance()
						.getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			// Looks up the string for the header's locale code, passing the header's plain title
			// along with it.
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance()
					.getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
		}

		// setOnClickListener replaces any listener an earlier screen set on this shared back
		// arrow, so back always leads to SupportViewFragment while this fragment is shown.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager().beginTransaction(), supportViewFragment);
			}
		});
		
		// A tap anywhere on the title area is forwarded to the activity's action bar spinner by
		// simulating a click on it.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});

	}

	/**
	 * Looks up every caption and value TextView by ID. bringToFront moves each arrow to the top of
	 * its parent's drawing order, so it draws above overlapping siblings.
	 */
	private void initializeViews(final View rootview) {


		leftArrow = (TextView) rootview
				.findViewById(R.id.support_request_image_arrow4_prev);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		

		rightArrow = (TextView) rootview
				.findViewById(R.id.support_request_image_arrow4_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();


		text_req_causal_part = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part);
		text_req_causal_part_name = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part_name);
		text_req_causal_part_serial = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part_serial);
		text_req_compont_code = (TextView) rootview.findViewById(R.id.text_suppport_request_compont_code);
		text_req_compont_name = (TextView) rootview.findViewById(R.id.text_suppport_request_compont_name);
		text_req_position_code = (TextView) rootview.findViewById(R.id.text_suppport_request_position_code);
		text_req_position_name = (TextView) rootview.findViewById(R.id.text_suppport_request_position_name);
		text_req_tread_code = (TextView) rootview.findViewById(R.id.text_suppport_request_tread_code);
		text_req_causal_part_value = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part_value);
		text_req_causal_part_name_value = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part_name_value);
		text_req_causal_part_serial_value = (TextView) rootview.findViewById(R.id.text_suppport_request_causal_part_serial_value);
		text_req_compont_code_value = (TextView) rootview.findViewById(R.id.text_suppport_request_compont_code_value);
		text_req_compont_name_value = (TextView) rootview.findViewById(R.id.text_suppport_request_compont_name_value);
		text_req_position_code_value = (TextView) rootview.findViewById(R.id.text_suppport_request_position_code_value);
		text_req_position_name_value = (TextView) rootview.findViewById(R.id.text_suppport_request_position_name_value);
		text_req_tread_code_value = (TextView) rootview.findViewById(R.id.text_suppport_request_tread_code_value);
		text_is_service_part_value = (TextView) rootview.findViewById(R.id.text_is_service_part_value);
		text_part_cond_code_value = (TextView) rootview.findViewById(R.id.text_part_cond_code_value);
		

	}
	
	/**
	 * Binds the section header views and fills the child spinner from one of two sources, chosen
	 * by the navigation feature flag.
	 */
	private void addingSupportRequestChildSpinner(View view){

		prodInfoHeaderTxt 	= (TextView) view.findViewById(R.id.txt_support_request_causal_info_header);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

		tv_spinner = (ActionBarSpinner) view
				.findViewById(R.id.spinner_sup_requestDropdown);

		// A tap on the section header text opens the spinner's dropdown.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();			
			}
		});
		if(AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance()
						.getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
					.getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// The spinner is shown only when the action bar header has at least one summary item.
			// Otherwise it is hidden, and the header text loses the compound drawables the layout
			// gave it.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs
						.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);
				// The same list feeds the adapter and this lookup, so spinner row i navigates to
				// item i; for example, position 2 goes to getSummeryItems().get(2).getCode().
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int position, long arg3) {
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems()
								.get(position).getCode(), true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} else {
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// An adapter is set only when the child-item map is non-empty and holds a "service"
			// entry. The listener below is attached in every case and reads the same "service"
			// list by position.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null
					&& SupportActionHandler.getInstance().getChildItemsMap().size() > 0){
				if(SupportActionHandler.getInstance().getChildItemsMap().get("service") != null){
					SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
							.getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
					tv_spinner.setAdapter(adapter);
				}
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance()
							.getChildItemsMap().get("service").get(pos).getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
	}

	/**
	 * Registers this fragment as the current one each time it resumes and shows the activity's
	 * spinner image again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
	}

	/**
	 * Edit and copy consume the event and return true. Delete asks for confirmation and print
	 * produces a PDF, both on the entity freshly read from SupportProductDetails, and both still
	 * end at return false, as does any other item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.support_edit) {
            // The static flag is already true when moveToSupportNewActivity runs; it opens the
            // "casual_part_information" section.
            SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("casual_part_information");
			return true;
		}
		if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		}
		if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		} else if(item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	/**
	 * Does nothing unless the entity exists and its first service request is non-null; later
	 * requests are never shown. Each null text field is shown as an empty string. The part
	 * condition code is translated through the "TechnicianFailureCode" catalog, and an empty code
	 * is passed when it is null.
	 */
	private void displayInitializedViewValues()
	{
		
		if(serviceEntity!= null)
		{
			
		if(serviceEntity!= null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0)!= null)
		{
			
			text_is_service_part_value.setText(serviceEntity.getServiceRequests().get(0).getIsSrvcPart() != null ? serviceEntity.getServiceRequests().get(0).getIsSrvcPart() : "");
			text_req_causal_part_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartCode() != null ? serviceEntity.getServiceRequests().get(0).getServicePartCode() : "");
			text_req_causal_part_name_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartName() != null ? serviceEntity.getServiceRequests().get(0).getServicePartName() : "");
			text_req_causal_part_serial_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartSerial() != null ? serviceEntity.getServiceRequests().get(0).getServicePartSerial() : "");
			text_req_compont_code_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode() != null ? serviceEntity.getServiceRequests().get(0).getServicePartStructureCode() : "");
			text_req_compont_name_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureName() != null ? serviceEntity.getServiceRequests().get(0).getServicePartStructureName() : "");
			text_req_position_code_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode() != null ? serviceEntity.getServiceRequests().get(0).getServicePartPstnCode() : "");
			text_req_position_name_value.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnName() != null ? serviceEntity.getServiceRequests().get(0).getServicePartPstnName() : "");
			text_part_cond_code_value.setText(CatalogUtils.getInstance().getNameFromCatalog(SupportViewActivity.getInstance(),
					"TechnicianFailureCode", serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode() !=null ? serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode() : ""));

			// The tread code is shown by name: the entries of the first "TreadComponentCode"
			// catalog item are scanned for a code equal, ignoring case, to the request's tread
			// code. For example, a request code "ab" matches entry code "AB", and that entry's
			// name is shown.
			java.util.List<CatalogItem> itemList=LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecs.getInstance().getActivityInstance(),"TreadComponentCode");
			if(itemList!=null && itemList.size()!=0 && itemList.get(0)!=null) {
				// The loop does not stop at a match, so the last matching entry wins. A null
				// request code matches nothing, because equalsIgnoreCase returns false for null,
				// and with no match the view keeps its layout text.
				for(CatalogEntryCaches catalogEntryCaches:itemList.get(0).  getCatalogEntryCaches()) {
					if(catalogEntryCaches.getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getTreadStrCode())) {
						text_req_tread_code_value.setText(catalogEntryCaches.  getEntryName());
					}
				}
			}

			
		}
		}
	}
	
	/**
	 * Fetches brand properties keyed by the fully qualified MZSupportBrandProperties class name
	 * and casts the result. It falls back to a default instance so later styling never sees null.
	 */
	private void initBrandPropertiesObject() 
	{
		mzSupportBrandProps = ((MZSupportBrandProperties)SupportSpecs.getInstance().
				brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties"));
		
		if(mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}
	
	/**
	 * Each property is applied only when non-null and non-empty. Colors go through
	 * Color.parseColor (for example, "#FF0000"), which throws IllegalArgumentException on an
	 * unknown format. Sizes go through Float.parseFloat (for example, "14" becomes 14f, which
	 * setTextSize takes as scaled pixels), which throws NumberFormatException on bad text. Either
	 * exception would surface from onCreateView.
	 */
	public void applyBranding(View rootView){
		
		if(mzSupportBrandProps != null) {
			if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				
				
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), 
						SupportSpecs.getInstance().getActivityInstance());
			}
			// The arrow color and size properties are shared, so both arrows always get the same
			// color and size.
			if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			
			if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			
			if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
				
				
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), 
						SupportSpecs.getInstance().getActivityInstance());
			}
			if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
				
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}			
			if(this.mzSupportBrandProps.getInformationHeaderTextColor() != null 
					&& !this.mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
				
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			} 
			 if (mzSupportBrandProps.getInformationHeaderTextSize() != null 
					&& !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}
			
			// The title size and color go to the eight caption views, including the tread code
			// caption.
			if(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null 
					&& !this.mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals(""))
			{			
				text_req_causal_part.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_causal_part_name.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_causal_part_serial.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_compont_code.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_compont_name.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_position_code.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_position_name.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_req_tread_code.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			}

			if(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null 
					&& !this.mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals(""))
			{			
				text_req_causal_part.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_causal_part_name.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_causal_part_serial.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_compont_code.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_compont_name.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_position_code.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_position_name.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_req_tread_code.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}

			// The value size and color go to eight value views; the part condition and
			// service-part values are not among them and keep their layout styling.
			if(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null 
					&& !this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals(""))
			{			
				text_req_causal_part_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_causal_part_name_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_causal_part_serial_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_compont_code_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_compont_name_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_position_code_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_position_name_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_req_tread_code_value.setTextSize(Float.parseFloat(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));				
			}
			
			if(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null 
					&& !this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals(""))
			{			
				text_req_causal_part_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_causal_part_name_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_causal_part_serial_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_compont_code_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_compont_name_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_position_code_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_req_position_name_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));								
				text_req_tread_code_value.setTextColor(Color.parseColor(this.mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}
			
		}
	
	}

/**
 * Each caption is replaced only when the localization helper returns a non-null value for its
 * resource key; otherwise the layout text stays. The tread code caption is not localized here.
 */
public void displayLocaleLabels(View rootView)
{
	
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION))!=null) {
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION)));
	}
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART))!=null) {
		text_req_causal_part.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART)));
	}
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER))!=null) {
		text_req_causal_part_serial.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER)));
	}
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE))!=null) {
		text_req_compont_code.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE)));
	}
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE))!=null) {
		text_req_position_code.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE)));
	}
	// One localized "name" value serves all three name captions: part, component and position.
	if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null) {
		text_req_causal_part_name.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		text_req_compont_name.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		text_req_position_name.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
	}

	}

}
