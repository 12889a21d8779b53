/*
 * Builds a ListView inside a SwipeRefreshLayout and fills it from a paged server search on the
 * given entity. The attributes JSON supplies both the result columns and their labels, and the
 * inbox meta JSON, if present, becomes the card layout handed to the adapter. init runs the first
 * load, pull-to-refresh reloads page 1, and scrolling to the last row loads the next page while
 * fewer rows are held than the server's total. Each page lands in the shared inboxHomeList, which
 * the adapter made on the first answer displays. MZOfflineListview overrides the no-op offline
 * methods.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.offline.DownloadIconClickListener;
import com.selvimex.common.MZInboxListAsynctaskPost;
import com.selvimex.common.MZInboxListCountlistener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.MZInboxListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import models.InboxCardObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inbox list of a smart block: a list in a pull-to-refresh container that searches the entity named
 * by the caller (result columns from the attributes JSON, cards laid out by the inbox meta JSON)
 * page by page, loads the next page when scrolled to the end and reports the total count.
 */
public class MZInboxListView {

    private static final String SEARCH_URL = "/generic/searchResults";
    /**
     * Rows asked for per request; also the divisor that turns the number of rows held into the
     * next page number.
     */
    private static final int PAGE_SIZE = 10;

    protected AppCompatActivity mzContext;
    /**
     * All rows loaded so far across pages. The adapter shows this same list, and getHomeList hands
     * it out live.
     */
    public ArrayList<HomeList> inboxHomeList = new ArrayList<>();
    protected InboxCardObject inboxCardObject;
    protected DownloadIconClickListener downloadClickListener;
    protected View.OnClickListener action1ClickListner, action2ClickListner;
    protected MZInboxListAdapter adapter;
    public MZInboxListCountlistener mzInboxListCountlistener;
    /**
     * One-based page that the next request asks for; refresh resets it to 1 and scrolling
     * recomputes it.
     */
    public int mPdiPageIndex = 1;

    private SwipeRefreshLayout swiperefresh;
    private ListView inboxListView;
    private String entityName;
    private String attributesJson;
    private String relationIds;
    private String searchText;
    /**
     * Total reported by the server, or the number of rows held if it reports none. Paging stops
     * once inboxHomeList reaches it.
     */
    private long totalRecords;
    /**
     * True from sending a request until its answer arrives, so scrolling cannot start a second
     * request for the same page.
     */
    private boolean isLoading;
    /**
     * Kept so that an icon set before the adapter exists can still be handed to it when the first
     * page arrives.
     */
    private FloatingActionButton chatIcon;

    public MZInboxListView(AppCompatActivity act, String inboxMetaJson, String entityName, String attributesJson,
                           String dbName, boolean isOffLineReady, DownloadIconClickListener downloadClickListener) {
        // Delegates with both action listeners null, so the cards get no action handlers.
        this(act, inboxMetaJson, entityName, attributesJson, dbName, isOffLineReady, downloadClickListener, null, null);
    }

    public MZInboxListView(AppCompatActivity act, String inboxMetaJson, String entityName, String relationIds, String attributesJson,
                           String dbName, boolean isOffLineReady, DownloadIconClickListener downloadClickListener) {
        // Must be set before init, because init sends the first request and getRequestJson reads
        // relationIds at that point.
        this.relationIds = relationIds;
        init(act, inboxMetaJson, entityName, attributesJson, downloadClickListener, null, null);
    }

    public MZInboxListView(AppCompatActivity act, String inboxMetaJson, String entityName, String attributesJson,
                           String dbName, boolean isOffLineReady, DownloadIconClickListener downloadClickListener,
                           View.OnClickListener action1ClickListner, View.OnClickListener action2ClickListner, String searchText) {
        // Set before init for the same reason: the first request already carries the search text.
        this.searchText = searchText;
        init(act, inboxMetaJson, entityName, attributesJson, downloadClickListener, action1ClickListner, action2ClickListner);
    }

    public MZInboxListView(AppCompatActivity act, String inboxMetaJson, String entityName, String attributesJson,
                           String dbName, boolean isOffLineReady, DownloadIconClickListener downloadClickListener,
                           View.OnClickListener action1ClickListner, View.OnClickListener action2ClickListner) {
        init(act, inboxMetaJson, entityName, attributesJson, downloadClickListener, action1ClickListner, action2ClickListner);
    }

    /** For subclasses that fill the list themselves. */
    protected MZInboxListView(AppCompatActivity act) {
        // Builds only the views. No request is sent and no refresh or scroll listener is attached,
        // so the subclass fills the list itself.
        this.mzContext = act;
        createListView();
    }

    private void init(AppCompatActivity act, String inboxMetaJson, String entityName, String attributesJson,
                      DownloadIconClickListener downloadClickListener, View.OnClickListener action1ClickListner,
                      View.OnClickListener action2ClickListner) {
        this.mzContext = act;
        this.entityName = entityName;
        this.attributesJson = attributesJson;
        this.downloadClickListener = downloadClickListener;
        this.action1ClickListner = action1ClickListner;
        this.action2ClickListner = action2ClickListner;
        // With no meta JSON the card object stays null, and the adapter receives null.
        if (inboxMetaJson != null && !inboxMetaJson.isEmpty()) {
            inboxCardObject = new Gson().fromJson(inboxMetaJson, InboxCardObject.class);
        }
        createListView();
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1, whose answer replaces the rows
                // instead of appending to them.
                mPdiPageIndex = 1;
                updateInboxList();
            }
        });
        inboxListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when no request is out, the list is not empty, the last row is
                // visible and the server has more. Example: with 20 rows held of 35, the next page
                // is 20 / 10 + 1 = 3.
                if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && inboxHomeList.size() < totalRecords) {
                    mPdiPageIndex = inboxHomeList.size() / PAGE_SIZE + 1;
                    updateInboxList();
                }
            }
        });
        updateInboxList();
    }

    private void createListView() {
        inboxListView = new ListView(mzContext);
        swiperefresh = new SwipeRefreshLayout(mzContext);
        swiperefresh.addView(inboxListView);
    }

    /** Column name to its label, taken from the attributes JSON; a column without a label keeps its name. */
    private HashMap<String, String> getLabelNames() {
        HashMap<String, String> labels = new HashMap<>();
        try {
            JSONArray attrs = new JSONArray(attributesJson);
            for (int i = 0; i < attrs.length(); i++) {
                JSONObject attr = attrs.getJSONObject(i);
                labels.put(attr.getString("name"), attr.optString("label", attr.getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    public MZInboxListAdapter getAdapter(HashMap valuesToDisplay) {
        // Each call makes a new adapter over the shared row list and replaces the stored one.
        adapter = new MZInboxListAdapter(mzContext, inboxHomeList, valuesToDisplay, inboxCardObject, downloadClickListener,
                action1ClickListner, action2ClickListner);
        return adapter;
    }

    /**
     * Builds the search body, for example {entityName, attributes: [criteria], resultDefn:
     * {attributes: [columns]}, pageIndex: 2, pageSize: 10}. The criteria list is empty when
     * neither relation ids nor search text is set, and attributes JSON that is not an array
     * throws.
     */
    private String getRequestJson() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("entityName", entityName);
        JSONArray criteria = new JSONArray();
        if (relationIds != null) {
            // The relation ids go out as one string value of an IN condition on master_Id.
            criteria.put(new JSONObject().put("name", "master_Id").put("condition", "IN").put("value", relationIds));
        }
        if (searchText != null) {
            criteria.put(new JSONObject().put("name", "search_text").put("condition", "CONTAINS").put("value", searchText));
        }
        request.put("attributes", criteria);
        request.put("resultDefn", new JSONObject().put("attributes", new JSONArray(attributesJson)));
        request.put("pageIndex", mPdiPageIndex);
        request.put("pageSize", PAGE_SIZE);
        return request.toString();
    }

    /**
     * Loads page mPdiPageIndex; page 1 replaces the rows, later pages are appended. The adapter is
     * made when the first page arrives, so a subclass's getAdapter sees its own fields set.
     */
    public void updateInboxList() {
        Bundle bundle = new Bundle();
        try {
            bundle.putString(MZInboxListAsynctaskPost.LIST_REQ_JSON, getRequestJson());
        } catch (JSONException e) {
            e.printStackTrace();
            // No request goes out, and isLoading is left as it was.
            return;
        }
        bundle.putString(MZInboxListAsynctaskPost.SERVICE_URL, SEARCH_URL);
        bundle.putInt("PAGE_INDEX", mPdiPageIndex);
        bundle.putInt("PAGE_SIZE", PAGE_SIZE);
        // The page is captured now, so the answer is applied to the page that was asked for even
        // if mPdiPageIndex changes in the meantime.
        final int pageIndex = mPdiPageIndex;
        isLoading = true;
        new MZInboxListAsynctaskPost(mzContext, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Reset before the null check, so an empty or failed answer still allows later
                // loads and ends the refresh spinner.
                isLoading = false;
                swiperefresh.setRefreshing(false);
                if (response == null || response.getItems() == null) {
                    return;
                }
                // The items are serialized and read back so that whatever type the response holds
                // becomes HomeList rows.
                HomeList[] rows = new Gson().fromJson(new Gson().toJson(response.getItems()), HomeList[].class);
                if (pageIndex == 1) {
                    inboxHomeList.clear();
                }
                inboxHomeList.addAll(Arrays.asList(rows));
                // Without a server total, the rows held count as the total, which makes the scroll
                // check false and stops paging.
                totalRecords = response.getMeta() != null && response.getMeta().getTotalRecords() != null
                        ? response.getMeta().getTotalRecords() : inboxHomeList.size();
                // The adapter is made once, on the first answer, and picks up any chat icon set
                // earlier.
                if (adapter == null) {
                    inboxListView.setAdapter(getAdapter(getLabelNames()));
                    if (chatIcon != null) {
                        adapter.setChatIcon(chatIcon);
                    }
                }
                // The adapter gets the whole list each time, not only the new page.
                adapter.updateResults(inboxHomeList);
                if (mzInboxListCountlistener != null) {
                    mzInboxListCountlistener.updateCount(String.valueOf(totalRecords));
                }
            }
        }).execute();
    }

    public List<HomeList> getHomeList() {
        return inboxHomeList;
    }

    public ListView getInboxListView() {
        return inboxListView;
    }

    public SwipeRefreshLayout getSwiperefresh() {
        return swiperefresh;
    }

    public MZInboxListAdapter getMZlistAdaper() {
        return adapter;
    }

    public void setChatIcon(FloatingActionButton fabChat) {
        // Works before or after the first page: the icon is kept and passed on now, or when the
        // adapter is made.
        chatIcon = fabChat;
        if (adapter != null) {
            adapter.setChatIcon(fabChat);
        }
    }

    /** Number of rows kept on the device; the online list keeps none. */
    public int getOfflineRecordCount() {
        return 0;
    }

    /** Opens a row kept on the device; the online list has none. */
    public void openOfflineRecord(int position) {
    }

    /** Shows the options of a row kept on the device; the online list has none. */
    public void openOfflineOptions(int position) {
    }
}
