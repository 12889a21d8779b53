/*
 * Runs a paged server search for one lookup entity and lets the user either return a single chosen
 * record or collect several for an import. Creation reads the entity, request template and import
 * type from the fragment arguments. performSearch then gets the result columns, from the local
 * definition cache or by fetching and caching them, before getSearchData posts the request with
 * the current search text and page. Scrolling to the end raises the page number and searches
 * again, appending rows. For an import, tapping a row fetches its details into a bottom sheet. The
 * add button turns the static selection collections into the activity result, and those
 * collections are also cleared on destroy and detach.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.lookupsearch.LookupSQLiteHelper;
import com.selvimex.androidutils.lookupsearch.PurchaseOrderAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most activity access goes through the ExpandableMultiLookUpDisplayActivity singleton rather than
 * getActivity(), so that activity must exist before this view is created.
 */
public class ExpandableMultiLookUpDisplayFragment extends Fragment implements Constants, AbsListView.OnScrollListener {
    EditText etSearchText;
    TextView txtNoOfRecords, txtSearchIcon, txtSbImage, txtSbName;
    ListView resultsListView;
    /**
     * Last search text, trimmed; getSearchData refreshes it from the edit text before every
     * request.
     */
    private String mSearckKey = "";
    private TextView txtCloseImport, txtAddRequest, titleTextView;
    /**
     * One-based page number sent as the page index; it is reset to 1 for each new search and
     * raised by onScroll.
     */
    private int mPdiPageIndex = 1;
    /**
     * First visible row at the last onScroll that changed position; it lets a page load fire only
     * when the list has moved down.
     */
    private int prevVisibleItem;
    private HomeList[] searchList;
    /**
     * Rows from every page loaded so far, in order. They back the results adapter, and list
     * positions index into it.
     */
    private ArrayList<HomeList> jobsList;
    private Bundle extras;
    private Typeface typeface;
    private SearchRequest searchRequest;
    private ResultAttribute[] resultAttr;
    private String db_name;
    private SQLiteDatabase database;
    private LookupSQLiteHelper lookupSqldbHelper;
    private String importType, entityName, onClickURL, entityType, displayJson;
    private LookupDataBaseHelper lookupdbhelper;
    private ExpandableMultiLookUpAdapter expandableMultiLookUpAdapter;
    /**
     * Selection count for the row whose bottom sheet is open. It is static, so it outlives this
     * instance, and it is reset to 0 after each import and on destroy or detach.
     */
    static int selectedSRCount;
    /**
     * Maps a result row position to the selection count last stored for it when its bottom sheet
     * was closed. The adapter gets this map to show the counts.
     */
    private LinkedHashMap<Integer, Integer> srCountMap = new LinkedHashMap<Integer, Integer>();

    /**
     * These collections are static, so they are shared by every instance of the fragment and
     * survive it. That is why every import path and both teardown callbacks clear them.
     */
    static List<Relation> importRelations = new ArrayList<>();
    static List<PurchaseOrderItem> orderItems = new ArrayList<>();
    /**
     * Maps an order id to the items chosen from it; importOrders and importReturns flatten it into
     * orderItems.
     */
    static HashMap<Long, List<PurchaseOrderItem>> orderItemsMap = new HashMap<>();


    private LinkedHashMap<String, ServiceEntityRequest> selectedServiceRequestsMap =
            new LinkedHashMap<String, ServiceEntityRequest>();
    /**
     * Maps a result attribute name to its display label; it is refilled from resultAttr before
     * each search and passed to each new adapter.
     */
    private HashMap<String, String> labelsMap = new HashMap<String, String>();
    private ArrayList<String> selectedServiceRequests = new ArrayList<String>();

    //Bottom Sheet
    private TextView closeIconTxt;
    private View bottomSheetDialogView = null;
    private ListView bottomSheetOptListView;
    private Dialog bottomSheetDialog;
    private MultiLookUpBottomSheetAdapter multiLookUpBottomSheetAdapter;
    private boolean isSRChecked = false;
    Button btnAddRequests;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.multiplelookup_fragment_layout, container, false);
        // The icon font has to be loaded before initializeViews, which applies it to the icon text
        // views.
        typeface = Typeface.createFromAsset(ExpandableMultiLookUpDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        initializeViews(rootView);

        extras = getArguments();
        if (extras != null) {
            entityName = extras.getString("entityName");
            displayJson = extras.getString("json_name");
            // The request template is deserialized once here. getSearchData then changes the same
            // object in place for every page, so filters and other attributes carry over between
            // requests.
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            db_name = extras.getString("dbName");
            importType = extras.getString("import_type");
            onClickURL = extras.getString("import_on_click_url");
            entityType = extras.getString("entityType");
        }
        lookupdbhelper = ExpandableMultiLookUpDisplayActivity.getInstance().getMydbhelper();
        // Without a database name no local database is opened. onDestroy closes the handle and
        // helper only when they are set.
        if (db_name != null) {
            lookupSqldbHelper = new LookupSQLiteHelper(getActivity(), db_name);
            database = lookupSqldbHelper.getReadableDatabase();
        }
        final InputMethodManager imm = (InputMethodManager) ExpandableMultiLookUpDisplayActivity.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A new view always starts from the first page, even if the fragment instance is reused.
        mPdiPageIndex = 1;
        // If entityName is missing, equalsIgnoreCase throws. The empty catch then skips both the
        // title and the first search, so the list stays empty until the user searches.
        try {
            // Only these four entity names get a title; any other entity keeps the layout's
            // default text.
            if (entityName.equalsIgnoreCase("ServiceQuoteLookup")) {
                titleTextView.setText("Service Quote");
            } else if (entityName.equalsIgnoreCase("StandardJob")) {
                titleTextView.setText("Standard Job");
            } else if (entityName.equalsIgnoreCase("OrderLookup")) {
                titleTextView.setText("Orders");
            } else if (entityName.equalsIgnoreCase("ReturnLookup")) {
                titleTextView.setText("Returns");
            }
            // The first search only runs when arguments were passed, since the request template
            // comes from them.
            if (getArguments() != null) {
                performSearch();
            }
        } catch (Exception e) {
        }
        resultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + expandableMultiLookUpAdapter.getItemId(position));
                // The adapter's row id is the record id sent to the detail or order request for
                // imports.
                handleOnItemClick(position, expandableMultiLookUpAdapter.getItemId(position));
            }
        });

        resultsListView.setOnScrollListener(this);
        txtCloseImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandableMultiLookUpDisplayActivity.getInstance().finish();
            }
        });
        txtSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text here, but getSearchData reads the field again, so it is the text
                // at send time that counts. Like the keyboard search action, this goes back to
                // page 1.
                mSearckKey = etSearchText.getText().toString().trim();
                mPdiPageIndex = 1;
                performSearch();
            }
        });

        // Unlike the search icon, this handler does not set mSearckKey, but getSearchData reads
        // the edit text itself, so both paths send the same text.
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(etSearchText.getWindowToken(), 0);
                    mPdiPageIndex = 1;
                    performSearch();
                    // Returning false lets the default editor action handling continue after the
                    // search starts.
                    return false;
                }
                return false;
            }
        });
        // Each import type has its own result builder. Any other non-null type makes the button do
        // nothing.
        txtAddRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (importType) {
                    case "SRImport":
                        importRequests();
                        break;
                    case "PartsImport":
                        importOrders();
                        break;
                    case "ReturnsImport":
                        importReturns();
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Row taps depend on the import type: with no type the row is returned at once, otherwise the
     * record is fetched and shown in a bottom sheet for selection.
     */
    private void handleOnItemClick(int position, long id) {
        // A form's import lookup sends no import type and takes the chosen record back as its
        // lookup result.
        if (importType == null) {
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK,
                    new Intent().putExtra("item_selected", new Gson().toJson(jobsList.get(position))));
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
            return;
        }
        // An import type outside these three cases makes a row tap do nothing.
        switch (importType) {
            case "SRImport":
                handleServiceRequestsImport(position, id);
                break;
            case "PartsImport":
                handlePartsImport(position, id);
                break;
            case "ReturnsImport":
                handleReturnsImport(position, id);
                break;
        }
    }


    /**
     * Fetches a single record's details from the import's click URL, keyed by the row id. The
     * first returned item, as JSON, fills the bottom sheet for that row.
     */
    private void handleServiceRequestsImport(int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + id);
        bundle.putString("URL", onClickURL);
        new GetDetailsAsyncPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressPercent) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null) {
                    if (response.getMeta() != null) {
                        Gson gson = new Gson();
                        // Nothing is shown when the status is not SUCCESS or the item list is
                        // empty; the user gets no message in those cases.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null && !response.getItems().isEmpty()) {
                                // Only the first item of the response is used, even if the server
                                // returns several.
                                String json = gson.toJson(response.getItems().get(0));
                                openServiceRequestsBottomSheet(position, json);
                            }
                        }
                    }
                }
            }
        }).execute();

    }

    /**
     * Returns use the same call shape as parts (read from the returns), with the row id sent as both "id" and
     * "number".
     */
    private void handleReturnsImport(int position, long id) {
        try {
            Bundle bundle = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonObject.put("number", id);
                bundle.putString("JSON_STRING", jsonObject.toString());
                // The request body is identical to the parts request; only this URL key makes the
                // task read a return instead of an order.
                bundle.putString("URL", "/returnOrderNew"); // a return is read from the returns, not the orders

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new PurchaseOrderAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressPercent) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        if (response.getMeta() != null) {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null && !response.getItems().isEmpty()) {
                                    String json = gson.toJson(response.getItems().get(0));
                                    // Returns reuse the same bottom sheet as service requests.
                                    // Only importType and entityType, passed to the sheet adapter,
                                    // tell the cases apart.
                                    openServiceRequestsBottomSheet(position, json);
                                }
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the row id as both id and number, with no URL key, unlike returns. The first item of a
     * successful response opens the selection bottom sheet for that row.
     */
    private void handlePartsImport(int position, long id) {
        try {
            Bundle bundle = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", id);
                jsonObject.put("number", id);
                bundle.putString("JSON_STRING", jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new PurchaseOrderAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progressPercent) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        if (response.getMeta() != null) {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (response.getItems() != null && !response.getItems().isEmpty()) {
                                    String json = gson.toJson(response.getItems().get(0));
                                    openServiceRequestsBottomSheet(position, json);
                                }
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes every relation collected in importRelations into the activity result under
     * importRelations, then closes the lookup.
     */
    private void importRequests() {
        try {
            Gson gson = new Gson();
            String importSR = gson.toJson(importRelations);
            Intent intent = new Intent();
            intent.putExtra("importRelations", importSR);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            importRelations.clear();
            selectedSRCount = 0;
        }
    }


    /**
     * Flattens the items of every selected order into one list for the result. It also sends the
     * id of the last order key visited, or 0 when nothing was selected.
     */
    private void importOrders() {
        Long id = 0L;
        try {
            for (Long key : orderItemsMap.keySet()) {
                // Because orderItemsMap is a HashMap, when several orders are selected its
                // iteration order decides which id ends up in the result. With exactly one order
                // it is that order's id.
                id = key;
                // orderItems is filled here and emptied in finally, so it only holds data while
                // the result is being built.
                orderItems.addAll(orderItemsMap.get(key));
            }
            Gson gson = new Gson();
            String importSR = gson.toJson(orderItems);
            Intent intent = new Intent();
            intent.putExtra("importOrders", importSR);
            intent.putExtra("id", id);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            orderItems.clear();
            orderItemsMap.clear();
            selectedSRCount = 0;
        }
    }

    /**
     * Works like importOrders but puts the flattened items under importReturns and sends no id.
     */
    private void importReturns() {
        try {
            for (Long key : orderItemsMap.keySet()) {
                orderItems.addAll(orderItemsMap.get(key));
            }
            Gson gson = new Gson();
            String importSR = gson.toJson(orderItems);
            Intent intent = new Intent();
            intent.putExtra("importReturns", importSR);
            ExpandableMultiLookUpDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
            ExpandableMultiLookUpDisplayActivity.getInstance().finish();
        } finally {
            orderItems.clear();
            orderItemsMap.clear();
            selectedSRCount = 0;
        }
    }

    @Override
    public void onDestroy() {
        importRelations.clear();
        orderItems.clear();
        orderItemsMap.clear();
        selectedSRCount = 0;
        if (database != null) {
            database.close();
        }
        if (lookupSqldbHelper != null) {
            lookupSqldbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        importRelations.clear();
        orderItems.clear();
        orderItemsMap.clear();
        selectedSRCount = 0;
        super.onDetach();
    }

    /**
     * Opens a non-cancelable bottom sheet for one row, built from the fetched record JSON. It
     * first restores the selection count last stored for that row position.
     */
    private void openServiceRequestsBottomSheet(final int position, String jsonString) {

        // A row that was never closed with a count starts at 0. For example, if the map is {3→2},
        // reopening row 3 sets the count to 2 and opening row 5 sets it to 0.
        if (srCountMap != null && srCountMap.size() > 0) {
            if (srCountMap.containsKey(position)) {
                selectedSRCount = srCountMap.get(position);
            } else
                selectedSRCount = 0;
        } else selectedSRCount = 0;

        bottomSheetDialog = new BottomSheetDialog(ExpandableMultiLookUpDisplayActivity.getInstance());
        LayoutInflater inflater = ExpandableMultiLookUpDisplayActivity.getInstance().getLayoutInflater();
        bottomSheetDialogView = inflater.inflate(R.layout.mzbottomsheet_list_layout, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);

        // The behavior is taken from the parent that setContentView wraps the view in; the view's
        // own parameters do not carry it.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(((View) bottomSheetDialogView.getParent()));
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the peek height to the full view height once it is laid out makes the
                // sheet open fully rather than part-way.
                mBehavior.setPeekHeight(bottomSheetDialogView.getHeight());
            }
        });

        bottomSheetOptListView = (ListView) bottomSheetDialogView.findViewById(R.id.bottomSheetOptListView);

        // The close icon is looked up on the dialog, not the inflated view. That works because the
        // view is already its content.
        closeIconTxt = (TextView) bottomSheetDialog.findViewById(R.id.closeIconTxt);
        closeIconTxt.setTypeface(typeface);
        closeIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                    // The count is saved against the row position only here. The sheet cannot be
                    // cancelled, so this close icon is the one path that records it.
                    srCountMap.put(position, selectedSRCount);
                    // A new adapter is built with the updated map so that the row shows its new
                    // count; setting it also moves the list back to its top.
                    expandableMultiLookUpAdapter = new ExpandableMultiLookUpAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(),
                            jobsList, srCountMap, labelsMap, displayJson);
                    expandableMultiLookUpAdapter.notifyDataSetChanged();
                    resultsListView.setAdapter(expandableMultiLookUpAdapter);
                }
            }
        });

        multiLookUpBottomSheetAdapter = new MultiLookUpBottomSheetAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(),
                importType, jsonString, entityType);
        bottomSheetOptListView.setAdapter(multiLookUpBottomSheetAdapter);

        // Blocking back-press and outside-touch dismissal forces every close through the icon
        // handler above.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }


    /**
     * Searching needs the entity's result columns. Cached columns search at once; otherwise they
     * are fetched online, and the listener starts the search once they arrive.
     */
    private void performSearch() {
        try {
            // After a first successful fetch the columns are cached, so later pages and searches
            // take this branch and skip the attributes request.
            if (lookupdbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(ExpandableMultiLookUpDisplayActivity.getInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", entityName);
                    attributes.getAttributes(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle);
                } else {
                    showErrorDialog(ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks result columns from the first returned item, trying four places in order. These are
     * the entity definition's attribute array, the definition's JSON result definition, then the
     * item's own attribute array and its own JSON result definition. Any columns found are cached
     * under the entity name before searching.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    String json = new Gson().toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] savedSearchDetails;
                        savedSearchDetails = new Gson().fromJson(json, SavedSearchDetailItem[].class);
                        // An empty or missing item array ends here, with no search and no message.
                        if (savedSearchDetails == null || savedSearchDetails.length == 0) {
                            return;
                        }
                        SearchEntityDefn defn = savedSearchDetails[0].getSearchEntityDefn();
                        if (defn != null) {
                            // When the definition has no ready attribute array, it is parsed from
                            // its JSON result definition. The search only runs if that yields
                            // attributes.
                            if (defn.getResultAttributes() == null) {
                                ResultDefinition responseDefn = new Gson().fromJson(defn.getResultDefn(), ResultDefinition.class);
                                resultAttr = responseDefn != null ? responseDefn.getAttributes() : null;
                                if (resultAttr != null) {
                                    lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                    getSearchData();
                                }
                            } else {
                                resultAttr = defn.getResultAttributes();
                                if (resultAttr != null) {
                                    lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                }
                                getSearchData();
                            }
                        } else {
                            // Without an entity definition, the item's own attribute array is used
                            // only when it is non-empty; an empty array falls through to parsing
                            // its result definition.
                            if (savedSearchDetails[0].getResultAttributes() != null && savedSearchDetails[0].getResultAttributes().length > 0) {
                                resultAttr = savedSearchDetails[0].getResultAttributes();
                                if (resultAttr != null) {
                                    lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                }
                                getSearchData();
                            } else {
                                if (savedSearchDetails[0].getResultDefn() != null) {
                                    ResultDefinition responseDefn = new Gson().fromJson(savedSearchDetails[0].getResultDefn(), ResultDefinition.class);
                                    if (responseDefn != null) {
                                        resultAttr = responseDefn.getAttributes();
                                        if (resultAttr != null) {
                                            lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                        }
                                        getSearchData();
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-success status clears the columns, and no search is started.
                        resultAttr = null;
                    }
                }
            }
        }
    };

    /**
     * Looks up the views and applies the icon font. It also hides the host activity's support
     * action bar, so the host must be an AppCompatActivity with an action bar set.
     */
    private void initializeViews(View rootView) {
        txtSbImage = (TextView) rootView.findViewById(R.id.txt_sb_img);
        txtSbName = (TextView) rootView.findViewById(R.id.txt_sb_name);
        txtNoOfRecords = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        txtSearchIcon = (TextView) rootView.findViewById(R.id.requests_ttf_search_icon);
        etSearchText = (EditText) rootView.findViewById(R.id.requests_edit_text);
        btnAddRequests = (Button) rootView.findViewById(R.id.btnAddRequests);
        resultsListView = (ListView) rootView.findViewById(R.id.expandableSearchResultListView);
        txtSearchIcon.setTypeface(typeface);
        txtCloseImport = (TextView) rootView.findViewById(R.id.back_btn_text);
        txtAddRequest = (TextView) rootView.findViewById(R.id.text_add_requests);
        titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
        txtCloseImport.setTypeface(typeface);
        txtAddRequest.setTypeface(typeface);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

    }

    private void showErrorDialog(String message) {
        CommonUtilities.getInstance().showDialog(ExpandableMultiLookUpDisplayActivity.getInstance(), null,
                ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                message, ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Builds the page request from the template and posts it. Page 1 replaces the rows and a later
     * page appends to them; the adapter is replaced in both cases.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance()
                .isInternetAvailable(ExpandableMultiLookUpDisplayActivity.getInstance())) {
            List<SearchRequestAttribute> searckAttribute = searchRequest.getAttributes();
            mSearckKey = etSearchText.getText().toString().trim();
            // Only the first attribute named search_text, in any letter case, gets the text.
            // Without such an attribute the typed text is not sent.
            for (int counter = 0; counter < searckAttribute.size(); counter++) {
                if (searckAttribute.get(counter).getName().equalsIgnoreCase("search_text")) {
                    searckAttribute.get(counter).setValue(mSearckKey);
                    break;
                }
            }
            // resultAttr must already be set by performSearch or its listener; this method never
            // loads it.
            for (int i = 0; i < resultAttr.length; i++) {
                labelsMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            searchRequest.setPageIndex((long) mPdiPageIndex);
            // The page size is fixed at 20 rows, so page 3, for example, asks for rows 41 to 60.
            searchRequest.setPageSize(20);
            SearchMeta searchMetaDefn = new SearchMeta();
            List<SearchResponseAttribute> searchResponseAttributes = new ArrayList<SearchResponseAttribute>();
            // Each cached column is copied field by field into the request's result definition,
            // which tells the server which columns to return.
            for (ResultAttribute resultAttribute : resultAttr) {
                SearchResponseAttribute responseAttribute = new SearchResponseAttribute();
                responseAttribute.setName(resultAttribute.getName());
                responseAttribute.setType(resultAttribute.getType());
                responseAttribute.setLabel(resultAttribute.getLabel());
                responseAttribute.setHidden(resultAttribute.getHidden());
                responseAttribute.setActive(resultAttribute.getActive());
                responseAttribute.setSortable(resultAttribute.getSortable());
                responseAttribute.setLabelCode(resultAttribute.getLabelCode());
                responseAttribute.setDisplayType(resultAttribute.getDisplayType());
                responseAttribute.setAlignment(resultAttribute.getAlignment());
                responseAttribute.setSearchable(resultAttribute.getSearchable());
                searchResponseAttributes.add(responseAttribute);
            }
            searchMetaDefn.setAttributes(searchResponseAttributes);
            searchRequest.setResultDefn(searchMetaDefn);
            Gson gson = new Gson();
            String postString = null;
            postString = gson.toJson(searchRequest);
            Bundle bundle = new Bundle();
            bundle.putString("postString", postString);
            new LookUpSearchAsyncTaskPost(ExpandableMultiLookUpDisplayActivity.getInstance(), bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressPercent) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null) {
                        if (mizeResponse != null) {
                            if (mizeResponse.getMeta() != null) {
                                if (mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus()
                                        .equalsIgnoreCase("SUCCESS")) {
                                    searchList = null;
                                    // The label shows the server's total match count, not the
                                    // number of rows loaded so far.
                                    txtNoOfRecords.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                                    if (mizeResponse.getItems() != null) {
                                        // Items are turned into HomeList objects by a JSON round
                                        // trip, because the response items are not typed as
                                        // HomeList.
                                        String json = new Gson().toJson(mizeResponse.getItems());
                                        searchList = new Gson().fromJson(json, HomeList[].class);
                                        if (jobsList == null) {
                                            jobsList = new ArrayList<HomeList>();
                                        }
                                        // A first-page response starts a new list, so a new search
                                        // does not append to old rows. For example, 40 loaded rows
                                        // followed by a page-1 result of 20 leaves 20 rows.
                                        if (jobsList.size() >= 1 && mPdiPageIndex == 1) {
                                            jobsList = new ArrayList<HomeList>();
                                        }
                                        // Later pages are appended. For example, 20 rows from page
                                        // 1 followed by 20 from page 2 give 40 rows, and positions
                                        // 20–39 are the new ones.
                                        for (HomeList homeList : searchList) {
                                            jobsList.add(homeList);
                                        }
                                        if (jobsList != null) {
                                            // A new adapter is set on every page. Setting an adapter
                                            // returns the list to its top, so later pages restore
                                            // the previous scroll position afterwards.
                                            int firstPosition = resultsListView.getFirstVisiblePosition();
                                            View firstChild = resultsListView.getChildAt(0);
                                            int firstTop = firstChild == null ? 0 : firstChild.getTop();
                                            expandableMultiLookUpAdapter = new ExpandableMultiLookUpAdapter(ExpandableMultiLookUpDisplayActivity.getInstance(),
                                                    jobsList, srCountMap, labelsMap, displayJson);
                                            resultsListView.setAdapter(expandableMultiLookUpAdapter);
                                            // The list is only kept in place for pages after the
                                            // first; a new search shows its results from the top.
                                            if (mPdiPageIndex > 1) {
                                                resultsListView.setSelectionFromTop(firstPosition, firstTop);
                                            }
                                        }
                                    } else {
                                        // A success with no items shows a message only when the
                                        // server sent app messages; otherwise the list is left as
                                        // it was.
                                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                            showErrorDialog("No Results Found");
                                        }
                                    }
                                } else {
                                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        showErrorDialog("No Results Found");
                                    }
                                }
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showErrorDialog(ExpandableMultiLookUpDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg));

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount;
        // For example, 20 loaded rows give 2, so from page 1 the next page is requested. 40 rows
        // give 4, so page 3 follows page 2. With 7 rows the result is 0, so no more pages are
        // requested.
        int totalPages = totalItemCount / 10;

        if (loadMore && totalItemCount > 0) {
            // Requiring a change in the first visible row stops repeated callbacks at the same
            // position from asking for the same page again.
            if (prevVisibleItem != firstVisibleItem) {

                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= totalPages) {
                        // The page number is raised before the request completes. A later scroll
                        // therefore asks for the page after it, not the same one.
                        mPdiPageIndex++;
                        performSearch();
                    }
                }

                // The position is recorded on every move, even an upward one, so only further
                // downward movement can trigger the next load.
                prevVisibleItem = firstVisibleItem;
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
