/*
 * Shows the paged results of a keyword search over one entity type and lets the user refine the
 * keywords, mark the search as a favourite and open a result. onCreateView reads the fragment
 * arguments, builds keyword chips in the action bar's custom view, and loads the result attribute
 * definitions from the local database or fetches them through Attributes before calling
 * getSearchData. Each GloabalSearch request sends mPdiPageIndex, and globalSearchListener merges
 * the returned page into productList and rebuilds the adapter, while onScroll asks for further
 * pages. resultAttr must be set before a successful page arrives, because the column label map is
 * built from it. Card action buttons either open EntityActivity or generate a PDF, which
 * DownloadAttachment fetches, writes to a file and opens.
 */
package com.selvimex.globalsearch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.SBOfflineDownloadsFragment;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.SBNavUtils;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener in onCreateView so that onScroll can drive
 * paging.
 */
public class GlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

    private Typeface typeFace;
    private TextView txt_sb_img,txt_sb_name;
    private ImageView img_polygon;
    private LinearLayout searchResultContainer;
    /**
     * One-based page number sent as "pageIndex". It is reset to 1 on pull-to-refresh, on a keyword
     * change and on resume, and page 1 makes the result listener start productList again instead
     * of appending to it.
     */
    private int mPdiPageIndex = 1;
    /**
     * Holds the current keywords as one space-separated phrase. It is also the key under which the
     * favourite flag is stored.
     */
    private String mSearckKey, entityName;
    /**
     * List position used to restore the scroll after the adapter is rebuilt. onResume resets it to
     * 0.
     */
    private int mFocusedIndex = 0;
    /**
     * Set true in onViewCreated and false in onPause. onResume only searches again when it is
     * false, so the first resume after creation does not repeat the search that onCreateView
     * already started, but a return from the background does.
     */
    private boolean isCallStarted = false;
    /**
     * Lets an item click open only one result. onResume clears it again when the user comes back.
     */
    private boolean isListItemClicked = false;
    private Button buttonFavourite;
    private TextView fab_icon_plus;
    private FloatingActionButton fab;
    private FloatingActionButton fab_chat;
    FrameLayout newFabFrameLayout;
    /**
     * Read once in onCreateView. onResume only sets up the chat button when it is true.
     */
    private boolean enableLockRTC = false;
    /**
     * Taken from the arguments. When true, a response without items or a failed response replaces
     * the list with an empty adapter and shows zero records.
     */
    private boolean isClearListRequired;
    private Bundle extras;

    /**
     * The items of the most recent page only. productList keeps the accumulated pages.
     */
    HomeList[] searchList;
    private ArrayList<HomeList> productList;
    private BitmapManager bitmapManager;
    /**
     * Maps a downloaded file name to its bytes. DownloadAttachment resets it before each download,
     * fills it on the background thread and empties it into files in saveAttachments.
     */
    private HashMap<String, byte[]> mMapImages;
    private boolean isFavourite;
    /**
     * Card layout JSON from the arguments, passed unchanged to every adapter this fragment
     * creates.
     */
    private String searchCardJson;
    GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    private boolean enableAMPMFormat;
    private String SBName;
    private String SBTitle;
    private String labelSBName;
    private ActionBar actionBar;
    private TextView txt_no_of_records;
    private SwipeRefreshLayout swipe_to_refresh;

    /**
     * Receives the attribute definitions fetched when none are cached for entityName. It takes the
     * attributes from the first item in this order: the entity definition's attribute array, then
     * its resultDefn parsed by Gson, then the item's own non-empty attribute array, then the
     * item's resultDefn. Whatever is found is saved per entity and then the search runs.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

            if (mizeResponse != null && mizeResponse.getItems() != null) {
                // Serialising the generic items and parsing the JSON again turns them into typed
                // SavedSearchDetailItem objects.
                String savedSearchJson = new Gson().toJson(mizeResponse.getItems());

                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] mSavedSearchesDetails = new Gson().fromJson(savedSearchJson, SavedSearchDetailItem[].class);
                    // With no detail items the search is never started, so the list stays empty.
                    if (mSavedSearchesDetails == null || mSavedSearchesDetails.length == 0) {
                        return;
                    }
                    // Only the first detail item is used; any further items are ignored.
                    SearchEntityDefn searchEntityDefn = mSavedSearchesDetails[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        if(searchEntityDefn.getResultAttributes() == null){
                            // In this branch getSearchData runs even when the parsed definition
                            // gives no attributes.
                            ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;

                            if (resultAttr != null) {
                                // Saving the attributes lets the next opening of this entity take
                                // the cached path in onCreateView and skip this network call.
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);// here we are saving entity related attributes
                            }
                            getSearchData();
                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);// here we are saving entity related attributes
                            }
                            getSearchData();
                        }
                    } else {
                        // Requires a non-empty array here, unlike the entity definition branch,
                        // which accepts any non-null array.
                        if (mSavedSearchesDetails[0].getResultAttributes() != null && mSavedSearchesDetails[0].getResultAttributes().length > 0) {
                            resultAttr = mSavedSearchesDetails[0].getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);// here we are saving entity related attributes
                            }
                            getSearchData();
                        } else {
                            // In this last fallback the search only starts when resultDefn parses
                            // to a definition; otherwise nothing more happens.
                            if (mSavedSearchesDetails[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(mSavedSearchesDetails[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null) {
                                    resultAttr = resultDefinition.getAttributes();
                                    if (resultAttr != null) {
                                        mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);// here we are saving entity related attributes
                                    }
                                    getSearchData();
                                }
                            }
                        }
                    }
                } else {
                    // A status other than SUCCESS clears the attributes and starts no search.
                    resultAttr = null;
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as having its first search under way, so the onResume that follows does
        // not start another.
        isCallStarted = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next onResume reload page 1, picking up changes made while
        // away.
        isCallStarted = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen in a fixed order: find the views, read the arguments, build the action
        // bar keyword display, start loading attributes or results, then attach list listeners.
        View rootView = inflater.inflate(R.layout.global_search_results_layout, container, false);
        // The database helper comes from the hosting activity's static instance and is used for
        // cached attributes, saved keywords and favourite flags.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();
        searchResultContainer = (LinearLayout) rootView.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        bitmapManager = new BitmapManager(getActivity());
        mMapImages = new HashMap<String, byte[]>();
        typeFace = Typeface.createFromAsset(GlobalSearchResultDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listViewRegistration = rootView.findViewById(R.id.listViewResults);
        swipe_to_refresh = rootView.findViewById(R.id.gbl_srch_swipe_to_refresh);
        // Pull-to-refresh reloads from page 1. The list is disabled until handleSwipeToRefresh
        // re-enables it, which happens when a response or failure ends the refresh.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the shared hideProgressBar flag for the refresh; handleSwipeToRefresh sets
                // it back to false.
                CommonUtilities.getInstance().hideProgressBar = true;
                mPdiPageIndex = 1;
                getSearchData();
                listViewRegistration.setEnabled(false);
            }
        });
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance().getSwipeToRefreshColors());
        mPdiPageIndex = 1;
        txt_sb_img = (TextView) rootView.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        img_polygon = (ImageView) rootView.findViewById(R.id.global_search_img_polygon);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab_icon_plus = (TextView) rootView.findViewById(R.id.fab_icon_plus);
        newFabFrameLayout = rootView.findViewById(R.id.newFabFrameLayout);

        fab_chat =  rootView.findViewById(R.id.fab_chat);

        fab_icon_plus.setTypeface(typeFace);
        // Default phrase for when the fragment has no arguments.
        mSearckKey = "";

        if(getArguments() != null) {
            extras = getArguments();
            entityName = extras.getString("entityName");
            mSearckKey = extras.getString("search_text");
            searchCardJson = extras.getString("search_card_json");
            labelSBName = extras.getString("LABEL_SB_NAME");
            SBName = extras.getString("sb_name");
            SBTitle = extras.getString("SB_TITLE");
            enableAMPMFormat = extras.getBoolean("enableAMPMFormat");
            isClearListRequired = extras.getBoolean("isClearListRequired");

            // The favourite state arrives as an int; only the value 1 counts as a favourite.
            if (getArguments().getInt("isFavourite") == 1)
                isFavourite = true;
            else
                isFavourite = false;
        }

        // The floating add button frame is shown only when sb_name is "IndirectTime", ignoring
        // case.
        if(SBName != null && SBName.equalsIgnoreCase("IndirectTime")){
            newFabFrameLayout.setVisibility(View.VISIBLE);
        }else{
            newFabFrameLayout.setVisibility(View.GONE);
        }

        txt_sb_name = (TextView) rootView.findViewById(R.id.txt_sb_name);

        // Uses the localised label for LABEL_SB_NAME when one exists, else the raw SB_TITLE
        // argument.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(labelSBName) != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(labelSBName));
        } else {
            txt_sb_name.setText(extras.getString("SB_TITLE"));
        }

        if(extras != null && extras.containsKey("IMG_FONT") && extras.getString("IMG_FONT") != null) {
            txt_sb_img.setText(extras.getString("IMG_FONT"));
        }

        // The back, clear, favourite and keyword views live in the action bar's custom view, not
        // in this fragment's layout.
        actionBar = GlobalSearchResultDisplayActivity.getInstance().getSupportActionBar();
        Button backArrowButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        Button clearTextButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(GlobalSearchResultDisplayActivity.getInstance(), mainLayout);
        buttonFavourite.setTypeface(typeFace);
        // Without keywords the favourite button is hidden and the keyword area takes the remaining
        // width. With keywords the area gets width 0 and weight 0.8, leaving room for the
        // favourite button beside it.
        if (mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            mainLayout.setLayoutParams(relParams);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.8f);
            mainLayout.setLayoutParams(relParams);
        }
        // Shows the starting favourite state from the arguments, before any click.
        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
            CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(), buttonFavourite);
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
            CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(), buttonFavourite);
        }
        // Each click swaps the icon to the opposite state and then stores it through setFavourite,
        // which also flips isFavourite for the next click.
        buttonFavourite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isFavourite) {
                        buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                        buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                        CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(), buttonFavourite);
                        setFavourite(false);
                    } else {
                        buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                        buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                        CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(), buttonFavourite);
                        setFavourite(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Holds the keyword chips in a horizontally scrolling row, so long phrases do not push the
        // other action bar buttons away.
        HorizontalScrollView hsv = new HorizontalScrollView(GlobalSearchResultDisplayActivity.getInstance());
        hsv.setHorizontalScrollBarEnabled(false);
        final LinearLayout linearLayout = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "red  pump" gives two chips, "red" and "pump".
            // Leading whitespace gives an empty first chip, because Java's split keeps a leading
            // empty string.
            final String keyWords[] = mSearckKey.split("\\s+");
            for (int j = 0; j < keyWords.length; j++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(5, 0, 20, 0);
                final LinearLayout linearLayout1 = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
                // The chip's id is its index in keyWords; the cross click uses it to blank the
                // right word.
                linearLayout1.setId(j);
                linearLayout1.setLayoutParams(lp);
                linearLayout1.setBackgroundColor(Color.WHITE);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout1.setPadding(5, 5, 5, 5);
                linearLayout1.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(GlobalSearchResultDisplayActivity.getInstance(), linearLayout1);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.setMargins(10, 5, 5, 5);
                TextView display = new TextView(GlobalSearchResultDisplayActivity.getInstance());
                display.setText(keyWords[j]);
                display.setGravity(Gravity.CENTER);
                display.setTextColor(getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(GlobalSearchResultDisplayActivity.getInstance(), display);
                display.setLayoutParams(lp1);
                TextView crossIcon = new TextView(GlobalSearchResultDisplayActivity.getInstance());
                crossIcon.setText(GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                crossIcon.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(GlobalSearchResultDisplayActivity.getInstance(), crossIcon);
                crossIcon.setTypeface(typeFace);
                crossIcon.setGravity(Gravity.CENTER);
                crossIcon.setLayoutParams(lp1);

                // Removing a chip rebuilds the phrase from the words still present. For example,
                // removing "pump" from "red pump valve" gives " red valve", which becomes "red
                // valve" after trimming. Then the favourite state for that phrase is looked up and
                // page 1 is searched again.
                crossIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyWords[linearLayout1.getId()] = null;
                        linearLayout.removeView(linearLayout1);
                        mSearckKey = "";
                        for (int k = 0; k < keyWords.length; k++) {
                            if (keyWords[k] != null) {
                                mSearckKey = mSearckKey + " " + keyWords[k];
                            }
                        }
                        // Once the last chip is gone there is nothing to search, so the keyword
                        // editor replaces this fragment with the same arguments.
                        if (linearLayout.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            Fragment fragment = new SearchKeyWordsFragment();
                            fragment.setArguments(extras);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
                        } else {
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int temp = 0;
                                // An existing phrase keeps its stored favourite flag. A new phrase
                                // is saved as not a favourite, so temp stays 0 and the icon shows
                                // the unselected state.
                                if (mydbhelper.isExist(mSearckKey, SBTitle)) {
                                    temp = mydbhelper.isFavourite(mSearckKey, SBTitle);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), SBTitle, 0);
                                }
                                if (temp == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                    CXBranding.getInstance().setFavouriteIconUnSelectedColor(getActivity(), buttonFavourite);
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                    CXBranding.getInstance().setFavouriteIconSelectedColor(getActivity(), buttonFavourite);
                                }
                            }
                            // A new phrase starts again at page 1, which also makes the listener
                            // replace productList.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });
                linearLayout1.addView(display);
                linearLayout1.addView(crossIcon);
                // Tapping a chip opens the keyword editor with the whole current phrase and the
                // cursor at its end.
                linearLayout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        Fragment fragment = new SearchKeyWordsFragment();
                        fragment.setArguments(extras);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
                    }
                });
                linearLayout.addView(linearLayout1);
            }
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            hsv.addView(linearLayout);
            mainLayout.addView(hsv);
        } else {
            // With no keywords a single placeholder hint is shown instead of chips.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            LinearLayout nestedLayout = new LinearLayout(GlobalSearchResultDisplayActivity.getInstance());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(10, 5, 5, 5);
            TextView display = new TextView(GlobalSearchResultDisplayActivity.getInstance());
            display.setText("Tap to search");
            display.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            display.setGravity(Gravity.CENTER_VERTICAL);
            display.setTextColor(getResources().getColor(R.color.actionBarHintColr));
            CXBranding.getInstance().setSearchTxtHintColor(GlobalSearchResultDisplayActivity.getInstance(), display);
            display.setLayoutParams(lp1);

            nestedLayout.addView(display);
            nestedLayout.setLayoutParams(lp);
            nestedLayout.setOrientation(LinearLayout.HORIZONTAL);
            nestedLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.addView(nestedLayout);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            mainLayout.addView(linearLayout);
        }
        // Tapping anywhere else on the keyword area also opens the editor with the current phrase.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                Fragment fragment = new SearchKeyWordsFragment();
                fragment.setArguments(extras);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
            }
        });
        backArrowButton.setTypeface(typeFace);
        clearTextButton.setTypeface(typeFace);
        // Clearing opens the editor with an empty field, while extras still holds the earlier
        // search text.
        clearTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                Fragment fragment = new SearchKeyWordsFragment();
                fragment.setArguments(extras);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
            }
        });
        // Back closes the whole hosting activity, not just this fragment.
        backArrowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchResultDisplayActivity.getInstance().finish();
            }
        });
        // Every editor action searches with the typed text from page 1. Returning false lets the
        // default handling of the action run as well.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int key, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });

        // Results come straight away when this entity's attributes are cached. Otherwise the
        // attributes are fetched first and attributesListener starts the search. Offline and with
        // no cache, only the no-connection dialog appears. Exceptions here are caught and dropped,
        // leaving the list empty.
        try {
            if (getArguments() != null) {

                if(mydbhelper.isEntityDefAttributesSaved(entityName)){
                    resultAttr = mydbhelper.getResultDefAttributes(entityName);
                    getSearchData();

                } else {
                    if (ConnectionManager.getInstance().isInternetAvailable(GlobalSearchResultDisplayActivity.getInstance())) {

                        Attributes attributes = new Attributes(attributesListener);
                        Bundle bundle = new Bundle();
                        bundle.putString("entityName", entityName);
                        attributes.getAttributes(GlobalSearchResultDisplayActivity.getInstance(), bundle);
                    } else {
                        showNoInternetConnectionDialog();
                    }
                }
            }
        }catch (Exception e){

        }
        // Picks values out of the clicked row's attributes by name. master_Id gives the reference
        // used to open the item, master_Code gives the entity id, and any of the three status
        // names sets the status; when several are present, the last one in attribute order wins.
        // Attributes with null values are skipped.
        listViewRegistration.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.selvimex.domain.home.Attributes[] attributes = productList.get(position).getAttributes();
                String customerReference = null;
                String entityId = null;
                String status = null;
                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();
                    if (value != null) {
                        switch (name) {
                            case "master_Id":
                                customerReference = value;
                                break;
                            case "master_StatusCode":
                            case "master_StatusCodeName":
                            case "master_Status":
                                status = value;
                                break;
                            case "master_Code":
                                entityId = value;
                                break;
                            case "master_Reference":
                                break;
                        }
                    }
                }
                // The entity code is stored in the arguments under "Customer Reference", so the
                // opened item receives it with those arguments.
                getArguments().putString("Customer Reference", entityId);
                // Only the first click opens an item; later clicks are ignored until onResume
                // clears the flag.
                if (!isListItemClicked) {
                    isListItemClicked = true;
                    SBNavUtils sbNavUtils = new SBNavUtils();
                    sbNavUtils.openItemFromSB((AppCompatActivity) getActivity(), SBName, customerReference, -1, status, getArguments());
                }
            }
        });

        listViewRegistration.setOnScrollListener(this);

        enableLockRTC = Utils.getInstance().checkForLockRTC(GlobalSearchResultDisplayActivity.getInstance());

        // The add button always opens the IndirectTime screen with 5 and an empty bundle, whatever
        // entity is listed.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SBNavUtils sbNavUtils = new SBNavUtils();
                sbNavUtils.openIndirectTime(GlobalSearchResultDisplayActivity.getInstance(), null, 5, "IndirectTime", new Bundle());
            }
        });

        return rootView;
    }

    /**
     * Shows only the first application message, and only when there is at least one. The refresh
     * indicator is stopped in every case, so the list is enabled again even when no dialog
     * appears.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            showFailureDialog(GlobalSearchResultDisplayActivity.getInstance(), null,
                    GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                    responseMeta.getAppMessages().get(0).getShortDesc(),
                    GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }
        handleSwipeToRefresh();
    }

    /**
     * Acts only while a pull-to-refresh is running. That is the only case in which the list was
     * disabled and the progress bar flag was set.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null && swipe_to_refresh.isRefreshing()) {
            swipe_to_refresh.setRefreshing(false);
            CommonUtilities.getInstance().hideProgressBar = false;
            listViewRegistration.setEnabled(true);
        }
    }

    /**
     * Set either from the local cache or by attributesListener, and sent with every search
     * request.
     */
    private ResultAttribute[] resultAttr;
    private MyDataBaseHelper mydbhelper;
    private ListView listViewRegistration;

    /**
     * Starts a search for mSearckKey at mPdiPageIndex, with globalSearchListener receiving the
     * result.
     */
    private void getSearchData() {
        boolean isWeberClient = AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_WEBER_CLIENT");
        if (ConnectionManager.getInstance().isInternetAvailable(GlobalSearchResultDisplayActivity.getInstance())) {
            final GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener);
            Bundle bundle = new Bundle();
            // With the client feature in isWeberClient on and an entity name containing "Partner",
            // the request carries an extra status criterion built in loadWeberChanges.
            if (isWeberClient && entityName.contains("Partner")) {
                loadWeberChanges(globalSearch);
            } else {
                // Under this other client feature the entity searched is chosen by access rights,
                // in this order: the customer serial lookup entity, then the product registration
                // entity, then the user entity. In that case the fragment's own entityName is not
                // sent.
                if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                        bundle.putString("entityName", "ProductRegistrationCustomer");
                    } else if (AccessControlManager.getInstance().isAccessAllowed(GlobalSearchResultDisplayActivity.getInstance(), "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null)) {
                        bundle.putString("entityName", "ProductRegistration");
                    } else {
                        bundle.putString("entityName", "ProductRegistrationUser");
                    }

                } else {
                    bundle.putString("entityName", this.entityName);
                }
                bundle.putInt("pageIndex", mPdiPageIndex);
                globalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle);
            }
        }else{
            // Offline, partner searches switch to the offline downloads fragment after selecting
            // "SB_PARTNER360". Any other search only gets the no-connection dialog.
            if(isWeberClient && entityName.contains("Partner")) {
                CDBOfflineDataHolder.getInstance().setSelectedSBName("SB_PARTNER360");
                NavMenu nm = new NavMenu();
                String channel360 = LocalizationHelper.getInstance().getLocaleString(getActivity().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), getActivity().getResources().getString(R.string.channel360));
                nm.setItemName(channel360);
                nm.setItemSrc("SB_PARTNER360");
                Fragment fragment = new SBOfflineDownloadsFragment();
                moveToFragment(fragment);
            }else{
                showNoInternetConnectionDialog();
            }
        }
    }

    /**
     * Replaces the fragment in the activity's display_result container. Failures are caught and
     * printed, for example when the fragment is no longer attached.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one criterion asking for master_StatusCode IN "Active", together with the same entity
     * name and page index as a normal request.
     */
    private void loadWeberChanges(GloabalSearch globalSearch) {
        try {
            Bundle bundle = new Bundle();
            JSONArray searchCriteria = new JSONArray();
            JSONObject statusAndCond = new JSONObject();
            statusAndCond.put("name", "master_StatusCode");
            statusAndCond.put("value", "Active");
            statusAndCond.put("condition", "IN");
            searchCriteria.put(statusAndCond);
            bundle.putString("entityName", this.entityName);
            bundle.putInt("pageIndex", mPdiPageIndex);
            globalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle, searchCriteria);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared informational dialog with the network message.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(getActivity(), null, GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_INFO), GlobalSearchResultDisplayActivity.getInstance().getString(R.string.Label_netWorkMsg), GlobalSearchResultDisplayActivity.getInstance().getString(R.string.REGISTRATION_OK));
    }

    /*
     * Updates the favourite value in the database.
     */
    private void setFavourite(boolean makeValue) {
        // Stores 1 or 0 under the current phrase and SBTitle; the phrase must match what isExist
        // and isFavourite look up later.
        if (makeValue) {
            mydbhelper.setFavourite(mSearckKey, SBTitle, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, SBTitle, 0);
        }
        isFavourite = makeValue;
    }

    /**
     * The first visible position when paging was last checked. It stops repeated scroll callbacks
     * at the same position from requesting the same page again.
     */
    private int prevVisibleItem;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Requests the next page once the list is scrolled down to its last item.
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging assumes 10 rows per page. With 20 rows loaded and rows 15 to 19 visible, loadMore
        // is true and pageIndex is 2, so page 3 is requested while mPdiPageIndex is still 2. With
        // 25 rows the last page was short; pageIndex is 2 while mPdiPageIndex is already 3, so
        // nothing more is requested.
        boolean loadMore = (firstVisibleItem + visibleItemCount) >= totalItemCount;
        int pageIndex = totalItemCount / 10;
        if (loadMore && totalItemCount > 0 && prevVisibleItem != firstVisibleItem) {
            // Only downward scrolling loads more; scrolling back up just updates the remembered
            // position.
            if (prevVisibleItem < firstVisibleItem) {
                if (mPdiPageIndex <= pageIndex) {
                    // The page number is advanced before the request returns, so further scroll
                    // callbacks do not ask for the same page again.
                    mPdiPageIndex = mPdiPageIndex + 1;
                    final GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", this.entityName);
                    bundle.putInt("pageIndex", mPdiPageIndex);
                    if (AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "FEATURE_WEBER_CLIENT") && this.entityName.contains("Partner")) {
                        loadWeberChanges(globalSearch);
                    } else {
                        globalSearch.getSearchResult(GlobalSearchResultDisplayActivity.getInstance(), bundle);
                    }
                }
            }
            prevVisibleItem = firstVisibleItem;
        }
    }

    /*
     * Onsuccess of get search data list will populate the list.
     */
    boolean isFailureDialogShowing = false;
    /**
     * Turns a search response into list content. On SUCCESS with items, the page is added to
     * productList and a new adapter is set. On SUCCESS without items, or on any other status, an
     * empty list may be shown when isClearListRequired is set, followed by the failure dialog. A
     * null response or an exception only ends the refresh.
     */
    final GlobalSearchListener globalSearchListener = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        searchList = null;
                        // The record count comes from the response's total, not from the rows
                        // loaded so far.
                        txt_no_of_records.setText("Records "+mizeResponse.getMeta().getTotalRecords());
                        if (mizeResponse.getItems() != null) {
                            String searchResults = new Gson().toJson(mizeResponse.getItems());
                            searchList = new Gson().fromJson(searchResults, HomeList[].class);

                            if (productList == null)
                                productList = new ArrayList<>();
                            // A page-1 response starts a fresh list, so refreshes and new keywords
                            // replace the old rows while later pages append.
                            if (productList.size() >= 1 && mPdiPageIndex == 1)
                                productList = new ArrayList<>();

                            if (searchList != null && searchList.length > 0)
                                for (int i = 0; i < searchList.length; i++) {
                                    productList.add(searchList[i]);
                                }
                            if (productList != null) {
                                // Maps each result attribute name to its label for the adapter.
                                // This loop needs resultAttr to be set.
                                HashMap<String, String> parsedSearchInfo = new HashMap<>();
                                for (int k = 0; k < resultAttr.length; k++) {
                                    parsedSearchInfo.put(resultAttr[k].getName(), resultAttr[k].getLabel());
                                }

                                // With entity locking enabled, three lock fields are added under
                                // fixed labels so the adapter receives them too.
                                if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(), "ENABLE_ENTITY_LOCK")) {
                                    parsedSearchInfo.put("master_Lock_LockedByUser", "lockedBy");
                                    parsedSearchInfo.put("master_Lock_LockedBy", "master_Lock_LockedBy");
                                    parsedSearchInfo.put("master_Lock_LockDate", "master_Lock_LockDate");
                                }

                                // Both card buttons pass their view tags on: the button label, the
                                // entity code and the entity status.
                                OnClickListener actionListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onInboxCardActionButtonClicked((String)v.getTag(), (String)v.getTag(R.id.new_card_footer_action1), (String)v.getTag(R.id.new_card_footer_action2));
                                    }
                                };
                                OnClickListener actionListener2 = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onInboxCardActionButtonClicked((String)v.getTag(), (String)v.getTag(R.id.new_card_footer_action1), (String)v.getTag(R.id.new_card_footer_action2));
                                    }
                                };
                               // The adapter is rebuilt over the whole accumulated list on every
                               // page, which is why the scroll position is set again below.
                               globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(SBName, GlobalSearchResultDisplayActivity.getInstance(), productList, parsedSearchInfo, searchCardJson, actionListener, actionListener2, enableAMPMFormat, isClearListRequired);
                                globalSearchResultsDisplayAdapter.setChatIcon(fab_chat);
                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);

                                searchResultContainer.setVisibility(View.VISIBLE);
                                handleSwipeToRefresh();

                                // Restores a position near the newly added rows. With 15 rows it
                                // selects position 15; with 30 rows mFocusedIndex becomes 20 and
                                // position 18 is selected; with fewer than 10 rows the stored
                                // mFocusedIndex is used.
                                if (productList.size() > 10 && productList.size() < 20)
                                    listViewRegistration.setSelection(productList.size());
                                else if (productList.size() >= 10) {
                                    mFocusedIndex = productList.size() - 10;
                                    listViewRegistration.setSelection(mFocusedIndex - 2);
                                } else
                                    listViewRegistration.setSelection(mFocusedIndex);
                                listViewRegistration.setDivider(null);
                                listViewRegistration.setDividerHeight(0);
                                GlobalSearchResultsFragment.this.registerForContextMenu(listViewRegistration);
                            }
                        } else if(mizeResponse.getMeta() != null){
                            // With items missing from a successful response, the list is only
                            // emptied when the arguments ask for it; otherwise the earlier rows
                            // stay.
                            if(isClearListRequired){
                                txt_no_of_records.setText("Records "+0);
                                globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), new ArrayList<HomeList>(), new HashMap<String, String>(), searchCardJson, null, null, enableAMPMFormat, isClearListRequired);
                                globalSearchResultsDisplayAdapter.setChatIcon(fab_chat);
                                listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                            }
                            handleFailureCase(mizeResponse.getMeta());
                        }

                    } else if(mizeResponse.getMeta() != null){
                        // A non-success status is handled the same way as a success without items.
                        if(isClearListRequired) {
                            txt_no_of_records.setText("Records "+0);
                            globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), new ArrayList<HomeList>(), new HashMap<String, String>(), searchCardJson, null, null, enableAMPMFormat, isClearListRequired);
                            globalSearchResultsDisplayAdapter.setChatIcon(fab_chat);
                            listViewRegistration.setAdapter(globalSearchResultsDisplayAdapter);
                        }
                        handleFailureCase(mizeResponse.getMeta());
                    }

                } else {
                    // A null response only ends the refresh, so the list is enabled again.
                    handleSwipeToRefresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleSwipeToRefresh();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen allows one item click again and restarts paging from the first
        // page.
        isListItemClicked = false;
        System.out.println("alex1234:on resume called");
        mPdiPageIndex = 1;
        mFocusedIndex = 0;
        // Reloads only after a pause. On the first resume after creation, onViewCreated has set
        // the flag, so the search started in onCreateView is not repeated.
        if (!isCallStarted) {
            getSearchData();
        }

        // The chat button is visible only when a chat has been started, and a click hides it and
        // opens the chat window.
        if(enableLockRTC){
            System.out.println("@@@alex is chat initiated"+ChatHandler.getInstance().isChatInitiated());
            if(ChatHandler.getInstance().isChatInitiated()){
                fab_chat.setVisibility(View.VISIBLE);
            }else{
                fab_chat.setVisibility(View.GONE);
            }
            ChatHandler.getInstance().initializeLChatListener((AppCompatActivity) getActivity(), fab_chat);
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow((AppCompatActivity) getActivity(), fab_chat);

                }
            });
        }

    }

    /**
     * Acts only when an item is selected in the offline data holder and it has a name. "Activity"
     * opens EntityActivity for the card's entity, "print pdf" generates a PDF, and any other label
     * does nothing. Labels are compared without regard to case.
     */
    public void onInboxCardActionButtonClicked(String label, String entityCode, String entityStatus) {

        NavMenu sb = CDBOfflineDataHolder.getInstance().getSelectedSBObj();
        if(sb != null && sb.getItemName() != null) {

            if(label.equalsIgnoreCase("Activity")) {
                Bundle extras = new Bundle();
                extras.putBoolean("IS_FROM_INBOX",true);
                extras.putString("entityCode",entityCode);
                extras.putString("entityType","");
                extras.putString("entityStatus",entityStatus);
                Intent entityIntent = new Intent(getActivity(), EntityActivity.class);
                entityIntent.putExtras(extras);
                startActivity(entityIntent);
            }else if(label.equalsIgnoreCase("print pdf")){
                printPdf(entityCode, "");
            }

        }

    }

    private void printPdf(String entityId, String entityType) {

        // The request goes to "/generate/pdf" with the entity id and type; this fragment always
        // sends an empty type.
        Bundle paramBundle = new Bundle();
        paramBundle.putString("entityId", entityId);
        paramBundle.putString("entityType", entityType);
        paramBundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(getActivity(), paramBundle, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {

                try {
                    if(mizeResponse != null && mizeResponse.getMeta() != null) {

                        Gson g = new Gson();
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if(mizeResponse.getItems() != null) {
                                // Only the first returned item is read. It is turned into a
                                // JSONObject so its two file names can be read.
                                String pdfResponse = g.toJson(mizeResponse.getItems().get(0));
                                JSONObject jsonObject = new JSONObject(pdfResponse);
                                // org.json's getString throws when a key is missing; the catch
                                // below then ends the handler without downloading.
                                if(jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                    GlobalSearchResultsFragment.DownloadAttachment dAttachment = new GlobalSearchResultsFragment.DownloadAttachment(jsonObject.getString("generatedPdfName"),
                                    jsonObject.getString("pdfName"));
                                    dAttachment.execute();
                                }
                            }

                        }else{

                            String message = "";
                            // Joins every application message, each followed by a newline, into
                            // one dialog text.
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                message = message + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(getActivity(), "",
                                    "Failed to Save", message, "OK");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).execute();

    }

    /**
     * Downloads one generated PDF off the main thread while a spinner blocks the screen, then
     * writes and opens it on the main thread.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;
        public DownloadAttachment(String generatedFileName, String fileName){
            this.generatedFileName=generatedFileName;
            this.fileName=fileName;
        }
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download, clearing files left from an earlier
            // download.
            mMapImages=new HashMap<>();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be cancelled; it stays until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.dismiss();
            // Runs after the background step even when the download failed; an empty map then
            // opens nothing.
            saveAttachments();
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            try {
                // Errors are printed and swallowed, so onPostExecute still runs and dismisses the
                // spinner.
                downloadAttachment(generatedFileName, fileName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    public void downloadAttachment(String afterCopyingName, String fileName){
        try {
            FileAttachment fileAttachment=null;
            // The generated name and the display name are passed to BitmapManager, which returns
            // the file name and its bytes.
            fileAttachment=bitmapManager.downloadBitmap(afterCopyingName, fileName);

            if(fileAttachment!=null){
                // Encoded spaces in the returned name are decoded for the key, so "my%20file.pdf"
                // is stored as "my file.pdf".
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20"," "),fileAttachment.getInputStream());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void saveAttachments(){
        try{
            // Each downloaded entry is written to a file under its name and then opened; after one
            // download the map holds at most one entry.
            for(Map.Entry<String, byte[]> entry : mMapImages.entrySet()){
                bitmapManager.copyInputStreamToFile(getActivity(), entry.getValue(), entry.getKey());
                System.out.println("##entryValue:"+entry.getValue()+","+entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), (AppCompatActivity) getActivity());
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps one failure dialog alive until its button is pressed, so repeated failures update that
     * dialog instead of stacking new ones.
     */
    AlertDialog dialog = null;
    public void showFailureDialog(final Activity activity, final String msgConstant, String dialogTitle,
                                  String displayMsg, String buttonText) {
        // A non-null title or button text is replaced by the localised one when it exists. Without
        // a localised OK text the button always shows "OK".
        if (dialogTitle != null && LocalizationCommonMessages.getInstance().getLocalised_info_text() != null) {
            dialogTitle = LocalizationCommonMessages.getInstance().getLocalised_info_text();
        }
        if (buttonText != null && LocalizationCommonMessages.getInstance().getLocalised_ok() != null) {
            buttonText = LocalizationCommonMessages.getInstance().getLocalised_ok();
        } else {
            buttonText = "OK";
        }
        // A new dialog is built only when none is kept. It cannot be dismissed by touching outside
        // it or by the back key, only by its button.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // The dismiss listener clears isFailureDialogShowing when the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFailureDialogShowing = false;

            }
        });

        dialog.setTitle(dialogTitle);
        // The server message is shown when present; otherwise msgConstant is used, which is null
        // when called from handleFailureCase.
        if (displayMsg != null)
            dialog.setMessage(displayMsg);
        else
            dialog.setMessage(msgConstant);
        dialog.setButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface arg0, final int arg1) {

                // Pressing the button dismisses the dialog and drops the stored reference, so the
                // next failure builds a fresh dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

        });

        // A dialog already on screen is not shown again, and none is shown while the activity is
        // finishing.
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            try {
                dialog.show();
                isFailureDialogShowing = true;
            } catch (Exception e) {
                System.out.println("com.selvimex.CommonUtilities.java exception: " + e.toString());
                e.printStackTrace();
                // When showing the dialog throws, the message is shown briefly as a toast instead.
                Toast.makeText(activity, displayMsg, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
