/*
 * Shows the parts of the shared service entity's first service request as a list screen. The
 * screen has an optional total header row, a footer of amounts and part order or return buttons,
 * and action-bar controls for adding, editing, importing and deleting parts. onCreateView reads
 * the entity from SupportProductDetails, builds the header and footer, fills the list and then
 * disables controls when the status is locked. Parts arrive through SupportNewPartsInfoFragment
 * (the static partPosition selects the row), through a lookup search or parts catalog that returns
 * in onActivityResult, or through a cart checkout call. onPause and the save and submit menu items
 * write edits back with assignValuesToGlobalReference, and when isTRIMBLE_Client is set a
 * calculate-amounts service call replaces the shared entity and refreshes the footer.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.PartsBottomSheetAdapter;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewPartListAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * State lives in instance fields bound once in onCreateView, plus the static partPosition and the
 * static action-bar views of SupportNewActivity and SupportCopyActivity, which this fragment
 * shows, hides and rewires.
 */
public class SupportNewPartsFragment extends Fragment{

	/**
	 * When the total header row is added, list positions are one higher than part indexes, so
	 * every handler that maps a tapped row to a part subtracts one unless SPRT_REMOVE_PARTS_HEADER
	 * is on.
	 */
	MZVerticalListView partsListView;
	/**
	 * getPartList writes these defaults into every part built from lookup results, and the result
	 * attributes may then overwrite them. The part type can become "Accessory", and the labour
	 * hours change only when partLabourHrs is non-empty.
	 */
	private final String DEFAULT_QTY = "1";
	private final String DEFAULT_RETURN = "N";
	private final String DEFAULT_EXT_PRICE = "0.00";
	private final String DEFAULT_LABOR_HOURS = "0.00";
	private final String DEFAULT_PART_TYPE = "Service Part";
	Button addRows,createPartOrder,createPartReturn;
	LinearLayout ll_header_buttons;
	private RelativeLayout rl_add_parts,rl_import_parts;
	TextView tv_add_icon ,tv_add_parts,tv_import,tv_import_icon;
	ServiceEntity serviceEntity;
	/**
	 * Static, so the value outlives this fragment instance. It is set to -1 before the info
	 * fragment opens for a new part, and to the data index of the tapped row before it opens for
	 * an existing part.
	 */
	public static int partPosition = -1;
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	TextView headerTitle;
	TextView closeIconTxt , sheet_heading_label ;
	/**
	 * Source of the page title, screen number and the left and right screen codes that the arrows
	 * use when SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE is on.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Holds the summary items for the header spinner and the action-bar title. When
	 * isTRIMBLE_Client is set, it is read from the "expenses" section rather than "parts".
	 */
	private SupportSummaryDomain actionBarInfo;
	ActionBarSpinner tv_spinner;
	private SupportHelper supportHelper;
	/**
	 * Replaced in initBrandPropertiesObject; the default instance lets applyBranding call getters
	 * even when no branding is configured.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	TextView fragmentCount;
	/**
	 * Rebuilt every time the import sheet opens; the sheet's item click indexes into it by list
	 * position, so it must match the adapter's rows.
	 */
	ArrayList<CatalogEntryCaches> importCatalogEntryCaches;
	/**
	 * Asset name whose loaded JSON configures the first lookup tab (service BOM parts) in
	 * searchParts.
	 */
	public String LABEL_LOOKUP_SEARCH_PARTS_JSON = "support_bomweb_service_lookup.json";
	//Footer Variables
	TextView tv_parts_discount_txt, tv_parts_discount_value, tv_parts_reim_rate_txt, tv_parts_reim_rate_value, 
	tv_acce_discount, tv_acce_discount_value,tv_parts_acces_subtotal, tv_parts_acces_subtotal_value,
	txt_after_discount,tv_reimbursement_txt, tv_reimbursement_vale,tv_accessories_sub_total_txt, tv_accessories_sub_total_value,
	tv_parts_sub_total_txt, parts_sub_total_value,tv_less_txt;

	private LinearLayout ll_discount, ll_before_discount, ll_after_discount,ll_partamt_extn_extn04,ll_less,ll_more_details,ll_requester_extn02_extn_04;

	TextView tv_total_part_amount_text,tv_total_part_amount_value,tv_more,tv_before_discount,tv_discount_txt,tv_additional_value,txtparttotalrefresh;
	private LinearLayout ll_part_amount_details,ll_footer_layout,ll_more;
	private LinearLayout ll_part_exclude_header;
	TextView part_assistance_value_et_close_btn;
	private LinearLayout ll_part_assistance;
	EditText et_part_assistance_value;
	TextView tv_part_assistance_field ;

	//Bottom Sheet 
	ListView bottomSheetOptListView;
	/**
	 * Read from the FEATURE_TRIMBLE_CLIENT feature at the start of onCreateView, before any setup
	 * method that branches on it runs.
	 */
	boolean isTRIMBLE_Client=false;
	/**
	 * Built when the fragment object is constructed, using the activity that SupportSpecs holds at
	 * that moment. One dialog is reused, and its content view is reset each time the import sheet
	 * opens.
	 */
	final Dialog bottomSheet = new BottomSheetDialog(SupportSpecs.getInstance().getActivityInstance());
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.support_new_parts_fragment, container,false);
		View layout = view.findViewById(R.id.Layout_header);
		// Must be set before addFooterToList and setUpActionBar, which decide listeners and icons
		// from it.
		isTRIMBLE_Client = AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance()
								.getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT");		
		initializeViews(view);		
		// The fragment keeps a reference to the shared entity rather than its own copy, so list
		// edits, deletions and imports change the object that save and submit later send.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// isTRIMBLE_Client screens are a "parts" subsection under "expenses", so the page header
		// and action bar read different section objects; other clients use "parts" for both.
		if (isTRIMBLE_Client) {
			sectionHeader = supportHelper.getSectionHeaderObject("expenses","parts");
			actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
		}else{
			sectionHeader = supportHelper.getSectionHeaderObject("parts",null);
			actionBarInfo = supportHelper.getSectionHeaderObject("parts", null);
		}
		// The header is added before setData sets any adapter, because ListView has long required
		// header views to be in place before the adapter. This step also decides whether row
		// positions are offset by one.
		if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER")){
			addHeaderToList();
		}
		// Binds the footer fields and buttons; it has to come before setFooterValues and
		// checkForEditMode, which write to or disable those views.
		addFooterToList(view);
		setUpActionBar();
		// Binds headerTitle, fragmentCount and tv_spinner; setUpSectionHeader, the arrow listeners
		// and displayLocaleLabels all need these views, so it runs before them.
		initializeHeaderViews(layout);
		setUpSectionHeader(view);
		setHasOptionsMenu(true);
		// Runs after addFooterToList because it fills the views that call binds.
		setFooterValues();
		// Both the add button and the add-part row open an empty info form; resetting partPosition
		// to -1 keeps it from pointing at the last edited row.
		addRows.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				partPosition = -1;
				SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
			}
		});
		rl_add_parts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				partPosition = -1;
				SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
			}

		});

		rl_import_parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImportPartOptionsInbottom();

			}
		});
		// With no parts, no adapter is set and the list stays empty; a later import or cart
		// checkout sets one through setAdapterForPartList.
		setData();
		partsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Example with the header row: tapping position 3 gives partPosition 2, the third
				// part; without the header the position is used as is.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_PARTS_HEADER")){  
					partPosition = position ;
				}else{
					partPosition = position - 1;
				}
				SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);				
			}
		});
		partsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Whether the context menu appears is decided per press here. Returning false lets
				// the list go on to show the context menu if it is registered, and returning true
				// consumes the press so no menu appears.
				if (isTRIMBLE_Client) {
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null ){
						// For isTRIMBLE_Client only Draft and Additional Info Required are
						// editable; a null entity or status changes nothing, so whatever
						// registration was set before stays in force.
						if(!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
							unregisterForContextMenu(partsListView);
							return true;
						}else {
							registerForContextMenu(partsListView);
						}
					}
				}else{
					// The part index skips the total header row when it is shown. A part already
					// used for a part order or return cannot be deleted.
					final int partIndex = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_PARTS_HEADER") ? position : position - 1;
					if(SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(partIndex)){
						unregisterForContextMenu(partsListView);
						Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), "Can not delete, Part Submitted",
								Toast.LENGTH_SHORT).show();
						return true;
					}
					// The context menu is withheld when the status is neither Draft nor NeedInfo,
					// or when the part's first entity relation already carries an entity id. A
					// null status does not withhold it.
					if((serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || ((partIndex > -1 ) 
							&& serviceEntity != null && serviceEntity.getServiceRequests() != null &&  serviceEntity.getServiceRequests().size() > 0 
							&& 	serviceEntity.getServiceRequests().get(0) != null && 
							serviceEntity.getServiceRequests().get(0).getParts() != null && 
							serviceEntity.getServiceRequests().get(0).getParts().size() > 0 &&
							serviceEntity.getServiceRequests().get(0).getParts().get(partIndex) != null &&
							serviceEntity.getServiceRequests().get(0).getParts().get(partIndex).getEntityRelationList() != null &&
							serviceEntity.getServiceRequests().get(0).getParts().get(partIndex).getEntityRelationList().size() > 0 &&
							serviceEntity.getServiceRequests().get(0).getParts().get(partIndex).getEntityRelationList().get(0) != null &&
							serviceEntity.getServiceRequests().get(0).getParts().get(partIndex).getEntityRelationList().get(0).getEntityId() != null)){
						unregisterForContextMenu(partsListView);
					}else{
						registerForContextMenu(partsListView);
					}
				}
				return false;
			}
		});
		// The previous and next arrows either follow the section header's screen codes or go to
		// the fixed neighbours of this page: customer info before, resolution after.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					// goToFragment receives the code from the section header object, so the
					// neighbour screens depend on configuration rather than on this class.
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				}else{
					SupportNewCustomerInfoFragment fragment = new SupportNewCustomerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			}
		});
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
				}else{

					SupportNewResolutionInfoFragment fragment = new SupportNewResolutionInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
				}
			}
		});
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		checkForEditMode(view);
		displayFieldsBasedOnFeaturesAndConditions();
		return view;

	}

	/**
	 * Fills the shared bottom sheet with the import types from the "PartsImportTypes" catalog and
	 * shows it; picking an entry starts the matching import path and closes the sheet.
	 */
	private void showImportPartOptionsInbottom(){
		// The content view is set again on every opening, so the sheet's views are looked up fresh
		// and the listeners below attach to the new views.
		bottomSheet.setContentView(com.selvimex.androidutils.R.layout.mzbottomsheet_list_layout);
		initializeBottomSheetViews(bottomSheet);	
		closeIconTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bottomSheet != null)
					bottomSheet.cancel();
			}
		});
		importCatalogEntryCaches = new ArrayList<>();
		List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartsImportTypes",SupportSpecs.getInstance().getActivityInstance());
		// Only the first catalog's entries are offered; when the catalog is missing or empty, no
		// adapter is set and the sheet still opens with an empty list.
		if(catalogItems != null && catalogItems.size() > 0 
				&& catalogItems.get(0) != null && catalogItems.get(0).getCatalogEntryCaches() != null && catalogItems.get(0).getCatalogEntryCaches().size() > 0){
			importCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
			PartsBottomSheetAdapter mzBottomSheetAdapter = new PartsBottomSheetAdapter(SupportSpecs.getInstance().getActivityInstance(),importCatalogEntryCaches);
			bottomSheetOptListView.setAdapter(mzBottomSheetAdapter);
		}
		bottomSheet.show();
		if(bottomSheetOptListView != null){
			bottomSheetOptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// "PartsCatalog" opens the catalog activity and "ShoppingCart" checks out the
					// cart; any other entry code does nothing and leaves the sheet open.
					switch (importCatalogEntryCaches.get(position).getEntryCode()) {
					case "PartsCatalog":
						launchPartsCatalog();
						bottomSheet.cancel();
						break;
					case "ShoppingCart":
						checkOutCart();
						bottomSheet.cancel();
						break;
					default:
						break;
					}

				}
			});
		}		

	}

	/**
	 * Posts to the cart checkout service and appends the returned pick list to the first request's
	 * parts, so items in the cart become parts of this entity.
	 */
	private void checkOutCart() {
		Bundle bundle = new Bundle();
		// The bundle passes only the service path; CartCheckoutAsyncTaskPost receives it along
		// with the listener below.
		bundle.putString("SERVICEURL", "/cart/checkOutCart");
		AsyncTaskListener asyncListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse domainResponse) {
				// A null response is ignored silently; otherwise the status decides between
				// importing the items and showing the server's messages.
				if(domainResponse != null) {
					if (domainResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						JSONObject jsonObject = null;
						try {
							Gson gson = new Gson();
							// The first response item is turned back into JSON so that its
							// "listItems" array can be read and parsed into PickListItem objects
							// with a TypeToken for the generic list type.
							jsonObject = new JSONObject(gson.toJson(domainResponse.getItems().get(0)));
							List<PickListItem> pickListItemList = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),new TypeToken<List<PickListItem>>(){}.getType());
							List<ServiceEntityRequestPart> parts = serviceEntity.getServiceRequests().get(0).getParts();
							// A missing parts list on the first service request starts as an empty
							// list. Any exception is only printed, and the list is left unchanged.
							if (parts == null) parts = new ArrayList<>();
							parts.addAll(convertPickListToParts(pickListItemList));
							serviceEntity.getServiceRequests().get(0).setParts(parts);
							setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						try{
							// Each message's short description ends with a newline; two messages
							// "A" and "B" give "A\nB\n" as the dialog text.
							String errDesc = "";
							for (int i = 0; i < domainResponse.getMeta().getAppMessages().size(); i++) {
								errDesc = errDesc + domainResponse.getMeta().getAppMessages().get(i).getShortDesc()+ "\n";
							}
							CommonUtilities.getInstance().showDialog(
									SupportSpecs.getInstance().getActivityInstance(),
									SupportSpecs.getInstance().getActivityInstance().getResources().getString(
											R.string.import_part_alternate_error_mesg),
									SupportSpecs.getInstance().getActivityInstance().getResources().getString(
											R.string.MSG_INFO), errDesc,
									SupportSpecs.getInstance().getActivityInstance().getResources().getString(
											R.string.MSG_OK));
						}catch (Exception e){
							e.printStackTrace();
							// If building the dialog throws, a short toast with the generic import
							// error replaces it.
							Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), R.string.import_part_alternate_error_mesg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
		CartCheckoutAsyncTaskPost loadDataAsyncTaskGet = new CartCheckoutAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle,asyncListener);
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
		// AsyncTasks instead of waiting in the default serial queue.
		loadDataAsyncTaskGet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the parts catalog search through an implicit intent action and waits for its pick list
	 * result under request code 31017.
	 */
	private void launchPartsCatalog() {
		Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
		Bundle bundle1 = new Bundle();
		bundle1.putString("type_of_search", "global_search");
		bundle1.putString("search_text", "");
		bundle1.putString("isFrom", "GetStarted");
		// The import target is the entity's code, or "Support" when there is no entity or code.
		bundle1.putString("importToEntityId", serviceEntity != null && serviceEntity.getEntityCode() != null ? serviceEntity.getEntityCode() : "Support");
		bundle1.putString("importToModalKey", "0");
		intent.putExtras(bundle1);
		// onActivityResult accepts this result only when the returned extras hold both
		// PICK_LIST_JSON and FROM_CART.
		startActivityForResult(intent, 31017);
	}

	/**
	 * Must run after setContentView on the dialog, since the views only exist once the bottom
	 * sheet layout has been inflated into it.
	 */
	private void initializeBottomSheetViews(Dialog bottomSheet1) {
		bottomSheetOptListView = (ListView) bottomSheet1.findViewById(R.id.bottomSheetOptListView);
		sheet_heading_label = (TextView) bottomSheet1.findViewById(R.id.sheet_heading_label);
		closeIconTxt =(TextView) bottomSheet1.findViewById(R.id.closeIconTxt);
		closeIconTxt.setTypeface(SupportSpecs.getInstance().typeFace);		
	}

	/**
	 * Adjusts footer visibility for isTRIMBLE_Client by entity category and subcategory; other
	 * clients and entities without a category keep the layout's defaults.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
		if(isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null){
			switch (serviceEntity.getEntityCategory()) {
			case "RMA":
				if(serviceEntity.getEntitySubCategory() != null) {
					// Both spellings of the service work order subcategory hide the part amount
					// extension row, the requester extension row and the refresh icon.
					switch (serviceEntity.getEntitySubCategory()) {
					case "Service Work Order":
					case "ServiceWorkOrder":
						ll_partamt_extn_extn04.setVisibility(View.GONE);
						ll_requester_extn02_extn_04.setVisibility(View.GONE);
						txtparttotalrefresh.setVisibility(View.GONE);
						break;

					default:
						break;
					}
				}

				break;

				// The refresh icon is visible only while the claim can still be edited; a null
				// status also leaves it visible, because only a non-null locked status hides it.
				case "DealerWarrantyClaimRequest":
					if (serviceEntity.getEntityStatus() != null
							&& !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")||
								serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
						txtparttotalrefresh.setVisibility(View.GONE);
					}else{
						txtparttotalrefresh.setVisibility(View.VISIBLE);
					}
				break;
			}
		}	
	}

	/**
	 * Binds the list only when the first service request already has at least one part.
	 */
	private void setData(){
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
				serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0) {
			List<ServiceEntityRequestPart> parts = serviceEntity.getServiceRequests().get(0).getParts();
			setAdapterForPartList(parts);
		}
	}

	/**
	 * Writes screen state back into the shared entity before it leaves this screen or is sent to
	 * the server: the parts list and, with SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER, the
	 * assistance field as extension extn03Code.
	 */
	private void assignValuesToGlobalReference(){
		ServiceEntity serviceEntityObj = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
		List<ServiceEntityRequestPart> parts = new ArrayList<>();
		// The skeleton that SupportActionHandler builds from the current entity supplies the
		// parts; when its first request has no parts list, an empty list is used.
		if (serviceEntityObj.getServiceRequests().get(0) != null && serviceEntityObj.getServiceRequests().get(0).getParts() != null) {
			parts = serviceEntityObj.getServiceRequests().get(0).getParts();
		} 
		// The live entity's parts are always replaced, so a skeleton with no parts leaves the
		// first request with an empty list.
		serviceEntity.getServiceRequests().get(0).setParts(parts);

		/*
		 *for Extensions
		 */
		EntityExtension entityExtension =  new EntityExtension();
		// An entity without an extension gets a new one, but it is only attached when the feature
		// below is on.
		if (serviceEntity.getExtension() != null) {
			entityExtension = serviceEntity.getExtension();
		}
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance()
								.getActivityInstance(),
						"SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")) {


			// The field's text is copied as it is, including an empty string when the user cleared
			// it.
			if (et_part_assistance_value.getText() != null) {

				entityExtension.setExtn03Code(et_part_assistance_value

						.getText().toString());
			}
			serviceEntity.setExtension(entityExtension);
		}	
	}

	/**
	 * Binds the header button row, the add and import rows and the list; the icon TextViews get
	 * the shared typeface from SupportSpecs.
	 */
	private void initializeViews(View view) {

		addRows = (Button) view.findViewById(R.id.btn_addRows);
		ll_header_buttons = (LinearLayout)view.findViewById(R.id.ll_header_buttons);
		rl_add_parts = (RelativeLayout)view.findViewById(R.id.rl_add_parts);
		rl_import_parts = (RelativeLayout)view.findViewById(R.id.rl_import_parts);
		tv_add_icon =(TextView) view.findViewById(R.id.tv_add_icon);
		tv_add_icon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_import_icon =(TextView) view.findViewById(R.id.tv_import_icon);
		tv_import_icon.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_add_parts =(TextView) view.findViewById(R.id.tv_add_parts);
		tv_import =(TextView) view.findViewById(R.id.tv_import);
		partsListView = (MZVerticalListView) view.findViewById(R.id.partsList);
		ll_part_exclude_header = (LinearLayout) view.findViewById(R.id.ll_part_exclude_header);

	}

	/**
	 * Fills the amount footer only when SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER is on. Each
	 * value is written only when it is non-null, so a missing value keeps the text already in the
	 * view. It also runs again after each amounts recalculation.
	 */
	private void setFooterValues() {

		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")){
			// The requester's extension decimals give the parts discount, the reimbursement rate
			// and the accessory discount.
			if (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getExtension() != null) {

				if (serviceEntity.getRequester().getExtension().getExtn01Decimal() != null) {
					tv_parts_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn01Decimal());
				}
				if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null) {
					tv_parts_reim_rate_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal());
				}
				if (serviceEntity.getRequester().getExtension().getExtn03Decimal() != null) {
					tv_acce_discount_value.setText(serviceEntity.getRequester().getExtension().getExtn03Decimal());
				}
				// The same extn02 value also appears with a percent sign: "10" becomes "10%".
				if (serviceEntity.getRequester().getExtension().getExtn02Decimal() != null) {
					tv_additional_value.setText(serviceEntity.getRequester().getExtension().getExtn02Decimal() + "%");
				}
			}

			if (serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getExtension() != null) {

				if (serviceEntity.getPartAmount().getExtension().getExtn01Decimal() != null) {
					tv_parts_acces_subtotal_value.setText(serviceEntity.getPartAmount().getExtension().getExtn01Decimal());
				}
				if (serviceEntity.getPartAmount().getExtension().getExtn03Decimal() != null) {
					parts_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn03Decimal());
				}
				if (serviceEntity.getPartAmount().getExtension().getExtn04Decimal() != null) {
					tv_reimbursement_vale.setText(serviceEntity.getPartAmount().getExtension().getExtn04Decimal());
				}
				if (serviceEntity.getPartAmount().getExtension().getExtn05Decimal() != null) {
					tv_accessories_sub_total_value.setText(serviceEntity.getPartAmount().getExtension().getExtn05Decimal());
				}
			}

			// Restores the assistance field from the entity's extn03Code so that the value written
			// by assignValuesToGlobalReference survives leaving and returning to the screen.
			if (serviceEntity.getExtension() != null	&&
					serviceEntity.getExtension().getExtn03Code() != null) {

				et_part_assistance_value

				.setText(serviceEntity.getExtension().getExtn03Code());
			}

			// The footer total comes from the entity's own part amount, while the header row reads
			// the first service request's part amount.
			if (serviceEntity != null && serviceEntity.getPartAmount() != null && serviceEntity.getPartAmount().getTotalAmount() != null) {
				tv_total_part_amount_value.setText(serviceEntity.getPartAmount().getTotalAmount());
			}
		}
	}

	/**
	 * Binds the footer and then applies feature flags, the part order and return permissions and
	 * the status lock. It must run before setFooterValues, which writes to these views.
	 */
	private void addFooterToList(View view) {
		initFooterViews(view);
		// Feature flags can remove the create part order and create return buttons entirely; a
		// hidden button still gets its listener below.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_PO_OPTION")){
			createPartOrder.setVisibility(Button.GONE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_RETURN_OPTION")){
			createPartReturn.setVisibility(Button.GONE);
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER")){
			ll_part_amount_details.setVisibility(View.VISIBLE);
		}

		// The assistance field is shown only for DealerWarrantyClaimRequest entities and only when
		// the extn03Code feature is on; an entity without a category keeps it hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")){
			if (serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
				case "DealerWarrantyClaimRequest":
					ll_part_assistance.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		}
		// The "more" and "less" controls swap the extra amount details and the "more" row, so
		// exactly one of them shows after each tap.
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_more_details.setVisibility(View.VISIBLE);
				ll_more.setVisibility(View.GONE);

			}
		});
		tv_less_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_more.setVisibility(View.VISIBLE);
				ll_more_details.setVisibility(View.GONE);

			}
		});
		// When part orders are allowed, the button gets a click listener that requests the order.
		// Otherwise it only gets the invisible-style background and no listener, so taps do
		// nothing.
		if(SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility()){
			createPartOrder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SupportActionHandler.getInstance().requestGeneratePartsOrder();
				}

			});
		}else{
			// getDrawable(int) on Resources is the old form without a theme argument; it still
			// returns the drawable.
			createPartOrder.setBackground(getResources().getDrawable(R.drawable.support_invisible_bg_button_save));
		}

		if(SupportActionHandler.getInstance().checkReturnsOptionsVisibility()){
			createPartReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SupportActionHandler.getInstance().requestGeneratePartsReturn();
				}

			});
		}else{
			createPartReturn.setBackground(getResources().getDrawable(R.drawable.support_invisible_bg_button_save));
		}

		// Only isTRIMBLE_Client screens can trigger a recalculation from the footer refresh icon.
		if (isTRIMBLE_Client) {
			txtparttotalrefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					partsRefreshCalculateAmounts();
				}
			});
		}

		// Runs last, so the assistance field it may disable has already been bound.
		checkForEditModeInFooter();
	}

	/**
	 * Only edit mode or a submit action can lock the footer; for new entities the assistance field
	 * stays editable whatever the status.
	 */
	private void checkForEditModeInFooter() {
		if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER")) {
					// Example: in edit mode with status "Submitted" and the feature on, the
					// assistance field becomes read-only; "Draft" leaves it editable.
					if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
						handleFooterFieldsBasedOnStatus();

					}
				}

			}
		}
	}

	private void handleFooterFieldsBasedOnStatus() {		
		nonEditablePartassistanceField();
	}

	/**
	 * Greys out the assistance label and value and disables editing.
	 */
	private void nonEditablePartassistanceField() {
		tv_part_assistance_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));	
		et_part_assistance_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		et_part_assistance_value.setEnabled(false);
		// The hint is cleared and the clear button hidden, so a locked empty field shows nothing
		// to edit or clear.
		et_part_assistance_value.setHint("");
		part_assistance_value_et_close_btn.setVisibility(View.GONE);
	}	

	/**
	 * Binds every footer view; later methods assume these fields are set and do not check them for
	 * null.
	 */
	private void initFooterViews(View view) {

		createPartOrder = (Button) view.findViewById(R.id.su_New_CreatePO);
		createPartReturn = (Button) view.findViewById(R.id.su_New_CreatePR);
		ll_part_amount_details = (LinearLayout) view.findViewById(R.id.ll_part_amount_details);
		tv_total_part_amount_text = (TextView) view.findViewById(R.id.tv_total_part_amount_text);
		tv_total_part_amount_value = (TextView) view.findViewById(R.id.tv_total_part_amount_value);
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		ll_more_details = (LinearLayout) view.findViewById(R.id.ll_more_details);
		ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);
		tv_discount_txt = (TextView) view.findViewById(R.id.tv_discount_txt);
		tv_parts_discount_txt = (TextView) view.findViewById(R.id.tv_parts_discount_txt);
		tv_parts_discount_value = (TextView) view.findViewById(R.id.tv_parts_discount_value);
		tv_parts_reim_rate_txt = (TextView) view.findViewById(R.id.tv_parts_reim_rate_txt);
		tv_parts_reim_rate_value = (TextView) view.findViewById(R.id.tv_parts_reim_rate_value);
		tv_acce_discount = (TextView) view.findViewById(R.id.tv_acce_discount);
		tv_acce_discount_value = (TextView) view.findViewById(R.id.tv_acce_discount_value);
		ll_before_discount = (LinearLayout) view.findViewById(R.id.ll_before_discount);
		tv_before_discount = (TextView) view.findViewById(R.id.tv_before_discount);
		tv_parts_acces_subtotal = (TextView) view.findViewById(R.id.tv_parts_acces_subtotal);
		tv_parts_acces_subtotal_value = (TextView) view.findViewById(R.id.tv_parts_acces_subtotal_value);
		ll_after_discount = (LinearLayout) view.findViewById(R.id.ll_after_discount);
		txt_after_discount = (TextView) view.findViewById(R.id.txt_after_discount);
		tv_parts_sub_total_txt = (TextView) view.findViewById(R.id.tv_parts_sub_total_txt);
		parts_sub_total_value = (TextView) view.findViewById(R.id.parts_sub_total_value);
		ll_partamt_extn_extn04 = (LinearLayout) view.findViewById(R.id.ll_partamt_extn_extn04);
		tv_reimbursement_txt = (TextView) view.findViewById(R.id.tv_reimbursement_txt);
		tv_reimbursement_vale = (TextView) view.findViewById(R.id.tv_reimbursement_vale);
		tv_accessories_sub_total_txt = (TextView) view.findViewById(R.id.tv_accessories_sub_total_txt);
		tv_accessories_sub_total_value = (TextView) view.findViewById(R.id.tv_accessories_sub_total_value);
		ll_less = (LinearLayout) view.findViewById(R.id.ll_less);
		ll_footer_layout = (LinearLayout) view.findViewById(R.id.ll_footer_layout);
		ll_requester_extn02_extn_04 = (LinearLayout) view.findViewById(R.id.ll_requester_extn02_extn_04);
		tv_less_txt = (TextView) view.findViewById(R.id.tv_less_txt);
		tv_additional_value = (TextView) view.findViewById(R.id.tv_additional_value);
		txtparttotalrefresh =(TextView) view.findViewById(R.id.txtparttotalrefresh);
		txtparttotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);


		ll_part_assistance = (LinearLayout) view.findViewById(R.id.ll_part_assistance);

		tv_part_assistance_field = (TextView) view.findViewById(R.id.tv_part_assistance_field);

		et_part_assistance_value = (EditText) view.findViewById(R.id.et_part_assistance_value);

		part_assistance_value_et_close_btn = (TextView) view.findViewById(R.id.part_assistance_value_et_close_btn);

		part_assistance_value_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);

		// Links the assistance field to its clear button, which EditTextClearWatcher controls from
		// then on.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_part_assistance_value,part_assistance_value_et_close_btn, SupportSpecs.getInstance().typeFace);

		// Both action buttons take the branded button colour from CXBranding.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), createPartOrder);

		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), createPartReturn);
	}

	/**
	 * Adds a non-interactive first row with the total part amount of the first service request,
	 * which becomes list position 0.
	 */
	private void addHeaderToList() {
		TextView tv_tot_parts = new TextView(SupportSpecs.getInstance().getActivityInstance());		
		// Fallback text used until a total is found; with a total of 125.50 the row reads "Total
		// Part Amt:125.50".
		tv_tot_parts.setText("Total Part Amt:000");
		if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().get(0) != null 
				&& serviceEntity.getServiceRequests().get(0).getPartAmount() != null && serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount() != null){
			tv_tot_parts.setText("Total Part Amt:" + serviceEntity.getServiceRequests().get(0).getPartAmount().getTotalAmount());
		}
		tv_tot_parts.setGravity(Gravity.END);
		tv_tot_parts.setPadding(0, 0, 15, 20);		
		// From here on, data rows start at position 1, which is why click, long-click and
		// context-menu handlers subtract one.
		partsListView.addHeaderView(tv_tot_parts);

		tv_tot_parts.setClickable(false);
		// Setting a listener makes the view clickable again, so the header consumes its own taps
		// with this empty listener and never reaches the list's item click handler.
		tv_tot_parts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Binds the page header controls and gives them default title and page-count texts.
	 */
	private void initializeHeaderViews(View view) {		
		leftArrowIcon =(TextView) view.findViewById(R.id.fragment_header_arrow_prev); 
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) view.findViewById(R.id.fragment_header_arrow_next);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		headerTitle = (TextView)  view.findViewById(R.id.fragment_header_text);
		fragmentCount = (TextView)view.findViewById(R.id.fragment_header_fragment_count);
		tv_spinner =  (ActionBarSpinner)view.findViewById(R.id.fragment_header_spinner_dropdown);
		// These defaults can be overwritten by setUpSectionHeader and displayLocaleLabels, which
		// run later in onCreateView.
		headerTitle.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PARTS_TITLE));
		fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
	}

	/**
	 * Configures the action bar of whichever host is active: SupportCopyActivity in copy mode,
	 * otherwise SupportNewActivity. The section-header branch navigates by screen codes and the
	 * other by fixed fragments, and both set up the shared "new operation" button.
	 */
	private void setUpActionBar() {
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String outerLocaleLabel;
			// The action-bar title comes from actionBarInfo when it has summary items, otherwise
			// from sectionHeader, with localization falling back to the object's own title.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				outerLocaleLabel =  LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			}else{
				outerLocaleLabel =  LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			// The host activities expose their action-bar views as static fields, so these
			// assignments change whatever screen is currently hosting the fragment.
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.setActionBarTitle(outerLocaleLabel);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});

				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
				// With SPRT_OPTION_ADD_PART_ONLY the action-bar button replaces the in-page button
				// row as the way to add parts.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){
					SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
					ll_header_buttons.setVisibility(View.GONE);
				}
				if (isTRIMBLE_Client) {
					SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
				}else{
					SupportCopyActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				}
				// isTRIMBLE_Client adds parts through the lookup search, which needs the product's
				// extn11 code; other clients open an empty info form. The button is hidden once
				// the action starts.
				SupportCopyActivity.newoperation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a non-empty extn11 code on the first product, the user only gets
						// the add-part error dialog and the button stays visible.
						if(isTRIMBLE_Client) {
							if(isExtn11CodeAvailable()) {
								searchParts();
								// The button is hidden again after the search is started; onResume
								// decides its visibility when the fragment comes back.
								SupportCopyActivity.newoperation.setVisibility(View.GONE);
							} else {
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance()
												.getActivityInstance(),
										getString(R.string.add_part_error_msg),
										getString(R.string.info),
										getString(R.string.add_part_error_msg),
										getString(R.string.MSG_OK));
							}
						} else{
							partPosition = -1;
							SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);		
							SupportCopyActivity.newoperation.setVisibility(View.GONE);
						}
					}
				});

			}else{
				SupportNewActivity.setActionBarTitle(outerLocaleLabel);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});

				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){
					SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
					ll_header_buttons.setVisibility(View.GONE);
				}

				if (isTRIMBLE_Client) {
					SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
				}else{
					SupportNewActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				}
				SupportNewActivity.newoperation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isTRIMBLE_Client) {
							if(isExtn11CodeAvailable()) {
								searchParts();
								SupportNewActivity.newoperation.setVisibility(View.GONE);
							} else{
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance()
												.getActivityInstance(),
										getString(R.string.add_part_error_msg),
										getString(R.string.info),
										getString(R.string.add_part_error_msg),
										getString(R.string.MSG_OK));
							}
						}else{
							partPosition = -1;
							SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
							SupportNewActivity.newoperation.setVisibility(View.GONE);
						}						
					}
				});
			}
		}else{
			// Without section-header navigation the title is the fixed parts string, and the back
			// arrow opens the summary fragment directly instead of going through goToFragment.
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);	

				String outerLocaleLabel = getString(R.string.SUPPORT_PARTS);
				SupportCopyActivity.setActionBarTitle(outerLocaleLabel);

				// Here the back arrow builds SupportNewSummeryFragment itself instead of passing
				// the "summery" code to goToFragment.
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
					}
				});

				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){
					SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
					ll_header_buttons.setVisibility(View.GONE);
				}

				if (isTRIMBLE_Client) {
					SupportCopyActivity.newoperation.setText(R.string.icon_plus_circle2);
				}else{
					SupportCopyActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				}

				SupportCopyActivity.newoperation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isTRIMBLE_Client) {
							if(isExtn11CodeAvailable()) {
								searchParts();
								SupportCopyActivity.newoperation.setVisibility(View.GONE);
							} else{
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance()
												.getActivityInstance(),
										getString(R.string.add_part_error_msg),
										getString(R.string.info),
										getString(R.string.add_part_error_msg),
										getString(R.string.MSG_OK));
							}
						}else{
							partPosition = -1;
							SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
							SupportCopyActivity.newoperation.setVisibility(View.GONE);
						}
					}
				});

			}else{
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

				String outerLocaleLabel = getString(R.string.SUPPORT_PARTS);
				SupportNewActivity.setActionBarTitle(outerLocaleLabel);

				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
					}
				});

				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});

				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){
					SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
					ll_header_buttons.setVisibility(View.GONE);
				}

				if (isTRIMBLE_Client) {
					SupportNewActivity.newoperation.setText(R.string.icon_plus_circle2);
				}else{
					SupportNewActivity.newoperation.setText(R.string.SUPPORT_ICON_PLUS3);
				}

				SupportNewActivity.newoperation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						if(isTRIMBLE_Client) {
							if(isExtn11CodeAvailable()) {
								searchParts();
								SupportNewActivity.newoperation.setVisibility(View.GONE);
							} else{
								CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance()
												.getActivityInstance(),
										getString(R.string.add_part_error_msg),
										getString(R.string.info),
										getString(R.string.add_part_error_msg),
										getString(R.string.MSG_OK));
							}
						}else{
							partPosition = -1;
							SupportNewPartsInfoFragment fragment = new SupportNewPartsInfoFragment();
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
							SupportNewActivity.newoperation.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	/**
	 * True only when the first product of the first service request carries a non-empty extn11
	 * code; searchParts uses that code as the service BOM id.
	 */
	private boolean isExtn11CodeAvailable() {
		if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Code() != null
				&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Code().isEmpty()){
			return true;
		}
		return false;
	}

	private boolean isExtn08CodeAvailable() {
		if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
				&& serviceEntity.getServiceRequests().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
				&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null
				&& !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code().isEmpty()){
			return true;
		}
		return false;
	}


	/**
	 * Recomputes the visibility of the action-bar add button each time the screen returns, because
	 * onPause hides it and the entity status may have changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler on every resume, not
		// only on creation.
		NavigationHandler.getInstance().setCurrentFragment(this);		

		// Make visible/invisible add new operation.
		if(isTRIMBLE_Client) {
			// For isTRIMBLE_Client a locked status hides the button, while an editable status
			// shows it only with SPRT_OPTION_ADD_PART_ONLY; a null entity or status leaves it as
			// it was.
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
				if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
					if(SupportConstants.IS_IN_COPY_MODE){
						SupportCopyActivity.newoperation.setVisibility(View.GONE);
					}else{
						SupportNewActivity.newoperation.setVisibility(View.GONE);
					}
				} else {
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){
						if(SupportConstants.IS_IN_COPY_MODE){
							SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);	
						}else{
							SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
						}
						ll_header_buttons.setVisibility(View.GONE);
					}
				}
			}
		} else{
			// For other clients the button shows for Draft, NeedInfo or a null status and hides
			// for anything else. Example: "Submitted" hides it. The in-page button row is hidden
			// in both cases.
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_OPTION_ADD_PART_ONLY")){	
				if(serviceEntity != null && serviceEntity.getEntityStatus() != null
						&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")){
					if(SupportConstants.IS_IN_COPY_MODE){
						SupportCopyActivity.newoperation.setVisibility(View.GONE);	
					}else{
						SupportNewActivity.newoperation.setVisibility(View.GONE);
					}
				} else{
					if(SupportConstants.IS_IN_COPY_MODE){
						SupportCopyActivity.newoperation.setVisibility(View.VISIBLE);
					}else{
						SupportNewActivity.newoperation.setVisibility(View.VISIBLE);
					}
				}
				ll_header_buttons.setVisibility(View.GONE);
			}
		}		
	}

	/**
	 * Saves screen edits into the shared entity whenever the fragment is paused, so moving to
	 * another section keeps the parts and assistance value.
	 */
	@Override
	public void onPause() {
		super.onPause();
		CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
		// Runs after the keyboard is hidden and before the add button is hidden; it reads the
		// assistance field, which still holds its text at this point.
		assignValuesToGlobalReference();
		// The add button belongs to the activity, so without this it would stay visible over
		// whatever fragment comes next.
		if(SupportConstants.IS_IN_COPY_MODE){
			if(SupportCopyActivity.newoperation != null){
				SupportCopyActivity.newoperation.setVisibility(Button.GONE);
			}
		}else{
			if(SupportNewActivity.newoperation != null){
				SupportNewActivity.newoperation.setVisibility(Button.GONE);
			}
		}
	}

	/**
	 * Save and submit first write back the screen state and run client-side validation, and only a
	 * passing check sends the entity and returns true. Every other path, including failed
	 * validation, returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// setRefreshSavedFragment(true) is set before saving so that SupportActionHandler knows to
		// refresh the saved fragment afterwards.
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}
		} else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			}
		} 
		else if (item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		}else if (item.getItemId() == R.id.support_copy) {
			// Copy, delete and print act on the entity from SupportProductDetails, which is the
			// same object this fragment holds unless a recalculation has replaced it.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		}else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;

	}

	/**
	 * Fills the page header and its drop-down. With section-header navigation the spinner lists
	 * actionBarInfo's summary items; otherwise it is hidden but still gets the "PARTS" child
	 * items, if any, and a navigation listener.
	 */
	private void setUpSectionHeader(View view) {
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle()
					,sectionHeader.getTitle()));
			fragmentCount.setText(sectionHeader.getScreenNumber());
			// The spinner appears only when there are summary items, and tapping the title then
			// opens it; with none, the title loses its drop-down drawable.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
						actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);
				headerTitle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				// A selection navigates to the chosen summary item's code through
				// SupportActionHandler.
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {						
					}
				});
			}else{
				// Hide if no spinner item is available.
				tv_spinner.setVisibility(View.GONE);
				headerTitle.setCompoundDrawables(null, null, null, null);
			}
		}else{
			// Hide always
			tv_spinner.setVisibility(View.GONE);
			headerTitle.setCompoundDrawables(null, null, null, null);
			headerTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			// The child items map must be non-empty and contain a "PARTS" list before an adapter
			// is set; otherwise the hidden spinner has no adapter.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
					&& SupportActionHandler.getInstance().getChildItemsMap().get("PARTS") != null){
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
						SupportActionHandler.getInstance().getChildItemsMap().get("PARTS"));
				tv_spinner.setAdapter(adapter);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Looks up the "PARTS" list again when a selection happens and uses the
					// selected position as an index into it.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("PARTS").get(position).getCode(), false);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {						
				}
			});
		}
	}

	/**
	 * A new adapter is built on every call; the caller passes the first request's parts list, so
	 * the rows show that list.
	 */
	private void setAdapterForPartList(List<ServiceEntityRequestPart> partsList) {
		SupportNewPartListAdapter adapter = new SupportNewPartListAdapter(SupportSpecs.getInstance().getActivityInstance(),partsList);
		partsListView.setAdapter(adapter);		
	}

	/**
	 * Looks up the support branding properties by class name and falls back to an empty instance,
	 * so the branding getters never run on null.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Applies the optional arrow colour, size and right-arrow icon; each value is applied only
	 * when it is non-null and non-empty.
	 */
	private void applyBranding(View view) {
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on anything it cannot parse.
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			// The size string becomes a float in scaled pixels, so "18" gives 18sp; a value that
			// is not a number throws NumberFormatException.
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}
		// The right arrow can take a different icon through BrandingHelper, while both arrows
		// share one colour and size.
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon,mzSupportBrandProps.getRightArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}	
	}	
	/**
	 * Replaces the page title with the localized label when one exists, and localizes the import
	 * and add-part labels with their resource strings as fallbacks.
	 */
	public void displayLocaleLabels(View view) {
		String actionBartitle = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
		// A null label keeps whatever title the earlier setup set.
		if(actionBartitle != null){
			headerTitle.setText(actionBartitle);
		}

		//Localize Import
		tv_import.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
				.getResources().getString(R.string.locale_sprt_import_from), SupportSpecs.getInstance().getActivityInstance()
				.getResources().getString(R.string.sprt_import_from)));

		//Localize Add Part
		tv_add_parts.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
				.getResources().getString(R.string.locale_sprt_add_part), SupportSpecs.getInstance().getActivityInstance()
				.getResources().getString(R.string.SUPPORT_PARTS_ADDROWS)));

	}

	/**
	 * Only edit mode or a submit action can lock the page, and only when the entity has a status.
	 */
	private void checkForEditMode(View view) {
		if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				if(isTRIMBLE_Client){
					if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
						handleFieldsBasedOnStatus(view);
					}
				}else {
					// Other clients allow editing in Draft and NeedInfo. The page also locks when
					// another user holds the entity lock, whatever the status. Example: "Draft"
					// locked by another user is read-only.
					if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) || SupportActionHandler.getInstance().lockedByOtherUser) {
						handleFieldsBasedOnStatus(view);
					}
				}
			}
		}
	}

	/**
	 * Disables adding parts, removes the long-press delete menu, hides the in-page buttons and
	 * hides the action-bar add button of the active host.
	 */
	private void handleFieldsBasedOnStatus(View view) {
		addRows.setEnabled(false);
		unregisterForContextMenu(partsListView);
		ll_header_buttons.setVisibility(View.GONE);
		if(SupportConstants.IS_IN_COPY_MODE){
			SupportCopyActivity.newoperation.setVisibility(View.GONE);
		}else{
			SupportNewActivity.newoperation.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu item's id is the adapter position, and its only entry is the delete title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The item id keeps the raw list position, header row included; onContextItemSelected
		// turns it into a part index.
		menu.add(Menu.NONE, info.position, Menu.NONE,
				getString(R.string.SUPPORT_CONTEXT_DELETE));
	}

	/**
	 * Identifies the delete entry by its title and converts the adapter position into a part index
	 * before asking for confirmation. It always returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CharSequence title = item.getTitle();
		if (title.equals(getString(R.string.SUPPORT_CONTEXT_DELETE))) {
			if (AccessControlManager.getInstance()
							.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
									"SPRT_REMOVE_PARTS_HEADER")) {  
				final int tempPosition = info.position;
				displayPartsDeleteConfirmationMessage(tempPosition);
			}else{
				// With the header row present, context position 1 becomes part index 0.
				final int tempPosition = info.position-1;
				displayPartsDeleteConfirmationMessage(tempPosition);

			}

		}
		return false;
	}

	/**
	 * Shows an OK/Cancel dialog; only OK removes the part, and Cancel just closes the dialog.
	 */
	public void displayPartsDeleteConfirmationMessage(final int tempPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SupportSpecs.getInstance().getActivityInstance());
		builder.setTitle(getString(R.string.MSG_INFO));
		builder.setMessage(getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
		builder.setPositiveButton(getString(R.string.MSG_OK),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SupportNewPartsFragment.this.deleteSlectedPartId(tempPosition);
			}
		});
		builder.setNegativeButton(getString(R.string.SUPPORT_CANCEL),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Removes the part at the given index from the first request's list in place, then rebinds the
	 * list; for isTRIMBLE_Client it also recalculates amounts.
	 */
	public void deleteSlectedPartId(int tempPosition){
		List<ServiceEntityRequestPart> updatedPartList = serviceEntity.getServiceRequests().get(0).getParts();
		if(updatedPartList != null){
			// Out-of-range or null entries are skipped: with three parts, index 3 or -1 removes
			// nothing, but the list is still rebound.
			if(tempPosition >= 0 && updatedPartList.size() > tempPosition && updatedPartList.get(tempPosition) != null){
				updatedPartList.remove(tempPosition);                                                 
			}
			// Rebinding makes the header-offset positions match the shortened list.
			setAdapterForPartList(updatedPartList);
			if (isTRIMBLE_Client) {
				partsRefreshCalculateAmounts();
			}
		}
	}


	/**
	 * No-argument overload used for DealerWarrantyClaimRequest entities; it sets the inner page
	 * count, the header drop-down arrow and the expenses action-bar title.
	 */
	public void setUpSectionHeader() {
		if(serviceEntity != null && serviceEntity.getEntityCategory() != null){
			switch (serviceEntity.getEntityCategory()){
			case "DealerWarrantyClaimRequest":
				String title ="";
				if(serviceEntity.getEntityStatus() != null){
					// Draft claims count four inner pages and other statuses three; with a null
					// status neither the count nor the arrow changes.
					if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
						fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
						title = getString(R.string.SUPPORT_EXPENSES);
					}else{
						fragmentCount.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_3));
						title = getString(R.string.SUPPORT_EXPENSES);
					}
					headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.support_spinner_down_arrow_grey, 0);
				}
				if(SupportConstants.IS_IN_COPY_MODE){
					SupportCopyActivity.setActionBarTitle(title);
				}else{
					SupportNewActivity.setActionBarTitle(title);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a two-tab multi-select lookup: service BOM parts for the product's extn11 code, and a
	 * search over all parts by part number. It then opens the lookup activity under request code
	 * 1029.
	 */
	private void searchParts(){
		ArrayList<LookupTabItem> lookupTabItems = new ArrayList<>();
//add service bom tab
		SearchRequest _searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchChildRequestAttrList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute entityAttr5 = new SearchRequestAttribute();
			entityAttr5.setName("serviceBOMID");
			// The BOM id is set only when an extn11 code exists; callers check
			// isExtn11CodeAvailable before calling, so it is normally present.
			if (isExtn11CodeAvailable()) {
				entityAttr5.setValue(serviceEntity.getServiceRequests().get(0)
						.getProduct().get(0).getExtension().getExtn11Code());
			}
			entityAttr5.setCondition("IN");
			searchChildRequestAttrList.add(entityAttr5);

			SearchRequestAttribute entityAttr6 = new SearchRequestAttribute();
			entityAttr6.setName("partPriceConversionFactor");
			// The price conversion factor comes from the requester's extn08Decimal, or "1.0" when
			// it is missing, and both tabs send the same value.
			entityAttr6.setValue(serviceEntity != null
					&& serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getExtension() != null
					&& serviceEntity.getRequester().getExtension()
					.getExtn08Decimal() != null ? serviceEntity
					.getRequester().getExtension().getExtn08Decimal() : "1.0");
			entityAttr6.setCondition("EQ");
			searchChildRequestAttrList.add(entityAttr6);

			_searchRequest.setAttributes(searchChildRequestAttrList);

			_searchRequest
					.setEntityName("RemedyPartPriceServiceBOMWebServiceLookup");
			SearchMeta searchMeta = new SearchMeta();
			searchMeta.setAttributes(new ArrayList<>());
			_searchRequest.setResultDefn(searchMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first tab hides its search box, pages 200 rows at a time and reads its layout from
		// LABEL_LOOKUP_SEARCH_PARTS_JSON.
		LookupTabItem lookupTabItem1 = new LookupTabItem();
		lookupTabItem1
				.setTabName(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SPRT_LOCALE_LABEL_SERVICE_BOM_PARTS,
								R.string.SPRT_SERVICE_BOM_PARTS));
		lookupTabItem1.setTypeOfSearchFlag("lookup_search");
		lookupTabItem1
				.setSearchRequest(_searchRequest);
		lookupTabItem1.setDbName("support.db");
		lookupTabItem1.setJsonName(CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(
						SupportSpecs.getInstance().getActivityInstance(),
						LABEL_LOOKUP_SEARCH_PARTS_JSON));
		lookupTabItem1.setSbIconStr(SupportSpecs.getInstance()
				.getActivityInstance().getResources()
				.getString(R.string.SUPPORT_SQUARE_IMAGE));
		lookupTabItem1
				.setSbName(SupportSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.support_module_name));
		lookupTabItem1.setIsMultiSelectedLookup(true);
		lookupTabItem1.setHideSearch(true);
		lookupTabItem1.setPageSize("200");
		lookupTabItem1.setShowHelpText(false);
		lookupTabItems.add(lookupTabItem1);

		LookupTabItem lookupTabItem2 = new LookupTabItem();
		lookupTabItem2
				.setTabName(LocalizationHelper
						.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.SPRT_LOCALE_LABEL_SEARCH_ALL_PARTS,
								R.string.SPRT_SEARCH_ALL_PARTS));
		// The second tab keeps its search box, matches partNumber with CONTAINS, pages 100 rows
		// and shows help text.
		SearchRequest _searchRequest2 = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchChildRequestAttrList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute entityAttr4 = new SearchRequestAttribute();
			entityAttr4.setName("partNumber");
			if (isExtn11CodeAvailable()) {
				entityAttr4.setValue("");
			}
			entityAttr4.setCondition("CONTAINS");
			searchChildRequestAttrList.add(entityAttr4);

			SearchRequestAttribute entityAttr5 = new SearchRequestAttribute();
			entityAttr5.setName("partPriceConversionFactor");
			entityAttr5.setValue(serviceEntity != null
					&& serviceEntity.getRequester() != null
					&& serviceEntity.getRequester().getExtension() != null
					&& serviceEntity.getRequester().getExtension()
					.getExtn08Decimal() != null ? serviceEntity
					.getRequester().getExtension().getExtn08Decimal() : "1.0");
			entityAttr5.setCondition("EQ");
			searchChildRequestAttrList.add(entityAttr5);

			_searchRequest2.setAttributes(searchChildRequestAttrList);

			_searchRequest2
					.setEntityName("RemedyProductCatalogWebServiceLookup");
			SearchMeta searchMeta = new SearchMeta();
			searchMeta.setAttributes(new ArrayList<>());
			_searchRequest2.setResultDefn(searchMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}

		lookupTabItem2.setTypeOfSearchFlag("lookup_search");
		lookupTabItem2.setSearchRequest(_searchRequest2);
		lookupTabItem2.setDbName("support.db");
		lookupTabItem2.setJsonName(CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(
						SupportSpecs.getInstance().getActivityInstance(),
						"support_all_parts_lookup.json"));
		lookupTabItem2.setSbIconStr(SupportSpecs.getInstance()
				.getActivityInstance().getResources()
				.getString(R.string.SUPPORT_SQUARE_IMAGE));
		lookupTabItem2
				.setSbName(SupportSpecs.getInstance()
						.getActivityInstance().getResources()
						.getString(R.string.support_module_name));
		lookupTabItem2.setIsMultiSelectedLookup(true);
		lookupTabItem2.setHideSearch(false);
		lookupTabItem2.setPageSize("100");
		lookupTabItem2.setShowHelpText(true);
		lookupTabItems.add(lookupTabItem2);

		// Besides the tab list, the bundle carries the second tab's request, database and JSON as
		// the top-level search, with "partNumber" as the attribute that changes as the user types.
		Intent intent = new Intent(SupportSpecs
				.getInstance().getActivityInstance(),
				LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(_searchRequest2));
		bundle.putString("dbName", "support.db");
		bundle.putString("json_name", CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(
						SupportSpecs.getInstance().getActivityInstance(),
						"support_all_parts_lookup.json"));
		bundle.putString("sb_img_font", SupportSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.SUPPORT_SQUARE_IMAGE));
		bundle.putString("sb_name", SupportSpecs
				.getInstance().getActivityInstance().getResources()
				.getString(R.string.support_module_name));
		bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
		bundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
		bundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
		// Both tabs travel as one Gson JSON string, so LookupTabItem and SearchRequest must stay
		// serializable by Gson.
		bundle.putString("LOOKUP_TAB_ITEM_LIST",
				new Gson().toJson(lookupTabItems));
		bundle.putString("changed_serial_search_attribute", "partNumber");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1029);

	}

	/**
	 * Handles the two results this fragment starts: 1029 from the lookup search and 31017 from the
	 * parts catalog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1029) {
			if (resultCode == Activity.RESULT_OK) {
				if (isTRIMBLE_Client) {
					// isTRIMBLE_Client receives a list of JSON strings, one HomeList per selected
					// row; null entries are skipped.
					ArrayList<String> selectedItemSerialList = data
							.getStringArrayListExtra("item_selected");
					Gson gson = new Gson();
					ArrayList<HomeList> selectedItemList = new ArrayList<>();
					HomeList homeList;
					if (selectedItemSerialList != null) {
						for (int i = 0; i < selectedItemSerialList.size(); i++) {
							homeList = null;
							if (selectedItemSerialList.get(i) != null) {
								homeList = gson.fromJson(
										selectedItemSerialList.get(i),
										HomeList.class);
								selectedItemList.add(homeList);
							}
						}
					}

					// getPartList returns the current parts with the selections appended, so the
					// imported rows come after the existing ones.
					List<ServiceEntityRequestPart> productsListFromSearchResult = getPartList(selectedItemList);
					if(productsListFromSearchResult != null && productsListFromSearchResult.size() > 0){
						if(serviceEntity != null && serviceEntity.getServiceRequests() != null
								&& serviceEntity.getServiceRequests().size() > 0
								&& serviceEntity.getServiceRequests().get(0) != null ){
							if(serviceEntity.getServiceRequests().size() >  0 ){
								serviceEntity.getServiceRequests().get(0).setParts(productsListFromSearchResult);                       	
							}
							AsyncTaskListener listener = new AsyncTaskListener() {

								@Override
								public void OnTaskStarted() {
								}

								@Override
								public void OnTaskInProgress(int progress) {
								}

								@Override
								public void OnTaskCompleted(
										MizeResponse domainResponse) {
									try{
										if (domainResponse != null && domainResponse.getMeta() != null &&
												domainResponse.getMeta().getStatus() != null &&
												domainResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
											if(domainResponse.getItems() != null){
												Gson gson = new Gson();
												String serviceEntityAsString = gson.toJson(domainResponse.getItems());
												// The recalculated entity is handed to
												// SupportActionHandler as JSON and then read back
												// from SupportProductDetails, so this fragment works
												// on whatever object that holder now returns.
												SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityAsString);
												serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
												setFooterValues();
												setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
											}
										} else {
											SupportActionHandler.getInstance().handleFailureData(domainResponse.getMeta());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							// The new parts are written back before the service call, so the
							// calculation sees the selections just added.
							assignValuesToGlobalReference();
							supportHelper.doCalculateAmountsServiceCall(listener);
						}
					}				
				}else{
					// Other clients get a single selected item as one JSON string, which is handed
					// to setSelectedParts.
					String selectedItemStr = data.getStringExtra("item_selected");
					Gson gson = new Gson();
					HomeList selectedItem = gson.fromJson(selectedItemStr, HomeList.class);
					setSelectedParts(selectedItem);
				}				
			}
		}
		// This result is handled whenever the returned intent has both keys, whatever the result
		// code.
		if(requestCode == 31017) {
			if(data != null && data.getExtras() != null
					&& data.getExtras().containsKey("PICK_LIST_JSON")
					&& data.getExtras().containsKey("FROM_CART")){
				JSONObject jsonObject = null;
				try{
					jsonObject = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
					// Same parsing as the cart checkout: the "listItems" array is read from the
					// returned JSON and turned into PickListItem objects.
					List<PickListItem> pickListItemList = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(),new TypeToken<List<PickListItem>>(){}.getType());
					List<ServiceEntityRequestPart> parts = serviceEntity.getServiceRequests().get(0).getParts();
					if (parts == null) parts = new ArrayList<>();
					// Catalog picks are appended after the existing parts, and a missing list
					// starts empty; any parse error is printed and leaves the parts unchanged.
					parts.addAll(convertPickListToParts(pickListItemList));
					serviceEntity.getServiceRequests().get(0).setParts(parts);
					setAdapterForPartList(serviceEntity.getServiceRequests().get(0).getParts());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns catalog pick list items into service request parts and returns a new list; a null
	 * input gives null, and items without a part are skipped.
	 */
	private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> pickListItemList){
		if(pickListItemList != null){
			ArrayList<ServiceEntityRequestPart> parts = new ArrayList<>();
			for(PickListItem pickListItem : pickListItemList) {
				ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
				// The part id is copied only when present, while the converted part, quantity,
				// amount, kit flag, name, code and type are always set.
				if (pickListItem.getPart() != null) {
					if (pickListItem.getPart().getId() != null)
						serviceEntityRequestPart.setPartId(pickListItem.getPart().getId());
					serviceEntityRequestPart.setPart(convertPart(pickListItem.getPart()));
					ServiceEntityAmount partAmount = new ServiceEntityAmount();
					// The quantity is written with toPlainString and the requested amount is taken
					// from the item's amount object.
					partAmount.setRequestedQty(pickListItem.getPartQty().toPlainString());
					partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
					serviceEntityRequestPart.setPartAmount(partAmount);
					serviceEntityRequestPart.setIsKit(pickListItem.getPart().getIsKit());
					// The part name is taken from the first localized entry of the catalog part.
					serviceEntityRequestPart.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
					serviceEntityRequestPart.setPartCode(pickListItem.getPart().getCode());
					serviceEntityRequestPart.setPartType(pickListItem.getPart().getType() );
					parts.add(serviceEntityRequestPart);
				}
			}
			return parts;
		}
		return null;
	}

	/**
	 * Copies code, active flag, kit flag, unit of measure and type from the catalog part into a
	 * new domain part; no other fields are copied.
	 */
	private com.selvimex.domain.part.Part convertPart(com.selvimex.domain.partscatalog.Part pickListPart){
		com.selvimex.domain.part.Part part = new com.selvimex.domain.part.Part();
		part.setCode(pickListPart.getCode());
		part.setIsActive(pickListPart.getIsActive());
		part.setIsKit(pickListPart.getIsKit());
		part.setUom(pickListPart.getUom());
		part.setType(pickListPart.getType());
		return part;
	}

	/**
	 * Returns the first request's existing parts with one new part appended per lookup selection.
	 * It uses a new list when there are none, and returns null when the entity has no service
	 * requests.
	 */
	private List<ServiceEntityRequestPart> getPartList(ArrayList<HomeList> selectedItemList){
		List<ServiceEntityRequestPart> partsList = null;
		if(serviceEntity != null && serviceEntity.getServiceRequests() != null  && serviceEntity.getServiceRequests().size() > 0){
			// A non-empty existing list is appended to in place, so the entity's own list grows;
			// example: two parts plus three selections give five, with the new ones last.
			if(serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0){
				partsList = serviceEntity.getServiceRequests().get(0).getParts();
			}else{
				partsList = new ArrayList<>();
			}
			// Every new part starts from the defaults: return flag, service part type, quantity,
			// extended price and labour hours.
			if (selectedItemList != null && selectedItemList.size() > 0) {
				for (int i = 0; i < selectedItemList.size(); i++) {
					ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
					ServiceEntityAmount amount = new ServiceEntityAmount();
					serviceEntityRequestPart.setPartAmount(amount);
					serviceEntityRequestPart.setIsReturn(DEFAULT_RETURN);
					serviceEntityRequestPart.setPartType(DEFAULT_PART_TYPE);
					amount.setRequestedQty(DEFAULT_QTY);
					amount.setRequestedTotalAmount(DEFAULT_EXT_PRICE);
					amount.setActualLaborHrs(DEFAULT_LABOR_HOURS);
					Attributes[] item = selectedItemList.get(i).getAttributes();
					// Attributes are applied in order, so a later attribute overrides an earlier
					// one; unknown attribute names are ignored.
					for (int j = 0; j < item.length; j++) {
						String propertyName = item[j].getName();
						String propertyValue = item[j].getValue();
						switch (propertyName) {
						case "partNumber":
							serviceEntityRequestPart.setPartCode(propertyValue);
							break;
						case "description":
						case "partsDescription":
							serviceEntityRequestPart.setPartName(propertyValue);
							break;
						// TMPPriceChar becomes the requested unit amount; the extended price keeps
						// its default here and is left for the amounts calculation.
						case "TMPPriceChar":
							serviceEntityRequestPart.getPartAmount().setRequestedAmount(propertyValue);
							break;
						case "partLabourHrs":
							if(propertyValue != null && !propertyValue.toString().isEmpty())
								serviceEntityRequestPart.getPartAmount().setActualLaborHrs(propertyValue);
							break;
						// Only "SERVICE PART" in any letter case sets the type; other values keep
						// the current type.
						case "svcPart":
							if(propertyValue != null) {
								if(propertyValue.equalsIgnoreCase("SERVICE PART")){
									serviceEntityRequestPart.setPartType("Service Part");
								}
							}
							break;
						// "Y" or "YES" in any case makes the part an accessory; any other value
						// keeps the type set so far.
						case "accessory":
							if(propertyValue != null) {
								if(propertyValue.equalsIgnoreCase("Y") || propertyValue.equalsIgnoreCase("YES")){
									serviceEntityRequestPart.setPartType("Accessory");
								}
							}
							break;
						}
					}
					// A part is added for every selection, even if no attribute matched, so it
					// then carries only the defaults.
					partsList.add(serviceEntityRequestPart);
				}	
			}
		}
		return partsList;
	}

	private void setSelectedParts(HomeList selectedPartCategoryItem) {
		if(selectedPartCategoryItem != null && selectedPartCategoryItem.getAttributes() != null){
			Attributes[] partCategoryAttributes = selectedPartCategoryItem.getAttributes();
			for (int i = 0; i < partCategoryAttributes.length; i++) {
				String propertyName = partCategoryAttributes[i].getName();
				String propertyValue = partCategoryAttributes[i].getValue();
				switch (propertyName) {
				case "master_Code":
					break;
				}
			}
		}
	}

	/**
	 * Recalculates amounts on the server for isTRIMBLE_Client after a refresh tap or a deletion.
	 * On success it replaces the shared entity and refreshes the footer but not the parts list.
	 */
	private void partsRefreshCalculateAmounts() {

		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse domainResponse) {
				try {
					if (domainResponse != null
							&& domainResponse.getMeta() != null
							&& domainResponse.getMeta().getStatus() != null
							&& domainResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (domainResponse.getItems() != null) {
							Gson gson = new Gson();
							String serviceEntityAsString = gson
									.toJson(domainResponse.getItems());
							SupportActionHandler.getInstance()
									.setServiceEntityObj(serviceEntityAsString);
							serviceEntity = SupportProductDetails
									.getInstance().getServiceEntity();
							// Only the footer is refreshed here; the list adapter still shows the
							// list it was given before.
							setFooterValues();

						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(
								domainResponse.getMeta());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The current parts and assistance value are written back first, so the calculation works
		// on what the screen shows.
		assignValuesToGlobalReference();
		supportHelper.doCalculateAmountsServiceCall(listener);

	}
}
