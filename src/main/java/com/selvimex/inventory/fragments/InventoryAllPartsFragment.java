/*
 * Shows the stocked parts as a grid, with counts for total stock, low-stock parts and a total
 * value. On creation it takes the result-attribute definition for the stock entity from the local
 * database, or fetches and caches it through attributesListener, and then getSearchData posts a
 * search whose response reaches productListAsyncTask. That listener rebuilds productList and hands
 * it to setPartsListAdapter, which counts quantities, fills codeQtyMap and lowCountProductList,
 * and starts getPartsPrice to price the stocked codes in a second search. The menu's lookup search
 * returns a chosen item through onActivityResult, which either opens part details or narrows the
 * grid to that item with a removable keyword chip. The title, keyword container and action bar
 * belong to the hosting activity, reached through InventoryAllPartsActivity.getInstance().
 */
package com.selvimex.inventory.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchCriteria;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.inventory.adapters.InventoryRecyclerAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryAllPartsFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * gridLayoutManager is built in onCreateView with a column count from calculateNoOfColumns and
     * is the manager set on the grid.
     */
    RecyclerView.LayoutManager linearLayoutManager, gridLayoutManager;
    /**
     * Raw array from the last successful stock search; productList is filled from it element by
     * element.
     */
    HomeList[] searchList;
    /**
     * Full stock list from the last search, or a single chosen item after setCheckInOutInfo;
     * setPartsListAdapter reads it but iterates a copy.
     */
    private ArrayList<HomeList> productList;
    /**
     * Items with a quantity from 1 to 4, collected by setPartsListAdapter only during a full-list
     * pass and shown when the low-parts banner is tapped.
     */
    private ArrayList<HomeList> lowCountProductList;
    TextView txt_inv_all_parts_check_in, txt_inv_all_parts_check_out, txt_inv_all_parts_low;
    TextView txt_inv_all_parts_truck_value, txt_inv_all_parts_truck_count;
    /**
     * Assigned in onCreateOptionsMenu from the revert menu item's action view, so the handlers
     * that show or hide it rely on the menu having been created first.
     */
    TextView revert_back_icon;
    TextView globalSearchIcon;
    ProgressDialog progress;
    private ActionBar actionBar;
    private MyDataBaseHelper mydbhelper;
    /**
     * Taken from the optional search_text argument and later handed to the price lookup search.
     */
    private String mSearckKey;
    private Bundle extras;
    private BitmapManager bitmapManager;
    /**
     * resultAttr defines the columns of the stock search; resultAttrPartLookUp is rebuilt as three
     * fixed columns on each price lookup.
     */
    private ResultAttribute[] resultAttr, resultAttrPartLookUp;
    /**
     * The stock entity depends on the client check in onCreateView, while the price lookup
     * searches PartLookup.
     */
    private String entityName, entityNamePartLookUp;
    /**
     * True while the grid shows only low-stock items; it stops setPartsListAdapter from replacing
     * lowCountProductList while that list is the one being displayed.
     */
    private boolean isLowCountPartsShowing = false;
    /**
     * Downloaded attachment bytes, keyed by the file name the download reports.
     */
    private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
    /**
     * Set by each setPartsListAdapter call and read by onResume to restore either the title or the
     * keyword chip row.
     */
    boolean isFilterApplied = false;
    Typeface typeFace;
    /**
     * Total available quantity per item code across all in-stock rows, replaced on each
     * setPartsListAdapter pass and read by the price lookup and its callback.
     */
    Map<String, Integer> codeQtyMap = new HashMap<String, Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory_all_parts, container, false);
        // This icon font renders the glyph strings on the chip's close button and on the two menu
        // icons.
        typeFace = Typeface
                .createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The helper holds result-attribute definitions per entity name, which lets a stored
        // definition skip the network fetch below.
        mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());
        // The encompass client searches the StockItemTechnician entity; every other client
        // searches StockItem.
        if (Utils.getInstance().isAClient("encompass")) {
            entityName = "StockItemTechnician";
        } else {
            entityName = "StockItem";
        }
        entityNamePartLookUp = "PartLookup";
        productList = new ArrayList<>();
        lowCountProductList = new ArrayList<>();
        isLowCountPartsShowing = false;
        bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_inv_all_parts);
        txt_inv_all_parts_check_in = (TextView) view.findViewById(R.id.txt_inv_all_parts_check_in);
        txt_inv_all_parts_check_out = (TextView) view.findViewById(R.id.txt_inv_all_parts_check_out);
        txt_inv_all_parts_low = (TextView) view.findViewById(R.id.txt_inv_all_parts_low);
        txt_inv_all_parts_truck_value = (TextView) view.findViewById(R.id.txt_inv_all_parts_truck_value);
        txt_inv_all_parts_truck_count = (TextView) view.findViewById(R.id.txt_inv_all_parts_truck_count);
        // Columns aim at about 180 dp each; a screen about 411 dp wide gets 2 columns.
        int mNoOfColumns = calculateNoOfColumns(InventoryAllPartsActivity.getInstance(), 180);
        if (mNoOfColumns != -1) {
            gridLayoutManager = new GridLayoutManager(InventoryAllPartsActivity.getInstance(), mNoOfColumns);
        } else {
            gridLayoutManager = new GridLayoutManager(InventoryAllPartsActivity.getInstance(), 2);
        }
        recyclerView.setLayoutManager(gridLayoutManager); // set LayoutManager to RecyclerView
        setHasOptionsMenu(true);
        // The title view belongs to the activity's custom action bar and is shared with other
        // screens of that activity.
        InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Inventory               ");
        // Without arguments mSearckKey stays null, and the price lookup receives null as its key.
        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = extras.getString("search_text");
        }
        actionBar = InventoryAllPartsActivity.getInstance().getSupportActionBar();
        // The back button is looked up inside the action bar's custom view, so that view must
        // exist before this fragment is created; tapping it finishes the whole activity, not just
        // this fragment.
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InventoryAllPartsActivity.getInstance().finish();
            }
        });

        // Check-in and check-out open the same fragment and differ only in the INVENTORY_TYPE
        // argument.
        txt_inv_all_parts_check_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("INVENTORY_TYPE", "CHECK_IN");
                InventoryCheckInOutFragment inventoryCheckInOutFragment = new InventoryCheckInOutFragment();
                InventoryAllPartsActivity.getInstance().moveToFragment(inventoryCheckInOutFragment, bundle);
            }
        });

        txt_inv_all_parts_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("INVENTORY_TYPE", "CHECK_OUT");
                InventoryCheckInOutFragment inventoryCheckInOutFragment = new InventoryCheckInOutFragment();
                InventoryAllPartsActivity.getInstance().moveToFragment(inventoryCheckInOutFragment, bundle);
            }
        });

        // Switches the grid to the low-stock subset collected by the last full-list pass; the flag
        // is set before the call so that pass keeps lowCountProductList instead of replacing the
        // list it is iterating.
        txt_inv_all_parts_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revert_back_icon.setVisibility(View.VISIBLE);
                isLowCountPartsShowing = true;
                if (lowCountProductList != null) {
                    setPartsListAdapter(lowCountProductList, false);
                }
            }
        });
        // A stored definition goes straight to the stock search; otherwise the definition is
        // fetched first and attributesListener starts the search once it arrives, so the search is
        // built after resultAttr is decided.
        try {
            if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
                resultAttr = mydbhelper.getResultDefAttributes(entityName);
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle args = new Bundle();
                    args.putString("entityName", entityName);
                    attributes.getAttributes(InventoryAllPartsActivity.getInstance(), args);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        } catch (Exception e) {
            // Any failure here, including a database error, is only printed and leaves the grid
            // empty.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Shows a one-button dialog with the info title and the network message.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), InventoryAllPartsActivity.getInstance().getString(R.string.Label_netWorkMsg), InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK));

    }

    /**
     * Receives the entity definition, takes the result attributes from the first returned item,
     * stores them under entityName and then starts the stock search.
     */
    AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null && response.getItems() != null) {
                // The items are serialised with Gson and parsed again into typed
                // SavedSearchDetailItem objects.
                String jsonstr = new Gson().toJson(response.getItems());
                // getMeta is assumed to be non-null here; an empty items array ends the callback.
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] searchDetailItems = new Gson().fromJson(jsonstr,
                            SavedSearchDetailItem[].class);
                    if (searchDetailItems == null || searchDetailItems.length == 0) {
                        return;
                    }
                    // Attributes are taken in this order: the definition's result attributes, else
                    // its resultDefn JSON string; with no definition, the item's own result
                    // attributes if non-empty, else the item's resultDefn JSON.
                    SearchEntityDefn saveSearchEntityDefn = searchDetailItems[0]
                            .getSearchEntityDefn();
                    if (saveSearchEntityDefn != null) {
                        if (saveSearchEntityDefn.getResultAttributes() == null) {
                            // resultDefn is a JSON string and is parsed again here; when parsing
                            // yields null, resultAttr becomes null and the search still runs, with
                            // an empty column list.
                            ResultDefinition resultDefinition = new Gson().fromJson(saveSearchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();

                        } else {
                            resultAttr = saveSearchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        }
                    } else {
                        if (searchDetailItems[0].getResultAttributes() != null && searchDetailItems[0].getResultAttributes().length > 0) {
                            resultAttr = searchDetailItems[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                            }
                            getSearchData();
                        } else if (searchDetailItems[0].getResultDefn() != null) {
                            ResultDefinition resultDefinition = new Gson().fromJson(searchDetailItems[0].getResultDefn(), ResultDefinition.class);
                            if (resultDefinition != null) {
                                resultAttr = resultDefinition.getAttributes();
                                if (resultAttr != null) {
                                    mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
                                }

                                getSearchData();
                            }
                        }
                    }
                } else {
                    // A non-success status clears resultAttr and starts no search.
                    resultAttr = null;
                }

            }
        }

        @Override
        public void onAttributesTaskStarted() {

        }

    };

    /**
     * Divides the screen width in dp by the column width and rounds to the nearest whole number by
     * adding 0.5 before truncating. For example, 1080 px at density 2.625 is about 411 dp; 411 /
     * 180 is 2.29, plus 0.5 gives 2.79, so 2 columns, while an 800 dp screen gives 4.94, so 4.
     */
    public int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) ((screenWidthDp / columnWidthDp) + 0.5);
    }

    /**
     * Shows only the first app message's short description, and only when the meta carries at
     * least one message; otherwise nothing is shown.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages().size() > 0) {
            InventoryAllPartsActivity.getInstance()
                    .showFailureDialog(InventoryAllPartsActivity.getInstance(), null, InventoryAllPartsActivity.getInstance()
                                    .getString(R.string.REGISTRATION_INFO), meta.getAppMessages()
                                    .get(0).getShortDesc(),
                            InventoryAllPartsActivity.getInstance()
                                    .getString(R.string.REGISTRATION_OK), true);
        }
    }

    /**
     * Handles the stock search response started by getSearchData. On success with items it
     * replaces both lists, copies every item into productList and rebuilds the grid; a missing
     * items array or a non-success status goes to handleFailureCase instead. An exception while
     * parsing is printed and leaves the previous grid in place.
     */
    final AsyncTaskListener productListAsyncTask = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int i) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            if (response != null) {
                try {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        if (response.getItems() != null) {
                            String jsonstr = new Gson().toJson(response.getItems());
                            searchList = new Gson().fromJson(jsonstr, HomeList[].class);
                            // Fresh lists mean a repeated search never appends to earlier results;
                            // lowCountProductList is refilled by setPartsListAdapter during the
                            // full-list pass.
                            productList = new ArrayList<>();
                            lowCountProductList = new ArrayList<>();
                            if (searchList != null && searchList.length > 0) {
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            }
                            if (productList != null) {
                                setPartsListAdapter(productList, false);
                            }
                        } else {
                            // Show Failure Dialog
                            if (response.getMeta() != null) {
                                handleFailureCase(response.getMeta());
                            }
                        }
                    } else {
                        // Show Failure Dialog
                        if (response.getMeta() != null) {
                            handleFailureCase(response.getMeta());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * These counters gate the adapter refresh in displayAttachments: imgTotalCount is reset to 0
     * on each pass and imgDownloadedCount grows by one per finished download.
     */
    int imgTotalCount = 0, imgDownloadedCount = 0;
    Map<String, String> imageUrlsMap = null;
    /**
     * Set once setPartsListAdapter has finished its pass, so displayAttachments does not replace
     * the adapter before the counts are final.
     */
    boolean isHomeListCompleted = false;

    /**
     * Rebuilds the grid and the summary counters from the given list. Items with a positive
     * truncated quantity are shown, summed into the truck count and grouped per item code; items
     * with 1 to 4 count as low. The shown list is reversed before display. For example, quantities
     * "3.9", "0", "7" and "2" become 3, 0, 7 and 2: three items shown in the order 2, 7, 3, a
     * truck count of 12 and two low parts.
     */
    private void setPartsListAdapter(ArrayList<HomeList> productList, boolean isFileterApplied) {
        isFilterApplied = isFileterApplied;
        // The progress dialog is shown and dismissed within this same call, on the calling thread.
        progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
        progress.setContentView(R.layout.progress);
        imageUrlsMap = new HashMap<String, String>();
        imgTotalCount = 0;
        imgDownloadedCount = 0;
        isHomeListCompleted = false;
        // codeQtyMap is replaced rather than cleared, so a price callback from an earlier pass
        // that is still pending reads the new map.
        codeQtyMap = new HashMap<String, Integer>();
        // In the low-stock view the list passed in is lowCountProductList itself, so it must not
        // be replaced here.
        if (!isLowCountPartsShowing) {
            lowCountProductList = new ArrayList<>();
        }
        ArrayList<HomeList> displayList = new ArrayList<HomeList>();
        int lowCountPartsCount = 0;
        int totalPartsCount = 0;
        // Iterates a copy of the list passed in, not the list itself.
        for (HomeList homeList : new ArrayList<HomeList>(productList)) {
            if (homeList != null && homeList.getAttributes() != null) {

                // Defaults apply when an attribute is missing: an item without master_AvailableQty
                // keeps "0" and is neither shown nor counted, and an item without master_ItemCode
                // keeps an empty code.
                String part_AttachmentUrl = "";
                String part_AttachmentName = "";
                String master_ItemCode = "";
                String master_AvailableQty = "0";

                for (int i = 0; i < homeList.getAttributes().length; i++) {

                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentUrl")) {
                        part_AttachmentUrl = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentName")) {
                        part_AttachmentName = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_ItemCode")) {
                        master_ItemCode = homeList.getAttributes()[i].getValue();
                    }
                    if (homeList.getAttributes()[i] != null && homeList.getAttributes()[i].getName() != null && homeList.getAttributes()[i].getName().equalsIgnoreCase("master_AvailableQty")) {
                        if (homeList.getAttributes()[i].getValue() != null && !homeList.getAttributes()[i].getValue().isEmpty()) {
                            // The quantity arrives as a decimal string and is truncated toward
                            // zero before any comparison; for example "3.9" becomes 3 and "0.5"
                            // becomes 0, so the second item is treated as out of stock. A value
                            // that is not numeric is treated as 0.
                            try {
                                master_AvailableQty = String.valueOf((int) Float.parseFloat(homeList.getAttributes()[i].getValue()));
                            } catch (NumberFormatException e) {
                                master_AvailableQty = "0";
                            }
                            if (Integer.parseInt(master_AvailableQty) > 0) {
                                totalPartsCount = totalPartsCount + Integer.parseInt(master_AvailableQty);
                                // Only positive quantities reach displayList, so zero-stock rows
                                // are hidden in both the full and the low-stock view.
                                displayList.add(homeList);
                            } else if (isLowCountPartsShowing) {
                                if (Integer.parseInt(master_AvailableQty) > 0) {
                                    displayList.add(homeList);
                                }
                            }
                        }
                        // This test sits outside the empty-value check, so an empty quantity keeps
                        // the value already held in master_AvailableQty, normally "0", and is not
                        // counted as low.
                        if (Integer.parseInt(master_AvailableQty) < 5 && Integer.parseInt(master_AvailableQty) > 0) {
                            lowCountPartsCount++;
                            if (!isLowCountPartsShowing) {
                                // lowCountProductList is replaced at the start of each full-list
                                // pass, so a second pass does not append the low items again.
                                lowCountProductList.add(homeList);
                            }
                        }

                    }
                }
                // Rows sharing an item code are summed, so code A with 3 and code A with 2 give A
                // = 5; items without a code attribute are grouped under the empty code.
                if (master_ItemCode != null && Integer.parseInt(master_AvailableQty) > 0) {
                    if (codeQtyMap != null && codeQtyMap.size() > 0 && codeQtyMap.get(master_ItemCode) != null) {
                        codeQtyMap.put(master_ItemCode, codeQtyMap.get(master_ItemCode) + Integer.parseInt(master_AvailableQty));
                    } else {
                        codeQtyMap.put(master_ItemCode, Integer.parseInt(master_AvailableQty));
                    }

                }
                // The keyword container is cleared for each item before its chip is added, so only
                // the last item's code remains; setCheckInOutInfo passes a single item, giving one
                // chip.
                if (isFileterApplied) {
                    InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.GONE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.removeAllViews();
                    addDynamicLayout(master_ItemCode);
                } else {
                    InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
                    InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
                }

            }
        }
        isHomeListCompleted = true;

        // getPartsPrice starts an asynchronous lookup, and its listener sets the value text later;
        // with an empty codeQtyMap the value is set to zero at once.
        getPartsPrice();
        // Both summary texts come from the list passed in, so in the low-stock view the truck
        // count, and the priced value, cover only the low items.
        txt_inv_all_parts_low.setText("You have " + lowCountPartsCount + " Parts that are low");
        txt_inv_all_parts_truck_count.setText(totalPartsCount + "");
        if (imageUrlsMap != null) {
            int imagesCount = imageUrlsMap.size();
        }

        progress.dismiss();
        Collections.reverse(displayList);
        // A new adapter is set on every pass rather than the existing one being updated.
        recyclerView.setAdapter(new InventoryRecyclerAdapter((InventoryAllPartsActivity.getInstance()), displayList));
    }

    /**
     * Reads the part's attributes by name and hands them in a bundle to PartActionHandler, which
     * opens the part details. Unlike setPartsListAdapter, the quantity goes as the raw string
     * parsed to float, so "3.9" stays 3.9. The navigate_Part_Details_Screen flag is added only for
     * the encompass client.
     */
    private void goToPartDetails(HomeList item) {
        String part_AttachmentUrl = "";
        String part_AttachmentName = "";
        String master_ItemCode = "";
        String master_ItemId = "";
        String master_ItemName = "";
        String master_BinLocation = "";
        String master_Id = "";
        String master_AvailableQty = "0";
        if (item != null && item.getAttributes() != null) {
            for (int i = 0; i < item.getAttributes().length; i++) {

                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentUrl")) {
                    part_AttachmentUrl = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("part_AttachmentName")) {
                    part_AttachmentName = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_ItemCode")) {
                    master_ItemCode = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_ItemName")) {
                    master_ItemName = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_BinLocation")) {
                    master_BinLocation = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_Id")) {
                    master_Id = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_ItemId")) {
                    master_ItemId = item.getAttributes()[i].getValue();
                }
                if (item.getAttributes()[i] != null && item.getAttributes()[i].getName() != null && item.getAttributes()[i].getName().equalsIgnoreCase("master_AvailableQty")) {
                    if (item.getAttributes()[i].getValue() != null && !item.getAttributes()[i].getValue().isEmpty()) {
                        master_AvailableQty = item.getAttributes()[i].getValue();
                    }
                }

            }
        }
        // master_ItemCode starts as an empty string and is null only when the attribute carries a
        // null value.
        if (master_ItemCode != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromInventory", true);
            if (Utils.getInstance().isAClient("encompass")) {
                bundle.putBoolean("navigate_Part_Details_Screen", true);
            }
            bundle.putString("master_ItemCode", master_ItemCode);
            bundle.putFloat("master_AvailableQty", Float.parseFloat(master_AvailableQty));
            bundle.putString("part_AttachmentUrl", part_AttachmentUrl);
            bundle.putString("part_AttachmentName", part_AttachmentName);
            bundle.putString("master_ItemName", master_ItemName);
            bundle.putString("master_BinLocation", master_BinLocation);
            bundle.putString("master_Id", master_Id);
            bundle.putString("master_ItemId", master_ItemId);
            bundle.putString("LAUNCH_FRAGMENT_TYPE", "PART_DETAILS");
            PartActionHandler.getInstance().getThePartDetails(master_ItemCode, (AppCompatActivity) getActivity(), false, bundle);
        }
    }

    /**
     * The title and keyword container belong to the activity, so their visibility is reapplied
     * from isFilterApplied each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
        if (isFilterApplied) {
            InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.GONE);
            InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.VISIBLE);
        } else {
            InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
            InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a chip showing the item code with a close glyph and appends it to the activity's
     * keyword container. Tapping the close glyph hides the container, empties productList and runs
     * getSearchData again, which restores the full stock list when its response arrives.
     */
    private void addDynamicLayout(String keyWord) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.setMargins(5, 0, 0, 0);
        LinearLayout linearLayout = new LinearLayout(InventoryAllPartsActivity.getInstance());
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(5, 5, 5, 5);
        // Each background call replaces the one before it, so the branded gradient from CXBranding
        // is the background that shows.
        linearLayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
        linearLayout.setBackground(CXBranding.getInstance().getGradientDrawable(InventoryAllPartsActivity.getInstance(), "#2196f3", 1f));
        LinearLayout.LayoutParams txtViewLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtViewLParams.setMargins(5, 5, 5, 5);
        TextView txtKeyword = new TextView(InventoryAllPartsActivity.getInstance());
        txtKeyword.setText(keyWord);
        txtKeyword.setGravity(Gravity.CENTER);
        txtKeyword.setTextColor(getResources().getColor(R.color.white));
        CXBranding.getInstance().setDynamicKeyWordsTextColor(InventoryAllPartsActivity.getInstance(), txtKeyword);
        txtKeyword.setLayoutParams(txtViewLParams);
        TextView txtCancel = new TextView(InventoryAllPartsActivity.getInstance());
        txtCancel.setText(InventoryAllPartsActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
        txtCancel.setTextColor(getResources().getColor(R.color.white));
        CXBranding.getInstance().setDynamicKeyWordsTextColor(InventoryAllPartsActivity.getInstance(), txtCancel);
        txtCancel.setTypeface(typeFace);
        txtCancel.setGravity(Gravity.CENTER);
        txtCancel.setLayoutParams(txtViewLParams);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
                InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
                productList.clear();
                getSearchData();
            }
        });
        linearLayout.addView(txtKeyword);
        linearLayout.addView(txtCancel);
        InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.addView(linearLayout);
    }

    /**
     * Posts a generic search for entityName asking for up to 10000 rows from page 0, with the
     * columns in resultAttr; the response goes to productListAsyncTask on the shared thread pool.
     * Without a connection it shows the no-network dialog and sends nothing.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {

            Bundle bundle = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray attributesData = new JSONArray();
                JSONObject attributeData = new JSONObject();

                // The first filter carries no name, only an empty CONTAINS value.
                attributeData.put("value", "");
                attributeData.put("condition", "CONTAINS");
                attributesData.put(attributeData);
                // For the hp client the search is limited by location: a technician's email serves
                // as the location code, otherwise the business entity code; if neither is present
                // the filter goes without a value.
                if (Utils.getInstance().isAClient("hp")) {
                    JSONObject attributeData_master_LocationCd = new JSONObject();
                    attributeData_master_LocationCd.put("name", "master_LocationCd");
                    UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                    if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician")) {
                        attributeData_master_LocationCd.put("value", userSessionInfo.getEmail());
                    } else if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                        attributeData_master_LocationCd.put("value", userSessionInfo.getBusinessEntity().getCode());
                    }
                    attributeData_master_LocationCd.put("condition", "CONTAINS");
                    attributesData.put(attributeData_master_LocationCd);
                }

                JSONObject resultDefn = new JSONObject();
                JSONArray attributes = new JSONArray();
                // With resultAttr null, the result definition carries an empty attributes array.
                if (resultAttr != null) {
                    for (int a = 0; a < resultAttr.length; a++) {
                        JSONObject resultDefn_name = new JSONObject();
                        resultDefn_name.put("name", resultAttr[a].getName());
                        resultDefn_name.put("type", resultAttr[a].getType());
                        resultDefn_name.put("label", resultAttr[a].getLabel());
                        resultDefn_name.put("hidden", resultAttr[a].getHidden());
                        resultDefn_name.put("alignment", resultAttr[a].getAlignment());
                        resultDefn_name.put("labelCode", resultAttr[a].getLabelCode());
                        resultDefn_name.put("displayType", resultAttr[a].getDisplayType());
                        attributes.put(resultDefn_name);
                    }
                }

                resultDefn.put("attributes", attributes);
                jsonObject.put("entityName", entityName);
                // Paging goes as strings in the JSON body and as ints in the bundle; both say page
                // 0 with 10000 rows.
                jsonObject.put("pageIndex", "0");
                jsonObject.put("pageSize", "10000");
                jsonObject.put("attributes", attributesData);
                jsonObject.put("resultDefn", resultDefn);

                String json = jsonObject.toString();
                // serviceUrl is put only for a logged-in user; otherwise the bundle carries no
                // serviceUrl.
                if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
                    bundle.putString("serviceUrl", "/generic/searchResults");
                }
                bundle.putString("JSON_POST_DATA", json);
                bundle.putInt("pageIndex", 0);
                bundle.putInt("pageSize", 10000);


            } catch (Exception e) {
                // A JSON error is only printed, and the task below still runs with whatever the
                // bundle holds, possibly without JSON_POST_DATA.
                e.printStackTrace();
            }
            new GenericSearchEntityResultsAsyncTaskPost((AppCompatActivity) getActivity(), bundle, productListAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Both menu items inflate action views holding a view with the same id, text_search_icon, so
     * each is looked up within its own layout. The search icon opens the lookup search; the revert
     * icon stays hidden until the low-stock view is chosen and then returns to the full list.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.parts_catalog_menu, menu);
        final MenuItem menuItemGlobalSearch = menu.findItem(R.id.global_search);
        final MenuItem menuItemRevertToBack = menu.findItem(R.id.revert_back_icon);
        LinearLayout menuItemSearcLayout = (LinearLayout) menuItemGlobalSearch.getActionView();
        LinearLayout menuItemrevertLayout = (LinearLayout) menuItemRevertToBack.getActionView();
        globalSearchIcon = (TextView) menuItemSearcLayout
                .findViewById(R.id.text_search_icon);
        revert_back_icon = (TextView) menuItemrevertLayout
                .findViewById(R.id.text_search_icon);
        revert_back_icon.setText(getActivity().getResources().getString(R.string.icon_replay));
        globalSearchIcon.setTypeface(typeFace);
        revert_back_icon.setTypeface(typeFace);
        revert_back_icon.setVisibility(View.GONE);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInventoryPartsList();
            }
        });
        revert_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag and the list first lets setPartsListAdapter collect the low
                // items again from the full productList.
                isLowCountPartsShowing = false;
                lowCountProductList = new ArrayList<>();

                if (productList != null) {
                    setPartsListAdapter(productList, false);
                }
                revert_back_icon.setVisibility(View.GONE);
            }
        });
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), revert_back_icon);

    }

    /**
     * Runs on the background thread of DownloadAttachment and stores the downloaded bytes under
     * the file name the download reports; any failure prints a message and stores nothing.
     */
    public void downloadAttachment(String url, String fileName) {
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(url, fileName);
            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName(), fileAttachment.getInputStream());
            }
        } catch (Exception e) {
            System.out.println("Exception in downloading the images");
        }
    }

    /**
     * Writes the stored bytes for the given key to a private file named by url, then counts this
     * download. When the count reaches imgTotalCount after the list pass has finished, the adapter
     * is rebuilt from the whole productList in its stored order.
     */
    public void displayAttachments(String fileName, String url) {
        if (mMapImages != null && mMapImages.size() > 0 && mMapImages.containsKey(url)) {
            copyInputStreamToFile(InventoryAllPartsActivity.getInstance(), mMapImages.get(url), url);
        }
        imgDownloadedCount = imgDownloadedCount + 1;
        if (imgDownloadedCount == imgTotalCount && isHomeListCompleted) {
            recyclerView.setAdapter(new InventoryRecyclerAdapter(InventoryAllPartsActivity.getInstance(), productList));
        }
    }

    /**
     * The file is written in MODE_PRIVATE, private to the app, and replaces any existing file with that
     * name.
     */
    public void copyInputStreamToFile(Context context, byte[] in,
                                      String filename) {
        // Failures are printed rather than thrown, so the caller gets no signal that the file was
        // not written; the stream is closed in finally whether or not the write succeeded.
        OutputStream out = null;
        try {
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(in, 0, in.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Get Inventory List
    private void getInventoryPartsList() {

        // Builds a lookup request with an empty search_text CONTAINS filter, plus the same
        // location filter getSearchData adds for the hp client, and opens the lookup activity with
        // request code 1004; the chosen item comes back through onActivityResult.
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> requestAttributes = new ArrayList<SearchRequestAttribute>();
        requestAttribute.setName("search_text");
        requestAttribute.setValue("");
        requestAttribute.setCondition("CONTAINS");
        requestAttributes.add(requestAttribute);

        if (Utils.getInstance().isAClient("hp")) {
            SearchRequestAttribute requestAttribute_master_LocationCd = new SearchRequestAttribute();
            requestAttribute_master_LocationCd.setName("master_LocationCd");
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician")) {
                requestAttribute_master_LocationCd.setValue(userSessionInfo.getEmail());
            } else if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null) {
                requestAttribute_master_LocationCd.setValue(userSessionInfo.getBusinessEntity().getCode());
            }
            requestAttribute_master_LocationCd.setCondition("CONTAINS");
            requestAttributes.add(requestAttribute_master_LocationCd);
        }

        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(requestAttributes);
        Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        final Gson gson = new Gson();
        String searchRequestString = gson.toJson(searchRequest);
        bundle.putString("search_request", searchRequestString);
        // The lookup screen is configured by a JSON file from the app assets and works against the
        // database named inventory.db.
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_parts.json"));
        bundle.putString("dbName", "inventory.db");
        bundle.putString("sb_img_font", InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
        bundle.putString("sb_name", "Inventory");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1004 with RESULT_OK is handled; the selected item arrives as a JSON string
        // under item_selected.
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList selectedItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                // For encompass the chosen part opens its details screen; for other clients the
                // grid is narrowed to that part.
                if (Utils.getInstance().isAClient("encompass")) {
                    goToPartDetails(selectedItem);
                } else {
                    setCheckInOutInfo(selectedItem);
                }
            }
        }
    }

    /**
     * Replaces the contents of productList in place with the chosen item and rebuilds the grid in
     * filtered mode, which shows that item's code as a chip.
     */
    public void setCheckInOutInfo(HomeList data) {
        productList.clear();
        productList.add(data);
        setPartsListAdapter(productList, true);
    }

    /**
     * Looks up net prices for every stocked item code in one IN query, then sets the truck value
     * to the sum of price times the aggregated quantity. For example, code A at 2.50 with quantity
     * 4 plus code B at 10 with quantity 1 gives 20.0. When no item is in stock, the truck value is
     * set to zero.
     */
    private void getPartsPrice() {
        if (codeQtyMap != null && codeQtyMap.size() > 0) {
            // The listener reads the codeQtyMap field when the response arrives, so it prices
            // against the map from the most recent setPartsListAdapter pass.
            GlobalSearchListener globalSearchListener = new GlobalSearchListener() {
                @Override
                public void onSearchTaskStarted() {

                }

                @Override
                public void onSearchTaskCompleted(MizeResponse response) {

                    if (response != null) {
                        try {
                            String currency_symbol = getUserCurrencySymbol();
                            if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (response.getItems() != null) {
                                    String jsonstr = new Gson().toJson(response.getItems());
                                    HomeList[] partsList = new Gson().fromJson(jsonstr, HomeList[].class);
                                    float grandTotal = 0f;
                                    if (partsList != null && partsList.length > 0) {
                                        for (int i = 0; i < partsList.length; i++) {
                                            if (partsList[i] != null && partsList[i].getAttributes() != null) {
                                                String master_Code = "";
                                                float price_NetPrice = 0f;
                                                for (int k = 0; k < partsList[i].getAttributes().length; k++) {
                                                    String mAttrName = partsList[i].getAttributes()[k].getName();
                                                    if (partsList[i].getAttributes()[k] != null && mAttrName != null && mAttrName.equalsIgnoreCase("master_Code")) {
                                                        master_Code = partsList[i].getAttributes()[k].getValue();
                                                    }
                                                    if (partsList[i].getAttributes()[k] != null && mAttrName != null && mAttrName.equalsIgnoreCase("price_NetPrice") && partsList[i].getAttributes()[k].getValue() != null) {
                                                        // Thousands separators are removed before parsing,
                                                        // so "1,250.50" becomes 1250.5.
                                                        price_NetPrice = Float.parseFloat(partsList[i].getAttributes()[k].getValue().replace(",", ""));
                                                    }
                                                }
                                                // Only codes present in codeQtyMap with a positive
                                                // price add to the total; rows without a price add
                                                // nothing.
                                                if (codeQtyMap != null && codeQtyMap.get(master_Code) != null && price_NetPrice > 0) {
                                                    int qty = codeQtyMap.get(master_Code);
                                                    grandTotal = grandTotal + (price_NetPrice * qty);
                                                }

                                            }
                                        }

                                    }
                                    // grandTotal is appended in float's default text form, so 20
                                    // shows as 20.0 rather than with two decimals.
                                    txt_inv_all_parts_truck_value.setText(currency_symbol + " " + grandTotal + "");

                                }
                            } else {
                                // A non-success status shows zero, while a success without items
                                // leaves the previous text unchanged.
                                txt_inv_all_parts_truck_value.setText(currency_symbol + " 0.00");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };


            // The price lookup returns three fixed columns: part name, part code and unit net
            // price.
            resultAttrPartLookUp = new ResultAttribute[3];
            ResultAttribute r1 = new ResultAttribute();
            r1.setName("intl_Name");
            r1.setType("STRING");
            r1.setLabel("Part Name");
            r1.setHidden("N");
            r1.setAlignment("left");
            r1.setLabelCode("PRT_NM");
            ResultAttribute r2 = new ResultAttribute();
            r2.setName("master_Code");
            r2.setType("STRING");
            r2.setLabel("Part #");
            r2.setHidden("N");
            r2.setAlignment("left");
            r2.setLabelCode("PRT_NO");
            ResultAttribute r3 = new ResultAttribute();
            r3.setName("price_NetPrice");
            r3.setType("NUMBER_2");
            r3.setLabel("Unit Price");
            r3.setHidden("N");
            r3.setAlignment("right");
            r3.setLabelCode("UNIT_PRC");
            resultAttrPartLookUp[0] = r1;
            resultAttrPartLookUp[1] = r2;
            resultAttrPartLookUp[2] = r3;
            // One IN condition on master_Code lists every distinct stocked code, so a single
            // request prices the whole stock.
            List<SearchCriteria> values = new ArrayList<>();
            JSONArray attributesData = new JSONArray();
            SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
            requestAttribute.setCondition("IN");
            requestAttribute.setCriteriaCondition("and");
            requestAttribute.setName("master_Code");
            requestAttribute.setType("STRING");
            try {
                for (Map.Entry<String, Integer> entry : codeQtyMap.entrySet()) {
                    SearchCriteria criteria = new SearchCriteria();
                    criteria.setField("master_Code");
                    criteria.setValue(entry.getKey());
                    values.add(criteria);
                }
                requestAttribute.setValues(values);
                // The attribute is serialised with Gson and parsed again as org.json so it can go
                // into the JSONArray the search call takes.
                String json = new Gson().toJson(requestAttribute);
                JSONObject attributeData = new JSONObject(json);
                attributesData.put(attributeData);

                if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {
                    GloabalSearch searchOperation = new GloabalSearch(mSearckKey, resultAttrPartLookUp, globalSearchListener);
                    Bundle args = new Bundle();
                    args.putString("entityName", entityNamePartLookUp);
                    args.putInt("pageSize", 10000);
                    args.putInt("pageIndex", 0);
                    searchOperation.getSearchResult(InventoryAllPartsActivity.getInstance(), args, attributesData);

                } else {
                    showNoInternetConnectionDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt_inv_all_parts_truck_value.setText(getUserCurrencySymbol() + " 0.00");
        }
    }

    /**
     * Maps the tenant currency code to a symbol resource for USD, EUR, GBP, AUD, CAD and JPY; any
     * other code, or missing session or tenant data, keeps the default symbol resource. The match
     * is case-sensitive.
     */
    private String getUserCurrencySymbol() {
        String currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol);
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getCurrencyCode() != null) {
            switch (userSessionInfo.getTenant().getCurrencyCode()) {
                case "USD":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_usd);
                    break;
                case "EUR":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_eur);
                    break;
                case "GBP":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_gbp);
                    break;
                case "AUD":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_aud);
                    break;
                case "CAD":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_cad);
                    break;
                case "JPY":
                    currency_symbol = getActivity().getResources().getString(R.string.inventory_price_symbol_jpy);
                    break;
                default:
                    break;

            }
        }
        return currency_symbol;
    }

    /**
     * Downloads one attachment off the main thread behind a modal progress dialog, then, on the
     * main thread, writes it out and counts it through displayAttachments.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String url, fileName;

        public DownloadAttachment(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
            progress.setContentView(R.layout.progress);
            TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            displayAttachments(fileName, url);
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadAttachment(url, fileName);
            return null;
        }
    }

}
