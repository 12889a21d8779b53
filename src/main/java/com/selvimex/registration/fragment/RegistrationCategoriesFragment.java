/*
 * Searches product categories whose text contains the given search text and shows them in a list
 * that loads more as the user scrolls, twenty results per page. onCreateView starts the first
 * request through getData and resets the category list, which is held as static state on
 * RegistrationNewProductInfoFragment. OnTaskCompleted appends each returned page to that shared
 * list, and displayCategoriesList rebuilds the adapter over it. onScroll asks for the next page
 * once the user scrolls forward to the end of the list. A tap records the position in the shared
 * selection index and navigates to a new RegistrationNewProductInfoFragment.
 */
package com.selvimex.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegistrationCategoriesListAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

public class RegistrationCategoriesFragment extends Fragment implements AsyncTaskListener, AbsListView.OnScrollListener {

    private ListView listView;
    /**
     * One-based index of the last page requested. onScroll raises it before each follow-up
     * request, so it also counts the pages asked for so far.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row the list is scrolled to after each refresh; displayCategoriesList derives it from the
     * list size.
     */
    protected int mFocusedIndex = 0;
    RegistrationCategoriesListAdapter adapter;
    private String search_text = "";
    /**
     * First visible row at the last end-of-list scroll event. More rows load only when the user
     * has moved forward past this row, so repeated callbacks for the same position do not send
     * duplicate requests.
     */
    int prevVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.registration_search_list, container, false);
        listView = (ListView) v.findViewById(R.id.listViewRegistration);
        // The arguments bundle must be present; its search_text value is the text the category
        // search matches with CONTAINS.
        search_text = getArguments().getString("search_text");
        // Resets the shared selection index to -1 before new results arrive.
        RegistrationNewProductInfoFragment.mSelectedCategoryIndex = -1;
        getData(search_text);
        // Replaces the shared list with an empty one, and each completed page is appended to it,
        // so rows from an earlier search are not kept.
        RegistrationNewProductInfoFragment.categoriesList = new ArrayList<HomeList>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
                // The tapped position indexes the shared categoriesList, because the adapter is
                // built over that same list.
                RegistrationNewProductInfoFragment.mSelectedCategoryIndex = position;
                RegistrationNewProductInfoFragment productInfoFragment = new RegistrationNewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), productInfoFragment, null);

            }
        });
        listView.setOnScrollListener(this);
        return v;
    }

    /**
     * Builds a ProductCategory search that returns ID, code and name, then posts it as JSON on the
     * shared thread pool. The page index is mPdiPageIndex, from 1, and the page size 20.
     */
    private void getData(String search_text) {
        SearchRequest searchRequest = new SearchRequest();

        try {
            List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
            searchRequestAttribute3.setName("search_text");
            searchRequestAttribute3.setValue(search_text);
            searchRequestAttribute3.setCondition("CONTAINS");
            searchRequestAttributes.add(searchRequestAttribute3);

            searchRequest.setAttributes(searchRequestAttributes);
            searchRequest.setEntityName("ProductCategory");
            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(20);

            SearchMeta searchMeta = new SearchMeta();
            List<SearchResponseAttribute> searchResponseAttributes = new ArrayList<SearchResponseAttribute>();

            SearchResponseAttribute searchResponseAttribute1 = new SearchResponseAttribute();
            searchResponseAttribute1.setName("master_Id");
            searchResponseAttribute1.setLabel("ID");
            searchResponseAttributes.add(searchResponseAttribute1);

            SearchResponseAttribute searchResponseAttribute2 = new SearchResponseAttribute();
            searchResponseAttribute2.setName("master_Code");
            searchResponseAttribute2.setLabelCode("CTGRY");
            searchResponseAttributes.add(searchResponseAttribute2);

            SearchResponseAttribute searchResponseAttribute3 = new SearchResponseAttribute();
            searchResponseAttribute3.setName("intl_Name");
            searchResponseAttribute3.setLabelCode("CTGRY_NM");
            searchResponseAttribute3.setLabel("Category Name");
            searchResponseAttributes.add(searchResponseAttribute3);

            searchMeta.setAttributes(searchResponseAttributes);
            searchRequest.setResultDefn(searchMeta);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Serialization runs even if building the request threw; in that case, only the fields set
        // before the exception are posted.
        Gson gson = new Gson();
        String postString = gson.toJson(searchRequest);


        Bundle args = new Bundle();
        args.putString("postString", postString);
        // This fragment is passed as the listener, so the result returns through OnTaskCompleted.
        RegistrationSearchAsyncTaskPost asyncTaskPost = new RegistrationSearchAsyncTaskPost((AppCompatActivity) getActivity(), args, RegistrationCategoriesFragment.this);
        asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int i) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {

        try {
            Gson gson = new Gson();
            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // Items are serialized back to JSON and read as HomeList[] so Gson can map the
                // response's item objects onto the category type.
                String strResponse = gson.toJson(mizeResponse.getItems());
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    HomeList[] homeListData ;
                    gson = new Gson();
                    homeListData = gson.fromJson(strResponse, HomeList[].class);
                    // A null or empty page adds nothing, but the list is still redrawn below.
                    if (homeListData != null && homeListData.length > 0) {
                        for (int i = 0; i < homeListData.length; i++) {
                            RegistrationNewProductInfoFragment.categoriesList.add(homeListData[i]);
                        }
                    }
                    displayCategoriesList();

                } else {
                    try{
                        // On a non-success status, the response meta is read as a Meta so the first
                        // app message can be shown in a dialog.
                        Meta meta = gson.fromJson(gson.toJson(mizeResponse.getMeta()),Meta.class);
                        if(meta != null){
                            // A Meta without app messages shows no dialog.
                            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0){
                                CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,null,RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),meta.getAppMessages().get(0).getShortDesc(),RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                            }
                        }
                    }catch(JsonSyntaxException e){
                        e.printStackTrace();
                    }

                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the whole shared list after every page and scrolls near its end.
     * Example: with 40 categories loaded, mFocusedIndex becomes 30 and the selection 28. Below 10
     * categories, the selection is mFocusedIndex as it stands.
     */
    private void displayCategoriesList() {
        if(RegistrationNewProductInfoFragment.categoriesList != null){

            adapter = new RegistrationCategoriesListAdapter((AppCompatActivity) getActivity(), RegistrationNewProductInfoFragment.categoriesList);
            listView.setAdapter(adapter);

            if (RegistrationNewProductInfoFragment.categoriesList.size() >= 10) {
                mFocusedIndex = RegistrationNewProductInfoFragment.categoriesList.size() - 10;
                listView.setSelection(mFocusedIndex - 2);
            } else {
                listView.setSelection(mFocusedIndex);
            }
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // true once the end of the list is visible
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        // Counts only full pages of 20 rows, so a page that came back short keeps this count below
        // the page index.
        int pageCount = totalItemCount / 20;

        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {

            if(prevVisibleItem < firstVisibleItem){

                // Requests the next page only while every page so far came back full. Example:
                // after page 1 returns 20 rows, pageCount is 1 and index 1 passes, so page 2 is
                // fetched. If page 2 returns 15 rows, the total is 35, pageCount stays 1, index 2
                // fails and paging stops.
                if (mPdiPageIndex <= pageCount){
                    System.out.println("Loading..." + (mPdiPageIndex));
                    ++mPdiPageIndex;
                    // Fetches the next page only when the counter advances.
                    getData(search_text);
                }
            }

            prevVisibleItem = firstVisibleItem;
        }
    }
}
