/*
 * Shows one support request's type, priority, source and failure date, all read from the shared
 * ServiceEntity that SupportProductDetails holds. onCreateView binds the views, sets up the
 * activity's action bar and the child-section spinner, fills in the values, and then applies
 * branding and localized labels. The order matters because the later steps use fields that the
 * earlier ones assign. The request type name is not stored on the entity, so a cross-reference
 * lookup is posted and its listener fills the type view when the response arrives. When the
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is on, navigation follows section-header
 * codes; otherwise it uses fixed fragments and the child-items map.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class displays the Request Information
 * 
 */
public class SupportViewRequestInfoFragment extends Fragment implements Constants {

	/**
	 * Label views for the four fields; applyBranding styles them and displayLocaleLabels sets
	 * their text.
	 */
	private TextView text_suppport_request_type;
	private TextView text_suppport_request_priority;
	private TextView text_suppport_request_source;
	private TextView text_suppport_request_failure_date;

	/**
	 * Value views; displayInitializedViewValues and the async request-type lookup write into
	 * these.
	 */
	private TextView text_suppport_request_type_value;
	private TextView text_suppport_request_priority_value;
	private TextView text_suppport_request_source_value;
	private TextView text_suppport_request_failure_date_value;

	/**
	 * Arrow glyphs drawn with the icon typeface; branding can replace the glyph, colour and size.
	 */
	private TextView leftArrow;
	private TextView rightArrow;
	/**
	 * Description icons handed to the localization helper along with reqInfoMainLayout when each
	 * label is resolved.
	 */
	private TextView reqTypeDescIcon;
	private TextView priorityDescIcon;
	private TextView sourceDescIcon;
	private TextView reqDateDescIcon;
	private LinearLayout reqInfoMainLayout;

	/**
	 * Icon typeface from SupportSpecs, read in onCreateView before initializeViews applies it.
	 */
	Typeface typeFace;
	/**
	 * Entity snapshot taken in onCreateView; displayInitializedViewValues and setRequestTypesList
	 * read it later.
	 */
	ServiceEntity serviceEntity;
	private TextView tv_cc_home_section_name;
	private ActionBarSpinner tv_spinner;
	private TextView prodInfoHeaderTxt;

	/**
	 * Header for the "request_information" subsection: title, screen number and the right-arrow
	 * target code.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Section-level header for "request" with no subsection; its summary items feed the child
	 * spinner.
	 */
	private SupportSummaryDomain actionBarInfo;
	/**
	 * Default instance that initBrandPropertiesObject replaces with the branding manager's copy
	 * when one exists.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private SupportHelper supportHelper;
	private boolean isTRIMBLE_Client=false;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRequest = inflator.inflate(
				R.layout.support_request_info_details, container, false);
		// Must come before initializeViews, which applies this typeface to the arrows and icons.
		typeFace = SupportSpecs.getInstance().typeFace;
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and
		// addingSupportRequestChildSpinner, which read them when the feature flag is on.
		actionBarInfo = supportHelper.getSectionHeaderObject("request",null);
		sectionHeader = supportHelper.getSectionHeaderObject(
				"request","request_information");

		// Binds every view field; all later steps dereference these fields.
		initializeViews(viewRequest);
		
		initializeActionBar();
		// Assigns prodInfoHeaderTxt, so it must run before applyBranding and displayLocaleLabels,
		// which style that view and set its text.
		addingSupportRequestChildSpinner(viewRequest);
		
		// Next-section arrow: with the feature on it jumps to the section header's right screen
		// code, otherwise it always opens the requestor information fragment.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				}else{
					SupportViewRequestorInformationFragment ActionBarfrag= new SupportViewRequestorInformationFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), ActionBarfrag);
				}				
			}
		});

		// Fills priority, source and date at once; the type value arrives later from the async
		// lookup.
		displayInitializedViewValues();
		// Must precede applyBranding so that the branding manager's properties, not the defaults,
		// are applied.
		initBrandPropertiesObject();
		applyBranding(viewRequest);
		// Runs last, so its localized header text replaces any title that
		// addingSupportRequestChildSpinner set from the section header.
		displayLocaleLabels(viewRequest);
		// Without this the fragment would not receive the edit, copy, delete and print menu
		// callbacks.
		setHasOptionsMenu(true);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();  
		return viewRequest;
	}

	/**
	 * Writes to static views owned by SupportViewActivity, so these changes stay visible to every
	 * fragment that shares the activity.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// With the feature on, the plain "Support Request" title just set is replaced by the
		// localized section-header title.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle()));
		}
		// The back arrow always returns to SupportViewFragment, whichever subsection is showing.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SupportViewFragment supportViewFragment = new SupportViewFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), supportViewFragment);
			}
		});
		// Tapping anywhere on the title area opens the activity's own spinner dropdown.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});
	}

	/**
	 * Plain view lookups; the cast types must match the layout, or a ClassCastException follows.
	 */
	private void initializeViews(View viewRequest) {
		reqInfoMainLayout = (LinearLayout) viewRequest
				.findViewById(R.id.reqInfoMainLayout);
		text_suppport_request_type = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_type);
		text_suppport_request_priority = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_priority);
		text_suppport_request_source = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_source);
		text_suppport_request_failure_date = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_failure_date);

		tv_cc_home_section_name = (TextView) viewRequest
				.findViewById(R.id.tv_cc_home_section_name);

		text_suppport_request_type_value = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_type_value);
		text_suppport_request_priority_value = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_priority_value);
		text_suppport_request_source_value = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_source_value);
		text_suppport_request_failure_date_value = (TextView) viewRequest
				.findViewById(R.id.text_suppport_request_failure_date_value);

		// bringToFront keeps the arrows drawn above any sibling that overlaps them in the layout.
		leftArrow = (TextView) viewRequest
				.findViewById(R.id.support_request_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow = (TextView) viewRequest
				.findViewById(R.id.support_request_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		// Description icons use the icon typeface because they show font glyphs, not text.
		reqTypeDescIcon=(TextView) viewRequest
				.findViewById(R.id.reqTypeDescIcon);
		reqTypeDescIcon.setTypeface(typeFace);
		priorityDescIcon=(TextView) viewRequest
				.findViewById(R.id.priorityDescIcon);
		priorityDescIcon.setTypeface(typeFace);
		sourceDescIcon=(TextView) viewRequest
				.findViewById(R.id.sourceDescIcon);
		sourceDescIcon.setTypeface(typeFace);
		reqDateDescIcon=(TextView) viewRequest
				.findViewById(R.id.reqDateDescIcon);
		reqDateDescIcon.setTypeface(typeFace);
	}

	@Override
	public void onResume() {
		super.onResume();
		// setting the pointer to current fragment
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Re-shows the activity's spinner indicator, which other screens may have hidden.
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_edit) {
			// The static edit flag is set before the move, so the new activity opens the
			// "request_information" section in edit mode.
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("request_information");
			return true;
		}else if (item.getItemId() == R.id.support_copy) {
			
			// Copy returns true, marking the menu event as consumed.
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		
		} else if (item.getItemId() == R.id.support_delete) {
			// Delete and print only start their action; both fall through to return false.
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(
					SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}
	/**
	 * Wires the in-page header and spinner that jump between subsections of the request.
	 */
	private void addingSupportRequestChildSpinner(View viewSupportInfo) {
		prodInfoHeaderTxt = (TextView) viewSupportInfo
				.findViewById(R.id.txt_support_request_info_header);
		tv_spinner = (ActionBarSpinner) viewSupportInfo
				.findViewById(R.id.spinner_sup_requestDropdown);
		
		// Tapping the header text opens the spinner, so the header acts as the dropdown's visible
		// trigger.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		// Feature on: the title and screen number come from sectionHeader, and the spinner entries
		// come from actionBarInfo's summary items.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber()); 		  
			
			// The spinner is shown only when there is at least one summary item to list.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter  supportSpinnerAdapter = null;
				supportSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(supportSpinnerAdapter);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The selected position indexes the same summary list given to the
						// adapter, so position 2 opens the third item's code.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			}else{
				// With no items the spinner is hidden and the header's compound drawables are
				// cleared.
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}


		} else{
			// Feature off: the entries come from the "request" list of the child-items map, but
			// only when the map is non-empty and has that key.
			if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
					&& SupportActionHandler.getInstance().getChildItemsMap().get("request") != null){
				SupportActionBarChildSpinnerAdapter  supportSpinnerAdapter = null;
				supportSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), 
						SupportActionHandler.getInstance().getChildItemsMap().get("request"));

				tv_spinner.setAdapter(supportSpinnerAdapter);
			}
			// This listener is registered even when no adapter was set; it looks up the "request"
			// list again at selection time.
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
	 * Needs at least one service request; only the first (index 0) supplies priority and failure
	 * date, while source is read from the entity itself.
	 */
	private void displayInitializedViewValues() {
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

			// Starts the async lookup that later fills the request-type value.
			getRequestTypeCatalogValues();

			text_suppport_request_priority_value.setText(serviceEntity
					.getServiceRequests().get(0).getPriority());

			text_suppport_request_source_value.setText(serviceEntity
					.getSource());

			text_suppport_request_failure_date_value.setText(serviceEntity
					.getServiceRequests().get(0).getFailureDate());
		}
	}

	/**
	 * Builds a "ServiceRequestType" cross-reference query filtered by the ServiceEntity kind and
	 * posts it on the thread pool.
	 */
	public void getRequestTypeCatalogValues(){
		EntityXRef entityXRef =new EntityXRef();
		entityXRef.setType("ServiceRequestType");


		EntityXRefCriteria entityXRefCriteria =new EntityXRefCriteria();
		entityXRefCriteria.setType("ServiceEntity");
		// supportType 0 filters by "ProductSupport" and 1 by "PartsSupport"; any other value
		// leaves the criterion value unset.
		if(SupportSpecs.getInstance().supportType == 0){
			entityXRefCriteria.setValue("ProductSupport");
		}else if(SupportSpecs.getInstance().supportType == 1){
			entityXRefCriteria.setValue("PartsSupport");
		}


		List<EntityXRefCriteria> entityXRefCriteriaList=new ArrayList<EntityXRefCriteria>();
		entityXRefCriteriaList.add(entityXRefCriteria);

		entityXRef.setCriteriaList(entityXRefCriteriaList);
		// Sent with an empty result list, which the response carries back filled with code/name
		// pairs.
		List<EntityXRefResult> entityXRefResultList=new ArrayList<EntityXRefResult>();


		entityXRef.setResultList(entityXRefResultList);
		Bundle asyncBundle = new Bundle();
		// The task receives the query as Gson JSON under the "entityXRef" bundle key.
		asyncBundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// on success read the first result, otherwise hand the
				// failure meta to the action handler
				if(response!=null && response.getMeta()!=null  && response.getMeta().getStatus()!=null){
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// success
						if(response.getItems() != null){
							// The items are re-serialized with Gson and parsed with org.json only
							// to take the first element, which is then read back as an EntityXRef;
							// any further items are ignored.
							String addresses = new Gson().toJson(response.getItems());
							if(addresses != null){
								try {
									JSONArray jsonarray = new JSONArray(addresses);
									if(jsonarray.length() > 0){
										JSONObject obj = jsonarray.getJSONObject(0);
										if(obj != null){
											EntityXRef returnedEntityXRef = new Gson().fromJson(obj.toString(), EntityXRef.class);
											setRequestTypesList(returnedEntityXRef);
										}
									}
								} catch (JSONException e) {
									// On a parse error the stack trace is printed and the type
									// value stays empty.
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} 
						}
					} else { 
						// A non-SUCCESS status (compared ignoring case) hands the meta to the
						// shared failure handler.
						SupportActionHandler.getInstance().handleFailureData(response.getMeta());
					}
				}
			}
		};
		SupportEntityXRefAsyncTaskPost entityXRefTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
				.getActivityInstance(), asyncBundle, asyncTaskListener);

		// Runs on AsyncTaskManager.THREAD_POOL, so this lookup does not wait behind other tasks on
		// the default serial executor.
		entityXRefTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
				new Void[] {});

	}

	private void setRequestTypesList(EntityXRef entityXRef) {
		if(entityXRef!=null){
			if(entityXRef!=null && entityXRef.getResultList()!=null){
				// Every result is checked, so when several codes match, the last one's name stays.
				// For example, sub-category "repair" matches code "REPAIR" and shows that entry's
				// name.
				for(int i=0;i<entityXRef.getResultList().size();i++){
					if(serviceEntity.getEntitySubCategory().equalsIgnoreCase(entityXRef.getResultList().get(i).getCode())){
						text_suppport_request_type_value
						.setText(entityXRef.getResultList().get(i).getName());	
					
					}
				}
			}

		}
	}

	/**
	 * Initializing branding properties object
	 */
	private void initBrandPropertiesObject() {
		// The branding manager looks the properties up by fully qualified class name; when it
		// returns null, the defaults are used.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * applied branding properties
	 */
	public void applyBranding(View view) {
		// Each property applies only when it is non-empty: colours go through Color.parseColor,
		// for example "#336699", and sizes through Float.parseFloat, for example "14" to 14sp.
		if (mzSupportBrandProps != null) {

			//setting Left arrow font Image
			if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			} if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			} if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}

			//setting right arrow font Image
			if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			} if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			} if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}
			// The Inbx…Title properties style the four label views, and the Inbx…TitleValue ones
			// below style the four value views.
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")) {
				text_suppport_request_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_priority.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_source.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_suppport_request_failure_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {
				text_suppport_request_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_priority.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_source.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_suppport_request_failure_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}

			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {
				text_suppport_request_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_priority_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_source_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_suppport_request_failure_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			}
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")) {
				text_suppport_request_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_priority_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_source_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_suppport_request_failure_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}
		}
	}

	/**
	 * Sets the labels of this screen from the localization content
	 * @param view
	 */
	public void displayLocaleLabels(View view) {
		// Each label resolves a localization key from resources, with the resource text as
		// fallback; the four field labels also pass their description icon and reqInfoMainLayout.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION),getResources().getString(R.string.SUPPORT_REQUEST_INFO)));
		text_suppport_request_type.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE),getResources().getString(R.string.SUPPORT_REQUEST_TYPE),reqTypeDescIcon,reqInfoMainLayout));
		text_suppport_request_priority.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY),getResources().getString(R.string.SUPPORT_PRIORITY),priorityDescIcon,reqInfoMainLayout));
		text_suppport_request_source.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE),getResources().getString(R.string.SUPPORT_SOURCE),sourceDescIcon,reqInfoMainLayout));
		text_suppport_request_failure_date.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQ_DATE),getResources().getString(R.string.SUPPORT_REQ_DATE),reqDateDescIcon,reqInfoMainLayout));

	}
}
