/*
 * Shows global search results for product registrations, with the search words drawn as removable
 * chips in the action bar's custom view. onCreateView reads the search text and favourite flag
 * from the arguments, builds the chips, and loads the result-attribute definitions from the local
 * database or from the server. getSearchData then sends a search, and its callback,
 * globalSearchListener1, fills productList and rebuilds the list adapter. mSearckKey,
 * mPdiPageIndex and resultAttr are shared by every search path: swipe refresh, chip removal,
 * editor action, onResume, onScroll paging and the reload after a delete. Context-menu actions
 * first store the chosen row's id in registrationNumber, and the edit, copy and delete flows read
 * it afterwards.
 */
package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationViewActivity;
import com.selvimex.registration.adapter.GlobalSearchResultsDisplayAdapter;
import com.selvimex.registration.adapter.RegistrationWorkQueueAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSaveAsyncTaskPost;
import com.selvimex.registration.common.ProductRegistrationDetailsListener;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationProductRegistrationDetails;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RegistrationGlobalSearchResultsFragment extends Fragment implements OnScrollListener, Access_Control_Key_Constants {
    /**
     * The current search text, with words separated by whitespace. It is the text sent with each
     * search and the key for keyword and favourite rows in the local database. It is rebuilt when
     * a chip is removed and replaced when the editor action fires.
     */
    String mSearckKey;
    ActionBar actionBar;
    private ImageView img_polygon;
    private MyDataBaseHelper mydbhelper;
    Button buttonFavourite;
    LinearLayout searchResultContainer;
    ListView listViewRegistration;
    SwipeRefreshLayout swipe_to_refresh;
    /**
     * Id of the row picked from the context menu. onContextItemSelected sets it, and
     * openInEditMode, openInCopyMode and confirmDelete read it later instead of taking a
     * parameter.
     */
    public String registrationNumber = null;
    public Typeface typeFace;
    /**
     * 1-based page number sent as "pageIndex". It is reset to 1 before every fresh search so the
     * completion callback replaces productList instead of appending, and onScroll advances it for
     * paging.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row index used to restore the list position after the adapter is rebuilt. onResume resets it
     * to 0, and the search callback sets it when 10 or more rows are loaded.
     */
    protected int mFocusedIndex = 0;
    /**
     * First visible row at the last onScroll call that reached the end of the list. A page is
     * requested only when the first visible row has moved past this value, which means a downward
     * scroll.
     */
    int prevVisibleItem;
    TextView txt_no_of_records;
    private TextView txt_sb_img, txt_sb_name;
    /**
     * Whether mSearckKey is marked as favourite. It sets the favourite icon's text and colour,
     * yellow for favourite and white otherwise, and the favourite button flips it.
     */
    boolean isFavourite = true;
    Bundle extras;
    /**
     * Result attribute definitions for the entity. They are passed with each search and mapped to
     * display labels in the callback. The field is null until loaded from the database or by
     * attributesListener.
     */
    ResultAttribute[] resultAttr;
    RegistrationWorkQueueAdapter adapter;
    /**
     * All rows loaded so far across pages. Item clicks and the context menu both index into it by
     * list position, so it must stay in step with the adapter's rows.
     */
    private ArrayList<HomeList> productList;
    GlobalSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_global_search_results_layout, container, false);
        // The database helper comes from the hosting activity's singleton, so that activity must
        // already exist when this view is created.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();
        searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        // The font loaded from the assets is applied to the icon text views (favourite, chip
        // close, back, clear), whose texts are icon strings from the resources.
        typeFace = Typeface.createFromAsset(RegistrationSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        listViewRegistration = (ListView) view.findViewById(R.id.listViewRegistration);
        swipe_to_refresh = (SwipeRefreshLayout) view.findViewById(R.id.reg_gbl_srch_swipe_to_refresh);
        // Pull-to-refresh restarts from page 1 and disables the list until the response arrives.
        // handleSwipeToRefresh then re-enables the list and clears the hideProgressBar flag that
        // is set here.
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                CommonUtilities.getInstance().hideProgressBar = true;
                mPdiPageIndex = 1;
                getSearchData();
                listViewRegistration.setEnabled(false);
            }
        });
        swipe_to_refresh.setColorSchemeResources(MZSelector.getInstance()
                .getSwipeToRefreshColors());
        mPdiPageIndex = 1;
        txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        img_polygon = (ImageView) view.findViewById(R.id.reg_global_search_img_polygon);
        // When this client feature is included, the polygon image is replaced by a drawable looked
        // up by name in the activity's package.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            img_polygon
                    .setImageDrawable(RegistrationSpecs
                            .getInstance()
                            .getActivityInstance().getResources()
                            .getDrawable(
                                    RegistrationSpecs
                                            .getInstance()
                                            .getActivityInstance()
                                            .getResources()
                                            .getIdentifier(
                                                    "ployon_gray",
                                                    "drawable",
                                                    RegistrationSpecs
                                                            .getInstance()
                                                            .getActivityInstance()
                                                            .getPackageName())));
        }
        // Starts empty rather than null so the isEmpty check below works when no arguments are
        // passed. A missing "search_text" key also gives an empty key.
        mSearckKey = "";

        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = getArguments().getString("search_text", "");
            //Favourite status
            if (getArguments().getInt("isFavourite") == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }
        txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
        // Falls back to the literal title when no localized label is found.
        if (LocalizationHelper.getInstance().getLabelDisplayValue("REGIST") != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue("REGIST"));
        } else {
            txt_sb_name.setText("Registration");
        }

        GlobalSearchResultDisplayActivity allReferences = GlobalSearchResultDisplayActivity.getInstance();
        actionBar = allReferences.getSupportActionBar();

        Button buttonBack, buttonClear;
        final EditText searchEditText;
        final LinearLayout mainLayout;
        // The back, search, clear and favourite controls come from the action bar's custom view.
        // The text field is hidden and the chip strip is shown in its place while results are on
        // screen.
        buttonBack = (Button) actionBar.getCustomView().findViewById(
                R.id.back_arrow);
        searchEditText = (EditText) actionBar.getCustomView().findViewById(
                R.id.searchfield);
        buttonClear = (Button) actionBar.getCustomView().findViewById(
                R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(
                R.id.button_favourite);
        mainLayout = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(
                RegistrationSpecs.getInstance().getActivityInstance(), mainLayout);

        buttonFavourite.setTypeface(typeFace);
        // With no search text the favourite button is hidden and the chip strip takes a weight of
        // 1.0. Otherwise the strip gets 0.8, leaving room for the button beside it.
        if (mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
            mainLayout.setLayoutParams(params);
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT, (float) 0.8);
            mainLayout.setLayoutParams(params);
        }
        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.white));
        }
        // Tapping toggles the icon and colour, then writes the new flag for mSearckKey to the
        // local database through setFavourite.
        buttonFavourite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                    setFavourite(true);
                }
            }
        });

        // The chips sit in a horizontal scroll view, so a long search can be scrolled sideways
        // inside the strip.
        HorizontalScrollView scrollView = new HorizontalScrollView(RegistrationSpecs.getInstance().getActivityInstance());
        scrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout parent = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());

        if ((mSearckKey != null) && (!mSearckKey.isEmpty())) {
            // Each whitespace-separated word becomes a chip whose view id is its index in
            // splitted, which lets the close handler find and null the matching word. For "pump
            // 123 red" the chips get ids 0, 1 and 2.
            final String[] splitted = mSearckKey.split("\\s+");
            for (int i = 0; i < splitted.length; i++) {

                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(5, 0, 20, 0);

                final LinearLayout keywordLayout = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
                keywordLayout.setId(i);
                keywordLayout.setLayoutParams(params);
                keywordLayout.setBackgroundColor(Color.WHITE);
                keywordLayout.setOrientation(LinearLayout.HORIZONTAL);
                keywordLayout.setGravity(Gravity.CENTER_VERTICAL);
                keywordLayout.setPadding(5, 5, 5, 5);
                keywordLayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(RegistrationSpecs.getInstance().getActivityInstance(), keywordLayout);

                LayoutParams childParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                childParams.setMargins(10, 5, 5, 5);
                TextView keywordtext = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                keywordtext.setText(splitted[i]);
                keywordtext.setGravity(Gravity.CENTER);
                keywordtext.setTextColor(getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(RegistrationSpecs.getInstance().getActivityInstance(), keywordtext);
                keywordtext.setLayoutParams(childParams);

                TextView imageView = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
                imageView.setText(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                imageView.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(RegistrationSpecs.getInstance().getActivityInstance(), imageView);
                imageView.setTypeface(typeFace);
                imageView.setGravity(Gravity.CENTER);
                imageView.setLayoutParams(childParams);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removing a chip nulls its word and rebuilds the key from the remaining
                        // words, each prefixed by a space. Removing id 1 from "pump 123 red" gives
                        // " pump red", which is trimmed to "pump red" below.
                        splitted[keywordLayout.getId()] = null;
                        parent.removeView(keywordLayout);
                        mSearckKey = "";
                        for (int i = 0; i < splitted.length; i++) {
                            if (splitted[i] != null) {
                                mSearckKey = mSearckKey + " " + splitted[i];
                            }
                        }

                        // With no chips left, the search keyword screen replaces this fragment in
                        // the result container and receives the original arguments.
                        if (parent.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);
                            SearchKeyWordsFragment fragment = new SearchKeyWordsFragment();
                            fragment.setArguments(extras);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.display_result, fragment)
                                    .commit();
                        } else {
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                // A known keyword takes its stored favourite flag. An unknown one
                                // is saved with flag 0 and shown as not favourite, so the icon
                                // matches the database row for the new key.
                                if (mydbhelper.isExist(mSearckKey)) {
                                    int isFav = mydbhelper.isFavourite(mSearckKey);
                                    if (isFav == 0) {
                                        isFavourite = false;
                                        buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                        buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                    } else {
                                        isFavourite = true;
                                        buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                        buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
                                    }
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), 0);
                                    isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                            CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                            // The narrowed key is searched from page 1, which makes the callback
                            // replace the current rows instead of appending.
                            mPdiPageIndex = 1;
                            getSearchData();
                        }
                    }
                });

                keywordLayout.addView(keywordtext);
                keywordLayout.addView(imageView);

                // Tapping a chip puts the whole current key into the hidden text field with the
                // cursor at the end, then switches to the search keyword screen for editing.
                keywordLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection(mSearckKey.length());
                        mainLayout.setVisibility(View.GONE);
                        SearchKeyWordsFragment fragment = new SearchKeyWordsFragment();
                        fragment.setArguments(extras);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.display_result, fragment)
                                .commit();
                    }
                });

                parent.addView(keywordLayout);
            }
            parent.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(parent);
            mainLayout.addView(scrollView);
        } else {
            // Without search text, a padded empty layout is added to the strip in place of chips.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);

            final LinearLayout keywordLayout = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
            keywordLayout.setLayoutParams(params);
            keywordLayout.setOrientation(LinearLayout.HORIZONTAL);
            keywordLayout.setGravity(Gravity.CENTER_VERTICAL);
            keywordLayout.setPadding(35, 35, 35, 35);

            parent.addView(keywordLayout);
            parent.setGravity(Gravity.CENTER_VERTICAL);
            mainLayout.addView(parent);
        }

        // Tapping the strip outside a chip does the same as tapping a chip: the current key goes
        // to the text field and the keyword screen opens.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection(mSearckKey.length());
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment fragment = new SearchKeyWordsFragment();
                fragment.setArguments(extras);
                getFragmentManager().beginTransaction()
                        .replace(R.id.display_result, fragment).commit();
            }
        });

        buttonBack.setTypeface(typeFace);
        buttonClear.setTypeface(typeFace);
        // Clear empties the text field before switching, so the keyword screen opens with no text.
        buttonClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                SearchKeyWordsFragment fragment = new SearchKeyWordsFragment();
                fragment.setArguments(extras);
                getFragmentManager().beginTransaction()
                        .replace(R.id.display_result, fragment).commit();
            }
        });
        buttonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RegistrationSpecs.getInstance().getActivityInstance().finish();
            }
        });
        // The editor action takes the typed text as the new key, hides the keyboard and searches
        // from page 1. Returning false leaves the default action handling in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                mSearckKey = searchEditText.getText().toString();
                CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
                mPdiPageIndex = 1;
                getSearchData();
                return false;
            }
        });
        // Definitions are loaded only when arguments were passed. Cached definitions for
        // "ProductRegistration" start a search at once; otherwise they are requested online and
        // attributesListener starts the search. Any exception in this block is caught and ignored,
        // so the view is still returned. onResume also runs getSearchData after this view is
        // created.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (mydbhelper.isEntityDefAttributesSaved("ProductRegistration")) {
                    resultAttr = mydbhelper.getResultDefAttributes("ProductRegistration");
                    getSearchData();
                } else {
                    if (ConnectionManager.getInstance()
                            .isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                        Attributes styles = new Attributes(
                                attributesListener);
                        Bundle searchBundle = new Bundle();
                        searchBundle.putString("entityName", "ProductRegistration");
                        styles.getAttributes(RegistrationSpecs.getInstance()
                                .getActivityInstance(), searchBundle);
                    } else {
                        showNoInternetConnectionDialog();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Opening a row reads its id and status from the row's attributes, skipping attributes
        // with null values. When both status attributes have values, the later one in the array
        // wins. The view activity receives them in a bundle under "regViewBundle" with tab index
        // 1.
        listViewRegistration.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HomeList homeListItem = productList.get(position);
                com.selvimex.domain.home.Attributes[] attributes = homeListItem
                        .getAttributes();
                String registrationNumber = null;
                String status = null;
                for (int i = 0; i < attributes.length; i++) {
                    String attrName = attributes[i].getName();
                    String attrValue = attributes[i].getValue();

                    if (attrValue != null) {
                        switch (attrName) {
                            case "master_Id":
                                registrationNumber = attrValue;
                                break;
                            case "master_StatusCode":
                                status = attrValue;
                                break;
                            case "master_StatusCodeName":
                                status = attrValue;
                                break;
                            default:
                                break;
                        }
                    }
                }

                // These are set before leaving so the screens opened next see that they came from
                // global search; the sub-container is pointed at the main container id.
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;
                RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());
                Bundle data = new Bundle();
                data.putString("productNumber", registrationNumber);
                data.putString("recordStatus", status);
                data.putInt("tabIndex", 1);
                Intent intent = new Intent(RegistrationSpecs.getInstance()
                        .getActivityInstance(), RegistrationViewActivity.class);
                intent.putExtra("regViewBundle", data);
                startActivity(intent);
            }
        });

        // The fragment itself is the scroll listener, and onScroll drives paging.
        listViewRegistration.setOnScrollListener(this);
        return view;
    }

    /**
     * Search callback shared by every search in this fragment. On a SUCCESS status it shows the
     * total record count, converts the items to HomeList rows through a JSON round trip, and
     * appends them to productList. A missing items array or any other status goes to
     * handleFailureCase, and a null response only stops the refresh spinner. Any exception is
     * caught and printed.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {
            try {
                if (response != null) {
                    if (response != null) {
                        ResponseMeta res = response.getMeta();
                        if (res != null && res.getStatus() != null && res.getStatus().equalsIgnoreCase("SUCCESS")) {
                            searchList = null;
                            // Shows the server's total record count, not the number of rows loaded
                            // so far.
                            txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());
                            if (response.getItems() != null) {
                                String jsonList = new Gson().toJson(response
                                        .getItems());
                                searchList = new Gson().fromJson(
                                        jsonList, HomeList[].class);
                                if (productList == null) {
                                    productList = new ArrayList<>();
                                }
                                // Page 1 means a fresh search, so earlier rows are dropped; later
                                // pages append to them.
                                if (productList.size() >= 1 && mPdiPageIndex == 1) {
                                    productList = new ArrayList<>();
                                }
                                // An empty page adds no rows, but the adapter is still rebuilt
                                // below from the existing rows.
                                if (searchList != null && searchList.length > 0) {
                                    for (int i = 0; i < searchList.length; i++) {
                                        productList.add(searchList[i]);
                                    }
                                }
                                if (productList != null) {
                                    // Maps each result attribute name to its label for the
                                    // adapter; with no definitions loaded the map stays empty.
                                    HashMap<String, String> lovLabel = new HashMap<>();
                                    // resultAttr may still be null if the attributes have not been
                                    // loaded yet; the labels are then left empty.
                                    for (int i = 0; resultAttr != null && i < resultAttr.length; i++) {
                                        lovLabel.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                                    }
                                    String json = null;
                                    try {
                                        // The search card JSON is read from the assets into a
                                        // buffer sized by available() and decoded as UTF-8. On
                                        // IOException, json stays null and is passed to the
                                        // adapter as null.
                                        InputStream is = RegistrationSpecs.getInstance().getActivityInstance().getAssets().open("search_card.json");
                                        int size = is.available();
                                        byte[] buffer = new byte[size];
                                        is.read(buffer);
                                        is.close();
                                        json = new String(buffer, "UTF-8");
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    // A new adapter is built for every page, so the list restarts
                                    // from its top; the selection below moves the view back near
                                    // the newly loaded rows.
                                    globalSearchResultsDisplayAdapter = new GlobalSearchResultsDisplayAdapter(GlobalSearchResultDisplayActivity.getInstance(), productList, lovLabel, json);
                                    listViewRegistration
                                            .setAdapter(globalSearchResultsDisplayAdapter);
                                    searchResultContainer.setVisibility(View.VISIBLE);
                                    handleSwipeToRefresh();
                                    // Position after a rebuild: 11 to 19 rows select the row
                                    // count. 10 rows, or 20 and more, set mFocusedIndex to ten
                                    // before the end and select two above that, so 30 rows give
                                    // mFocusedIndex 20 and selection 18. Fewer than 10 rows select
                                    // mFocusedIndex.
                                    if (productList.size() > 10 && productList.size() < 20) {
                                        listViewRegistration.setSelection(productList.size());
                                    } else if (productList.size() >= 10) {
                                        mFocusedIndex = productList.size() - 10;
                                        listViewRegistration.setSelection(mFocusedIndex - 2);
                                    } else {
                                        listViewRegistration.setSelection(mFocusedIndex);
                                    }
                                    listViewRegistration.setDivider(null);
                                    listViewRegistration.setDividerHeight(0);
                                    // Registering the list here enables the long-press menu built
                                    // by onCreateContextMenu.
                                    registerForContextMenu(listViewRegistration);
                                }
                            } else {
                                if (response.getMeta() != null) {
                                    handleFailureCase(response.getMeta());
                                }
                            }
                        } else {
                            if (response.getMeta() != null) {
                                handleFailureCase(response.getMeta());
                            }
                        }
                    }
                } else {
                    handleSwipeToRefresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    HomeList[] searchList;
    /**
     * Callback for the attribute request made in onCreateView. On success it reads only the first
     * item and, once resultAttr is set, starts the search. Definitions taken from the entity
     * definition are also cached under "ProductRegistration", which lets the next onCreateView
     * skip the request. A non-SUCCESS status sets resultAttr to null and starts no search.
     */
    AttributesListener attributesListener = new AttributesListener() {
        // Call Back method to get the Async task url response
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null && response.getItems() != null) {
                String pidJson = new Gson().toJson(response.getItems());
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem[] detailsItem = new Gson().fromJson(
                            pidJson, SavedSearchDetailItem[].class);
                    // Only the first item is used; an empty items array ends here. Attribute
                    // sources, in order: the entity definition's result attributes, its JSON
                    // result definition, then the item's own attributes or definition.
                    if (detailsItem == null || detailsItem.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = detailsItem[0].getSearchEntityDefn();
                    if (searchEntityDefn != null) {
                        if ((searchEntityDefn.getResultAttributes() == null)) {
                            // resultDefn holds a JSON string that is parsed into a
                            // ResultDefinition. A null parse leaves resultAttr null and caches
                            // nothing, but the search still runs without definitions.
                            ResultDefinition resultDefinition = new Gson().fromJson((searchEntityDefn.getResultDefn()), ResultDefinition.class);
                            resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr, null);
                            }
                            getSearchData();
                        } else {
                            resultAttr = searchEntityDefn.getResultAttributes();
                            if (resultAttr != null) {
                                mydbhelper.saveEntityDefAttributes("ProductRegistration", resultAttr, null);
                            }
                            getSearchData();
                        }
                    } else {
                        // The item's own attributes are preferred, then its definition string.
                        // Neither is cached in the database. When both are absent, no search
                        // starts from here.
                        if ((detailsItem[0].getResultAttributes() != null) && detailsItem[0].getResultAttributes().length > 0) {
                            resultAttr = detailsItem[0].getResultAttributes();
                            getSearchData();
                        } else if (detailsItem[0].getResultDefn() != null) {
                            ResultDefinition resultValue = new Gson().fromJson(detailsItem[0].getResultDefn(), ResultDefinition.class);
                            if (resultValue != null) {
                                resultAttr = resultValue.getAttributes();
                            }
                            getSearchData();
                        }
                    }
                } else {
                    resultAttr = null;
                }
            }
        }
    };

    /**
     * Starts a search for mSearckKey at page mPdiPageIndex, with results going to
     * globalSearchListener1. When the client feature is included, the entity is chosen by access:
     * customer serial lookup first, then global search for product registrations, otherwise the
     * user entity. Without the feature the entity is "ProductRegistration". Offline, only the
     * no-connection dialog is shown.
     */
    private void getSearchData() {
        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            GloabalSearch searchResults = new GloabalSearch(
                    mSearckKey, resultAttr, globalSearchListener1);
            Bundle bundle = new Bundle();
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                if (AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                    bundle.putString("entityName", "ProductRegistrationCustomer");
                } else if (AccessControlManager.getInstance().isAccessAllowed(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null)) {
                    bundle.putString("entityName", "ProductRegistration");
                } else {
                    bundle.putString("entityName", "ProductRegistrationUser");
                }
            } else {
                bundle.putString("entityName", "ProductRegistration");
            }
            bundle.putInt("pageIndex", mPdiPageIndex);
            searchResults.getSearchResult(
                    GlobalSearchResultDisplayActivity.getInstance(), bundle);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Returns the same entity name that getSearchData puts in its bundle; the paging and
     * post-delete searches use it.
     */
    private String getSearchEntityName() {
        if (AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT")) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
                return "ProductRegistrationCustomer";
            } else if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION", null, null)) {
                return "ProductRegistration";
            }
            return "ProductRegistrationUser";
        }
        return "ProductRegistration";
    }

    /**
     * Shows an info dialog with the localized title, network message and OK label from the
     * activity's resources.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null, RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
    }

    /**
     * Builds the long-press menu for a row from R.array.menu. Each entry's item id and order equal
     * its index, and onContextItemSelected relies on that mapping: 0 delete, 1 edit, 2 copy, 3
     * stolen, 4 replace. Each entry is added only when the user's access for that action allows
     * the row's current status.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        HomeList homeListItem = productList.get(info.position);

        com.selvimex.domain.home.Attributes[] attributes = homeListItem
                .getAttributes();
        String status = null;
        // The status comes from whichever status attribute with a value appears last in the row.
        for (int i = 0; i < attributes.length; i++) {
            String attrName = attributes[i].getName();
            String attrValue = attributes[i].getValue();

            if (attrValue != null) {
                switch (attrName) {
                    case "master_StatusCode":
                        status = attrValue;
                        break;
                    case "master_StatusCodeName":
                        status = attrValue;
                        break;
                    default:
                        break;
                }
            }
        }
        // Entries are added only for the registration list, even though the row lookup above runs
        // first.
        if (v.getId() == R.id.listViewRegistration) {
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                if (i == 0) {
                    if (AccessControlManager.getInstance().isAccessAllowed(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_DELETE",
                            "REGISTRATION_DELETE_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }

                if (i == 1) {
                    if (AccessControlManager.getInstance().isAccessAllowed(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_EDIT",
                            "REGISTRATION_EDIT_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);

                        // For a row whose status is "Registered", edit also needs a separate
                        // privilege; without it the item just added is removed again.
                        if ("Registered".equalsIgnoreCase(status)) {
                            if (!AccessControlManager.getInstance().isAccessAllowed(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "REGISTRATION_EDIT_REGISTERED",
                                    null, null)) {
                                menu.removeItem(i);
                            }
                        }
                    }
                }

                if (i == 2) {
                    if (AccessControlManager.getInstance().isAccessAllowed(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_SAVE",
                            "REGISTRATION_COPY_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }
                // This index is checked before index 3, but the order argument equals the index,
                // so stolen is still listed before replace.
                if (i == 4) {
                    if (AccessControlManager.getInstance().isAccessAllowed(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_REPLACE",
                            "REGISTRATION_REPLACED_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }

                if (i == 3) {
                    if (AccessControlManager.getInstance().isAccessAllowed(
                            RegistrationSpecs.getInstance().getActivityInstance(),
                            "REGISTRATION_STOLEN",
                            "REGISTRATION_STOLEN_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }

            }
        }

    }

    /**
     * Stores the row's "master_Id" in registrationNumber before dispatching, because the edit,
     * copy and delete flows read that field. Returns true to mark the selection handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();
        int id = item.getItemId();
        HomeList homeListItem = productList.get(info.position);
        com.selvimex.domain.home.Attributes[] attributes = homeListItem
                .getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String attrName = attributes[i].getName();
            String attrValue = attributes[i].getValue();
            switch (attrName) {
                case "master_Id":
                    registrationNumber = attrValue;
                    break;
                default:
                    break;
            }
        }
        switch (id) {
            case 0:
                confirmDelete();
                break;
            case 1:
                // These mode flags are static and are read by the screens opened next.
                RegistrationConstants.IS_IN_EDIT_MODE = true;
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;
                openInEditMode();
                break;
            case 2:
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = true;
                openInCopyMode();
                break;
            case 3:
                RegistrationActionHandler.getInstance().getAndchangeStatusStolen(
                        registrationNumber);
                break;
            case 4:
                RegistrationActionHandler.getInstance().getAndchangeStatusReplace(
                        registrationNumber);
                break;
        }
        return true;
    }

    // Open the selected registration in edit mode
    public void openInEditMode() {
        // The registration details are fetched first; the new-registration activity starts only
        // when the listener reports them received.
        ProductRegistrationDetailsListener productRegistrationDetailsListener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
                        RegistrationNewActivity.class);
                startActivity(intent);
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(),
                productRegistrationDetailsListener);
    }

    // Open the selected registration in copy mode
    public void openInCopyMode() {
        ProductRegistrationDetailsListener productRegistrationDetailsListener = new ProductRegistrationDetailsListener() {
            @Override
            public void onProductRegistrationDetailsReceived() {
                // The fetched record becomes a "Draft" with no id before the copy activity opens,
                // so the copy does not carry the source record's id. The copy-mode flag is set
                // even when no record was received.
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (productRegistration != null) {
                    productRegistration.setStatusCode("Draft");
                    System.out.println("abcd : " + productRegistration.getId());
                    productRegistration.setId(null);
                }
                RegistrationConstants.IS_IN_COPY_MODE = true;
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(),
                        RegistrationCopyActivity.class);
                startActivity(intent);
            }
        };
        RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(),
                productRegistrationDetailsListener);
    }

    /**
     * Shows a no results found message when the response carries app messages
     * and stops the swipe to refresh progressbar
     *
     * @param response - meta of the global search response
     */
    public void handleFailureCase(ResponseMeta response) {
        // The "No Results Found" dialog appears only when the meta carries app messages; the
        // refresh spinner is stopped either way.
        if (response != null && response.getAppMessages().size() > 0) {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
                    "No Results Found", RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }
        handleSwipeToRefresh();
    }

    /**
     * Writes 1 or 0 as the favourite flag for the current key in the local database, then mirrors
     * it in isFavourite.
     */
    private void setFavourite(boolean isFav) {
        if (isFav) {
            mydbhelper.setFavourite(mSearckKey, 1);
        } else {
            mydbhelper.setFavourite(mSearckKey, 0);
        }
        isFavourite = isFav;
    }

    /**
     * The close item's action view holds a font icon. Tapping it sets tab navigation on the action
     * bar and opens the registration work queue in the main container.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_global_search, menu);

        MenuItem item = menu.findItem(R.id.close);
        LinearLayout linearLayout = (LinearLayout) item.getActionView();
        TextView viewLogo = (TextView) linearLayout.findViewById(R.id.text_close_icon);
        viewLogo.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), viewLogo);
        viewLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RegistrationWorkQueueFragment regWQFragment = new RegistrationWorkQueueFragment();
                RegistrationSpecs.getInstance().activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager()
                                .beginTransaction(), regWQFragment);
            }
        });
    }

    /**
     * Every return to this fragment restarts from page 1 with the focus index reset, so the
     * callback replaces productList with fresh results.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPdiPageIndex = 1;
        mFocusedIndex = 0;
        getSearchData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the swipe to refresh progressbar
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null) {
            if (swipe_to_refresh.isRefreshing()) {
                swipe_to_refresh.setRefreshing(false);
                CommonUtilities.getInstance().hideProgressBar = false;
                listViewRegistration.setEnabled(true);
            }
        }
    }

    /**
     * Fetches the next set of records, when user scrolls the Global Search Result list
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        boolean currentVisibleOfTheList = ((firstVisibleItem + visibleItemCount) >= totalItemCount);
        int pageSize = totalItemCount / 10;
        if (currentVisibleOfTheList && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= pageSize) {
                        // The index is advanced before the request, so later scroll events at the
                        // same row count do not request this page again.
                        mPdiPageIndex = mPdiPageIndex + 1;
                        GloabalSearch searchResults = new GloabalSearch(
                                mSearckKey,
                                resultAttr, globalSearchListener1);
                        Bundle bundle = new Bundle();
                        // Paged loads search the same entity that getSearchData chooses under the
                        // feature check.
                        bundle.putString("entityName", getSearchEntityName());
                        bundle.putInt("pageIndex", mPdiPageIndex);
                        searchResults.getSearchResult(
                                RegistrationSpecs.getInstance()
                                        .getActivityInstance(), bundle);
                    }

                }
                // Updated only when the end of the list is visible, so scrolling elsewhere does
                // not affect the direction check.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Shows a non-cancelable Yes/Cancel dialog. Yes fetches the chosen record, sets its status to
     * "Deleted" and sends its JSON to deleteData; Cancel only closes the dialog.
     */
    public void confirmDelete() {

        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String positiveButton = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String negetiveButton = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                ProductRegistrationDetailsListener listener = new ProductRegistrationDetailsListener() {
                    @Override
                    public void onProductRegistrationDetailsReceived() {
                        ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                        if (productRegistration != null) {
                            productRegistration.setStatusCode("Deleted");
                            String json = new Gson().toJson(productRegistration);
                            deleteData(json);
                        }
                    }
                };
                RegistrationProductRegistrationDetails.getProductRegistrationDetails(registrationNumber, RegistrationSpecs.getInstance().getActivityInstance(),
                        listener);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negetiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * A delete is posted as a save of the record JSON under the "REGISTRATION_SAVE" key, run on
     * the shared thread pool. With items and a SUCCESS status, a dialog confirms the delete and
     * the list reloads from page 1. With items and another status, the app messages' short
     * descriptions are joined one per line in the dialog. With no items, a FAILURE status shows a
     * generic failure dialog.
     */
    public void deleteData(String jsonString) {
        Bundle bundle = new Bundle();
        bundle.putString("REGISTRATION_SAVE", jsonString);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null) {
                    if (response.getItems() != null) {
                        Log.v("Success Response : ", gson.toJson(response.getItems()));
                        ResponseMeta res = response.getMeta();
                        if (res.getStatus().equalsIgnoreCase("SUCCESS")) {
                            CommonUtilities.getInstance().showDialog(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "Deleted Successfully", "Info",
                                    "Deleted Successfully", "Ok");
                            // Resetting to page 1 makes the callback replace productList with the
                            // reloaded rows instead of appending them.
                            mPdiPageIndex = 1;
                            GloabalSearch searchResults = new GloabalSearch(mSearckKey, resultAttr, globalSearchListener1);
                            Bundle searchBundle = new Bundle();
                            searchBundle.putString("entityName", getSearchEntityName());
                            searchBundle.putInt("pageIndex", mPdiPageIndex);
                            searchResults.getSearchResult(RegistrationSpecs.getInstance().getActivityInstance(), searchBundle);
                        } else {
                            String str = "";
                            for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                str += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(
                                    RegistrationSpecs.getInstance().getActivityInstance(), "Failed to delete", "Info",
                                    str, "Ok");
                        }
                    } else {
                        ResponseMeta res = response.getMeta();
                        Log.v("Failure Response : ", gson.toJson(response.getMeta()));
                        if (res.getStatus().equalsIgnoreCase("FAILURE")) {
                            CommonUtilities.getInstance().showDialog(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "Failed to delete", "Info",
                                    "Failed to delete", "Ok");
                        }
                    }
                }
            }
        };
        RegistrationSaveAsyncTaskPost pidPostRequest = new RegistrationSaveAsyncTaskPost(
                RegistrationSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
        pidPostRequest.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
    }


}
