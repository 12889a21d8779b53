/*
 * Shows a paged, sortable, searchable list of product registrations and opens a registration's
 * details page when a row is tapped. getProductList builds a JSON query holding the search text,
 * page index, a fixed page size of 10 and an optional sort attribute, then posts it through
 * ProductListAsyncTaskPost on a thread pool. handleRegistrationProductList takes a response,
 * replaces or appends records in productList depending on mPageIndex, and rebuilds the list
 * adapter through displayProductList. Searching, sorting and scrolling share mPageIndex,
 * mSearckKey and the sort fields. Each new query must reset mPageIndex to 1 before it is sent so
 * that the response replaces the list rather than extending it.
 */
package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationWorkQueueAdapter;
import com.selvimex.registration.asynctaskpost.ProductListAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationSearchListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Set to the current fragment in onCreateView and returned by getInstance; it stays null until
     * a view has been created.
     */
    public static RegistrationSearchListFragment instance = null;
    /**
     * Pages are 1-based; a response that arrives while this is 1 replaces the list, and any later
     * page is appended to it.
     */
    protected int mPageIndex = 1;
    /**
     * Row position selected after the adapter is rebuilt; keeps its last value when the list holds
     * fewer than 10 rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * First visible position that onScroll last acted on, so a scroll event at the same position
     * does not request the same page again.
     */
    int prevVisibleItem;
    protected EditText txt_search;
    private ListView listViewRegistration;
    private TextView textViewNoOfRecords;
    private ArrayList<HomeList> productList;
    public static String fragmentName = "searchScreen";
    /**
     * Search text reused by scroll paging, so later pages keep the same filter.
     */
    protected String mSearckKey = "";
    /**
     * Both sort fields stay empty until a sort menu item is chosen, and no sortAttributes entry is
     * sent while either one is empty.
     */
    private String sortingParameter = "";
    private String sortingOder = "";
    /**
     * Each of these four flags flips every time its own sort menu item is chosen, so each column
     * keeps its own direction.
     */
    private boolean isAscendingSortByRegistrationDate = true;
    private boolean isAscendingSortByStatus = true;
    private boolean isAscendingSortByCustomer = true;
    private boolean isAscendingSortBySerial = true;
    private RegistrationWorkQueueAdapter adapter;
    protected String search_value = "";


    public RegistrationSearchListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Clears any earlier search so a re-created view starts with an unfiltered list.
        mSearckKey = "";
        View view = inflater.inflate(R.layout.registration_search_list, container, false);
        listViewRegistration = (ListView) view.findViewById(R.id.listViewRegistration);
        textViewNoOfRecords = (TextView) view.findViewById(R.id.txt_no_of_records);
        txt_search = (EditText) view.findViewById(R.id.et_searchview);
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search action; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                    // Gives the new search an empty list; the handler then appends the page-1
                    // records to it.
                    productList = null;
                    if (productList == null) {
                        productList = new ArrayList<>();

                    }

                    // Must be reset before the request so the response is treated as the first
                    // page.
                    mPageIndex = 1;
                    search_value = v.getText().toString();
                    mSearckKey = search_value;
                    getProductList(mSearckKey, mPageIndex);
                }
                return false;
            }
        });

        // Initial load with the empty search key and page 1.
        getProductList(mSearckKey, mPageIndex);
        listViewRegistration.setOnScrollListener(this);
        setHasOptionsMenu(true);
        //navigate to product details page
        listViewRegistration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The clicked position indexes productList directly, so the adapter must show
                    // the rows in the same order; any failure here, such as a null list, is only
                    // printed.
                    Attributes[] attributes = productList.get(position).getAttributes();
                    Bundle b = new Bundle();
                    String productNumber = null;
                    for (int j = 0; j < attributes.length; j++) {
                        String attributeName = attributes[j].getName();
                        String attributeValue = attributes[j].getValue();

                        // Only master_Id is read; if it is absent, productNumber stays null and is
                        // still put in the bundle.
                        switch (attributeName) {
                            case "master_Id":
                                productNumber = attributeValue;
                                break;

                        }
                    }
                    //send product number to product details page
                    b.putString("productNumber", productNumber);
                    b.putInt("tabIndex", 3);

                    RegistrationProductDetailsFragment registrationProductDetailsFragment = new RegistrationProductDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),
                            getFragmentManager().beginTransaction(), registrationProductDetailsFragment, b);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        return view;
    }

    //  creating menu items for sorting
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.registration_inbox_menu, menu);
    }

    //  On click of ASC/DESC option will load the records in ascending / descending order with respect to selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        // Each sort option sets the attribute name, flips its direction, resets to page 1 and
        // reloads with an empty search value instead of mSearckKey.
        if (id == R.id.sort_by_date) {
            sortingParameter = "master_RegistrationDate";
            isAscendingSortByRegistrationDate = alterSortingOrder(isAscendingSortByRegistrationDate);
            mPageIndex = 1;
            getProductList("", mPageIndex);

        } else if (id == R.id.sort_by_status) {
            sortingParameter = "master_StatusCode";
            isAscendingSortByStatus = alterSortingOrder(isAscendingSortByStatus);
            mPageIndex = 1;
            getProductList("", mPageIndex);
        } else if (id == R.id.sort_by_customer) {
            sortingParameter = "master_CustomerName";
            isAscendingSortByCustomer = alterSortingOrder(isAscendingSortByCustomer);
            mPageIndex = 1;
            getProductList("", mPageIndex);
        } else if (id == R.id.sort_by_serial) {
            // Only this branch clears the list first; the other branches rely on the page-1 check
            // in the handler to replace it.
            productList = null;
            sortingParameter = "master_ProductSerialNumber";
            isAscendingSortBySerial = alterSortingOrder(isAscendingSortBySerial);
            mPageIndex = 1;
            getProductList("", mPageIndex);
        }

        return false;
    }

    /**
     * Maps the current flag to an order and returns it flipped. Starting from true, the first call
     * sets "asc" and returns false; the next call sets "desc" and returns true.
     */
    protected boolean alterSortingOrder(boolean isAscendingOrder) {
        if (isAscendingOrder) {
            isAscendingOrder = false;
            sortingOder = "asc";
        } else {
            isAscendingOrder = true;
            sortingOder = "desc";
        }
        return isAscendingOrder;
    }

    public static RegistrationSearchListFragment getInstance() {
        return instance;
    }

    /**
     * Method is used to get the registration product list details displayed in
     * registration search fragment.
     *
     * @param val     search text
     * @param pgIndex page index to load
     */
    private void getProductList(String val, int pgIndex) {
        String jsonValuesForRequest = null;
        try {
            JSONObject request = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The filter entry has only a value and a CONTAINS condition and no attribute name. An
            // empty value is still sent.
            JSONObject jObject = new JSONObject();
            jObject.put("value", val);
            jObject.put("condition", "CONTAINS");
            jsonArray.put(jObject);

            JSONObject resultdef = new JSONObject();
            JSONArray attributes = new JSONArray();
            resultdef.put("attributes", attributes);

            //Form sorting parameter
            JSONArray sortAttributes = new JSONArray();
            JSONObject sortObject = new JSONObject();
            sortObject.put("name", sortingParameter);
            sortObject.put("order", sortingOder);
            sortAttributes.put(sortObject);

            // Example with val "abc", page 2 and an ascending date sort:
            // {"entityName":"ProductRegistration","pageIndex":2,"pageSize":10,"attributes":[{"value":"abc","condition":"CONTAINS"}],"resultDefn":{"attributes":[]},"sortAttributes":[{"name":"master_RegistrationDate","order":"asc"}]}.
            request.put("entityName", "ProductRegistration");
            request.put("pageIndex", pgIndex);
            request.put("pageSize", 10);
            request.put("attributes", jsonArray);
            request.put("resultDefn", resultdef);

            //Add sorting parameter
            if (!sortingParameter.isEmpty() && !sortingOder.isEmpty()) {
                request.put("sortAttributes", sortAttributes);
            }

            jsonValuesForRequest = request.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // On a JSON failure, null is passed on to getSupportedJson and the task is started
            // anyway.
            jsonValuesForRequest = null;
        }

        String supportedJson = new JSONParser<>().getSupportedJson(jsonValuesForRequest);
        ProductListAsyncTaskPost productListAsyncTaskPost = new ProductListAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(),
                supportedJson, 3);
        // Runs on MizeAsyncTask.THREAD_POOL rather than the default serial executor.
        productListAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);

    }

    //Here we r checking what is the last item of the listview the user is trying to view
    //if last item that means we call web service with increased page index
    //to get more items to be displayed in the listview
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // True once the last visible row reaches the end of the loaded rows.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // Counts only full pages. With 20 rows, pageCount is 2 and mPageIndex 2 passes, so page 3
        // is requested. With 25 rows, mPageIndex is already 3, which exceeds 2, so paging stops.
        int pageCount = totalItemCount / 10;

        if (loadMore) {
            // Skips an empty list, as well as repeated callbacks at the same position.
            if (totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
                // Only a downward scroll loads more rows.
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPageIndex <= pageCount) {
                        System.out.println("Loading..." + mPageIndex);
                        mPageIndex++;
                        getProductList(mSearckKey, mPageIndex);
                    }
                }
                // Updated on upward scrolls too, so the next downward move is compared against the
                // latest position.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * On success, json is read as an array of HomeList and count is shown as the total, for
     * example "42 records".
     */
    public void handleRegistrationProductList(boolean isResponseSuccess, String json, long count) {
        if (isResponseSuccess) {
            textViewNoOfRecords.setText(count + " records");
            Gson gson = new Gson();
            HomeList[] records =
                    gson.fromJson(json, HomeList[].class);

            if (productList == null) {
                productList = new ArrayList<>();

            }

            // A page-1 response replaces any existing rows; higher pages are appended.
            if (productList.size() >= 1 && mPageIndex == 1) {
                productList = new ArrayList<>();
            }

            // A null or empty page leaves the list unchanged, but the list is still redisplayed.
            if (records != null && records.length > 0) {
                for (int i = 0; i < records.length; i++) {

                    productList.add(records[i]);
                }
            }

            displayProductList();
        } else {
            // On failure, a non-null body is read as Meta; a null body leads to the "Cannot
            // connect to Server" dialog.
            if (json != null) {
                Gson gs = new Gson();
                Meta meta = gs.fromJson(json, Meta.class);

                if (meta != null) {
                    if (meta.getAppMessages().size() > 0) {
                        String msg = "";
                        // A DEVICE_BLOCKED code shows the block alert only if its short
                        // description is non-null. For any other code, the text of every message
                        // is joined and shown, so the combined dialog appears once for each
                        // message that has a non-blocking code.
                        for (int errorcode = 0; errorcode < meta.getAppMessages().size(); errorcode++) {
                            if (meta.getAppMessages().get(errorcode).getCode() != null) {
                                if (meta.getAppMessages().get(errorcode).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                                    if (meta.getAppMessages().get(errorcode).getShortDesc() != null) {
                                        msg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n" + meta.getAppMessages().get(errorcode).getShortDesc();
                                        CommonUtilities.getInstance().showDeviceBlockAlert(RegistrationSpecs.getInstance().getActivityInstance(), msg, "Device Deactivated!", msg, "OK");
                                    }
                                } else {
                                    msg = "";
                                    for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                        msg += meta.getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO), msg, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));

                                }
                            }

                        }

                    }
                }
            } else {
                //cannot connect to server
                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), "Cannot connect to Server", RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
            }
            // The rows already loaded are shown again and the search box is cleared, while
            // mSearckKey keeps its value.
            displayProductList();
            txt_search.setText("");
        }
    }

    private void displayProductList() {
        if (productList != null) {
            // A new adapter is created on every call, which resets the scroll position; the
            // selection below restores it.
            adapter = new RegistrationWorkQueueAdapter(RegistrationSpecs.getInstance().getActivityInstance(), productList);
            listViewRegistration.setAdapter(adapter);

            // With 30 rows, mFocusedIndex becomes 20 and row 18 is selected, which places the
            // start of the newest page near the top.
            if (productList.size() >= 10) {
                mFocusedIndex = productList.size() - 10;
                listViewRegistration.setSelection(mFocusedIndex - 2);
            } else {
                listViewRegistration.setSelection(mFocusedIndex);
            }

            // Hides the row dividers.
            listViewRegistration.setDivider(null);
            listViewRegistration.setDividerHeight(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a simple alert titled "Result" with the given message and an Ok button that only
     * dismisses it.
     */
    public void showDialog(AppCompatActivity activity, String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(
                activity).create();
        alertDialog.setTitle("Result");
        alertDialog.setMessage(msg);
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
