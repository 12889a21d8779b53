/*
 * Shows a paged, swipe-refreshable list of product registrations and the actions on them. Before
 * any search it needs the result-column definition in resultAttr. updateRecordsList and onResume
 * read it from MyDataBaseHelper when it is cached for the current mode, except in the default
 * mode, which always fetches it. Otherwise they request it through com.attributes.Attributes,
 * whose attributesListener stores it, caches it and starts the search. getProductList builds a
 * JSON request from resultAttr, the mode, the sort fields and mPdiPageIndex, and posts it with
 * ProductListAsyncTaskPost; handleRegistrationProductList takes a page of results, replaces or
 * extends productList and rebuilds the adapter, while onScroll raises the page index near the list
 * end. A tap opens a registration, and the long-press menu offers delete, edit, copy, stolen and
 * replace actions filtered by access rules, with delete fetching the record, marking it Deleted
 * and saving it back.
 */
package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.registration.asynctaskpost.ProductListAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.common.ProductRegistrationDetailsListener;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationProductRegistrationDetails;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own list's scrolling to drive paging; the modes used throughout are called from
 * My Products (isCallingFromMyProductsSB), the client feature flag checked through
 * AccessControlManager, and the default inbox.
 */
public class RegistrationWorkQueueFragment extends Fragment implements
		AbsListView.OnScrollListener,  Access_Control_Key_Constants, RegConstants {
	private ListView listViewRegistration;
	private ArrayList<HomeList> productList;
	private TextView textViewNoOfRecords;
	private MyDataBaseHelper mydbhelper;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Result columns of the current entity; when null, getProductList sends an empty resultDefn
	 * attribute list and displayProductList has no column labels.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Search criteria from the entity definition; they are only stored and cached alongside
	 * resultAttr, and getProductList builds its request attributes without them.
	 */
	List<SearchRequestAttribute> criteriaAttr ;

	/**
	 * Set to the newest fragment in onCreateView and returned by getInstance; null until a view
	 * has been created.
	 */
	public static RegistrationWorkQueueFragment instance;

	GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
	AlertDialog alertDialog;
	/**
	 * Static flag set true just before RegistrationActionHandler.openInEditMode on both edit
	 * paths, the csmd tap and the Edit context item; nothing in this class sets it back to false.
	 */
	public static boolean isLongPress = false;

	/**
	 * Icon font loaded in onCreateView before setHasOptionsMenu requests the menu, then applied to
	 * the square badge and the search icon.
	 */
	public Typeface typeFace;

	/**
	 * JSON keys written into each result-definition attribute object in getProductList.
	 */
	public final String NAME = "name";
	public final String TYPE = "type";
	public final String CONDITION = "condition";
	public final String LABEL = "label";
	public final String HIDDEN = "hidden";
	public final String ACTIVE = "active";
	public final String DOMAINPATH = "domainPath";
	public final String DISPLAYTYPE = "displayType";
	public final String DISPLAYREF = "displayReference";
	public final String VALUES = "values";
	public final String SEARCHONRANGE = "searchOnRange";
	public final String ISFORUPDATE = "isForUpdate";
	public final String ALIGNMENT = "alignment";
	public final String TYPE_STRING = "String";
	public final String LABELCODE = "labelCode";

	private TextView squareText;

	public static String fragmentName = "detailsScreen";
	/**
	 * Branding for this screen; initBrandPropertiesObject replaces it with the brand manager's
	 * values, or with a default object when none are configured.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	/**
	 * First visible row recorded by onScroll while the list end is in view; a new page is
	 * requested only when the first visible row has moved past it.
	 */
	int prevVisibleItem;
	/**
	 * master_Id of the row picked in the long-press menu, set by onContextItemSelected and read by
	 * confirmDelete's Yes handler and by the edit, copy, stolen and replace actions.
	 */
	public String registrationNumber = null;

	// Receives the entity definition, loads the list and caches the attributes locally
	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {
		}

		// Acts only on a response with items; a null response or null items leaves resultAttr and
		// criteriaAttr as they were and caches nothing.
		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
			if (mizeResponse != null && mizeResponse.getItems() != null) {
				// Round-trips the items through JSON so Gson can read them as typed
				// SavedSearchDetailItem objects.
				String items = new Gson().toJson(mizeResponse.getItems());

				// A status other than SUCCESS, compared ignoring case, clears both attribute
				// arrays, so nothing is cached and no search starts.
				if (mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(items,
							SavedSearchDetailItem[].class);

					// Only the first item is used; an empty or null array returns before the cache
					// step.
					if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
						return;
					}
					SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();
					if (null != searchEntityDefn) {

						// Criteria are replaced only when present, so a definition without them
						// leaves the previous criteriaAttr in place.
						if(searchEntityDefn.getCriteriaAttributes() != null) {
							criteriaAttr = searchEntityDefn.getCriteriaAttributes();
						}

						// Result columns come either as a ready attribute array or, when that is
						// null, as a resultDefn JSON string parsed into a ResultDefinition; each
						// path that finds columns starts the search with the current page index.
						if(searchEntityDefn.getResultAttributes() == null){

							ResultDefinition resultDefinition = new Gson().fromJson(
									searchEntityDefn.getResultDefn(), ResultDefinition.class);
							if (null != resultDefinition) {
								resultAttr = resultDefinition.getAttributes();
								getProductList("",mPdiPageIndex);
							}
						} else {
							resultAttr = searchEntityDefn.getResultAttributes();
							getProductList("",mPdiPageIndex);
						}

					} else if(null != savedSearchDetailItem[0].getResultAttributes() &&
							savedSearchDetailItem[0].getResultAttributes().length > 0){

						// Without an entity definition, the item's own result attributes are used,
						// but only when that array has at least one entry.
						resultAttr = savedSearchDetailItem[0].getResultAttributes();
						getProductList("",mPdiPageIndex);

					} else {

						// Last fallback parses the item's resultDefn string; when it is null,
						// resultAttr keeps any earlier value and no search starts here.
						if(null != savedSearchDetailItem[0].getResultDefn()){

							ResultDefinition resultDefinition = new Gson().fromJson(
									savedSearchDetailItem[0].getResultDefn(), ResultDefinition.class);
							if (null != resultDefinition) {
								resultAttr = resultDefinition.getAttributes();
								getProductList("",mPdiPageIndex);
							}
						}
					}

				} else {
					resultAttr = null;
					criteriaAttr = null;
				}
				// Caches the columns under the key of the current mode, the same keys
				// updateRecordsList and onResume check; the default mode writes
				// WQProductRegistration.
				if(resultAttr != null) {
					if(RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
						mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr,criteriaAttr);
					} else if (AccessControlManager.getInstance()
							.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
						mydbhelper.saveEntityDefAttributes("ProductRegistrationUserWQ", resultAttr,criteriaAttr);
					} else {
						mydbhelper.saveEntityDefAttributes("WQProductRegistration", resultAttr, criteriaAttr);
					}
				}
			}

		}
	};

	/**
	 * Returns the last fragment whose view was created, or null before any has been.
	 */
	public static RegistrationWorkQueueFragment getInstance() {
		return instance;
	}

	/**
	 * Inflates the inbox, wires refresh, scrolling, taps and the options menu, applies branding
	 * and localized labels, and starts the first load; the page index is reset first so that load
	 * asks for page 1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Published before any load so code reaching the fragment through getInstance gets this
		// one.
		instance = this;
		mPdiPageIndex=1;
		View view = inflater.inflate(R.layout.registration_work_queue,
				container, false);
		typeFace=Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        listViewRegistration = (ListView) view
				.findViewById(R.id.listViewRegistration);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        textViewNoOfRecords = (TextView) view.findViewById(R.id.txt_no_of_records);

		squareText = (TextView) view.findViewById(R.id.registration_text_square);
		squareText.setTypeface(typeFace);

		// Inside the My Products block the polygon logo, square badge and inbox title are hidden
		// and the bottom action bar is shown instead.
		if (RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
			ImageView img_polygon = ((ImageView) view.findViewById(R.id.registration_img_polygon));
			img_polygon.setVisibility(View.GONE);
			TextView text_polygon = ((TextView) view.findViewById(R.id.registration_text_square));
			text_polygon.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.txt_inbox)).setVisibility(View.GONE);
			view.findViewById(R.id.actionbar_bottom_view).setVisibility(View.VISIBLE);
		}
		// Database helper for the cached entity definitions; it must exist before
		// updateRecordsList and onResume call isEntityDefAttributesSaved.
		mydbhelper = new MyDataBaseHelper(RegistrationSpecs.getInstance().getActivityInstance());

		// A swipe restarts from page 1, sets hideProgressBar and disables the list until
		// checkRefreshLayout runs after the response or a failure and undoes both.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				CommonUtilities.getInstance().hideProgressBar = true;
				listViewRegistration.setEnabled(false);
				mPdiPageIndex = 1;
				updateRecordsList();
			}
		});
		swipeRefreshLayout.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

		// First load; with a cached definition this searches at once, otherwise it waits for
		// attributesListener.
		updateRecordsList();

        listViewRegistration.setOnScrollListener(this);

        setHasOptionsMenu(true);

		listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Reads master_Id and master_StatusCode from the tapped row's attributes; a
				// missing attribute leaves its value null.
				Attributes[] aAttributes = productList.get(position).getAttributes();

				String productNumber = null;
				String recordStatus = null;

				for (int j = 0; j < aAttributes.length; j++) {
					String name = aAttributes[j].getName();
					String value = aAttributes[j].getValue();

					switch (name) {
						case "master_Id":
							productNumber = value;
							break;
						case "master_StatusCode":
							recordStatus = value;
							break;
						default:
							break;
					}
				}

				// For the csmd tenant a tap opens the record straight in edit mode; other tenants
				// open RegistrationViewActivity on tab index 1 with the id and status in the
				// regViewBundle extra.
				if (CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() !=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
					RegistrationConstants.IS_IN_EDIT_MODE = true;
					isLongPress = true;
					RegistrationActionHandler.getInstance().openInEditMode(productNumber,0);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("productNumber", productNumber);
					bundle.putString("recordStatus", recordStatus);
					bundle.putInt("tabIndex", 1);

					Intent registrationViewIntent = new Intent(
							RegistrationSpecs.getInstance().getActivityInstance(),
							RegistrationViewActivity.class);
					registrationViewIntent.putExtra("regViewBundle", bundle);
					// Started from the main activity, so request code 3456 comes back to that
					// activity's onActivityResult rather than to this fragment.
					RegistrationSpecs.getInstance().getMainActivityInstance()
							.startActivityForResult(registrationViewIntent, 3456);
				}
			}
		});

		initBrandPropertiesObject();
		applyBranding(view);
        displayLocaleLabels(view);
		return view;
	}

	/**
	 * Resolves the result columns for the current mode and starts the search. My Products uses the
	 * cached ProductRegistration columns, and the client feature flag uses the cached
	 * ProductRegistrationUserWQ columns and criteria. When the cache holds nothing it requests the
	 * definition and lets attributesListener continue. The default mode always requests, naming
	 * the INBOX-REGN entity from client meta or WQProductRegistration.
	 */
	private void updateRecordsList() {
		if(RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
			if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
				resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");
				getProductList("",mPdiPageIndex);

			} else {
				// Asynchronous: the list loads only when attributesListener receives the
				// definition.
				com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
				Bundle data = new Bundle();
				data.putString("entityName", "ProductRegistration");
				attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
			}

		} else if (AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			if (mydbhelper.isEntityDefAttributesSaved("ProductRegistrationUserWQ")) {
				resultAttr = mydbhelper.getResultDefAttributes("ProductRegistrationUserWQ");
				criteriaAttr = mydbhelper.getRequestAttributes("ProductRegistrationUserWQ");
				getProductList("", mPdiPageIndex);

			} else {
				com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
				Bundle data = new Bundle();
				data.putString("entityName", "ProductRegistrationUserWQ");
				attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
			}
		} else {
            com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
            Bundle data = new Bundle();
            String entityName = getEntityNameFromClienmeta();
            if (null != entityName) {
                data.putString("entityName", entityName);
            } else {
                data.putString("entityName", "WQProductRegistration");
            }
            attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
        }
    }

    /**
     * Rebuilds the menu from registration_inbox_menu; clear() first drops items already present so
     * nothing is duplicated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_inbox_menu, menu);
		final TextView searchIcon = (TextView) ((LinearLayout) menu.findItem(
				R.id.global_search).getActionView())
				.findViewById(R.id.text_search_icon);
		searchIcon.setTypeface(typeFace);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),searchIcon);
		// The four sort items declared in the menu resource are hidden here.
		MenuItem sortByDate = menu.findItem(R.id.sort_by_customer);
		sortByDate.setVisible(false);
		sortByDate = menu.findItem(R.id.sort_by_date);
		sortByDate.setVisible(false);
		sortByDate = menu.findItem(R.id.sort_by_serial);
		sortByDate.setVisible(false);
		sortByDate = menu.findItem(R.id.sort_by_status);
		sortByDate.setVisible(false);

		// With ENABLE_GLOBAL_SEARCH_IN_SB the shared global search activity is opened for
		// SB_REGISTRATION, set both in the extras and in its static smartBlockToSearch field;
		// otherwise the registration module's own search activity gets only the search type.
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
					Intent globalResultDisplayActivity = new Intent(getActivity(),GlobalSearchResultDisplayActivity.class);
					Bundle searchBundle = new Bundle();
					searchBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
					searchBundle.putString("type_of_search", "global_search");
					globalResultDisplayActivity.putExtras(searchBundle);
					GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
					startActivity(globalResultDisplayActivity);
				} else {
					Intent globalResultDisplayActivity = new Intent(
							RegistrationSpecs.getInstance().getActivityInstance(),
							com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);

					Bundle searchBundle = new Bundle();
					searchBundle.putString("type_of_search", "global_search");
					globalResultDisplayActivity.putExtras(searchBundle);
					startActivity(globalResultDisplayActivity);
				}
			}
		});
	}

	/**
	 * Returns a new transaction that takes effect only once the caller commits it.
	 */
	private FragmentTransaction getFragmentTransaction() {
		return getFragmentManager().beginTransaction();
	}

	/**
	 * Sort column and direction sent in sortAttributes; both stay empty until a sort item is
	 * chosen, and getProductList adds sorting only when both are set.
	 */
	private String sortingParameter = "";
	private String sortingOder = "";
	/**
	 * One direction flag per column, starting true, so the first choice of a column sorts
	 * ascending and each later choice of it flips the order.
	 */
	private boolean isAscendingSortByRegistrationDate = true,
			isAscendingSortByStatus = true, isAscendingSortByCustomer = true,
			isAscendingSortBySerial = true;

	/**
	 * Each sort choice sets the column, flips that column's direction and reloads from page 1;
	 * returning false lets other menu handlers see the item as well.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);
		if (menuItem.getItemId() == R.id.sort_by_date) {
			this.sortingParameter = "master_RegistrationDate";
			isAscendingSortByRegistrationDate = alterSortingOrder(isAscendingSortByRegistrationDate);
			mPdiPageIndex=1;
			getProductList("",mPdiPageIndex);
		} else if (menuItem.getItemId() == R.id.sort_by_status) {
			this.sortingParameter = "master_StatusCode";
			isAscendingSortByStatus = alterSortingOrder(isAscendingSortByStatus);
			mPdiPageIndex=1;
			getProductList("",mPdiPageIndex);
		} else if (menuItem.getItemId() == R.id.sort_by_customer) {
			this.sortingParameter = "master_CustomerName";
			isAscendingSortByCustomer = alterSortingOrder(isAscendingSortByCustomer);
			mPdiPageIndex=1;
			getProductList("",mPdiPageIndex);
		} else if (menuItem.getItemId() == R.id.sort_by_serial) {
			// Only the serial sort drops the current rows before reloading; the other sorts keep
			// them until page 1 replaces them in handleRegistrationProductList.
			productList = null;
			this.sortingParameter = "master_ProductSerialNumber";
			isAscendingSortBySerial = alterSortingOrder(isAscendingSortBySerial);
			mPdiPageIndex=1;
			getProductList("",mPdiPageIndex);
		}

		return false;
	}

	/**
	 * Stores the order for the next request and returns the flag to keep. Example: the date flag
	 * starts true, so the first tap sets sortingOder to asc and stores false; the second tap sends
	 * desc and stores true.
	 */
	protected boolean alterSortingOrder(boolean isAscending) {
		if (isAscending) {
			this.sortingOder = "asc";
			isAscending = false;
		} else {
			this.sortingOder = "desc";
			isAscending = true;
		}

		return isAscending;
	}

	/**
	 * 1-based page requested next; reset to 1 by onCreateView, refresh, sorting, onResume and a
	 * successful delete, raised by onScroll, and checked by handleRegistrationProductList to
	 * decide whether to replace the list.
	 */
	protected int mPdiPageIndex = 1;

	/**
	 * Row displayProductList scrolls to; it keeps its value between calls, which lists under 10
	 * rows reuse.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * Search key onScroll forwards to getProductList; nothing in this class changes it from empty.
	 */
	protected String mSearckKey = "";

	/**
	 * Builds the list request and posts it, or shows the no-network dialog. The page argument
	 * shadows the field of the same name, so the request uses the value passed in. The JSON holds
	 * entityName, pageIndex, pageSize 10, request attributes, a resultDefn with one object per
	 * resultAttr column and, when set, sortAttributes. An error while building is printed and
	 * leaves requestStr null, which is still posted when online.
	 */
	private void getProductList(String aSearchKey,int mPdiPageIndex) {
		String requestStr = null;
		try {
			JSONObject obj = new JSONObject();

			JSONArray request_attributes = new JSONArray();
			JSONObject request_attr = new JSONObject();
			// My Products with the client feature sends one CONTAINS filter with an empty value;
			// My Products otherwise sends one OR filter on master_StatusCode per status in
			// MY_PRODUCTS_SEARCH_STATUS, so two configured statuses give two entries. Other modes
			// send one and-criteria object with both required flags N and no name or value.
			if(RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
					request_attr.put("condition", "CONTAINS");
					request_attr.put("value", "");
					request_attributes.put(request_attr);
				} else {
					List<String> listOfSearchStatus = AccessControlManager.getInstance().getListOfSearchStatus(RegistrationSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
					for (int i = 0; i < listOfSearchStatus.size(); i++) {
						JSONObject tempRequestAttr = new JSONObject();
						tempRequestAttr.put("name", "master_StatusCode");
						tempRequestAttr.put("criteriaCondition", "or");
						tempRequestAttr.put("value", listOfSearchStatus.get(i));
						request_attributes.put(tempRequestAttr);
					}
				}
			} else {
				request_attr.put("criteriaCondition", "and");
				request_attr.put("isRequired", "N");
				request_attr.put("isRequiredForUpdate", "N");
				request_attributes.put(request_attr);
			}

			JSONObject resultDefn = new JSONObject();
			JSONArray resultDef_attr = new JSONArray();
			try {
				JSONObject jsonObject = null;
				// Copies each column's definition fields; a JSON error stops the copy but keeps
				// the columns already added, and the request still goes out.
				if (null != resultAttr) {
					for (int i = 0; i < resultAttr.length; i++) {
						jsonObject = new JSONObject();
						jsonObject.put(NAME, resultAttr[i].getName());
						jsonObject.put(TYPE, resultAttr[i].getType());
						jsonObject.put(LABEL, resultAttr[i].getLabel());
						jsonObject.put(HIDDEN, resultAttr[i].getHidden());
						jsonObject.put(ACTIVE, resultAttr[i].getActive());
						jsonObject.put(ALIGNMENT, resultAttr[i].getAlignment());
						jsonObject.put(LABELCODE, resultAttr[i].getLabelCode());
						jsonObject.put(DOMAINPATH, resultAttr[i].getDomainPath());
						jsonObject.put(DISPLAYTYPE, resultAttr[i].getDisplayType());
						jsonObject.put(DISPLAYREF, resultAttr[i].getDisplayReference());
						resultDef_attr.put(jsonObject);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			resultDefn.put("attributes", resultDef_attr);

			// Built every time, but attached to the request only when a sort column and order are
			// both set.
			JSONArray sortAttr = new JSONArray();
			JSONObject sortAttrObj = new JSONObject();
			sortAttrObj.put("name", this.sortingParameter);
			sortAttrObj.put("order", this.sortingOder);
			sortAttr.put(sortAttrObj);

			String EntityId="";

			// My Products with the client feature gives ProductRegistrationCustomer when
			// REGISTRATION_CUST_PROD_SERIAL_LOOKUP is allowed, else ProductRegistrationUserWQ; My
			// Products otherwise gives ProductRegistration. Elsewhere, the client feature plus
			// REGISTRATION_USER_WQ gives ProductRegistrationUserWQ, else the INBOX-REGN entity
			// from client meta, else ProductRegistrationWQ.
			if(RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

					if (AccessControlManager.getInstance()
							.isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP",null,null)) {
						EntityId="ProductRegistrationCustomer";
					} else {
						EntityId ="ProductRegistrationUserWQ";
					}
				} else {
					EntityId="ProductRegistration";
				}
			} else {
				if (AccessControlManager.getInstance()
						.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") &&
						AccessControlManager.getInstance()
								.isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_USER_WQ",null,null)) {
					EntityId="ProductRegistrationUserWQ";
				} else {
					String entityName = getEntityNameFromClienmeta();
					if (null != entityName) {
						EntityId = entityName;
					} else {
						EntityId = "ProductRegistrationWQ";
					}
				}
			}

			obj.put("entityName", EntityId);
			obj.put("pageIndex", mPdiPageIndex);
			// The page size of 10 matches the divisor in onScroll and the thresholds in
			// displayProductList, which depend on it.
			obj.put("pageSize", 10);
			obj.put("attributes", request_attributes);
			obj.put("resultDefn", resultDefn);
			if (this.sortingParameter.isEmpty() == false
					&& this.sortingOder.isEmpty() == false) {
				obj.put("sortAttributes", sortAttr);
			}
			requestStr = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Online, the task runs on MizeAsyncTask's thread pool; offline no request is sent, so the
		// refresh spinner is stopped right here.
		if (ConnectionManager.getInstance().isInternetAvailable(
				RegistrationSpecs.getInstance().getActivityInstance())) {
			ProductListAsyncTaskPost productListAsyncTaskPost = new ProductListAsyncTaskPost(
					RegistrationSpecs.getInstance().getActivityInstance(), requestStr,1);
			productListAsyncTaskPost.executeOnExecutor(
					MizeAsyncTask.THREAD_POOL, new Void[] {});
		} else {
			String positiveBtnText = RegistrationSpecs.getInstance()
					.getActivityInstance().getString(R.string.REGISTRATION_OK);
			CommonUtilities.getInstance().showDialog(
					RegistrationSpecs.getInstance()
							.getActivityInstance(),
					null,
					RegistrationSpecs.getInstance()
							.getActivityInstance()
							.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance()
							.getActivityInstance()
							.getString(R.string.Label_netWorkMsg),
					positiveBtnText);

			checkRefreshLayout();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Pages forward when the last row is in view. Example with 10 rows: first 5 plus visible 5
	 * reach 10, noPages is 1 and index 1 is not above it, so page 2 is requested. With 20 rows
	 * noPages is 2 and page 3 follows. A short last page makes 25 rows, noPages 2 against index 3,
	 * so paging stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int noPages = totalItemCount / 10;

		// Loads the next page once the end of the list is reached while scrolling down
		if (loadMore && totalItemCount > 0) {

			// Requests only when the first visible row changed and grew, so repeated callbacks at
			// one position or scrolling upward send nothing.
			if ((prevVisibleItem != firstVisibleItem)) {
				if (prevVisibleItem < firstVisibleItem) {
					if (mPdiPageIndex <= noPages) {
						mPdiPageIndex = mPdiPageIndex + 1;
						this.getProductList(mSearckKey,mPdiPageIndex);
					}
				}

				prevVisibleItem = firstVisibleItem;
			}
		}

	}

	/**
	 * Takes one page of results as a JSON array of HomeList plus a count. Page 1 replaces the list
	 * and later pages append, then the whole adapter is rebuilt. On failure it shows the server's
	 * messages or a connection error and stops the spinner; parsing errors are only printed.
	 */
	public void handleRegistrationProductList(boolean isSuccess, String response , long count) {
		if (isSuccess) {

			// The count parameter is shown as given, independent of how many rows productList
			// holds.
			textViewNoOfRecords.setText(count+"");

			Gson gson = new Gson();
			HomeList[] resultData = gson.fromJson(response, HomeList[].class);
			if (productList == null) {
				productList = new ArrayList<>();
			}
			// productList.size() is never negative, so the list is replaced exactly when page 1
			// arrives, which makes a refresh or a re-sort start over.
			if (productList.size() >= 0 && mPdiPageIndex == 1) {
				productList = new ArrayList<>();
			}
			// A null or empty array adds nothing, yet the list is still redrawn, empty when it was
			// page 1.
			if (resultData != null && resultData.length > 0) {
				for (int i = 0; i < resultData.length; i++) {
					productList.add(resultData[i]);
				}
			}
			displayProductList();

		} else {

			try {
				// A failure body is read as Meta; the dialog and spinner reset happen only when it
				// carries at least one app message.
				if (response != null) {

					Meta responseMeta = new Gson().fromJson(response,
							Meta.class);

					if (responseMeta != null
							&& responseMeta.getAppMessages().size() > 0) {

						showErrorDialog(responseMeta);
						checkRefreshLayout();
					}
				} else {
					// A null response is treated as a connection failure, with a fixed message.
					CommonUtilities
							.getInstance().showDialog(
							RegistrationSpecs.getInstance().activityInstance,
							null,
							RegistrationSpecs.getInstance().activityInstance
									.getString(R.string.REGISTRATION_INFO),
							"Cannot connect to Server",
							RegistrationSpecs.getInstance().activityInstance
									.getString(R.string.REGISTRATION_OK));
					checkRefreshLayout();
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the messages and skips any without a code. A DEVICE_BLOCKED message with a short
	 * description shows the deactivation alert with that text appended. Any other coded message
	 * shows one dialog joining every message's short description, one per line, and that dialog is
	 * built once for each such message.
	 */
	private void showErrorDialog(Meta responseMeta) {
		for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {

			if (responseMeta.getAppMessages().get(i).getCode() != null) {
				if (responseMeta.getAppMessages().get(i).getCode()
						.equalsIgnoreCase("DEVICE_BLOCKED")) {

					if (responseMeta.getAppMessages().get(i).getShortDesc() != null) {
						String err_message = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator."
								+ "\n"
								+ (responseMeta.getAppMessages().get(i))
								.getShortDesc();

						CommonUtilities
								.getInstance().showDeviceBlockAlert(
								RegistrationSpecs
										.getInstance().getActivityInstance(),
								 err_message, "Device Deactivated!", err_message,"OK");
					}

				} else {

					String err_message = "";

					for (int j = 0; j < responseMeta.getAppMessages().size(); j++) {
						err_message = err_message
								+ (responseMeta.getAppMessages().get(j))
								.getShortDesc() + "\n";

					}

					// Show all messages in a dialog
					CommonUtilities
							.getInstance().showDialog(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							null,
							RegistrationSpecs.getInstance()
									.getActivityInstance()
									.getString(R.string.REGISTRATION_INFO),
							err_message,
							RegistrationSpecs.getInstance()
									.getActivityInstance()
									.getString(R.string.REGISTRATION_OK));
				}
			}
		}
	}

	/**
	 * Rebuilds the adapter over the whole productList with a column-name-to-label map and the
	 * search card layout JSON, then scrolls near the newest rows; does nothing while productList
	 * is null.
	 */
	private void displayProductList() {
		if (null != productList) {

			// Maps each result column name to its label for the adapter; with ENABLE_ENTITY_LOCK
			// the lock owner column is added under the label key lockedBy.
			HashMap<String, String> colName = new HashMap<String, String>();
			if (null != resultAttr) {
				for (int i = 0; i < resultAttr.length; i++) {

					colName.put(resultAttr[i].getName(), resultAttr[i].getLabel());
				}
			}
			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")){
				colName.put("master_Lock_LockedByUser","lockedBy");
			}
			String searchCardJson = null;
			try {
                InputStream is;
                // csmd tenants use search_card_csmd.json and others search_card.json; if reading
                // fails, searchCardJson stays null and the adapter receives null.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().
                        getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card_csmd.json");
                } else {
                    is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card.json");
                }
				// Reads the asset in one call into a buffer sized by available(), then decodes it
				// as UTF-8.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				searchCardJson = new String(buffer, "UTF-8");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(
					RegistrationSpecs.getInstance().getActivityInstance(),
					productList, colName,searchCardJson);
			listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
			// Registers the list for long-press menus, which onCreateContextMenu fills.
			this.registerForContextMenu(listViewRegistration);

			// Scroll target by size: 15 rows select row 15, 20 rows set mFocusedIndex to 10 and
			// select row 8, and fewer than 10 rows reuse the stored mFocusedIndex.
			if (productList.size() > 10 && productList.size() < 20) {
				listViewRegistration.setSelection(productList.size());
			} else if (productList.size() >= 10) {
				mFocusedIndex = productList.size() - 10;
				listViewRegistration.setSelection(mFocusedIndex - 2);

			} else {
				listViewRegistration.setSelection(mFocusedIndex);
			}
			listViewRegistration.setDivider(null);
			listViewRegistration.setDividerHeight(0);

			// Stops a running swipe refresh once rows are shown.
			checkRefreshLayout();
		}
	}

	/**
	 * Undoes what onRefresh set, but only while the spinner is showing; otherwise the list's
	 * enabled state and the progress flag are left alone.
	 */
	private void checkRefreshLayout() {
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
			CommonUtilities.getInstance().hideProgressBar = false;
			listViewRegistration.setEnabled(true);
		}
	}

	/**
	 * Builds the long-press menu from R.array.menu, where an item's id is its array index and must
	 * match the cases in onContextItemSelected: 0 delete, 1 edit, 2 copy, 3 stolen, 4 replace.
	 * Each is added only when AccessControlManager allows its privilege for the row's
	 * master_StatusCode.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int itemPosition = info.position;
		Attributes[] aAttributes = productList.get(itemPosition).getAttributes();
		String status = null;
		String lockedBy =null;
		int size = aAttributes.length;
		for (int index = 0; index < size; index++) {
			String name = aAttributes[index].getName();
			String value = aAttributes[index].getValue();

			switch (name) {
				case "master_StatusCode":
					status = value;
					break;
				case "master_Lock_LockedByUser":
					lockedBy = value;
					break;
				default:
					break;
			}
		}
		if (v.getId() == R.id.listViewRegistration) {
			String[] menuItems = getResources().getStringArray(R.array.menu);
			for (int i = 0; i < menuItems.length; i++) {
				if(i==0) {
					if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", status)) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
				}
				if(i==1) {
					if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", status)) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
						// Edit is removed again for a Registered row without
						// REGISTRATION_EDIT_REGISTERED, and when entity locking is on and the row
						// shows a non-empty lock owner.
						if(status.equalsIgnoreCase("Registered") && !AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED", null,null)) {
							menu.removeItem(i);
						}
						if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK") && null!=lockedBy && !lockedBy.isEmpty()){
							menu.removeItem(i);
						}
					}
				}
				if(i==4) {
					if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", status)) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
				}
				if(i==3) {
					if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", status)) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
				}
				if(i==2) {
					if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", status)) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
				}
			}
		}
	}

	/**
	 * Reads the row's master_Id into registrationNumber before dispatching, since the delete
	 * confirmation and the action handler work from that number; returns true so the selection is
	 * not passed on.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Attributes[] aAttributes = productList.get(itemInfo.position).getAttributes();
		for (int j = 0; j < aAttributes.length; j++) {
			String name = aAttributes[j].getName();
			String value = aAttributes[j].getValue();

			switch (name) {
				case "master_Id":
					registrationNumber = value;
					break;
				default:
					break;
			}

		}
		switch (item.getItemId()) {
			case 0:
				confirmDelete();
				break;
			case 1:
				// Sets the global edit flag and isLongPress before opening, as the csmd tap path
				// does.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				isLongPress = true;
				RegistrationActionHandler.getInstance().openInEditMode(registrationNumber,0);

				break;
			case 2:
				RegistrationActionHandler.getInstance().openInCopyMode(registrationNumber);
				break;
			case 3:
				RegistrationActionHandler.getInstance().getAndchangeStatusStolen(registrationNumber);
				break;
			case 4:
				RegistrationActionHandler.getInstance().getAndchangeStatusReplace(registrationNumber);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Each return to the screen rebinds the main activity and its container, then reloads from
	 * page 1 with the same mode logic as updateRecordsList.
	 */
	@Override
	public void onResume() {
		super.onResume();
		RegistrationSpecs.getInstance().mainActivityInstance  = MZDataController.getInstance().getCallingActivity();
		RegistrationSpecs
				.getInstance()
				.setContainerID(
						RegistrationSpecs.getInstance()
								.getMainActivityInstance(),
						RegistrationSpecs.getInstance().getMainContainer());
		mPdiPageIndex = 1;
         if(RegistrationSpecs.getInstance().isCallingFromMyProductsSB()) {
             if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
                 resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");
                 getProductList("",mPdiPageIndex);

             } else {
                 com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
                 Bundle data = new Bundle();
                 data.putString("entityName", "ProductRegistration");
                 attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
             }
         }else if (AccessControlManager.getInstance()
				 .isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			if (mydbhelper.isEntityDefAttributesSaved("ProductRegistrationUserWQ")) {
				resultAttr = mydbhelper.getResultDefAttributes("ProductRegistrationUserWQ");
				criteriaAttr = mydbhelper.getRequestAttributes("ProductRegistrationUserWQ");
				getProductList("", mPdiPageIndex);
			} else {
				com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
				Bundle data = new Bundle();
				data.putString("entityName", "ProductRegistrationUserWQ");
				attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
			}
		} else {
		com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
		Bundle data = new Bundle();
		String entityName = getEntityNameFromClienmeta();
		if (null != entityName) {
			data.putString("entityName", entityName);
		} else {
			data.putString("entityName", "WQProductRegistration");
		}
		attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
	}

	}

	@Override
	public void onPause() {
		super.onPause();

	}



	/**
	 * Looks up the brand properties by class name; a missing entry falls back to a default object
	 * so later getter calls have an object to work on.
	 */
	private void initBrandPropertiesObject() {

		mzRegistrationBrandProps
				= (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties(
						"com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}

	/**
	 * Applies each branding value only when it is non-null and non-empty, so unset values keep the
	 * layout's styles. Colours must be strings Color.parseColor accepts and sizes strings
	 * Float.parseFloat accepts, or the call throws. The header text colour is shared by the inbox
	 * title, the record count and the records label.
	 */
	public void applyBranding(View view) {
		if (mzRegistrationBrandProps != null) {

			final TextView txtInboxTitle = (TextView) view.findViewById(R.id.txt_inbox);

			if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null
                    && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                txtInboxTitle.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInboxHeaderTextColor()));
			}

			if (mzRegistrationBrandProps.getInboxHeaderTextSize() != null
                    && !mzRegistrationBrandProps.getInboxHeaderTextSize().equals("")) {
                txtInboxTitle.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getInboxHeaderTextSize()));
			}

			if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null
                    && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                textViewNoOfRecords.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getInboxHeaderTextColor()));
			}

			if (mzRegistrationBrandProps.getNoOfRecordsTextSize() != null
                    && !mzRegistrationBrandProps.getNoOfRecordsTextSize().equals("")) {
                textViewNoOfRecords.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNoOfRecordsTextSize()));
			}

            final TextView records = (TextView) view.findViewById(R.id.txt_records);

            if (mzRegistrationBrandProps.getInboxHeaderTextColor() != null
                    && !mzRegistrationBrandProps.getInboxHeaderTextColor().equals("")) {
                records.setTextColor(Color
                        .parseColor(mzRegistrationBrandProps
                                .getInboxHeaderTextColor()));
            }

            if (mzRegistrationBrandProps.getNoOfRecordsTextSize() != null
                    && !mzRegistrationBrandProps.getNoOfRecordsTextSize().equals("")) {
                records.setTextSize(Float
                        .parseFloat(mzRegistrationBrandProps
                                .getNoOfRecordsTextSize()));
            }



			// The logo and the square badge change only when an image name or a font glyph is
			// configured.
			ImageView dashboardLogo = (ImageView) view.findViewById(R.id.registration_img_polygon);

			if (mzRegistrationBrandProps.getDashboardLogoImgName() != null
                    && !mzRegistrationBrandProps.getDashboardLogoImgName().equals("")) {
                RegistrationBrandingHelper
						.changeBrandIcon(
								dashboardLogo,
								mzRegistrationBrandProps
										.getDashboardLogoImgName());
			}



			if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null
                    && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals("")) {
                RegistrationBrandingHelper
						.changeBrandIcon(
								squareText,
								mzRegistrationBrandProps
										.getDashboardSquareImgFont());
			}

		}
	}

    /**
     * Replaces the inbox title and records label with localized values when LocalizationHelper has
     * them; a null lookup keeps the layout text.
     */
    public void displayLocaleLabels(View view) {

        TextView rRecords = (TextView) view.findViewById(R.id.txt_inbox);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)) != null)
            rRecords.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_INBOX)));

		// The records label is left untouched under the client feature flag.
		if (!AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {

			TextView bRecords = (TextView) view.findViewById(R.id.txt_records);

			if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS)) != null) {
				// When the localized value equals the reg_records string, the REG_RECORDS resource
				// is shown instead.
				if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS))
						.equals(getResources().getString(R.string.reg_records))) {
					bRecords.setText(R.string.REG_RECORDS);
				}else {
					bRecords.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_RECORDS)));
				}
			}
		}
    }

    /**
     * Posts the registration JSON, already marked Deleted, under the REGISTRATION_SAVE key and
     * reports the result in dialogs. Success reloads from page 1 so the deleted row leaves the
     * list; a null response shows nothing.
     */
    public void deleteData(String registrationSaveData) {

		Bundle extras = new Bundle();
		extras.putString("REGISTRATION_SAVE", registrationSaveData);
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse authResponse) {
				Gson gson = new Gson();
				if (null != authResponse) {
					if (authResponse.getItems() != null) {
						String authSuccessResp = gson.toJson(authResponse
								.getItems());
						Log.v("Success Response : ", authSuccessResp);
						// Items present but a status other than SUCCESS: every app message's short
						// description is joined into one failure dialog.
						if (authResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							CommonUtilities
									.getInstance()
									.showDialog(
											getActivity(),
											"Deleted Successfully",
											"Info",
											"Deleted Successfully",
											"Ok");
							mPdiPageIndex = 1;
							getProductList("", mPdiPageIndex);

						} else {


							String err_message = "";
							for (int i = 0; i < authResponse
									.getMeta()
									.getAppMessages()
									.size(); i++) {
								err_message = err_message
										+ (authResponse.getMeta()
										.getAppMessages().get(i))
										.getShortDesc()+"\n";
							}

							CommonUtilities
									.getInstance().showDialog(getActivity(),
									"Failed to delete",
									"Info", err_message, "Ok");
						}
					} else {
						// Without items, only a FAILURE status shows a dialog, with a fixed
						// message; any other status is only logged.
						ResponseMeta meta = authResponse.getMeta();
						String authFailedResp = gson.toJson(authResponse
								.getMeta());
						Log.v("Failure Response : ", authFailedResp);

						if (meta.getStatus().equalsIgnoreCase("FAILURE")) {

							String err_message = "Failed to delete";

							CommonUtilities.getInstance().showDialog(getActivity(),
									"Failed to delete",
									"Info", err_message, "Ok");
						}
					}
				}
			}

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};

        // The host must be an AppCompatActivity, because of the cast.
        RegistrationSaveAsyncTaskPost registrationSaveAsyncTaskPost
                = new RegistrationSaveAsyncTaskPost(((AppCompatActivity) getActivity()), extras, listener);
        registrationSaveAsyncTaskPost.executeOnExecutor(
                AsyncTaskManager.THREAD_POOL,
                new Void[]{});
    }

    /**
     * Asks for confirmation, then fetches the full record for registrationNumber, sets its status
     * to Deleted and hands it to deleteData when online. registrationNumber must already be set by
     * onContextItemSelected.
     */
    public void confirmDelete() {

			// This local dialog shadows the alertDialog field, and both button handlers dismiss
			// this local one.
			AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
			String yesBtn = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
			String noBtn = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);

			// Not cancelable, so only Yes or Cancel closes it.
			alertDialog.setCancelable(false);

			alertDialog.setMessage(RegistrationSpecs
					.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));

			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesBtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

							alertDialog.dismiss();

                            ProductRegistrationDetailsListener prdListener = new ProductRegistrationDetailsListener() {

                                @Override
                                public void onProductRegistrationDetailsReceived() {
                                    // The record is read from the ProductRegistrationDetails
                                    // singleton once the listener fires; a null record does
                                    // nothing.
                                    ProductRegistration productRegistration = ProductRegistrationDetails
                                            .getInstance().getProductRegistration();
                                    if (productRegistration != null) {
                                        productRegistration.setStatusCode("Deleted");

                                        String ProductRegistrationStr = new Gson().toJson(productRegistration);

                                        // Connectivity is checked after the record fetch, just
                                        // before saving; offline, only the network message is
                                        // shown and nothing is saved.
                                        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                                            deleteData(ProductRegistrationStr);
                                        } else {
                                            CommonUtilities.getInstance().
                                                    showDialog(RegistrationSpecs.getInstance().
                                                                    getActivityInstance()
                                                            , ""
                                                            , ""
                                                            , RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));

                                        }
                                    }

                                }
                            };

                            RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber,
                                    RegistrationSpecs.getInstance().getActivityInstance(), prdListener);

						}
					}
			);
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, noBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

					alertDialog.dismiss();

				}
			});
			alertDialog.show();


    }

	// Looks up the inbox entity name from the cached client meta of the tenant
	public String getEntityNameFromClienmeta() {
	    // Returns the entity key of the first client-meta entry whose code is INBOX-REGN, ignoring
	    // case, or null when there is no cached data, no items or no match. Only the first cached
	    // DataObject for the tenant id is parsed, and its items are round-tripped through JSON
	    // into ClientMeta objects. Callers substitute their own default entity name on null.
	    String entityName = null;
		ArrayList<DataObject> jsonStr = (ArrayList<DataObject>) SyncHandler.getInstance().
				getClientMetaInboxData(RegistrationSpecs
								.getInstance()
								.getActivityInstance(),
						Long.toString(CommonUtilities.getInstance().
								getTenantId(RegistrationSpecs.getInstance()
										.getActivityInstance())));

		if (null != jsonStr && jsonStr.size() > 0 && jsonStr.get(0) != null) {
			String clientMeta = jsonStr.get(0).getData();
			MizeResponse mizeResponse = new Gson().fromJson(clientMeta, MizeResponse.class);
			if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

				String items = new Gson().toJson(mizeResponse.getItems());
				ClientMeta[] response = new Gson().fromJson(items, ClientMeta[].class);

				LinkedList<ClientMeta> finalList = new LinkedList<>(Arrays.asList(response));
				if (null != finalList && finalList.size() > 0) {

					for (ClientMeta clientMetaData : finalList) {
						if (null != clientMetaData && clientMetaData.getCode() != null
								&& clientMetaData.getCode().equalsIgnoreCase("INBOX-REGN")) {

							entityName =  clientMetaData.getEntityKey();
							break;

						}
					}
				}
			}
		}
		return entityName;
	}



}
