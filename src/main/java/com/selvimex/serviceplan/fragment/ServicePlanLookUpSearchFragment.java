/*
 * Shows a paged list of search results for a keyword search and returns the tapped item to the
 * calling activity. On view creation it reads the keyword, favourite flag and request from the
 * arguments, records the keyword through the database helper, and builds removable keyword chips
 * in the action bar's custom view. It then calls getResultAttributes, which takes the entity's
 * result attributes from the database or from the server, and only after that does
 * getProductSerials post the search. getProductSerialListener hands each reply to handleSerialList
 * or handleFailureData, and onScroll raises mPdiPageIndex to fetch further pages into the shared
 * serialList. Several controls replace this fragment with the keywords fragment and pass it the
 * same arguments bundle.
 */
package com.selvimex.serviceplan.fragment;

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

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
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
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.adapter.SPLookupProductSerialAdapter;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanSearchAsyncTaskPost;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the scroll listener so the result list reports its visible range to onScroll, which
 * drives paging.
 */
public class ServicePlanLookUpSearchFragment extends Fragment implements AbsListView.OnScrollListener{

    /**
     * Matches the page size of 20 hard-coded in getProductSerials. onScroll divides the row count
     * by it and handleSerialList uses it to pick the scroll position.
     */
    public final int MAX_PAGE_SIZE = 20;
    /**
     * One-based page number sent with each request. Setting it back to 1 for a new keyword makes
     * handleSerialList start a fresh list instead of appending.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row position handleSerialList scrolls to after it rebuilds the adapter. It keeps its last
     * value when fewer than a full page of rows is present.
     */
    protected int mFocusedIndex = 0;
    public Typeface typeFace;
    ListView listViewProductSerial;
    TextView txt_no_of_records;
    private ServicePlanDataBaseHelper mydbhelper;
    Button buttonFavourite;
    Bundle bundle;
    ActionBar actionBar;
    /**
     * First visible row last seen by onScroll. A new page is requested only when the user has
     * scrolled further down than this. It is reset to 0 whenever the list starts over.
     */
    int prevVisibleItem;
    ProductRegistration productRegistration = null;
    /**
     * Rows from every page loaded so far, in arrival order. Item clicks index straight into it.
     */
    ArrayList<HomeList> serialList;
    /**
     * Result columns for the entity. getProductSerials and handleSerialList both iterate over it,
     * so it must be set before any search runs, which getResultAttributes arranges.
     */
    ResultAttribute[] resultAttr;
    String entityName;
    /**
     * Current keyword text, with words separated by spaces. It is rebuilt whenever a chip is
     * removed.
     */
    String mSearckKey = "";
    boolean isFavourite = true;
    /**
     * Request template that is changed in place for every page, so it keeps the last keyword, page
     * index and result definition between calls.
     */
    SearchRequest searchRequest;
    /**
     * Asset name read again each time results are shown. Its contents are passed to the list
     * adapter.
     */
    String jsonFileName;

    public ServicePlanLookUpSearchFragment() {
    }

    /**
     * Used when the caller supplies the request and asset name directly rather than through the
     * arguments.
     */
    public ServicePlanLookUpSearchFragment(SearchRequest searchRequest, String jsonFileName) {
        this.searchRequest = searchRequest;
        this.jsonFileName = jsonFileName;
    }

    /**
     * Receives the reply to the Attributes call made in getResultAttributes. On success it caches
     * the definitions under entityName and then starts the first search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
            if (mizeResponse != null) {
                if (mizeResponse.getItems() != null) {
                    // The items are serialized to JSON and parsed back as SavedSearchDetailItem[]
                    // to turn them into typed objects.
                    String response = new Gson().toJson(mizeResponse.getItems());
                    // Any status other than SUCCESS clears resultAttr and starts no search.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] searchResultItems = new Gson().fromJson(response, SavedSearchDetailItem[].class);
                        // Only the first returned item's entity definition is used. An empty items
                        // array ends here.
                        if (searchResultItems == null || searchResultItems.length == 0) {
                            return;
                        }
                        SearchEntityDefn searchEntityDefn = searchResultItems[0].getSearchEntityDefn();
                        //Get Result Attributes
                        if(searchEntityDefn.getResultAttributes() != null) {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                            getProductSerials();
                        }

                    } else {
                        //error in attributes;
                        resultAttr = null;
                    }
                }
            }
        }
    };

    /**
     * Receives each page reply. It updates the record count first. A SUCCESS reply with items goes
     * to handleSerialList. Otherwise the meta is serialized and handed to handleFailureData, which
     * shows the first app message.
     */
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Gson gson = new Gson();
            if(mizeResponse != null) {
                // Shows "Records N" with the server total. A total whose string form is "null"
                // shows "Records 0" instead.
                if(String.valueOf(mizeResponse.getMeta().getTotalRecords()) != null && !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null"))
                    txt_no_of_records.setText("Records " + mizeResponse.getMeta().getTotalRecords());
                else txt_no_of_records.setText("Records 0");
            // Missing items are treated as a failure even when the status is SUCCESS.
            if(mizeResponse.getItems() != null) {
                String response = gson.toJson(mizeResponse.getItems());
                if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleSerialList(response);
                } else {
                    String msg = gson.toJson(mizeResponse.getMeta());
                    handleFailureData(msg);
                }
            } else {
                String msg = gson.toJson(mizeResponse.getMeta());
                handleFailureData(msg);
            }
          }
        }

        @Override
        public void OnTaskInProgress(int i) {

        }
    };

    @Nullable
    @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
        setHasOptionsMenu(true);
        listViewProductSerial = (ListView) rootView.findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        // The icon strings set on the favourite, clear, back and close views below are drawn in
        // this asset font.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // The helper comes from the hosting activity's static instance, so that activity must
        // already exist when this view is created.
        mydbhelper = ServicePlanGlobalSearchResultDisplayActivity.
                getSPGlobalSearchResultDisplayActivityInstance().getMydbhelper();


    bundle = getArguments();
    if (bundle != null) {
        // The same bundle is later given to the keywords fragment, so this flag travels with it.
        bundle.putInt("go_to_results", 0);
        // A fragment the system recreated through the no-argument constructor takes the request
        // and its asset name from the arguments, where the keywords fragment keeps them.
        if (searchRequest == null) {
            searchRequest = new Gson().fromJson(bundle.getString("search_request"), SearchRequest.class);
            jsonFileName = bundle.getString("json_name");
        }
        // The registration form arrives as JSON and is parsed into productRegistration.
        final String pdiStr = bundle.getString("registration_form");
        productRegistration = new Gson().fromJson(pdiStr, ProductRegistration.class);

        mSearckKey = bundle.getString("search_text");

        // Only a value of 1 means favourite. Any other value, including a missing key, which
        // getInt reads as 0, means not favourite.
        int isSearchKeyFav = bundle.getInt("isFavourite");
        if (isSearchKeyFav == 1){
            isFavourite = true;
        }else{
            isFavourite = false;
        }

        // mSearckKey must be non-null here when the bundle exists, or this throws. The keyword is
        // stored and checked trimmed.
        if(!mSearckKey.isEmpty()){
                 /*
                    check if key word exist in database. if exist no needs
                    to store in database. if not exist store into db.
                 */
            if(!mydbhelper.isExist(mSearckKey.trim())){
                /**
                 * Save key word into database
                 */
                mydbhelper.saveKeyWord(mSearckKey.trim(),isSearchKeyFav);
            }
        }

    }

    // The action bar's custom view must contain every id looked up below.
    actionBar =  ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance().getSupportActionBar();

    final Button backArrowButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
    final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
    final Button buttonClear = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
    buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
    final LinearLayout mainLayout = (LinearLayout)  actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
    mainLayout.setGravity(Gravity.CENTER_VERTICAL);

    // searchRequest comes from the two-argument constructor, or from the arguments when the system
    // recreated the fragment. Without either it is null and this call throws.
    searchRequest.getAttributes();
    entityName = searchRequest.getEntityName();
    searchEditText.setVisibility(View.GONE);
    mainLayout.setVisibility(View.VISIBLE);
    buttonFavourite.setTypeface(typeFace);

    // The clear and favourite buttons are hidden only for an empty keyword. A null keyword leaves
    // them shown.
    if (mSearckKey != null && mSearckKey.isEmpty()) {
        buttonClear.setVisibility(View.GONE);
        buttonFavourite.setVisibility(View.GONE);
    }else{
        buttonClear.setVisibility(View.VISIBLE);
        buttonFavourite.setVisibility(View.VISIBLE);
    }



    // The initial star comes from the argument: yellow for a favourite, white otherwise.
    if(isFavourite){
        buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
        buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
    }else{
        buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
        buttonFavourite.setTextColor(getResources().getColor(R.color.white));
    }

    // Each click flips the icon and its colour, and setFavourite stores the new state and updates
    // isFavourite.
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
    // The chip row and its horizontal scroller are created with the activity held by
    // ServicePlanSpecs and are only attached when there is a keyword.
    final HorizontalScrollView scrollView = new HorizontalScrollView(ServicePlanSpecs.
            getServicePlanSpecsInstance().getActivityInstance());
    scrollView.setHorizontalScrollBarEnabled(false);

    final LinearLayout linearLayout = new LinearLayout(ServicePlanSpecs.
            getServicePlanSpecsInstance().getActivityInstance());

   /* Check Whether Keyword are more than one.
    Based on that put into LinerLayout with custom Two String Text View
    one column belong to spaceing of each word from keywords and{mSearckKey}
    second colum belong to close icon.
   */
    if(mSearckKey != null && !mSearckKey.isEmpty()){
        // Splits on runs of whitespace, so "pump  model 7" gives three chips. A leading space
        // would produce an empty first element and an empty chip.
        final String[] keywords = mSearckKey.split("\\s+");

        for(int i = 0 ; i < keywords.length ;i++) {

            final LinearLayout.LayoutParams keywordChipParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            keywordChipParams.setMargins(0,0,20,0);

            final LinearLayout keywordChip = new LinearLayout(ServicePlanSpecs.
                    getServicePlanSpecsInstance().getActivityInstance());
            // The chip's id is its index in keywords, so the close handler can clear the matching
            // entry. Ids start at 0.
            keywordChip.setId(i);
            keywordChip.setLayoutParams(keywordChipParams);
            keywordChip.setBackgroundColor(Color.WHITE);
            keywordChip.setOrientation(LinearLayout.HORIZONTAL);
            keywordChip.setGravity(Gravity.CENTER_VERTICAL);
            keywordChip.setPadding(5,5,5,5);
            keywordChip.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

            final LinearLayout.LayoutParams textMarginParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textMarginParams.setMargins(10, 5, 5, 5);

            final TextView keywordTextView = new TextView(ServicePlanSpecs.
                    getServicePlanSpecsInstance().getActivityInstance());
            keywordTextView.setText(keywords[i]);
            keywordTextView.setGravity(Gravity.CENTER);
            keywordTextView.setTextColor(Color.BLACK);
            keywordTextView.setLayoutParams(textMarginParams);

            TextView closeTextView = new TextView(ServicePlanSpecs.getServicePlanSpecsInstance().
                    getActivityInstance());
            closeTextView.setText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance()
                    .getResources().getString(R.string.ICON_CLOSE_CIRCLE));
            closeTextView.setTextColor(getResources().getColor(R.color.gray));
            closeTextView.setTypeface(typeFace);
            closeTextView.setTextColor(Color.BLACK);
            closeTextView.setGravity(Gravity.CENTER);
            closeTextView.setLayoutParams(textMarginParams);
            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes this word and rebuilds the key from the remaining ones with a
                    // leading space each. For example, closing "b" in ["a","b","c"] gives " a c",
                    // which the branch below trims to "a c".
                    keywords[keywordChip.getId()] = null;
                    linearLayout.removeView(keywordChip);
                    mSearckKey = "";
                    for(int i =0;i<keywords.length;i++){
                        if(keywords[i] != null){
                            mSearckKey = mSearckKey +" "+keywords[i];
                        }
                    }
                    // Removing the last chip goes back to the keywords fragment instead of running
                    // a search.
                    if(linearLayout.getChildCount() == 0){

                        searchEditText.setText("");
                        mainLayout.setVisibility(View.GONE);

                        final ServicePlanSearchKeyWordsFragment servicePlanSearchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                        servicePlanSearchKeyWordsFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.display_result,servicePlanSearchKeyWordsFragment )
                                .commit();

                    }else{
                        if(mSearckKey != null && !mSearckKey.isEmpty()){
                            /*
                             *   check if key word exist in database. if exist no needs
                             *   to store in database. if not exist store into db.
                             */
                            mSearckKey =  mSearckKey.trim();
                            // Holds the favourite flag for the new word combination. An existing
                            // keyword takes its stored flag, and a new one is saved as not
                            // favourite.
                            int isKeyExits ;
                            if(mydbhelper.isExist(mSearckKey)){
                                isKeyExits =  mydbhelper.isFavourite(mSearckKey);
                            }else{
                                /**
                                 * Save key word into database
                                 */
                                mydbhelper.saveKeyWord(mSearckKey.trim(),0);// 0 denotes not favourite
                                isKeyExits = 0;
                            }

                            if (isKeyExits == 0) {
                                isFavourite = false;
                                buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                isFavourite = true;
                                buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                            }
                        }
                        // Resetting to page 1 makes handleSerialList replace the list with results
                        // for the shorter keyword.
                        CommonUtilities.hideSoftKeyboard(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.id.et_searchview);
                        mPdiPageIndex = 1;
                        getProductSerials();
                    }
                }
            });
            keywordChip.addView(keywordTextView);
            keywordChip.addView(closeTextView);
            // Tapping a chip, rather than its close icon, puts the whole keyword into the edit
            // field with the cursor at the end and opens the keywords fragment.
            keywordChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText(mSearckKey);
                    searchEditText.setSelection(mSearckKey.length());
                    mainLayout.setVisibility(View.GONE);
                    final ServicePlanSearchKeyWordsFragment servicePlanSearchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
                    servicePlanSearchKeyWordsFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.display_result,servicePlanSearchKeyWordsFragment )
                            .commit();
                }
            });
            linearLayout.addView(keywordChip);
        }
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(linearLayout);
        mainLayout.addView(scrollView);
    }
    // Tapping the chip area outside any chip does the same as tapping a chip.
    mainLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchEditText.setText(mSearckKey);
            searchEditText.setSelection(mSearckKey.length());
            mainLayout.setVisibility(View.GONE);
            final ServicePlanSearchKeyWordsFragment servicePlanSearchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
            servicePlanSearchKeyWordsFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.display_result,servicePlanSearchKeyWordsFragment )
                    .commit();
        }
    });
    backArrowButton.setTypeface(typeFace);
    buttonClear.setTypeface(typeFace);
    // Clear empties the field before switching, so the keywords fragment opens without the current
    // keyword.
    buttonClear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchEditText.setText("");
            mainLayout.setVisibility(View.GONE);
            final ServicePlanSearchKeyWordsFragment servicePlanSearchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
            servicePlanSearchKeyWordsFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.display_result,servicePlanSearchKeyWordsFragment )
                    .commit();
        }
    });


    /*
    Title bar handle
     */
    backArrowButton.setOnClickListener(new View.OnClickListener() {
        // Back keeps the keyword text. Unlike the other handlers, it replaces the container whose
        // id ServicePlanSpecs provides rather than display_result.
        @Override
        public void onClick(View v) {
            searchEditText.setText(mSearckKey);
            mainLayout.setVisibility(View.GONE);

            final ServicePlanSearchKeyWordsFragment servicePlanSearchKeyWordsFragment = new ServicePlanSearchKeyWordsFragment();
            servicePlanSearchKeyWordsFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),servicePlanSearchKeyWordsFragment )
                    .commit();
        }
    });

    // Any editor action reruns the search from page 1 with the field's text. Returning false lets
    // the default action handling continue.
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            mSearckKey = searchEditText.getText().toString();
            CommonUtilities.hideSoftKeyboard(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.id.et_searchview);
            mPdiPageIndex = 1;
            getProductSerials();
            return false;
        }
    });

    /**
     * getting result attributes for the given entity before running the search
     */
        getResultAttributes();

    /**
     * setting list view items for pagination
     */
    listViewProductSerial.setOnScrollListener(this);

    // Returns the tapped row as JSON under "item_selected" with RESULT_OK and closes the activity.
    listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeList serialListItem = serialList.get(position);
            Intent intent = new Intent();
            // The extra is added after setResult, but the same Intent
            // object is passed, so the caller still receives it.
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().setResult(Activity.RESULT_OK, intent);
            intent.putExtra("item_selected", new Gson().toJson(serialListItem));
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().finish();

            }
    });
    return rootView;
}

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the activity title when the fragment leaves the foreground.
        ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().setTitle(R.string.title_activity_service_plan);
    }
    /**
     * getting result attributes for the given entity. if entity attributes list is present in database use that
     * else make api call to get result attributes. based on that run the search
     */
    private void getResultAttributes(){
        // With cached attributes the search starts right away. Otherwise the attributes are
        // fetched when a connection exists, and attributesListener starts the search. With no
        // connection only the dialog appears and no search runs.
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle attrBundle = new Bundle();
                attrBundle.putString("entityName", entityName);
                attributes.getAttributes(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), attrBundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * showing no internet connection dialog
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), null,
                ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SP_INFO),
                ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
                ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SP_OK));
    }

    /**
     * building the search request for the current keyword and page and posting it to the server
     */
    private void getProductSerials() {
        // Sets the first attribute named search_text, matched case-insensitively, to the current
        // keyword and leaves every other attribute unchanged.
        if (ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())) {
            //perform post operation
            List<SearchRequestAttribute> reqAttributes = searchRequest.getAttributes();
            for (int i = 0; i < reqAttributes.size(); i++) {
                if (reqAttributes.get(i).getName().equalsIgnoreCase("search_text")) {
                    reqAttributes.get(i).setValue(mSearckKey);
                    break;
                }
            }

            searchRequest.setPageIndex((long) mPdiPageIndex);
            // The literal 20 must stay equal to MAX_PAGE_SIZE, or onScroll's page count no longer
            // matches what the server returns.
            searchRequest.setPageSize(20);

            // The result definition is rebuilt from resultAttr on every call, copying name, type,
            // label, hidden flag and alignment for each column.
            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributesList = new ArrayList<>();
            for (ResultAttribute attribute : resultAttr) {
                SearchResponseAttribute responseAttribute = new SearchResponseAttribute();
                responseAttribute.setName(attribute.getName());
                responseAttribute.setType(attribute.getType());
                responseAttribute.setLabel(attribute.getLabel());
                responseAttribute.setHidden(attribute.getHidden());
                responseAttribute.setAlignment(attribute.getAlignment());
                responseAttributesList.add(responseAttribute);
            }
            meta.setAttributes(responseAttributesList);
            searchRequest.setResultDefn(meta);

            // The whole mutated request is sent as JSON under "postString".
            String postString = new Gson().toJson(searchRequest);

            Bundle argsBundle = new Bundle();
            argsBundle.putString("postString", postString);
            getSerials(argsBundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * posting the search request to the server
     * @param argsBundle bundle holding the request json under "postString"
     */
    private void getSerials(Bundle argsBundle) {
        // The post runs on AsyncTaskManager.THREAD_POOL and reports to getProductSerialListener. A
        // null bundle does nothing.
        if (argsBundle != null) {
            ServicePlanSearchAsyncTaskPost searchAsyncTaskPost = new ServicePlanSearchAsyncTaskPost(ServicePlanSpecs.
                    getServicePlanSpecsInstance().getActivityInstance(), argsBundle, getProductSerialListener);
            searchAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Adds the returned items to the list and refreshes the list view
     * @param serialListStr json array of the returned items
     */
    private void handleSerialList(String serialListStr) {
        try {
            HomeList[] serialList =new Gson().fromJson(serialListStr, HomeList[].class);

            // Page 1, or the first reply, starts a new list. Later pages append, so two full pages
            // give 40 rows.
            if(this.serialList == null || mPdiPageIndex == 1){
                this.serialList = new ArrayList<>();
                prevVisibleItem = 0;
            }

            // Maps each result column name to its label for the adapter. A duplicate name keeps
            // the later label.
            HashMap<String, String> resultedAttrMap = new HashMap<>();
            for (int i = 0; i < resultAttr.length; i++) {
                resultedAttrMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }

            if (serialList != null && serialList.length > 0) {
                for (int i = 0; i < serialList.length; i++) {
                    this.serialList.add(serialList[i]);
                }
            }

            /*
            Constructing Json From File
             */
            String json = null;
            try {
                // Reads the whole asset into a buffer sized by available(). On IOException json
                // stays null, and the adapter receives null.
                InputStream is = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().
                        getAssets().open(jsonFileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");


            } catch (IOException ex) {
                ex.printStackTrace();

            }
            // A new adapter is set for every page, so the list is rebuilt and the code below
            // restores a scroll position.
            SPLookupProductSerialAdapter adapter = new SPLookupProductSerialAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
                    this.serialList, resultedAttrMap,json);
            listViewProductSerial.setAdapter(adapter);
            if (this.serialList.size() > MAX_PAGE_SIZE && this.serialList.size() < MAX_PAGE_SIZE) {
                listViewProductSerial.setSelection(this.serialList.size());
            }
            else if(this.serialList.size() >= MAX_PAGE_SIZE) {
                mFocusedIndex = this.serialList.size() - MAX_PAGE_SIZE;
                listViewProductSerial.setSelection(mFocusedIndex-2);
            }
            else{
                listViewProductSerial.setSelection(mFocusedIndex);
            }
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);
        }catch (JsonSyntaxException ex){
            ex.printStackTrace();
        }
    }


    /**
     * This method is used to handle any failure after the execution has been completed at the server side
     *
     * @param responseBody - JSON string returned from the server. Can be in success or failure format
     */
    private void handleFailureData(String responseBody) {
        try {
            // Parses the serialized meta and shows only the first app message's short description.
            // An empty message list shows nothing, and malformed JSON is only logged.
            Meta mMeta = new Gson().fromJson(responseBody, Meta.class);
            if (mMeta != null) {
                if (mMeta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, null,
                            ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString(R.string.SP_INFO), mMeta.getAppMessages().get(0).getShortDesc(),
                            ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance.getString((R.string.SP_OK)));
                }
            }
        }catch (JsonSyntaxException ex){
            ex.printStackTrace();
        }
    }

    /*
    Overridden methods for pagination
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // loadMore is true once the last row is visible. totalPages counts full pages only. For
        // example, 40 rows give 2, so page index 2 passes and page 3 is requested. A short last
        // page leaving 55 rows gives 2 against index 3, so paging stops. Exactly 60 rows give 3,
        // so page 4 is still requested.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPages = 0;
        totalPages = totalItemCount/MAX_PAGE_SIZE;

        // Requiring firstVisibleItem to have moved since the last call stops repeated callbacks at
        // the same position from requesting the same page again.
        if(loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem){
            if(prevVisibleItem < firstVisibleItem && mPdiPageIndex <= totalPages) {
                mPdiPageIndex++;
                getProductSerials();
            }
            prevVisibleItem = firstVisibleItem;
        }
    }
    /**
     * The key is trimmed to match how keywords are stored. A keyword not yet stored is saved with
     * the flag, and an existing one has its flag updated.
     */
    private void setFavourite(boolean favourite){
        String key = mSearckKey.trim();
        if (!mydbhelper.isExist(key)) {
            mydbhelper.saveKeyWord(key, favourite ? 1 : 0);
        } else if (favourite) {
            mydbhelper.setFavourite(key, 1);
        } else {
            mydbhelper.setFavourite(key,0);
        }
        isFavourite = favourite;
    }
}
