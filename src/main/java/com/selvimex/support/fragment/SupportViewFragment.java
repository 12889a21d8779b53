/*
 * Shows a read-only summary of one support record: a status label with a colored status glyph, an
 * optional request-type label, an expandable list of sections, and a footer Edit button whose
 * visibility follows access rules, status and entity lock. Most state is shared through
 * singletons: the record comes from SupportProductDetails, the host activity from SupportSpecs,
 * the section lists and navigation from SupportActionHandler, and the header, spinner and badge
 * views are static fields of the hosting activities. onCreateView runs setup in a fixed order:
 * flags, views, entity, footer, status, request type, adapter, edit rules, back key, then
 * branding. The listeners and xref methods feed a knowledge-object badge. attributesListener
 * stores search result attributes in a local database and then calls updateSupportCount. The xref
 * methods first turn the record's complaint and cause codes into names.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportExpandableListAdapter;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportViewFragment extends Fragment {
	Button editBtn;
	Bundle bundle;
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards returns the most recently created fragment; nothing in this class clears it.
	 */
	public static SupportViewFragment instance;
	/**
	 * Read once in onCreateView and used by setData and the edit-button rules, while
	 * setStatusandTitle and the delete and print menu actions ask SupportProductDetails for the
	 * entity again.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Filled by setStatusandTitle from the intent bundle with an empty-string default, then
	 * replaced by the entity status on the path where isAAGCO_Client is false.
	 */
	String recordStatus;
	String recordId;
	TextView textIconBesideStatus;
	TextView text_status_support_as_name,text_request_type;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	SupportExpandableListAdapter listAdapter;
	/**
	 * Display names picked by the xref callbacks; each is also stored in SmartpanelHandler's
	 * selections, which is where updateSupportCount reads them from.
	 */
	String complaint_xref_value, cause_xref_value;
    public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();

    /**
     * Read from the feature flag in onCreateView; it selects the status label source, the
     * knowledge entity name sent to search and the key used when saving attributes.
     */
    private boolean isAAGCO_Client = false;
	/**
	 * Parallel arrays filled by the xref callbacks: slot 0 is a blank entry and slot i+1 holds the
	 * code or name of result i, so a code and its name share an index.
	 */
	String mComplaintCodes[], mComplaintNames[], mCauseCodes[], mCauseNames[];
	private SupportDataBaseHelper mydbhelper;
	/**
	 * Result attribute definitions for the knowledge search; null until attributesListener fills
	 * them and set back to null when that response is not SUCCESS; updateSupportCount passes
	 * whatever value is current.
	 */
	ResultAttribute resultAttr[] = null;
    public SupportViewFragment() {
	}

	public static SupportViewFragment getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.support_view_fragment,
				container, false);
		// Assigned before the rest of setup, so getInstance returns this fragment from here on.
		instance = this;
		// Must be read before setStatusandTitle below, which chooses between the mapped status
		// name and the raw status by this flag.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.Support_ICON_BESIDE_TITLE_CROSS2);
		// Views must be bound before displayFeildsBasedOnFeaturesAndConditions, setData,
		// setStatusandTitle and applyBranding, which all write to them.
		initializeViews(rootView);
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		
		// The footer is added to the list before setAdapter is called further down, an order older
		// platform versions require for list footers.
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.support_footer_button_layout, null);
		displayFeildsBasedOnFeaturesAndConditions();
		expListView.addFooterView(footerView);
		editBtn = (Button) footerView.findViewById(R.id.btn_save);
		// Uses the localized Edit label when the localization helper has one and falls back to the
		// app's string resource when it returns null.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT))!=null) {
			editBtn.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)));
		}else {
			editBtn.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.Edit));
		}
		
		 // Build a rounded background for the edit button
        GradientDrawable background = new GradientDrawable();
        
        // Change the color
        background.setColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.edit_button_color));
        
        // Change the corner radius
        background.setCornerRadius(5);
        editBtn.setBackground(background);
        
        // Runs after the rounded background is set, so the branding call works on that drawable
        // rather than on the layout's default background.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().activityInstance, editBtn);
		SupportViewActivity.text_back_arrow_img.setText(R.string.SUPPORT_ICON_BESIDE_TITLE_CROSS2);
		// The close arrow in the activity's title bar ends the whole activity, the same outcome as
		// the back key handled in addBackKeyListener.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// An empty listener still makes the title layout clickable, so taps on it are taken and do
		// nothing.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Hidden while this screen is built; onResume makes the spinner layout visible again.
		SupportViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
		// Required for onOptionsItemSelected below to receive menu item clicks.
		setHasOptionsMenu(true);
		
		
		// The status label and glyph color are only filled when a connection is available;
		// offline, a dialog is shown and both keep their layout defaults.
		if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
			setStatusandTitle();

		} else {
			CommonUtilities.getInstance().showDialog(
					SupportSpecs.getInstance().getActivityInstance(),"", "Info",
					SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}
		
		// Created before the adapter and listeners are wired, and must exist before
		// attributesListener receives a response, since that callback saves attributes through it.
		mydbhelper = new SupportDataBaseHelper(getActivity(), "knowledgeobject.db");
		
			
		// Depends on initializeViews and on serviceEntity having been read above.
		setData();

		// Captured once for the click listeners, while the adapter gets SupportActionHandler's
		// lists through separate calls, so click positions match the shown rows only while those
		// calls return the same contents.
		final ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler.getInstance().getGroupList();
        final HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler.getInstance().getChildItemsMap();
        listAdapter = new SupportExpandableListAdapter(getActivity(),
        		SupportActionHandler.getInstance().getGroupList(), SupportActionHandler.getInstance().getChildItemsMap());
		// setting list adapter
		expListView.setAdapter(listAdapter); 
		// Clicking a group opens the fragment for that group's code; returning false lets the list
		// still expand or collapse the group as usual.
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		  @Override
          public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
              SupportActionHandler.getInstance().goToFragment(groupItemsList.get(groupPosition).getCode(), true);
              return false;
            }
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

          @Override
          public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {
              // Child lists are keyed by their group's code, so group 1 with code X and child 2
              // opens the fragment for the code of childItemsMap[X][2].
              SupportActionHandler.getInstance().goToFragment(childItemsMap.get(groupItemsList.get(groupPosition).getCode()).get(childPosition).getCode(), true);
              return false;
          }
		});		
		
	
		// The edit-button rules below apply only when the activity was started with this bundle;
		// without it the button keeps its layout visibility until the lock check.
		Bundle supViewBundle = SupportSpecs.getInstance().getActivityInstance()
				.getIntent().getBundleExtra("supViewBundle");
		
		if (supViewBundle != null) {
			// A local value, separate from the recordStatus field; the entity's status replaces
			// the bundle's status whenever the entity has one.
			String recordStatus = supViewBundle.getString("recordStatus");
			if (SupportProductDetails.getInstance().getServiceEntity() != null
					&& SupportProductDetails.getInstance().getServiceEntity()
							.getEntityStatus() != null) {
				recordStatus = SupportProductDetails.getInstance()
						.getServiceEntity().getEntityStatus();
			}

			// The edit privilege is checked for the current status, then Resolved records get
			// extra rules; the inner test reads as (entity status is Resolved) or (recordStatus is
			// Resolved), because && binds tighter than ||.
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT",
					"SUPPORT_EDIT_STATUS", recordStatus)) {
				if (serviceEntity != null
						&& serviceEntity.getEntityStatus() != null
						&& serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Resolved")
						|| (recordStatus != null && recordStatus
								.equalsIgnoreCase("Resolved"))) {

					// With edit access allowed, status Open shows the button, while status
					// Resolved shows it only when this client feature is on and the category is
					// exactly SupportRequest, and hides it in every other case.
					if (AccessControlManager
							.getInstance()
							.isFeatureIncluded(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									"FEATURE_TRIMBLE_CLIENT")) {
						// Check for category condition
						if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
							// A String switch compares case-sensitively, so a category of
							// supportrequest in lower case hides the button.
							switch (serviceEntity.getEntityCategory()) {
							case "SupportRequest":
								editBtn.setVisibility(View.VISIBLE);
								break;
							default:
								editBtn.setVisibility(View.GONE);
								break;
							}
						} else {
							editBtn.setVisibility(View.GONE);
						}
					} else {
						editBtn.setVisibility(View.GONE);
					}

				} else {
					editBtn.setVisibility(View.VISIBLE);
				}
			} else {
				editBtn.setVisibility(View.GONE);
			}
		}

		// Runs after all rules above, so a record locked by another user hides the button even
		// where those rules made it visible.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"ENABLE_ENTITY_LOCK")
				&& SupportActionHandler.getInstance().lockedByOtherUser) {
			editBtn.setVisibility(View.GONE);
		} 
			
		// Sets the shared edit flag before navigating; the edit menu action below takes the same
		// route and also sets IS_MOVING_TO_EDIT on the activity.
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().moveToSupportNewActivity(0);
			}
		});
		addBackKeyListener(rootView);
        // Brand properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(rootView);
		return rootView;
	}

	//Display Request type beside status label.
	private void displayFeildsBasedOnFeaturesAndConditions() {
		// The layout params are the views' own objects and are changed in place; since this runs
		// inside onCreateView before the first layout pass, the new sizes apply without a further
		// layout request.
		if(AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),"SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN")) {
			text_request_type.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams layoutParams1 = text_status_support_as_name.getLayoutParams();
			ViewGroup.LayoutParams layoutParams2 = textIconBesideStatus.getLayoutParams();
			layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
			
	}
	//SetData for request type
	private void setData() {
		// Runs only when the entity has a sub-category, yet the lookup below matches on the
		// entity's category.
		if (serviceEntity != null && serviceEntity.getEntitySubCategory() != null) {
			List<CatalogEntryCaches> catalogCacheNewList = new ArrayList<>();
			List<CatalogItem> catalogItems = null;
			// Without a CatalogUtils singleton a fresh instance reads the same catalog from the
			// database.
			if (CatalogUtils.getInstance() == null) {
				catalogItems = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory",
						SupportSpecs.getInstance().getActivityInstance());
			} else {
				catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory",
						SupportSpecs.getInstance().getActivityInstance());
			}
			if (catalogItems != null && catalogItems.size() != 0) {
				// Only the entries of the first catalog returned are searched; a null or empty
				// result leaves the request-type label unchanged.
				catalogCacheNewList.addAll(catalogItems.get(0).getCatalogEntryCaches());
			}

			if (serviceEntity != null && serviceEntity.getEntityCategory() != null && catalogCacheNewList.size() > 0) {
				for (int i = 0; i < catalogCacheNewList.size(); i++) {
					// The first entry whose code equals the category, ignoring case, wins; a
					// category of supportrequest matches an entry coded SupportRequest and shows
					// that entry's name.
					if (catalogCacheNewList.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
						text_request_type.setText(catalogCacheNewList.get(i).getEntryName());
						break;
					}
				}
			}
		}
	}

	private void initializeViews(View view) {
		textIconBesideStatus = (TextView) view
				.findViewById(R.id.img_circle_beside_status);
		// The status glyph is drawn as text in this typeface, which is why
		// displayLocaleLabelsForStatus colors it through setTextColor.
		textIconBesideStatus
				.setTypeface(SupportSpecs.getInstance().typeFace);
		text_status_support_as_name = (TextView) view
				.findViewById(R.id.text_status_support_as_name);
		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
		text_request_type = (TextView) view.findViewById(R.id.text_request_type);
   }

	public void setStatusandTitle() {
		// Read from the fragment's own activity intent; with no bundle neither the status label
		// nor the glyph color is touched.
		bundle = getActivity().getIntent().getBundleExtra("supViewBundle");
		if (bundle != null) {
			recordId = bundle.getString("supportNumber");
			// The empty-string default keeps displayLocaleLabelsForStatus from receiving null on
			// the bundle-only branch.
			recordStatus = bundle.getString("recordStatus", "");
			if (SupportProductDetails.getInstance().getServiceEntity() != null
					&& SupportProductDetails.getInstance().getServiceEntity()
							.getEntityStatus() != null) {
				//AAGCO Status Label to Locale Label Mapping
				if(isAAGCO_Client){
					// Maps the raw status to a display name; when the mapping returns null, both
					// the label and the glyph color keep their previous values, and the
					// recordStatus field keeps the bundle value on this path.
					String statusDisplayName = SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
					if(statusDisplayName != null){
						text_status_support_as_name.setText(statusDisplayName);
						displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
					}
				} else {
					text_status_support_as_name.setText(SupportProductDetails
							.getInstance().getServiceEntity().getEntityStatus());
					recordStatus = SupportProductDetails.getInstance()
							.getServiceEntity().getEntityStatus();
					displayLocaleLabelsForStatus(recordStatus);
				}
			} else {
				text_status_support_as_name.setText(recordStatus);
				displayLocaleLabelsForStatus(recordStatus);
			}
		}
	}
	/**
	 * Compares case-insensitively against a fixed chain and the first match wins, so "open" and
	 * "Pending" both get status_pending, while an unmatched value such as "" leaves the color as
	 * it was; the argument must not be null.
	 */
	private void displayLocaleLabelsForStatus(String recordStatus){
		if (recordStatus.equalsIgnoreCase("Draft")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_draft));
		} else if (recordStatus.equalsIgnoreCase("Deleted")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_deleted));
		} else if (recordStatus.equalsIgnoreCase("Closed")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_CLOSE));
		} else if (recordStatus.equalsIgnoreCase("Rejected")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_rejected));
		} else if (recordStatus.equalsIgnoreCase("Completed")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_completed));
		} else if (recordStatus.equalsIgnoreCase("Approved")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_approved));
		} else if (recordStatus.equalsIgnoreCase("Resolved")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_resolved));
		} else if (recordStatus.equalsIgnoreCase("Registered")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_registered));
		} else if (recordStatus.equalsIgnoreCase("Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		} else if (recordStatus.equalsIgnoreCase("Open")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		} else if (recordStatus.equalsIgnoreCase("NeedInfo") ||
				recordStatus.equalsIgnoreCase("Need Info") ||
				recordStatus.equalsIgnoreCase("Open-Need Info")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_need_info));
		}
		else if (recordStatus.equalsIgnoreCase("Corrected")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_CORRECTED));
		} else if (recordStatus.equalsIgnoreCase("Authorized")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_AUTHORISED));
		} else if (recordStatus.equalsIgnoreCase("Received")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_RECEIVED));
		} else if (recordStatus.equalsIgnoreCase("Shipped")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_SHIPPED));
		} else if (recordStatus.equalsIgnoreCase("Repair Complete")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_REPAIR_COMPLETE));
		} else if (recordStatus.equalsIgnoreCase("Closed")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_CLOSE));
		} else if (recordStatus.equalsIgnoreCase("Under Review")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_UNDER_REVIEW));
		} else if (recordStatus.equalsIgnoreCase("Pending Estimates")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_ESTIMATES));
		} else if (recordStatus.equalsIgnoreCase("WIP")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_WIP));
		} else if (recordStatus.equalsIgnoreCase("Pending Parts")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_PARTS));
		} else if (recordStatus.equalsIgnoreCase("Pending Credit Approval")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_CREDIT_APPROVAL));
		} else if (recordStatus.equalsIgnoreCase("Pending Scrap")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_SCRAP));
		} else if (recordStatus.equalsIgnoreCase("Refurb Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_REFURB_PENDING));
		} else if (recordStatus.equalsIgnoreCase("Estimate in Process")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESTIMATE_IN_PROCESS));
		} else if (recordStatus.equalsIgnoreCase("Repair Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_REPAIR_PENDING));
		} else if (recordStatus.equalsIgnoreCase("In-Progress")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_IN_PROGRESS));
		} else if (recordStatus.equalsIgnoreCase("Re-Opened")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_RE_OPENED));
		} else if (recordStatus.equalsIgnoreCase("Assigned")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_IN_ASSIGNED));
		} else if (recordStatus.equalsIgnoreCase("Additional Info Required")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
		} else if (recordStatus.equalsIgnoreCase("On Hold")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ON_HOLD));
		} else if (recordStatus.equalsIgnoreCase("Awaiting Estimate Approval")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
		} else if (recordStatus.equalsIgnoreCase("Estimate Rejected")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESTIMATE_REJECT));
		} else if (recordStatus.equalsIgnoreCase("Denied")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_DINED));
		} else if (recordStatus.equalsIgnoreCase("Expired")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_EXPIRED));
		} else if (recordStatus.equalsIgnoreCase("Escalated")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESCALATED));
		} else if (recordStatus.equalsIgnoreCase("Product Issue")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PRODUCT_ISSUE));
		} else if (recordStatus.equalsIgnoreCase("New")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_NEW));
		}
	}
	

	//Knowledge object count for the badge, filtered by the selected complaint type and cause
	
	private void updateSupportCount(String complaint_description_value) {
		// Offline, the badge of the active screen is set to "0" without any search.
		if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
			// Blank strings stand in for selections SmartpanelHandler has not made, so the search
			// always gets both keys.
			String complaint_value ="",cause_value="";
			if(SmartpanelHandler.getInstance().supporttypes.getSelectedComplaintType()!=null)
				complaint_value =SmartpanelHandler.getInstance().supporttypes.getSelectedComplaintType();
			
			if(SmartpanelHandler.getInstance().getSelectedCause()!=null)
				cause_value =SmartpanelHandler.getInstance().getSelectedCause();
		
			// resultAttr may still be null here when no attributes response has arrived.
			GloabalSearch globalSearchKnowledge = new GloabalSearch(complaint_description_value, resultAttr,null);
			Bundle searchBundle = new Bundle();

			// The entity name follows isAAGCO_Client, the same split used when attributes are
			// saved in attributesListener.
			if(isAAGCO_Client)
				searchBundle.putString("entityName", "KnowledgePanel");
			else
				searchBundle.putString("entityName", "Knowledge");
			
			searchBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
			searchBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
			// pageIndex 0 requests the first page, and the shared flag IS_IN_COPY_MODE then
			// decides whether the copy screen's or the view screen's badge views are handed to the
			// search.
			searchBundle.putInt("pageIndex", 0);
			if (SupportConstants.IS_IN_COPY_MODE) {
				globalSearchKnowledge.getSearchResult(SupportSpecs.getInstance().getActivityInstance(),
						searchBundle, false,SupportCopyActivity.knowle_obj_badge_progress,
						SupportCopyActivity.knowle_obj_badge_number);

			} else {
				globalSearchKnowledge.getSearchResult(SupportSpecs.getInstance().getActivityInstance(),
						searchBundle, false,SupportViewActivity.knowle_obj_badge_progress,
						SupportViewActivity.knowle_obj_badge_number);
			}
		} else {
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.knowle_obj_badge_number.setText("0");

			} else {
				SupportViewActivity.knowle_obj_badge_number.setText("0");
			}
		}
	}
	//for getting complaint xref value for knowledge object
	private void getComplaintValueByUsingXref(final String complaint_description_value) {
		// The outer try covers building the request; the inner finally runs even when the request
		// throws, and if a cause is already selected it goes straight to the count, otherwise it
		// resolves the cause first.
		try {
			List<EntityXRefCriteria> entityXRefCriteriaObj = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();

			final ServiceEntity tempComplaintserviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			EntityXRef objEntityXRef1 = new EntityXRef();
			objEntityXRef1.setType("Complaint");
			objEntityXRef1.setCriteriaList(entityXRefCriteriaObj);
			List<EntityXRefResult> resultObj1 = new ArrayList<>();
			objEntityXRef1.setResultList(resultObj1);
			Bundle bundle1 = new Bundle();
			// Gson skips null fields by default, so setting an empty result list makes the request
			// JSON carry resultList as [] instead of leaving it out.
			String entityRequest1 = new Gson().toJson(objEntityXRef1);
			bundle1.putString("entityXRef", entityRequest1);
			try {
				SupportXrefListener complaintListener = new SupportXrefListener() {
					@Override
					public void getSelectedXrefValue(EntityXRef objEntityXRef) {
						if (objEntityXRef != null) {
							if (objEntityXRef != null && objEntityXRef.getResultList() != null) {
								// Two results give arrays of length 3: slot 0 blank, then codes
								// and names of results 0 and 1 in slots 1 and 2.
								mComplaintCodes = new String[objEntityXRef.getResultList().size() + 1];
								mComplaintNames = new String[objEntityXRef.getResultList().size() + 1];
								mComplaintCodes[0] = "";
								mComplaintNames[0] = "";
								for (int i = 0; i < objEntityXRef.getResultList().size(); i++) {
									mComplaintCodes[i + 1] = objEntityXRef.getResultList().get(i).getCode();

									mComplaintNames[i + 1] = objEntityXRef.getResultList().get(i).getName();
								}

							} else {
								mComplaintCodes = new String[] { "" };
								mComplaintNames = new String[] { "" };
							}
						}

						if (tempComplaintserviceEntity != null
								&& tempComplaintserviceEntity.getServiceRequests() != null
								&& tempComplaintserviceEntity.getServiceRequests()
										.size() > 0) {
							List<ServiceEntityRequest> serviceEntityRequests = tempComplaintserviceEntity
									.getServiceRequests();
							ServiceEntityRequest serviceEntityRequest = serviceEntityRequests
									.get(0);

							if (serviceEntityRequest != null
									&& mComplaintCodes != null
									&& mComplaintCodes.length > 0) {
								// Starts at 1 to skip the blank slot; the first code equal to the
								// request's complaint code, ignoring case, gives the name at the
								// same index.
								for (int i = 1; i < mComplaintCodes.length; i++) {
									if (serviceEntityRequest.getComplaintCode() != null
											&& serviceEntityRequest
													.getComplaintCode()
													.equalsIgnoreCase(
															mComplaintCodes[i])) {
										complaint_xref_value = mComplaintNames[i];
										SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType(complaint_xref_value);
										break;
									}
								}
							}

						}
					}

				};
				if(isAAGCO_Client){
					// For isAAGCO_Client the request is only sent when the first service request
					// has a first product with a category code; otherwise no request is made and
					// the finally block still moves on.
					if (tempComplaintserviceEntity != null
							&& tempComplaintserviceEntity.getServiceRequests() != null
							&& tempComplaintserviceEntity.getServiceRequests().size() > 0
							&& tempComplaintserviceEntity.getServiceRequests().get(0) != null
							&& tempComplaintserviceEntity.getServiceRequests().get(0).getProduct() != null
							&& tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0
							&& tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
							&& tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
						SupportXrefUtility supXrefUtil = new SupportXrefUtility(complaintListener);
						supXrefUtil.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),bundle1);
					}		
				} else {
					SupportXrefUtility supXrefUtil = new SupportXrefUtility(complaintListener);
					supXrefUtil.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),
									bundle1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (SmartpanelHandler.getInstance().getSelectedCause() != null && !SmartpanelHandler.getInstance().getSelectedCause().isEmpty()) {
					updateSupportCount(complaint_description_value);
				} else {
					getCauseValueByUsingXref(complaint_description_value);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//for getting cause xref value for knowledge object
	private void getCauseValueByUsingXref(final String complaint_description_value) {
		// Same shape as the complaint lookup, with type Cause and the first service request's
		// cause code.
		try {
			List<EntityXRefCriteria> entityXRefCriteriaObj = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();

			final ServiceEntity tempCauseServiceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();

			
			EntityXRef objEntityXRef1 = new EntityXRef();
			objEntityXRef1.setType("Cause");
			objEntityXRef1.setCriteriaList(entityXRefCriteriaObj);
			List<EntityXRefResult> resultObj1 = new ArrayList<>();
			objEntityXRef1.setResultList(resultObj1);
			Bundle bundle1 = new Bundle();
			String entityRequest1 = new Gson().toJson(objEntityXRef1);
			bundle1.putString("entityXRef", entityRequest1);
			SupportXrefListener causeListener = new SupportXrefListener() {
				@Override
				public void getSelectedXrefValue(EntityXRef objEntityXRef) {

					// The finally block calls updateSupportCount even when building the arrays or
					// matching throws, so the badge is requested whether or not a cause name was
					// found.
					try {
						if (objEntityXRef != null) {
							if (objEntityXRef != null && objEntityXRef.getResultList() != null) {
								mCauseCodes = new String[objEntityXRef.getResultList().size() + 1];
								mCauseNames = new String[objEntityXRef.getResultList().size() + 1];
								mCauseCodes[0] = "";
								mCauseNames[0] = "";
								for (int i = 0; i < objEntityXRef.getResultList().size(); i++) {
									mCauseCodes[i + 1] = objEntityXRef.getResultList().get(i).getCode();

									mCauseNames[i + 1] = objEntityXRef.getResultList().get(i).getName();
								}

							} else {
								mCauseCodes = new String[] { "" };
								mCauseNames = new String[] { "" };
							}
						}
						if (tempCauseServiceEntity != null
								&& tempCauseServiceEntity.getServiceRequests() != null
								&& tempCauseServiceEntity.getServiceRequests().size() > 0) {
							List<ServiceEntityRequest> serviceEntityRequests = tempCauseServiceEntity
									.getServiceRequests();
							ServiceEntityRequest serviceEntityRequest = serviceEntityRequests
									.get(0);

							if (serviceEntityRequest != null && mCauseCodes != null
									&& mCauseCodes.length > 0) {
								// Index 0 is the blank slot, so matching starts at 1 and stops at
								// the first case-insensitive hit.
								for (int i = 1; i < mCauseCodes.length; i++) {
									if (serviceEntityRequest.getCauseCode() != null
											&& serviceEntityRequest.getCauseCode()
											.equalsIgnoreCase(mCauseCodes[i])) {
										cause_xref_value = mCauseNames[i];
										SmartpanelHandler.getInstance().supporttypes.setSelectedCause(cause_xref_value);
										break;
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						updateSupportCount(complaint_description_value);
					}

				}

			};
			SupportXrefUtility supXrefUtil = new SupportXrefUtility(causeListener);
			supXrefUtil.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),
					bundle1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onResume() {
		// Shows the spinner layout hidden during onCreateView and hides the plain title in favour
		// of the record id.
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.getInstance().text_spinner_img
				.setVisibility(View.GONE);
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")){
			// The record id comes from the same intent bundle, which must be present here; with
			// the feature on it is prefixed by a localized label and a space.
			SupportViewActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
					R.string.locale_label_case, R.string.label_case) + " " +
					SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle")
					.getString("master_EntityCode"));
		}else{
			SupportViewActivity.text_actionbar_Record_id.setText(SupportSpecs.getInstance().getActivityInstance()
					.getIntent().getBundleExtra("supViewBundle")
					.getString("master_EntityCode"));
		}
		super.onResume();
		// Registered after super.onResume so the navigation handler knows this fragment is the one
		// showing.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Edit sets both the shared edit flag and the activity's IS_MOVING_TO_EDIT before moving
		// to the record screen.
		if (item.getItemId() == R.id.support_edit) {
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportViewActivity.getInstance().IS_MOVING_TO_EDIT = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(0);
			return true;
		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		} else if (item.getItemId() == R.id.support_delete) {
			// Delete only asks for confirmation here and still returns false; print PDF falls
			// through to the final return false.
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
			return false;
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(
					SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}
	
	public void addBackKeyListener(View view) {
		// The root view has to be focusable in touch mode and hold focus, or back key events never
		// reach its key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP means one press, which sends both down and up events,
				// finishes the activity once; true marks the event as handled.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}

    /**
     * A SUCCESS response puts totalRecords on the active screen's badge, any other status with
     * meta present sets "0", and a null response or null meta leaves the badge untouched.
     */
    final GlobalSearchListener supportCountListener = new GlobalSearchListener() {

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {

            if (SupportConstants.IS_IN_COPY_MODE) {
                if (mizeResponse != null
                        && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus()
                        .equalsIgnoreCase("SUCCESS")) {
                    SupportCopyActivity.knowle_obj_badge_number
                            .setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    SupportCopyActivity.knowle_obj_badge_number.setText("0");
                }
            } else {
                if (mizeResponse != null
                        && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus()
                        .equalsIgnoreCase("SUCCESS")) {
                    SupportViewActivity.knowle_obj_badge_number
                            .setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    SupportViewActivity.knowle_obj_badge_number.setText("0");
                }
            }
        }

        @Override
        public void onSearchTaskStarted() {

        }

    };

	private void initBrandPropertiesObject() {
		// The class-name lookup result is cast to the brand type; when no properties are
		// registered an empty instance is used, so applyBranding never sees null.
		mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProperties == null)
			mzSupportBrandProperties = new MZSupportBrandProperties();
	}

    /**
     * Each property is applied only when set and non-empty; sizes go to setTextSize in sp, a
     * non-numeric size makes parseFloat throw NumberFormatException, and a color such as "#336699"
     * must be one Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public void applyBranding(View rootView) {
		if (mzSupportBrandProperties != null) {
			if (mzSupportBrandProperties.getRoundCircleFontName() != null && !mzSupportBrandProperties.getRoundCircleFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(textIconBesideStatus, mzSupportBrandProperties.getRoundCircleFontName());
			}
			if (mzSupportBrandProperties.getRoundCircleFontSize() != null && !mzSupportBrandProperties.getRoundCircleFontSize().equals("")) {
				textIconBesideStatus.setTextSize(Float.parseFloat(mzSupportBrandProperties.getRoundCircleFontSize()));
			}
			if (mzSupportBrandProperties.getStatusTextColor() != null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
				text_status_support_as_name.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
				text_request_type.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
			}
			if (mzSupportBrandProperties.getStatusTextSize() != null && !mzSupportBrandProperties.getStatusTextSize().equals("")) {
				text_status_support_as_name.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
				text_request_type.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
			}
		}

	}

	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {
		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				// The items are serialized and parsed again with Gson to turn the generic payload
				// into SavedSearchDetailItem objects; only the first item is read, so a SUCCESS
				// response needs at least one.
				String strResponse = new Gson().toJson(mizeResponse.getItems());
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {

					SavedSearchDetailItem[] savedSearchDetailItems = new Gson()
							.fromJson(strResponse,
									SavedSearchDetailItem[].class);
					SearchEntityDefn searchEntityDefn = savedSearchDetailItems[0]
							.getSearchEntityDefn();

					// Sources are tried in order: the entity definition's attributes, then its
					// JSON result definition, then the item's own non-empty attributes, then the
					// item's result definition; only the first two paths save to the database.
					if (searchEntityDefn != null) {

						if (searchEntityDefn.getResultAttributes() == null) {
							// resultDefn is a JSON string, parsed here into a ResultDefinition
							// whose attributes become resultAttr.
							ResultDefinition resultDefn = new Gson().fromJson(
									searchEntityDefn.getResultDefn(),
									ResultDefinition.class);

							if (resultDefn != null) {
								resultAttr = resultDefn.getAttributes();
								if (resultAttr != null) {
									if(isAAGCO_Client)
										mydbhelper.saveEntityDefAttributes("KnowledgePanel",
												resultAttr);
									else
										mydbhelper.saveEntityDefAttributes("Knowledge",
												resultAttr);
								}
							}
							// The count is requested even when the definition could not be parsed,
							// in which case resultAttr keeps its previous value.
							updateSupportCount("");
						} else {

							resultAttr = searchEntityDefn.getResultAttributes();
							if (resultAttr != null) {
								if(isAAGCO_Client)
									mydbhelper.saveEntityDefAttributes("KnowledgePanel",resultAttr);
								else
									mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
							}
							updateSupportCount("");
						}

					} else if (savedSearchDetailItems[0]
							.getResultAttributes() != null
							&& savedSearchDetailItems[0].getResultAttributes().length > 0) {
						resultAttr = savedSearchDetailItems[0]
								.getResultAttributes();
						updateSupportCount("");
					} else if (savedSearchDetailItems[0].getResultDefn() != null){
						ResultDefinition resultDefn = new Gson().fromJson(savedSearchDetailItems[0].getResultDefn(),
								ResultDefinition.class);
						if(resultDefn != null)
							resultAttr= resultDefn.getAttributes();
						updateSupportCount("");
					}
				} else {
					// A non-SUCCESS status clears the cached attributes without requesting a
					// count, so the badge keeps its last value.
					resultAttr = null;
				}
			}
		}
	};
}
