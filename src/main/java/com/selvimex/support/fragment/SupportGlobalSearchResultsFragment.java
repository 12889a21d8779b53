/*
 * Shows paged results of a global search over support requests: the search terms appear as
 * removable chips in the action bar, above a list of result cards. Creating the view first gets
 * the result and facet attribute definitions, either from the local database or from a network
 * attribute request, and only then calls getSearchData. Each response arrives in
 * globalSearchListener1, which appends a page to supportList and rebuilds the adapter. Scrolling
 * to the end, pull-to-refresh, removing a chip, deleting a record, resuming and returning from the
 * filter screen each reset or advance the shared page counters before the next request.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.productfilter.activity.FilterResultsActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportSearchResultsDisplayAdapter;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.MZSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Registers itself as the list's scroll listener so onScroll can drive paging from list positions.
 */
public class SupportGlobalSearchResultsFragment extends Fragment implements AbsListView.OnScrollListener, Access_Control_Key_Constants {

    private TextView txt_sb_img;
    private TextView txt_sb_name;
    /**
     * Replaced by a new adapter on every successful page response; onActivityResult instead pushes
     * filtered rows into the existing one.
     */
    SupportSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    ListView listViewSupport;
    SwipeRefreshLayout swipe_to_refresh;
    /**
     * Every row loaded so far across pages, in server order. Item clicks, the context menu and the
     * filter screen all index into it by list position, so it has to stay in step with the
     * adapter. It is null until the first response and is set back to null in onPause and after a
     * delete.
     */
    private ArrayList<HomeList> supportList;
    public String registrationNumber = null;
    /**
     * Current search text: the space-joined chip tokens, rebuilt when a chip is removed. It is
     * also the key under which the favourite flag is stored in the local database.
     */
    String mSearckKey;
    TextView txt_no_of_records;
    LinearLayout searchResultContainer;
    public Typeface typeFace;
    /**
     * 1-based number of the last page requested by scrolling. A delete or a later resume
     * multiplies it by mRecordsPerPage to reload every row seen so far in one request, e.g. page 3
     * gives 60 rows.
     */
    protected int mPdiPageIndex = 0;
    /**
     * Row to select when a short result set is redrawn; getSearchData copies the first visible row
     * here before each request.
     */
    protected int mFocusedIndex = 0;
    /**
     * Page index actually sent with the next request; getSearchData sets it back to mPdiPageIndex
     * once the request is built.
     */
    protected int tempPageIndex = 1;
    protected int mRecordsPerPage = 20;
    /**
     * Page size for the next request only; getSearchData puts it back to 20 after building the
     * request.
     */
    protected int tempRecordsPerPage = 20;
    /**
     * Updated on every scroll callback; read by getSearchData and by the selection logic after a
     * response.
     */
    private int firstVisibleItem;
    /**
     * First visible row at the last scroll-to-end, so one forward move triggers only one page
     * request.
     */
    int prevVisibleItem;
    Bundle extras;
    /**
     * Mirrors the stored favourite flag for mSearckKey; it sets the star glyph and its color and
     * is flipped by setFavourite.
     */
    boolean isFavourite = true;
    TextView txt_refine_search_icon;
    private ImageView img_polygon;
    /**
     * Row chosen for delete in the context menu; it is removed from supportList once the save with
     * status Deleted succeeds.
     */
    private int deleteListPosition;
    HomeList[] searchList;

    /**
     * Facet selections, query values and query attribute names chosen on the filter screen. All
     * three go with every search and back to that screen so it can show the current choices. With
     * the refine-inbox feature on, any non-empty one keeps the results across pause and resume.
     */
    HashMap<String, String> selFacetMap = new HashMap<String, String>();
    HashMap<String, String> selQueryMap = new HashMap<String, String>();
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Server total across all pages, not the number of rows loaded; passed to the filter screen as
     * TOTAL_COUNT.
     */
    Long totalNumRecors = 0L;
    boolean isFrmFacetSearch = false;
    /**
     * Local store for search keywords with their favourite flag, and for cached result and facet
     * attribute definitions per entity name.
     */
    private SupportDataBaseHelper mydbhelper;
    ActionBar actionBar;
    Button buttonFavourite;
    /**
     * Result attribute definitions: sent with every search and mapped from name to label for the
     * cards. Filled from the database cache or from the attributes response.
     */
    ResultAttribute[] resultAttr;
    /**
     * Facet attribute names; when non-empty they let the filter screen open even if the first row
     * carries no facets.
     */
    List<String> facetAttrs;

    /**
     * Set at the end of onCreateView. Until then getSearchData sends the page index as a string
     * with no page size; after that it sends integer pageIndex and pageSize.
     */
    private boolean oncretealreadyCalled = false;
    /**
     * Lets the onResume that follows onCreateView skip a second fetch; that onResume clears it, so
     * later resumes reload.
     */
    private boolean isFormsAlreadyLoaded = false;

    /**
     * Builds the list and the action bar chips, wires every listener, then starts loading. With a
     * client-specific feature flag on and both attribute sets cached under SupportRequest, it
     * searches at once. Otherwise it fetches the attributes over the network, and the search
     * starts from attributesListener. Without arguments neither path runs, so no search starts
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.support_global_search_results_layout, container, false);

        // The database helper and the action bar both come from the hosting display activity's
        // static instance, so that instance has to exist before this view is created.
        mydbhelper = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportDbHelper();
        searchResultContainer = (LinearLayout) view.findViewById(R.id.searchResultContainer);
        txt_no_of_records = (TextView) view.findViewById(R.id.txt_no_of_records);
        // Icon font for the favourite, chip close, back, clear and refine glyphs, which are set as
        // text rather than images.
        typeFace = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf"
        );

        listViewSupport = (ListView) view.findViewById(R.id.listViewSupport);
        swipe_to_refresh = (SwipeRefreshLayout) view.findViewById(R.id.sprt_gbl_srch_swipe_to_refresh);
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Sets the shared hideProgressBar flag while the swipe spinner shows;
                // handleSwipeToRefresh clears it when a response or failure arrives.
                CommonUtilities.getInstance().hideProgressBar = true;
                // Restarting at page 1 makes the response handler replace supportList instead of
                // appending, so a refresh after 40 rows ends with 20 rows.
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                getSearchData();
                // The list stays disabled until handleSwipeToRefresh re-enables it after the
                // response.
                listViewSupport.setEnabled(false);
            }
        });
        swipe_to_refresh.setColorSchemeColors(MZSelector.getInstance().getSwipeToRefreshColors());
        // Paging always starts at page 1 for a new view.
        this.mPdiPageIndex = 1;
        mSearckKey = "";

        if (getArguments() != null) {
            extras = getArguments();
            mSearckKey = getArguments().getString("search_text");
            // A value of 1 means the keyword is a favourite. Any other value, including a missing
            // key (which getInt reads as 0), means it is not.
            if (getArguments().getInt("isFavourite") == 1) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }
        txt_sb_name = (TextView) view.findViewById(R.id.txt_sb_name);
        txt_sb_img = (TextView) view.findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        img_polygon = (ImageView) view.findViewById(R.id.sprt_global_search_img_polygon);
        // One client-specific feature flag swaps in a gray polygon drawable, looked up by name in
        // the activity's package at run time.
        if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            img_polygon.setImageDrawable(SupportSpecs.getInstance().getActivityInstance().getResources().getDrawable(SupportSpecs.getInstance().getActivityInstance().getResources().getIdentifier("ployon_gray", "drawable", SupportSpecs.getInstance().getActivityInstance().getPackageName())));
        }
        // Uses the localized module label when the localization helper has one, else the bundled
        // module name string.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
        } else {
            txt_sb_name.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.support_module_name));
        }
        // The search widgets live in the activity's action bar custom view. Result mode hides the
        // text field and the skip button and shows the keyword chip strip instead.
        actionBar = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportActionBar();
        final Button backArrowButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button clearTextButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        TextView tvSkip = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);
        tvSkip.setVisibility(View.GONE);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        backArrowButton.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
        clearTextButton.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));
        searchEditText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setDynamicLayoutBGColor(SupportSpecs.getInstance().getActivityInstance(), mainLayout);

        buttonFavourite.setTypeface(typeFace);

        // With no search text there is nothing to mark as favourite, so the button is hidden and
        // the chip strip takes the full weight of 1.0. Otherwise the strip takes 0.8 and the
        // button shares the row.
        if (mSearckKey.isEmpty()) {
            buttonFavourite.setVisibility(View.GONE);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        } else {
            buttonFavourite.setVisibility(View.VISIBLE);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f));
        }

        // The star starts from the flag passed in the arguments, not from the database.
        if (isFavourite) {
            buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
            buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
        } else {
            buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
        }
        // Flips the glyph and color first, then stores the new state under mSearckKey through
        // setFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
                    buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                }
            }
        });

        // The chips sit in a horizontally scrolling row, so a long query scrolls sideways instead
        // of wrapping.
        final HorizontalScrollView joomlaHSV = new HorizontalScrollView(SupportSpecs.getInstance().getActivityInstance());
        joomlaHSV.setHorizontalScrollBarEnabled(false);

        final LinearLayout keywordContainer = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
        // Queries containing a double quote go through the shared tokenizer. Others split on runs
        // of whitespace, so "pump  leak" gives two chips.
        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            String[] searchKeyTokensArray;
            if (mSearckKey.contains("\"")) {
                searchKeyTokensArray = CommonUtilities.getInstance().getSearchKeyTokensArray(mSearckKey);
            } else {
                searchKeyTokensArray = mSearckKey.split("\\s+");
            }
            // One chip per token. Each chip's view id is its token index, which the close handler
            // uses to blank that token in the shared array.
            for (int i = 0; i < searchKeyTokensArray.length; i++) {
                LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                hParams.setMargins(5, 0, 20, 0);
                final LinearLayout keywordItem = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
                keywordItem.setId(i);
                keywordItem.setLayoutParams(hParams);
                keywordItem.setBackgroundColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_bg_color));
                keywordItem.setOrientation(LinearLayout.HORIZONTAL);
                keywordItem.setGravity(Gravity.CENTER_VERTICAL);
                keywordItem.setPadding(5, 10, 5, 10);
                keywordItem.setBackgroundResource(R.drawable.support_round_corner_global_search);
                CXBranding.getInstance().setDynamicKeyWordsBGColor(SupportSpecs.getInstance().getActivityInstance(), keywordItem);

                LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                vParams.setMargins(10, 5, 5, 5);

                final TextView text = new TextView(SupportSpecs.getInstance().getActivityInstance());
                text.setText(searchKeyTokensArray[i]);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(SupportSpecs.getInstance().getActivityInstance(), text);
                text.setLayoutParams(vParams);

                TextView crossImage = new TextView(SupportSpecs.getInstance().getActivityInstance());
                crossImage.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_ICON_CLOSE_CIRCLE));
                crossImage.setTypeface(typeFace);
                crossImage.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.search_keyword_cross_color));
                CXBranding.getInstance().setDynamicKeyWordsTextColor(SupportSpecs.getInstance().getActivityInstance(), crossImage);
                crossImage.setGravity(Gravity.CENTER);
                crossImage.setLayoutParams(vParams);
                // All chips share this one array, so removals add up: in "pump leak valve",
                // removing "leak" and then "pump" leaves only "valve".
                final String[] temp = searchKeyTokensArray;
                crossImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blanks this chip's token and rebuilds the query from the rest, each with
                        // a leading space. For example, [pump, null, valve] gives " pump valve",
                        // which is trimmed below to "pump valve".
                        temp[keywordItem.getId()] = null;
                        keywordContainer.removeView(keywordItem);
                        mSearckKey = "";
                        for (int i = 0; i < temp.length; i++) {
                            if (temp[i] != null) {
                                mSearckKey = mSearckKey + " " + temp[i];
                            }
                        }
                        // Removing the last chip goes back to the keyword entry screen with the
                        // original arguments instead of searching for nothing.
                        if (keywordContainer.getChildCount() == 0) {
                            searchEditText.setText("");
                            mainLayout.setVisibility(View.GONE);

                            SupportSearchKeyWordsFragment fragment = new SupportSearchKeyWordsFragment();
                            fragment.setArguments(extras);
                            getFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
                        } else {
                            // The reduced query is looked up in the keyword table. An unknown one
                            // is stored as not favourite, and the star is repainted to match the
                            // stored flag.
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int isFav = 0;
                                if (mydbhelper.isExist(mSearckKey)) {
                                    isFav = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), 0);
                                }
                                if (isFav == 0) {
                                    isFavourite = false;
                                    buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_color));
                                } else {
                                    isFavourite = true;
                                    buttonFavourite.setText(SupportSpecs.getInstance().activityInstance.getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.favorite_icon_selected_color));
                                }
                            }
                            // A changed query restarts at page 1, so the response replaces the old
                            // rows.
                            mPdiPageIndex = 1;
                            tempPageIndex = 1;
                            getSearchData();
                        }
                    }
                });
                keywordItem.addView(text);
                keywordItem.addView(crossImage);
                // Tapping a chip opens keyword entry, prefilled with the whole current query and
                // the cursor at its end.
                keywordItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEditText.setText(mSearckKey);
                        searchEditText.setSelection((mSearckKey).length());
                        mainLayout.setVisibility(View.GONE);
                        SupportSearchKeyWordsFragment fragment = new SupportSearchKeyWordsFragment();
                        fragment.setArguments(extras);
                        getFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
                    }
                });

                keywordContainer.addView(keywordItem);
            }
            keywordContainer.setGravity(Gravity.CENTER_VERTICAL);
            joomlaHSV.addView(keywordContainer);
            mainLayout.addView(joomlaHSV);
        }
        // Tapping the chip strip outside a chip does the same as tapping a chip.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText(mSearckKey);
                searchEditText.setSelection((mSearckKey).length());
                mainLayout.setVisibility(View.GONE);
                SupportSearchKeyWordsFragment fragment = new SupportSearchKeyWordsFragment();
                fragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
            }
        });

        backArrowButton.setTypeface(typeFace);
        clearTextButton.setTypeface(typeFace);

        // Clear empties the field and goes back to keyword entry with the original arguments.
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                mainLayout.setVisibility(View.GONE);
                SupportSearchKeyWordsFragment fragment = new SupportSearchKeyWordsFragment();
                fragment.setArguments(extras);
                getFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
            }
        });

        // Back finishes the whole activity instead of returning to the keyword screen.
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportSpecs.getInstance().getActivityInstance().finish();
            }
        });

        // Runs a fresh search from page 1 with the field's text. Returning false leaves the
        // editor's default action handling in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSearckKey = searchEditText.getText().toString();
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                getSearchData();
                return false;
            }
        });

        // Attribute definitions have to be known before searching, since resultAttr and facetAttrs
        // go into every request.
        if (getArguments() != null) {
            if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                // With this client flag, definitions cached under the fixed name SupportRequest
                // skip the network attribute call. Here getSearchData runs before
                // oncretealreadyCalled is set, so this first request sends pageIndex as a string.
                if (mydbhelper.isEntityDefAttributesSaved("SupportRequest") && mydbhelper.isFacetAttrSaved("SupportRequest")) {

                    resultAttr = mydbhelper.getResultDefAttributes("SupportRequest");
                    facetAttrs = mydbhelper.getFacetAttributes("SupportRequest");
                    getSearchData();
                } else {
                    if (com.selvimex.androidutils.networkconnection.ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                        Attributes attributes = new Attributes(attributesListener);
                        Bundle bundle = new Bundle();
                        bundle.putString("entityName", "SupportRequest");
                        attributes.getAttributes(SupportSpecs.getInstance().getActivityInstance(), bundle);
                    } else {
                        showNoInternetConnectionDialog();
                    }
                }
            } else {
                // Without the flag the attributes are always fetched, under the entity name read
                // from support_global_search_entity_name. The search then starts in
                // attributesListener.
                if (com.selvimex.androidutils.networkconnection.ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    Attributes attributes = new Attributes(attributesListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"));
                    attributes.getAttributes(SupportSpecs.getInstance().getActivityInstance(), bundle);
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }
        // Opens the tapped record. It scans the row's name/value attributes for id, status, entity
        // code and complaint text, then either opens edit mode directly or fetches the record and
        // starts the view screen.
        listViewSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int selPosition, long rowId) {
                // Clears the action handler's save/submit marker before any record screen opens.
                SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
                String id = null;
                String status = null;
                String entityCode = null;
                String complaintDesc = null;
                com.selvimex.domain.home.Attributes[] dataObject = supportList.get(selPosition).getAttributes();
                for (int t = 0; t < dataObject.length; t++) {
                    String name = dataObject[t].getName();
                    String value = dataObject[t].getValue();
                    // Status comes from master_EntityStatus with the client flag and from
                    // master_EntityStatusName without it. Other names are ignored, and a name that
                    // is absent leaves its value null.
                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                        switch (name) {
                            case "master_Id":
                                id = value;
                                break;
                            case "master_EntityStatus":
                                status = value;
                                break;
                            case "master_EntityCode":
                                entityCode = value;
                                break;
                            case "service_ComplaintDesc":
                                complaintDesc = value;
                                break;
                        }
                    } else {
                        switch (name) {
                            case "master_Id":
                                id = value;
                                break;
                            case "master_EntityStatusName":
                                status = value;
                                break;
                            case "master_EntityCode":
                                entityCode = value;
                                break;
                            case "service_ComplaintDesc":
                                complaintDesc = value;
                                break;
                        }
                    }
                }
                SupportSpecs.getInstance().setSubContainer_ID((AppCompatActivity) getActivity(), SupportSpecs.getInstance().getContainer_ID());
                Bundle supportSearchBundle = new Bundle();
                supportSearchBundle.putString("supportNumber", id);
                supportSearchBundle.putString("recordStatus", status);
                supportSearchBundle.putInt("tabIndex", 1);
                supportSearchBundle.putString("master_EntityCode", entityCode);

                // With the remove-view-mode flag a tap goes straight to edit. Long.valueOf needs a
                // numeric master_Id and throws NumberFormatException when it is missing.
                if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(id), "Edit");
                } else {
                    setServiceEntityForSelectedID(id, supportSearchBundle);
                }
                // The complaint text, or null when the row has none, is handed to the smart panel
                // as its searched text.
                SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintDesc);
            }
        });

        listViewSupport.setOnScrollListener(this);
        registerForContextMenu(listViewSupport);
        txt_refine_search_icon = (TextView) view.findViewById(R.id.txt_refine_search_icon);
        // supportList is still null on a first creation, so the refine icon stays hidden until
        // search results arrive.
        if (supportList != null && supportList.size() > 0) {
            txt_refine_search_icon.setVisibility(View.VISIBLE);
            txt_refine_search_icon.setTypeface(typeFace);
        } else {
            txt_refine_search_icon.setVisibility(View.GONE);
        }
        // Opens the filter screen when the first row carries facets or facet attributes are known.
        // It reads supportList.get(0), so it needs a non-empty list; the icon is made visible only
        // for one. The current selections, key, definitions and total all go as JSON extras.
        txt_refine_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needToLoadFilter = false;
                if (supportList.get(0).getFacets() != null && supportList.get(0).getFacets().length > 0) {
                    needToLoadFilter = true;
                }
                if ((facetAttrs != null && facetAttrs.size() > 0) || needToLoadFilter) {
                    Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), FilterResultsActivity.class);
                    i.putExtra("FACET_RES_JSON", new Gson().toJson(supportList.get(0).getFacets()).toString());
                    i.putExtra("SEARCH_KEY", mSearckKey);
                    i.putExtra("RESULT_ATTR_ARRAY", new Gson().toJson(resultAttr));
                    i.putExtra("FACET_ATTR_ARRAY", new Gson().toJson(facetAttrs));
                    i.putExtra("KEY_WORD", mSearckKey);
                    i.putExtra("SEL_FACET_MAP", new Gson().toJson(selFacetMap));
                    i.putExtra("SEL_QUERY_MAP", new Gson().toJson(selQueryMap));
                    i.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                    i.putExtra("TOTAL_COUNT", totalNumRecors + "");
                    // The entity name follows the same flag rule as the attribute fetch and the
                    // search request.
                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                        i.putExtra("ENTITY_NAME", "SupportRequest");
                    } else {
                        i.putExtra("ENTITY_NAME", SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"));
                    }
                    i.putExtra("ZEROTH_HOME_LIST", new Gson().toJson(supportList.get(0)));

                    // Request code 2448 is matched in onActivityResult to pick up the filtered
                    // rows.
                    SupportGlobalSearchResultsFragment.this.startActivityForResult(i, 2448);
                } else {
                    Toast.makeText(getActivity(), " Cannot load Filter !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both flags are set last, so calls made earlier in this method still see them false.
        oncretealreadyCalled = true;
        isFormsAlreadyLoaded = true;
        return view;
    }

    /**
     * Fetches the full record by id on the shared thread pool. A response with items and a SUCCESS
     * status opens the view screen with the given bundle; anything else goes to
     * handleRequestedIdFailureData.
     */
    private void setServiceEntityForSelectedID(String requestNumber, Bundle bundle) {
        Bundle extras = new Bundle();
        // The task reads the record id from the key id; the caller's bundle is kept apart and
        // passed on to the view activity.
        extras.putString("id", requestNumber);
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getItems() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleRequestedIdSuccessData(response, bundle);
                } else {
                    handleRequestedIdFailureData(response);
                }
            }
        };
        SupportRequestedIdAsynchTaskPost mSupportRequestedIdAsynchTaskPost = new SupportRequestedIdAsynchTaskPost(
                SupportSpecs.getInstance().getActivityInstance(), extras, listener);
        mSupportRequestedIdAsynchTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Receives every search response. On SUCCESS it updates the record count, converts the items
     * to HomeList rows, appends them to supportList (or replaces the list on page 1) and rebuilds
     * the adapter over the whole list. A failure status or missing items go to handleFailureCase
     * or the connection dialog. A null response only ends any refresh.
     */
    final GlobalSearchListener globalSearchListener1 = new GlobalSearchListener() {
        @Override
        public void onSearchTaskStarted() {
        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {

            if (response != null) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // Server total, not the number of rows loaded so far.
                    totalNumRecors = response.getMeta().getTotalRecords();
                    searchList = null;
                    String strRecords = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
                    // Uses the localized Records label when it is non-blank, else the literal
                    // English word.
                    if (strRecords != null && strRecords.trim().length() != 0) {
                        txt_no_of_records.setText(strRecords + " " + response.getMeta().getTotalRecords());
                    } else {
                        txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());
                    }

                    if (response.getItems() != null) {
                        Gson gson = new Gson();
                        // Serializing the items back to JSON and parsing them as HomeList[] turns
                        // the generic items into typed rows.
                        String productItemsJsonString = gson.toJson(response.getItems());
                        HomeList[] supportItems = new Gson().fromJson(
                                productItemsJsonString, HomeList[].class);
                        if (supportList == null) {
                            supportList = new ArrayList<HomeList>();
                        }
                        // Page 1 means a fresh query, refresh or chip change, so earlier rows are
                        // dropped; later pages append. For example, after pages 1 and 2 (40 rows),
                        // a refresh leaves the 20 new rows, not 60.
                        if (supportList.size() >= 1 && mPdiPageIndex == 1) {
                            supportList = new ArrayList<HomeList>();
                        }
                        if (supportItems != null && supportItems.length > 0) {
                            for (int i = 0; i < supportItems.length; i++) {
                                supportList.add(supportItems[i]);
                            }
                        }
                        if (supportList != null) {

                            HashMap<String, String> attrValueMap = new HashMap<>();
                            // resultAttr may be null here when the result definition yields no
                            // attributes. Each result attribute name maps to its label for the
                            // card adapter.
                            for (int j = 0; resultAttr != null && j < resultAttr.length; j++) {
                                attrValueMap.put(resultAttr[j].getName(), resultAttr[j].getLabel());
                            }

                            // The card layout JSON is read from assets on every response, with
                            // available() taken as the whole size. On an IOException the trace is
                            // printed and the adapter receives null layout JSON.
                            String cardLayoutJson = null;
                            try {
                                InputStream inputStream = SupportSpecs.getInstance().getActivityInstance().getAssets().open("support_global_search_card.json");
                                int size = inputStream.available();
                                byte[] buffer = new byte[size];
                                inputStream.read(buffer);
                                inputStream.close();
                                cardLayoutJson = new String(buffer, "UTF-8");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            // A new adapter over the whole list is set on every response; the
                            // selection below then picks the row to show.
                            globalSearchResultsDisplayAdapter = new SupportSearchResultsDisplayAdapter(SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance(), supportList, attrValueMap, cardLayoutJson);
                            listViewSupport.setAdapter(globalSearchResultsDisplayAdapter);
                            searchResultContainer.setVisibility(View.VISIBLE);
                            // The refine icon appears only once at least one row is loaded.
                            txt_refine_search_icon.setVisibility(supportList.size() > 0 ? View.VISIBLE : View.GONE);
                            txt_refine_search_icon.setTypeface(typeFace);
                            // Ends a pull-to-refresh if one is running; normal page loads pass
                            // through unchanged.
                            handleSwipeToRefresh();
                            // Worked cases: 30 rows selects index 30, past the last row, so the
                            // list shows its end. 40 rows sets mFocusedIndex to 20 and returns to
                            // the row in view before the request. Exactly 20 rows takes that same
                            // branch with mFocusedIndex 0. Under 20 rows selects mFocusedIndex.
                            if (supportList.size() > 20 && supportList.size() < 40) {
                                listViewSupport.setSelection(supportList.size());
                            } else if (supportList.size() >= 20) {
                                mFocusedIndex = supportList.size() - 20;
                                listViewSupport.setSelection(firstVisibleItem);
                            } else {
                                listViewSupport.setSelection(mFocusedIndex);
                            }
                            listViewSupport.setDivider(null);
                            listViewSupport.setDividerHeight(0);
                            registerForContextMenu(listViewSupport);
                        }
                    } else {
                        if (response != null && response.getMeta() != null) {
                            handleFailureCase(response.getMeta());
                        } else {
                            showServerConnectionFailedDialog();
                        }
                    }
                } else {
                    if (response != null && response.getMeta() != null) {
                        handleFailureCase(response.getMeta());
                    } else {
                        showServerConnectionFailedDialog();
                    }
                }
            } else {
                handleSwipeToRefresh();
            }
        }
    };

    /**
     * Shows the first server application message, after turning the response meta into Meta
     * through a JSON round trip. With no messages or no response it shows the no-results text
     * instead.
     */
    private void handleRequestedIdFailureData(MizeResponse response) {

        Meta meta = null;
        Gson gson = new Gson();
        if (response != null) {
            String jsonString = gson.toJson(response.getMeta());
            meta = new Gson().fromJson(jsonString, Meta.class);
            if (meta != null && meta.getAppMessages() != null
                    && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), meta.getAppMessages().get(0).getShortDesc(), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_NO_RESULTS_FOUND), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            }
        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_NO_RESULTS_FOUND), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Hands the server messages to SupportActionHandler and shows its validations before the
     * status is checked. On SUCCESS it parses the first item as a ServiceEntity, stores it in
     * SupportProductDetails, records a view action in the offline recents store, then starts
     * SupportViewActivity with the bundle under supViewBundle. A parse or lookup exception is only
     * printed, so no screen opens. Missing items or a non-success status show the technical-error
     * dialog.
     */
    private void handleRequestedIdSuccessData(MizeResponse
                                                      response, Bundle extras) {
        if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
            SupportActionHandler.getInstance().setServerSideAppMessagesList(response.getMeta().getAppMessages());
            SupportActionHandler.getInstance().displayServerSideValidations();
            if (response != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (response.getItems() != null) {
                    try {
                        Gson gsonObj1 = new Gson();
                        String json = gsonObj1.toJson(response.getItems());
                        JSONArray jsonArr = new JSONArray(json);
                        // Only the first item of the response is used; any others are ignored.
                        String item = jsonArr.getJSONObject(0).toString();
                        ServiceEntity serviceEntity = new Gson().fromJson(item, ServiceEntity.class);
                        com.selvimex.support.domainhandler.SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                        // The recents entry is keyed by the entity id and the work-queue entity
                        // name, with the entity's JSON and its created and updated dates.
                        new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), serviceEntity.getId() + "",
                                SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(serviceEntity), serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());

                        Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                        i.putExtra("supViewBundle", extras);
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
                }
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
            }

        } else {
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
        }
    }

    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_NETWORK_MSG), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
    }

    /**
     * Ends an active pull-to-refresh: it stops the spinner, clears the shared hideProgressBar flag
     * set in onRefresh and re-enables the list. With no refresh running it does nothing, so every
     * response path can call it.
     */
    private void handleSwipeToRefresh() {
        if (swipe_to_refresh != null) {
            if (swipe_to_refresh.isRefreshing()) {
                swipe_to_refresh.setRefreshing(false);
                CommonUtilities.getInstance().hideProgressBar = false;
                listViewSupport.setEnabled(true);
            }
        }
    }

    /**
     * Shows the cannot-connect message and ends any refresh.
     */
    private void showServerConnectionFailedDialog() {
        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.support_cannot_connect_server), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        handleSwipeToRefresh();
    }

    /**
     * Builds one search request from the current key, attribute definitions and filter selections,
     * and sends it with globalSearchListener1 as the callback. Without internet it shows the
     * network dialog and sends nothing.
     */
    private void getSearchData() {
        if (com.selvimex.androidutils.networkconnection.ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
            final GloabalSearch globalSearch = new GloabalSearch(mSearckKey, resultAttr, facetAttrs, selFacetMap, selQueryMap, selQueryAttrList, globalSearchListener1);

            Bundle bundle = new Bundle();

            if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                bundle.putString("entityName", "SupportRequest");
            } else {
                bundle.putString("entityName", SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"));
            }

            // After onCreateView, the page and size go as integers and are then reset: the size
            // back to 20 and the page to mPdiPageIndex, so overrides from delete or resume last
            // for one request. For example, after a delete on page 3 it sends pageIndex 1 and
            // pageSize 60, then tempRecordsPerPage is 20 and tempPageIndex is 3.
            if (oncretealreadyCalled) {
                bundle.putInt("pageIndex", tempPageIndex);
                bundle.putInt("pageSize", tempRecordsPerPage);
                tempRecordsPerPage = 20;
                tempPageIndex = mPdiPageIndex;
                // Remembers the row in view so the response handler can restore it after the
                // adapter is replaced.
                mFocusedIndex = firstVisibleItem;
            } else {
                // Before onCreateView finishes, only a string page index is sent and the page size
                // is left out.
                bundle.putString("pageIndex", String.valueOf(mPdiPageIndex));
            }

            // A preselected attribute from the arguments is forwarded only when all three of its
            // keys are present.
            if (this.extras != null && this.extras.containsKey("SELECTED_ATTR_NAME") && this.extras.containsKey("SELECTED_ATTR_TYPE") && this.extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {
                bundle.putString("SELECTED_ATTR_NAME", this.extras.getString("SELECTED_ATTR_NAME"));
                bundle.putString("SELECTED_ATTR_TYPE", this.extras.getString("SELECTED_ATTR_TYPE"));
                bundle.putString("SELECTED_ATTR_TYPE_VAL", this.extras.getString("SELECTED_ATTR_TYPE_VAL"));
            }
            globalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle, false);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Handles the attribute-definition response and, on most success paths, starts the first
     * search. Result attributes come from the entity definition's list, or from parsing its
     * result-definition JSON when that list is null. Without an entity definition, the item's own
     * attributes or result definition are used. A non-success status clears resultAttr and no
     * search starts, and an empty item array also returns without searching.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {
        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {

            if (response != null) {
                if (response.getItems() != null) {
                    Gson gson = new Gson();
                    String attributesJsonString = gson.toJson(response.getItems());
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        SavedSearchDetailItem[] savedSearchDetailItem = new Gson().fromJson(attributesJsonString, SavedSearchDetailItem[].class);
                        if (savedSearchDetailItem == null || savedSearchDetailItem.length == 0) {
                            return;
                        }
                        SearchEntityDefn searchEntityDefn = savedSearchDetailItem[0].getSearchEntityDefn();
                        if (searchEntityDefn != null) {
                            // When the parsed definition is null, resultAttr becomes null and
                            // getSearchData still runs; the cards then get an empty label map.
                            if (searchEntityDefn.getResultAttributes() == null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
                                resultAttr = resultDefinition != null ? resultDefinition.getAttributes() : null;
                                if (resultAttr != null) {
                                    // With the client flag, result attributes and any non-empty
                                    // facet attributes are cached in the database. Without it only
                                    // the result attributes are cached, under the property-based
                                    // entity name.
                                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                        // Cached under the fixed name SupportRequest, the name
                                        // onCreateView checks before skipping the network call.
                                        mydbhelper.saveEntityDefAttributes("SupportRequest", resultAttr);

                                        if (searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                                            facetAttrs = searchEntityDefn.getFacetAttrs();
                                            mydbhelper.saveFacetAttrs(SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"), searchEntityDefn.getFacetAttrs());
                                        }
                                    } else {
                                        mydbhelper.saveEntityDefAttributes(SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"), resultAttr);
                                    }
                                }
                                getSearchData();
                            } else {
                                resultAttr = searchEntityDefn.getResultAttributes();
                                if (resultAttr != null) {
                                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                        mydbhelper.saveEntityDefAttributes("SupportRequest", resultAttr);
                                        if (searchEntityDefn.getFacetAttrs() != null && searchEntityDefn.getFacetAttrs().size() > 0) {
                                            facetAttrs = searchEntityDefn.getFacetAttrs();
                                            mydbhelper.saveFacetAttrs(SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"), searchEntityDefn.getFacetAttrs());
                                        }
                                    } else {
                                        mydbhelper.saveEntityDefAttributes(SupportSpecs.getInstance().support_entities_properties.getProperty("support_global_search_entity_name"), resultAttr);
                                    }
                                }
                                getSearchData();
                            }
                        } else if (savedSearchDetailItem[0].getResultAttributes() != null && savedSearchDetailItem[0].getResultAttributes().length > 0) {
                            resultAttr = savedSearchDetailItem[0].getResultAttributes();
                            if (savedSearchDetailItem[0].getFacetAttrs() != null && savedSearchDetailItem[0].getFacetAttrs().size() > 0) {
                                facetAttrs = savedSearchDetailItem[0].getFacetAttrs();
                            }
                            getSearchData();
                        } else {
                            // Last fallback parses the item's own result-definition JSON. With
                            // neither form present, nothing is searched.
                            if (savedSearchDetailItem[0].getResultDefn() != null) {
                                ResultDefinition resultDefinition = new Gson().fromJson(savedSearchDetailItem[0].getResultDefn(), ResultDefinition.class);
                                if (resultDefinition != null) {
                                    resultAttr = resultDefinition.getAttributes();
                                }
                                if (savedSearchDetailItem[0].getFacetAttrs() != null && savedSearchDetailItem[0].getFacetAttrs().size() > 0) {
                                    facetAttrs = savedSearchDetailItem[0].getFacetAttrs();
                                }
                                getSearchData();
                            }
                        }
                    } else {
                        // A non-success status drops any definitions held, and no request follows.
                        resultAttr = null;
                    }

                }
            }
        }
    };

    /**
     * Builds the long-press menu from the SUPPORT_MENU string array, using each array index as
     * item id and order: 0 delete, 1 edit, 2 copy. Each item is added only if the access manager
     * allows its key for the row's status, and labels prefer localized text. A row with no status
     * attribute gets no items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        String status=null;
        String complaintDesc=null;

        com.selvimex.domain.home.Attributes[] dataObject = supportList.get(info.position).getAttributes();
        for (int t = 0; t < dataObject.length; t++) {
            String name = dataObject[t].getName();
            String value = dataObject[t].getValue();
            switch (name) {
                case "master_EntityStatusName":
                    status = value;
                    break;
                case "service_ComplaintDesc":
                    complaintDesc = value;
                    break;
            }
        }
        // The complaint text is passed on even when no menu item ends up shown.
        SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintDesc);
        // Both "Need Info" spellings become NeedInfo before the access checks receive the status.
        if (status != null && (status.equalsIgnoreCase("Need Info") || status.equalsIgnoreCase("Open-Need Info"))) {
            status = "NeedInfo";
        }
        if (v.getId() == R.id.listViewSupport && status != null) {
            if (status.equalsIgnoreCase("Need Info") || status.equalsIgnoreCase("Open-Need Info")) {
                status = "NeedInfo";
            }
            String[] menuItems = SupportSpecs.getInstance().activityInstance.getResources().getStringArray(R.array.SUPPORT_MENU);
            for (int i = 0; i < menuItems.length; i++) {
                if (i == 0) {
                    String deletelabel = menuItems[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
                        deletelabel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
                    }
                    // Delete and copy are each gated by their own key paired with a status key,
                    // checked against the normalized status.
                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, deletelabel);
                    }
                }
                if (i == 1) {
                    String editlabel = menuItems[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)) != null) {
                        editlabel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
                    }
                    if (status != null) {
                        // Pending and Open rows use SUPPORT_EDIT with the client flag and
                        // SUPPORT_PENDING_EDIT without it; other statuses always use SUPPORT_EDIT.
                        if (status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Open")) {

                            if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                    menu.add(Menu.NONE, i, i, editlabel);
                                }
                            } else {
                                if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PENDING_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                    menu.add(Menu.NONE, i, i, editlabel);
                                }
                            }
                        } else {
                            if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status)) {
                                menu.add(Menu.NONE, i, i, editlabel);
                            }
                        }
                    }

                    // With the remove-view-mode flag the edit entry is removed again; under that
                    // flag a plain tap already opens edit mode.
                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                        menu.removeItem(i);
                    }
                }
                if (i == 2) {
                    String label = menuItems[i];
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
                        label = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
                    }
                    if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_COPY", "SUPPORT_COPY_STATUS", status)) {
                        menu.add(Menu.NONE, i, i, label);
                    }
                }
            }
        }

    }

    /**
     * Reads the row's master_Id and routes by item id. 0 fetches the record and asks to confirm
     * the delete, remembering the row; 1 opens edit mode; 2 opens a copy. Items 0 and 2 need a
     * numeric id, since Long.valueOf throws NumberFormatException otherwise. The selection is
     * always reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SupportActionHandler.getInstance().isSaveOrSubmitAction = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        com.selvimex.domain.home.Attributes[] dataObject = supportList.get(info.position).getAttributes();
        String supporRequestId = null;
        for (int t = 0; t < dataObject.length; t++) {
            String name = dataObject[t].getName();
            String value = dataObject[t].getValue();
            switch (name) {
                case "master_Id":
                    supporRequestId = value;
                    break;
            }
        }
        switch (item.getItemId()) {
            case 0:
                openInRequiredMode(Long.valueOf(supporRequestId), "Deleted");
                // Stored right after the fetch starts; the delete save completes later, when
                // deleteData's callback reads this position.
                deleteListPosition = info.position;
                break;
            case 1:
                if (supporRequestId != null) {
                    SupportConstants.IS_IN_EDIT_MODE = true;
                    SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supporRequestId), "Edit");
                }
                break;
            case 2:
                // Copy goes to the action handler's flow, not this fragment's fetch, so no
                // confirmation is shown.
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supporRequestId), "Copy");
                break;
        }
        return true;
    }

    /**
     * Fetches the record by id and stores its JSON in SupportActionHandler. For the Deleted action
     * it then opens the delete confirmation with the entity held by SupportProductDetails. A
     * non-success status goes to the handler's failure display, a null response or meta does
     * nothing, and exceptions while starting the task are swallowed.
     */
    public void openInRequiredMode(final Long id, final String action) {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    Gson gsonObj;
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                gsonObj = new Gson();
                                String serviceRequestJsonString = gsonObj.toJson(response.getItems());
                                SupportActionHandler.getInstance().setServiceEntityObj(serviceRequestJsonString);
                                if (action.equalsIgnoreCase("Deleted")) {
                                    // confirmDelete shows nothing if SupportProductDetails holds
                                    // no entity at this point.
                                    confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(response.getMeta());
                        }
                    }
                }
            };
            Bundle extras = new Bundle();
            extras.putString("id", id.toString());
            SupportRequestedIdAsynchTaskPost mSupportRequestedIdAsynchTaskPost =
                    new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().

                            getActivityInstance(), extras, listener);
            mSupportRequestedIdAsynchTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception ex) {
        }

    }

    /**
     * Asks for confirmation in a dialog that back and outside touches can't dismiss. Yes marks the
     * entity Deleted and saves it through deleteData; Cancel only closes the dialog. A null entity
     * shows nothing.
     */
    public void confirmDelete(final ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
            String confirmMsg = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
            String cancelMsg = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmMsg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            alertDialog.dismiss();
                            serviceEntity.setEntityStatus("Deleted");
                            deleteData(serviceEntity);
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelMsg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Deletes by saving the entity, already marked Deleted, through the save task. On success with
     * items it drops the row and reloads every row seen so far in one request: with mPdiPageIndex
     * 3 it asks for page 1 with size 60. A non-success status shows the handler's failure data;
     * without internet a network dialog shows and nothing is sent.
     */
    public void deleteData(ServiceEntity serviceEntity) {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                supportList.remove(deleteListPosition);
                                // With supportList null, the response handler starts a fresh list
                                // and, since mPdiPageIndex need not be 1, fills it with the
                                // reloaded rows.
                                supportList = null;
                                globalSearchResultsDisplayAdapter.notifyDataSetChanged();

                                tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                                tempPageIndex = 1;
                                getSearchData();
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(response.getMeta());
                        }
                    }
                }
            };
            if (serviceEntity != null) {
                Gson gson = new Gson();
                String json = gson.toJson(serviceEntity);
                Bundle extras = new Bundle();
                extras.putString("serviceEntityObj", json);
                if (com.selvimex.androidutils.networkconnection.ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost mSupportSaveAsyncTaskPost = new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), extras, listener);
                    mSupportSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins every server message's short description, each followed by a newline, into one dialog;
     * two messages A and B give "A\nB\n". With no messages no dialog shows, and in every case any
     * running refresh ends.
     */
    public void handleFailureCase(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String msg = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                msg = msg + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                    msg,
                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
        handleSwipeToRefresh();
    }

    /**
     * Writes 1 or 0 for the current key in the keyword table and mirrors the value in isFavourite.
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
     * Inflates the close action. Tapping it switches the activity's action bar to tab navigation
     * and replaces this screen with the work queue fragment in the main container.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.support_menu_global_search, menu);
        LinearLayout linearLayout = (LinearLayout) menu.findItem(R.id.close).getActionView();
        final TextView closeButton = (TextView) linearLayout.findViewById(R.id.text_close_icon);
        closeButton.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportWorkQueueFragment supportWorkQueueFragment = new SupportWorkQueueFragment();
                SupportSpecs.getInstance().activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportGlobalSearchResultsFragment.this.getFragmentManager(), SupportGlobalSearchResultsFragment.this.getFragmentManager().beginTransaction(), supportWorkQueueFragment);
            }
        });
    }

    /**
     * Registers as the current fragment, then reloads unless told not to. The resume right after
     * onCreateView only clears isFormsAlreadyLoaded, since that view already started loading.
     * Later resumes request every page seen so far in one call: after 2 pages that is pageSize 40,
     * starting from the tempPageIndex of 1 set in onPause. With the refine-inbox feature on, any
     * active filter selection skips the reload, so the filtered rows stay.
     */
    @Override
    public void onResume() {
        NavigationHandler.getInstance().setCurrentFragment(this);
        super.onResume();

        if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
            if (selFacetMap != null && selFacetMap.size() > 0) {
                return;
            } else if (selQueryMap != null && selQueryMap.size() > 0) {
                return;
            } else if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
                return;
            } else {
                if (!isFormsAlreadyLoaded) {
                    tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                    getSearchData();
                } else {
                    isFormsAlreadyLoaded = false;
                }
            }
        } else {
            if (!isFormsAlreadyLoaded) {
                tempRecordsPerPage = mPdiPageIndex * mRecordsPerPage;
                getSearchData();
            } else {
                isFormsAlreadyLoaded = false;
            }
        }
    }

    /**
     * Resets the next request to page 1 and drops supportList so the reload in onResume rebuilds
     * it. With the refine-inbox feature on and a filter active, the list is kept, because onResume
     * won't reload it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (com.selvimex.privileges.cc_privileges.AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REFINE_INBOX_SEARCH")) {
            if (selFacetMap != null && selFacetMap.size() > 0) {
                tempPageIndex = 1;
            } else if (selQueryMap != null && selQueryMap.size() > 0) {
                tempPageIndex = 1;
            } else if (selQueryAttrList != null && selQueryAttrList.size() > 0) {
                tempPageIndex = 1;
            } else {
                tempPageIndex = 1;
                supportList = null;
            }
        } else {
            tempPageIndex = 1;
            supportList = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Loads the next page when the list end comes into view after a forward scroll. screenDiv
     * counts full 20-row pages held, and a request goes only while mPdiPageIndex is at most that,
     * so paging stops once a short page arrives. For example, 20 rows on page 1 gives screenDiv 1
     * and requests page 2, 40 rows requests page 3, and 45 rows on page 3 gives screenDiv 2 and no
     * request.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        boolean isLastItem = ((firstVisibleItem + visibleItemCount) >= totalItemCount) ? true : false;
        int screenDiv = totalItemCount / 20;

        // load the next page once the end of the list is reached while scrolling down
        if (isLastItem && totalItemCount > 0) {
            // prevVisibleItem moves only while the end is in view, so repeated callbacks at the
            // same position send nothing; a backward move updates it without loading.
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= screenDiv) {
                        ++mPdiPageIndex;
                        tempPageIndex = mPdiPageIndex;
                        getSearchData();
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Takes filtered results from the filter screen for request 2448. It replaces supportList, the
     * total and all three selection sets, pushes the rows into the existing adapter, resets paging
     * to page 1 and scrolls to the top. A result missing any of the four checked extras is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2448 && resultCode == Activity.RESULT_OK && data != null) {
            isFrmFacetSearch = true;
            if (data.hasExtra("SEARCH_RES_JSON") && data.hasExtra("RESULT_COUNT") && data.hasExtra("SEL_FACET_MAP") && data.hasExtra("SEL_QUERY_MAP")) {
                supportList = (ArrayList<HomeList>) new Gson().fromJson(data.getExtras().getString("SEARCH_RES_JSON"), new TypeToken<List<HomeList>>() {
                }.getType());
                searchList = new HomeList[supportList.size()];
                searchList = supportList.toArray(searchList);
                txt_no_of_records.setText("Records " + data.getExtras().getString("RESULT_COUNT"));
                try {
                    // A count that doesn't parse as a number leaves the previous total.
                    totalNumRecors = Long.parseLong(data.getExtras().getString("RESULT_COUNT").trim());
                } catch (Exception ex) {

                }
                // Passing getClass() gives Gson the raw HashMap and ArrayList types to fill.
                selFacetMap = new Gson().fromJson(data.getExtras().getString("SEL_FACET_MAP"), selFacetMap.getClass());
                selQueryMap = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_MAP"), selQueryMap.getClass());
                // This extra is not among the ones checked above; when it is absent Gson returns
                // null, which the null checks below allow.
                selQueryAttrList = new Gson().fromJson(data.getExtras().getString("SEL_QUERY_ATTR_LIST"), selQueryAttrList.getClass());

                // updateResults works on the existing adapter, so a search response has to have
                // created one before the filter screen returns.
                globalSearchResultsDisplayAdapter.updateResults(supportList);
                mPdiPageIndex = 1;
                tempPageIndex = 1;
                listViewSupport.smoothScrollToPosition(0);
                // The refine icon takes the selected-tab color while any filter selection is
                // active and turns gray when all are empty.
                if ((selFacetMap != null && selFacetMap.size() > 0)
                        || (selQueryMap != null && selQueryMap.size() > 0)
                        || (selQueryAttrList != null && selQueryAttrList.size() > 0)) {
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.CC_selected_tab_Color));
                } else {
                    txt_refine_search_icon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.gray));
                }
            }
        }
    }
}
