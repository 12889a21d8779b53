/*
 * Runs a two-pane filter screen for search results. The left list shows facets, the right list
 * shows the values of the highlighted facet, and a "search within" panel holds a keyword box and a
 * start/end date range. The facets, result attributes and any earlier selections arrive as JSON
 * intent extras. The user's picks are kept in selectedFacetsList (facet name to value),
 * selectedQueryList (SEARCH_QUERY, START_DATE, END_DATE) and selQueryAttrList (keywords). Facet
 * picks run a GloabalSearch answered by facetSearchListener, and keyword or date changes run one
 * answered by querySearchListener; both success paths call updateFacetLists to refresh the two
 * adapters. Apply returns the latest results and selections as JSON extras with RESULT_OK, while
 * close and back compare the selections with the incoming copies and ask before discarding
 * changes.
 */
package com.selvimex.productfilter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.adapters.FacetResultsListAdapter;
import com.selvimex.productfilter.adapters.FacetsListAdapter;
import com.selvimex.productfilter.common.FlowLayout;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FilterResultsActivity extends AppCompatActivity {

    Button btnClose;
    private FacetsListAdapter facetsListAdapter;
    private FacetResultsListAdapter facetResultsListAdapter;
    /**
     * Every facet decoded from FACET_RES_JSON, including facets with no values, in their original
     * order. getActualPositionOfSelectedIndex searches this order. In position mode,
     * updateFacetListBasedOnPosition writes fresh values into these same objects and returns this
     * array.
     */
    public FacetResponse[] facetALLRespArray;
    private ListView facetResultListView;
    private ListView facetListView;
    /**
     * Null until a search succeeds. Apply and the apply-and-exit dialog button return results only
     * when it is set; otherwise they just finish without setting a result.
     */
    public List<HomeList> searchResultList;
    TextView textTitle;
    /**
     * Set in onCreate and cleared in onDestroy. It is passed to both adapters as their activity
     * and used as the context for several feature checks.
     */
    private static FilterResultsActivity instance;
    /**
     * The keyword that the last search request newly added to selQueryAttrList.
     * handleQueryFailureCase removes it again if that query fails, and querySearchListener nulls
     * it once a query succeeds.
     */
    private String recentlySearchedQuery;
    /**
     * Facet attribute names decoded from FACET_ATTR_ARRAY. facetAttrs, the list built from them,
     * is passed to every GloabalSearch and stays null when the extra is missing.
     */
    String[] facetArr;
    List<String> facetAttrs;
    ResultAttribute[] resultAttr;
    /**
     * Decoded from ZEROTH_HOME_LIST when present and handed to FacetsListAdapter; it stays null if
     * the extra is absent or fails to parse.
     */
    HomeList zerothHomeList;
    String entityName;
    /**
     * Entity name sent with a search whenever the ENTITY_NAME extra is empty or blank.
     */
    public final String KC_ENTITY_NAME = "Knowledge";
    private Typeface typeFace;

    public MZBrandingManager brandManager = BrandingFactory
            .getBrandingManager();

    public MZBrandCommon branding = null;

    /**
     * Converts density-independent pixels to pixels with the screen's display metrics. For
     * example, at a density of 2.0, 200 dp becomes 400 px; that is the threshold the keyboard
     * listener compares against.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    public static FilterResultsActivity getInstance() {
        return instance;
    }

    public static void setInstance(FilterResultsActivity instance) {
        FilterResultsActivity.instance = instance;
    }

    public static TextView text_actionbar_title;

    public static TextView text_back_arrow_img;

    /**
     * Only the facets that have at least one value, so its positions match the rows of the left
     * list. It is null when no facet has values, and onCreate then opens the search-within panel
     * instead of a facet.
     */
    FacetResponse[] facetRespArray;
    /**
     * Search key from the SEARCH_KEY extra, passed unchanged to every GloabalSearch.
     */
    private String mSearckKey = "";
    /**
     * Position in facetRespArray of the highlighted facet, set on a facet click and to 0 when the
     * screen opens.
     */
    private int selectedFacetIndex;
    String seletedFacetRes = "";
    String seletedFacetKey = "";
    /**
     * Facet name to chosen value. Each facet holds at most one value, so a new pick for the same
     * facet replaces the old one.
     */
    HashMap<String, String> selectedFacetsList = new HashMap<String, String>();
    /**
     * Holds at most the keys SEARCH_QUERY, START_DATE and END_DATE. It is cleared and rebuilt from
     * the widgets on every keyword or date request.
     */
    HashMap<String, String> selectedQueryList = new HashMap<String, String>();
    /**
     * Every keyword searched so far, shown as removable chips. A keyword is added only if it is
     * not already in the list.
     */
    ArrayList<String> selQueryAttrList = new ArrayList<String>();
    /**
     * Separate decodings of the incoming selections, never edited afterwards. didChangeFilters and
     * processSearchNApplyRequest compare the live maps against them.
     */
    HashMap<String, String> inFacetsList = new HashMap<String, String>();
    HashMap<String, String> inQueryList = new HashMap<String, String>();
    /**
     * Page index sent with every search; nothing in this class changes it from 0.
     */
    int mPdiPageIndex = 0;

    TextView resTotalTxt;

    private String selectedFacetName = "";
    TextView searchWithinBtn;
    LinearLayout searchWithinLayout;
    TextView clearFiltersTxt;

    EditText searchWithinEditTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        setAppTheme();
        setContentView(R.layout.filter_results_layout);
        // This typeface is applied to the back button, the calendar and remove-filter text views
        // and the keyword chip remove marks.
        typeFace=Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.filter_results_actionbar_layout);
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btn_backarrow);

        btnClose.setTypeface(typeFace);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        textTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textTitle);
        CXBranding.getInstance().setActionBarBackArrowColor(this,btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this,textTitle);
        CXBranding.getInstance().setActionBarColor(this,actionBar.getCustomView());

        // The title uses the localized label only when it exists and is non-empty, and otherwise
        // the resource string. The same fallback pattern is used for every label on this screen.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS)).isEmpty() ) {
            textTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER_RESULTS)));
        }
        else {
            textTitle.setText(getResources().getString(R.string.LABEL_FILTER_RESULTS));
        }

        // Assigned before the adapters are built, because they receive getInstance() rather than
        // this.
        instance = this;
        // Uses the locale date format when DateFormatManager reports a date-time format for the
        // locale, otherwise the "dd/MMM/yyyy" pattern in Locale.US. The same format object both
        // writes the picked dates and parses them back in showDatePickerDialog, so the two must
        // agree.
        try {
            if (DateFormatManager.getDateTimeFormatForLocale(this) != null) {
                format = DateFormatManager.getDateFormatForLocale(this);
            } else
                format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        } catch (Exception e) {
            format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        }
        // The extras bundle must be present; every extra read below goes through getExtras()
        // without a null check.
        entityName = getIntent().getExtras().getString("ENTITY_NAME", "");
        searchInsideOptionsLayout=(LinearLayout) findViewById(R.id.searchInsideOptionsLayout);
        layout_bottombar=(LinearLayout) findViewById(R.id.layout_bottombar);
        // The filtered array shares its facet objects with the full array
        facetALLRespArray = new Gson().fromJson(getIntent().getExtras().getString("FACET_RES_JSON"),
                FacetResponse[].class);

        // Facets whose value list is empty are dropped, so the left list only offers facets that
        // can be picked.
        facetRespArray=loadNonEmptyFacetsFromList(facetALLRespArray);

        mSearckKey = getIntent().getExtras().getString("SEARCH_KEY");
        resultAttr = new Gson().fromJson(getIntent().getExtras().getString("RESULT_ATTR_ARRAY"),
                ResultAttribute[].class);

        facetArr=new Gson().fromJson(getIntent().getExtras().getString("FACET_ATTR_ARRAY"),
                String[].class);

        if (facetArr != null)
            facetAttrs = Arrays.asList(facetArr);

        // The same JSON is decoded twice so the live map and the baseline are distinct objects;
        // later puts into selectedFacetsList leave inFacetsList untouched. If decoding fails, the
        // live map is reset to empty.
        if (getIntent().getExtras().getString("SEL_FACET_MAP") != null) {
            try {
                selectedFacetsList = new Gson().fromJson(getIntent().getExtras().getString("SEL_FACET_MAP"),
                        selectedFacetsList.getClass());
                inFacetsList = new Gson().fromJson(getIntent().getExtras().getString("SEL_FACET_MAP"),
                        selectedFacetsList.getClass());
            }catch (Exception ex){
                ex.printStackTrace();
                selectedFacetsList = new HashMap<String, String>();
            }
        }

        // Same two-map decoding for the keyword and date selections; on failure only
        // selectedQueryList is reset to empty.
        if (getIntent().getExtras().getString("SEL_QUERY_MAP") != null) {
            try {
                selectedQueryList = new Gson().fromJson(getIntent().getExtras().getString("SEL_QUERY_MAP"),
                        selectedQueryList.getClass());
                inQueryList = new Gson().fromJson(getIntent().getExtras().getString("SEL_QUERY_MAP"),
                        inQueryList.getClass());
            }catch (Exception ex){
                ex.printStackTrace();
                selectedQueryList = new HashMap<String, String>();
            }
        }
        
        // Restores the keyword chips from the previous visit; a parse failure leaves an empty
        // list.
        if (getIntent().getExtras().getString("SEL_QUERY_ATTR_LIST") != null) {
            try {
                selQueryAttrList = new Gson().fromJson(getIntent().getExtras().getString("SEL_QUERY_ATTR_LIST"),
                        selQueryAttrList.getClass());
            }catch (Exception ex){
                ex.printStackTrace();
                selQueryAttrList = new ArrayList<String>();
            }
        }

        // A parse failure is ignored and zerothHomeList stays null.
        if (getIntent().getExtras().getString("ZEROTH_HOME_LIST")!=null){
            try {
                zerothHomeList = new Gson().fromJson(getIntent().getExtras().getString("ZEROTH_HOME_LIST"),
                        HomeList.class);
            }catch (Exception e){

            }
        }

        facetListView = (ListView) findViewById(R.id.facetsListview);

        facetResultListView = (ListView) findViewById(R.id.facetResultsListView);
        // Both adapters are built over the same facetRespArray and selectedFacetsList. The values
        // adapter starts on facet 0.
        facetsListAdapter = new FacetsListAdapter(getInstance(),facetRespArray,resultAttr,selectedFacetsList,zerothHomeList, typeFace);

        facetResultsListAdapter = new FacetResultsListAdapter(getInstance(),facetRespArray,0,selectedFacetsList,selectedQueryList,FilterResultsActivity.this, typeFace);
        facetListView.setAdapter(facetsListAdapter);
        facetResultListView.setAdapter(facetResultsListAdapter);


        // A facet row click hides the keyboard, swaps the search-within panel for the values list,
        // highlights the row, records its index and trimmed name, and loads that facet's values
        // into the right list.
        facetListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow needs a view; when none is given, a new View is used so
                // the call still has a target.
                View v = view;
                if (v == null) {
                    v = new View(FilterResultsActivity.this);
                }

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                searchInsideOptionsLayout.setVisibility(View.GONE);
                facetResultListView.setVisibility(View.VISIBLE);
                facetsListAdapter.setSelection(position);
                searchWithinLayout.setBackgroundResource(R.color.facet_list_unselected_color);
                searchWithinBtn.setTextColor(getResources().getColor(R.color.facet_result_listview_bg_color));
                // selectedFacetName is what updateFacetLists later uses to keep the same facet
                // open after the adapters are refilled.
                selectedFacetIndex = position;
                selectedFacetName = facetRespArray[position].getName().trim();
                facetResultsListAdapter.updateResultsList(position);
            }
        });


        // The tag stored under the facet_result_item key holds the value's record count, and the
        // plain tag holds the value text. Only counts above zero are selectable: a tag of "0" is
        // ignored, while "12" selects the value.
        facetResultListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (view.getTag(R.layout.facet_result_item) != null) {
                    String facetCount = view.getTag(R.layout.facet_result_item).toString().trim();
                    if(facetCount.length()>0) {
                        if (Integer.parseInt(facetCount) > 0) {
                            if (view.getTag() != null)
                                seletedFacetRes = view.getTag().toString();

                            if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
                                seletedFacetKey = facetRespArray[selectedFacetIndex].getName().trim();

                                // Stores one value per facet name, so picking another value of the
                                // same facet replaces the earlier one.
                                selectedFacetsList.put(selectedFacetName, seletedFacetRes);
                            }
                            else {
                                selectedFacetsList.put(selectedFacetName, seletedFacetRes);
                            }
                            // Runs the facet search at once; facetSearchListener refreshes the
                            // lists but keeps the screen open.
                            getSearchResultsUpdateFacets(selectedFacetsList, selectedQueryList);
                        }
                    }
                }
            }
        });

        // Initial total comes from the TOTAL_COUNT extra; each successful search overwrites it
        // with the new total.
        resTotalTxt=(TextView)findViewById(R.id.resTotalTxt);
        resTotalTxt.setText(getResources().getString(R.string.records_str)+" - " + getIntent().getExtras().
                getString("TOTAL_COUNT", "").trim());

        clearFiltersTxt = (TextView)findViewById(R.id.clearFiltersTxt);

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER)).isEmpty() ) {
            clearFiltersTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_CLEAR_FILTER)));
        }

        // Clear filters empties the facet and query maps and resets both date texts to their
        // placeholders. selQueryAttrList is left as it is, so the keyword chips and the selection
        // marker stay while any keyword remains.
        clearFiltersTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedFacetsList.clear();
                selectedQueryList.clear();
                searchWithinEditTxt.setText("");
                startDateTxt.setText(getString(R.string.startdatestr));
                endDateTxt.setText(getString(R.string.enddatestr));

                if((selectedQueryList!=null && selectedQueryList.size()>0) || (selQueryAttrList!=null && selQueryAttrList.size()>0)) {
                    searchInsideSelTxt.setVisibility(View.VISIBLE);
                }
                else {
                    searchInsideSelTxt.setVisibility(View.INVISIBLE);
                }
                startDateRemoveFilterTxt.setVisibility(View.INVISIBLE);
                endDateRemoveFilterTxt.setVisibility(View.INVISIBLE);

                // Runs through the query path, so the reply is handled by querySearchListener.
                getSearchResultsUpdateFacetsandQuery(selectedFacetsList,selectedQueryList);

                    }});


        applyBtn=(TextView)findViewById(R.id.applyBtn);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PF_LABEL_APPLY))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PF_LABEL_APPLY)).isEmpty() ) {
            applyBtn.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PF_LABEL_APPLY)));
        }
        // Apply hides the keyboard and, if a search has already produced results, returns them
        // together with the selections. If no search ran, it finishes without setting a result.
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View v1 = getCurrentFocus();
                if (v1 == null) {
                    v1 = new View(FilterResultsActivity.this);
                }

                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);

                if (searchResultList != null) {
                    Intent intent = new Intent();

                    // In position mode, the full facet array, including facets with no values, is
                    // placed on the first result so the caller receives every facet.
                    if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")) {
                        searchResultList.get(0).setFacets(facetALLRespArray);

                    }
                    intent.putExtra("SEARCH_RES_JSON", new Gson().toJson(searchResultList));
                    intent.putExtra("SEL_FACET_MAP", new Gson().toJson(selectedFacetsList));
                    intent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                    // The total is sent as a string, for example "37" for resCount 37, or "0" if
                    // no search has reported a total.
                    intent.putExtra("RESULT_COUNT", "" + String.valueOf(resCount));
                    intent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selectedQueryList));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else {
                    finish();
                }


            }});

        // Closing hides the keyboard and asks for confirmation only when the facet or query map
        // differs from what the screen was opened with.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View v1 = v;
                if (v1 == null) {
                    v1 = new View(FilterResultsActivity.this);
                }

                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);

                if(didChangeFilters()) {
                    showApplyAlert();

                }
                else {
                    finish();
                }
            }});

        searchWithinBtn=(TextView)findViewById(R.id.searchWithinBtn);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS)).isEmpty() ) {
            searchWithinBtn.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_WITHIN_RESULTS)));
        }
        searchWithinLayout=(LinearLayout)findViewById(R.id.searchWithinLayout);
        // Opens the search-within panel. It hides the values list, shows the options, swaps the
        // two colors set by a facet click, and clears the facet highlight with -1.
        searchWithinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facetResultListView.setVisibility(View.GONE);
                searchInsideOptionsLayout.setVisibility(View.VISIBLE);
                searchWithinLayout.setBackgroundResource(R.color.facet_result_listview_bg_color);
                searchWithinBtn.setTextColor(getResources().getColor(R.color.facet_list_unselected_color));
                facetsListAdapter.setSelection(-1);

            }});

        searchWithinEditTxt=(EditText)findViewById(R.id.searchWithinEditTxt);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_HINT_SEARCH_QUERY))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_HINT_SEARCH_QUERY)).isEmpty() ) {
            searchWithinEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_HINT_SEARCH_QUERY)));
        }

        // Prefills the keyword box with the incoming SEARCH_QUERY value, if any.
        if(selectedQueryList!=null && selectedQueryList.containsKey("SEARCH_QUERY")){
            searchWithinEditTxt.setText(selectedQueryList.get("SEARCH_QUERY"));
        }
        // Without the search-and-apply button, search automatically as the text changes
        if (AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
            // With this feature on, the watcher reports text changes and a search runs for each
            // new value, replacing the search-and-apply button that is hidden further below.
            new EditTextWatcher(this, searchWithinEditTxt,
                    new EditTextChangeListener() {
                        String previousValue = "";

                        @Override
                        public void OnEditTextChanged(String value) {
                            // The comparison ignores case, so changing "Pump" to "pump" does not
                            // start a new search.
                            if (!previousValue.equalsIgnoreCase(value)) {
                                processSearchNApplyRequest();
                            }
                            previousValue = value;
                        }
                    }, 2000, false);
        }
        // The keyboard's search action runs the request only when the box holds non-blank text.
        searchWithinEditTxt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if(!searchWithinEditTxt.getText().toString().trim().isEmpty()){

                        processSearchNApplyRequest();
                    }

                    // Returning false in both branches leaves the editor's default handling of the
                    // action in place.
                    return false;
                }
                return false;
            }
        });

        // For keyboard show/hide
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);

        // Detects the soft keyboard by comparing the root view's height with the visible window
        // frame, and hides the bottom bar while the keyboard is open.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view
                        // that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // For example, a root height of 1920 px with a visible frame of 1100 px
                        // gives 820, which is above 400 px at density 2.0, so the bar is hidden.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - (r.bottom - r.top);

                        if (heightDiff > dpToPx(FilterResultsActivity.this, 200)) { // if more than 200 dp, it's probably a keyboard...

                            layout_bottombar.setVisibility(View.INVISIBLE);

                        } else {
                            layout_bottombar.setVisibility(View.VISIBLE);
                        }
                    }
                });

        endDateCalIcon=(TextView)findViewById(R.id.endDateCalIcon);
        endDateRemoveFilterTxt=(TextView)findViewById(R.id.endDateRemoveFilterTxt);
        startDateCalIcon=(TextView)findViewById(R.id.startDateCalIcon);
        startDateRemoveFilterTxt=(TextView)findViewById(R.id.startDateRemoveFilterTxt);


        endDateCalIcon.setTypeface(typeFace);
        endDateRemoveFilterTxt.setTypeface(typeFace);
        startDateCalIcon.setTypeface(typeFace);
        startDateRemoveFilterTxt.setTypeface(typeFace);

        searchNApplyBtnTxt=(TextView)findViewById(R.id.searchNApplyBtnTxt);
        endDateTxt=(TextView)findViewById(R.id.endDateTxt);
        startDateTxt=(TextView)findViewById(R.id.startDateTxt);

        // Restores date texts from the incoming query map; without these keys the layout's
        // placeholder text stays.
        if(selectedQueryList!=null && selectedQueryList.containsKey("START_DATE")){
            startDateTxt.setText(selectedQueryList.get("START_DATE"));

        }


        if(selectedQueryList!=null && (selectedQueryList.containsKey("END_DATE"))){
            endDateTxt.setText(selectedQueryList.get("END_DATE"));

        }

        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_APPLY))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_APPLY)).isEmpty() ) {
            searchNApplyBtnTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_SEARCH_APPLY)));
        }

        // In auto-search mode the explicit search-and-apply button is hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
            searchNApplyBtnTxt.setVisibility(View.GONE);
        }
        searchNApplyBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                processSearchNApplyRequest();

            }});

        // Code 0 opens the picker for the start date, and code 1 opens it for the end date.
        startDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            showDatePickerDialog(0);
            }});

        endDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            showDatePickerDialog(1);
            }});





        // A remove mark is shown only when the incoming date differs from its placeholder text.
        if(selectedQueryList!=null && selectedQueryList.containsKey("START_DATE")) {

            if(!selectedQueryList.get("START_DATE").trim().equalsIgnoreCase(getString(R.string.startdatestr)))
            {
                startDateRemoveFilterTxt.setVisibility(View.VISIBLE);
            }

        }
        else {

            startDateRemoveFilterTxt.setVisibility(View.INVISIBLE);

        }

        // Removing the start date deletes its key, restores the placeholder and hides the mark
        // before searching again.
        startDateRemoveFilterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedQueryList!=null && selectedQueryList.containsKey("START_DATE")) {
                    selectedQueryList.remove("START_DATE");
                    startDateTxt.setText(getString(R.string.startdatestr));
                    startDateRemoveFilterTxt.setVisibility(View.INVISIBLE);
                    // The no-check variant is used so the search runs even when the rebuilt query
                    // ends up empty, which removes the date filter on the server side as well.
                    processSearchNApplyRequestNoCheck();
                }
            }});

        if(selectedQueryList!=null && selectedQueryList.containsKey("END_DATE")) {
            if(!selectedQueryList.get("END_DATE").trim().equalsIgnoreCase(getString(R.string.enddatestr)))
            {
                endDateRemoveFilterTxt.setVisibility(View.VISIBLE);
            }
        }
        else {

            endDateRemoveFilterTxt.setVisibility(View.INVISIBLE);

        }

        endDateRemoveFilterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedQueryList!=null && selectedQueryList.containsKey("END_DATE")) {
                    selectedQueryList.remove("END_DATE");
                    endDateTxt.setText(getString(R.string.enddatestr));
                    endDateRemoveFilterTxt.setVisibility(View.INVISIBLE);
                    processSearchNApplyRequestNoCheck();
                }
            }});

        searchInsideSelTxt=(TextView)findViewById(R.id.searchInsideSelTxt);
        searchInsideSelTxt.setTypeface(typeFace);

        // The marker is visible while any query entry or any keyword chip exists.
        if((selectedQueryList!=null && selectedQueryList.size()>0)) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else if (selQueryAttrList!=null && selQueryAttrList.size()>0) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else {
            searchInsideSelTxt.setVisibility(View.INVISIBLE);
        }

        searchWithinKeyWordLayout=(FlowLayout)findViewById(R.id.searchWithinKeyWordLayout);

        setupSearchWithInKeyWords();

        // When no facet has values, the screen opens directly on the search-within panel.
        if(facetRespArray==null || (facetRespArray!=null && facetRespArray.length==0)){
            facetResultListView.setVisibility(View.GONE);
            searchInsideOptionsLayout.setVisibility(View.VISIBLE);
            searchWithinLayout.setBackgroundResource(R.color.facet_result_listview_bg_color);
            searchWithinBtn.setTextColor(getResources().getColor(R.color.facet_list_unselected_color));
            facetsListAdapter.setSelection(-1);
        }

        filter_title_txt=(TextView)findViewById(R.id.filter_title_txt);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER)).isEmpty() ) {
            filter_title_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_FILTER)));
        }

        // Otherwise the first facet is highlighted and its values are shown, matching a click on
        // row 0.
        if(facetListView!=null && facetsListAdapter!=null && facetResultsListAdapter!=null && facetRespArray!=null && facetRespArray.length>0){
            facetsListAdapter.setSelection(0);
            selectedFacetIndex = 0;
            if(facetRespArray[0].getName()!=null) {
                selectedFacetName = facetRespArray[0].getName().trim();
            }
            facetResultsListAdapter.updateResultsList(0);

        }



    }

    /**
     * Rebuilds the keyword chip row from selQueryAttrList, one inflated chip per keyword. The row
     * is hidden when the list is empty. It is called on open and, in auto-search mode, after every
     * query reply.
     */
    private void setupSearchWithInKeyWords(){
        if(selQueryAttrList!=null && selQueryAttrList.size()>0){
            // All existing chips are removed first so a rebuild never shows duplicates.
            searchWithinKeyWordLayout.removeAllViews();
            searchWithinKeyWordLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(4,0,4,0);


            for(int i=0;i<selQueryAttrList.size();i++) {
                LinearLayout searchKeyWordLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.search_within_keyword_layout, null);

                final TextView keyWordTxt=(TextView)searchKeyWordLayout.findViewById(R.id.keyWordTxt);
                final TextView keyWordRemoveFilterTxt=(TextView)searchKeyWordLayout.findViewById(R.id.keyWordRemoveFilterTxt);

                keyWordTxt.setText(selQueryAttrList.get(i));
                // The remove mark carries the keyword text as its tag, and the click handler
                // removes that exact string from the list.
                keyWordRemoveFilterTxt.setTag(selQueryAttrList.get(i));
                keyWordRemoveFilterTxt.setTypeface(typeFace);
                keyWordRemoveFilterTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // attrRemoved is true only when the keyword was still in the list. The
                        // chip view itself stays until setupSearchWithInKeyWords rebuilds the row.
                        boolean attrRemoved= selQueryAttrList.remove(keyWordRemoveFilterTxt.getTag().toString());
                        searchWithinKeyWordLayout.invalidate();
                        if (selectedQueryList == null) {
                            selectedQueryList = new HashMap<String, String>();
                        }
                        // The query map is rebuilt from the date fields only, so SEARCH_QUERY is
                        // dropped along with the removed keyword.
                        if (selectedQueryList.size() > 0) {
                            selectedQueryList.clear();
                        }

                        if (!startDateTxt.getText().toString().equalsIgnoreCase(getString(R.string.startdatestr))) {
                            selectedQueryList.put("START_DATE", startDateTxt.getText().toString().trim());
                            startDateRemoveFilterTxt.setVisibility(View.VISIBLE);
                        }

                        if (!endDateTxt.getText().toString().equalsIgnoreCase(getString(R.string.enddatestr))) {
                            selectedQueryList.put("END_DATE", endDateTxt.getText().toString().trim());
                            endDateRemoveFilterTxt.setVisibility(View.VISIBLE);
                        }


                        // Same visibility rule as elsewhere: the marker stays while dates or other
                        // keywords remain.
                        if ((selectedQueryList != null && selectedQueryList.size() > 0)||(selQueryAttrList != null && selQueryAttrList.size() > 0)) {
                            searchInsideSelTxt.setVisibility(View.VISIBLE);
                        } else {
                            searchInsideSelTxt.setVisibility(View.INVISIBLE);
                        }

                        // Search again unless the query is empty, unchanged from the incoming one and nothing was removed
                        if((selectedQueryList!=null && selectedQueryList.size()>0) || !compareMap(inQueryList,selectedQueryList) || (selQueryAttrList !=null && selQueryAttrList.size()>0) || attrRemoved){

                                getSearchResultsUpdateFacetsandQuery(selectedFacetsList,selectedQueryList);


                        }
                    }
                });

                searchWithinKeyWordLayout.addView(searchKeyWordLayout, params);


            }


        }
        else {
            searchWithinKeyWordLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds selectedQueryList from the keyword box and date texts and always runs the query
     * search, unlike processSearchNApplyRequest, which can skip it.
     */
    private void processSearchNApplyRequestNoCheck(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v1 = getCurrentFocus();
        if (v1 == null) {
            v1 = new View(this);
        }

        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);

        // The map is cleared rather than replaced, so any adapter holding this same map sees the
        // new contents.
        if(selectedQueryList==null) {
            selectedQueryList=new HashMap<String, String>();
        }
        if (selectedQueryList.size()>0){
            selectedQueryList.clear();

        }

        // For example, "  valve " with a start date set and the end date on its placeholder gives
        // {SEARCH_QUERY=valve, START_DATE=start text}. "valve" is also added to the keyword list
        // if absent.
        if(searchWithinEditTxt.getText().toString()!=null && searchWithinEditTxt.getText().toString().trim().length()>0){
            selectedQueryList.put("SEARCH_QUERY",searchWithinEditTxt.getText().toString().trim());
            // If the keyword is already listed, recentlySearchedQuery keeps its previous value.
            if(!selQueryAttrList.contains(searchWithinEditTxt.getText().toString().trim())){
                selQueryAttrList.add(searchWithinEditTxt.getText().toString().trim());
                recentlySearchedQuery = searchWithinEditTxt.getText().toString().trim();

            }

        }
        // A date counts as set when its trimmed text differs from the placeholder, compared
        // without regard to case.
        if(!startDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.startdatestr))){
            selectedQueryList.put("START_DATE",startDateTxt.getText().toString().trim());
            startDateRemoveFilterTxt.setVisibility(View.VISIBLE);

        }
        if(!endDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.enddatestr))){
            selectedQueryList.put("END_DATE",endDateTxt.getText().toString().trim());
            endDateRemoveFilterTxt.setVisibility(View.VISIBLE);

        }

        if((selectedQueryList!=null && selectedQueryList.size()>0)) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else if (selQueryAttrList!=null && selQueryAttrList.size()>0) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else {
            searchInsideSelTxt.setVisibility(View.INVISIBLE);
        }

        // The reply goes to querySearchListener, which closes the screen unless auto-search mode
        // is on.
        getSearchResultsUpdateFacetsandQuery(selectedFacetsList,selectedQueryList);


    }


    /**
     * Builds the query exactly like processSearchNApplyRequestNoCheck but searches only when
     * something is selected or the query map differs from the incoming one.
     */
    private void processSearchNApplyRequest(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v1 = getCurrentFocus();
        if (v1 == null) {
            v1 = new View(this);
        }

        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);

        if(selectedQueryList==null) {
            selectedQueryList=new HashMap<String, String>();
        }
        if (selectedQueryList.size()>0){
            selectedQueryList.clear();

        }

        if(searchWithinEditTxt.getText().toString()!=null && searchWithinEditTxt.getText().toString().trim().length()>0){
            selectedQueryList.put("SEARCH_QUERY",searchWithinEditTxt.getText().toString().trim());
            if(!selQueryAttrList.contains(searchWithinEditTxt.getText().toString().trim())){
                selQueryAttrList.add(searchWithinEditTxt.getText().toString().trim());
                recentlySearchedQuery = searchWithinEditTxt.getText().toString().trim();

            }

        }
        if(!startDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.startdatestr))){
            selectedQueryList.put("START_DATE",startDateTxt.getText().toString().trim());
            startDateRemoveFilterTxt.setVisibility(View.VISIBLE);

        }
        if(!endDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.enddatestr))){
            selectedQueryList.put("END_DATE",endDateTxt.getText().toString().trim());
            endDateRemoveFilterTxt.setVisibility(View.VISIBLE);

        }

        if((selectedQueryList!=null && selectedQueryList.size()>0)) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else if (selQueryAttrList!=null && selQueryAttrList.size()>0) {
            searchInsideSelTxt.setVisibility(View.VISIBLE);
        }
        else {
            searchInsideSelTxt.setVisibility(View.INVISIBLE);
        }

        // For example, with an empty box, no dates and an empty incoming map, no request is sent.
        // If the incoming map held SEARCH_QUERY, the now-empty map differs from it, so a search
        // runs to drop the keyword.
        if(selectedQueryList.size()>0 || !compareMap(inQueryList,selectedQueryList)){

            getSearchResultsUpdateFacetsandQuery(selectedFacetsList,selectedQueryList);
        }


    }

    @Override
    protected void onResume() {

        super.onResume();

        // When this feature is on, the screen is locked to portrait on every resume.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this activity, so a newer instance that has already
        // replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Set in onCreate; it formats picked dates for display and parses the date texts back when
     * limiting the pickers.
     */
    SimpleDateFormat format;

    TextView endDateTxt, startDateTxt;

    TextView searchNApplyBtnTxt;

    TextView endDateCalIcon,endDateRemoveFilterTxt,startDateCalIcon,startDateRemoveFilterTxt,searchInsideSelTxt,filter_title_txt, applyBtn;

    /**
     * Opens a date picker on today's date. A picked date is written into the matching text view
     * and processSearchNApplyRequest runs straight away.
     */
    private void showDatePickerDialog(final int CODE) {
        // Use the current date as the default date in the picker

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // For the end date, the picker is moved to the start date when one is set, the start date
        // becomes the earliest choice, and today is always the latest.
        if (CODE == 1) {
            final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (CODE == 1) {
                        endDateTxt.setText(getDateForDisplay(year, monthOfYear, dayOfMonth));
                    }

                    processSearchNApplyRequest();


                }
            }, year, month, day);

            if (startDateTxt.getText() != null && startDateTxt.getText().toString().trim().length() > 0 && !startDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.startdatestr))) {
                try {
                    String startDateStr = startDateTxt.getText().toString().trim();
                    Date date = format.parse(startDateStr);
                    c.setTime(date);
                    dialog.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    // The minimum is the parsed start date, so an end date before the start date
                    // cannot be picked.
                    dialog.getDatePicker().setMinDate(date.getTime());
                } catch (Exception e) {
                    // If the start text does not parse with format, the minimum falls back to now,
                    // leaving only today selectable.
                    dialog.getDatePicker().setMinDate(new Date().getTime());
                }
            }
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.show();
        }


        // For the start date, the latest choice is the parsed end date when one is set, and today
        // otherwise; no minimum is applied.
        if (CODE == 0) {
            final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (CODE == 0) {
                        startDateTxt.setText(getDateForDisplay(year, monthOfYear, dayOfMonth));
                    }

                    processSearchNApplyRequest();
                }
            }, year, month, day);
            // The placeholder check stops the picker from trying to parse the placeholder text as
            // a date.
            if(endDateTxt.getText()!=null && endDateTxt.getText().toString().trim().length()>0 && !endDateTxt.getText().toString().trim().equalsIgnoreCase(getString(R.string.enddatestr))) {
                try {
                    String endDateStr = endDateTxt.getText().toString().trim();
                    Date date = format.parse(endDateStr);
                    dialog.getDatePicker().setMaxDate(date.getTime());
                } catch (Exception e) {
                    dialog.getDatePicker().setMaxDate(new Date().getTime());
                }
            }
            else {
                dialog.getDatePicker().setMaxDate(new Date().getTime());
            }

            dialog.show();
        }
    }



    /**
     * Formats the picker's year, month and day with the shared format. The month is zero-based as
     * the picker reports it, so 2 means March.
     */
    private String getDateForDisplay(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the epoch zeroes the hour, minute, second and millisecond, so only the
        // picked day affects the output.
        calendar.setTimeInMillis(0);
        calendar.set(year, monthOfYear, dayOfMonth);
        Date date = calendar.getTime();
        return format.format(date);
    }

    /**
     * True when either the facet map or the query map differs from its incoming copy; the keyword
     * chip list is not part of this comparison.
     */
    private boolean didChangeFilters() {
        return !compareMap(inFacetsList, selectedFacetsList) || !compareMap(inQueryList, selectedQueryList);
    }

    /**
     * Two null maps count as equal and one null map as different. Otherwise the maps are equal
     * when they hold the same entries: {A=1} against {A=1} is true, while {A=1} against {} fails
     * at the size check.
     */
    public boolean compareMap(Map<String, String> m1, Map<String, String> m2) {
        // sizes must be the same
        if( (m1 != null && m2!= null)){
            if(m1.size() != m2.size() )
                return false;
            return m1.equals(m2);

        }
        else if(m1 == null && m2 == null){
            return true;
        }
        else{
            return false;
        }


    }

    private void setAppTheme()
    {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    /**
     * Loads brand.properties from the assets into a fresh branding manager and returns its common
     * branding properties, cast to the caller's type.
     */
    @SuppressWarnings("unchecked")
    public <T extends MZBrandCommon> T getMZBranding(){

        brandManager = BrandingFactory.getBrandingManager();

        AssetManager assetManager = getAssets();
        try(InputStream istr = assetManager.open("brand.properties")){
            brandManager.init(istr);
        }
        catch(FileNotFoundException ex) {
            // A missing properties file returns null. Other read errors are only logged, and the
            // properties are still requested from the manager.
            return null;
        } catch(IOException ex) {
            ex.printStackTrace();
        }

        T branding = brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
        return branding;
    }

    /**
     * Asks whether to leave with unapplied changes. Each label falls back to its resource string
     * when no localized value exists.
     */
    public void showApplyAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ext_filter_title));
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_FILTER))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_FILTER)).isEmpty() ) {
            builder.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_FILTER)));
        }

        String alertMessage = getResources().getString(R.string.ext_filter_msg);
        if(LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION))!=null && !LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION)).isEmpty() ) {
            alertMessage = LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION));
        }

        String negativeButtonString = getResources().getString(R.string.ext_filter_exit);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_ANYWAY))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_ANYWAY)).isEmpty() ) {
            negativeButtonString = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EXIT_ANYWAY));
        }

        String positiveButtonString = getResources().getString(R.string.ext_filter_apply_exit);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_APPLY_EXIT))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_APPLY_EXIT)).isEmpty() ) {
            positiveButtonString = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_APPLY_EXIT));
        }

        builder.setMessage(alertMessage);
        // This button shows the exit-anyway text and simply finishes, discarding the changes.
        builder.setPositiveButton(negativeButtonString, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        // This button shows the apply-and-exit text and returns the same extras as the Apply
        // button.
        builder.setNegativeButton(positiveButtonString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (searchResultList != null) {
                    Intent intent = new Intent();

                    if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")) {
                        searchResultList.get(0).setFacets(facetALLRespArray);

                    }
                    intent.putExtra("SEARCH_RES_JSON", new Gson().toJson(searchResultList));
                    intent.putExtra("SEL_FACET_MAP", new Gson().toJson(selectedFacetsList));
                    intent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selectedQueryList));
                    intent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                    intent.putExtra("RESULT_COUNT", "" + String.valueOf(resCount));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else {
                    finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sets the action bar title and mirrors it into text_actionbar_title. The title is tinted when
     * branding supplies a non-empty nav bar color string in a form Color.parseColor accepts, such
     * as "#FF0000".
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);

        if (title != null){
            if(branding != null){
                if(branding.getNavBarTitleColor() != null && !branding.getNavBarTitleColor().equals("") ){

                    text_actionbar_title.setTextColor(Color.parseColor(branding.getNavBarTitleColor()));

                }
            }
            text_actionbar_title.setText(title);
        }
    }

    public List<HomeList> getSearchResultList() {
        return searchResultList;
    }

    public void setSearchResultList(ArrayList<HomeList> searchResultList) {
        this.searchResultList = searchResultList;
    }

    /**
     * Total record count from the last successful search, returned as RESULT_COUNT; it is 0 until
     * a search reports one.
     */
    private Long resCount=0L;

    LinearLayout searchInsideOptionsLayout,layout_bottombar;
    FlowLayout searchWithinKeyWordLayout;

    /**
     * Handles replies to facet picks. On success with items, the reply is turned into HomeList
     * objects, the total is updated and both lists are refreshed while the screen stays open.
     * Otherwise, the first server message is shown.
     */
    final GlobalSearchListener facetSearchListener = new GlobalSearchListener()
    {

        // Reset at the start of each successful reply, so it only holds the latest results.
        HomeList[] searchList = null;

        @Override
        public void onSearchTaskStarted()
        {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {

            // The status must equal "SUCCESS", compared without regard to case.
            if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                searchList = null;
                if (response.getItems() != null) {
                    // The items are converted by serializing them to JSON and decoding that JSON
                    // as HomeList[].
                    String itemJson = new Gson().toJson(response.getItems());
                    searchList = new Gson().fromJson(itemJson, HomeList[].class);
                    resCount = response.getMeta().getTotalRecords();


                    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS)).isEmpty() ) {
                        resTotalTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS)) +" - " + resCount);
                    }
                    else {
                        resTotalTxt.setText(getResources().getString(R.string.records_str) +" - " + resCount);
                    }

                    updateFacetLists(searchList);

                }
                else if (response.getMeta() != null) {
                    // Without items, the first app message is shown. In auto-search mode, the
                    // adapters are refilled with the current facets so the lists stay consistent
                    // with the shown selection.
                    handleFailureCase(response.getMeta());

                    if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
                        facetsListAdapter.updateFacetList(facetRespArray, null);

                        facetResultsListAdapter.updateResultsList(selectedFacetName,facetRespArray);
                    }

                }
            }
            else if (response.getMeta() != null) {
                handleFailureCase(response.getMeta());

                if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.this.getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
                    facetsListAdapter.updateFacetList(facetRespArray, null);

                    facetResultsListAdapter.updateResultsList(selectedFacetName,facetRespArray);
                }
            }


        }

    };

    /**
     * Starts a facet search with the current key, attributes, facet and query selections and
     * keywords. The reply is delivered to facetSearchListener. Without a connection, a dialog is
     * shown and no request is made.
     */
    public void getSearchResultsUpdateFacets(HashMap<String, String> selFacetList, HashMap<String, String> selQueryList){
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            // The selection maps are passed as they are, so later edits to selectedFacetsList are
            // the same map GloabalSearch received.
            GloabalSearch productSearch = new GloabalSearch(mSearckKey, resultAttr,facetAttrs,selFacetList, selQueryList, selQueryAttrList, facetSearchListener);

            Bundle bundVal = new Bundle();


            Log.e("ENTITY_NAME","001");
            // The entity name comes from the ENTITY_NAME extra when it is non-blank, and
            // KC_ENTITY_NAME otherwise.
            if (entityName != null && entityName.trim().length() > 0) {
                bundVal.putString("entityName", entityName);
                Log.e("ENTITY_NAME","002");
                Log.e("ENTITY_NAME",entityName.trim());
            } else {
                Log.e("ENTITY_NAME","003");
                bundVal.putString("entityName", KC_ENTITY_NAME);
            }
            // Requests the first page of 20 results.
            bundVal.putInt("pageIndex",mPdiPageIndex);
            bundVal.putInt("pageSize",20);

            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
                bundVal.putBoolean("productfilter_product_serial_include", true);
            }

            // When the user is not logged in and this client feature is on, the request is flagged
            // to use the guest search path.
            if (!CommonUtilities.getInstance().isLogeedin(this) && AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
                bundVal.putBoolean("isFeatureFlag", true);
                bundVal.putString("offlineServiceURL", "/generic/guestSearch");
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                bundVal.putBoolean("isAGCOFeatureFlag", true);
            }

            // Flags given to this screen in its intent are passed through to the search unchanged.
            if (getIntent().getBooleanExtra("isSearchEntityResults",false)) {
                bundVal.putBoolean("isSearchEntityResults", true);
            }
            if (getIntent().getBooleanExtra("isNotLogedIn",false)) {
                bundVal.putBoolean("isNotLogedIn", true);
            }
            // The request is started here; its outcome arrives later through the listener's
            // callbacks.
            productSearch.getSearchResult(this, bundVal, true);
        }
        else {
            // Shows the shared network dialog, and the selections stay as the user set them.
            showNoInternetConnectionDialog();
        }
    }



    /**
     * Handles replies to keyword and date searches. On success, recentlySearchedQuery is kept by
     * clearing its undo marker. In auto-search mode the lists and chips are refreshed; otherwise
     * the new results are returned and the screen closes. Failures go to handleQueryFailureCase.
     */
    final GlobalSearchListener querySearchListener = new GlobalSearchListener()
    {

        HomeList[] searchList = null;

        @Override
        public void onSearchTaskStarted()
        {

        }

        @Override
        public void onSearchTaskCompleted(MizeResponse response) {

            // Unlike facetSearchListener, this also checks that the status is non-null before
            // comparing it.
            if (response != null && response.getMeta() != null && response.getMeta().getStatus()!=null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                searchList = null;
                if (response.getItems() != null) {
                    // Clearing this means a later failure will not remove a keyword that has
                    // already succeeded.
                    recentlySearchedQuery = null;

                    // In auto-search mode the screen stays open, so the chips are rebuilt to match
                    // selQueryAttrList.
                    if (AccessControlManager.getInstance().isFeatureIncluded(getApplicationContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
                        String itemJson = new Gson().toJson(response.getItems());
                        searchList = new Gson().fromJson(itemJson, HomeList[].class);
                        resCount = response.getMeta().getTotalRecords();
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS))!=null && !LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS)).isEmpty() ) {
                            // In this branch the localized label is shown with the count.
                            resTotalTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_RECORDS)) +" - " + resCount);
                        }
                        else {
                            resTotalTxt.setText(getResources().getString(R.string.records_str) +" - " + resCount);
                        }

                        updateFacetLists(searchList);

                        setupSearchWithInKeyWords();

                    } else {
                        String itemJson = new Gson().toJson(response.getItems());
                        searchList = new Gson().fromJson(itemJson, HomeList[].class);
                        resCount = response.getMeta().getTotalRecords();
                        resTotalTxt.setText(getResources().getString(R.string.records_str) +" - " + resCount);

                        updateFacetLists(searchList);

                        // updateFacetLists has just replaced searchResultList, so the returned
                        // extras carry the results of this search. Search-and-apply therefore both
                        // searches and closes.
                        Intent intent = new Intent();
                        intent.putExtra("SEARCH_RES_JSON", new Gson().toJson(searchResultList));
                        intent.putExtra("SEL_FACET_MAP", new Gson().toJson(selectedFacetsList));
                        intent.putExtra("SEL_QUERY_ATTR_LIST", new Gson().toJson(selQueryAttrList));
                        intent.putExtra("RESULT_COUNT", "" + String.valueOf(resCount));
                        intent.putExtra("SEL_QUERY_MAP", new Gson().toJson(selectedQueryList));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                else if (response.getMeta() != null) {
                    // A successful status without items is handled like a failure, undoing the
                    // newly added keyword.
                    handleQueryFailureCase(response.getMeta());
                }
            }
            else if (response.getMeta() != null) {
                handleQueryFailureCase(response.getMeta());
            }


        }
    };

    /**
     * Same request as getSearchResultsUpdateFacets, except that no page size is set and the reply
     * goes to querySearchListener.
     */
    public void getSearchResultsUpdateFacetsandQuery(HashMap<String, String> selFacetList, HashMap<String, String> selQueryList){
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            // The keyword list passed here already includes any keyword just added by
            // processSearchNApplyRequest.
            GloabalSearch productSearch = new GloabalSearch(mSearckKey, resultAttr,facetAttrs,selFacetList, selQueryList, selQueryAttrList, querySearchListener);

            Bundle bundVal = new Bundle();
            if (entityName != null && entityName.trim().length() > 0) {
                bundVal.putString("entityName", entityName);
            } else {
                bundVal.putString("entityName", KC_ENTITY_NAME);
            }
            // Only the page index is sent here; the page size of 20 is set only on facet searches.
            bundVal.putInt("pageIndex",mPdiPageIndex);
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE")) {
                bundVal.putBoolean("productfilter_product_serial_include", true);
            }

            if (!CommonUtilities.getInstance().isLogeedin(this) && AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
                bundVal.putBoolean("isFeatureFlag", true);
                bundVal.putString("offlineServiceURL", "/generic/guestSearch");
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(FilterResultsActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                bundVal.putBoolean("isAGCOFeatureFlag", true);
            }
            if (getIntent().getBooleanExtra("isSearchEntityResults",false)) {
                bundVal.putBoolean("isSearchEntityResults", true);
            }
            if (getIntent().getBooleanExtra("isNotLogedIn",false)) {
                bundVal.putBoolean("isNotLogedIn", true);
            }
            productSearch.getSearchResult(this, bundVal, true);
        }
        else {
            showNoInternetConnectionDialog();
        }
    }
    /**
     * Informs the user that there is no network connection, with a single OK button.
     */
    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(this, null, getString(R.string.PF_INFO), getString(R.string.PF_NETWORK_MSG), getString(R.string.PF_OK));
    }

    /**
     * The system back button follows the same rule as the close button: confirm only when the maps
     * differ from the incoming ones.
     */
    @Override
    public void onBackPressed() {
        if(didChangeFilters()) {
            showApplyAlert();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows only the first app message; nothing is shown when the list is empty.
     */
    public void handleFailureCase(ResponseMeta responseMeta) {
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            AppMessage appmessage = responseMeta.getAppMessages().get(0);
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.PF_INFO), appmessage.getShortDesc(), getString(R.string.PF_OK));

        }
    }

    /**
     * Undoes the keyword added by the failed request, updates the selection marker and shows the
     * first server message. In auto-search mode it also rebuilds the chip row. For example, with
     * keywords [pump, valve] and "valve" failing, the list becomes [pump], SEARCH_QUERY is
     * removed, and the marker stays visible.
     */
    public void handleQueryFailureCase(ResponseMeta responseMeta){
        //Remove search query from the list if it is erroed out
        if(selQueryAttrList!=null && selQueryAttrList.contains(recentlySearchedQuery)){
            selQueryAttrList.remove(recentlySearchedQuery);

            if(selectedQueryList!=null && selectedQueryList.containsKey("SEARCH_QUERY")){
                selectedQueryList.remove("SEARCH_QUERY");
            }
            if((selectedQueryList!=null && selectedQueryList.size()>0)) {
                searchInsideSelTxt.setVisibility(View.VISIBLE);
            }
            else if (selQueryAttrList!=null && selQueryAttrList.size()>0) {
                searchInsideSelTxt.setVisibility(View.VISIBLE);
            }
            else {
                searchInsideSelTxt.setVisibility(View.INVISIBLE);
            }
        }
        // The message is shown even when no keyword was undone, for example after a failed
        // date-only search.
        if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {
            AppMessage appmessage = responseMeta.getAppMessages().get(0);
            CommonUtilities.getInstance().showDialog(this, null, getString(R.string.PF_INFO), appmessage.getShortDesc(), getString(R.string.PF_OK));

        }

        //after removing queryAttri from the list removing the keyword from view

        if (AccessControlManager.getInstance().isFeatureIncluded(getBaseContext(), "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY")) {
            // Rebuilt only in auto-search mode, because otherwise a successful query closes the
            // screen.
            setupSearchWithInKeyWords();

        }
    }

    /**
     * Takes new facets from the first result, replaces the results, and refills both adapters. The
     * values pane reopens the facet named selectedFacetName, so the user stays on the same facet.
     * Nothing happens when searchList is null.
     */
    private void updateFacetLists(HomeList[] searchList) {
        if (searchList != null) {
            // In position mode, the reply's values are merged into the full facet array before
            // empty facets are filtered out; otherwise the first result's own facets are filtered.
            if (AccessControlManager.getInstance().isFeatureIncluded(getInstance(), "FILTER_CHANGES_BASED_ON_FACET_POSITION")) {
                facetRespArray = updateFacetListBasedOnPosition(searchList[0]);
                facetRespArray=loadNonEmptyFacetsFromList(facetRespArray);

            } else {
                facetRespArray = loadNonEmptyFacetsFromList(searchList[0].getFacets());
            }
            // Arrays.asList gives a fixed-size list backed by searchList, and this list is what
            // Apply later serializes.
            searchResultList = new ArrayList<HomeList>();
            searchResultList = Arrays.asList(searchList);


            // The first result is also handed to the facet adapter along with the filtered facets.
            facetsListAdapter.updateFacetList(facetRespArray, searchList[0]);

            // The values adapter is refilled by facet name rather than index, because the filtered
            // array can shift positions after a search.
            facetResultsListAdapter.updateResultsList( selectedFacetName ,facetRespArray);

            facetListView.invalidateViews();
            facetResultListView.invalidateViews();

        }
    }

    /**
     * Copies the reply's values only into facets that come after the selected facet in the full
     * order. The selected facet and the ones before it keep their values.
     */
    private FacetResponse[] updateFacetListBasedOnPosition(HomeList searchList) {
        int selectedFacetIndexActualPos = getActualPositionOfSelectedIndex(selectedFacetName);
        FacetResponse[] nextFacets = searchList.getFacets();
        // For example, with the full order [Brand, Type, Size] and Type selected at index 1, only
        // Size receives new values. Each match is by name, ignoring case, and takes the first hit
        // in the reply.
        if (facetALLRespArray != null && facetALLRespArray.length > selectedFacetIndexActualPos && nextFacets != null) {

            // If the selected name is not found, its position is 0, so every facet after the first
            // is updated.
            for (int j = selectedFacetIndexActualPos + 1; j < facetALLRespArray.length; j++) {
                if (facetALLRespArray[j] != null) {
                    String facetName = facetALLRespArray[j].getName();
                    for (int i = 0; i < nextFacets.length; i++) {
                        if (nextFacets[i] != null) {
                            String nextFacetName = nextFacets[i].getName();
                            if (nextFacetName != null && (facetName != null) && facetName.equalsIgnoreCase(nextFacetName)) {
                                // The value list is set on the shared facet object in place, so
                                // the full array is changed directly rather than copied.
                                facetALLRespArray[j].setValues(nextFacets[i].getValues());
                                break;
                            }
                        }
                    }
                }
            }
        }
        return facetALLRespArray;
    }


    /**
     * Returns the index in facetALLRespArray of the first facet whose name matches, ignoring case.
     */
    public int getActualPositionOfSelectedIndex(String selectedFacetName) {

        if (facetALLRespArray != null && facetALLRespArray.length > 0 && selectedFacetName != null) {

            for (int j = 0; j < facetALLRespArray.length; j++) {
                if (facetALLRespArray[j] != null && facetALLRespArray[j].getName() != null && selectedFacetName.equalsIgnoreCase(facetALLRespArray[j].getName())) {
                    return j;
                }
            }
        }

        // Falls back to 0 when the name is null, the array is empty or null, or no facet matches.
        return 0;
    }

    /**
     * Keeps, in order, the facets that have at least one value, reusing the same objects. For
     * example, [A with 3 values, B with 0, C with 1] becomes [A, C].
     */
    private FacetResponse[] loadNonEmptyFacetsFromList(FacetResponse[] facets){
        List<FacetResponse> nonEmptyResponses=new ArrayList<FacetResponse>();

        if(facets!=null) {
            for (int i = 0; i < facets.length; i++) {
                // Each element and its value list must be non-null here, since neither is checked.
                if(facets[i].getValues().size()>0){
                    nonEmptyResponses.add(facets[i]);
                }

            }

            if(nonEmptyResponses.size()>0){

                return nonEmptyResponses.toArray(new FacetResponse[nonEmptyResponses.size()]);
            }
        }

        // Null, not an empty array, is returned when the input is null or no facet has values.
        // onCreate treats that as having no facets.
        return null;
    }

}
