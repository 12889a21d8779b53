/*
 * Shows a dashboard pie chart of parts return orders, grouped by status, by type, by not-delivered
 * type or by shipper. The mode comes from the fragment arguments, and the tabs switch modes by
 * replacing the fragment with a new instance. The chart first needs the entity's result and facet
 * attribute definitions, which come from the local database cache or from the server, where they
 * are then cached. Facet counts for the group-by field are then requested and drawn as slices,
 * with one legend list for non-zero values and one for zero values. Tapping a slice or a non-zero
 * legend row runs a search filtered to that value, queries the URL argument and opens a results
 * fragment for the first hit. Menu actions open the inbox, global search or a new return record
 * built from bundled JSON templates.
 */
package com.selvimex.partreturns.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.GetElasticRespAsyncTask;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.common.PartsReturnsLegendAdapter;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.widget.MZVerticalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When FEATURE_OVERVIEW is included, the superclass supplies the view and none of the chart setup
 * in onCreateView runs.
 */
public class PartsReturnsDashboardFragment extends SBOverviewFragment {

	/**
	 * Assigned only in the non-overview branch of onCreateView; every chart-drawing method
	 * dereferences it.
	 */
	private PieChart partsOrdeChart;

	/**
	 * Lists facet values with a count above zero; its rows are tappable and run a filtered search.
	 */
	MZVerticalListView legendListView;
	/**
	 * Lists facet values whose count is zero or less; tapping a row only shows a toast.
	 */
	MZVerticalListView legendListViewEmpty;

	/**
	 * Tab labels; onCreateView highlights the one matching entityName and greys the other three.
	 */
	TextView byType, byNotDelivered, byShipper,byStatus;
	/**
	 * Result attribute definitions for the current entity, taken from the database cache or the
	 * server; passed to every GloabalSearch and serialized into getPOCount's request.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Set from getGroupName; launchNewRecord acts only on "dealer" or "company".
	 */
	private String userTypeCode;
	/**
	 * Created before loadPartsOrderChart runs, because that method reads the cached definitions
	 * through it.
	 */
	private MZDatabaseHelper mydbhelper;

	/**
	 * Stays null in the overview branch; onCreateOptionsMenu applies it to the search icon.
	 */
	public Typeface typeFace;
	/**
	 * Shared across getPOCount calls: shown when a count request starts and dismissed once all
	 * four counts are known.
	 */
	ProgressDialog prDialog = null;
	private static final int ASYNC_TOTAL = 4;
	/**
	 * JSON keys and values used by getPOCount to build its filter and result-definition objects.
	 */
	public final String VALUE = "value";
	public final String CRITERIACONDITION = "criteriaCondition";
	public final String DESCRIPTION = "description";
	public final String SEARCH_TEXT = "search_text";
	public final String CONDITION = "condition";
	public final String CONTAINS = "CONTAINS";
	public final String EQUALS = "EQ";
	public final String OR = "OR";
	public final String AND = "AND";
	public final String NAME = "name";
	public final String TYPE = "type";
	public final String KEY = "key";
	public final String ORDER = "order";
	public final String TYPE_STRING = "STRING";
	public final String LABEL = "label";
	public final String HIDDEN = "hidden";
	public final String ALIGNMENT = "alignment";
	/**
	 * Entity names that select the chart mode and highlighted tab; the not-delivered mode still
	 * queries PurchaseOrderByType, adding a NotDelivered status filter.
	 */
	public static final String PO_BY_STATUS_ENTITIY_NAME = "PurchaseOrderByStatus";
	public static final String PO_BY_TYPE_ENTITIY_NAME = "PurchaseOrderByType";
	public static final String PO_BY_NOT_DEL_TYPE_ENTITIY_NAME = "PurchaseOrderByTypeNotDelivered";
	public static final String PO_BY_SHIPPER_ENTITIY_NAME = "PurchaseOrderByShipper";
	/**
	 * -1 means the count has not arrived yet; getPOCount replaces it with the total or with 0, and
	 * draws only once none of the four is -1.
	 */
	private int DRAFT_COUNT = -1;
	private int IN_PROCESS_COUNT = -1;
	private int NEED_INFO_COUNT = -1;
	private int PENDING_COUNT = -1;

	/**
	 * Holds the single facet value last tapped; a new map replaces it on each tap, and it is
	 * serialized into the results bundle.
	 */
	HashMap<String, String> selFacetMap = new HashMap<String, String>();

	/**
	 * Applied by index to setPieData's entries, so the order Need Info, Draft, Pending, In Process
	 * picks the first to fourth color.
	 */
	public int[] STATUS_COLORS = { Color.rgb(255, 234, 0), Color.rgb(147, 151, 154),
	Color.rgb(250, 11, 23), Color.rgb(239, 141, 28) };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View inboxView = null;
		AccessControlManager accssMngr = AccessControlManager.getInstance();

		if (accssMngr.isFeatureIncluded(getActivity(),
				"FEATURE_OVERVIEW")) {

			// selectedSB must be set before getGroupName, which reads it; getArguments is assumed
			// non-null here.
			selectedSB = getArguments().getString("selected_smartBlox_src");
			userTypeCode = getGroupName();
			inboxView = super.onCreateView(inflater, container,
					savedInstanceState);
		}else{
			inboxView = inflater.inflate(R.layout.parts_order_dash_layout, container,
					false);

			// Loaded only in this branch, so the menu's icon font exists only when the chart
			// layout is used.
			typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

			byStatus = (TextView) inboxView.findViewById(R.id.byStatus);
			byType = (TextView) inboxView.findViewById(R.id.byType);
			byNotDelivered = (TextView) inboxView.findViewById(R.id.byNotDelivered);
			byShipper = (TextView) inboxView.findViewById(R.id.byShipper);

			prDialog = new ProgressDialog(getActivity());
			partsOrdeChart = (PieChart) inboxView.findViewById(R.id.partsOrdeChart);
			legendListView = (MZVerticalListView) inboxView.findViewById(R.id.legendListView);
			legendListViewEmpty = (MZVerticalListView) inboxView.findViewById(R.id.legendListViewEmpty);

			// Without this, onCreateOptionsMenu is not called for this fragment and the search
			// icon would not be wired.
			setHasOptionsMenu(true);
			partsOrdeChart.setCenterText("");

			// Defaults give the status chart grouped by master_Status when the arguments carry no
			// mode.
			entityName = getArguments().getString("ENTITY_NAME",PO_BY_STATUS_ENTITIY_NAME);
			grpByEntity = getArguments().getString("GROUP_BY_ENTITY","master_Status");
			isNotDeliveredCahrt = getArguments().getBoolean("IS_NOT_DEL_CHART",false);

			// If entityName matches none of the four names, every tab keeps its layout styling.
			if(entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)){
				setSelectedTab(byStatus);
				setUnSelectedTab(byType);
				setUnSelectedTab(byNotDelivered);
				setUnSelectedTab(byShipper);
			}else if(entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)){
				setUnSelectedTab(byStatus);
				setSelectedTab(byType);
				setUnSelectedTab(byNotDelivered);
				setUnSelectedTab(byShipper);
			}else if(entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)){
				setUnSelectedTab(byStatus);
				setUnSelectedTab(byType);
				setSelectedTab(byNotDelivered);
				setUnSelectedTab(byShipper);
			}else if(entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)){
				setUnSelectedTab(byStatus);
				setUnSelectedTab(byType);
				setUnSelectedTab(byNotDelivered);
				setSelectedTab(byShipper);
			}

			// Does nothing when already on the status chart. Otherwise it writes the mode into the
			// same arguments Bundle, so keys such as URL and selected_smartBlox_src carry over,
			// and replaces content_frame with a new instance that rebuilds all state from those
			// arguments.
			byStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)){
						Bundle bundle = getArguments();
						bundle.putString("entityName", PO_BY_STATUS_ENTITIY_NAME);
						bundle.putBoolean("IS_NOT_DEL_CHART",false);
						bundle.putString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
						bundle.putString("GROUP_BY_ENTITY", "master_Status");

						PartsReturnsDashboardFragment partsReturnFrag = new PartsReturnsDashboardFragment();
						partsReturnFrag.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, partsReturnFrag).commit();
					}
				}
			});
			// Same switch as the status tab, but grouped by the master_Type facet.
			byType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
						Bundle bundle = getArguments();
						bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
						bundle.putBoolean("IS_NOT_DEL_CHART", false);
						bundle.putString("ENTITY_NAME",PO_BY_TYPE_ENTITIY_NAME);
						bundle.putString("GROUP_BY_ENTITY","master_Type");
						PartsReturnsDashboardFragment partsReturnFrag = new PartsReturnsDashboardFragment();
						partsReturnFrag.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, partsReturnFrag).commit();
					}
				}
			});

			// Also skipped when isNotDeliveredCahrt is already set; the new chart groups by
			// master_Type with the not-delivered flag turned on.
			byNotDelivered.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)
							&& !isNotDeliveredCahrt) {
						Bundle bundle = getArguments();
						bundle.putString("entityName", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
						bundle.putBoolean("IS_NOT_DEL_CHART", true);
						bundle.putString("ENTITY_NAME", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
						bundle.putString("GROUP_BY_ENTITY", "master_Type");

						PartsReturnsDashboardFragment partsReturnFrag = new PartsReturnsDashboardFragment();
						partsReturnFrag.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, partsReturnFrag).commit();
					}
				}
			});

			// Switches to the shipper chart, grouped by the shipmentTracking_Carrier facet.
			byShipper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
						Bundle bundle = getArguments();
						bundle.putString("entityName", PO_BY_SHIPPER_ENTITIY_NAME);
						bundle.putBoolean("IS_NOT_DEL_CHART", false);
						bundle.putString("ENTITY_NAME", PO_BY_SHIPPER_ENTITIY_NAME);
						bundle.putString("GROUP_BY_ENTITY", "shipmentTracking_Carrier");

						PartsReturnsDashboardFragment partsReturnFrag = new PartsReturnsDashboardFragment();
						partsReturnFrag.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, partsReturnFrag).commit();
					}
				}
			});

			mydbhelper = new MZDatabaseHelper((AppCompatActivity) getActivity(),"mz_inbox_database.db");

			// Starts the chain loadPartsOrderChart → getFacetsData → facetsDataListener →
			// loadStatusPieChart.
			loadPartsOrderChart();
		}
		return inboxView;
	}

	@Override
	public void onActionItemClicked(String pageCode, String action) {
		// Action names are matched case-insensitively; any other action is ignored.
		if(action.equalsIgnoreCase("INBOX")){
			PartsReturnsSpecs.getInstance().loadMetaAndMoveToInBox(null);
		}else if(action.equalsIgnoreCase("NEW")){
			//when clicked on more item for NEW option.
			PartsReturnsSpecs.getInstance().launchNew();
		}else if(action.equalsIgnoreCase("SEARCH")){
			launchGlobalSearch();
		}
	}

	/**
	 * If the cached meta is available the new record opens at once. Otherwise the meta is
	 * downloaded with the OVERVIEW_NEW option, and a successful download opens the record while a
	 * failed one shows the offline-meta dialog.
	 */
	private void launchNew(){
		DownloadListener dwnldListnr = new DownloadListener() {
			@Override
			public void onDownloadStarted() {}
			@Override
			public void onDownloadProgress(Integer progress) {}
			@Override
			public boolean onDownloadCompleted(boolean result, Object data) {
				// move the control to new screen here after the meta is downloaded
				if(result){
					launchNewRecord();
				}else {
					showOfflineMetaNotAvailableDialog();
				}
				return false;
			}
		};
		if(PartsReturnsSpecs.getInstance().isCacheAvailable()){
			launchNewRecord();
		}else{
			Bundle optionMap = new Bundle();
			optionMap.putString("OVERVIEW_NEW",
					"NEW");
			PartsReturnsSpecs.getInstance().downloadRequiredMeta((AppCompatActivity) getActivity(),
					optionMap, dwnldListnr);
		}
	}

	/**
	 * Grey text on the disabled background marks a tab that is not the current chart mode.
	 */
	private void setUnSelectedTab(TextView tabname){
		tabname.setTextColor(getResources().getColor(R.color.gray));
		tabname.setBackgroundColor(getResources().getColor(R.color.disabled_text_color));
	}

	/**
	 * White text on the btn_break color marks the current chart mode.
	 */
	private void setSelectedTab(TextView tabname){
		tabname.setTextColor(getResources().getColor(R.color.white));
		tabname.setBackgroundColor(getResources().getColor(R.color.btn_break));
	}
	
	/**
	 * Receives entity definitions fetched by loadPartsOrderChart on a cache miss, uses the first
	 * SavedSearchDetailItem, caches its attributes under entityName and then requests the facet
	 * counts.
	 */
	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {
		}
		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			if (response != null && response.getItems() != null) {
				Gson gson = new Gson();
				String json = gson.toJson(response.getItems());
				// On a non-SUCCESS status resultAttr is cleared and no facet request follows, so
				// the chart stays empty.
				if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					SavedSearchDetailItem[] savedsearchObjArr = gson.fromJson(
							json, SavedSearchDetailItem[].class);
					SearchEntityDefn sed = savedsearchObjArr[0]
							.getSearchEntityDefn();
					// Definitions come in two shapes: with resultAttributes null, the attributes
					// are parsed from the resultDefn JSON string, otherwise they are used
					// directly.
					if(sed.getResultAttributes() == null){
						ResultDefinition rd = gson.fromJson(sed.getResultDefn(),ResultDefinition.class);
						resultAttr = rd.getAttributes();
						facetAttrs = sed.getFacetAttrs();
						// Definitions are cached only when attributes are present, but the facet
						// request runs either way.
						if (resultAttr != null) {
							mydbhelper
									.saveEntityDefAttributes(entityName,resultAttr);
							mydbhelper.saveFacetAttrs(entityName, sed.getFacetAttrs());
						}
						getStatusCountsAndLoadUI();  
					}else{
						resultAttr = sed.getResultAttributes();
						facetAttrs = sed.getFacetAttrs();
						if (resultAttr != null) {
							mydbhelper
									.saveEntityDefAttributes(entityName,resultAttr);
							mydbhelper.saveFacetAttrs(entityName, sed.getFacetAttrs());
						}
						getStatusCountsAndLoadUI(); 
					}
				}else{
					resultAttr = null;
				}
			}

		}
	};

	/**
	 * The not-delivered chart reuses the type entity's definitions. A cache hit goes straight to
	 * the facet request, a miss with network fetches the definitions first, and a miss without
	 * network shows a dialog and leaves the chart empty.
	 */
	private void loadPartsOrderChart(){
		if(isNotDeliveredCahrt){
			if (mydbhelper.isEntityDefAttributesSaved(PO_BY_TYPE_ENTITIY_NAME)) {
				resultAttr = mydbhelper
						.getResultDefAttributes(PO_BY_TYPE_ENTITIY_NAME);
				facetAttrs = mydbhelper.getFacetAttributes(PO_BY_TYPE_ENTITIY_NAME);
				getStatusCountsAndLoadUI();
			} else {
				if (ConnectionManager.getInstance().isInternetAvailable(
						getActivity())) {
					Attributes attributes = new Attributes(attributesListener);
					Bundle bundle = new Bundle();
					bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
					attributes.getAttributes(getActivity(), bundle);
				} else {
					showNoInternetConnectionDialog();
				}
			}
		}else{
			if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
				resultAttr = mydbhelper
						.getResultDefAttributes(entityName);
				facetAttrs = mydbhelper.getFacetAttributes(entityName);
				getStatusCountsAndLoadUI();
			} else {
				if (ConnectionManager.getInstance().isInternetAvailable(
						getActivity())) {
					Attributes attributes = new Attributes(attributesListener);
					Bundle bundle = new Bundle();
					bundle.putString("entityName", entityName);
					attributes.getAttributes(getActivity(), bundle);
				} else {
					showNoInternetConnectionDialog();
				}
			}
		}
	}

	/**
	 * Shows the shared network message with a single OK button and no listener.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(), null,
				getActivity().getString(com.selvimex.components.R.string.info),
				getActivity().getString(com.selvimex.components.R.string.MSG_NETWORK_MSG),
				getActivity().getString(com.selvimex.components.R.string.MSG_OK));
	}

	/**
	 * Logs only the short description of the first app message; a null meta or an empty message
	 * list logs nothing.
	 */
	public void handleFailureCase(ResponseMeta meta) {
		if (meta != null) {
			if (meta.getAppMessages().size() > 0) {
				Log.e("ERROR", meta.getAppMessages().get(0).getShortDesc());
			}
		}
	}
	
	public TextView globalSearchIcon;
	/**
	 * Handles the search from a tapped facet. On SUCCESS with items it stores the result JSON, the
	 * selected facet map, empty query structures and the total count in mBundle, then queries the
	 * URL argument and opens the results fragment for the first hit. Items that are null go to
	 * handleFailureCase, and a non-SUCCESS status does nothing.
	 */
	GlobalSearchListener searchDataListener = new GlobalSearchListener() {

		@Override
		public void onSearchTaskCompleted(MizeResponse searchRespObj) {
			if (searchRespObj != null && searchRespObj.getMeta() != null
					&& searchRespObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				Long totalRecords = searchRespObj.getMeta().getTotalRecords();
				if (searchRespObj.getItems() != null) {
					Gson gson = new Gson();
					String json = gson.toJson(searchRespObj.getItems());

					mBundle = new Bundle();
					mBundle.putString("SEARCH_RES_JSON", json);
					mBundle.putString("SEL_FACET_MAP", gson.toJson(selFacetMap));
					mBundle.putString("SEL_QUERY_ATTR_LIST", gson.toJson(new ArrayList<HashMap<String,String>>()));
					mBundle.putInt("RESULT_COUNT", totalRecords.intValue());

					mBundle.putString("SEL_QUERY_MAP",gson.toJson(new HashMap<String, String>()));

					GetElasticRespAsyncTask elasticSearchAsyncTask = new GetElasticRespAsyncTask((AppCompatActivity) getActivity(),
							false, null) {
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							Log.e("Response",""+result);
							try {
								JSONObject jsonObj = new JSONObject(result);
								// A response without "hits" throws JSONException, which is logged;
								// a total that is missing (read as -1) or zero means no
								// navigation.
								jsonObj = jsonObj.getJSONObject("hits");
								if(jsonObj!=null && jsonObj.optInt("total",-1) >0){
									// Only the first hit's _source is used, converted into an
									// InboxCardObject and passed on as INBOX_JSON.
									jsonObj = jsonObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
									inboxCardObject = new Gson().fromJson(jsonObj.toString(), InboxCardObject.class);

									mBundle.putString("type_of_search","global_search");
									mBundle.putString("entityName",entityName);
									mBundle.putString("sb_name", "Returns");
									mBundle.putString("INBOX_JSON",new Gson().toJson(inboxCardObject));
									PartsReturnsGlobalSearchResultsFragment globalSearchFrag = new PartsReturnsGlobalSearchResultsFragment();
									NavigationHandler.getInstance().navigateToFragment(
											R.id.content_frame,
											PartsReturnsDashboardFragment.this.getActivity().getSupportFragmentManager(),
											PartsReturnsDashboardFragment.this.getActivity().getSupportFragmentManager().beginTransaction(),
											globalSearchFrag, PartsReturnsDashboardFragment.this.mBundle);
								}
							}catch (JSONException jsone){
								Log.e(jsone.getClass().getName(),String.valueOf(jsone.getMessage()));
							}
						}
					};
					// The endpoint is taken from the fragment's "URL" argument.
					elasticSearchAsyncTask.execute(getArguments().getString("URL"),"");


				} else {
					handleFailureCase(searchRespObj.getMeta());
				}
			}
		}

		@Override
		public void onSearchTaskStarted() {
		}
	};
	
	/**
	 * Both fields are shared between searchDataListener and its async task; mBundle is replaced on
	 * each successful search and then extended in onPostExecute before navigation.
	 */
	public InboxCardObject inboxCardObject = null;
	Bundle		mBundle = new Bundle();
	
	/**
	 * Sets the static smartBlockToSearch on the activity as well as the extras, so both carry
	 * SB_RETURNS.
	 */
	protected void launchGlobalSearch() {

		Intent globalSearchIntent = new Intent(getActivity(),
				GlobalSearchResultDisplayActivity.class);
		Bundle argBundle = new Bundle();
		argBundle.putString("selectedSmartBlock", "SB_RETURNS");
		argBundle.putString("type_of_search","global_search");
		globalSearchIntent.putExtras(argBundle);
		GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_RETURNS";
		startActivity(globalSearchIntent);
	}

	public TextView globalFilterIcon;
	/**
	 * Assumes both menu items' action views are LinearLayouts holding the named views; the filter
	 * button is hidden, so only search is offered.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.selvimex.components.R.menu.mzinbox_menu, menu);

		MenuItem search_bar_menu = menu.findItem(com.selvimex.components.R.id.global_search);
		View view_search_bar = search_bar_menu.getActionView();
		LinearLayout layout_search_bar = (LinearLayout) view_search_bar;

		MenuItem search_filter_menu = menu.findItem(com.selvimex.components.R.id.search_productfilter);
		View view_filter = search_filter_menu.getActionView();
		LinearLayout layout_filter = (LinearLayout) view_filter;

		globalSearchIcon = (TextView) layout_search_bar.findViewById(com.selvimex.components.R.id.text_search_icon);
		globalSearchIcon.setTypeface(typeFace);
		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				launchGlobalSearch();
			}
		});
		globalFilterIcon = (TextView) layout_filter.findViewById(com.selvimex.components.R.id.button_filter);
		globalFilterIcon.setVisibility(View.GONE);

	}
	
	/**
	 * Single entry point after definitions are ready; it only forwards to getFacetsData.
	 */
	private void getStatusCountsAndLoadUI(){
		getFacetsData();
	}

	/**
	 * With no network nothing is requested and nothing is shown. Page index and size are both 0,
	 * and facetsDataListener reads only the facets from the response.
	 */
	private void getFacetsData(){
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {

			if(isNotDeliveredCahrt) {
				// The not-delivered chart queries the type entity, limited by
				// master_Status=NotDelivered, so its slices are types of orders not yet delivered.
				HashMap<String,String> facetParamsMap = new HashMap<String,String>();
				facetParamsMap.put("master_Status","NotDelivered");
				GloabalSearch search = new GloabalSearch("", resultAttr, facetAttrs,null, facetParamsMap, null, facetsDataListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
				bundle.putInt("pageIndex", 0);
				bundle.putInt("pageSize", 0);
				search.getSearchResult(getActivity(), bundle,true);
			}else {
				GloabalSearch search = new GloabalSearch("", resultAttr, facetAttrs,null, null, null, facetsDataListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName", entityName);
				bundle.putInt("pageIndex", 0);
				bundle.putInt("pageSize", 0);
				search.getSearchResult(getActivity(), bundle,true);
			}
        }
	}

	/**
	 * A SUCCESS response draws the chart; another status with meta is logged, and a null response
	 * or missing meta is ignored.
	 */
	GlobalSearchListener facetsDataListener = new GlobalSearchListener() {

		@Override
		public void onSearchTaskStarted() {
		}

		@Override	
		public void onSearchTaskCompleted(MizeResponse searchRespObj) {
			if (searchRespObj != null && searchRespObj.getMeta() != null &&
                    searchRespObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleSuccessAndLoadChart(searchRespObj);                    
            }else if (searchRespObj != null && searchRespObj.getMeta() != null) {
                    handleFailureCase(searchRespObj.getMeta());
            }
		}
	};

	/**
	 * Reads the first HomeList and draws a chart for each facet whose name equals grpByEntity,
	 * ignoring case; if none matches, the chart stays as it was.
	 */
	private void handleSuccessAndLoadChart(MizeResponse searchRespObj){
		 if (searchRespObj.getItems() != null) {
             Gson gson = new Gson();
             String json = gson.toJson(searchRespObj.getItems());
             HomeList[] facetList = gson.fromJson(json, HomeList[].class);

             for(FacetResponse resp : facetList[0].getFacets()){
                     if(resp.getName().equalsIgnoreCase(grpByEntity)){
                             loadStatusPieChart(resp);
                     }
             }             
		 }
	}
	/**
	 * Defaults for the status chart; onCreateView overwrites all three from the arguments.
	 */
	public	String entityName = PO_BY_STATUS_ENTITIY_NAME;
	public	String grpByEntity = "master_Status";
	private boolean isNotDeliveredCahrt = false; 
	List<String> facetAttrs = null;
	/**
	 * Keys are sorted case-insensitively, then split into values above zero (slices and main
	 * legend) and the rest (zero legend). Example: {Pending=3, draft=5, Done=0} sorts to draft,
	 * Done, Pending, giving slices draft 5 and Pending 3 and a zero legend holding Done.
	 */
	private void loadStatusPieChart(FacetResponse resp){
			Map<String, Long> statusMap = resp.getValues();
			LinkedHashMap<String, Long> nonZeroMap = new LinkedHashMap<String, Long>();
			LinkedHashMap<String, Long> zeroMap = new LinkedHashMap<String, Long>();
			List<String> statuses = new ArrayList<String>(); 
					
			List<String> orderedStatus = new ArrayList<String>();
			List<String> nonZeroStatuses = new ArrayList<String>();
			List<String> zeroStatuses = new ArrayList<String>();
			
			
			statuses.addAll(statusMap.keySet());
			Collections.sort(statuses, String.CASE_INSENSITIVE_ORDER);

			if (statusMap != null) {
					ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
	                for (String status : statuses) {
	                        Log.e("ERROR2448", "Status :" + status + " - " +
	                                    statusMap.get(status));
	                        orderedStatus.add(status);
	                        // Values of zero or below get no slice, so a chart whose values are
	                        // all zero has no entries and only the zero legend lists them.
	                        if(statusMap.get(status) > 0){
	                        	entries.add(new PieEntry(statusMap.get(status), status));
	                        	nonZeroStatuses.add(status);
	                        	nonZeroMap.put(status, statusMap.get(status));
	                        }else{
	                        	zeroMap.put(status, statusMap.get(status));
	                        }
	                }
	                
	                PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");
	                dataSet.setDrawIcons(false);

	                // nonZeroMap keeps insertion order, which matches the order of entries, so the
	                // i-th color resource colors the i-th slice; this overload resolves the
	                // resource ids through the context.
	                dataSet.setColors(getColorsArray(nonZeroMap), getActivity());


	                PieData data = new PieData(dataSet);
	                // LargeValueFormatter shortens large counts with suffixes, for example 1500
	                // shows as 1.5k.
	                data.setValueFormatter(new LargeValueFormatter());
	                data.setValueTextSize(18f);
	                data.setValueTextColor(Color.WHITE);

	                partsOrdeChart.setData(data);

	                // undo all highlights
	                partsOrdeChart.highlightValues(null);
	                partsOrdeChart.setCenterText("");
	                partsOrdeChart.setDrawEntryLabels(false);
	                partsOrdeChart.setDrawHoleEnabled(false);
	                partsOrdeChart.setContentDescription("");
	                Description description = new Description();
	                description.setText("");
	                partsOrdeChart.setDescription(description);
	                // The chart's own legend is off; the two list views below act as the legend.
	                partsOrdeChart.getLegend().setEnabled(false);
	                partsOrdeChart.invalidate();
	                	                
	                partsOrdeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
	                	@Override
	                	public void onValueSelected(Entry e, Highlight h) {
	                		// The label is the raw facet key, so the search filter uses the exact
	                		// value the server returned.
	                		if (e instanceof PieEntry && ((PieEntry) e) != null){
	                			PieEntry pe = (PieEntry)e;
	                			Log.e("ERROR2448", "Selected :" + pe.getLabel() + " - " +
	                                    pe.getValue());
	                			getSearchDataForSelFacet(pe.getLabel());
	                		}
	                	}
						@Override
						public void onNothingSelected() {							
						}
					});
	                // Receives the same map and color order as the slices, so each row matches its
	                // slice.
	                PartsReturnsLegendAdapter legendAdapter = new PartsReturnsLegendAdapter((AppCompatActivity) getActivity(),nonZeroMap,getColorsArray(nonZeroMap));
	                legendListView.setAdapter(legendAdapter);
	                legendListView.setExpanded(true);
	                
	                legendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							// Relies on the adapter setting each row's tag to its Map.Entry.
							Map.Entry<String, Long> item = (Map.Entry<String, Long>) view.getTag();
			            	getSearchDataForSelFacet(item.getKey());
						}
					});

	                // Zero-valued statuses still get colors, from a separate color array built for
	                // zeroMap.
	                PartsReturnsLegendAdapter legendAdapterEmpty = new PartsReturnsLegendAdapter((AppCompatActivity) getActivity(),zeroMap,getColorsArray(zeroMap));
	                legendListViewEmpty.setAdapter(legendAdapterEmpty);
	                legendListViewEmpty.setExpanded(true);
	                legendListViewEmpty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							Map.Entry<String, Long> item = (Map.Entry<String, Long>) view.getTag();
							Toast.makeText(getActivity(), "No Results for "+ item.getKey(), Toast.LENGTH_SHORT).show();
						}
					});
	        }
	}
				
	/**
	 * Turns color resource ids into color ints, keeping the array length and order.
	 */
	private int [] getDecodedColorArr(int[] colorsArr){
		int[] clrresArr = new int[colorsArr.length];
		for(int i= 0 ; i < colorsArr.length;i++){
			clrresArr[i] = getActivity().getResources().getColor(colorsArr[i]);
		}
		
		return clrresArr;
	}
	
	// Maps each status key to a color resource id.
	private int [] getColorsArray(Map<String,Long> map){
		
		Set<Map.Entry<String, Long>> set = map.entrySet();
		Iterator<Map.Entry<String, Long>> iterator = set.iterator();
		
		// One slot per map entry, and i advances in every branch including default, so the array
		// is always fully filled and index i matches the i-th entry in iteration order.
		int[] colorsArr = new int[map.size()];
		int i = 0;
		while(iterator.hasNext()) {
			Map.Entry<String, Long> me = iterator.next();
			// Keys are lower-cased but otherwise unchanged, so "In_Process" matches in_process and
			// "NeedInfo" matches needinfo, while "In Process" with a space falls to the default.
			switch (me.getKey().toString().toLowerCase()) {
				case "draft":
					colorsArr[i++] = R.color.status_draft;
					break;

				case "completed":
					colorsArr[i++] = R.color.status_completed;
					break;

				case "emergency":
					colorsArr[i++] = R.color.status_deleted;
					break;

				case "pending":
					colorsArr[i++] = R.color.status_pending;
					break;

				case "needinfo":
					colorsArr[i++] = R.color.status_need_info;
					break;

				case "deleted":
					colorsArr[i++] = R.color.status_deleted;
					break;

				case "done":
					colorsArr[i++] = R.color.STATUS_DONE;
					break;

				case "received":
					colorsArr[i++] = R.color.STATUS_RECEIVED;
					break;

				case "shipped":
					colorsArr[i++] = R.color.yellow;
					break;

				case "paid":
					colorsArr[i++] = R.color.STATUS_PAID;
					break;

				case "paymentpending":
					colorsArr[i++] = R.color.STATUS_PAYMENT_PENDING;
					break;

				case "cancelled":
					colorsArr[i++] = R.color.STATUS_CANCELLED;
					break;

				case "partsreturn":
					colorsArr[i++] = R.color.status_draft;
					break;

			case "in_process":
				colorsArr[i++] = R.color.STATUS_IN_PROCESS;
				break;

			case "stock":
				colorsArr[i++] = R.color.status_completed;
				break;

			case "notdelivered":
				colorsArr[i++] = R.color.status_deleted;
				break;

			case "delivered":
				colorsArr[i++] = R.color.status_completed;
				break;

			// Any status not listed, including shipper or type names, is drawn in yellow.
			default:
					colorsArr[i++] = R.color.yellow;
					break;
			}
		}
		return colorsArr;
	}

	/**
	 * Turns the two compact status keys into readable labels; any other value is returned
	 * unchanged.
	 */
	private String modifyToLabel(String status){
		if(status.equalsIgnoreCase("In_Process")){
			return "In Process";
		}else if(status.equalsIgnoreCase("NeedInfo")){
			return "Need Info";
		}		
		return status;
	}
	
	private void getSearchDataForSelFacet(String facetVal){
		// A new map each time, so only the most recently tapped facet is sent, keyed by the
		// current group-by field. The not-delivered chart adds its status filter as the chart
		// query does.
		selFacetMap = new HashMap<String,String>();
		selFacetMap.put(grpByEntity, facetVal);
		HashMap<String,String> facetParamsMap = null;
		if(isNotDeliveredCahrt){
			facetParamsMap = new HashMap<String,String>();
			facetParamsMap.put("master_Status","NotDelivered");
		}
        // Uses the same definitions as the chart request, so the results carry the columns cached
        // for this entity.
        GloabalSearch search = new GloabalSearch("", resultAttr, facetAttrs,selFacetMap, facetParamsMap, null, searchDataListener);
        Bundle bundle = new Bundle();
        // The not-delivered chart searches the type entity, as its chart query does; the status
        // filter is added through facetParamsMap above.
        bundle.putString("entityName", isNotDeliveredCahrt ? PO_BY_TYPE_ENTITIY_NAME : entityName);
        bundle.putInt("pageIndex", 0);
        bundle.putInt("pageSize", 0);
        search.getSearchResult(getActivity(), bundle,true);
	}
	
	/**
	 * Runs a single-status count query in the background: a search_text EQ filter on statusCode, a
	 * result definition built from resultAttr, page 0 of size 10. On the main thread it stores the
	 * total in the matching count field and draws the four-status chart once all four have
	 * arrived.
	 */
	private void getPOCount(final String statusCode){
		new AsyncTask<Void, Void, MizeResponse>() {
			@Override
			protected MizeResponse doInBackground(Void... voidPrms) {
				MizeResponse<HomeList> response = null;
				JSONObject mainObject = null;
				try {
					mainObject = new JSONObject();
					JSONArray attrArr = new JSONArray();
					JSONObject filterObject = new JSONObject();

					filterObject.put(NAME, SEARCH_TEXT);
					filterObject.put(VALUE, statusCode);
					filterObject.put(CONDITION, EQUALS);
					filterObject.put(CRITERIACONDITION, OR);
					attrArr.put(filterObject);

					// This local array shadows the resultAttr field, which is why the field is
					// reached through the outer class name.
					JSONArray resultAttr = new JSONArray();
					if (PartsReturnsDashboardFragment.this.resultAttr != null) {
						for (int i = 0; i < PartsReturnsDashboardFragment.this.resultAttr.length; i++) {
							JSONObject jObj = new JSONObject();
							jObj.put(NAME, PartsReturnsDashboardFragment.this.resultAttr[i].getName());
							jObj.put(TYPE, PartsReturnsDashboardFragment.this.resultAttr[i].getType());
							jObj.put(LABEL, PartsReturnsDashboardFragment.this.resultAttr[i].getLabel());
							jObj.put(HIDDEN, PartsReturnsDashboardFragment.this.resultAttr[i].getHidden());
							jObj.put(ALIGNMENT, PartsReturnsDashboardFragment.this.resultAttr[i].getAlignment());
							resultAttr.put(jObj);
						}
					}
					JSONObject resultDefnObj = new JSONObject();
					resultDefnObj.put("attributes", resultAttr);

					mainObject.put("entityName", entityName);
					mainObject.put("pageIndex", 0);
					mainObject.put("pageSize", 10);
					mainObject.put("attributes", attrArr);
					mainObject.put("additionalAttributes", new JSONArray());
					mainObject.put("resultDefn", resultDefnObj);

					String entityQueryRequestStr = mainObject.toString();
					// Any exception while building or sending the request is printed and leaves
					// response null.
					entityQueryRequestStr = CommonUtilities.getInstance().getEncodedJson(entityQueryRequestStr);

					MZSearchManager mzSearchManager =  SearchFactory.getMZSearchManager();

					Map<String, String> filters = new HashMap<String, String>();
					filters.put("search_text", statusCode);
					response = mzSearchManager.getPdiList(entityQueryRequestStr,filters);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The returned dialog is stored back into prDialog so the completion check can
				// dismiss that same instance.
				prDialog = setUIForProgressDialog(prDialog);
				if (prDialog != null && !prDialog.isShowing())
					prDialog.show();
			}

			@Override
			protected void onPostExecute(MizeResponse inboxResponse) {
				super.onPostExecute(inboxResponse);
				if (inboxResponse != null && inboxResponse.getMeta() != null && inboxResponse.getMeta()
						.getStatus().equalsIgnoreCase("SUCCESS")) {

					// Status codes are matched with spaces ("Need Info", "In Process"); any other
					// code leaves every count unchanged.
					if(statusCode.equalsIgnoreCase("Draft")) {
						try {
							// A missing total throws when unboxed and is caught, which records the
							// count as 0.
							DRAFT_COUNT = inboxResponse.getMeta().getTotalRecords().intValue();
						} catch (Exception e) {
							DRAFT_COUNT = 0;
						}
					}else if(statusCode.equalsIgnoreCase("Pending")){
						try{
							PENDING_COUNT = inboxResponse.getMeta().getTotalRecords().intValue();
						}catch(Exception e){
							PENDING_COUNT = 0;
						}
					}else if(statusCode.equalsIgnoreCase("Need Info")){
						try{
							NEED_INFO_COUNT = inboxResponse.getMeta().getTotalRecords().intValue();
						}catch(Exception e){
							NEED_INFO_COUNT = 0;
						}
					}else if(statusCode.equalsIgnoreCase("In Process")){
						try{
							IN_PROCESS_COUNT = inboxResponse.getMeta().getTotalRecords().intValue();
						}catch(Exception e){
							IN_PROCESS_COUNT = 0;
						}
					}
				}else if(inboxResponse!=null && inboxResponse.getMeta() != null){
					handleFailureCase(inboxResponse.getMeta());
					if(statusCode.equalsIgnoreCase("Draft")) {
						DRAFT_COUNT = 0;
					}else if(statusCode.equalsIgnoreCase("Need Info")){
						NEED_INFO_COUNT = 0;
					}else if(statusCode.equalsIgnoreCase("Pending")){
						PENDING_COUNT = 0;
					}else if(statusCode.equalsIgnoreCase("In Process")){
						IN_PROCESS_COUNT = 0;
					}
				}
				
				// Arrival order does not matter: for example, after Draft, Pending and Need Info
				// are set, the In Process response makes all four non-negative and the chart is
				// drawn.
				if (DRAFT_COUNT != -1 && PENDING_COUNT != -1 && NEED_INFO_COUNT != -1 &&
                        IN_PROCESS_COUNT != -1) {

					if (prDialog != null && prDialog.isShowing()) {
						prDialog.dismiss();
					}

					Log.e("ERROR", "SUCCESS");
					Log.e("ERROR", "IN_PROCESS_COUNT :" + IN_PROCESS_COUNT);
					Log.e("ERROR", "NEED_INFO_COUNT :" + NEED_INFO_COUNT);
					Log.e("ERROR", "DRAFT_COUNT :" + DRAFT_COUNT);
					Log.e("ERROR", "PENDING_COUNT :" + PENDING_COUNT);

					loadPieChartValues(DRAFT_COUNT, PENDING_COUNT, NEED_INFO_COUNT,
							IN_PROCESS_COUNT);
				}			
			}
							
		}.execute();
	}

	/**
	 * Draws from the four count fields through setPieData, then places the chart legend top right,
	 * vertical and outside the chart area.
	 */
	private void loadPieChartValues(int draftCount, int pendingCount, int needInfoCount,
			int inProcessCount) {
		setPieData();
		Legend legend = partsOrdeChart.getLegend();
		partsOrdeChart.setCenterText("");
		partsOrdeChart.setDrawHoleEnabled(false);
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(0f);
		legend.setYOffset(0f);
		partsOrdeChart.invalidate();
	}

	/**
	 * Creates the dialog if none is passed. It uses the localized loading text, or an English
	 * fallback when none is set, and is a non-cancelable spinner.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog pDialog) {

		String localised_loadingplswait_text = LocalizationCommonMessages.getInstance()
				.getLocalised_loadingplswait_text();

		if (pDialog == null) {
			pDialog = new ProgressDialog(getActivity());
		}

		if (localised_loadingplswait_text == null) {
			pDialog.setMessage("Loading Please wait...");
		} else {
			pDialog.setMessage(localised_loadingplswait_text);
		}

		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		return pDialog;
	}

	/**
	 * Always four entries in the fixed order Need Info, Draft, Pending, In Process, colored from
	 * STATUS_COLORS by the same index.
	 */
	private void setPieData() {

		ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

		yValues.add(new PieEntry(NEED_INFO_COUNT, "Need Info"));
		yValues.add(new PieEntry(DRAFT_COUNT, "Draft"));
		yValues.add(new PieEntry(PENDING_COUNT, "Pending"));
		yValues.add(new PieEntry(IN_PROCESS_COUNT, "In Process"));

		PieDataSet dataSet = new PieDataSet(yValues, "Parts Order Status ");
		dataSet.setDrawIcons(false);

		dataSet.setColors(STATUS_COLORS);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new LargeValueFormatter());
		data.setValueTextSize(18f);
		data.setValueTextColor(Color.WHITE);

		partsOrdeChart.setData(data);

		// undo all highlights
		partsOrdeChart.highlightValues(null);

		partsOrdeChart.invalidate();
	}

	/**
	 * "dealer" looks up the user's business entity before building the order, "company" builds it
	 * directly, and null or any other group (customer, technician) opens nothing.
	 */
	protected void launchNewRecord(){
		if(userTypeCode!= null){
			if(userTypeCode.equalsIgnoreCase("dealer")){
				launchNewForDealer();
			}else if(userTypeCode.equalsIgnoreCase("company")){
				launchNewForAdmin();
			}
		}
	}
	
	/**
	 * Returns the first address whose isPreferred is "Y" (case-insensitive), else the first
	 * address; a null entity or an empty or null list gives null.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity be){
		
		EntityAddress addr = null;
		if (be != null) {
			List<BusinessEntityAddress> beAddresses = be
					.getAddresses();
			if (beAddresses != null
					&& beAddresses.size() > 0) {
				boolean prefAdrFound = false;
				for (BusinessEntityAddress beAdd : beAddresses) {

					if ("Y".equalsIgnoreCase(beAdd
							.getIsPreferred())) {
						prefAdrFound = true;
						addr = beAdd.getEntityAddress();
						break;
					}
				}

				if (!prefAdrFound) {
					addr = beAddresses.get(0)
							.getEntityAddress();
				}
			}
		}
		return addr;
	}
	
	/**
	 * Fetches the logged-in user's business entity. On SUCCESS it builds a Draft PartsReturn order
	 * of request type Return from the bundled template, with that entity as requester and its
	 * preferred address as ship-from, then opens the editor. Any exception in the callback is
	 * caught and nothing opens.
	 */
	private void launchNewForDealer(){
		
		AsyncTaskListener launchNewListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {}
			@Override
			public void OnTaskInProgress(int progress) {}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				try{

					if (response != null && response.getMeta() != null) {
						Gson gson = new Gson();
						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")
								&& response.getItems() != null) {
							String beJson = gson.toJson(response
									.getItems().get(0));
							BusinessEntity be = new Gson().fromJson(beJson,BusinessEntity.class);

							EntityAddress addr = getPreferredAddr(be);

							String orderTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
							PurchaseOrder order = new Gson().fromJson(orderTemplate, PurchaseOrder.class);
							
							// setting current date.
							order.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format
									(new Date()));

							// preparing requestor here.
							PurchaseOrderRequester requestor = new PurchaseOrderRequester();
							requestor.setBusinessEntity(be);
							requestor.setBeCode(be.getCode());
							requestor.setBeName(be.getName());
							// With FEATURE_KCMA_CLIENT the requester type is always "dealer";
							// otherwise the entity's own type code is used.
							if(AccessControlManager.getInstance().isFeatureIncluded
									(getActivity(),"FEATURE_KCMA_CLIENT")){
								requestor.setBeTypeCode("dealer");
							}else{
								requestor.setBeTypeCode(be.getTypeCode());
							}

							//setting requester to the order.
							order.setRequester(requestor);

							SimpleDateFormat sFormatter = CommonUtilities.getInstance().
									getDateFormat(getActivity(),
											"DateTime");
							// Falls back to the default format when no DateTime format is
							// configured.
							if(sFormatter == null){
								sFormatter = CommonUtilities.getInstance().getDefaultDateFormat();
							}						
							order.setCreatedDate(sFormatter.format
									(new Date()));    
							PurchaseOrderShipment shipment = new PurchaseOrderShipment();
							shipment.setFromBECode(be.getCode());
							shipment.setFromBETypeCode(be.getTypeCode());
							shipment.setFromBEName(be.getName());
							// The shipment goes from the dealer's entity to a warehouse-type
							// entity; only the from side is filled here.
							shipment.setBeTypeCode("warehouse");
							shipment.setShipmentFromAddress(addr);
							order.setShipment(shipment);
							order.setStatus("Draft");
							order.setType("PartsReturn");
							order.setRequestType("Return");
							
							String orderJson = new Gson().toJson(
									order)
									.toString();
							Intent 	newIntent = new Intent(
									getActivity(),
									PartsReturns_template_so.class);

							// The editor receives the order, the summary meta, the branding and
							// the screen template, all as JSON strings.
							newIntent.putExtra(
									"DOMAIN_OBJECT",
									orderJson);
							newIntent
									.putExtra(
											"META_JSON",
											new Gson()
													.toJson(PartsReturnsSpecs
															.getInstance().partsReturnsSummaryMetaObj));
							newIntent
									.putExtra(
											"BRANDING_JSON",
											new Gson()
													.toJson(PartsReturnsSpecs
															.getInstance().compStyle));

							String orderTemplatePath = "parts_return_template.json";
							String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),orderTemplatePath);
							
							newIntent.putExtra("TEMPLATE_JSON_OBJ",templateJsonObj);
							newIntent.putExtra("IS_NEW",true);
							getActivity().startActivity(newIntent);
						}
					}
				}catch(Exception e){

				}

			}
		};
		Bundle arg = new Bundle();
		// The session's business entity must be present; its code and type code identify the
		// record to fetch.
		arg.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
		arg.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them.
		new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), arg, launchNewListener).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	/**
	 * Builds the order without a business entity lookup: only the requester type "dealer" and
	 * shipment type "warehouse" are set, and status and type stay as the template has them.
	 */
	private void launchNewForAdmin(){
		String orderTemplate = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "newpartsreturn_domain.json");
		PurchaseOrder order = new Gson().fromJson(orderTemplate, PurchaseOrder.class);

		// setting current date.
		order.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity())
				.format(new Date()));    

		// preparing requestor here.
		PurchaseOrderRequester requestor = new PurchaseOrderRequester();
		requestor.setBeTypeCode("dealer");

		//setting requester to the order.
		order.setRequester(requestor);		

		PurchaseOrderShipment shipment = new PurchaseOrderShipment();		
		shipment.setBeTypeCode("warehouse");		
		order.setShipment(shipment);	
		
		String orderJson = new Gson().toJson(
				order)
				.toString();
		Intent 	newIntent = new Intent(
				getActivity(),
				PartsReturns_template_so.class);

		newIntent.putExtra(
				"DOMAIN_OBJECT",
				orderJson);
		newIntent
				.putExtra(
						"META_JSON",
						new Gson()
								.toJson(PartsReturnsSpecs
										.getInstance().partsReturnsSummaryMetaObj));
		newIntent
				.putExtra(
						"BRANDING_JSON",
						new Gson()
								.toJson(PartsReturnsSpecs
										.getInstance().compStyle));

		String orderTemplatePath = "parts_return_template.json";
		String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
				orderTemplatePath);

		newIntent.putExtra("TEMPLATE_JSON_OBJ",
				templateJsonObj);
		newIntent.putExtra("IS_NEW",true);
		getActivity().startActivity(newIntent);
	}
	
	private String getGroupName() {

		// Starts as "customer" when no role matches. Precedence is customer < dealer < technician
		// < company, so a user holding both PartsReturn_User_Save and PartsReturn_Save gets
		// "company".
		String groupName = "customer";
		String creationPrivilege = "PartsReturn_User_Save";
		String creationPrivilegeForDealer = "PartsReturn_Save";
		String creationPrivilegeForCustomer = "PartsReturn_User_Save";
		
		// Outside SB_RETURNS the default and customer privilege names are the same, so holding it
		// yields "dealer", because that check comes later.
		if (selectedSB.equalsIgnoreCase("SB_RETURNS")) {
			creationPrivilege = "OrderReturn_User_Save";
			creationPrivilegeForDealer = "OrderReturn_Save";
			creationPrivilegeForCustomer = "OrderReturn_Customer_Save";
		}
		
		// Later role checks override earlier ones.
		if (CommonUtilities.getInstance().isRoleAvailable(
				creationPrivilegeForCustomer, getActivity())) {
			groupName = "customer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(
				creationPrivilege, getActivity())) {
			groupName = "dealer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(
				"TechnicianActivity_User_Save", getActivity())) {
			groupName = "technician";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(
				creationPrivilegeForDealer, getActivity())) {
			groupName = "company";

		}

		return groupName;
	}

}
