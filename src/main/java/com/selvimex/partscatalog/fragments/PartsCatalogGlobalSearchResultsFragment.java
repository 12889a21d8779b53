/*
 * Shows parts catalog hits for a search text and opens a catalog's table of contents when a hit is
 * tapped. The result attributes that shape each card come from a local database when cached.
 * Otherwise they are requested over the network and cached on arrival, and either path ends in
 * search(). The search reply refills the results list, which both the adapter and the click
 * handler use. The adapter also gets a name-to-label map built from resultAttr and a card layout
 * read from an asset. Both network listeners drop replies that arrive after the fragment is
 * detached.
 */
package com.selvimex.partscatalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogSearchResultsDisplayAdapter;
import com.selvimex.partscatalog.asynctask.PartsCatalogTableContentsRetrieveTask;
import com.selvimex.partscatalog.common.PartsCatalogConstants;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Parts catalog results of a keyword search ("search_text" argument): one card per catalog, and a
 * tap opens the catalog's table of contents.
 */
public class PartsCatalogGlobalSearchResultsFragment extends Fragment {

    /**
     * The asset file read as the card layout for every result row.
     */
    private static final String SEARCH_CARD_JSON = "parts_catalog_search_card.json";

    private PartsCatalogDataBaseHelper dbHelper;
    private String entityName;
    private String searchKey;
    private ResultAttribute[] resultAttr;
    /**
     * The same list instance is handed to the adapter and indexed by the click listener, and it is
     * cleared and refilled on each successful search.
     */
    private final ArrayList<HomeList> results = new ArrayList<>();
    private ListView resultList;
    private TextView txtNoOfRecords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.parts_catalog_global_search_results, container, false);
        resultList = rootView.findViewById(R.id.resultList);
        txtNoOfRecords = rootView.findViewById(R.id.txtTotalRecord);
        // Missing arguments are replaced by an empty bundle, so searchKey becomes the empty string
        // instead of null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        searchKey = args.getString("search_text", "");
        // The launching intent chooses between the parts search entity and the catalog entity.
        // Both share one database, and attributes are cached per entity name.
        entityName = getActivity().getIntent().getBooleanExtra("BUNDLE_KEY_IS_FROM_PARTS_SEARCH", false)
                ? PartsCatalogConstants.PARTS_SEARCH_ENTITY_NAME_GLOBAL_SEARCH
                : PartsCatalogConstants.PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH;
        dbHelper = new PartsCatalogDataBaseHelper(getActivity(), PartsCatalogConstants.PARTS_CATALOG_GLOBAL_SEARCH_DBNAME);

        // A row position maps straight into results, so this relies on results holding the same
        // rows the adapter shows.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTableOfContents(results.get(position));
            }
        });

        // There are three paths. Cached attributes trigger a search at once; otherwise the
        // attributes are fetched online; with no network, a dialog is shown and nothing loads.
        if (dbHelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = dbHelper.getResultDefAttributes(entityName);
            search();
        } else if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("entityName", entityName);
            new Attributes(attributesListener).getAttributes(getActivity(), bundle);
        } else {
            showNoNetwork();
        }
        return rootView;
    }

    /**
     * The network is checked again because this method is also reached from the attributes
     * callback. Only page 1 is requested, and no later pages are fetched here.
     */
    private void search() {
        if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            showNoNetwork();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        bundle.putInt("pageIndex", 1);
        new GloabalSearch(searchKey, resultAttr, searchListener).getSearchResult(getActivity(), bundle);
    }

    private void openTableOfContents(HomeList item) {
        // Every attribute is scanned, so if externalId appears more than once, the last value
        // wins. A missing or empty id makes the tap do nothing.
        String catalogId = null;
        for (com.selvimex.domain.home.Attributes attribute : item.getAttributes()) {
            if ("externalId".equals(attribute.getName())) {
                catalogId = attribute.getValue();
            }
        }
        if (catalogId != null && !catalogId.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("PARTS_CATALOG_ID", catalogId);
            // The retrieval task is built on the static result display activity instance, not on
            // this fragment's own activity.
            PartsCatalogGlobalResultDisplayActivity activity = PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance();
            new PartsCatalogTableContentsRetrieveTask(activity).getPartsCatalogTableContents(activity, bundle);
        }
    }

    private void showNoNetwork() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.INFO), getString(R.string.NETWORK_MSG), getString(R.string.OK));
    }

    private final AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            // A failed reply, or one that arrives after detach, returns silently: nothing is
            // cached, no search runs and no dialog appears.
            if (response == null || response.getItems() == null || !isAdded() || !"SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
                return;
            }
            // The generic item list is serialized and read back with Gson to turn it into typed
            // SavedSearchDetailItem objects. Only the first item is used.
            SavedSearchDetailItem[] items = new Gson().fromJson(new Gson().toJson(response.getItems()), SavedSearchDetailItem[].class);
            if (items == null || items.length == 0) {
                return;
            }
            SearchEntityDefn entityDefn = items[0].getSearchEntityDefn();
            ResultDefinition resultDefn = new Gson().fromJson(entityDefn.getResultDefn(), ResultDefinition.class);
            // Attributes listed directly on the entity definition take priority, and the parsed
            // result definition is the fallback. Only a non-null set is cached and searched with,
            // so a null leaves the list empty.
            resultAttr = entityDefn.getResultAttributes() != null ? entityDefn.getResultAttributes()
                    : resultDefn != null ? resultDefn.getAttributes() : null;
            if (resultAttr != null) {
                dbHelper.saveEntityDefAttributes(entityName, resultAttr);
                search();
            }
        }
    };

    private final GlobalSearchListener searchListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {
            // Null replies and replies after detach are dropped silently. A non-success status or
            // missing items goes to the shared failure handler instead.
            if (response == null || response.getMeta() == null || !isAdded()) {
                return;
            }
            if (!"SUCCESS".equalsIgnoreCase(response.getMeta().getStatus()) || response.getItems() == null) {
                Utils.getInstance().handleFailureData((AppCompatActivity) getActivity(), response.getMeta());
                return;
            }
            // The count shown is the server's total record count, not the size of this page.
            txtNoOfRecords.setText("Records " + response.getMeta().getTotalRecords());
            results.clear();
            results.addAll(Arrays.asList(new Gson().fromJson(new Gson().toJson(response.getItems()), HomeList[].class)));
            HashMap<String, String> labels = new HashMap<>();
            // resultAttr is non-null here, because search() only runs after it has been set. A
            // repeated attribute name keeps its last label.
            for (ResultAttribute attribute : resultAttr) {
                labels.put(attribute.getName(), attribute.getLabel());
            }
            resultList.setAdapter(new PartsCatalogSearchResultsDisplayAdapter((AppCompatActivity) getActivity(), results, labels,
                    CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), SEARCH_CARD_JSON)));
        }
    };
}
