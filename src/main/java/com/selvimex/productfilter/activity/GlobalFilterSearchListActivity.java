/*
 * Shows a pageable list of lookup results for a product filter and hands the chosen row back to
 * the calling screen. The search request arrives as JSON in the intent. Before searching, the
 * result attribute definitions for its entity are taken from the local lookup database, or fetched
 * through Attributes and then saved there. getSearchedResults fills in the page and result
 * definition and posts the request asynchronously; its listener updates the record count, appends
 * each page to resultsList and rebuilds the adapter. Scrolling to the end advances mPageIndex and
 * repeats the search, and tapping a row returns it as JSON in the result Intent.
 */
package com.selvimex.productfilter.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class GlobalFilterSearchListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * Column definitions for the entity; getSearchedResults iterates over them, so they must be
     * set before that method runs.
     */
    ResultAttribute resultAttr[];

    Bundle bundle;
    private Typeface typeFace;

    Button btnClose;
    TextView titleTxt;
    TextView txt_no_of_records;
    TextView filterTextName;
    ListView listViewResults;
    ArrayList<HomeList> resultsList;
    /**
     * Static handle to the live activity, returned by getInstance and used throughout as the
     * Context for resources, tasks and dialogs.
     */
    public static GlobalFilterSearchListActivity globalFilterSearchListActivity;
    /**
     * Parsed from the caller's JSON once and reused for every page. Each request overwrites its
     * page index, page size and result definition.
     */
    SearchRequest searchRequest;
    String entityName;

    private LookupDataBaseHelper dbHelper;

    public static GlobalFilterSearchListActivity getInstance()
    {
        return globalFilterSearchListActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.global_filter_search_list_activity);
        // Must happen before the first getInstance() call below, which would otherwise return null
        // or an earlier instance.
        globalFilterSearchListActivity = this;

        typeFace = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");
        dbHelper = new LookupDataBaseHelper(this);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setCustomView(R.layout.filter_results_actionbar_layout);
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btn_backarrow);
        btnClose.setTypeface(typeFace);
        titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.textTitle);

        // Uses the localized label when LocalizationHelper has one for the key, otherwise the
        // plain PF_TITLE string.
        String str = LocalizationHelper.getInstance().getLabelDisplayValue(GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER));
        if (str != null) {
            titleTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
        }
        else
        {
            titleTxt.setText(GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_TITLE));
        }

        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, titleTxt);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the action bar shows
        // just the custom layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        txt_no_of_records = (TextView)findViewById(R.id.txt_no_of_records);
        listViewResults = (ListView) findViewById(R.id.searchResultsList);
        filterTextName = (TextView)findViewById(R.id.filter_txt_name);


        bundle = getIntent().getExtras();

        if(bundle != null)
        {
            // The bundle also carries SEL_SEARCH_INDEX and SEL_GLOBALFILTERDISPLAYFORMAT, which
            // are not used here but are passed back with the selection.
            searchRequest = new Gson().fromJson(bundle.getString("search_request"), SearchRequest.class);

            filterTextName.setText(bundle.getString("SEL_LABELNAME"));
        }

        // entityName keys both the attribute cache lookup and the attribute fetch.
        entityName = searchRequest.getEntityName();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //get the attributes from database and then get the results from server
        getResultAttributes();
        // onScroll below drives the paging.
        listViewResults.setOnScrollListener(this);

        //handle item click and return the selected item to the calling screen
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position maps straight into resultsList because the adapter is built from it
                // with one string per item, in the same order.
                HomeList item = resultsList.get(position);
                Intent intent = new Intent();
                intent.putExtra("SEL_SEARCH_INDEX", bundle.getInt("SEL_SEARCH_INDEX"));
                intent.putExtra("SEL_GLOBALFILTERDISPLAYFORMAT", bundle.getString("SEL_GLOBALFILTERDISPLAYFORMAT"));

                GlobalFilterSearchListActivity.getInstance().setResult(RESULT_OK, intent);
                // The selected row goes out as JSON under item_selected, added to the same Intent
                // object already passed to setResult.
                intent.putExtra("item_selected", new Gson().toJson(item));
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume against the INCLUDED_FEATURES list in acl_features.properties.
        if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_FORCE_ENABLE_PORTRAIT"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points here, so destroying an older instance
        // does not null a newer one.
        if (globalFilterSearchListActivity == this)
            globalFilterSearchListActivity = null;
    }

    private void setAppTheme()
    {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    private void getResultAttributes()
    {
        // A saved attribute set skips the network. Otherwise the fetch needs a connection; without
        // one only a dialog is shown and no search runs.
        if(dbHelper.isEntityDefAttributesSaved(entityName))
        {
            resultAttr = dbHelper.getResultDefAttributes(entityName);
            getSearchedResults();
        }
        else
        {
            if(ConnectionManager.getInstance().isInternetAvailable(getInstance()))
            {
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundleAttributes = new Bundle();
                bundleAttributes.putString("entityName", entityName);
                attributes.getAttributes(GlobalFilterSearchListActivity.getInstance(), bundleAttributes);
            }
            else
            {
                showNoInternetConnectionDialog();
            }
        }
    }

    private AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse out) {
            // The fetch can finish after the activity is gone. Returning here keeps it from
            // touching the database or views of a destroyed activity.
            if(isDestroyed()) return;
            if(out!=null && out.getItems()!=null)
            {
                // The generic items are serialized and parsed again to get typed
                // SavedSearchDetailItem objects.
                String jsonStr =new Gson().toJson(out.getItems());
                if(out.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    SavedSearchDetailItem[] ranSearchItems = new Gson().fromJson(jsonStr, SavedSearchDetailItem[].class);
                    if (ranSearchItems == null || ranSearchItems.length == 0 || ranSearchItems[0] == null) {
                        return;
                    }
                    // Only the first item is used. The result attributes of its entity definition
                    // are preferred, then the item's own. Either way they are saved, so the next
                    // open takes the database path, and then the search starts. If neither is
                    // present nothing further happens.
                    SearchEntityDefn searchEntityDefn = ranSearchItems[0].getSearchEntityDefn();

                    if(searchEntityDefn!=null && searchEntityDefn.getResultAttributes()!=null)
                    {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        if(resultAttr!=null)
                        {
                            dbHelper.saveEntityDefAttributes(entityName,resultAttr);
                        }
                        getSearchedResults();
                    }
                    else if(ranSearchItems[0] !=null && ranSearchItems[0].getResultAttributes()!=null && ranSearchItems[0].getResultAttributes().length>0)
                    {
                        resultAttr = ranSearchItems[0].getResultAttributes();
                        if(resultAttr!=null)
                        {
                            dbHelper.saveEntityDefAttributes(entityName,resultAttr);
                        }

                        getSearchedResults();
                    }
                }
                else
                {
                    // A non-SUCCESS status clears the attributes and no search is made.
                    resultAttr = null;
                }
            }
        }
    };

    private void getSearchedResults()
    {
        if(ConnectionManager.getInstance().isInternetAvailable(getInstance()))
        {
            // mPageIndex is 1-based; onScroll raises it before each call for a later page.
            searchRequest.setPageIndex(Long.parseLong(String.valueOf(mPageIndex)));
            searchRequest.setPageSize(MAX_PAGE_SIZE);

            SearchMeta searchMeta = new SearchMeta();

            List<SearchResponseAttribute> searchResponseAttributeList = new ArrayList<SearchResponseAttribute>();

            // Each result attribute is copied field by field into the request's result definition.
            for(ResultAttribute resultAttribute : resultAttr )
            {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(resultAttribute.getName());
                searchResponseAttribute.setType(resultAttribute.getType());
                searchResponseAttribute.setLabel(resultAttribute.getLabel());
                searchResponseAttribute.setHidden(resultAttribute.getHidden());
                searchResponseAttribute.setAlignment(resultAttribute.getAlignment());
                searchResponseAttributeList.add(searchResponseAttribute);
            }

            searchMeta.setAttributes(searchResponseAttributeList);
            searchRequest.setResultDefn(searchMeta);

            String postString = new Gson().toJson(searchRequest);

            Bundle bundle = new Bundle();
            // The serialized request travels to the task under the postString key.
            bundle.putString("postString", postString);
            getResults(bundle);
        }
        else
        {
            showNoInternetConnectionDialog();
        }
    }

    //call LookUpSearchAsyncTaskPost
    private void getResults(Bundle bundle)
    {
        if(bundle != null)
        {
            LookUpSearchAsyncTaskPost lookUpSearchTask = new LookUpSearchAsyncTaskPost(GlobalFilterSearchListActivity.getInstance(), bundle, getResultListListener);
            // Runs on the shared AsyncTaskManager pool; the outcome arrives in
            // getResultListListener.
            lookUpSearchTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    //get the result from LookUpSearchAsyncTaskPost, show the record count and then call handleResultsList()
    private AsyncTaskListener getResultListListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskCompleted(MizeResponse out) {
            // Same guard as the attributes listener: a late result for a destroyed activity is
            // dropped.
            if(isDestroyed()) return;
            Gson gson = new Gson();

            if(out!=null)
            {
                String itemJsonStr = null;
                String metyJsonStr = null;

                    // The count line uses the localized records label when it is non-blank,
                    // otherwise records_str. A total that renders as the text null is shown as 0.
                    String str = LocalizationHelper.getInstance().getLabelDisplayValue(GlobalFilterSearchListActivity.getInstance().getResources().getString(R.string.PF_LABEL_RECORDS));
                    if (str!=null && str.trim().length() != 0)
                    {
                        if (String.valueOf(out.getMeta().getTotalRecords())!= null && !String.valueOf(out.getMeta().getTotalRecords()).equalsIgnoreCase("null"))
                        {
                            String strnoofrecords=str + " " + out.getMeta().getTotalRecords();
                            txt_no_of_records.setText(strnoofrecords);
                        }
                        else
                        {
                            String strnoofrecords=getInstance().getResources().getString(R.string.records_str) + " 0";
                            txt_no_of_records.setText(strnoofrecords);
                        }
                    }
                    else
                    {
                        if (String.valueOf(out.getMeta().getTotalRecords())!= null && !String.valueOf(out.getMeta().getTotalRecords()).equalsIgnoreCase("null"))
                        {

                            String strnoofrecords=getInstance().getResources().getString(R.string.records_str) + " " + out.getMeta().getTotalRecords();
                            txt_no_of_records.setText(strnoofrecords);
                        }
                        else
                        {
                            String strnoofrecords=getInstance().getResources().getString(R.string.records_str) + " 0";
                            txt_no_of_records.setText(strnoofrecords);
                        }
                    }


                // Rows are shown only when items are present and the status is SUCCESS. Every
                // other response, including an empty page, goes to handleFailureData, which shows
                // a dialog only if the meta carries app messages.
                if(out.getItems()!=null && out.getItems().size()>0)
                {
                    itemJsonStr = gson.toJson(out.getItems());
                    if(out.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        handleResultsList(itemJsonStr);
                    }
                    else
                    {
                        metyJsonStr = gson.toJson(out.getMeta());
                        handleFailureData(metyJsonStr);
                    }
                }
                else
                {
                    String metaStr=gson.toJson(out.getMeta());
                    handleFailureData(gson.toJson(out.getMeta()));
                }


            }
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }
    };

    /**
     * Sent as the page size, and used by onScroll and handleResultsList to work out page
     * positions.
     */
    public final int MAX_PAGE_SIZE=20;
    /**
     * Page 1 makes handleResultsList start a new list; later pages are appended.
     */
    protected int mPageIndex=1;
    /**
     * First visible position at the last end-of-list scroll event, used to tell downward movement
     * from repeated events.
     */
    int prevVisibleItem;
    /**
     * Row selected after a later page is appended.
     */
    protected int mFocusedIndex = 0;

    //deserialize json string to HomeList[] and add in an ArrayList. The ArrayList is used for list display
    private void handleResultsList(String itemJsonStr)
    {
        try
        {
            HomeList[] resultsArr = new Gson().fromJson(itemJsonStr, HomeList[].class);

            // A first page replaces any previous rows; later pages add to them.
            if(resultsList == null || mPageIndex==1)
                resultsList = new ArrayList<HomeList>();

            if(resultsArr!=null && resultsArr.length>0)
            {
                for(int arrIndex=0;arrIndex<resultsArr.length;arrIndex++) {
                    resultsList.add(resultsArr[arrIndex]);
                }
            }

            // One display string per item. code always writes its value, but name writes only when
            // non-null, so whichever comes last in the attribute array wins. For example,
            // [name=Bolt, code=B1] shows B1 and [code=B1, name=Bolt] shows Bolt. An item with
            // neither stays null.
            String resultStr[] = new String[resultsList.size()];
            for (int index = 0; index < resultsList.size(); index++)
            {
                com.selvimex.domain.home.Attributes[] attributeArr = resultsList.get(index).getAttributes();

                for (int attrIndex = 0; attrIndex < attributeArr.length; attrIndex++)
                {
                    String attrName = attributeArr[attrIndex].getName();
                    String attrValue = attributeArr[attrIndex].getValue();

                    switch (attrName) {
                        case "code":
                            resultStr[index] = attrValue;
                            break;
                        case "name":
                            if(attrValue!=null) {
                                resultStr[index] = attrValue;
                            }
                            break;
                    }
                }
            }


            // Define a new Adapter
            // First parameter - Context
            // Second parameter - Layout for the row
            // Third parameter - the Array of data

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(GlobalFilterSearchListActivity.getInstance(),
                    android.R.layout.simple_list_item_1, resultStr);
            // The adapter is rebuilt from the whole list on each page, which resets the scroll
            // position, so the selection below puts it back near the join.
            listViewResults.setAdapter(adapter);
            if(resultsList.size()>MAX_PAGE_SIZE && resultsList.size()<MAX_PAGE_SIZE) {
                listViewResults.setSelection(resultsList.size());
            }
            else  if(resultsList.size()>=MAX_PAGE_SIZE) {
                // Example: after page 2 the list holds 40 rows, so mFocusedIndex is 20 and the
                // selection lands on row 18, two rows above the first new one. With fewer than 20
                // rows the previous mFocusedIndex, initially 0, is used.
                mFocusedIndex = resultsList.size() - MAX_PAGE_SIZE;
                listViewResults.setSelection(mFocusedIndex -2);
            }
            else {
                listViewResults.setSelection(mFocusedIndex);
            }

        }
        catch (JsonSyntaxException e1)
        {
            // A malformed page is only printed, and the list keeps its previous rows.
            e1.printStackTrace();
        }
    }

    private void handleFailureData(String jsonStr)
    {
        try
        {
            Meta meta = new Gson().fromJson(jsonStr, Meta.class);
            // Only the first app message's short description is shown.
            if(meta!=null && meta.getAppMessages().size()>0)
                CommonUtilities.getInstance().showDialog(GlobalFilterSearchListActivity.getInstance(), null, GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_INFO), meta.getAppMessages().get(0).getShortDesc(), GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_OK));
        }
        catch (JsonSyntaxException e1)
        {
            e1.printStackTrace();
        }
    }

    private void showNoInternetConnectionDialog()
    {
        // Only informs the user; nothing here retries the request.
        CommonUtilities.getInstance().showDialog(GlobalFilterSearchListActivity.getInstance(), null, GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_INFO), GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_NETWORK_MSG), GlobalFilterSearchListActivity.getInstance().getString(R.string.PF_OK));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // loadMore turns true once the last visible row reaches the end of the adapter. totalPages
        // counts the full pages already loaded. With 40 rows it is 2, so mPageIndex 2 becomes 3
        // and page 3 is requested. If page 3 brings 15 rows, the total of 55 still gives 2 pages,
        // and mPageIndex 3 stops further requests. An empty page leaves 40 rows and also stops
        // them.
        final int lastItem = firstVisibleItem + visibleItemCount;
        boolean loadMore = lastItem >= totalItemCount;
        int totalPages=totalItemCount / MAX_PAGE_SIZE;

        if(loadMore && totalItemCount > 0) {
            // onScroll fires many times at one position, so a request is made only when the first
            // visible row has moved down since the last end-of-list event. The position is
            // recorded in either case.
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    //scrolled down to the end of the list, load the next page
                    if(mPageIndex <= totalPages) {
                        mPageIndex++;
                        getSearchedResults();
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

}
