/*
 * Shows a paged, pull-to-refresh inbox of support requests and lets the user open, edit, copy or
 * delete a row and refine the list with facets. Loading takes two steps: updateInboxItems asks the
 * attributes service for an entity's search definition, and attributesListener stores the result
 * and facet attributes and then calls getSupportList. getSupportList posts a criteria JSON; its
 * response goes through handleSupportList into supportList, and displaySupportList binds it to a
 * fresh adapter. Scroll, refresh, delete, pause and resume all share the paging fields and the
 * rebuildSupportList flag. The selected segment lives in the static
 * SupportConstants.isMyIncidentsSlected, and the refine filter round-trips through
 * FilterResultsActivity under request code 2449.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.CriteriaDefinition;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportSearchResultsDisplayAdapter;
import com.selvimex.support.asynctaskpost.SupportListAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list scroll listener itself, and onCreateView registers it on the list, so
 * onScroll can ask for the next page when the last row comes into view.
 */
public class SupportWorkQueueFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView supportListView;
    /**
     * txtViewNoOfRecords and textViewNoOfRecords are both bound to the same view id in
     * initializeViews, so writing through either one changes the same record-count label.
     */
    private TextView txtViewNoOfRecords, textViewNoOfRecords, tv_su_square, inboxHeaderTxt, tv_myIncidents, tv_my_branchIncidents;
    TextView globalSearchIcon, globalFilterIcon, txt_refine_search_icon;
    private ArrayList<HomeList> supportList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_my_branchIncidents, ll_inbx_segments, ll_main_layout, ll_myIncidents;
    /**
     * Row index captured when Delete is chosen from the context menu; the delete-success callback
     * removes exactly this index from supportList, so the list must not be reordered between the
     * choice and the server reply.
     */
    private int deleteListPosition;
    /**
     * firstVisibleItem is refreshed on every scroll event and reused as the selection after a
     * reload; prevVisibleItem remembers the position where the list last reached its end, so one
     * downward move past the end triggers at most one page request.
     */
    private int firstVisibleItem, prevVisibleItem;
    SupportSearchResultsDisplayAdapter adapter;
    /**
     * Keys used when copying each result attribute into the resultDefn block of the list request;
     * TYPE_STRING is the type given to every facet criterion.
     */
    public final String NAME = "name", TYPE = "type", LABEL = "label", HIDDEN = "hidden", ALIGNMENT = "alignment", TYPE_STRING = "String";
    /**
     * Static handle set in onCreateView and returned by getInstance, so it refers to the fragment
     * whose view was created most recently.
     */
    public static SupportWorkQueueFragment instance;
    /**
     * Asset name whose JSON text is read on each adapter build and handed to the adapter along
     * with the rows.
     */
    private final String SUPPORT_SEARCCH_CARD_JSON = "support_search_card.json";
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Paging state: mPdiPageIndex is the highest page loaded so far, tempPageIndex is the page
     * index sent once the options menu exists, mRecordsPerPage is the fixed page size of 20,
     * tempRecordsPerPage is the size of the next request (it can span several pages for a full
     * reload), and mFocusedIndex is a remembered list position.
     */
    protected int mPdiPageIndex, tempPageIndex = 1, mRecordsPerPage = 20, tempRecordsPerPage = 20, mFocusedIndex = 0;
    protected String mSearchKey = "";
    /**
     * Sent to the filter screen as both SEARCH_KEY and KEY_WORD when the refine icon opens it.
     */
    String mSearckKey = "";
    GlobalFilterModel globalFilterModelObj;
    /**
     * Array copy of the filtered rows returned by the filter screen, filled in onActivityResult.
     */
    HomeList[] searchList;
    /**
     * Result columns from the search definition; getSupportList serialises them into resultDefn,
     * and displaySupportList turns them into the name-to-label map the adapter uses.
     */
    ResultAttribute resultAttr[];
    List<SearchRequestAttribute> criteriaAttribues;
    public Typeface typeFace;
    /**
     * Facet attribute names, set only when the refine feature is on and the definition lists at
     * least one; when non-empty they are sent as "facets" with every list request.
     */
    List<String> facetAttrs;
    /**
     * The three selection holders below come back from the filter screen. While any of them is
     * non-empty, getSupportList adds matching criteria and onResume skips its automatic reload.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();
    HashMap<String, String> selQueryMap = new HashMap<String, String>();
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Becomes true at the end of onCreateOptionsMenu. From then on getSupportList sends the
     * tracked tempPageIndex and tempRecordsPerPage instead of a plain page of 20, and onResume may
     * recolour the filter icon.
     */
    private boolean oncretealreadyCalled = false;
    /**
     * When true, the next successful list response replaces supportList instead of appending to
     * it. onPause and a successful delete set it; handleSupportList clears it after use, and
     * onResume clears it when refine selections are active.
     */
    private boolean rebuildSupportList = false;
    /**
     * Returns null until some instance has run onCreateView.
     */
    public static SupportWorkQueueFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Published before any load starts, so static callers that arrive during the requests
        // below already get this fragment.
        instance = this;
        // Every new view starts paging again from the first page.
        mPdiPageIndex = 1;
        View rootView = inflater.inflate(R.layout.support_inbox_fragment, container, false);
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        typeFace = SupportSpecs.getInstance().typeFace;

        // Views must be bound before refreshInboxRecords, which immediately touches the segment
        // layouts, the refine icon and the list.
        initializeViews(rootView);
        refreshInboxRecords();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // A pull refresh shows the spinner, disables row taps and resets paging to the first
            // page. checkRefreshLayout reverses the first two once a list is displayed or a
            // failure is handled.
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                CommonUtilities.getInstance().hideProgressBar = true;
                supportListView.setEnabled(false);
                mPdiPageIndex = 1;
                mFocusedIndex = 0; tempPageIndex = 1;
                refreshInboxRecords();
            }
        });
        // Without the background-image feature, the main layout gets a plain white background.
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_BACKGROUND_IMAGE")) {
            ll_main_layout.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        }
        swipeRefreshLayout.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());

        supportListView.setOnScrollListener(this);

        setHasOptionsMenu(true);
        supportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects the id, status, entity code and complaint description of the tapped row
                // by attribute name. Both status attribute names feed the same variable, so
                // whichever comes later in the array wins.
                SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
                HomeList homeList = supportList.get(position);
                Attributes attributes[] = homeList.getAttributes();
                String supportID = null, status = null, entityCode = null, PrdctDsc = null;
                for (int i = 0; i < attributes.length; i++) {
                    switch (attributes[i].getName()) {
                        case "master_Id":
                            supportID = attributes[i].getValue();
                            break;
                        case "master_EntityStatusName":
                        case "master_EntityStatus":
                            status = attributes[i].getValue();
                            break;
                        case "master_EntityCode":
                            entityCode = attributes[i].getValue();
                            break;
                        case "service_ComplaintDesc":
                            PrdctDsc = attributes[i].getValue();
                            break;
                    }
                }
                // This bundle only reaches the view screen on the fetch-and-view path; both edit
                // paths open the record by id alone.
                Bundle bundle = new Bundle();
                bundle.putString("supportNumber", supportID);
                bundle.putString("recordStatus", status);
                bundle.putInt("tabIndex", 1);
                bundle.putString("master_EntityCode", entityCode);
                // Clears server messages left over from an earlier record before opening the next
                // one.
                SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                // Three ways to open a row: the remove-view-mode feature, or a branding tenant
                // code matching one specific value, opens it straight in Edit mode; any other case
                // fetches the record and shows the view screen. Long.valueOf requires the row to
                // carry a numeric master_Id.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportID), "Edit");
                }
                else if((CXBranding.getInstance().getCxCloudConfigSource() != null) &&
                        (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportID), "Edit");
                }
                else {
                setServiceEntityForSelectedID(supportID, bundle);
                }
                // Runs after whichever opening path was taken and passes the row's complaint
                // description to the smart panel as its searched text.
                SmartpanelHandler.getInstance().supporttypes.setSearchedText(PrdctDsc);
            }

        });
        // Enables long-press menus on rows; onCreateContextMenu builds them per row.
        registerForContextMenu(supportListView);
        // Brand properties must be loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);
        // Tells the first onResume after this view that a load has already started here, so it
        // skips its own reload and just resets the flag.
        isInboxAlreadyLoaded = true;
        // The refine listener is attached only when the refine feature is on; otherwise taps on
        // the icon do nothing.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
            txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean hasValidFacetRes = false;
                    boolean hasRows = supportList != null && !supportList.isEmpty();
                    // Facets are taken from the first row, so the filter opens only when a row is
                    // listed.
                    if(hasRows && supportList.get(0).getFacets()!=null && supportList.get(0).getFacets().length>0){
                        hasValidFacetRes = true;
                    }
                    // The filter opens only when rows exist and either the definition supplied
                    // facet attributes or the first row carries facets; in any other case a toast
                    // says the filter cannot load.
                    if(hasRows && ((facetAttrs!=null && facetAttrs.size()>0) || hasValidFacetRes)) {
                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), FilterResultsActivity.class);
                        // Everything the filter screen needs travels as Gson JSON strings. This
                        // covers the first row's facets, the result and facet attributes, the
                        // current selections, and the total count as text.
                        intent.putExtra("FACET_RES_JSON",(new Gson()).toJson(supportList.get(0).getFacets()).toString());
                        intent.putExtra("SEARCH_KEY",mSearckKey);
                        intent.putExtra("RESULT_ATTR_ARRAY",(new Gson()).toJson(resultAttr));
                        intent.putExtra("FACET_ATTR_ARRAY", (new Gson()).toJson(facetAttrs));
                        intent.putExtra("KEY_WORD", mSearckKey);
                        intent.putExtra("SEL_FACET_MAP", (new Gson()).toJson(selFacetMap));
                        intent.putExtra("SEL_QUERY_MAP", (new Gson()).toJson(selQueryMap));
                        intent.putExtra("SEL_QUERY_ATTR_LIST", (new Gson()).toJson(selQueryAttrList));
                        intent.putExtra("TOTAL_COUNT", ""+total_records);
                        // The filter screen receives the fixed entity name under the
                        // client-specific feature; otherwise it gets the configured global-search
                        // entity property.
                        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                            intent.putExtra("ENTITY_NAME", "SupportRequest");
                        }else{
                            intent.putExtra("ENTITY_NAME", SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"));
                        }

                        intent.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(supportList.get(0)));
                        // Request code 2449 is the one onActivityResult checks before applying
                        // filtered results.
                        startActivityForResult(intent, 2449);
                    }else{
                        Toast.makeText(getActivity(), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.SUPPORT_CAN_NOT_LOAD_FILTER), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Acts only while a pull refresh is running. It stops the spinner, clears the shared
     * hideProgressBar flag and re-enables the list, undoing what onRefresh set.
     */
    private void checkRefreshLayout() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            supportListView.setEnabled(true);
        }
    }

    /**
     * Under the client-specific feature, shows the segment control and picks the entity from the
     * segment state. If the inbox tab flag is set, or the my-incidents flag is set, it loads
     * SupportRequest; if neither is set, it loads MyOrgSupportRequestWQ. Without the feature, the
     * entity comes from cached client meta or the configured property.
     */
    private void refreshInboxRecords() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            ll_inbx_segments.setVisibility(View.VISIBLE);
            // Resets the list to an empty adapter and rewrites the count label before the new load
            // replaces the rows.
            initInbox();
            if (SupportConstants.isInboxTabSelected) {

                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                    txt_refine_search_icon.setVisibility(View.VISIBLE);
                    txt_refine_search_icon.setTypeface(typeFace);
                }
                updateInboxItems("SupportRequest");

            } else if (SupportConstants.isMyIncidentsSlected) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
                    txt_refine_search_icon.setVisibility(View.VISIBLE);
                    txt_refine_search_icon.setTypeface(typeFace);
                }
                initInbox();
                // In this state the selected-segment drawable goes on ll_my_branchIncidents, and
                // the matching branch-segment click below does nothing because
                // isMyIncidentsSlected is true.
                ll_my_branchIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.black));
                ll_myIncidents.setBackground(null);
                tv_myIncidents.setTextColor(getResources().getColor(R.color.white));
                updateInboxItems("SupportRequest");
            } else {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
                    txt_refine_search_icon.setVisibility(View.GONE);
                }
                initInbox();
                ll_myIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                tv_myIncidents.setTextColor(getResources().getColor(R.color.gray));
                ll_my_branchIncidents.setBackground(null);
                tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.white));
                updateInboxItems("MyOrgSupportRequestWQ");

            }
            // Each segment listener acts only when the tapped segment would change
            // isMyIncidentsSlected. It flips the flag, resets paging to page 1, swaps highlight
            // and text colours, and loads the other entity; the refine icon shows only for the
            // SupportRequest side.
            ll_my_branchIncidents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SupportConstants.isMyIncidentsSlected) {
                        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
                            txt_refine_search_icon.setVisibility(View.GONE);
                        }
                        initInbox();
                        SupportConstants.isMyIncidentsSlected = false;
                        mPdiPageIndex = 1;
                        mFocusedIndex = 0; tempPageIndex = 1;
                        ll_myIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                        tv_myIncidents.setTextColor(getResources().getColor(R.color.gray));
                        ll_my_branchIncidents.setBackground(null);
                        tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.white));
                        updateInboxItems("MyOrgSupportRequestWQ");
                    }
                }
            });
            ll_myIncidents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SupportConstants.isMyIncidentsSlected) {
                        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
                            txt_refine_search_icon.setVisibility(View.VISIBLE);
                            txt_refine_search_icon.setTypeface(typeFace);
                        }
                        initInbox();
                        mPdiPageIndex = 1;
                        mFocusedIndex = 0; tempPageIndex = 1;
                        SupportConstants.isMyIncidentsSlected = true;
                        ll_my_branchIncidents.setBackground(getResources().getDrawable(R.drawable.support_segment_selected_corner));
                        tv_my_branchIncidents.setTextColor(getResources().getColor(R.color.gray));
                        ll_myIncidents.setBackground(null);
                        tv_myIncidents.setTextColor(getResources().getColor(R.color.white));
                        updateInboxItems("SupportRequest");
                    }
                }
            });
            // Set after the first setup, so every later call takes the inbox-tab branch above
            // until something else clears the flag.
            SupportConstants.isInboxTabSelected = true;
        } else {
            // Prefers the inbox entity key from cached client meta and falls back to the
            // configured work-queue entity property when none is cached.
            String entityName = getEntityNameFromClienmeta();
            if (entityName != null) {
                updateInboxItems(entityName);
            } else{
                updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
            }
            // Outside the client-specific feature the refine icon is always hidden, even when the
            // refine feature is on.
            txt_refine_search_icon.setVisibility(View.GONE);
        }
    }

    private void initializeViews(View rootView) {
        supportListView = (ListView) rootView.findViewById(R.id.listView_support_inbox);
        txtViewNoOfRecords = (TextView) rootView.findViewById(R.id.tv_su_no_of_records);
        tv_su_square = (TextView) rootView.findViewById(R.id.tv_su_square);
        tv_su_square.setTypeface(SupportSpecs.getInstance().typeFace);
        inboxHeaderTxt = (TextView) rootView.findViewById(R.id.tv_su_inbox);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        ll_inbx_segments = rootView.findViewById(R.id.ll_inbx_segments);
        ll_main_layout = rootView.findViewById(R.id.ll_main_layout);
        ll_myIncidents = rootView.findViewById(R.id.ll_myIncidents);
        ll_my_branchIncidents = rootView.findViewById(R.id.ll_my_branchIncidents);
        tv_myIncidents = rootView.findViewById(R.id.tv_myIncidents);
        tv_my_branchIncidents = rootView.findViewById(R.id.tv_my_branchIncidents);
        textViewNoOfRecords = (TextView) rootView.findViewById(R.id.tv_su_no_of_records);
        txt_refine_search_icon = (TextView) rootView.findViewById(R.id.txt_refine_search_icon);
    }

    /**
     * Writes the count label from total_records, which changes only in onActivityResult, using the
     * localized records label when it is non-blank and the resource string otherwise. It then
     * installs an empty adapter. That adapter is a local variable, so the field adapter keeps
     * pointing at the one last built by displaySupportList.
     */
    public void initInbox() {
        String lang = null;
        lang = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS);

        if ((lang != null) && (LocalizationHelper.getInstance().getLabelDisplayValue(lang) != null) && (LocalizationHelper.getInstance().getLabelDisplayValue(lang).trim().length() != 0)) {
            txtViewNoOfRecords.setText(LocalizationHelper.getInstance().getLabelDisplayValue(lang) + " " + total_records);

        } else {
            txtViewNoOfRecords.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " " + total_records);

        }
        ArrayList<HomeList> homeList = new ArrayList<>();
        HashMap<String, String> resulAttributOrder = new HashMap<>();
        String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), SUPPORT_SEARCCH_CARD_JSON);
        SupportSearchResultsDisplayAdapter adapter = new SupportSearchResultsDisplayAdapter(SupportSpecs.getInstance().getActivityInstance(), homeList, resulAttributOrder, jsonStr);
        supportListView.setAdapter(adapter);
    }

    /**
     * Receives the search definition requested by updateInboxItems; it is the only place that
     * starts the first getSupportList of a load.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            try {
                // The items are re-serialised with Gson and read as SavedSearchDetailItem[], and
                // only the first element is used. Result attributes are taken from the first
                // available source in this order: searchEntityDefn (its criteriaDefn and
                // resultDefn are JSON strings), the resultAttributes array, then a resultDefn
                // string. A null response or a null status does nothing, and any exception is only
                // printed.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String responseString = new Gson().toJson(response.getItems());
                            if (responseString != null) {
                                SavedSearchDetailItem[] serviceEntityObj = new Gson().fromJson(responseString, SavedSearchDetailItem[].class);
                                if (serviceEntityObj != null && serviceEntityObj.length > 0) {
                                    SearchEntityDefn savedSearchDetails = serviceEntityObj[0].getSearchEntityDefn();
                                    if (savedSearchDetails != null) {
                                        if (savedSearchDetails.getCriteriaDefn() != null) {
                                            CriteriaDefinition criteriaDefinition = new Gson().fromJson(savedSearchDetails.getCriteriaDefn(), CriteriaDefinition.class);
                                            // Stored for reference only; getSupportList builds its
                                            // criteria from the refine selections, not from this
                                            // list.
                                            criteriaAttribues = criteriaDefinition.getAttributes();

                                        }
                                        if (savedSearchDetails.getResultDefn() != null) {
                                            ResultDefinition resultDefinition = new Gson().fromJson(savedSearchDetails.getResultDefn(), ResultDefinition.class);
                                            if (resultDefinition != null && resultDefinition.getAttributes() != null) {
                                                resultAttr = resultDefinition.getAttributes();
                                                // Facet attributes are kept only when the refine
                                                // feature is on and the definition lists at least
                                                // one; otherwise facetAttrs keeps whatever value it
                                                // had before.
                                                if((resultAttr!=null && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH"))
                                                        &&(savedSearchDetails.getFacetAttrs()!=null && savedSearchDetails.getFacetAttrs().size()>0)){
                                                    facetAttrs = savedSearchDetails.getFacetAttrs();
                                                }
                                                // Uses the current mPdiPageIndex. Once the options
                                                // menu exists, the request actually sends the
                                                // tracked tempPageIndex and tempRecordsPerPage, so a
                                                // reload after scrolling can fetch all loaded pages
                                                // at once.
                                                getSupportList("", mPdiPageIndex);
                                            }
                                        }

                                    } else if (serviceEntityObj[0].getResultAttributes() != null && serviceEntityObj[0].getResultAttributes().length > 0) {
                                        resultAttr = serviceEntityObj[0].getResultAttributes();
                                        if((serviceEntityObj[0].getFacetAttrs()!=null && serviceEntityObj[0].getFacetAttrs().size()>0)
                                                && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                                            facetAttrs = serviceEntityObj[0].getFacetAttrs();
                                        }
                                        getSupportList("", mPdiPageIndex);
                                    } else if (serviceEntityObj[0].getResultDefn() != null) {
                                        ResultDefinition resultDefinition = new Gson().fromJson(serviceEntityObj[0].getResultDefn(), ResultDefinition.class);
                                        if (resultDefinition != null) {
                                            resultAttr = resultDefinition.getAttributes();
                                            if((serviceEntityObj[0].getFacetAttrs()!=null && serviceEntityObj[0].getFacetAttrs().size()>0)
                                                    && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                                                facetAttrs = serviceEntityObj[0].getFacetAttrs();
                                            }
                                            getSupportList("", mPdiPageIndex);
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        // A non-SUCCESS status shows the server messages and ends any pull refresh
                        // in progress.
                        handleServiceFailure(response.getMeta());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the entityName for the definition request. Under the role-based entity feature the
     * argument is ignored, and the first non-null name resolved from four role names, tried in a
     * fixed order, is used. If none resolves, no entityName is put at all. The reply arrives in
     * attributesListener.
     */
    private void updateInboxItems(String entity) {
        com.attributes.Attributes attributes = new com.attributes.Attributes(attributesListener);
        Bundle attrbs = new Bundle();
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
            String entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MyOrgSupportRequestWQ_Retrieve");
            if(entityName!=null){
                attrbs.putString("entityName", entityName);
            }else{
                entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MyOrgSupportRequestAdminWQ_Retrieve");
                if(entityName!=null){
                    attrbs.putString("entityName", entityName);
                }else{
                    entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MySupportRequestWQ_Retrieve");
                    if(entityName!=null){
                        attrbs.putString("entityName", entityName);
                    }else{
                        entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MySupportRequestAdminWQ_Retrieve");
                        if(entityName!=null){
                            attrbs.putString("entityName", entityName);
                        }
                    }
                }
            }
        }else {
            attrbs.putString("entityName", entity);
        }
        attributes.getAttributes(SupportSpecs.getInstance().getActivityInstance(), attrbs);
    }

    /**
     * Fetches one record by id in order to open the view screen. The fallback text for a technical
     * error is chosen up front: the localized label if present, otherwise the resource string. A
     * null response, null items or a null status shows that fallback in an info dialog.
     */
    private void setServiceEntityForSelectedID(String serviceEntityID, Bundle serviceBundle) {
        Bundle bundle = new Bundle();
        bundle.putString("id", serviceEntityID);
        String labelDisplay = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED)) != null ?
                LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED)) : SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus() != null) {
                    // Server messages are stored and displayed before the status is checked, so
                    // warnings appear on success as well as on failure.
                    SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                    SupportActionHandler.getInstance().displayServerSideValidations();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleRequestedIdSuccessData(mizeResponse, serviceBundle);
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                    } else {
                        handleRequestedIdFailureData(mizeResponse);
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                            SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                            labelDisplay, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).
                executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Chooses what the failure dialog shows. The first app message's short description wins; if
     * there is none, the localized "no results" label is used, and if that is missing, the
     * resource string. The response meta is round-tripped through Gson into the Meta class so its
     * app messages can be read.
     */
    private void handleRequestedIdFailureData(MizeResponse mizeResponse) {
        Gson gson = new Gson();

        String message = "";
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND)) != null) {
            message = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND));
        } else {
            message = SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_NO_RESULTS_FOUND);
        }
        if (mizeResponse != null) {
            String s = gson.toJson(mizeResponse.getMeta());
            Meta meta = new Gson().fromJson(s, Meta.class);
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                        SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                        meta.getAppMessages().get(0).getShortDesc(), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                        SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                        message, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            }
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                    SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                    message, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Takes the first item of the response as a ServiceEntity, stores it in SupportProductDetails,
     * records a view action in offline recents and opens SupportViewActivity with the row's
     * bundle. If the items array is empty, getJSONObject(0) throws, the exception is printed, and
     * no screen opens.
     */
    private void handleRequestedIdSuccessData(MizeResponse mizeResponse, Bundle bundle) {

        if (mizeResponse != null && mizeResponse.getItems() != null) {
            try {
                ServiceEntity serviceEntity;
                String serviceEntitySet;
                Gson gson1 = new Gson();
                serviceEntitySet = gson1.toJson(mizeResponse.getItems());
                JSONArray serviceEntityJson = new JSONArray(serviceEntitySet);
                serviceEntitySet = serviceEntityJson.getJSONObject(0).toString();
                serviceEntity = new Gson().fromJson(serviceEntitySet, ServiceEntity.class);
                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                // The recents entry is stored under the same entity name the list used. With the
                // client-specific feature that depends on the segment; otherwise it is the
                // configured work-queue entity property.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    if(SupportConstants.isMyIncidentsSlected)
                        new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "", "SupportRequest", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serviceEntity), serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
                    else
                        new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "", "MyOrgSupportRequestWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serviceEntity), serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
                } else {
                    new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "",
                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"), OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serviceEntity), serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
                }
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                intent.putExtra("supViewBundle", bundle);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the inbox menu and wires the search and filter icons inside their action views.
     * Afterwards it marks the menu as built, which changes paging in getSupportList.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu);
        LinearLayout search_view = (LinearLayout) menu.findItem(R.id.global_search)
                .getActionView();
        LinearLayout filter_layout = (LinearLayout) menu.findItem(R.id.search_productfilter).getActionView();

        globalSearchIcon = (TextView) search_view.findViewById(
                R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With smart-block global search enabled, the smart block comes from supportType:
                // 0 selects support, 1 selects parts support. Any other value leaves it unset in
                // the bundle and in the static field. Without that feature the support-specific
                // search screen opens.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();

                    if (SupportSpecs.getInstance().supportType == 0) {
                        bundle.putString("selectedSmartBlock", "SB_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    } else if (SupportSpecs.getInstance().supportType == 1) {
                        bundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }
                    bundle.putString("type_of_search", "global_search");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportGlobalSearchResultDisplayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type_of_search", "global_search");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        globalFilterIcon = (TextView) filter_layout.findViewById(
                R.id.button_filter);
        globalFilterIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        globalFilterIcon.setVisibility(View.GONE);
        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });

        // Reads the global filter state again at menu build time. An applied filter shows the
        // selected colour and the applied search glyph at 22sp; otherwise the unselected colour
        // and the plain glyph at 18sp.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        if (null != globalFilterModelObj && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22f);
        } else {
            globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18f);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        // From here on, onResume can safely recolour globalFilterIcon, because the icon now
        // exists.
        oncretealreadyCalled = true;
    }

    /**
     * Reads the row's status and lock owner, treating null names and values as empty, and builds
     * the long-press menu only when a status is present. Item ids 0, 1 and 2 are Delete, Edit and
     * Copy, which onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        HomeList homeList = supportList.get(info.position);
        Attributes attArray[] = homeList.getAttributes();
        String name, value, status = null;
        String lock_LockedByUser = null;
        for (int i = 0; i < attArray.length; i++) {
            name = (attArray[i].getName() != null ? attArray[i].getName() : "");
            value = (attArray[i].getValue() != null ? attArray[i].getValue() : "");
            switch (name) {
                case "master_EntityStatusName":
                case "master_EntityStatus":
                    status = value;
                    break;
                case "master_Lock_LockedByUser":
                    lock_LockedByUser = value;
                    break;
            }
        }
        if (v.getId() == R.id.listView_support_inbox && status != null) {

            // Both Need Info spellings become "NeedInfo" before any access check, so access rules
            // only need that one status value.
            if (status.equalsIgnoreCase("Need Info") || status.equalsIgnoreCase("Open-Need Info")) {
                status = "NeedInfo";
            }
            // Only indexes 0 to 2 of the menu string array are used; each entry is replaced by its
            // localized label when one exists.
            String[] strings = SupportSpecs.getInstance().activityInstance.getResources().getStringArray(R.array.SUPPORT_MENU);
            for (int i = 0; i < strings.length; i++) {
                if (i == 0) {
                    String option = strings[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
                        option = (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)));
                    }
                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", status)) {
                        menu.add(0, i, i, option);
                    }
                }
                if (i == 1) {
                    String option0 = strings[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)) != null) {
                        option0 = (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)));
                    }
                    if (status != null) {
                        // Edit for Resolved, Pending, Open or Resolved-WDF is checked against
                        // SUPPORT_EDIT under the client-specific feature and against
                        // SUPPORT_PENDING_EDIT otherwise. Every other status is checked against
                        // SUPPORT_EDIT.
                        if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Resolved-WDF")){
                            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                    menu.add(0, i, i, option0);
                                }
                            }else {
                                if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PENDING_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                    menu.add(0, i, i, option0);
                                }
                            }
                        } else {
                            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                menu.add(0, i, i, option0);
                            }
                        }
                    }
                    // Edit is removed again after being added when the remove-view-mode feature is
                    // on, or when entity locking is on and the row has a non-empty lock owner.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE"))
                        menu.removeItem(i);

                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK") &&
                            (lock_LockedByUser != null && !lock_LockedByUser.isEmpty())) {
                        menu.removeItem(i);
                    }
                }
                if (i == 2) {
                    String option1 = strings[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
                        option1 = (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)));
                    }
                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_COPY", "SUPPORT_COPY_STATUS", status)) {
                        menu.add(0, i, i, option1);
                    }
                }
            }

        }
    }

    /**
     * Reads the row's id and complaint description, then dispatches on the menu item id. Delete
     * goes through this fragment's own fetch-and-confirm flow and remembers the row position; Edit
     * and Copy go through SupportActionHandler. Every branch then sets the smart panel's searched
     * text.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        HomeList homeList = supportList.get(info.position);
        Attributes attArray[] = homeList.getAttributes();
        String supportId = null;
        String name, value, PrdctDsc = null;
        for (int i = 0; i < attArray.length; i++) {
            name = attArray[i].getName();
            value = attArray[i].getValue();
            switch (name) {
                case "master_Id":
                    supportId = value;
                    break;
                case "service_ComplaintDesc":
                    PrdctDsc = value;
                    break;
            }
        }
        switch (item.getItemId()) {
            case 1:      //Edit
                // Edit is skipped when the row has no master_Id, while Delete and Copy convert the
                // id without that check.
                if (supportId != null) {

                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportId), "Edit");
                }
                break;
            case 0:     //Delete
                openInRequiredMode(Long.valueOf(supportId), "Deleted");
                deleteListPosition = info.position;
                break;
            case 2: //copy
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportId), "Copy");
                break;
            default:
                break;
        }
        SmartpanelHandler.getInstance().supporttypes.setSearchedText(PrdctDsc);
        return true;
    }

    /**
     * Fetches the record by id. On SUCCESS with items it stores the JSON with
     * SupportActionHandler, and for "Deleted" it asks for confirmation using the entity
     * SupportProductDetails holds at that moment. A failure status goes to the shared failure
     * handler, and exceptions raised while starting the task are swallowed.
     */
    public void openInRequiredMode(Long id, String actionName) {
        try {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String responseString = new Gson().toJson(mizeResponse.getItems());
                                SupportActionHandler.getInstance().setServiceEntityObj(responseString);
                                if (actionName.equalsIgnoreCase("Deleted")) {
                                    confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("id", id.toString());
            new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
        }

    }

    /**
     * Shows a non-cancelable Yes/Cancel dialog. Yes marks the entity "Deleted" and saves it
     * through deleteData, and Cancel only dismisses. A null entity shows nothing.
     */
    public void confirmDelete(final ServiceEntity serviceEntity) {
        if (serviceEntity != null) {

            final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
            final String yesButton = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            final String cancelButton = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    serviceEntity.setEntityStatus("Deleted");

                    deleteData(serviceEntity);
                }

            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                }
            });
            alertDialog.show();
        }

    }

    /**
     * Saves the entity, already marked Deleted, through the save task; without network it only
     * shows a dialog. On SUCCESS with items it drops the row locally and reloads everything loaded
     * so far. For example, with mPdiPageIndex 3, tempRecordsPerPage becomes 60 and tempPageIndex
     * 1, so one request fetches rows 1 to 60, and rebuildSupportList makes that response replace
     * the list.
     */
    public void deleteData(ServiceEntity serviceEntity) {

        try {


            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                supportList.remove(deleteListPosition);
                                rebuildSupportList = true;
                                adapter.notifyDataSetChanged();
                                tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                                // The reload entity follows the same choice as
                                // refreshInboxRecords, by segment under the client-specific
                                // feature and otherwise from client meta or the property.
                                tempPageIndex = 1;
                                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                                    if (SupportConstants.isMyIncidentsSlected)
                                        updateInboxItems("SupportRequest");
                                    else
                                        updateInboxItems("MyOrgSupportRequestWQ");
                                }else{
                                    String entityName = getEntityNameFromClienmeta();
                                    if (entityName != null) {
                                        updateInboxItems(entityName);
                                    } else{
                                        updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
                                    }
                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }
            };
            if (serviceEntity != null) {
                String responseString = new Gson().toJson(serviceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", responseString);
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,
                            null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * method to get mzSupportBrandProps Object
     */
    private void initBrandPropertiesObject() {
        // Falls back to default brand properties when the brand manager has none, so applyBranding
        // never sees null.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Method to apply branding.
     */
    public void applyBranding(View view) {
        if (mzSupportBrandProps != null) {
            if (mzSupportBrandProps.getInboxHeaderTextColor() != null && !mzSupportBrandProps.getInboxHeaderTextColor().equals("")) {
                inboxHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInboxHeaderTextColor()));
            }

            if (mzSupportBrandProps.getInboxHeaderTextSize() != null && !mzSupportBrandProps.getInboxHeaderTextSize().equals("")) {
                inboxHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInboxHeaderTextSize()));
            }
            if (mzSupportBrandProps.getInboxHeaderTextColor() != null && !mzSupportBrandProps.getInboxHeaderTextColor().equals("")) {
                textViewNoOfRecords.setTextColor(Color.parseColor(mzSupportBrandProps.getInboxHeaderTextColor()));
            }
            if (mzSupportBrandProps.getNoOfRecordsTextSize() != null && !mzSupportBrandProps.getNoOfRecordsTextSize().equals("")) {
                textViewNoOfRecords.setTextSize(Float.parseFloat(mzSupportBrandProps.getNoOfRecordsTextSize()));
            }
            ImageView iv_poly = (ImageView) view.findViewById(R.id.iv_su_polygon);

            if (mzSupportBrandProps.getDashboardLogoImgName() != null && !mzSupportBrandProps.getDashboardLogoImgName().equals("")) {
                SupportBrandingHelper.changeBrandIcon(iv_poly, mzSupportBrandProps.getDashboardLogoImgName());
            }
            if (mzSupportBrandProps.getDashboardSquareImgFont() != null && !mzSupportBrandProps.getDashboardSquareImgFont().equals("")) {
                SupportBrandingHelper.changeBrandIcon(tv_su_square, mzSupportBrandProps.getDashboardSquareImgFont());
            }
        }
    }

    /*
     * This method is used to display labels in language specific manner
     * passing string label id for the text label
     */
    public void displayLocaleLabels(View view) {
        String strVal;

        strVal = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LABEL_INBOX);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(strVal) != null) {
            inboxHeaderTxt.setText((LocalizationHelper.getInstance().getLabelDisplayValue(strVal)));
        }
        strVal = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(strVal) != null) {
            tv_myIncidents.setText((LocalizationHelper.getInstance().getLabelDisplayValue(strVal)));
        }
        strVal = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(strVal) != null) {
            tv_my_branchIncidents.setText((LocalizationHelper.getInstance().getLabelDisplayValue(strVal)));
        }
    }

    /**
     * Re-registers this fragment as current and invalidates the options menu so it is rebuilt.
     * Once the menu exists it recolours the filter icon. Then it decides whether the list should
     * reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
        SupportSpecs.getInstance().activityInstance.invalidateOptionsMenu();
        NavigationHandler.getInstance().setCurrentFragment(this);
        if(oncretealreadyCalled) {
            globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

            if (null != globalFilterModelObj && globalFilterModelObj.getIsFilterApplied()) {
                globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
            } else {
                globalFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            }
        }
        // Active refine selections make resume keep the filtered rows from onActivityResult
        // instead of reloading the unfiltered list. Clearing the rebuild flag set by onPause keeps
        // a later page from discarding them.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
            if(selFacetMap!=null && selFacetMap.size()>0){
                rebuildSupportList = false;
                return;
            }else if(selQueryMap!=null && selQueryMap.size()>0){
                rebuildSupportList = false;
                return;
            }else if(selQueryAttrList!=null && selQueryAttrList.size()>0){
                rebuildSupportList = false;
                return;
            }
        }
        // The first resume after onCreateView only clears the flag, because a load is already
        // running. Later resumes reload every page loaded so far in one request; with 2 pages that
        // is pageIndex 1 and pageSize 40, since onPause reset tempPageIndex to 1.
        if (!isInboxAlreadyLoaded) {
            tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                if (SupportConstants.isMyIncidentsSlected)
                    updateInboxItems("SupportRequest");
                else
                    updateInboxItems("MyOrgSupportRequestWQ");
            }else{
                String entityName = getEntityNameFromClienmeta();
                if (entityName != null) {
                    updateInboxItems(entityName);
                } else{
                    updateInboxItems(SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
                }
            }
        } else
            isInboxAlreadyLoaded = false;

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    // Loads the next page once the list has been scrolled down to its end.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // The end is reached when the last visible row is the last item. maxPage is the number of
        // full pages, so with 40 rows maxPage is 2 and page 3 is requested. With 45 rows after
        // that, mPdiPageIndex 3 exceeds maxPage 2 and loading stops.
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount;
        int maxPage = (totalItemCount / 20);
        if (loadMore && totalItemCount > 0 && (prevVisibleItem != firstVisibleItem)) {
            // Only a downward move past the end loads more, but prevVisibleItem is updated on any
            // position change at the end, so scrolling back up and down again can trigger the next
            // page.
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= maxPage) {
                    mPdiPageIndex = mPdiPageIndex + 1;
                    tempPageIndex = mPdiPageIndex;
                    getSupportList(mSearchKey, mPdiPageIndex);
                }
            }
            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Builds the list request JSON and posts it through SupportListAsyncTaskPost; without network
     * it only shows a dialog. The request carries criteria attributes, resultDefn,
     * additionalAttributes, entityName, optional facets, pageIndex and pageSize. The parameter
     * tempPageIndex shadows the field of the same name, and this.tempPageIndex refers to the
     * field.
     */
    private void getSupportList(String searchKey, final int tempPageIndex) {
        AsyncTaskListener asyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                String responseString ;
                if (mizeResponse != null ){
                    // The count label is updated from totalRecords before the status is checked,
                    // so a failed page can still change the count.
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getTotalRecords() != null && textViewNoOfRecords != null) {
                        String lang = null;
                        lang = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS);

                        if ((lang != null) && (LocalizationHelper.getInstance().getLabelDisplayValue(lang) != null) && (LocalizationHelper.getInstance().getLabelDisplayValue(lang).trim().length() != 0)) {
                            txtViewNoOfRecords.setText(LocalizationHelper.getInstance().getLabelDisplayValue(lang) + " " + mizeResponse.getMeta().getTotalRecords().toString());
                        } else {
                            txtViewNoOfRecords.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " "
                                    + mizeResponse.getMeta().getTotalRecords().toString());
                        }
                    }
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null &&
                            (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {
                        if (mizeResponse.getItems() != null) {
                            responseString = gson.toJson(mizeResponse.getItems());
                            handleSupportList(responseString);
                        }
                    } else {
                        // A failure shows messages only when the list is empty or has no adapter.
                        // A failed later page leaves the rows shown and does not end a pull
                        // refresh.
                        if (supportListView.getAdapter() != null) {
                            if (supportListView.getAdapter().getCount() <= 0) {
                                handleServiceFailure(mizeResponse.getMeta());
                            }
                        } else {
                            handleServiceFailure(mizeResponse.getMeta());
                        }

                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        JSONObject jo = null;
        String criteriaJson = null;
        try {
            jo = new JSONObject();
            JSONArray criteriaArray = new JSONArray();

            JSONObject criteriaObject = new JSONObject();
            // The base criterion differs by client: an empty CONTAINS value under the
            // client-specific feature, or a non-required "and" criterion otherwise.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                criteriaObject.put("value", "");
                criteriaObject.put("condition", "CONTAINS");
                criteriaArray.put(criteriaObject);
            }else {
                criteriaObject.put("criteriaCondition", "and");
                criteriaObject.put("isRequired", "N");
                criteriaObject.put("isRequiredForUpdate", "N");
                criteriaArray.put(criteriaObject);
            }
            JSONObject resultDefnObj = new JSONObject();
            JSONArray attrsArray = new JSONArray();

            try {
                // If resultAttr is null, resultDefn is sent with an empty attributes array.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject attrObj = new JSONObject();
                        attrObj.put(NAME, resultAttr[i].getName());
                        attrObj.put(TYPE, resultAttr[i].getType());
                        attrObj.put(LABEL, resultAttr[i].getLabel());
                        attrObj.put(HIDDEN, (resultAttr[i].getHidden()));
                        attrObj.put(ALIGNMENT, resultAttr[i].getAlignment());
                        attrsArray.put(attrObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefnObj.put("attributes", attrsArray);
            JSONArray additionalAttributes = new JSONArray();

            // Under the client-specific feature the entity follows the segment, and the org work
            // queue also gets an EQ filter on master_EntityStatusName listing several statuses.
            // Otherwise the entity is chosen as in updateInboxItems, by role first and then from
            // client meta or the property.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
                if(SupportConstants.isMyIncidentsSlected){
                    jo.put("entityName", "SupportRequest");
                }
                else{
                    jo.put("entityName", "MyOrgSupportRequestWQ");
                    try{
                        additionalAttributes = new JSONArray();
                        JSONObject additionalObject = new JSONObject();
                        additionalObject.put("name", "master_EntityStatusName");
                        additionalObject.put("value","Pending,NeedInfo,Resolved,Closed,Resolved-WDF");
                        additionalObject.put("condition","EQ");
                        additionalObject.put("criteriaCondition", "and");
                        additionalAttributes.put(additionalObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }else{
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")){
                    String entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MyOrgSupportRequestWQ_Retrieve");
                    if(entityName!=null){
                        jo.put("entityName", entityName);
                    }else{
                        entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MyOrgSupportRequestAdminWQ_Retrieve");
                        if(entityName!=null){
                            jo.put("entityName", entityName);
                        }else{
                            entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MySupportRequestWQ_Retrieve");
                            if(entityName!=null){
                                jo.put("entityName", entityName);
                            }else{
                                entityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(SupportSpecs.getInstance().getActivityInstance(), "MySupportRequestAdminWQ_Retrieve");
                                if(entityName!=null){
                                    jo.put("entityName", entityName);
                                }
                            }
                        }
                    }
                }else{
                    String entityName = getEntityNameFromClienmeta();
                    if (entityName != null) {
                        jo.put("entityName", entityName);
                    } else{
                        jo.put("entityName", SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"));
                    }

                }
            }
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_REFINE_INBOX_SEARCH")){
                try {
                    if(facetAttrs!=null && facetAttrs.size()>0){
                        jo.put("facets", new JSONArray(facetAttrs));
                    }
                    // A date range on master_UpdatedDate is added when either bound is selected;
                    // START_DATE becomes inboundValue and END_DATE outboundValue, so a one-sided
                    // range sends just one of them.
                    if(selQueryMap!=null && (selQueryMap.containsKey("START_DATE")||selQueryMap.containsKey("END_DATE"))){
                        JSONObject criteriaDateRange = new JSONObject();
                        criteriaDateRange.put("name", "master_UpdatedDate");
                        criteriaDateRange.put("type", "DATETIME");
                        criteriaDateRange.put("condition", "RANGE");
                        criteriaDateRange.put("criteriaCondition", "and");
                        if(selQueryMap.containsKey("START_DATE")){
                            criteriaDateRange.put("inboundValue", selQueryMap.get("START_DATE"));
                        }
                        if(selQueryMap.containsKey("END_DATE")){
                            criteriaDateRange.put("outboundValue", selQueryMap.get("END_DATE"));
                        }
                        criteriaArray.put(criteriaDateRange);
                    }

                    // Adds one criterion per selected attribute, each carrying the joined string
                    // so far: ["a","b"] yields a criterion "a" and then "a, b".
                    if(selQueryAttrList!=null && selQueryAttrList.size()>0){
                        String attrList = "";
                        for(int i=0; i < selQueryAttrList.size(); i++){
                            if(i == 0){
                                attrList = attrList + selQueryAttrList.get(i);
                            }else{
                                attrList = attrList + ", " + selQueryAttrList.get(i);
                            }
                            JSONObject criteria = new JSONObject();
                            criteria.put("value", attrList);
                            criteriaArray.put(criteria);
                        }
                    }
                    // Each selected facet becomes an exact-match String criterion named by the
                    // facet key.
                    if(selFacetMap!=null && selFacetMap.size()>0) {
                        for (Map.Entry<String, String> entry : selFacetMap.entrySet()) {
                            JSONObject criteria = new JSONObject();
                            criteria.put("name", entry.getKey());
                            criteria.put("value", entry.getValue());
                            criteria.put("condition", "EQ");
                            criteria.put("type", TYPE_STRING);
                            criteriaArray.put(criteria);
                        }
                    }
                    // The refine icon is highlighted whenever any of the three selection holders
                    // is non-empty.
                    if((selFacetMap!=null && selFacetMap.size()>0)||(selQueryMap!=null && selQueryMap.size()>0)||(selQueryAttrList!=null && selQueryAttrList.size()>0)) {
                        txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                    }else{
                        txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // Once the menu exists, the stored field values are sent, and then the size is reset
            // to one page and the field takes the requested page. Example: after a delete with
            // three pages loaded, this sends pageIndex 1 and pageSize 60, then sets
            // tempRecordsPerPage 20 and the field tempPageIndex 3. mFocusedIndex records the
            // current first visible row.
            if(oncretealreadyCalled){
                jo.put("pageIndex", this.tempPageIndex);
                jo.put("pageSize", tempRecordsPerPage);

                tempRecordsPerPage = mRecordsPerPage;
                this.tempPageIndex = tempPageIndex;
                mFocusedIndex = firstVisibleItem;
            }else{
                // Before the options menu is built, the page passed in is sent with a fixed size
                // of 20.
                jo.put("pageIndex", tempPageIndex);
                jo.put("pageSize", 20);
            }

            jo.put("attributes", criteriaArray);
            jo.put("resultDefn", resultDefnObj);
            jo.put("additionalAttributes",additionalAttributes);
            // If building the JSON throws earlier, criteriaJson stays null and the bundle carries
            // null.
            criteriaJson = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("SUPPORT_LIST", criteriaJson);
        if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            new SupportListAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                    SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO),
                    SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_NETWORK_MSG),
                    SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tempPageIndex = 1;
        // Marking the list on pause makes the next response rebuild it from scratch.
        rebuildSupportList = true;
    }

    private void handleSupportList(String responseString) {
        Gson gson = new Gson();
        // Rows are created lazily and replaced, not appended, when the rebuild flag is set or when
        // page 1 arrives while rows already exist. A refresh or a first load therefore replaces
        // the list, while later pages append; a null or empty response just redisplays the current
        // rows.
        HomeList[] homeList = gson.fromJson(responseString, HomeList[].class);
        if (supportList == null) {
            supportList = new ArrayList<>();
        }
        if (rebuildSupportList || (supportList.size() >= 1 && mPdiPageIndex == 1)) {
            supportList = new ArrayList<>();
            rebuildSupportList = false;
        }
        if (homeList != null && homeList.length > 0) {
            for (int i = 0; i < homeList.length; i++) {
                supportList.add(homeList[i]);
            }
        }

        displaySupportList();

    }

    /**
     * Public entry that lets a caller supply rows and a count directly; on success it merges rows
     * exactly as handleSupportList does. On failure it reads responseString as Meta and shows all
     * short descriptions joined by newlines. Parse errors are only printed.
     */
    public void handleSupportProductList(boolean isSuccess, String responseString, long count) {
        Gson gson = new Gson();
        if (isSuccess) {
            textViewNoOfRecords.setText(getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " "
                    + count);
            HomeList[] homeList = gson.fromJson(responseString, HomeList[].class);
            if (supportList == null) {
                supportList = new ArrayList<>();
            }
            if (rebuildSupportList || (supportList.size() >= 1 && mPdiPageIndex == 1)) {
                supportList = new ArrayList<>();
                rebuildSupportList = false;
            }
            if (homeList != null && homeList.length > 0) {
                for (int i = 0; i < homeList.length; i++) {
                    supportList.add(homeList[i]);
                }
            }

            displaySupportList();
        } else {
            if (responseString != null) {
                try {
                    Meta meta = gson.fromJson(responseString, Meta.class);
                    String errorMessage = "";
                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                        errorMessage = errorMessage + meta.getAppMessages().get(i).getShortDesc() + "\n";
                    }
                    if (meta != null && meta.getAppMessages().size() > 0) {
                        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                                SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), errorMessage, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                    }
                } catch (JsonSyntaxException e2) {
                    e2.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds the name-to-label map from resultAttr, so result attributes must be loaded before any
     * list is shown. With entity locking on, it also maps the lock-owner attribute so the adapter
     * can show it. A new adapter is built each time and kept in the adapter field.
     */
    private void displaySupportList() {
        if (supportList != null) {
            HashMap<String, String> resulAttributOrder = new HashMap<>();
            for (int i = 0; i < resultAttr.length; i++) {
                resulAttributOrder.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                resulAttributOrder.put("master_Lock_LockedByUser", "lockedBy");
            }
            String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), SUPPORT_SEARCCH_CARD_JSON);
            adapter = new SupportSearchResultsDisplayAdapter(SupportSpecs.getInstance().getActivityInstance(), supportList, resulAttributOrder, jsonStr);
            supportListView.setAdapter(adapter);

            // Positions the list after the rebind. With 21 to 39 rows it selects the row count;
            // with 20 rows or 40 or more it stores count minus 20 in mFocusedIndex and reselects
            // firstVisibleItem (60 rows gives 40). With fewer than 20 rows it selects
            // mFocusedIndex.
            if (supportList.size() > mRecordsPerPage && (supportList.size() < 2 * mRecordsPerPage)) {
                supportListView.setSelection(supportList.size());
            } else if (supportList.size() >= mRecordsPerPage) {
                mFocusedIndex = supportList.size() - mRecordsPerPage;
                supportListView.setSelection(firstVisibleItem);
            } else {
                supportListView.setSelection(mFocusedIndex);
            }

            supportListView.setDivider(null);
            supportListView.setDividerHeight(0);
            // Showing a list ends a pull refresh in progress.
            checkRefreshLayout();
        }
    }

    /**
     * Joins every short description with newlines into a single dialog. The refresh spinner is
     * ended even when there are no messages to show.
     */
    private void handleServiceFailure(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String errorMessage = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                errorMessage = errorMessage + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),
                    null, "Info", errorMessage, "Ok");
        }
        checkRefreshLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every destroyed view resets the segment flag to true, so the next view starts with
        // isMyIncidentsSlected set.
        SupportConstants.isMyIncidentsSlected = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles deep-link arguments. A non-blank serialNum or SELECTED_CUST_REF opens the
        // support search screen with those values. The argument is then nulled so the search does
        // not open again when the view is recreated.
        Bundle argumentsBundle = getArguments();
        if(argumentsBundle != null && argumentsBundle.containsKey("serialNum")) {
            if (argumentsBundle.getString("serialNum") != null && argumentsBundle.getString("serialNum").trim().length() > 0) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportGlobalSearchResultDisplayActivity.class);
                Bundle bundle = new Bundle();

                if (getArguments().containsKey("serialNum")) {
                    bundle.putString("serialNum", getArguments().getString("serialNum"));
                }
                bundle.putString("type_of_search", "global_search");
                intent.putExtras(bundle);
                startActivity(intent);
                getArguments().putString("serialNum", null);
            }
        }

        if (argumentsBundle != null) {
            if (argumentsBundle.containsKey("SELECTED_CUST_REF") && (argumentsBundle.getString("SELECTED_CUST_REF") != null) && (argumentsBundle.getString("SELECTED_CUST_REF").trim().length() > 0)) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportGlobalSearchResultDisplayActivity.class);
                Bundle bundle = new Bundle();

                if (getArguments().containsKey("SELECTED_CUST_REF")) {
                    bundle.putString("SELECTED_CUST_REF", getArguments().getString("SELECTED_CUST_REF", ""));
                    bundle.putString("SELECTED_ATTR_NAME", getArguments().getString("SELECTED_ATTR_NAME", ""));
                    bundle.putString("SELECTED_ATTR_TYPE", getArguments().getString("SELECTED_ATTR_TYPE", ""));
                    bundle.putString("SELECTED_ATTR_TYPE_VAL", getArguments().getString("SELECTED_ATTR_TYPE_VAL", ""));
                }
                bundle.putString("type_of_search", "global_search");
                intent.putExtras(bundle);
                startActivity(intent);
                getArguments().putString("SELECTED_CUST_REF", null);
                getArguments().putString("SELECTED_ATTR_NAME", null);
                getArguments().putString("SELECTED_ATTR_TYPE", null);
                getArguments().putString("SELECTED_ATTR_TYPE_VAL", null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies filtered results only for request 2449 with RESULT_OK and the four required
        // extras. SEL_QUERY_ATTR_LIST is not among them; when it is absent Gson returns null,
        // which the null checks elsewhere tolerate.
        if (requestCode == 2449 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") &&
                    data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
                supportList = new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
                }.getType());
                searchList = new HomeList[supportList.size()];
                searchList = supportList.toArray(searchList);

                txtViewNoOfRecords.setText(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.SUPPORT_INBOX_RECORDS) + " " + data.getExtras().getString("RESULT_COUNT"));
                try {
                    // A count that does not parse is ignored, and total_records keeps its previous
                    // value.
                    total_records = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                } catch (Exception e) {
                }
                selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
                selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), selQueryAttrList.getClass());
                // Hands the filtered rows to the existing adapter instead of rebuilding it, then
                // resets paging so the next scroll load continues from page 2.
                adapter.updateResults(supportList);
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                supportListView.smoothScrollToPosition(0);
                if((selFacetMap!=null && selFacetMap.size()>0)||(selQueryMap!=null && selQueryMap.size()>0)||(selQueryAttrList!=null && selQueryAttrList.size()>0)) {
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                }else{
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                }

            }
        }
    }
    /**
     * Set in onCreateView and consumed by the next onResume, so the load started during view
     * creation is not repeated.
     */
    private boolean isInboxAlreadyLoaded = false;
    /**
     * Total shown by initInbox and sent to the filter screen; only onActivityResult changes it.
     */
    private long total_records = 0;

    /**
     * Reads the first cached client-meta inbox record for the tenant and parses its items as
     * ClientMeta[]. It returns the entity key of the first entry whose code matches: the parts
     * code when supportType is 1, and the product code for any other supportType. It returns null
     * when nothing is cached or nothing matches, and callers then use the configured property.
     */
    public String getEntityNameFromClienmeta() {
        String entityName1 = null;
        List<DataObject> dbDataObjectList;
        dbDataObjectList =  SyncHandler.getInstance().getClientMetaInboxData(SupportSpecs.getInstance().getActivityInstance(), Long.toString(CommonUtilities.getInstance().getTenantId(SupportSpecs.getInstance().getActivityInstance())));
        if (dbDataObjectList != null && dbDataObjectList.size() > 0 && dbDataObjectList.get(0) != null) {
            String data = dbDataObjectList.get(0).getData();
            MizeResponse mizeResponse = new Gson().fromJson(data, MizeResponse.class);
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                String responseString = new Gson().toJson(mizeResponse.getItems());
                ClientMeta[] clientMetas = new Gson().fromJson(responseString, ClientMeta[].class);
                List<ClientMeta> clientMetaArrayList = new LinkedList<ClientMeta>(Arrays.asList(clientMetas));

                if (clientMetaArrayList.size() > 0) {
                    for (ClientMeta clientMetas1 : clientMetaArrayList) {
                        if(SupportSpecs.getInstance().supportType==1){
                            if (clientMetas1 != null && clientMetas1.getCode() != null && clientMetas1.getCode().equalsIgnoreCase("INBOX-PARTS_SPRT")) {
                                entityName1 = clientMetas1.getEntityKey();
                                return entityName1;
                            }
                        }else if (clientMetas1 != null && clientMetas1.getCode() != null && clientMetas1.getCode().equalsIgnoreCase("INBOX-PRD_SPRT")){
                            entityName1 = clientMetas1.getEntityKey();
                            return entityName1;
                        }
                    }
                }
            }
        }
        return entityName1;


    }
}
