/*
 * Builds a ListView of lookup search results for one entity. The constructor first needs the
 * entity's result attribute definitions. They are read from the local lookup database or, when
 * uncached, fetched through Attributes and saved by attributesListener. getProductInfoList then
 * turns them into a SearchRequest, serialized with Gson and posted by LookUpSearchAsyncTaskPost.
 * getListListener parses the returned rows into homeLists, rebinds a PartRelatedAdapter and sets
 * the scroll position; failures show the first server message in a dialog.
 */
package com.selvimex.partinformation.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partinformation.adapter.PartRelatedAdapter;
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetListView {

    AppCompatActivity ctx;
    /**
     * Rows collected across pages. It is null until the first successful response and is recreated
     * whenever page index 1 is loaded.
     */
    private ArrayList<HomeList> homeLists;
    /**
     * Result attribute definitions for entityName, from the database cache or the attributes API.
     * Each one becomes a response column in the request and a name-to-label pair for the adapter.
     */
    ResultAttribute[] resultAttr;
    String entityName;
    TextView txt_no_of_records;
    private ListView partList;
    /**
     * The page requested from the server; while it is 1, each response replaces homeLists instead
     * of appending to it.
     */
    protected int mPdiPageIndex = 1;
    String dbName;

    public Typeface typeFace;

    ProductRegistration productRegistration = null;
    String mSearckKey = "";
    private String total_Count_Restricted = "";
    private boolean isWithOutLoginUser = false;
    private String entityDefUrlforWithOutLoginUser = "";
    private String serviceUrlforWitOutLoginUser ="";
    List<SearchRequestAttribute> attributes;
    /**
     * The default page size, and also the threshold the list callback uses to choose the scroll
     * position.
     */
    public final int MAX_PAGE_SIZE = 20;

    String jsonFileName;


    private LayoutInflater mzInfalter;

    /**
     * Field initializers, including both listeners, run before this body. searchRequest must exist
     * before getResultAttributes, which may fill and send it at once. initViews runs afterwards,
     * so the list callback needs partList to be set by the time results arrive.
     */
    public GetListView(AppCompatActivity ctx, String entityName, String dbName,List<SearchRequestAttribute> attributes,String fileName) {
        this.ctx = ctx;
        this.dbName = dbName;
        this.entityName = entityName;
        jsonFileName = fileName;

        lookupdbhelper = new LookupDataBaseHelper(ctx, dbName);
        searchRequest = new SearchRequest();

        this.attributes = attributes;
        getResultAttributes();

        initViews();

    }

    /**
     * Returns the ListView that the list callback binds adapters to.
     */
    public ListView getPartListView() {
        ListView returnPartList = null;

        if (partList == null) {
            returnPartList = null;
        } else {
            returnPartList = partList;
        }
        return returnPartList;
    }

    /**
     * Returns the live list, not a copy, so rows a caller adds or removes also affect what the
     * next page appends to. It is null before the first successful page.
     */
    public ArrayList<HomeList> getHomeLists() {
        ArrayList<HomeList> returnHomeLists = null;

        if (homeLists == null) {
            returnHomeLists = null;
        } else {
            returnHomeLists = homeLists;
        }
        return returnHomeLists;
    }

    /**
     * initialising the views which are used in this fragment
     */
    private void initViews() {
        // Inflates with no parent, so the ListView sits in a detached layout until a caller adds
        // it somewhere.
        mzInfalter = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mzInfalter.inflate(R.layout.partrltdlist_layout, null);

        partList = (ListView) view.findViewById(R.id.listpart);

        partList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });

    }

    /**
     * to check any local DB existing results are available else to call the API to get the Entity Definations
     */
    private void getResultAttributes() {
        // A cached definition skips the network. When it is uncached and the device is offline,
        // nothing is requested and the list stays empty.
        if (lookupdbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = lookupdbhelper.getResultDefAttributes(entityName);

            getProductInfoList();
        } else {
            //To call API to get Entity Defnation request
            if (ConnectionManager.getInstance().isInternetAvailable(ctx)) {

                // The result arrives in attributesListener, which stores the definitions and then
                // calls getProductInfoList.
                Attributes attributes = new Attributes(attributesListener);
                Bundle bundle = new Bundle();
                bundle.putString("entityName", entityName);
                attributes.getAttributes(ctx, bundle);

            }
        }

    }
    /**
     * to call API to get all the details
     */

    private void getProductInfoList() {
        // When offline, nothing is sent and the current rows stay in place.
        if (ConnectionManager.getInstance().isInternetAvailable(ctx)) {

            int pageSize = MAX_PAGE_SIZE;
            // A numeric total_Count_Restricted replaces the default page size, and the list
            // callback then also scrolls to the top.
            if (total_Count_Restricted != null && !total_Count_Restricted.trim().isEmpty() ) {
                pageSize = Integer.parseInt(total_Count_Restricted);
            }

            searchRequest.setPageIndex(mPdiPageIndex);
            searchRequest.setPageSize(pageSize);
            SearchMeta searchMeta = new SearchMeta();
            List<SearchResponseAttribute> searchResultList = new ArrayList<SearchResponseAttribute>();

            // Each cached result attribute is copied field by field into a
            // SearchResponseAttribute, so the request's result definition carries the same ten
            // properties as the stored definitions.
            for (int i = 0; i < resultAttr.length; i++) {
                SearchResponseAttribute responseAttr = new SearchResponseAttribute();
                responseAttr.setName(resultAttr[i].getName());
                responseAttr.setType(resultAttr[i].getType());
                responseAttr.setLabel(resultAttr[i].getLabel());
                responseAttr.setHidden(resultAttr[i].getHidden());
                responseAttr.setActive(resultAttr[i].getActive());
                responseAttr.setSortable(resultAttr[i].getSortable());
                responseAttr.setLabelCode(resultAttr[i].getLabelCode());
                responseAttr.setDisplayType(resultAttr[i].getDisplayType());
                responseAttr.setAlignment(resultAttr[i].getAlignment());
                responseAttr.setSearchable(resultAttr[i].getSearchable());

                searchResultList.add(responseAttr);
            }
            searchMeta.setAttributes(searchResultList);
            // These are the filter attributes given to the constructor; the same list is sent with
            // every page.
            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName(entityName);
            searchRequest.setResultDefn(searchMeta);

            Gson gson;
            gson = new Gson();
            String searchRequestString =gson.toJson(searchRequest);

            Bundle bundle = new Bundle();
            // The whole request travels as one JSON string under postString, together with the
            // without-login URL and flag held by this class.
            bundle.putString("postString",searchRequestString);
            bundle.putString("with_out_login_service_url", serviceUrlforWitOutLoginUser);
            bundle.putBoolean("with_out_login", isWithOutLoginUser);
            getHomeList(bundle);
        }
    }

    private void getHomeList(Bundle bundle) {
        if (bundle != null) {
            LookUpSearchAsyncTaskPost homeListAsyncTaskPost = new LookUpSearchAsyncTaskPost(ctx,
                    bundle, getListListener);
            homeListAsyncTaskPost.executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Created in the constructor for dbName. It keeps result attribute definitions per entity
     * name, so later instances can find them.
     */
    private LookupDataBaseHelper lookupdbhelper;
    /**
     * Attributes Listener to get the results from the API
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            // A null response or null items is ignored, and resultAttr keeps its old value.
            if (mizeResponse != null && mizeResponse.getItems() != null) {

                Gson gson = new Gson();
                // Items are serialized back to JSON and parsed as SavedSearchDetailItem[], which
                // turns the generic items into typed objects.
                String resultString = gson.toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchDetailItem = gson.fromJson(resultString, SavedSearchDetailItem[].class);
                    // An empty items array ends here, as there is no element 0.
                    if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
                        return;
                    }
                    // Only the first item is used. Its searchEntityDefn result attributes are
                    // taken when present, otherwise the item's own resultAttributes if that array
                    // is non-empty. If neither has any, no list request is made.
                    SearchEntityDefn defn = savedSearchDetailItem[0].getSearchEntityDefn();
                    if (defn != null && defn.getResultAttributes() != null) {
                        resultAttr = defn.getResultAttributes();
                        if (resultAttr != null) {
                            // Saving here lets later instances for the same entity take the cached
                            // path in getResultAttributes.
                            lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getProductInfoList();
                    } else {
                        if (savedSearchDetailItem[0] != null) {
                            if (savedSearchDetailItem[0].getResultAttributes() != null && savedSearchDetailItem[0].getResultAttributes().length > 0) {
                                resultAttr = savedSearchDetailItem[0].getResultAttributes();
                                if (resultAttr != null) {
                                    lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                                }
                                getProductInfoList();
                            }
                        }
                    }
                } else {
                    // A non-SUCCESS status clears the definitions and requests no list.
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * getList Listener to get the results from the API
     */
    AsyncTaskListener getListListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Gson gsonConveter = new Gson();
            // A null response is dropped with no dialog; empty items or a non-SUCCESS status go to
            // handleFailureData.
            if (mizeResponse != null) {

                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                    String jsonString = gsonConveter.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        try {
                            Gson gson = new Gson();

                            HomeList[] listObj = gson.fromJson(jsonString, HomeList[].class);
                            // Page index 1 starts a fresh list; any other page appends to the rows
                            // kept from earlier calls.
                            if (homeLists == null || mPdiPageIndex == 1) {
                                homeLists = new ArrayList<HomeList>();
                            }
                            HashMap<String, String> resultAttrLabelMap = new HashMap<String, String>();

                            for (int i = 0; i < resultAttr.length; i++) {
                                resultAttrLabelMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                            }
                            PartRelatedAdapter adapter;
                            // A new adapter over the whole of homeLists replaces the old one each
                            // time, even when this page brought no rows.
                            if (listObj != null && listObj.length > 0) {
                                for (int i = 0; i < listObj.length; i++) {
                                    homeLists.add(listObj[i]);
                                }
                                adapter = new PartRelatedAdapter(ctx, homeLists, resultAttrLabelMap, jsonFileName, entityName);
                                partList.setAdapter(adapter);
                            } else {
                                adapter = new PartRelatedAdapter(ctx, homeLists, resultAttrLabelMap, jsonFileName, entityName);
                                partList.setAdapter(adapter);
                            }
                            // A restricted count scrolls to the top. With 20 or more rows,
                            // mFocusedIndex becomes the size minus 20 and the list selects two
                            // before it: 40 rows give mFocusedIndex 20 and selection 18. Below 20
                            // rows, for example 12 on the first page, the list selects
                            // mFocusedIndex as it stands, 0 at first.
                            if (total_Count_Restricted != null && !total_Count_Restricted.equals("")) {
                                partList.setSelection(0);
                            } else if (homeLists.size() > MAX_PAGE_SIZE && homeLists.size() < MAX_PAGE_SIZE) {
                                partList.setSelection(homeLists.size());
                            } else if (homeLists.size() >= MAX_PAGE_SIZE) {
                                mFocusedIndex = homeLists.size() - MAX_PAGE_SIZE;
                                partList.setSelection(mFocusedIndex - 2);
                            } else {
                                partList.setSelection(mFocusedIndex);
                            }
                           partList.setDividerHeight(1);

                        } catch (Exception e) {
                            // The error is printed and ends the update; rows added before it stay
                            // in homeLists.
                            e.printStackTrace();
                        }
                    } else {
                        handleFailureData(gsonConveter.toJson(mizeResponse.getMeta()));
                    }
                } else {
                    handleFailureData(gsonConveter.toJson(mizeResponse.getMeta()));
                }

            }
        }
    };
    SearchRequest searchRequest;
    /**
     * The scroll target is kept between callbacks; only the branch for 20 or more rows changes it.
     */
    protected int mFocusedIndex =0;




    /**
     * Receives the meta as JSON and parses it back into a Meta, so the same path serves both
     * failure cases of the list callback.
     */
    private void handleFailureData(String metaString){
        try {
            Gson gson = new Gson();
            Meta meta = gson.fromJson(metaString, Meta.class);
            if (meta != null) {
                // A null message list shows no dialog.
                if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    // Only the first message's short description is shown, in an info dialog with
                    // an OK button.
                    CommonUtilities.getInstance().showDialog(ctx, null, ctx.getString(R.string.INFO),
                            meta.getAppMessages().get(0).getShortDesc(), ctx.getString(R.string.OK));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
