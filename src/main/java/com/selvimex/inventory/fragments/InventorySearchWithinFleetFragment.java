/*
 * Shows a "search within fleet" screen that finds stock items whose location code is among the
 * e-mail addresses of the current business entity's technicians, filtered by a typed or scanned
 * part code. The work runs as a chain of asynchronous steps. First the Technician result
 * attributes are read from the local database or fetched and cached. Then a technician search
 * fills strEmails. Next the StockItemWithinFleet result attributes are loaded the same way, and
 * finally the stock-item search fills the list view. Each step is started only from the success
 * callback of the one before it, so the fields set by earlier steps are in place when later ones
 * read them.
 */
package com.selvimex.inventory.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.inventory.adapters.SearchWithinFleetListAdapter;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the state shared across the callback chain in fields. These are the result attributes for
 * both entities, the collected e-mail string, and the parsed result arrays and lists. Callbacks
 * fire later on the listener objects declared below, which read and write these fields directly.
 */
public class InventorySearchWithinFleetFragment extends Fragment {
    /**
     * Font loaded from the app's assets and applied to the two icon TextViews, which act as the
     * search and scan buttons.
     */
    Typeface typeFace;
    EditText editpartcode;
    TextView txtpart_search_img, txtpart_scan_img;
    ListView listView_part_within_search;
    /**
     * Comma-separated technician e-mails built by the technician-search callback and used as the
     * IN value of the stock-item location filter. It starts empty and is rebuilt on each
     * successful technician search.
     */
    String strEmails = "";

    /**
     * Raw arrays parsed from the two search responses. The matching ArrayLists below hold copies
     * of the same elements.
     */
    HomeList[] searchList, searchListStockItem;
    private ArrayList<HomeList> productList, productListStockItem;

    /**
     * Result-column definitions sent in each search's resultDefn. They come from the local cache
     * or from an attributes fetch, and null means none were resolved.
     */
    private ResultAttribute[] resultAttr, resultAttrStockItem;

    private MyDataBaseHelper mydbhelper;

    private String entityNameTechnician, entityNameStockItem;

    /**
     * Builds the view, wires the icon clicks, and starts the chain by resolving the Technician
     * result attributes. A cached copy skips the network fetch and goes straight to the technician
     * search; otherwise the attributes are fetched if the network is available, else a dialog is
     * shown. Returns the inflated root view in every case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_within_fleet, container, false);
        // The font file is loaded on every view creation, so the fragment must be attached to an
        // activity here or getActivity() would be null.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        editpartcode = (EditText) rootView.findViewById(R.id.editpartcode);
        txtpart_search_img = (TextView) rootView.findViewById(R.id.txtpart_search_img);
        txtpart_scan_img = (TextView) rootView.findViewById(R.id.txtpart_scan_img);
        listView_part_within_search = (ListView) rootView.findViewById(R.id.listView_part_within_search);

        txtpart_search_img.setTypeface(typeFace);
        txtpart_scan_img.setTypeface(typeFace);
        listView_part_within_search.setDividerHeight(0);

        // Sets the title through the activity's static instance, so this fragment assumes it is
        // hosted while that instance is set.
        InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Search Within Fleet       ");

        // The search icon runs the final stock-item search directly with whatever strEmails holds
        // at that moment. If the technician step has not yet finished, the location filter carries
        // the field's starting value.
        txtpart_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getSearchWithinFleetList();
            }
        });

        // Request code 1006 here must match the check in onActivityResult, which is how the
        // scanned barcode gets back into the part-code field.
        txtpart_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(i, 1006);
            }
        });

        // These two names serve as the server entity names in search requests and as the cache
        // keys for their saved attribute definitions.
        entityNameTechnician = "Technician";
        entityNameStockItem = "StockItemWithinFleet";
        mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());

        // Any exception from the database or the network check is only printed. In that case the
        // chain does not start and the list stays empty.
        try {
            if (mydbhelper.isEntityDefAttributesSaved(entityNameTechnician)) {
                resultAttr = mydbhelper.getResultDefAttributes(entityNameTechnician);
                getAllTechnicianEmails();
            } else if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                Attributes attributesServieDetails = new Attributes(attributesListenerServieDetails);
                Bundle postData = new Bundle();
                postData.putString("entityName", entityNameTechnician);
                attributesServieDetails.getAttributes(InventoryAllPartsActivity.getInstance(), postData);
            } else {
                showNoInternetConnectionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Posts a search for all Technician records whose master_BeCode equals the session's
     * business-entity code, asking for the columns in resultAttr. The reply goes to
     * ServiceDetailsAsyncTask, which extracts e-mails and continues the chain. With no network, it
     * shows the no-connection dialog and the chain stops.
     */
    private void getAllTechnicianEmails() {
        if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
            Bundle searchEntityData = new Bundle();

            try {

                JSONObject entitySearch = new JSONObject();
                JSONArray postParams = new JSONArray();

                JSONObject companyCodeparams = new JSONObject();
                companyCodeparams.put("name", "master_BeCode");
                UserSessionInfo info;
                info = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                // When the session has no business entity, the criterion is sent without a "value"
                // key. It still carries the EQ condition and the "and" join.
                if (info.getBusinessEntity() != null)
                    companyCodeparams.put("value", info.getBusinessEntity().getCode());
                companyCodeparams.put("condition", "EQ");
                companyCodeparams.put("criteriaCondition", "and");
                companyCodeparams.put("isRequiredForUpdate", "N");
                postParams.put(companyCodeparams);

                JSONObject resultsDef = new JSONObject();
                JSONArray attributes = new JSONArray();
                // A null resultAttr yields an empty attributes array rather than omitting
                // resultsDef. For example, three cached attributes produce three objects with the
                // same seven keys each.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject attributeDef = new JSONObject();
                        attributeDef.put("name", resultAttr[i].getName());
                        attributeDef.put("type", resultAttr[i].getType());
                        attributeDef.put("label", resultAttr[i].getLabel());
                        attributeDef.put("hidden", resultAttr[i].getHidden());
                        attributeDef.put("alignment", resultAttr[i].getAlignment());
                        attributeDef.put("labelCode", resultAttr[i].getLabelCode());
                        attributeDef.put("displayType", resultAttr[i].getDisplayType());
                        attributes.put(attributeDef);
                    }
                }
                resultsDef.put("attributes", attributes);

                entitySearch.put("entityName", entityNameTechnician);
                entitySearch.put("pageIndex", "0");
                // Page index and size are sent as strings in the JSON body. A size of 10000 from
                // index 0 is meant to fetch every technician in one response. The int paging
                // values put in the Bundle below are separate from these.
                entitySearch.put("pageSize", "10000");
                entitySearch.put("attributes", postParams);
                entitySearch.put("resultDefn", resultsDef);

                String searchData = entitySearch.toString();
                // The service URL key is added only for a logged-in user. Otherwise the Bundle
                // carries no serviceUrl.
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    searchEntityData.putString("serviceUrl", "/generic/searchResults");
                }
                searchEntityData.putString("JSON_POST_DATA", searchData);
                searchEntityData.putInt("pageIndex", 0);
                searchEntityData.putInt("pageSize", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task is created and run even if building the JSON threw. In that case it gets a
            // Bundle holding only the keys put before the exception.
            GenericSearchEntityResultsAsyncTaskPost responseList = new GenericSearchEntityResultsAsyncTaskPost((AppCompatActivity) getActivity(), searchEntityData, ServiceDetailsAsyncTask);

            responseList.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles the reply to the Technician attributes fetch. It takes the result columns from the
     * first returned item, caches them in the database so the next screen open takes the cached
     * path, and then runs the technician search.
     */
    AttributesListener attributesListenerServieDetails = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (result != null) {
                if (result.getItems() != null) {
                    // Items are converted to JSON and back so Gson can turn the generic response
                    // items into typed SavedSearchDetailItem objects.
                    String s = new Gson().toJson(result.getItems());
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchDetailItems = new Gson().fromJson(s, SavedSearchDetailItem[].class);
                        if (searchDetailItems == null || searchDetailItems.length == 0) {
                            return;
                        }
                        // Only the first item is used. The column sources are tried in order: the
                        // defn's attribute array; failing that, the defn's resultDefn JSON; then
                        // the item's own non-empty attribute array; then the item's own resultDefn
                        // JSON.
                        SearchEntityDefn defn = searchDetailItems[0].getSearchEntityDefn();
                        if (defn != null) {
                            if(defn.getResultAttributes() == null) {
                                // When the defn has no attribute array, its resultDefn string is
                                // parsed as a ResultDefinition. The search still runs after this
                                // even if no attributes came out, in which case it requests an
                                // empty column list.
                                ResultDefinition resultDefinition = new Gson().fromJson(defn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameTechnician, resultAttr, null);
                                }
                                getAllTechnicianEmails();
                            } else {
                                resultAttr = defn.getResultAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameTechnician, resultAttr, null);
                                }
                                getAllTechnicianEmails();
                            }
                        } else if (searchDetailItems[0].getResultAttributes() != null && searchDetailItems[0].getResultAttributes().length > 0) {
                            resultAttr = searchDetailItems[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityNameTechnician, resultAttr, null);
                            }
                            getAllTechnicianEmails();
                        } else if (searchDetailItems[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchDetailItems[0].getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameTechnician, resultAttr, null);
                                }
                                getAllTechnicianEmails();
                            }
                        }
                    } else {
                        // A non-SUCCESS status clears the attributes and ends the chain with no
                        // message to the user.
                        resultAttr = null;
                    }
                }
            }
        }
    };

    /**
     * Handles the technician search reply. It joins every non-empty contacts_ContactEmail value
     * across all returned records into strEmails, then moves on to loading the stock-item
     * attributes.
     */
    final AsyncTaskListener ServiceDetailsAsyncTask = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int i) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            if (result != null) {
                try {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The array is cleared before parsing so a reply without items leaves no
                        // stale technicians from an earlier run.
                        searchList = null;
                        if (result.getItems() != null) {
                            String s = new Gson().toJson(result.getItems());

                            searchList = new Gson().fromJson(s, HomeList[].class);

                            productList = new ArrayList<HomeList>();

                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            // With zero technicians, getAttributesStockItem is never called, so
                            // the stock-item search does not run from this path.
                            if (productList != null && productList.size() > 0) {
                                // Collect the technicians' contact e-mails as a comma-separated list
                                strEmails = "";
                                for (HomeList name : productList) {
                                    if (name != null && name.getAttributes() != null) {
                                        for (int index = 0; index < name.getAttributes().length; index++) {
                                            if (name.getAttributes()[index] != null && name.getAttributes()[index].getName() != null && name.getAttributes()[index].getName().equalsIgnoreCase("contacts_ContactEmail")) {
                                                if (name.getAttributes()[index].getValue() != null && !name.getAttributes()[index].getValue().isEmpty()) {
                                                    if (strEmails.length() > 0) {
                                                        strEmails = strEmails + "," + name.getAttributes()[index].getValue();
                                                    } else {
                                                        strEmails = strEmails + name.getAttributes()[index].getValue();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Called once, after all records are scanned, so the next step
                                // sees the complete e-mail list.
                                getAttributesStockItem();
                            }
                        } else {
                            // A SUCCESS reply with null items is treated as a failure and shown
                            // through the first app message, if there is one.
                            if (result.getMeta() != null) {
                                handleFailureCase(result.getMeta());
                            }
                        }
                    } else {
                        if (result.getMeta() != null) {
                            handleFailureCase(result.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Second stage of the chain, mirroring the Technician attribute lookup for the
     * StockItemWithinFleet entity. Cached attributes go straight to the stock-item search.
     * Otherwise they are fetched if online, and the dialog is shown if offline.
     */
    private void getAttributesStockItem() {
        // Replaces the helper created in onCreateView with a new instance. The attributes listener
        // below saves through this field, so it uses whichever instance was assigned last.
        mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());

        try {
            if (mydbhelper.isEntityDefAttributesSaved(entityNameStockItem)) {
                resultAttrStockItem = mydbhelper.getResultDefAttributes(entityNameStockItem);
                getSearchWithinFleetList();
            } else if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                Attributes attributesServieDetails = new Attributes(attributesListenerStockItem);
                Bundle postData = new Bundle();
                postData.putString("entityName", entityNameStockItem);
                attributesServieDetails.getAttributes(InventoryAllPartsActivity.getInstance(), postData);
            } else {
                showNoInternetConnectionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same column-resolution order and caching as the Technician listener, but it fills
     * resultAttrStockItem and continues with the stock-item search instead of the technician
     * search.
     */
    AttributesListener attributesListenerStockItem = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (result != null) {
                if (result.getItems() != null) {
                    String s = new Gson().toJson(result.getItems());
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchDetailItems = new Gson().fromJson(s, SavedSearchDetailItem[].class);
                        if (searchDetailItems == null || searchDetailItems.length == 0) {
                            return;
                        }
                        SearchEntityDefn defn = searchDetailItems[0].getSearchEntityDefn();
                        if (defn != null) {
                            if(defn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(defn.getResultDefn(), ResultDefinition.class);
                                resultAttrStockItem = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                if (resultAttrStockItem != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameStockItem, resultAttrStockItem, null);
                                }
                                getSearchWithinFleetList();
                            } else {
                                resultAttrStockItem = defn.getResultAttributes();
                                if (resultAttrStockItem != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameStockItem, resultAttrStockItem, null);
                                }
                                getSearchWithinFleetList();
                            }
                        } else if (searchDetailItems[0].getResultAttributes() != null && searchDetailItems[0].getResultAttributes().length > 0) {
                            resultAttrStockItem = searchDetailItems[0].getResultAttributes();
                            if (resultAttrStockItem != null) {
                                mydbhelper.saveEntityDefAttributes(entityNameStockItem, resultAttrStockItem, null);
                            }
                            getSearchWithinFleetList();
                        } else if (searchDetailItems[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchDetailItems[0].getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null) {
                                resultAttrStockItem = resultDefinition.getAttributes();
                                if (resultAttrStockItem != null) {
                                    mydbhelper.saveEntityDefAttributes(entityNameStockItem, resultAttrStockItem, null);
                                }
                                getSearchWithinFleetList();
                            }
                        }
                    } else {
                        // As with technicians, a non-SUCCESS status clears the stock-item columns
                        // and stops without a message.
                        resultAttrStockItem = null;
                    }
                }
            }
        }
    };

    /**
     * Posts the stock-item search. The location code must be IN the technician e-mail list, and a
     * CONTAINS condition matches the typed part code. Results come back to
     * SearchWithinFleetAsyncTask.
     */
    private void getSearchWithinFleetList() {
        if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
            Bundle searchEntityData = new Bundle();

            try {
                JSONObject entitySearch = new JSONObject();
                JSONArray postParams = new JSONArray();

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("name", "master_LocationCd");
                // The whole comma-joined string is sent as one value with the IN condition. For
                // example, "a@x,b@x" is passed exactly as built above.
                jsonParam.put("value", strEmails);
                jsonParam.put("type", "String");
                jsonParam.put("condition", "IN");
                jsonParam.put("criteriaCondition", "and");
                postParams.put(jsonParam);

                // This criterion has no "name" key, only a condition and the raw text of the
                // part-code field. An empty field sends an empty string.
                JSONObject searchConditionsDefn = new JSONObject();
                searchConditionsDefn.put("condition", "CONTAINS");
                searchConditionsDefn.put("value", editpartcode.getText().toString());
                postParams.put(searchConditionsDefn);

                JSONObject resultsDef = new JSONObject();
                JSONArray attributes = new JSONArray();
                // Columns follow the same seven-key layout as the technician request, taken from
                // resultAttrStockItem, and are left empty when it is null.
                if (resultAttrStockItem != null) {
                    for (int i = 0; i < resultAttrStockItem.length; i++) {
                        JSONObject attributeDef = new JSONObject();
                        attributeDef.put("name", resultAttrStockItem[i].getName());
                        attributeDef.put("type", resultAttrStockItem[i].getType());
                        attributeDef.put("label", resultAttrStockItem[i].getLabel());
                        attributeDef.put("hidden", resultAttrStockItem[i].getHidden());
                        attributeDef.put("alignment", resultAttrStockItem[i].getAlignment());
                        attributeDef.put("labelCode", resultAttrStockItem[i].getLabelCode());
                        attributeDef.put("displayType", resultAttrStockItem[i].getDisplayType());
                        attributes.put(attributeDef);
                    }
                }
                resultsDef.put("attributes", attributes);

                entitySearch.put("entityName", entityNameStockItem);
                entitySearch.put("pageIndex", "0");
                entitySearch.put("pageSize", "10000");
                entitySearch.put("attributes", postParams);
                entitySearch.put("resultDefn", resultsDef);

                String searchData = entitySearch.toString();
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    searchEntityData.putString("serviceUrl", "/generic/searchResults");
                }
                searchEntityData.putString("JSON_POST_DATA", searchData);
                searchEntityData.putInt("pageIndex", 0);
                searchEntityData.putInt("pageSize", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GenericSearchEntityResultsAsyncTaskPost responseList = new GenericSearchEntityResultsAsyncTaskPost((AppCompatActivity) getActivity(), searchEntityData, SearchWithinFleetAsyncTask);

            responseList.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles the stock-item search reply by copying the parsed items into productListStockItem
     * and showing them through a new SearchWithinFleetListAdapter.
     */
    final AsyncTaskListener SearchWithinFleetAsyncTask = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int i) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            if (result != null) {
                try {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // Cleared first so a reply without items leaves no stale array.
                        searchListStockItem = null;
                        if (result.getItems() != null) {
                            String s = new Gson().toJson(result.getItems());

                            searchListStockItem = new Gson().fromJson(s, HomeList[].class);

                            productListStockItem = new ArrayList<HomeList>();

                            if (searchListStockItem != null && searchListStockItem.length > 0) {
                                for (int i = 0; i < searchListStockItem.length; i++) {
                                    productListStockItem.add(searchListStockItem[i]);
                                }
                            }
                            if (productListStockItem != null && productListStockItem.size() > 0) {
                                for (HomeList name : productListStockItem) {
                                    if (name != null && name.getAttributes() != null) {
                                        for (int index = 0; index < name.getAttributes().length; index++) {
                                        }
                                    }
                                }
                                // A new adapter replaces the old one only when there are results.
                                // An empty result leaves the list showing whatever it held before.
                                SearchWithinFleetListAdapter adapter = new SearchWithinFleetListAdapter((AppCompatActivity) getActivity(),
                                        productListStockItem);
                                listView_part_within_search.setAdapter(adapter);
                            }
                        } else {
                            if (result.getMeta() != null) {
                                handleFailureCase(result.getMeta());
                            }
                        }
                    } else {
                        if (result.getMeta() != null) {
                            handleFailureCase(result.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows an informational dialog with the network message. The dialog's strings come from the
     * activity's static instance, but it is shown on getActivity().
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                InventoryAllPartsActivity.getInstance().getString(R.string.Label_netWorkMsg), InventoryAllPartsActivity.getInstance().getString(
                        R.string.REGISTRATION_OK));
    }

    /**
     * Shows only the first app message's short description in a failure dialog. A meta with no
     * messages produces no dialog at all.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta != null) {
            if (responseMeta.getAppMessages().size() > 0) {
                InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), responseMeta.getAppMessages().get(0).getShortDesc(), InventoryAllPartsActivity.getInstance().getString((R.string.REGISTRATION_OK)), false);
            }
        }
    }

    /**
     * Receives the barcode scanner's reply. Requests other than 1006, and replies without an
     * intent, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1006 && intent != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful scan only fills the part-code field. The search still has to be
                // started from the search icon.
                String barcode = intent.getStringExtra("barcodeString");
                editpartcode.setText(barcode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, the scanner's "failure" extra is shown as a short toast.
                String barcode = intent.getStringExtra("failure");
                Toast.makeText(InventoryAllPartsActivity.getInstance(), barcode, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
