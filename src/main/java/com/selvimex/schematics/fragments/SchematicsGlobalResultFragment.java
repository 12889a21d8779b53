/*
 * Runs a schematics search for the "search_text" argument as soon as the view is created and lists
 * the results. The keyword is stored in SchematicsDataHandler, and a background task fetches the
 * first 50 matches. When the fragment is still attached, those matches are converted to HomeList
 * rows and shown through the card adapter. A tapped row needs both accessURL and fileName; it is
 * then saved to the recents database and opened through openSchematic. openSchematic is static, so
 * other fragments can open a schematic the same way.
 */
package com.selvimex.schematics.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.schematics.R;
import com.selvimex.schematics.adapter.SchematicsSearchResultsDisplayAdapter;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.searchapi.SearchFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches the schematics for "search_text" and lists them; a tapped schematic is kept in the
 * recents and opened in SchematicsDisplayFragment.
 */
public class SchematicsGlobalResultFragment extends Fragment {
    /**
     * Reused across responses and cleared before each fill, so the adapter sees only the latest
     * results.
     */
    private final ArrayList<HomeList> results = new ArrayList<>();
    private ListView listView;
    private String searchText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schematics_global_result_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listViewSearchResults);
        // Without arguments, or without the key, the search runs with empty text.
        searchText = getArguments() != null ? getArguments().getString("search_text", "") : "";
        SchematicsDataHandler.getInstance().setSearchKeyWord(searchText);
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(searchText);
        attribute.setCondition("CONTAINS");
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setEntityName("Schematics");
        searchRequest.setAttributes(Collections.singletonList(attribute));
        // Paging is not part of the request; the task passes it separately.
        new SearchTask().execute(new Gson().toJson(searchRequest));
        return view;
    }

    private class SearchTask extends AsyncTask<String, Void, MizeResponse> {
        @Override
        protected MizeResponse doInBackground(String... postString) {
            Map<String, String> page = new HashMap<>();
            // This search starts at page index 0 and asks for at most 50 rows.
            page.put("pageIndex", "0");
            page.put("pageSize", "50");
            return SearchFactory.getMZSearchManager().getProductList(postString[0], page);
        }

        @Override
        protected void onPostExecute(MizeResponse response) {
            // A fragment detached while the search ran is not touched, since getString and the
            // views need it attached.
            if (!isAdded()) {
                return;
            }
            // A missing response, missing meta or any status other than SUCCESS gives the same
            // failure dialog and leaves the previous results in place.
            if (response == null || response.getMeta() == null || !"SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
                CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().getActivityInstance(), null, "Info", "Search failed", "Ok");
                return;
            }
            results.clear();
            if (response.getItems() != null) {
                Gson gson = new Gson();
                // Serializing the items and reading them back as a HomeList array turns them into
                // typed rows, whatever type the response holds them as.
                results.addAll(Arrays.asList(gson.fromJson(gson.toJson(response.getItems()), HomeList[].class)));
            }
            showResults();
        }
    }

    private void showResults() {
        // The card layout read from the assets is handed to the adapter together with the labels.
        String cardJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(SchematicsSpecs.getInstance().getActivityInstance(), "schematics_search_card.json");
        HashMap<String, String> labels = new HashMap<>(); // the card's keys (schematics_search_card.json) by their labels
        labels.put("master_BrandCode", getString(R.string.LABEL_BRAND));
        labels.put("master_ModelCode", getString(R.string.LABEL_MODEL));
        labels.put("master_BOMStatusCode", getString(R.string.Label_Status));
        listView.setAdapter(new SchematicsSearchResultsDisplayAdapter(SchematicsSpecs.getInstance().getActivityInstance(), results, labels, cardJson));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String accessUrl = null, fileName = null, brand = null;
                // Only three attribute names are read; if a name repeats, its last value is kept.
                for (Attributes attribute : results.get(position).getAttributes()) {
                    if ("accessURL".equals(attribute.getName())) {
                        accessUrl = attribute.getValue();
                    } else if ("fileName".equals(attribute.getName())) {
                        fileName = attribute.getValue();
                    } else if ("master_BrandCode".equals(attribute.getName())) {
                        brand = attribute.getValue();
                    }
                }
                // A row without an access URL or file name does nothing; a missing brand is
                // allowed and saved as null.
                if (accessUrl == null || fileName == null) {
                    return;
                }
                // Saved to recents before navigating, so the entry exists even if opening fails.
                SchematicsSpecs.getInstance().getSchematicsDataBaseHelper().saveRecents(accessUrl, fileName, brand, searchText);
                openSchematic(SchematicsGlobalResultFragment.this, accessUrl, fileName, searchText);
            }
        });
    }

    /**
     * The schematic's details go through SchematicsDataHandler rather than fragment arguments, and
     * the display fragment always replaces the display_result container.
     */
    static void openSchematic(Fragment from, String accessUrl, String fileName, String searchedText) {
        Bundle bundle = new Bundle();
        bundle.putString("ACCESS_URL", accessUrl);
        bundle.putString("FILE_NAME", fileName);
        bundle.putString("SEARCHED_TEXT", searchedText);
        SchematicsDataHandler.getInstance().setBundle(bundle);
        NavigationHandler.getInstance().navigateToFragment(R.id.display_result, from.getFragmentManager(),
                from.getFragmentManager().beginTransaction(), new SchematicsDisplayFragment());
    }
}
