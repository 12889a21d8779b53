/*
 * Shows a pie chart of parts-order counts grouped by one facet (status, type, carrier, or type
 * limited to not-delivered orders), with one legend list for nonzero groups and one for empty
 * groups. onCreateView reads the chart kind from the arguments. loadPartsOrderChart then gets the
 * search attributes, from the local database or through Attributes and attributesListener.
 * getFacetsData asks GloabalSearch for facet counts, and facetsDataListener hands the response to
 * handleSuccessAndLoadChart and loadStatusPieChart. Tapping a slice or a legend row runs
 * getSearchDataForSelFacet, whose listener fetches the first matching hit and opens the results
 * fragment. The search calls share resultAttr, facetAttrs, entityName, grpByEntity,
 * isNotDeliveredCahrt and selFacetMap, so the attributes must be loaded before either search runs.
 */
package com.selvimex.partsorder.fragments;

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
import com.selvimex.domain.purchaseorder.PurchaseOrderInvoice;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderGlobalSearchResultsActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.common.PartsOrderLegendAdapter;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.widget.MZVerticalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overview fragment for parts orders. Switching tabs replaces this fragment with a fresh instance
 * built from updated arguments; it is not redrawn in place. The class also builds new draft
 * purchase orders for the current user type and starts global search.
 */
public class PartsOrderDashboardFragment extends SBOverviewFragment {

    /**
     * Local store for saved entity definitions. Attributes downloaded once are reused on later
     * loads without network access.
     */
    private MZDatabaseHelper mydbhelper;

    /**
     * Per-status totals filled by getPOCount. A value of -1 means that status has not reported
     * yet, and the chart is drawn only after all four differ from -1.
     */
    private int DRAFT_COUNT = -1, IN_PROCESS_COUNT = -1,
            NEED_INFO_COUNT = -1, PENDING_COUNT = -1;
    private static final int ASYNC_TOTAL = 4;
    public Typeface typeFace;
    public TextView globalSearchIcon;
    public TextView globalFilterIcon;
    ProgressDialog prDialog = null;
    private String userTypeCode;
    private PieChart partsOrdeChart;
    TextView byNotDelivered, byShipper, byStatus, byType;
    public static final String PO_BY_STATUS_ENTITIY_NAME = "PurchaseOrderByStatus";
    public static final String PO_BY_TYPE_ENTITIY_NAME = "PurchaseOrderByType";
    public static final String PO_BY_NOT_DEL_TYPE_ENTITIY_NAME = "PurchaseOrderByTypeNotDelivered";
    public static final String PO_BY_SHIPPER_ENTITIY_NAME = "PurchaseOrderByShipper";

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

    MZVerticalListView legendListView, legendListViewEmpty;
    /**
     * Four ready ARGB colors, used index by index for the four fixed slices in setPieData, so
     * their order must match the entry order there.
     */
    public int[] STATUS_COLORS = {Color.rgb(255, 234, 0), Color.rgb(147, 151, 154), Color.rgb(250, 11, 23), Color.rgb(239, 141, 28)};
    public InboxCardObject inboxCardObject = null;
    /**
     * Search entity and facet name of the chart being shown; the defaults give the by-status
     * chart. grpByEntity picks which facet in the response becomes the pie and is also the key
     * used when drilling into a slice.
     */
    public String entityName = PO_BY_STATUS_ENTITIY_NAME, grpByEntity = "master_Status";
    /**
     * When true, the counts come from the by-type entity with an extra master_Status =
     * NotDelivered pair, instead of from entityName.
     */
    private boolean isNotDeliveredCahrt = false;
    /**
     * Result and facet attribute definitions for the current entity. They are passed to every
     * GloabalSearch call, so they must be set before getFacetsData or getSearchDataForSelFacet
     * runs.
     */
    ResultAttribute[] resultAttr;
    List<String> facetAttrs;
    /**
     * The single facet pair chosen by the user's last tap, serialized into the results bundle by
     * searchDataListener.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parent_view = null;
        // With FEATURE_OVERVIEW the base class builds the view and none of the chart setup below
        // runs. Otherwise this fragment inflates its own tabbed chart layout.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_OVERVIEW")) {
            selectedSB = getArguments().getString("selected_smartBlox_src");
            userTypeCode = getGroupName();
            parent_view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            parent_view = inflater.inflate(R.layout.parts_order_dash_layout, container,
                    false);
            typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/ccmize.ttf");
            byStatus = (TextView) parent_view.findViewById(R.id.byStatus);
            byType = (TextView) parent_view.findViewById(R.id.byType);
            byNotDelivered = (TextView) parent_view.findViewById(R.id.byNotDelivered);
            byShipper = (TextView) parent_view.findViewById(R.id.byShipper);

            prDialog = new ProgressDialog(getActivity());
            partsOrdeChart = (PieChart) parent_view.findViewById(R.id.partsOrdeChart);
            legendListView = (MZVerticalListView) parent_view.findViewById(R.id.legendListView);
            legendListViewEmpty = (MZVerticalListView) parent_view.findViewById(R.id.legendListViewEmpty);
            super.setHasOptionsMenu(true);
            partsOrdeChart.setCenterText("");
            // Tab arguments come from the bundle that a tab click put into the replacing fragment.
            // With no arguments set, the by-status chart with facet master_Status is used.
            entityName = getArguments().getString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
            grpByEntity = getArguments().getString("GROUP_BY_ENTITY", "master_Status");
            isNotDeliveredCahrt = getArguments().getBoolean("IS_NOT_DEL_CHART", false);

            // Highlights exactly one of the four tabs to match entityName. An unknown name leaves
            // every tab in its layout default.
            if (entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                setSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setSelectedTab(byNotDelivered);
                setUnSelectedTab(byShipper);
            } else if (entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                setUnSelectedTab(byStatus);
                setUnSelectedTab(byType);
                setUnSelectedTab(byNotDelivered);
                setSelectedTab(byShipper);
            }

            byStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the tab already shown does nothing. Otherwise the current
                    // arguments bundle is updated in place and handed to a new instance, which
                    // replaces this one in content_frame.
                    if (!entityName.equalsIgnoreCase(PO_BY_STATUS_ENTITIY_NAME)) {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_STATUS_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_STATUS_ENTITIY_NAME);
                        bundle.putString("GROUP_BY_ENTITY", "master_Status");
                        PartsOrderDashboardFragment fragment = new PartsOrderDashboardFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            });
            byType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entityName.equalsIgnoreCase(PO_BY_TYPE_ENTITIY_NAME)) {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_TYPE_ENTITIY_NAME);
                        bundle.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsOrderDashboardFragment fragment = new PartsOrderDashboardFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            });

            byNotDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Also skipped when this is already the not-delivered chart. The not-delivered
                    // chart groups by master_Type like the type tab, but it sets IS_NOT_DEL_CHART
                    // so the status restriction is added.
                    if ((!entityName.equalsIgnoreCase(PO_BY_NOT_DEL_TYPE_ENTITIY_NAME)) && (!isNotDeliveredCahrt)) {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", true);
                        bundle.putString("ENTITY_NAME", PO_BY_NOT_DEL_TYPE_ENTITIY_NAME);
                        bundle.putString("GROUP_BY_ENTITY", "master_Type");
                        PartsOrderDashboardFragment fragment = new PartsOrderDashboardFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            });
            byShipper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!entityName.equalsIgnoreCase(PO_BY_SHIPPER_ENTITIY_NAME)) {
                        Bundle bundle = getArguments();
                        bundle.putString("entityName", PO_BY_SHIPPER_ENTITIY_NAME);
                        bundle.putBoolean("IS_NOT_DEL_CHART", false);
                        bundle.putString("ENTITY_NAME", PO_BY_SHIPPER_ENTITIY_NAME);
                        // The shipper chart groups on the carrier facet of shipment tracking, not
                        // on a master field.
                        bundle.putString("GROUP_BY_ENTITY", "shipmentTracking_Carrier");
                        PartsOrderDashboardFragment fragment = new PartsOrderDashboardFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    }
                }
            });
            // The database helper must exist before loadPartsOrderChart, which first checks it for
            // saved attributes.
            mydbhelper = new MZDatabaseHelper((AppCompatActivity) getActivity(), "mz_inbox_database.db");
            loadPartsOrderChart();
        }
        return parent_view;
    }

    @Override
    public void onActionItemClicked(String title, String action) {
        if (action.equalsIgnoreCase("INBOX")) {
            PartsOrderSpecs.getInstance().loadMetaAndMoveToInBox();
        } else if (action.equalsIgnoreCase("NEW")) {
            PartsOrderSpecs.getInstance().checkMetaNLaunchNew();
        } else if (action.equalsIgnoreCase("SEARCH")) {
            launchGlobalSearch();
        }
    }

    /**
     * Launches a new order at once when the metadata cache is available. Otherwise it downloads
     * the metadata first, tagging the request with OVERVIEW_NEW, and on completion either launches
     * or shows the offline message.
     */
    private void checkMetaNLaunchNew() {
        DownloadListener listener = new DownloadListener() {
            @Override
            public boolean onDownloadCompleted(boolean success, Object result) {
                if (success) {
                    launchNew();
                } else {
                    showOfflineMetaNotAvailableDialog();
                }
                return false;
            }

            @Override
            public void onDownloadProgress(Integer progress) {
            }

            @Override
            public void onDownloadStarted() {
            }
        };
        if (PartsOrderSpecs.getInstance().isCacheAvailable()) {
            launchNew();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW", "NEW");
            PartsOrderSpecs.getInstance().downloadRequiredMetaData((AppCompatActivity) getActivity(), bundle, listener);
        }
    }

    /**
     * Gray text on the disabled color marks a tab as not current; setSelectedTab uses white on
     * btn_break for the current one.
     */
    private void setUnSelectedTab(TextView txtView) {
        txtView.setTextColor(getResources().getColor(R.color.gray));
        txtView.setBackgroundColor(getResources().getColor(R.color.disabled_text_color));
    }

    private void setSelectedTab(TextView txtView) {
        txtView.setTextColor(getResources().getColor(R.color.white));
        txtView.setBackgroundColor(getResources().getColor(R.color.btn_break));
    }

    /**
     * Gets the attribute definitions before counting. Saved definitions are used directly. Without
     * them, and with a network, they are requested and attributesListener continues the flow. With
     * neither, only the no-connection dialog is shown. The not-delivered chart looks up the
     * by-type entity's definitions because its search runs against that entity.
     */
    private void loadPartsOrderChart() {
        if (isNotDeliveredCahrt) {
            if (mydbhelper.isEntityDefAttributesSaved(PO_BY_TYPE_ENTITIY_NAME)) {
                resultAttr = mydbhelper.getResultDefAttributes(PO_BY_TYPE_ENTITIY_NAME);
                facetAttrs = mydbhelper.getFacetAttributes(PO_BY_TYPE_ENTITIY_NAME);
                getStatusCountsAndLoadUI();
            } else if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                attributes.getAttributes(getActivity(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        } else {
            if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = mydbhelper.getResultDefAttributes(entityName);
                facetAttrs = mydbhelper.getFacetAttributes(entityName);
                getStatusCountsAndLoadUI();
            } else if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(getActivity(), bundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Completes the attribute download. When the entity definition carries no parsed result
     * attributes, they are read by parsing its resultDefn JSON string into a ResultDefinition.
     * Attributes are saved under entityName only when present, and the chart load continues either
     * way. An empty item array returns early and no chart is drawn, while a non-success status
     * clears resultAttr.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                Gson gson = new Gson();
                // Items are serialized back to JSON and parsed into typed SavedSearchDetailItem
                // objects, because the response holds them as generic items.
                String jsonText = gson.toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] finalSavedSearchDetailItemArray = gson.fromJson(jsonText, SavedSearchDetailItem[].class);
                    if (finalSavedSearchDetailItemArray == null || finalSavedSearchDetailItemArray.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = finalSavedSearchDetailItemArray[0].getSearchEntityDefn();
                    if (searchEntityDefn.getResultAttributes() == null) {
                        ResultDefinition resultDefinition = gson.fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                        resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                        facetAttrs = searchEntityDefn.getFacetAttrs();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                        }
                        getStatusCountsAndLoadUI();
                    } else {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        facetAttrs = searchEntityDefn.getFacetAttrs();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            mydbhelper.saveFacetAttrs(entityName, searchEntityDefn.getFacetAttrs());
                        }
                        getStatusCountsAndLoadUI();
                    }
                } else {
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Shows a one-button info dialog with the localized network message.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null,
                getActivity().getString(com.selvimex.components.R.string.info),
                getActivity().getString(com.selvimex.components.R.string.MSG_NETWORK_MSG),
                getActivity().getString(com.selvimex.components.R.string.MSG_OK));
    }

    /**
     * Logs only the first application message of a failed response; the user sees nothing.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null) {
            if (meta.getAppMessages().size() > 0) {
                Log.e("ERROR", meta.getAppMessages().get(0).getShortDesc());
            }
        }
    }

    /**
     * Inflates the shared inbox menu, wires its search icon to launchGlobalSearch and hides the
     * filter button. The icon text is drawn with the icon font loaded in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(com.selvimex.components.R.menu.mzinbox_menu, menu);

        LinearLayout layout = (LinearLayout) menu.findItem(com.selvimex.components.R.id.global_search)
                .getActionView();
        LinearLayout filter_layout = (LinearLayout) menu.findItem(com.selvimex.components.R.id.search_productfilter)
                .getActionView();

        globalSearchIcon = layout.findViewById(com.selvimex.components.R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = filter_layout.findViewById(com.selvimex.components.R.id.button_filter);
        globalFilterIcon.setVisibility(View.GONE);
    }

    /**
     * The status counts come from the facets of one search, so this only delegates to
     * getFacetsData.
     */
    private void getStatusCountsAndLoadUI() {
        getFacetsData();
    }

    /**
     * Asks for page 0 with page size 0, and only the facets of the response are read afterward.
     * Without a network nothing happens and the chart stays empty. For the not-delivered chart the
     * by-type entity is searched and the master_Status = NotDelivered pair is passed in the fifth
     * argument, the same pair the drill-down search adds.
     */
    private void getFacetsData() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            if (isNotDeliveredCahrt) {
                HashMap<String, String> map = new HashMap<>();
                map.put("master_Status", "NotDelivered");
                GloabalSearch globalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, map, null, facetsDataListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", PO_BY_TYPE_ENTITIY_NAME);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 0);
                globalSearch.getSearchResult(getActivity(), bundle, true);
            } else {
                GloabalSearch globalSearch = new GloabalSearch("", resultAttr, facetAttrs, null, null, null, facetsDataListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 0);
                globalSearch.getSearchResult(getActivity(), bundle, true);
            }
        }
    }

    /**
     * On a SUCCESS status the facets are charted. A response with meta but another status only
     * gets logged, and a null response or null meta is ignored.
     */
    GlobalSearchListener facetsDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                handleSuccessAndLoadChart(mizeResponse);
            } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleFailureCase(mizeResponse.getMeta());
            }
        }
    };

    /**
     * Reads the facets of the first result item only and charts the facet whose name matches
     * grpByEntity, ignoring case. If several facets matched, each would redraw the chart and the
     * last one would stay.
     */
    private void handleSuccessAndLoadChart(MizeResponse response) {
        if (response.getItems() != null) {
            Gson gson = new Gson();
            String jsonText = gson.toJson(response.getItems());
            HomeList[] resultResponseArray = gson.fromJson(jsonText,
                    HomeList[].class);
            List<FacetResponse> facetList = Arrays.asList(resultResponseArray[0].getFacets());
            for (FacetResponse obj : facetList) {
                if (obj.getName().equalsIgnoreCase(grpByEntity)) {
                    loadStatusPieChart(obj);
                }
            }
        }
    }

    /**
     * Builds the pie, the nonzero legend and the zero legend from one facet's value counts.
     */
    private void loadStatusPieChart(FacetResponse facetObj) {
        Map<String, Long> map = facetObj.getValues();
        LinkedHashMap<String, Long> mapNonZero = new LinkedHashMap<>();
        LinkedHashMap<String, Long> mapZero = new LinkedHashMap<>();
        List<String> keyList = new ArrayList<>();
        List<String> entryAllList = new ArrayList<>();
        List<String> entryNonZeroList = new ArrayList<>();
        List<Entry> entries_values = new ArrayList<Entry>();
        if (map != null) {
            keyList.addAll(map.keySet());
            // Keys are sorted ignoring case, so slices and legend rows are alphabetical. For
            // example, Pending=3, draft=0 and Done=5 become Done, draft, Pending. Done 5 and
            // Pending 3 become slices, and draft goes only to the empty legend.
            Collections.sort(keyList, String.CASE_INSENSITIVE_ORDER);
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

            for (String item : keyList) {
                Log.e("ERROR2448", "Status :" + item + " - " + map.get(item));
                entryAllList.add(item);
                // Counts of zero or less do not become slices, because a slice with no size cannot
                // be tapped. They are listed separately instead.
                if (map.get(item) > 0) {
                    entries.add(new PieEntry(map.get(item), item));
                    entryNonZeroList.add(item);
                    mapNonZero.put(item, map.get(item));
                } else {
                    mapZero.put(item, map.get(item));
                }
            }

            PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");
            dataSet.setDrawIcons(false);
            // getColorsArray walks mapNonZero in its insertion order, which is the order the
            // entries were added, so color i belongs to slice i. The array holds color resource
            // IDs, which this MPAndroidChart overload resolves through the context.
            dataSet.setColors(getColorsArray(mapNonZero), getActivity());

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new LargeValueFormatter());
            data.setValueTextSize(18f);
            data.setValueTextColor(Color.WHITE);
            partsOrdeChart.setData(data);

            // Clears any old highlight left by the previous data. Entry labels, the hole, the
            // description and the built-in legend are turned off because the two legend lists
            // below replace them.
            partsOrdeChart.highlightValues(null);
            partsOrdeChart.setCenterText("");
            partsOrdeChart.setDrawEntryLabels(false);
            partsOrdeChart.setDrawHoleEnabled(false);
            partsOrdeChart.setContentDescription("");
            Description description = new Description();
            description.setText("");
            partsOrdeChart.setDescription(description);
            partsOrdeChart.getLegend().setEnabled(false);
            partsOrdeChart.invalidate();

            partsOrdeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (e instanceof PieEntry) {
                        PieEntry pie = (PieEntry) e;
                        Log.e("ERROR2448", "Selected :" + pie.getLabel() + " - " + pie.getValue());
                        // The slice label is the raw facet key, so it can be sent back as the
                        // facet value for the drill-down search.
                        getSearchDataForSelFacet(pie.getLabel());
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });

            PartsOrderLegendAdapter legendAdapter_nonzero = new PartsOrderLegendAdapter((AppCompatActivity) getActivity(), mapNonZero, getColorsArray(mapNonZero));
            legendListView.setAdapter(legendAdapter_nonzero);
            legendListView.setExpanded(true);
            // Expands the list to full height so it lays out inside the scrolling page. A row
            // click casts the row's tag to a map entry, so the adapter's rows must carry one.
            legendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map.Entry<String, Long> pair = (Map.Entry<String, Long>) view.getTag();
                    getSearchDataForSelFacet(pair.getKey());
                }
            });

            PartsOrderLegendAdapter legendAdapter_Zero = new PartsOrderLegendAdapter((AppCompatActivity) getActivity(), mapZero, getColorsArray(mapZero));
            legendListViewEmpty.setAdapter(legendAdapter_Zero);
            legendListViewEmpty.setExpanded(true);
            // Empty groups have nothing to show, so a tap only displays a toast naming the group
            // and runs no search.
            legendListViewEmpty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map.Entry<String, Long> pair = (Map.Entry<String, Long>) view.getTag();
                    Toast.makeText(getActivity(), "No Results for " + pair.getKey(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Turns color resource IDs into actual color values through the activity's resources, one for
     * one.
     */
    private int[] getDecodedColorArr(int[] colorArr) {
        int[] decodedArr = new int[colorArr.length];
        for (int i = 0; i < colorArr.length; i++) {
            int colorCode = colorArr[i];
            int colorDecoded = getActivity().getResources().getColor(colorCode);
            decodedArr[i] = colorDecoded;
        }
        return decodedArr;
    }

    /**
     * Maps each facet key, lowercased, to a color resource ID, one slot per map entry and in the
     * map's iteration order. Every branch, including the default yellow for unknown keys, fills
     * exactly one slot, so the array length always equals the map size. For example, the keys
     * In_Process and NotDelivered give STATUS_IN_PROCESS and status_deleted.
     */
    private int[] getColorsArray(Map<String, Long> map) {
        Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
        int[] colorArray = new int[map.size()];
        int count = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            switch (entry.getKey().toString().toLowerCase()) {
                case "cancelled":
                    colorArray[count] = (R.color.STATUS_CANCELLED);
                    count++;
                    break;
                case "paid":
                    colorArray[count] = (R.color.STATUS_PAID);
                    count++;
                    break;
                case "received":
                    colorArray[count] = (R.color.STATUS_RECEIVED);
                    count++;
                    break;
                case "done":
                    colorArray[count] = (R.color.STATUS_DONE);
                    count++;
                    break;
                case "pending":
                    colorArray[count] = (R.color.status_pending);
                    count++;
                    break;
                case "in_process":
                    colorArray[count] = (R.color.STATUS_IN_PROCESS);
                    count++;
                    break;
                case "partsreturn":
                    colorArray[count] = (R.color.status_draft);
                    count++;
                    break;
                case "needinfo":
                    colorArray[count] = (R.color.status_need_info);
                    count++;
                    break;
                case "draft":
                    colorArray[count] = (R.color.status_draft);
                    count++;
                    break;
                case "paymentpending":
                    colorArray[count] = (R.color.STATUS_PAYMENT_PENDING);
                    count++;
                    break;
                case "completed":
                case "stock":
                case "delivered":
                    colorArray[count] = (R.color.status_completed);
                    count++;
                    break;
                case "emergency":
                case "deleted":
                case "notdelivered":
                    colorArray[count] = (R.color.status_deleted);
                    count++;
                    break;
                case "shipped":
                    colorArray[count] = R.color.yellow;
                    count++;
                    break;
                default:
                    colorArray[count] = (R.color.yellow);
                    count++;
                    break;
            }
        }
        return colorArray;
    }

    /**
     * Turns the two underscore or camel-case status codes into display text; for example,
     * In_Process becomes "In Process". Any other status is returned unchanged.
     */
    private String modifyToLabel(String status) {
        String label = status;
        if (status.equalsIgnoreCase("In_Process")) {
            label = "In Process";
        } else if (status.equalsIgnoreCase("NeedInfo")) {
            label = "Need Info";
        }
        return label;
    }

    /**
     * Starts the drill-down search for one tapped group. A new selFacetMap holds just grpByEntity
     * → the tapped value, replacing any earlier tap, and searchDataListener later copies it into
     * the results bundle. The not-delivered chart adds the same status pair and searches the
     * by-type entity, so its results match the counts shown.
     */
    private void getSearchDataForSelFacet(String selectedStatus) {
        selFacetMap = new HashMap<String, String>();
        selFacetMap.put(grpByEntity, selectedStatus);
        HashMap<String, String> map = null;
        if (isNotDeliveredCahrt) {
            map = new HashMap<>();
            map.put("master_Status", "NotDelivered");
        }
        GloabalSearch globalSearch = new GloabalSearch("", resultAttr, facetAttrs, selFacetMap, map, null, searchDataListener);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", isNotDeliveredCahrt ? PO_BY_TYPE_ENTITIY_NAME : entityName);
        bundle.putInt("pageIndex", 0);
        bundle.putInt("pageSize", 0);
        globalSearch.getSearchResult(getActivity(), bundle, true);
    }

    /**
     * Results bundle built by searchDataListener. It is a field so the async task's completion
     * callback can add navigation extras to the same bundle.
     */
    Bundle mBundle = new Bundle();
    /**
     * After the drill-down succeeds with items, packs the results JSON, the selected facet, empty
     * query list and map, and the total count. It then runs a second request against the URL from
     * the fragment arguments before navigating.
     */
    GlobalSearchListener searchDataListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                Long total = mizeResponse.getMeta().getTotalRecords();
                if (mizeResponse.getItems() != null) {
                    Gson gson = new Gson();
                    String jsonText = gson.toJson(mizeResponse.getItems());
                    mBundle = new Bundle();
                    mBundle.putString("SEARCH_RES_JSON", jsonText);
                    mBundle.putString("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    mBundle.putString("SEL_QUERY_ATTR_LIST", new Gson().toJson(new ArrayList<>()));
                    mBundle.putInt("RESULT_COUNT", total.intValue());
                    mBundle.putString("SEL_QUERY_MAP", new Gson().toJson(new HashMap<String, String>()));
                    new GetElasticRespAsyncTask((AppCompatActivity) getActivity(),false,null) {
                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            Log.e("Response", "" + result);
                            try {
                                // Expects a search-hits shape: hits.total must be above 0 before
                                // the first hit's _source is read. With a total of zero or less,
                                // or a missing total (optInt gives -1), nothing opens.
                                JSONObject jsonObject = new JSONObject(result);
                                jsonObject = jsonObject.getJSONObject("hits");
                                if (jsonObject != null && jsonObject.optInt("total", -1) > 0) {
                                    jsonObject = jsonObject.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                                    // Kept in the field inboxCardObject as well as the bundle, so
                                    // a later launchGlobalSearch passes this card too.
                                    inboxCardObject = new Gson().fromJson(jsonObject.toString(), InboxCardObject.class);

                                    mBundle.putString("type_of_search", "global_search");
                                    mBundle.putString("entityName", entityName);
                                    mBundle.putString("sb_name", "Parts Order");
                                    mBundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));

                                    PartsOrderGlobalSearchResultsFragment fragment = new PartsOrderGlobalSearchResultsFragment();
                                    // Opens the results fragment in content_frame with mBundle as
                                    // its arguments.
                                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame,
                                            PartsOrderDashboardFragment.this.getFragmentManager(),
                                            PartsOrderDashboardFragment.this.getFragmentManager().beginTransaction(),
                                            fragment, mBundle);
                                }
                            } catch (JSONException e) {
                                Log.e(e.getClass().getName(), String.valueOf(e.getMessage()));
                            }
                        }
                    }.execute(getArguments().getString("URL"), "");
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    handleFailureCase(mizeResponse.getMeta());
                }
            }
        }
    };

    /**
     * Counts orders for one status in the background. The request has one search_text EQ condition
     * for the status, copies of every result attribute, page 0 and page size 10, and is encoded
     * before it is sent. Any exception produces a null response.
     */
    private void getPOCount(final String statusCode) {
        new AsyncTask<Void, Void, MizeResponse>() {
            @Override
            protected MizeResponse doInBackground(Void... voids) {
                MizeResponse mizeResponse;
                try {
                    JSONObject object = new JSONObject();
                    JSONArray attributes = new JSONArray();
                    JSONObject detailobj = new JSONObject();
                    detailobj.put(NAME, SEARCH_TEXT);
                    detailobj.put(VALUE, statusCode);
                    detailobj.put(CONDITION, EQUALS);
                    detailobj.put(CRITERIACONDITION, OR);
                    attributes.put(detailobj);

                    JSONArray resultDefn = new JSONArray();
                    if (resultAttr != null) {
                        for (int i = 0; i < resultAttr.length; i++) {
                            JSONObject attr = new JSONObject();
                            attr.put(NAME, resultAttr[i].getName());
                            attr.put(TYPE, resultAttr[i].getType());
                            attr.put(LABEL, resultAttr[i].getLabel());
                            attr.put(HIDDEN, resultAttr[i].getHidden());
                            attr.put(ALIGNMENT, resultAttr[i].getAlignment());
                            resultDefn.put(attr);
                        }
                    }
                    JSONObject resultDefnObj = new JSONObject();
                    resultDefnObj.put("attributes", resultDefn);

                    object.put("entityName", entityName);
                    object.put("pageIndex", 0);
                    object.put("pageSize", 10);
                    object.put("attributes", attributes);
                    object.put("additionalAttributes", new JSONArray());
                    object.put("resultDefn", resultDefnObj);
                    String jsonStr = CommonUtilities.getInstance().getEncodedJson(object.toString());
                    MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put(SEARCH_TEXT, statusCode);
                    mizeResponse = mzSearchManager.getPdiList(jsonStr, parameters);
                } catch (Exception e) {
                    mizeResponse = null;
                    e.printStackTrace();
                }
                return mizeResponse;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reuses or creates the shared progress dialog. It is shown once and stays up
                // until all four counts are known.
                prDialog = setUIForProgressDialog(prDialog);
                if ((prDialog != null) && (!prDialog.isShowing())) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(MizeResponse mizeResponse) {
                super.onPostExecute(mizeResponse);
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // Status names are compared with spaces ("Need Info", "In Process"), so
                    // callers must pass them in that form. A missing total on success counts as 0.
                    if (statusCode.equalsIgnoreCase("Draft")) {
                        try {
                            DRAFT_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception ex) {
                            DRAFT_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("Pending")) {
                        try {
                            PENDING_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception ex) {
                            PENDING_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("Need Info")) {
                        try {
                            NEED_INFO_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception ex) {
                            NEED_INFO_COUNT = 0;
                        }
                    } else if (statusCode.equalsIgnoreCase("In Process")) {
                        try {
                            IN_PROCESS_COUNT = mizeResponse.getMeta().getTotalRecords().intValue();
                        } catch (Exception ex) {
                            IN_PROCESS_COUNT = 0;
                        }
                    }
                } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    handleFailureCase(mizeResponse.getMeta());
                    if (statusCode.equalsIgnoreCase("Draft")) {
                        DRAFT_COUNT = 0;
                    } else if (statusCode.equalsIgnoreCase("Need Info")) {
                        NEED_INFO_COUNT = 0;
                    } else if (statusCode.equalsIgnoreCase("Pending")) {
                        PENDING_COUNT = 0;
                    } else if (statusCode.equalsIgnoreCase("In Process")) {
                        IN_PROCESS_COUNT = 0;
                    }
                }
                // Draws only when every count has arrived. For example, after Draft=4 and
                // Pending=2 report, Need Info and In Process are still -1 and nothing is drawn
                // until both of them report too.
                if (DRAFT_COUNT != -1 && PENDING_COUNT != -1 && NEED_INFO_COUNT != -1 && IN_PROCESS_COUNT != -1) {
                    if ((prDialog != null) && (prDialog.isShowing())) {
                        prDialog.dismiss();
                    }
                    Log.e("ERROR", "SUCCESS");
                    Log.e("ERROR", "IN_PROCESS_COUNT :" + IN_PROCESS_COUNT);
                    Log.e("ERROR", "NEED_INFO_COUNT :" + NEED_INFO_COUNT);
                    Log.e("ERROR", "DRAFT_COUNT :" + DRAFT_COUNT);
                    Log.e("ERROR", "PENDING_COUNT :" + PENDING_COUNT);
                    loadPieChartValues(DRAFT_COUNT, PENDING_COUNT, NEED_INFO_COUNT, IN_PROCESS_COUNT);
                }
            }
        }.execute();
    }

    /**
     * Draws the pie from the count fields through setPieData, then places the legend vertically at
     * the top right, outside the chart area.
     */
    private void loadPieChartValues(int draftcount, int pendingCount, int needInfoCount, int inproData) {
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
     * Creates the dialog when given null and sets the localized loading text, or a fixed English
     * text when no localized one exists. The spinner cannot be dismissed by the user; the code
     * must dismiss it.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog pr) {
        String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (pr == null) {
            pr = new ProgressDialog(getActivity());
        }
        if (message == null) {
            pr.setMessage("Loading Please wait...");
        } else {
            pr.setMessage(message);
        }
        pr.setIndeterminate(false);
        pr.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pr.setCancelable(false);
        return pr;
    }

    /**
     * Builds four fixed slices in the order Need Info, Draft, Pending, In Process. STATUS_COLORS
     * holds ready ARGB values, so it is applied directly, without resource lookup.
     */
    private void setPieData() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        entries.add(new PieEntry(NEED_INFO_COUNT, "Need Info"));
        entries.add(new PieEntry(DRAFT_COUNT, "Draft"));
        entries.add(new PieEntry(PENDING_COUNT, "Pending"));
        entries.add(new PieEntry(IN_PROCESS_COUNT, "In Process"));

        PieDataSet dataSet = new PieDataSet(entries, "Parts Order Status ");
        dataSet.setDrawIcons(false);
        dataSet.setColors(STATUS_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new LargeValueFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        partsOrdeChart.setData(data);

        partsOrdeChart.highlightValues(null);
        partsOrdeChart.invalidate();
    }

    /**
     * Picks how the new order is built from the group resolved by getGroupName. The group
     * "customer" and any other value start nothing.
     */
    protected void launchNew() {
        if (userTypeCode != null) {
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                launchNewForDealer();
            }
            if (userTypeCode.equalsIgnoreCase("company")) {
                launchNewForAdmin();
            }
            if (userTypeCode.equalsIgnoreCase("technician")) {
                launchNewForTechnician();
            }
        }
    }

    /**
     * Fetches the session user's business entity first, on the thread-pool executor so the fetch
     * is not queued behind other AsyncTasks, and builds the order in the callback.
     */
    private void launchNewForDealer() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int percentage) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gson = new Gson();
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null) {
                            // Only the first returned item is used as the business entity. It
                            // fills the requester, the shipment and the payment.
                            String jsonStr = gson.toJson(response.getItems().get(0));
                            BusinessEntity bsObj = new Gson().fromJson(jsonStr, BusinessEntity.class);

                            String orderJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                                    "newpartsorder_domain.json");

                            PurchaseOrder orderObj = new Gson().fromJson(orderJSONStr, PurchaseOrder.class);
                            // This created date is overwritten below with the DateTime format, so
                            // the later value is the one sent.
                            orderObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));

                            PurchaseOrderRequester requester = new PurchaseOrderRequester();
                            requester.setBusinessEntity(bsObj);
                            requester.setBeCode(bsObj.getCode());
                            requester.setBeName(bsObj.getName());
                            // With FEATURE_KCMA_CLIENT the requester type is always "dealer";
                            // otherwise it is the entity's own type code.
                            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
                                    "FEATURE_KCMA_CLIENT")) {
                                requester.setBeTypeCode("dealer");
                            } else {
                                requester.setBeTypeCode(bsObj.getTypeCode());
                            }
                            orderObj.setRequester(requester);
                            PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
                            // The invoice party is the logged-in user's business entity, which is
                            // not necessarily the fetched entity.
                            invoice.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
                            invoice.setBeName(CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getName());
                            orderObj.setInvoice(invoice);

                            SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
                            if (sdf == null) {
                                sdf = CommonUtilities.getInstance().getDefaultDateFormat();
                            }
                            orderObj.setCreatedDate(sdf.format(new Date()));
                            PurchaseOrderShipment shipment = new PurchaseOrderShipment();
                            shipment.setBeCode(bsObj.getCode());
                            shipment.setBeTypeCode(bsObj.getTypeCode());
                            shipment.setBeName(bsObj.getName());
                            shipment.setBusinessEntity(bsObj);
                            // Shipment and payment use the entity's preferred address, or its
                            // first address when none is preferred, and shipment bills the
                            // shipper.
                            shipment.setAddress(getPreferredAddr(bsObj));
                            shipment.setBillTo("shipper");
                            orderObj.setShipment(shipment);
                            PurchaseOrderPayment payment = new PurchaseOrderPayment();
                            payment.setBeCode(bsObj.getCode());
                            payment.setBeTypeCode(bsObj.getTypeCode());
                            payment.setBeName(bsObj.getName());
                            payment.setBusinessEntity(bsObj);
                            payment.setAddress(getPreferredAddr(bsObj));
                            orderObj.setPayment(payment);

                            // The order starts as a Draft and is passed as JSON, together with the
                            // summary metadata, branding and the asset template, to the order form
                            // in new mode.
                            orderObj.setStatus("Draft");
                            String orderDomainObj = new Gson().toJson(orderObj).toString();
                            Intent i = new Intent(getActivity(), PartsOrder_template_so.class);
                            i.putExtra("DOMAIN_OBJECT", orderDomainObj);
                            i.putExtra("META_JSON", new Gson().toJson(
                                    PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                            i.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                                    "purchase_order_template.json"));
                            i.putExtra("IS_NEW", true);

                            getActivity().startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getCode());
        bundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getBusinessEntity().getTypeCode());
        GetBusinessEntityAsyncPost task = new GetBusinessEntityAsyncPost((AppCompatActivity) getActivity(), bundle, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Administrators get a blank order from the asset template with only the requester type set to
     * dealer and a created date. No entity lookup is made, so requester, shipment and payment
     * parties stay as the template has them.
     */
    private void launchNewForAdmin() {
        String orderJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                "newpartsorder_domain.json");

        PurchaseOrder orderObj = new Gson().fromJson(orderJSONStr, PurchaseOrder.class);
        PurchaseOrderRequester requester = new PurchaseOrderRequester();
        requester.setBeTypeCode("dealer");
        orderObj.setRequester(requester);
        SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (sdf == null) {
            sdf = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        orderObj.setCreatedDate(sdf.format(new Date()));
        String orderDomainObj = new Gson().toJson(orderObj).toString();
        Intent i = new Intent(getActivity(), PartsOrder_template_so.class);
        i.putExtra("DOMAIN_OBJECT", orderDomainObj);
        i.putExtra("META_JSON",
                new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        i.putExtra("BRANDING_JSON",
                new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        i.putExtra("TEMPLATE_JSON_OBJ",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                        "purchase_order_template.json"));
        i.putExtra("IS_NEW", true);

        getActivity().startActivity(i);
    }

    /**
     * Like the admin path, but it also attaches an invoice whose type code is dealer.
     */
    private void launchNewForTechnician() {
        String orderJSONStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                "newpartsorder_domain.json");

        PurchaseOrder orderObj = new Gson().fromJson(orderJSONStr, PurchaseOrder.class);
        PurchaseOrderRequester requester = new PurchaseOrderRequester();
        requester.setBeTypeCode("dealer");
        orderObj.setRequester(requester);
        SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
        if (sdf == null) {
            sdf = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        orderObj.setCreatedDate(sdf.format(new Date()));
        PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
        invoice.setBeTypeCode("dealer");
        orderObj.setInvoice(invoice); // Hardcoded
        String orderDomainObj = new Gson().toJson(orderObj).toString();
        Intent i = new Intent(getActivity(), PartsOrder_template_so.class);
        i.putExtra("DOMAIN_OBJECT", orderDomainObj);
        i.putExtra("META_JSON",
                new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        i.putExtra("BRANDING_JSON",
                new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        i.putExtra("TEMPLATE_JSON_OBJ",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(),
                        "purchase_order_template.json"));
        i.putExtra("IS_NEW", true);

        getActivity().startActivity(i);
    }

    /**
     * Later role checks overwrite earlier ones, so the strongest role wins in the order company,
     * technician, dealer, customer. For example, a user with both PurchaseOrder_User_Save and
     * PurchaseOrder_Save gets "company".
     */
    private String getGroupName() {
        String groupName = "";

        if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_Customer_Save", getActivity())) {
            groupName = "customer";
        } else {
            groupName = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(
                "PurchaseOrder_User_Save", getActivity())) {
            groupName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(
                "TechnicianActivity_User_Save", getActivity())) {
            groupName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(
                "PurchaseOrder_Save", getActivity())) {
            groupName = "company";
        }

        return groupName;
    }

    /**
     * Returns the first address flagged "Y" as preferred, ignoring case. Without such a flag it
     * returns the first address, and with no entity or no addresses it returns null. Putting the
     * literal first keeps a null flag from throwing.
     */
    private EntityAddress getPreferredAddr(BusinessEntity bsObj) {
        EntityAddress addressObj = null;
        if (bsObj != null) {
            if (bsObj.getAddresses() != null && bsObj.getAddresses().size() > 0) {
                for (BusinessEntityAddress address : bsObj.getAddresses()) {
                    if ("Y".equalsIgnoreCase(address.getIsPreferred())) {
                        addressObj = address.getEntityAddress();
                        return addressObj;
                    }
                }
                addressObj = bsObj.getAddresses().get(0).getEntityAddress();
            }
        }

        return addressObj;
    }

    /**
     * With ENABLE_GLOBAL_SEARCH_IN_SB, opens the shared search screen for the parts-order block
     * and sets its static target before starting it. Otherwise opens the parts-order search screen
     * with the current entity and the last drill-down card, which Gson serializes as "null" when
     * no drill-down has run yet.
     */
    protected void launchGlobalSearch() {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(),
                    GlobalSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectedSmartBlock",
                    "SB_PARTS_ORDER");
            bundle.putString("type_of_search", "global_search");
            intent.putExtras(bundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_ORDER";
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(),
                    PartsOrderGlobalSearchResultsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "global_search");
            bundle.putString("entityName", entityName);
            bundle.putString("sb_name", "Parts Order");
            bundle.putString("INBOX_JSON", new Gson().toJson(inboxCardObject));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
