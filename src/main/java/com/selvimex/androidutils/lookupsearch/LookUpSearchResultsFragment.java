/*
 * Shows paged look-up search results for a keyword phrase and hands the row the user picks back to
 * the calling activity. The phrase, the favourite flag and the request come from the arguments
 * Bundle and the constructor, and the phrase is shown as removable chips in the host activity's
 * action bar. Result-column definitions are loaded first, from the local look-up database or from
 * an Attributes fetch, and only once they are in resultAttr does getProductSerials post a page of
 * the search. Replies are appended to serialList, and scrolling to the end asks for the next page
 * through the shared mPdiPageIndex. Editing, clearing or going back swaps this fragment for
 * LookupSearchKeyWordsFragment, passing the same Bundle.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the list's scroll listener so that reaching the bottom of the list loads the
 * next page.
 */
public class LookUpSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener {
    ListView listViewProductSerial;

    ActionBar actionBar;
    Button buttonFavourite;
    Bundle bundle;
    TextView txt_no_of_records;
    public Typeface typeFace;
    /**
     * Rows gathered across every page loaded so far for the current phrase; it is replaced by a
     * new list when page 1 arrives.
     */
    ArrayList<HomeList> serialList;
    /**
     * Sent as the page size of each request, and used in onScroll to work out how many full pages
     * are loaded.
     */
    public final int MAX_PAGE_SIZE = 20;
    /**
     * One-based page number for the next request; it is reset to 1 whenever the phrase changes, so
     * the reply starts a new list instead of appending.
     */
    protected int mPdiPageIndex = 1;
    /**
     * First visible row seen by the last onScroll call, used to load only when the list moves down
     * to a new position.
     */
    int prevVisibleItem;
    /**
     * Column definitions that make up the result definition of each request; while it is null,
     * getProductSerials sends nothing.
     */
    ResultAttribute[] resultAttr;
    /**
     * Row position worked out from the last reply; it is reused as the list selection when fewer
     * than a full page of rows is held.
     */
    protected int mFocusedIndex = 0;
    SearchRequest searchRequest;
    String jsonFileName;

    ProductRegistration productRegistration = null;
    String entityName;
    /**
     * Current search phrase, copied into the request's "search_text" attribute on every page
     * request.
     */
    String mSearckKey = "";
    boolean isFavourite = true;
    private LookupDataBaseHelper lookupdbhelper;
    /**
     * Rows ticked in a multi-select lookup, by list position; emptied for each new search.
     */
    public static HashMap<Integer, LookupSearchResult> mCheckedStateMap = new HashMap<>();
    /**
     * Set in onCreateView, so it refers to the fragment whose view was created most recently.
     */
    private static LookUpSearchResultsFragment instance;

    public static LookUpSearchResultsFragment getInstance() {
        return instance;
    }

    public LookUpSearchResultsFragment(){

    }

    /**
     * The checked-row map is static and shared by every instance, so each new search starts with
     * no rows ticked.
     */
    public LookUpSearchResultsFragment(SearchRequest searchRequest, String jsonFileName){
        this.searchRequest = searchRequest;
        this.jsonFileName = jsonFileName;
        mCheckedStateMap.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
        // Published before anything else so other classes can reach this fragment through
        // getInstance.
        instance = this;
        setHasOptionsMenu(true);
        listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
        txt_no_of_records= (TextView) view.findViewById(R.id.txt_no_of_records);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Relies on LookupSearchResultDisplayActivity already holding its instance and database
        // helper; both are used later for keyword history, favourites and cached column
        // definitions.
        lookupdbhelper  = LookupSearchResultDisplayActivity.getInstance().getMydbhelper();
        bundle = getArguments();
        if(bundle!=null) {
            // This same Bundle object is later given to LookupSearchKeyWordsFragment as its
            // arguments, so it carries this 0 value there.
            bundle.putInt("go_to_results" , 0);
            String productRegObj = bundle.getString("registration_form");
            productRegistration = new Gson().fromJson(productRegObj, ProductRegistration.class);
            // The key holding the phrase is itself read from the Bundle: if
            // "changed_serial_search_attribute" is "serial_no", the text is read from key
            // "serial_no"; if it is absent, key "search_text" is used, and a missing phrase
            // becomes "".
            mSearckKey = bundle.getString(bundle.getString("changed_serial_search_attribute", "search_text"), "");
            int isFav = bundle.getInt("isFavourite");
            // Only the value 1 means favourite; 0, a missing key or any other number leaves the
            // star off.
            if(isFav==1){
                isFavourite = true;
            }else {
                isFavourite = false;
            }
            // Stores the keyword string in the lookup history only once. The existence check uses
            // the untrimmed text, but the trimmed text is what gets saved. A missing value is read
            // as an empty string.
            if (!mSearckKey.isEmpty() && !lookupdbhelper.isExist(mSearckKey)) {
                lookupdbhelper.saveKeyWord(mSearckKey.trim(), isFav);
            }

        }
        actionBar = LookupSearchResultDisplayActivity.getInstance().getSupportActionBar();
        final Button backArrow = (Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
        final Button clearButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Uses the localized label when LocalizationHelper has one, otherwise the bundled
        // START_TYPING string.
        searchEditText.setHint(setLocalizationToString(R.string.LABEL_START_TYPING, R.string.START_TYPING));

        /*get entity name*/
        searchRequest.getAttributes();
        entityName = searchRequest.getEntityName();
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        buttonFavourite.setTypeface(typeFace);
        // With no phrase there is nothing to clear or mark as favourite, so both buttons are
        // hidden.
        if(mSearckKey!=null && mSearckKey.isEmpty()){
            clearButton.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
        }
        if(isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        }else{
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }
        // Flips the star icon and colour and stores the new state for the current phrase through
        // setFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFavourite){
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                }else{
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }
            }

        });
        HorizontalScrollView scrollView = new HorizontalScrollView(LookupSearchResultDisplayActivity.getInstance());
        scrollView.setHorizontalScrollBarEnabled(false);
        final LinearLayout LinearLayout1 = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
        if(mSearckKey!=null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "red  big car" gives three words, each shown as its
            // own chip.
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i = 0; i < splitted.length; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,20,0);
                final LinearLayout keywordsLayout = new LinearLayout(LookupSearchResultDisplayActivity.getInstance());
                // The chip's id is its index in splitted, which lets the close handler find and
                // blank the matching word.
                keywordsLayout.setId(i);
                keywordsLayout.setLayoutParams(layoutParams);
                keywordsLayout.setBackgroundColor(Color.WHITE);
                keywordsLayout.setOrientation(LinearLayout.HORIZONTAL);
                keywordsLayout.setGravity(Gravity.CENTER_VERTICAL);
                keywordsLayout.setPadding(5,5,5,5);
                keywordsLayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10,5,5,5);
                final TextView keyword = new TextView(LookupSearchResultDisplayActivity.getInstance());
                keyword.setText(splitted[i]);
                keyword.setGravity(Gravity.CENTER);
                keyword.setTextColor(Color.BLACK);
                keyword.setLayoutParams(params);
                final TextView buttonClose = new TextView(LookupSearchResultDisplayActivity.getInstance());
                buttonClose.setText(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                buttonClose.setTextColor(getResources().getColor(R.color.gray));
                buttonClose.setTypeface(typeFace);
                buttonClose.setTextColor(Color.BLACK);
                buttonClose.setGravity(Gravity.CENTER);
                buttonClose.setLayoutParams(params);
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes this chip's word and rebuilds the phrase from the words that
                        // remain: closing "big" in "red big car" gives " red car", which is
                        // trimmed to "red car" before the new search.
                        splitted[keywordsLayout.getId()] =null;
                        LinearLayout1.removeView(keywordsLayout);
                        mSearckKey = "";
                        for(int j= 0; j< splitted.length; j++){
                            if(splitted[j]!=null){
                                mSearckKey = mSearckKey+" "+splitted[j];
                            }
                        }
                        // Once the last chip is closed there is no phrase left, so the empty
                        // keyword-entry screen is shown instead of a new search.
                        if(LinearLayout1.getChildCount()==0){
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            Fragment keywordsFragment = new LookupSearchKeyWordsFragment();
                            keywordsFragment.setArguments(bundle);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.display_result, keywordsFragment).commit();
                        }else{
                            // A phrase already in the history keeps its stored favourite state; a
                            // new phrase is saved as not favourite, and the star follows whichever
                            // value results.
                            if(mSearckKey!=null && !mSearckKey.isEmpty()){
                                mSearckKey = mSearckKey.trim();
                                int isFavourite;
                                if(lookupdbhelper.isExist(mSearckKey)) {
                                    isFavourite = lookupdbhelper.isFavourite(mSearckKey);
                                }else{
                                    isFavourite = 0;
                                    lookupdbhelper.saveKeyWord(mSearckKey.trim(), isFavourite);
                                }
                                if(isFavourite==0) {
                                    LookUpSearchResultsFragment.this.isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                }else{
                                    LookUpSearchResultsFragment.this.isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            }
                            CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
                            // The shorter phrase is a new search, so it starts from page 1 and the
                            // reply replaces the list.
                            mPdiPageIndex = 1;
                            getProductSerials();
                        }
                    }
                });
                keywordsLayout.addView(keyword);
                keywordsLayout.addView(buttonClose);
                // Tapping a chip opens the keyword-entry screen with the whole phrase in the field
                // and the cursor at its end, so it can be edited.
                keywordsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        Fragment keywordsFragment = new LookupSearchKeyWordsFragment();
                        keywordsFragment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.display_result, keywordsFragment).commit();
                    }
                });
                LinearLayout1.addView(keywordsLayout);
            }
            LinearLayout1.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(LinearLayout1);
            mainLayout.addView(scrollView);
        }
        // Tapping the chip bar outside a chip behaves like tapping a chip: the phrase is loaded
        // into the field for editing.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                Fragment keywordsFragment = new LookupSearchKeyWordsFragment();
                keywordsFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.display_result, keywordsFragment).commit();

            }
        });
        backArrow.setTypeface(typeFace);
        clearButton.setTypeface(typeFace);
        // Clear empties the field before the keyword-entry screen is shown, whereas back keeps the
        // current phrase in it.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                Fragment keywordsFragment = new LookupSearchKeyWordsFragment();
                keywordsFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.display_result, keywordsFragment).commit();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText(mSearckKey);
                mainLayout.setVisibility(View.GONE);
                Fragment keywordsFragment = new LookupSearchKeyWordsFragment();
                keywordsFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.display_result, keywordsFragment).commit();
            }
        });
        // Each editor action runs a new search with the typed text from page 1; returning false
        // leaves the default action handling in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);
                mPdiPageIndex = 1;
                getProductSerials();
                return false;
            }
        });
        // Starts the first load; the list is filled only after the column definitions are
        // available.
        getResultAttributes();
        listViewProductSerial.setOnScrollListener(this);
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes serialList directly, because the adapter is built from that
                // same list.
                HomeList itemSelected = serialList.get(i);
                Intent returnIntent = new Intent();
                // The Intent is the same object passed to setResult, so the extras added below are
                // still part of the returned result.
                LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK,returnIntent);
                returnIntent.putExtra("item_selected", new Gson().toJson(itemSelected));
                // The tab the row was picked on, whose keys a multi-tab look-up writes.
                returnIntent.putExtra("SELECTED_LOOKUP_TAB_ITEM", bundle.getString("SELECTED_LOOKUP_TAB_ITEM"));
                LookupSearchResultDisplayActivity.getInstance().finish();

            }
        });

        return view;
    }

    /**
     * Looks up the localized display value for the label resource's text, and falls back to string
     * resource strRes when that lookup returns null.
     */
    private String setLocalizationToString(int labelRes, int strRes){
        return (LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(labelRes))!=null?
                LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(labelRes)):
                LookupSearchResultDisplayActivity.getInstance().getResources().getString(strRes));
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
     * Uses the column definitions cached for this entity and searches at once; otherwise it
     * requests them over the network, with the search following in the listener; offline, it shows
     * a dialog and nothing is loaded.
     */
    private void getResultAttributes(){

        if(lookupdbhelper.isEntityDefAttributesSaved(entityName)){
            resultAttr = lookupdbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        }else {
            if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle extra = new Bundle();
                extra.putString("entityName", entityName);
                attributes.getAttributes(LookupSearchResultDisplayActivity.getInstance(), extra);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null, LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), LookupSearchResultDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg), LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Receives the entity definition fetched by getResultAttributes. On SUCCESS it takes the
     * result attributes of the first item, caches them for the entity and starts the search. On
     * any other status it sets resultAttr to null, so no search is sent. A null response or null
     * items does nothing.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse output) {
            if(output != null && output.getItems()!=null) {
                // The items are written back to JSON so that Gson can read them again as a typed
                // SavedSearchDetailItem array.
                String serialItems = new Gson().toJson(output.getItems());
                if(output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] savedSearchDetailItemList = new Gson().fromJson(serialItems, SavedSearchDetailItem[].class);
                    if (savedSearchDetailItemList == null || savedSearchDetailItemList.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = savedSearchDetailItemList[0].getSearchEntityDefn();
                    if(searchEntityDefn.getResultAttributes()!=null) {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        if(resultAttr!=null){
                            lookupdbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getProductSerials();
                    }
                }else{
                    resultAttr = null;
                }
            }
        }

    };

    /**
     * Fills in the shared searchRequest before each page: the phrase goes into the first attribute
     * named "search_text" (case ignored), then the page index and page size are set, along with a
     * result definition copied field by field from resultAttr. The whole request is then
     * serialised as the "postString" body. It returns early when no definitions are loaded.
     */
    private void getProductSerials(){
        if (resultAttr == null) {
            return;
        }
        if (ConnectionManager.getInstance().isInternetAvailable(LookupSearchResultDisplayActivity.getInstance())) {
            List<SearchRequestAttribute> searchRequestAttributeList = searchRequest.getAttributes();
            for(int i = 0; i< searchRequestAttributeList.size(); i++){
                if(searchRequestAttributeList.get(i).getName().equalsIgnoreCase("search_text")){
                    searchRequestAttributeList.get(i).setValue(mSearckKey);
                    break;
                }
            }
            searchRequest.setPageIndex(Long.valueOf(mPdiPageIndex));
            searchRequest.setPageSize(MAX_PAGE_SIZE);
            SearchMeta searchMeta = new SearchMeta();
            List<SearchResponseAttribute> setAttributes = new ArrayList<>();
            for(ResultAttribute attr : resultAttr){
                SearchResponseAttribute searchRspAttri = new SearchResponseAttribute();
                searchRspAttri.setName(attr.getName());
                searchRspAttri.setType(attr.getType());
                searchRspAttri.setLabel(attr.getLabel());
                searchRspAttri.setHidden(attr.getHidden());
                searchRspAttri.setActive(attr.getActive());
                searchRspAttri.setSortable(attr.getSortable());
                searchRspAttri.setLabelCode(attr.getLabelCode());
                searchRspAttri.setDisplayType(attr.getDisplayType());
                searchRspAttri.setAlignment(attr.getAlignment());
                searchRspAttri.setSearchable(attr.getSearchable());
                setAttributes.add(searchRspAttri);
            }
            searchMeta.setAttributes(setAttributes);
            searchRequest.setResultDefn(searchMeta);

            String postVariable =  new Gson().toJson(searchRequest);
            Bundle extra = new Bundle();
            extra.putString("postString",postVariable);
            getSerials(extra);
        }else {
            showNoInternetConnectionDialog();
        }
    }
    /**
     * Runs the POST on AsyncTaskManager's thread pool, and the reply arrives in
     * getProductSerialListener.
     */
    private void getSerials(Bundle data){
        if (data != null){
            LookUpSearchAsyncTaskPost updateSearchAsync = new LookUpSearchAsyncTaskPost(LookupSearchResultDisplayActivity.getInstance(), data,
                    getProductSerialListener);
            updateSearchAsync.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted(){
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }

        // Shows the total record count, then fills the list when the status is SUCCESS and items
        // are present; otherwise the meta is passed to handleFailureData. A null response changes
        // nothing.
        @Override
        public void OnTaskCompleted(MizeResponse output){
            Gson gson = new Gson();
            if (output!= null){
                // String.valueOf on a null object yields the text "null", so this tests for a
                // missing total: a total of 57 shows "Records 57", and a missing one shows
                // "Records 0".
                if(String.valueOf(output.getMeta().getTotalRecords())!=null && !(String.valueOf(output.getMeta().getTotalRecords())).toString().equalsIgnoreCase("null")){
                    txt_no_of_records.setText("Records "+output.getMeta().getTotalRecords());
                }else{
                    txt_no_of_records.setText("Records "+0);
                }
                if(output.getItems() != null){
                    String serialItems = gson.toJson(output.getItems());
                    if(output.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSerialList(serialItems);
                    }else{
                        String meta = gson.toJson(output.getMeta());
                        handleFailureData(meta);
                    }
                }else{
                    String meta = gson.toJson(output.getMeta());
                    handleFailureData(meta);
                }
            }
        }
    };

    /**
     * Parses a page of rows and appends it to serialList, or starts a new list on page 1 or when
     * no list exists yet. It maps each column name to its label for the adapter and sets a new
     * adapter over the whole list. Malformed JSON is only logged, and the list is left as it was.
     */
    private void handleSerialList(String response){
        try {
            HomeList[] homeListObj = new Gson().fromJson(response, HomeList[].class);
            if (serialList == null || mPdiPageIndex == 1) {
                serialList = new ArrayList<>();
            }
            HashMap<String, String> attrMap = new HashMap<>();
            for(int i = 0; i< resultAttr.length; i++){
                attrMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }

            if (homeListObj != null && homeListObj.length > 0) {
                for (int i = 0; i < homeListObj.length; i++) {
                    serialList.add(homeListObj[i]);
                }
            }
                LookupProductSerialAdapter productSerialAdapter = new LookupProductSerialAdapter(LookupSearchResultDisplayActivity.getInstance(), serialList, attrMap, jsonFileName);
                listViewProductSerial.setAdapter(productSerialAdapter);
            // With a full page or more held, the selection moves to just before where the newest
            // page begins: 40 rows give mFocusedIndex 20 and select row 18. With fewer rows, the
            // last mFocusedIndex is used.
            if (serialList.size() >= MAX_PAGE_SIZE) {
                if (serialList.size() < MAX_PAGE_SIZE) {
                    listViewProductSerial.setSelection(serialList.size());
                } else {
                    mFocusedIndex = (serialList.size() - MAX_PAGE_SIZE);
                    listViewProductSerial.setSelection(mFocusedIndex - 2);
                }
            } else {
                listViewProductSerial.setSelection(mFocusedIndex);
            }
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        }catch (JsonSyntaxException jse){
            jse.printStackTrace();
        }

    }
    /**
     * Shows the short description of the first app message in an info dialog; a meta with no
     * messages shows nothing.
     */
    private void handleFailureData(String meta){
        try {
            Meta metaObj = new Gson().fromJson(meta, Meta.class);
            if (metaObj != null) {
                if (metaObj.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(LookupSearchResultDisplayActivity.getInstance(), null, LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), metaObj.getAppMessages().get(0).getShortDesc(), LookupSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
                }
            }
        }catch (JsonSyntaxException jse){
            jse.printStackTrace();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // loadMore is true when the last visible row reaches the end of the list; totalPageCount
        // counts whole pages held, using integer division.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPageCount = totalItemCount / MAX_PAGE_SIZE;
        // A page is requested only when the list is at its end, has rows, and its first visible
        // row has moved down since the last call; this avoids repeat loads for the same position.
        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    // Paging stops once a short page arrives: with 53 rows after page 3,
                    // totalPageCount is 2, so an index of 3 fails the check. With exactly 60 rows
                    // the count is 3, so page 4 is still requested.
                    if (mPdiPageIndex <= totalPageCount) {
                        mPdiPageIndex = mPdiPageIndex + 1;
                        getProductSerials();
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }


    /**
     * Stores 1 or 0 as the favourite state of the current phrase and updates the field; the caller
     * sets the star's appearance.
     */
    private void setFavourite(boolean isFav){
        if(isFav) {
            lookupdbhelper.setFavourite(mSearckKey, 1);
        }else{
            lookupdbhelper.setFavourite(mSearckKey, 0);
        }
        isFavourite = isFav;
    }

}
