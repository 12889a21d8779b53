/*
 * Builds one search request from the fragment arguments, posts it in the background with
 * KCSearchAsyncTaskPost, and shows the returned items as cards in a list. The criteria start from
 * any attributes in the caller's "search_request" JSON, then add the search text and the saved
 * product filter values, skipping blank ones. The entity name comes from the "searchentity" key of
 * knowledge_entity_type.properties. A successful response replaces searchedList and calls
 * showResults, which either reports no results or sets up the adapter and the tap handler; any
 * other response goes to the shared failure dialog.
 */
package com.selvimex.knowledgecenter.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCSearchResultsDisplayAdapter;
import com.selvimex.knowledgecenter.asynctaskpost.KCSearchAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Searches the knowledge entity for "search_text", narrowed by the caller's "search_request" criteria and the saved product filter
 * ("brandString", "categoryString", "modelString", "productserialnumberString"), and lists the
 * results; a tapped result opens its accessURL.
 */
public class KCGlobalSearchResultsFragment extends Fragment {
    private ListView listViewResults;
    private LinearLayout searchResultContainer;
    /**
     * Filled only from a successful response and read by the tap handler, so list positions match
     * indexes here.
     */
    private final ArrayList<HomeList> searchedList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_recent_search, container, false);
        listViewResults = (ListView) rootView.findViewById(R.id.listViewSearchResults);
        searchResultContainer = (LinearLayout) rootView.findViewById(R.id.recentSearchContainer);
        // Missing arguments are treated as an empty bundle, so every lookup below returns null
        // instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        // A caller's own search (a category's or a product's knowledge tile) hands its criteria in "search_request".
        SearchRequest given = new Gson().fromJson(args.getString("search_request"), SearchRequest.class);
        // Gson returns null for a null "search_request" string, so the list then starts empty;
        // otherwise the caller's attributes are copied into a new list before more are appended.
        List<SearchRequestAttribute> attributes = given != null && given.getAttributes() != null
                ? new ArrayList<>(given.getAttributes()) : new ArrayList<SearchRequestAttribute>();
        // Free text matches by CONTAINS, the brand, category and model codes by IN, and the serial
        // number by EQ. For example, search_text " pump " and brandString "AB" add ("search_text",
        // "pump", CONTAINS) and ("master_BrandCode", "AB", IN), while a null modelString adds
        // nothing.
        addAttribute(attributes, "search_text", args.getString("search_text"), "CONTAINS");
        addAttribute(attributes, "master_BrandCode", args.getString("brandString"), "IN");
        addAttribute(attributes, "master_CategoryCode", args.getString("categoryString"), "IN");
        addAttribute(attributes, "master_ModelCode", args.getString("modelString"), "IN");
        addAttribute(attributes, "productSerialNumber", args.getString("productserialnumberString"), "EQ");
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName(CommonUtilities.getInstance().getPropertyValueFromProperties(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(),
                "knowledge_entity_type.properties", "searchentity"));

        // The whole request travels as JSON under "postString".
        Bundle params = new Bundle();
        params.putString("postString", new Gson().toJson(searchRequest));
        new KCSearchAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), params, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // The task may finish after the fragment has been detached; in that case views and
                // dialogs are left alone.
                if (!isAdded()) {
                    return;
                }
                // The status is compared ignoring case; a null response or meta falls to the
                // failure dialog, which receives the response as it is, even null.
                if (response != null && response.getMeta() != null && "SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
                    searchedList.clear();
                    if (response.getItems() != null) {
                        Gson gson = new Gson();
                        // The items are written back to JSON and read as a HomeList array, which
                        // turns whatever generic objects the response holds into typed records.
                        searchedList.addAll(Arrays.asList(gson.fromJson(gson.toJson(response.getItems()), HomeList[].class)));
                    }
                    showResults();
                } else {
                    CommonUtilities.getInstance().showFailureDialog(response, KnowledgeCenterSpecs.getInstance().getActivityInstance());
                }
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
            }
        }).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        return rootView;
    }

    private void addAttribute(List<SearchRequestAttribute> attributes, String name, String value, String condition) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName(name);
        attribute.setValue(value.trim());
        attribute.setCondition(condition);
        attributes.add(attribute);
    }

    private void showResults() {
        // With no results an Info dialog appears and the list stays hidden, with no adapter.
        if (searchedList.isEmpty()) {
            CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, "Info", "No results found", "Ok");
            return;
        }
        String cardJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "kc_search_card.json");
        Typeface typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        // The card layout asset is used twice, as the raw JSON string and parsed into DisplayKeys.
        listViewResults.setAdapter(new KCSearchResultsDisplayAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), searchedList,
                new HashMap<String, String>(), cardJson, typeFace, null, new Gson().fromJson(cardJson, DisplayKeys.class)));
        // The container becomes visible only once there are results to show.
        searchResultContainer.setVisibility(View.VISIBLE);
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String accessURL = null;
                // If a result has several accessURL attributes the last one wins; a result without
                // one does nothing when tapped.
                for (Attributes attribute : searchedList.get(position).getAttributes()) {
                    if ("accessURL".equals(attribute.getName())) {
                        accessURL = attribute.getValue();
                    }
                }
                if (accessURL != null) {
                    // ACTION_VIEW lets the system choose an app for the address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(accessURL)));
                }
            }
        });
    }
}
