/*
 * Shows paged service-plan search results for a keyword string and lets the user edit that string
 * through removable keyword chips in the action bar's custom view. onCreateView reads the search
 * text and favourite flag from the arguments, builds the chips and wires the action-bar buttons.
 * It then either loads cached result attributes from the database helper and searches at once, or
 * fetches the attributes first through attributesListener, which starts the search itself. Each
 * search sends mSearckKey, resultAttr and mPdiPageIndex in a GloabalSearch request, and
 * globalSearchListener1 merges the returned rows into servicePlanList and rebinds the list.
 * onScroll raises the page index to fetch more rows at the list end, and tapping a row loads plan
 * details before opening the plan view activity.
 */
package com.selvimex.serviceplan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanSearchResultsDisplayAdapter;
import com.selvimex.serviceplan.common.ProductServicePlanDetails;
import com.selvimex.serviceplan.common.ServicePlanDetailsListener;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the scroll listener so the fragment itself decides when the next results page is
 * requested.
 */
public class ServicePlanGlobalSearchResultsFragment extends Fragment implements
        AbsListView.OnScrollListener, Access_Control_Key_Constants {

    /**
     * Rows accumulated across pages; a page-1 result replaces it and later pages append, and row
     * taps index it by list position.
     */
    private ArrayList<HomeList> servicePlanList;
    /**
     * One-based page number sent as "pageIndex"; reset to 1 for each new keyword search and raised
     * by onScroll.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Selection position reused after the adapter is rebuilt; recomputed as size minus 10 only in
     * the selection branch below, otherwise it keeps its last value.
     */
    protected int mFocusedIndex = 0;
    public String registrationNumber = null;
    /**
     * Filled from the tapped row's master_Id and master_Status and read later by the details
     * callback, which is why these are fields rather than locals.
     */
    String planNumber = null;
    String recStatus = null;
    /**
     * Holds only the most recent page, parsed from the response items.
     */
    HomeList[] searchList;
    public Typeface typeFace;
    ListView listViewRegistration;
    ActionBar actionBar;
    LinearLayout searchResultContainer;
    ServicePlanSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    private ServicePlanDataBaseHelper mydbhelper;
    /**
     * Current search text as whitespace-separated keywords; it is rebuilt when a chip is removed
     * and also serves as the database key for the favourite flag.
     */
    String mSearckKey;
    TextView txt_no_of_records;
    Button buttonFavourite;
    /**
     * Mirrors the stored favourite flag for mSearckKey and decides the star button's glyph and
     * colour.
     */
    boolean isFavourite = true;
    /**
     * Original arguments, handed unchanged to every ServicePlanSearchKeyWordsFragment opened from
     * here so that screen starts with the same inputs.
     */
    Bundle extras;
    /**
     * Name and label pairs for ServicePlan results; must be set before a result arrives, because
     * the label map is built by iterating it.
     */
    ResultAttribute[] resultAttr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.service_plan_global_search_results_layout, container,
                false);

        // The database helper is borrowed from the hosting display activity's static instance, so
        // that activity must exist before this view is created.
        mydbhelper = ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance().getMydbhelper();


        searchResultContainer = (LinearLayout) rootView.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        // Icon font from assets; the favourite, close, back and clear controls show their icons as
        // text drawn in this typeface.
        typeFace = Typeface.createFromAsset(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        listViewRegistration = (ListView) rootView.findViewById(R.id.listViewRegistration);

        mPdiPageIndex = 1;
        mSearckKey = "";


        // Without arguments mSearckKey stays empty, so no chips are built, the favourite button is
        // hidden and no search is started further down.
        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = getArguments().getString("search_text");
            // Only the value 1 means favourite; a missing key reads as 0 and so shows as not
            // favourite.
            if (getArguments().getInt("isFavourite") == 1)
                isFavourite = true;
            else
                isFavourite = false;
        }

        actionBar = ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance()
                .getSupportActionBar();


        // Each lookup assumes the action bar's custom view holds these ids.
        Button backArrow = (Button) actionBar.getCustomView().findViewById(
                R.id.back_arrow);

        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        Button clearButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);

        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        // While results show, the chip strip takes the place of the editable search field.
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        buttonFavourite.setTypeface(typeFace);

        // With no keywords there is no key to store a favourite under, so the button is hidden.
        if (mSearckKey.isEmpty())
            buttonFavourite.setVisibility(View.GONE);
        else
            buttonFavourite.setVisibility(View.VISIBLE);


        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.SP_ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.SP_ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }

        // Flips the displayed star and persists the new state through setFavourite, which writes 1
        // or 0 for the current mSearckKey.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().getString(R.string.SP_ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.SP_ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }
            }
        });


        // Chips sit in a horizontal scroll view so a long keyword list stays on one action-bar
        // row.
        HorizontalScrollView scrollView = new HorizontalScrollView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
        scrollView.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());

        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "pump  north" gives the two chips "pump" and
            // "north".
            final String[] keywords = mSearckKey.split("\\s+");
            for (int i = 0; i < keywords.length; i++)        // for dynamic buttons
            {

                LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                linearparams.setMargins(0, 0, 20, 0); // left, top, right, bottom

                final LinearLayout linearLayoutKeyword = new LinearLayout(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
                // The chip's id is its index in keywords, letting the close handler null the
                // matching slot even after other chips are gone.
                linearLayoutKeyword.setId(i);
                linearLayoutKeyword.setLayoutParams(linearparams);
                linearLayoutKeyword.setBackgroundColor(Color.WHITE);
                linearLayoutKeyword.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutKeyword.setGravity(Gravity.CENTER_VERTICAL);
                linearLayoutKeyword.setPadding(5, 5, 5, 5);

                linearLayoutKeyword.setBackgroundResource(R.drawable.service_plan_round_corner_global_search);


                LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsText.setMargins(10, 5, 5, 5);

                final TextView textView = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
                textView.setText(keywords[i]);
                textView.setGravity(Gravity.CENTER);  // Text Horizontal Vertica gravity
                textView.setTextColor(Color.BLACK);
                textView.setLayoutParams(layoutParamsText);


                final TextView keywordIcon = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
                keywordIcon.setText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getResources().getString(R.string.SP_ICON_CLOSE_CIRCLE));
                keywordIcon.setTextColor(getResources().getColor(R.color.gray));
                keywordIcon.setTypeface(typeFace);
                keywordIcon.setTextColor(Color.BLACK);
                keywordIcon.setGravity(Gravity.CENTER);
                keywordIcon.setLayoutParams(layoutParamsText);

                keywordIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removal nulls the slot, drops the chip and rebuilds mSearckKey from the
                        // remaining words, each prefixed by a space; removing "valve" from "pump
                        // valve north" gives " pump north", which is trimmed to "pump north"
                        // further down.
                        keywords[linearLayoutKeyword.getId()] = null;
                        linearLayout.removeView(linearLayoutKeyword);
                        mSearckKey = "";
                        for (int i = 0; i < keywords.length; i++) {
                            if (keywords[i] != null) {
                                mSearckKey = mSearckKey + " " + keywords[i];
                            }
                        }

                        // When the last chip goes there is nothing left to search, so this
                        // fragment is replaced by the keyword entry screen.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);

                            ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                            searchKeyWordsFragment.setArguments(extras);
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.display_result, searchKeyWordsFragment);
                            fragmentTransaction.commit();
                        } else {
                            // This local shadows the field; the field is updated explicitly
                            // through the outer-class reference below.
                            boolean isFavourite = true;
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                // The shortened string is its own database key: a known key keeps
                                // its stored flag, while a new one is saved with 0 and shows as
                                // not favourite.
                                if (mydbhelper.isExist(mSearckKey)) {
                                    isFavourite = (mydbhelper.isFavourite(mSearckKey) == 0 ? false : true);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), 0);
                                    isFavourite = false;
                                }
                                if (!isFavourite) {
                                    ServicePlanGlobalSearchResultsFragment.this.isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.SP_ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    ServicePlanGlobalSearchResultsFragment.this.isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.SP_ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            }
                            // Resetting to page 1 makes the result callback replace
                            // servicePlanList instead of appending to it.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });


                linearLayoutKeyword.addView(textView);
                linearLayoutKeyword.addView(keywordIcon);

                // Tapping a chip's text, not its close icon, opens keyword entry prefilled with
                // the whole current key and the cursor at its end.
                linearLayoutKeyword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);

                        ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                        searchKeyWordsFragment.setArguments(extras);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.display_result, searchKeyWordsFragment);
                        fragmentTransaction.commit();

                    }
                });
                linearLayout.addView(linearLayoutKeyword);
            }

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(linearLayout);
            mainLayout.addView(scrollView);
        }


        // A tap anywhere else on the chip strip behaves the same as tapping a chip.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);


                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.display_result, searchKeyWordsFragment);
                fragmentTransaction.commit();

            }
        });

        backArrow.setTypeface(typeFace);
        clearButton.setTypeface(typeFace);

        // Clear opens the keyword entry screen with an empty field.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);

                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.display_result, searchKeyWordsFragment);
                fragmentTransaction.commit();

            }
        });

        // Back replaces the fragment in the container id from ServicePlanSpecs, whereas the other
        // handlers use R.id.display_result.
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mainLayout.setVisibility(View.GONE);

                ServicePlanSearchKeyWordsFragment searchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                searchKeyWordsFragment.setArguments(extras);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), searchKeyWordsFragment);
                fragmentTransaction.commit();
            }
        });


        // Any editor action runs a fresh page-1 search with the typed text; returning false leaves
        // the event unconsumed so default handling still runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionButton, KeyEvent keyEvent) {

                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });


        // Cached attributes allow an immediate search; otherwise they are fetched first and
        // attributesListener starts the search once they arrive. Offline with nothing cached, only
        // the dialog is shown.
        if (getArguments() != null) {
            if (mydbhelper.isEntityDefAttributesSaved("ServicePlan")) {
                resultAttr = mydbhelper.getResultDefAttributes("ServicePlan");
                getSearchData();
            } else {
                if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "ServicePlan");
                    attributes.getAttributes(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }

        listViewRegistration.setOnScrollListener(this);
        listViewRegistration
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {

                        // The position indexes servicePlanList, the same list given to the
                        // adapter, so row and data line up.
                        com.selvimex.domain.home.Attributes[] attr = servicePlanList.get(position).getAttributes();

                        // Only master_Id and master_Status are picked up; if a row lacks them, the
                        // fields keep values from an earlier tap.
                        for (int i = 0; i < attr.length; i++) {
                            String attributeName = attr[i].getName();
                            String attributeValue = attr[i].getValue();

                            switch (attributeName) {

                                case "master_Id":
                                    planNumber = attributeValue;
                                    break;

                                case "master_Status":
                                    recStatus = attributeValue;
                                    break;
                            }
                        }


                        // The callback reads the fields when it runs rather than when it is
                        // created, so it sees the latest tap's values.
                        ServicePlanDetailsListener listener = new ServicePlanDetailsListener() {
                            @Override
                            public void onServicePlanDetailsReceived() {
                                Bundle extras = new Bundle();
                                extras.putString("planNumber", ServicePlanGlobalSearchResultsFragment.this.planNumber);
                                extras.putString("recordStatus", ServicePlanGlobalSearchResultsFragment.this.recStatus);

                                Intent spviewIntent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), ServicePlanViewActivity.class);
                                spviewIntent.putExtra("spViewBundle", extras);
                                startActivity(spviewIntent);
                            }
                        };

                        // Plan details are fetched first, and the view activity starts only from
                        // the callback with the plan number and status in "spViewBundle".
                        ProductServicePlanDetails.getServicePlanDetails(ServicePlanGlobalSearchResultsFragment.this.planNumber, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), listener);

                    }

                });

        return rootView;
    }


    /**
     * Requests one page for mSearckKey at mPdiPageIndex, with the reply handled by
     * globalSearchListener1; offline it shows the dialog and sends nothing.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
            GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "ServicePlan");
            bundle.putInt("pageIndex", mPdiPageIndex);
            globalSearch.getSearchResult(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles each page reply, merging rows into servicePlanList and rebuilding the adapter, or
     * showing the failure dialog.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {

        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {
            // Status is compared without regard to case; a missing response or a non-success
            // status falls through to handleFailureCase when meta is present.
            if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                searchList = null;

                // The count shown is the server's total, not the number of rows loaded so far.
                txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());


                if (response.getItems() != null) {
                    // Items are serialised to JSON and parsed back with Gson to type them as
                    // HomeList.
                    String jsonResult = new Gson().toJson(response.getItems());
                    searchList = new Gson().fromJson(jsonResult, HomeList[].class);

                    if (servicePlanList == null) {
                        servicePlanList = new ArrayList<HomeList>();
                    }

                    // Page 1 means a new search, so earlier rows are discarded; a page-1 reply of
                    // 10 rows followed by a page-2 reply of 10 leaves 20.
                    if (servicePlanList.size() >= 1 && mPdiPageIndex == 1) {
                        servicePlanList = new ArrayList<HomeList>();
                    }

                    if (searchList != null && searchList.length > 0) {
                        for (int i = 0; i < searchList.length; i++) {
                            servicePlanList.add(searchList[i]);
                        }
                    }

                    if(servicePlanList != null){
                        HashMap<String, String> attributeMap = new HashMap<String, String>();
                        // Maps each result attribute name to its display label for the adapter.
                        for(int index=0; index<resultAttr.length; index++){
                            attributeMap.put(resultAttr[index].getName(), resultAttr[index].getLabel());
                        }

                        String cardFileContent = null;
                        try {

                            // Reads the whole card layout file into a string using available() as
                            // its size; on IOException the content stays null and the adapter
                            // receives null.
                            InputStream inputStream = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets().open("service_plan_search_card.json");
                            int size = inputStream.available();
                            byte[] buffer = new byte[size];
                            inputStream.read(buffer);

                            inputStream.close();
                            // byte buffer into a string
                            cardFileContent = new String(buffer, "UTF-8");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // A new adapter over the full list is bound on every page, which resets
                        // scrolling, so a selection is set again below.
                        globalSearchResultsDisplayAdapter = new ServicePlanSearchResultsDisplayAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), servicePlanList, attributeMap, cardFileContent);
                        listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);


                        searchResultContainer.setVisibility(View.VISIBLE);
                        // Traces: 15 rows selects position 15; 30 rows sets mFocusedIndex to 20
                        // and selects 18; 5 rows reuses the previous mFocusedIndex, 0 on a first
                        // search.
                        if (servicePlanList.size() > 10 && servicePlanList.size() < 20) {
                            listViewRegistration.setSelection(servicePlanList.size());
                        } else if (servicePlanList.size() >= 10) {
                            mFocusedIndex = servicePlanList.size() - 10;
                            listViewRegistration.setSelection(mFocusedIndex - 2);
                        } else {
                            listViewRegistration.setSelection(mFocusedIndex);
                        }

                        listViewRegistration.setDivider(null);
                        listViewRegistration.setDividerHeight(0);
                        registerForContextMenu(listViewRegistration);
                    }

                } else {
                    // A success with no items is treated as a failure and shows a dialog only when
                    // app messages exist.
                    if (response.getMeta() != null) {
                        handleFailureCase(response.getMeta());
                    }
                }
            } else {
                if (response != null && response.getMeta() != null) {
                    handleFailureCase(response.getMeta());
                }
            }
        }
    };

    /**
     * Receives the ServicePlan result definition, caches it in the database and then starts the
     * pending search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {

            // With no response or no items nothing changes and no search runs.
            if (response == null || response.getItems() == null) {
                return;
            }
            String jsonResult = new Gson().toJson(response.getItems());

            // Here meta is assumed to be present whenever items are.
            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(jsonResult, SavedSearchDetailItem[].class);
                if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
                    return;
                }
                // Only the first item's entity definition is used.
                SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();

                // Without a ready attribute list, the definition's JSON string is parsed into
                // ResultDefinition, and the search starts only when attributes come out of it.
                if (searchEntityDefn.getResultAttributes() == null) {
                    ResultDefinition resultDefView = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                    resultAttr = resultDefView != null ? resultDefView.getAttributes() : null;
                    if (resultAttr != null) {
                        mydbhelper.saveEntityDefAttributes("ServicePlan", resultAttr);
                        getSearchData();
                    }
                } else {
                    // A ready attribute list is saved when present, and the search starts in this
                    // branch regardless.
                    resultAttr = searchEntityDefn.getResultAttributes();
                    if (resultAttr != null) {
                        mydbhelper.saveEntityDefAttributes("ServicePlan", resultAttr);
                    }
                    getSearchData();
                }

            } else {
                // A non-success status clears the attributes and starts no search.
                resultAttr = null;
            }
        }
    };

    /**
     * Shows the network message with an info title and an OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), null, ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_NETWORK_MSG), ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
    }

    /**
     * Shows a dialog only when meta carries at least one app message, and its text is always "No
     * Results Found" whatever those messages say.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta == null || responseMeta.getAppMessages().size() <= 0) {
            return;
        } else {
            CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null, ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_INFO), "No Results Found", ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SERVICE_PLAN_OK));
        }
    }

    /**
     * Persists 1 or 0 for the current key and mirrors it in the field; the caller updates the
     * button's look.
     */
    private void setFavourite(boolean isFavourite) {

        if (isFavourite) {
            mydbhelper.setFavourite(mSearckKey, 1);
            this.isFavourite = true;
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
            this.isFavourite = false;
        }
    }

    /**
     * Adds a close action whose custom view returns to tab navigation and opens the work queue
     * fragment in the shared container.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.service_plan_menu_global_search, menu);
        LinearLayout menuLayout = (LinearLayout) menu.findItem(R.id.close).getActionView();

        TextView closeButton = (TextView) menuLayout.findViewById(R.id.text_close_icon);
        closeButton.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),closeButton);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanWorkQueueFragment serviceplanWorkQueueFragment = new ServicePlanWorkQueueFragment();
                ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getSupportActionBar()
                        .setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                NavigationHandler.getInstance().navigateToFragment(
                        ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(),
                        serviceplanWorkQueueFragment);
            }
        });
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
     * First visible position seen at the last scroll callback that reached the list end, used to
     * tell downward movement.
     */
    int prevVisibleItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Assumes 10 rows per page. With 10 rows on page 1, scrolling so first visible goes from 0
        // to 3 with 7 visible gives 3+7 >= 10 and count 1 >= 1, so page 2 is requested; with 25
        // rows on page 3, count 2 < 3 and no request is sent.
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        int count = totalItemCount / 10;
        if (loadMore && (totalItemCount > 0)) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem && count >= mPdiPageIndex) {
                    // The index is raised before the request, so a reply for it is appended rather
                    // than replacing the list.
                    mPdiPageIndex = mPdiPageIndex + 1;
                    // We are going downside
                    GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", "ServicePlan");
                    bundle.putInt("pageIndex", mPdiPageIndex);
                    globalSearch.getSearchResult(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), bundle);
                }
                // Updated only while the end is visible, so scrolling up there does not trigger a
                // load.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }


    /**
     * Required by the scroll listener interface; paging relies on onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
