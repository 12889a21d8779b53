/*
 * Shows one keyword's search results as a paged list of HomeList rows inside the global search
 * activity, and lets the user refine the keyword, mark it as a favourite or pick a row.
 * onCreateView reads the fragment arguments, stores the keyword in the local database, and
 * rebuilds the action bar as one removable chip per word. getResultAttributes then loads the
 * result column definitions, either from the database cache or through an Attributes request whose
 * listener caches them. Only after that does getProductSerials build the POST body and run
 * KCSearchAsyncTaskPost, whose listener passes the items to handleSerialList to append and
 * display. Scrolling to the end of the list raises mPdiPageIndex and repeats the fetch. The
 * keyword, page index, column definitions, accumulated list and shared argument bundle are fields
 * read and written across all these callbacks.
 */
package com.selvimex.knowledgecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.adapter.KCLookupProductSerialAdapter;
import com.selvimex.knowledgecenter.asynctaskpost.KCSearchAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.model.ModelItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so that onScroll itself drives paging of the result list.
 */
public class KCLookUpSearchFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Accumulates the rows of every page loaded so far. handleSerialList starts a new list on page
     * 1. Item clicks index into it directly by list position.
     */
    ArrayList<HomeList> serialList;
    ListView listViewProductSerial;
    TextView txt_no_of_records;
    public Typeface typeFace;
    private KCDataBaseHelper mydbhelper;
    /**
     * Page size sent in every request. Also used by the scroll and selection arithmetic to find
     * page boundaries.
     */
    public final int MAX_PAGE_SIZE = 20;
    Bundle bundle;
    /**
     * Page index starting at 1. It is reset to 1 whenever the keyword changes and raised by
     * onScroll for the next page.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row to focus after the adapter is rebuilt. handleSerialList sets it to the first row of the
     * newest page once the list holds at least one full page.
     */
    protected int mFocusedIndex = 0;
    /**
     * Current keyword as space-separated words. Chip deletion rebuilds it, and getProductSerials
     * copies it into the request's search_text attribute.
     */
    String mSearckKey = "";
    /**
     * Mirrors the star button. It is set from the argument "isFavourite", where only the value 1
     * means favourite.
     */
    boolean isFavourite = true;
    Button buttonFavourite;
    private boolean isMyProducts = false;
    private boolean isFromKcPrdtSrlLookup = false;
    /**
     * firstVisibleItem from the last time onScroll considered loading more. Repeated callbacks at
     * the same scroll position therefore do not send duplicate page requests.
     */
    int prevVisibleItem;

    /**
     * Column definitions for results, taken from the database cache or from the Attributes
     * response. They must be set before getProductSerials or handleSerialList run.
     */
    ResultAttribute[] resultAttr;
    ActionBar actionBar;
    String entityName;

    /**
     * Request template. It is either given to the two-argument constructor or parsed from the
     * "search_request" argument in onCreateView.
     */
    SearchRequest searchRequest;
    LinearLayout mainDynamicLayout = null;
    /**
     * Asset file name whose contents are handed to the list adapter. When it is empty,
     * handleSerialList falls back to the "json_name" argument.
     */
    String jsonFileName;

    public KCLookUpSearchFragment() {

    }

    /**
     * Gives the request template and asset name directly, so onCreateView does not have to parse
     * them from the arguments.
     */
    public KCLookUpSearchFragment(SearchRequest searchRequest, String jsonFileName) {
        this.searchRequest = searchRequest;
        this.jsonFileName = jsonFileName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole screen. It reads the arguments, rewires the activity's action bar
        // views, and starts the first load through getResultAttributes.
        View view = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
        setHasOptionsMenu(true);

        listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        // The database helper comes from the hosting activity's singleton, so keywords and cached
        // definitions are shared with the other fragments of that activity.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMyDBHelper();
        bundle = getArguments();
        if (bundle != null) {
            // The same bundle object is later handed to KCSearchKeyWordsFragment, so values
            // written into it here and in the click handlers reach that fragment.
            bundle.putInt("go_to_results", 0);
            mSearckKey = bundle.getString("search_text");
            isMyProducts = bundle.getBoolean("isMyProducts");
            isFromKcPrdtSrlLookup = bundle.getBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP");
            // Any value other than 1, including a missing key (read as 0), leaves the star empty.
            int favorite = bundle.getInt("isFavourite");
            if (favorite == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }

            // The keyword is trimmed before the lookup and the save, so "tv " and "tv" map to one
            // stored entry. An existing entry keeps its stored favourite flag.
            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                if (!mydbhelper.isExist(mSearckKey.trim())) {
                    mydbhelper.saveKeyWord(mSearckKey.trim(), favorite);
                }
            }
        }

        // Get the action bar
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getSupportActionBar();
        // Get the action bar back button
        final Button button = (Button) actionBar.getCustomView()
                .findViewById(R.id.back_arrow);
        // Get the action bar search field
        final EditText searchEditText = (EditText) actionBar.getCustomView()
                .findViewById(R.id.searchfield);
        searchEditText.setTextColor(getResources().getColor(
                R.color.search_edittext_color));
        // Get the action bar clear text button
        final Button clearTextButton = (Button) actionBar.getCustomView()
                .findViewById(R.id.button_clear_txt);
        // Favorite
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);

        // Container in the action bar's custom view that holds the keyword chips while the plain
        // search field is hidden.
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Change the back button and clear text colors
        button.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        clearTextButton.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));

        // With the no-argument constructor the template must come from the "search_request" JSON
        // in the arguments. That makes the bundle required in this case.
        if(searchRequest == null) {
            String searchRequestStr = bundle.getString("search_request");

            searchRequest = new Gson().fromJson(searchRequestStr, SearchRequest.class);
        }

        List<SearchRequestAttribute> attribs = searchRequest.getAttributes();

        entityName = searchRequest.getEntityName();

        // Make the search field visibility gone
        searchEditText.setVisibility(View.GONE);
        // Make the keywords visible
        mainLayout.setVisibility(View.VISIBLE);

        buttonFavourite.setTypeface(typeFace);

        // The clear and star buttons are hidden only for an empty keyword. A null keyword takes
        // the else branch and shows them.
        if (mSearckKey != null && mSearckKey.isEmpty()) {
            clearTextButton.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        } else {
            clearTextButton.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);
        }

        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_full));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_empty));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }

        // Listener for Favourite
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_empty));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_full));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }
            }
        });

        // Wraps the chip row so that long keywords scroll sideways instead of being clipped.
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getActivity());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);


        // LinearLayout Implementation
        final LinearLayout linearLayout = new LinearLayout(getActivity());
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "red  smart tv" gives three chips: red, smart and
            // tv.
            final String[] splitted = mSearckKey.split("\\s+");

            for (int i = 0; i < splitted.length; i++) {
                LinearLayout.LayoutParams keywordLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                keywordLayoutParams.setMargins(0, 0, 20, 0);

                final LinearLayout keywordItem = new LinearLayout(getActivity());
                // The chip id is its index in splitted. The delete handler uses it to blank the
                // matching word even after other chips have been removed.
                keywordItem.setId(i);
                keywordItem.setLayoutParams(keywordLayoutParams);
                keywordItem.setBackgroundColor(Color.WHITE);
                keywordItem.setOrientation(LinearLayout.HORIZONTAL);
                keywordItem.setGravity(Gravity.CENTER_VERTICAL);
                keywordItem.setPadding(5, 5, 5, 5);
                keywordItem.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

                final LinearLayout.LayoutParams keywordTextLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                keywordTextLayout.setMargins(10, 5, 5, 5);

                TextView txt = new TextView(getActivity());
                txt.setText(splitted[i]);
                txt.setGravity(Gravity.CENTER);
                txt.setTextColor(Color.BLACK);
                txt.setLayoutParams(keywordTextLayout);

                final TextView txt_delete = new TextView(getActivity());
                txt_delete.setText(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.kc_icon_cancel_circle2));
                txt_delete.setTextColor(getResources().getColor(R.color.gray));
                txt_delete.setTypeface(typeFace);
                txt_delete.setTextColor(Color.BLACK);
                txt_delete.setGravity(Gravity.CENTER);
                txt_delete.setLayoutParams(keywordTextLayout);
                txt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blanks this word, removes its chip, and rebuilds the keyword from the
                        // remaining words in their original order. For example, deleting "smart"
                        // from red/smart/tv gives " red tv", which is trimmed to "red tv" below.
                        splitted[keywordItem.getId()] = null;
                        linearLayout.removeView(keywordItem);
                        mSearckKey = "";
                        for (int z = 0; z < splitted.length; z++) {
                            if (splitted[z] != null) {
                                mSearckKey += " " + splitted[z];
                            }
                        }

                        // Once the last chip is gone there is no keyword left. Control returns to
                        // the keyword-entry fragment with the shared bundle.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            // Open search box and keywords listing
                            KCSearchKeyWordsFragment kcSearchKeyWordsFragment = new KCSearchKeyWordsFragment();
                            kcSearchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, kcSearchKeyWordsFragment).commit();
                        } else {
                            // A reduced keyword already in the database takes its stored favourite
                            // flag. A new one is saved as non-favourite (0), so the star turns
                            // empty.
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int favorite = 0;
                                if (mydbhelper.isExist(mSearckKey)) {
                                    favorite = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), favorite);
                                }

                                if (favorite == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_empty));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.kc_icon_star_full));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            }
                            // A changed keyword restarts at page 1, so handleSerialList replaces
                            // the list instead of appending to it.
                            mPdiPageIndex = 1;
                            getProductSerials();
                        }
                    }
                });

                keywordItem.addView(txt);
                // When the PRODUCTFILTER_INSTANCE preference is true, chips get no delete icon. In
                // that case tapping a chip or the chip bar also does not reopen the keyword
                // editor.
                if (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "PRODUCTFILTER_INSTANCE")) {
                    keywordItem.addView(txt_delete);
                }


                keywordItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "PRODUCTFILTER_INSTANCE")) {
                            // Puts the whole current keyword back into the search field with the
                            // cursor at its end before the editor fragment is shown.
                            searchEditText.setText(mSearckKey);
                            searchEditText.setSelection(mSearckKey.length());
                            mainLayout.setVisibility(View.GONE);
                            // Open search box and keywords listing
                            KCSearchKeyWordsFragment kcSearchKeyWordsFragment = new KCSearchKeyWordsFragment();
                            kcSearchKeyWordsFragment.setArguments(bundle);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, kcSearchKeyWordsFragment).commit();
                        }
                    }
                });
                linearLayout.addView(keywordItem);

            }

            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollView.addView(linearLayout);

            mainLayout.addView(horizontalScrollView);
        }

        // Tapping the chip bar opens the editor as a normal search, not a quick search, by writing
        // IS_QUICK_SEARCH false into the shared bundle.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "PRODUCTFILTER_INSTANCE")) {
                    searchEditText.setText(mSearckKey);
                    searchEditText.setSelection(mSearckKey.length());
                    mainLayout.setVisibility(View.GONE);
                    bundle.putBoolean("IS_QUICK_SEARCH", false);
                    // Open search box and keywords listing
                    KCSearchKeyWordsFragment kcSearchKeyWordsFragment = new KCSearchKeyWordsFragment();
                    kcSearchKeyWordsFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.display_result, kcSearchKeyWordsFragment).commit();
                }
            }
        });

        button.setTypeface(typeFace);
        clearTextButton.setTypeface(typeFace);
        // Set listener for the Clear Text
        clearTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                // Open search box and keywords listing
                KCSearchKeyWordsFragment kcSearchKeyWordsFragment = new KCSearchKeyWordsFragment();
                kcSearchKeyWordsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.display_result, kcSearchKeyWordsFragment).commit();
            }
        });
        // Set the context sensitive action bar back arrow button
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                // Finish the activity
                KnowledgeCenterSpecs.getInstance().getActivityInstance().finish();
            }
        });

        // Set the on editor action provider for the search box
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Get the key word from the search box
                        mSearckKey = searchEditText.getText()
                                .toString();
                        // Get the product serials for the keyword
                        mPdiPageIndex = 1;
                        getProductSerials();
                        return false;
                    }
                });


        // Starts the first load. Results are requested only once the column definitions are
        // available, either immediately from the cache or later from attributesListener.
        getResultAttributes();

        listViewProductSerial.setOnScrollListener(this);

        // Set the on item click listener for the product serials
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the response corresponding to selected product serial
                HomeList homeList = serialList.get(position);
                String item = new Gson().toJson(homeList);

                // In product-serial lookup mode, the picked row becomes the global filter and a
                // quick global search opens in the container returned by getContainerID.
                if (isFromKcPrdtSrlLookup) {
                    // Set the type of search to Global Search
                    bundle.putString("type_of_search", "global_search");

                    //Set the Global Filter values
                    setfilterValues(homeList);

                    // Set the key word to search box
                    searchEditText.setText(mSearckKey);
                    // Hide the keywords layout
                    mainLayout.setVisibility(View.GONE);
                    // Open search box and keywords listing
                    KCSearchKeyWordsFragment kcSearchKeyWordsFragment = new KCSearchKeyWordsFragment();
                    bundle.putBoolean("IS_QUICK_SEARCH", true);

                    bundle.putBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP", true);

                    kcSearchKeyWordsFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(KnowledgeCenterSpecs.getInstance().getContainerID(), kcSearchKeyWordsFragment).commit();

                } else {
                    // In other modes, the picked row is returned to the caller as JSON under
                    // "item_selected" with RESULT_OK, and the activity finishes.
                    Intent returnIntent = new Intent();
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, returnIntent);
                    returnIntent.putExtra("item_selected", item);
                    KnowledgeCenterSpecs.getInstance().getActivityInstance().finish();
                }
            }
        });


        return view;
    }

    /**
     * Builds the global filter from the attributes of the picked row. Only four attribute names
     * are read. A name that appears more than once keeps its last value, null entries are skipped,
     * and names that are missing stay as empty strings.
     */
    private void setfilterValues(HomeList homeList) {
        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            String brandName = "", brandCode = "", categoryName = "", modelName = "";
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                if (homeList.getAttributes()[i] != null) {
                    String key = homeList.getAttributes()[i].getName();
                    String value = homeList.getAttributes()[i].getValue();

                    switch (key) {
                        case "master_BrandName":
                            brandName = value;
                            break;
                        case "master_BrandCode":
                            brandCode = value;
                            break;
                        case "master_CategoryCode":
                            categoryName = value;
                            break;
                        case "master_Model":
                            modelName = value;
                            break;
                    }
                }
            }

            GlobalFilterModel glFilterModel = new GlobalFilterModel();
            BrandItem brandItem = new BrandItem();

            brandItem.setBrandName(brandName);
            brandItem.setCode(brandCode);

            ModelItem modelItem = new ModelItem();
            modelItem.setName(modelName);
            // The model value serves as both the name and the code, and the master_CategoryCode
            // value serves as both the category name and its code.
            modelItem.setModelCode(modelName);

            CategoryItem category = new CategoryItem();
            category.setName(categoryName);
            category.setCategoryCode(categoryName);

            glFilterModel.setBrandItem(brandItem);
            glFilterModel.setModelItem(modelItem);
            glFilterModel.setCategoryItem(category);
            // Stores the filter in the GlobalFilterDetails singleton, where later code can read it
            // after the fragment is replaced.
            GlobalFilterDetails.getInstance().setGlobalFilterModel(glFilterModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the module title on the activity whenever this fragment leaves the foreground.
        KnowledgeCenterSpecs.getInstance().getActivityInstance().setTitle(R.string.kc_module);
    }

    /**
     * When definitions for the entity are cached, this fetches at once. Otherwise it requests them
     * online and lets attributesListener continue. When offline, it only shows the no-network
     * dialog, and no results are fetched.
     */
    private void getResultAttributes() {
        boolean isEntityDefSaved = mydbhelper.isEntityDefAttributesSaved(entityName);

        if (isEntityDefSaved) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);

            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                Attributes attributes = new Attributes(attributesListener);

                Bundle attrBundle = new Bundle();
                attrBundle.putString("entityName", entityName);

                attributes.getAttributes(KnowledgeCenterSpecs.getInstance().getActivityInstance(), attrBundle);
            } else {
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Receives the entity definition and caches its result attributes before the first results
     * fetch. Without it, a first visit would never fetch results.
     */
    private AttributesListener attributesListener = new AttributesListener() {

        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse result) {
            if (result != null) {

                if (result.getItems() != null) {
                    // The generic items are serialized back to JSON and parsed as
                    // SavedSearchDetailItem[] to turn them into typed objects.
                    String responseStr = new Gson().toJson(result.getItems());
                    boolean isSuccess = result.getMeta().getStatus().equalsIgnoreCase("SUCCESS");

                    if (isSuccess) {
                        SavedSearchDetailItem[] ssDetails = new Gson().fromJson(responseStr, SavedSearchDetailItem[].class);

                        if (ssDetails == null || ssDetails.length == 0) {
                            return;
                        }
                        // Only the first definition item is used.
                        SearchEntityDefn searchEntityDefn = ssDetails[0].getSearchEntityDefn();

                        // Result attributes from the SearchEntityDefn take precedence. The item's
                        // own result attributes are the fallback. Either set is saved before
                        // fetching, so later visits take the cached path.
                        if (searchEntityDefn != null && searchEntityDefn.getResultAttributes() != null) {

                            resultAttr = searchEntityDefn.getResultAttributes();

                            if (resultAttr != null)
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr);

                            getProductSerials();
                        } else {
                            resultAttr = ssDetails[0].getResultAttributes();

                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr);

                                getProductSerials();
                            }
                        }
                    } else {
                        // A non-success status clears the definitions and no fetch follows.
                        resultAttr = null;
                    }
                }
            }
        }
    };


    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null,
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO),
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_Label_netWorkMsg),
                KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
    }

    /**
     * Builds and sends one page request for mSearckKey at mPdiPageIndex. It is called for the
     * first load, after keyword changes and by onScroll.
     */
    private void getProductSerials() {
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            String postString = null;

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonAttribArray = new JSONArray();

            List<SearchRequestAttribute> attribs = searchRequest.getAttributes();

            // Only the first attribute named search_text (case-insensitive) receives the keyword.
            // A template without one is sent unchanged.
            for (int i = 0; i < attribs.size(); i++) {
                if (attribs.get(i).getName().equalsIgnoreCase("search_text")) {
                    attribs.get(i).setValue(mSearckKey);
                    break;
                }
            }

            searchRequest.setPageIndex((long) mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);

            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> dispAttr = new ArrayList<SearchResponseAttribute>();

            // Each cached column definition is copied both into the typed result definition and
            // into a JSON array. Only the my-products body below uses the JSON array.
            for (ResultAttribute attr : resultAttr) {
                SearchResponseAttribute resAttr = new SearchResponseAttribute();

                resAttr.setName(attr.getName());
                resAttr.setType(attr.getType());
                resAttr.setLabel(attr.getLabel());
                resAttr.setHidden(attr.getHidden());
                resAttr.setAlignment(attr.getAlignment());

                dispAttr.add(resAttr);

                jsonAttribArray.put(CommonUtilities.getInstance().getJsonObject(new Gson().toJson(resAttr)));
            }

            meta.setAttributes(dispAttr);

            searchRequest.setResultDefn(meta);

            // The my-products body is built by hand. It targets ProductRegistration and has one
            // master_StatusCode condition per configured status plus the search_text CONTAINS
            // condition. For example, two statuses give three conditions.
            if (isMyProducts) {
                try {
                    // Result Definition object
                    JSONObject jsonResultDefn = new JSONObject();
                    jsonResultDefn.put("attributes", jsonAttribArray);

                    // Search Condition object
                    JSONArray jsonMianArray = new JSONArray();

                    // Status values
                    JSONObject jsonStatusc = new JSONObject();
                    List<String> listOfStauses = AccessControlManager.getInstance().getListOfSearchStatus(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
                    for (int i = 0; i < listOfStauses.size(); i++) {
                        JSONObject jsonStatus = new JSONObject();
                        jsonStatus.put("name", "master_StatusCode");
                        jsonStatus.put("criteriaCondition", "and");
                        jsonStatus.put("value", listOfStauses.get(i));
                        jsonMianArray.put(jsonStatus);
                    }

                    // Search keyword
                    JSONObject jsonKeyword = new JSONObject();
                    jsonKeyword.put("name", "search_text");
                    jsonKeyword.put("condition", "CONTAINS");
                    jsonKeyword.put("criteriaCondition", "and");
                    jsonKeyword.put("value", mSearckKey);

                    jsonMianArray.put(jsonKeyword);

                    // Append all the JSON objects to main Object
                    jsonObj.put("entityName", "ProductRegistration");
                    jsonObj.put("pageIndex", mPdiPageIndex);
                    jsonObj.put("pageSize", MAX_PAGE_SIZE);
                    jsonObj.put("attributes", jsonMianArray);
                    jsonObj.put("resultDefn", jsonResultDefn);

                    // Set the parameters
                    postString = jsonObj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Get the json string from search request
                postString = new Gson().toJson(searchRequest);
            }

            Bundle args = new Bundle();
            args.putString("postString", postString);

            getSerials(args);

        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Method to fetch the product serials based on the keywords
     */
    private void getSerials(final Bundle args) {
        // Runs the POST on the shared thread pool and reports back through
        // getProductSerialListener. A null bundle sends nothing.
        if (args != null) {
            new KCSearchAsyncTaskPost(KnowledgeCenterSpecs.getInstance().getActivityInstance(), args, getProductSerialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int arg0) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse response) {
            Gson gson = new Gson();

            if (response != null) {
                // String.valueOf turns a null count into the text "null". The second test catches
                // that case, and "Records 0" is shown instead.
                if ((String.valueOf(response.getMeta().getTotalRecords()) != null) && ((!String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")))) {
                    // Set the total number of records found
                    // which is returned from server
                    txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());
                } else {
                    txt_no_of_records.setText("Records 0");
                }
                // Rows are handled only when items are present and the status is SUCCESS. Every
                // other case sends the meta block to handleFailureData.
                if (response.getItems() != null) {
                    String responseStr = gson.toJson(response.getItems());

                    boolean isSuccess = response.getMeta().getStatus().equalsIgnoreCase("SUCCESS");

                    if (isSuccess) {
                        handleSerialList(responseStr);
                    } else {
                        String jsonString = gson.toJson(response.getMeta());
                        handleFailureData(jsonString);
                    }
                } else {
                    String jsonString = gson.toJson(response.getMeta());

                    handleFailureData(jsonString);
                }
            }
        }

    };

    /**
     * Method to parse the response which contains the product serials for the given keyword
     */
    private void handleSerialList(final String strResponse) {
        try {
            HomeList[] results = new Gson().fromJson(strResponse, HomeList[].class);

            // Start a new list when there is none or on the first page
            if (serialList == null || mPdiPageIndex == 1) {
                serialList = new ArrayList<HomeList>();
            }

            // Maps column names to labels. The adapter receives this map together with the rows
            // and the asset JSON.
            HashMap<String, String> tobeShownAttrObj = new HashMap<String, String>();
            for (int i = 0; i < resultAttr.length; i++) {
                tobeShownAttrObj.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }

            // Fill the list with the product serials
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    serialList.add(results[i]);
                }
            }

            String jsonFileStr = null;
            try {
                if (jsonFileName == null || jsonFileName.isEmpty()) {
                    jsonFileName = bundle.getString("json_name");
                }

                // Reads the entire asset into memory, using available() as the buffer size. If
                // reading fails, the adapter receives null instead of the text.
                InputStream is = KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets().open(jsonFileName);
                int size = is.available();
                byte[] buffer = new byte[size];

                is.read(buffer);
                is.close();

                jsonFileStr = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // A fresh adapter over the full list is set on every page. The ListView therefore
            // jumps back to the top, which the selection code below corrects.
            KCLookupProductSerialAdapter adapter = new KCLookupProductSerialAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), serialList, tobeShownAttrObj, jsonFileStr);

            listViewProductSerial.setAdapter(adapter);


            if (serialList.size() > MAX_PAGE_SIZE && (serialList.size() < MAX_PAGE_SIZE)) {
                listViewProductSerial.setSelection(serialList.size());
            } else if (serialList.size() >= MAX_PAGE_SIZE) {
                mFocusedIndex = serialList.size() - MAX_PAGE_SIZE;
                listViewProductSerial.setSelection(mFocusedIndex - 2);
            } else {
                // With less than a full page, the stored mFocusedIndex is kept, which is 0 on a
                // first load.
                listViewProductSerial.setSelection(mFocusedIndex);
            }

            // Remove the list divider
            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to parse the failure data
     */
    private void handleFailureData(String strResponse) {
        try {
            Log.d("CC#" + KCLookUpSearchFragment.class, " |jsonString:" + strResponse);
            Meta metaObj = new Gson().fromJson(strResponse, Meta.class);

            if (metaObj != null && metaObj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance,
                        null, KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_INFO),
                        metaObj.getAppMessages().get(0).getShortDesc(),
                        KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     * int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Loads more when the last visible row reaches the end of the list. totalPages counts only
        // full pages, so 40 rows give 2 and 35 rows give 1.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPages = totalItemCount / MAX_PAGE_SIZE;
        // If all the three conditions are satisfied fetch more product serials
        if (loadMore && totalItemCount > 0
                && prevVisibleItem != firstVisibleItem) {
            // Only a forward scroll fetches, and only while the page index does not exceed the
            // number of full pages. With 40 rows at page 2 it requests page 3. With 35 rows at
            // page 2 it stops, because the short page marks the end.
            if (prevVisibleItem < firstVisibleItem
                    && mPdiPageIndex <= totalPages) {
                mPdiPageIndex++;
                getProductSerials();
            }

            prevVisibleItem = firstVisibleItem;
        }
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     * int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Set the favorite key word
     */
    private void setFavourite(boolean isFav) {
        if (isFav) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }

        isFavourite = isFav;
    }
}
