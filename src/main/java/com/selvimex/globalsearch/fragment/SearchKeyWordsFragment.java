/*
 * Runs the global search entry screen: a keyword field in the host activity's action bar, a
 * spinner for picking a smart block, and a list of past keywords stored in SQLite that narrows as
 * the user types. onCreateView reads the arguments, shares the chosen smart block with
 * GlobalSearchResultDisplayActivity through its static fields smartBlockToSearch, smartBlockIndex
 * and gsSBLabels, and wires the scanner, filter, history and clear controls. A search can start
 * from the keyboard's search key, a scanned barcode, a history row or a quick-search argument.
 * performSearch records the keyword and hands off to initSmartBlockToSearch. That method either
 * starts a dedicated results activity and finishes the host, or fills the shared arguments bundle
 * and commits GlobalSearchResultsFragment into R.id.display_result.
 */
package com.selvimex.globalsearch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.globalsearch.adapter.CustomCursorAdapter;
import com.selvimex.globalsearch.adapter.GlobalSearchSBEntryAdapter;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.db.MySQLiteHelper;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every context, asset, resource and action-bar lookup goes through
 * GlobalSearchResultDisplayActivity.getInstance(). The host activity must already exist and have
 * its custom action bar view inflated before this fragment creates its view.
 */
public class SearchKeyWordsFragment extends Fragment {

    private String[] modules = {"Knowledge Center",  "Parts Catalog", "Parts Order",  "Parts Support", "Registration","Product Support",  "Warranty",  "Service Order", "Service Quote","Service Plan"};
    /**
     * Icon font loaded from assets/fonts/ccmize.ttf. It is applied to the icon text views and the
     * action-bar buttons, so their text renders as glyphs.
     */
    private Typeface typeFace;
    // SQLite variables
    private MySQLiteHelper dbHelper;
    /**
     * History helper owned by the host activity. It checks whether a keyword exists, reads its
     * favourite flag, saves new keywords, deletes the whole history and returns the full-history
     * cursor.
     */
    private MyDataBaseHelper mydbhelper;
    /**
     * Readable database opened from dbHelper in onCreateView. getSearchList queries it, and
     * onDestroyView closes it.
     */
    private SQLiteDatabase database;
    /**
     * Cursor over the entire history. It backs the adapter at creation and is swapped for a fresh
     * one in refreshList.
     */
    public Cursor cursor;
    /**
     * Read from the "type_of_search" argument. performSearch and goToResultsPage(String, String,
     * int) call string methods on it, so the argument must be present before either runs. Only
     * "global_search" leads to a search.
     */
    String typeSearch;
    /**
     * Icon text views take the icon font. productFilterDetailsText shows the
     * brand/category/series/model path built by setFilterDetailsText.
     */
    TextView clearFilterIcon, scannerIcon, filterIcon, productFilterIcon, productFilterDetailsText;
    LinearLayout productFilterDetailsLayout, filterLayout, scannerLayout,scannerFilterLayout;
    RelativeLayout historyKeywordsLayout;
    Spinner spSearchModuleSelector;
    /**
     * Raw text of the asset global_search_card.json, loaded once in onCreateView.
     */
    private String searchCardJson;
    /**
     * Parsed form of searchCardJson. Each smart block case in initSmartBlockToSearch reads a named
     * array from it and passes the array's first element on as "search_card_json". If parsing
     * failed, this stays null and each of those cases ends in its own catch.
     */
    private JSONObject searchCardJsonObj;
    /**
     * When true, together with the smart block and search_text checks at the end of onCreateView,
     * it fires one automatic search. It is then reset so the search does not repeat.
     */
    private boolean is_quick_search;
    /**
     * The fragment's own arguments bundle, not a copy. initSmartBlockToSearch and goToResultsPage
     * write keys into it and then pass it as the arguments of GlobalSearchResultsFragment. Keys
     * written by an earlier search stay in it until overwritten.
     */
    Bundle extras;
    /**
     * Deserialized from the "search_request" JSON argument. Gson yields null when that argument is
     * absent. It is read only when "go_to_results" is 1.
     */
    SearchRequest searchRequest;
    /**
     * The search field lives in the action bar's custom view, not in this fragment's layout.
     */
    EditText search;
    /**
     * Module key stored with each history keyword. In normal mode it is the spinner label from
     * gsSBLabels. In offline mode it is the chosen topic's item source. With selection disabled it
     * is the smart block key itself.
     */
    private String selected_search_module;

    /**
     * From "IS_SB_SELECTION_DISABLED". When true, the spinner and filter row are hidden and the
     * smart block passed in the arguments is used directly.
     */
    private boolean isSBSelectionDisabled = false;
    /**
     * The "selectedSmartBlock" argument. It is copied into the host activity's static
     * smartBlockToSearch, which the routing switch reads.
     */
    private String smartBlockToSearch;

    // Cursor Adapter
    private CustomCursorAdapter adapter;

    private ListView listViewSearchHistory;

    /**
     * Both buttons belong to the action bar's custom view. The scan button's visibility is changed
     * by feature flags, by performSearch and by the results-page branch.
     */
    Button buttonScan, buttonFavourite;

    /**
     * Product filter currently held by GlobalFilterDetails. It is reloaded in onResume, so edits
     * made in GlobalFilterActivity show on return. confirmClearAll sets it to null.
     */
    GlobalFilterModel globalFilterModelObj;

    private int selectedModuleIndex = -1;
    /**
     * Value of the "json_name" argument, stored as given.
     */
    String json_name;

    /**
     * Typed menu metadata parsed in retrieveClientMeta. handleSmartBlocksList matches entity keys
     * against it.
     */
    ClientMeta[] menuMeta;
    /**
     * Typed searcher metadata parsed in retrieveClientMeta. It drives the outer loop of
     * handleSmartBlocksList.
     */
    ClientMeta[] searcherMeta;
    MizeResponse mizeSearcherResponse;
    MizeResponse mizeMenuResponse;
    /**
     * Raw JSON of the searcher metadata, taken either from the local sync store or from the sync
     * result bundle.
     */
    private String clinetMetaSearcherString;
    /**
     * Raw JSON of the menu metadata, taken either from the local sync store or from the sync
     * result bundle.
     */
    private String clinetMetaMenuString;

    /**
     * Parallel to smartBlockEntityNameList: the label at index i belongs to the entity name at
     * index i. Both lists are only appended to and never cleared.
     */
    private ArrayList<String> smartBlockLabelList = new ArrayList<>();
    /**
     * Entity keys appended in step with smartBlockLabelList by handleSmartBlocksList.
     */
    private ArrayList<String> smartBlockEntityNameList = new ArrayList<>();



    /**
     * Builds the view and wires every listener. The order matters: the arguments are read first,
     * because smartBlockToSearch and smartBlockIndex must be set before the spinner is given its
     * selection. Views must be found before setFilterDetailsText and the listeners touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout view
        View v = inflater.inflate(R.layout.search_keywords_global_layout, container, false);
        // Stays 0 unless the "go_to_results" argument is 1. Only the value 1 enables the favourite
        // lookup near the end of this method.
        int goToResultsPage = 0;

        // getArguments returns the bundle attached to this fragment. The later putX calls on
        // extras therefore change the fragment's arguments in place.
        extras = getArguments();
        if (extras != null) {
            typeSearch = extras.getString("type_of_search");
            is_quick_search = extras.getBoolean("IS_QUICK_SEARCH");
            searchRequest =  new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            goToResultsPage = extras.getInt("go_to_results");
            isSBSelectionDisabled = extras.getBoolean("IS_SB_SELECTION_DISABLED");
            smartBlockToSearch = extras.getString("selectedSmartBlock");
            // Published on the host activity so that onItemSelected, initSmartBlockToSearch and
            // the routing check all read the same key.
            GlobalSearchResultDisplayActivity.smartBlockToSearch = smartBlockToSearch;
            if(isSBSelectionDisabled) {
                // With selection disabled there is no label lookup; the smart block key itself
                // becomes the module stored with history entries.
                selected_search_module = GlobalSearchResultDisplayActivity.smartBlockToSearch;
            } else {
                try {
                    if (GlobalSearchResultDisplayActivity.smartBlockToSearch != null && !GlobalSearchResultDisplayActivity.smartBlockToSearch.isEmpty()) {
                        // gsSBLabelSrc maps upper-cased smart block keys to spinner positions. For
                        // example, "sb_warranty" is looked up as "SB_WARRANTY". Any failure in
                        // this lookup is caught below, and the label stays unset.
                        GlobalSearchResultDisplayActivity.smartBlockIndex = GlobalSearchResultDisplayActivity.gsSBLabelSrc.get(GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase());
                    }
                    if(!isFromDownloadsForOffline && GlobalSearchResultDisplayActivity.smartBlockIndex != -1) {
                        // Uses the position just resolved to pick the human-readable label. That
                        // label is what the history table stores as the smart block.
                        selected_search_module = GlobalSearchResultDisplayActivity.gsSBLabels.get(GlobalSearchResultDisplayActivity.smartBlockIndex);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        }

        // Reads the card definitions from the host activity's loaded assets.
        // initSmartBlockToSearch later picks per-smart-block entries from them.
        searchCardJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "global_search_card.json");
        try {
            // A parse failure only prints a stack trace and leaves searchCardJsonObj null.
            searchCardJsonObj = new JSONObject(searchCardJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // SQlite database handling class
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();
        dbHelper = new MySQLiteHelper(getActivity());
        // This readable connection is used only for history filtering in getSearchList. Writes go
        // through mydbhelper.
        database = dbHelper.getReadableDatabase();
        // Cursor
        cursor = mydbhelper.getEntireHistory();

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        typeFace = Typeface.createFromAsset(GlobalSearchResultDisplayActivity.getInstance().getAssets(),
                "fonts/ccmize.ttf");

        // History Cursor's listview
        listViewSearchHistory = (ListView) v.findViewById(R.id.list_history);

        scannerFilterLayout = (LinearLayout) v.findViewById(R.id.scanner_filter_layout);
        historyKeywordsLayout = (RelativeLayout) v.findViewById(R.id.history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout) v.findViewById(R.id.product_filter_details_layout);
        filterLayout = (LinearLayout) v.findViewById(R.id.filter_layout);
        scannerLayout = (LinearLayout) v.findViewById(R.id.scanner_layout);

        filterIcon = (TextView) v.findViewById(R.id.filter_icon);
        filterIcon.setTypeface(typeFace);

        clearFilterIcon = (TextView) v.findViewById(R.id.clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);

        scannerIcon = (TextView) v.findViewById(R.id.scanner_icon);
        scannerIcon.setTypeface(typeFace);

        productFilterIcon = (TextView) v.findViewById(R.id.product_filter_icon);
        productFilterIcon.setTypeface(typeFace);

        productFilterDetailsText = (TextView) v.findViewById(R.id.product_filter_details_text);
        // Must run after productFilterDetailsLayout and productFilterDetailsText are found above,
        // because it sets both.
        setFilterDetailsText();


        spSearchModuleSelector = (Spinner) v.findViewById(R.id.spModuleSelector);
        // Tints the spinner's background drawable with the action bar blue using SRC_ATOP.
        spSearchModuleSelector.getBackground().setColorFilter(getResources().getColor(R.color.action_bar_blue), PorterDuff.Mode.SRC_ATOP);

        // Calls extras without a null check, so this line expects arguments to have been set on
        // the fragment.
        if(extras.containsKey("IS_FROM_DOWNLOAD_OFFLINE") && extras.getBoolean("IS_FROM_DOWNLOAD_OFFLINE")){
            isFromDownloadsForOffline = extras.getBoolean("IS_FROM_DOWNLOAD_OFFLINE");
        }

        // Holds the enabled offline topics in spinner order. onItemSelected maps a spinner
        // position straight to an entry here.
        ArrayList<DownloadsforOffline> filteredOfllinList = new ArrayList<>();
        if(isSBSelectionDisabled) {
            // Selection is fixed by the argument, so the spinner and filter entry point are
            // removed from the layout.
            spSearchModuleSelector.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        } else if(isFromDownloadsForOffline){
            String downloadsForOfflineStrList = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "downloads_for_offline_list.json");
            if(downloadsForOfflineStrList != null){
                // Parses the offline downloads asset into topic objects. The entries are then
                // filtered by their enabled flag.
                offlineTopicsList = new Gson().fromJson(downloadsForOfflineStrList, DownloadsForOfflineObj.class).getDownloadsForOffline();
                LinkedHashMap<Integer,String> filteredOfllinObjMap = new LinkedHashMap<>();
                if(offlineTopicsList != null && offlineTopicsList.size() > 0) {
                    int index =0;
                    // index grows only for enabled topics, so map keys and list positions both
                    // match spinner positions. Example: topics A (yes), B (no), C (Yes) give map
                    // {0: A's label, 1: C's label} and list [A, C]. Position 1 then picks C.
                    for(int i=0;  i< offlineTopicsList.size(); i++){
                        if(offlineTopicsList.get(i).getIsEnabled().equalsIgnoreCase("yes")) {
                            // Display text comes from LocalizationHelper, given the topic's local
                            // label and its item name.
                            String dispVal = LocalizationHelper.getInstance().getLocaleString(offlineTopicsList.get(i).getLocalLabel(), offlineTopicsList.get(i).getItemName());
                            filteredOfllinObjMap.put(index, dispVal);
                            filteredOfllinList.add(offlineTopicsList.get(i));
                            index++;
                        }
                    }
                }
                GlobalSearchSBEntryAdapter sbEntryAdapter = new  GlobalSearchSBEntryAdapter(GlobalSearchResultDisplayActivity.getInstance(), filteredOfllinObjMap);
                spSearchModuleSelector.setAdapter(sbEntryAdapter);
                // Starts offline mode on the first enabled topic, whatever index was left over
                // from a normal search.
                GlobalSearchResultDisplayActivity.smartBlockIndex = 0;
            }
        } else {
            /*
             * Initialize spinner with the global search smart block labels
             */
            GlobalSearchSBEntryAdapter sbEntryAdapter = new  GlobalSearchSBEntryAdapter(GlobalSearchResultDisplayActivity.getInstance(), GlobalSearchResultDisplayActivity.gsSBLabels);
            // In normal mode the spinner shows gsSBLabels, so its positions line up with
            // gsSBLabels and gsSBHashMap.
            spSearchModuleSelector.setAdapter(sbEntryAdapter);
        }


        /*
         * Set Selection for smart block spinner
         */
        if(GlobalSearchResultDisplayActivity.smartBlockIndex != -1)
            spSearchModuleSelector.setSelection(GlobalSearchResultDisplayActivity.smartBlockIndex);
        // A Spinner also reports its first selection once laid out. This sets
        // selected_search_module and the static key even when the user never touches it.
        spSearchModuleSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                if(isFromDownloadsForOffline && filteredOfllinList != null) {
                    // Offline mode stores the topic's item source. initSmartBlockToSearch later
                    // compares that value with each topic's item source to find the one to open.
                    selected_search_module = filteredOfllinList.get(position).getItemSrc();
                } else{
                    // Get the selected smart block label
                    selected_search_module = GlobalSearchResultDisplayActivity.gsSBLabels.get(position);
                    // The first element of the gsSBHashMap entry at this position is the smart
                    // block key. The routing switch in initSmartBlockToSearch reads this key.
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = (String) GlobalSearchResultDisplayActivity.gsSBHashMap.get(position).get(0);
                    NavMenu selectedSB = new NavMenu();
                    selectedSB.setItemName(selected_search_module);
                    selectedSB.setItemSrc((String) GlobalSearchResultDisplayActivity.gsSBHashMap.get(position).get(0));
                    // Also records the selected label and key in CDBOfflineDataHolder as a
                    // NavMenu, so the selection is shared there as well.
                    CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSB);
                }

                // Getting selected item' row index
                GlobalSearchResultDisplayActivity.smartBlockIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                // Request code 1011 is the one onActivityResult checks before reading the barcode.
                startActivityForResult(intent, 1011);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(), GlobalFilterActivity.class);
                // Started without a result. onResume picks up any filter change when this fragment
                // becomes visible again.
                startActivity(intent);
            }
        });

        // The filter icon colour shows whether a product filter is applied. onResume repeats this
        // check.
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
            productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through a confirmation dialog, not straight to the filter store.
                confirmClearAll();
            }
        });

        TextView txtClearHistory = (TextView) v.findViewById(R.id.txt_clear_history);
        // Wraps the localized label in a SpannableString before setting it.
        txtClearHistory.setText(new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY)));

        // The back, clear, scan and favourite buttons and the search field are all looked up in
        // the host's custom action bar view, not in v.
        ActionBar bar = GlobalSearchResultDisplayActivity.getInstance().getSupportActionBar();
        Button btnBckArw = (Button) bar.getCustomView().findViewById(R.id.back_arrow);
        final Button buttnClearText = (Button) bar.getCustomView().findViewById(R.id.button_clear_txt);
        search = (EditText) bar.getCustomView().findViewById(R.id.searchfield);
        buttonScan = (Button) bar.getCustomView().findViewById(R.id.button_scan);
        buttonScan.setTypeface(typeFace);
        // The "REMOVE_SCAN_ICON_IN_ACTIONBAR" feature hides the action-bar scan button. Later
        // steps in this method can change its visibility again.
        if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"REMOVE_SCAN_ICON_IN_ACTIONBAR")){
            buttonScan.setVisibility(View.GONE);
        } else {
            buttonScan.setVisibility(View.VISIBLE);
        }
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) bar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        // Applies the branding colours to the search field.
        CXBranding.getInstance().setSearchEditTxtColor(GlobalSearchResultDisplayActivity.getInstance(),search);
        search.requestFocus();
        final InputMethodManager imm = (InputMethodManager) GlobalSearchResultDisplayActivity.getInstance()
                .getSystemService(GlobalSearchResultDisplayActivity.getInstance().INPUT_METHOD_SERVICE);
        final LinearLayout goToFavourite = (LinearLayout) bar.getCustomView().findViewById(
                R.id.layout_dynamic_keywords_display);
        // Empties the keyword container in the action bar before the results-page branch may make
        // it visible.
        goToFavourite.removeAllViews();
        btnBckArw.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        // set up back button
        btnBckArw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Finishes the host activity and then hides the soft keyboard, using the search
                // field's window token.
                GlobalSearchResultDisplayActivity.getInstance().finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        // setting the default keyword that has been passed as parameter
        if (getArguments().containsKey("mSearckKey") && getArguments().getString("mSearckKey")!=null) {
            search.setText(getArguments().getString("mSearckKey"));
        }

        // The first of two watchers on the same field; this one only toggles the clear-text
        // button. Both run on every edit.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // Example: deleting the last character leaves length 0 and hides the clear button.
                // Typing "a" shows it again.
                if (search.getText().toString().length() == 0) {
                    buttnClearText.setVisibility(View.GONE);
                } else {
                    buttnClearText.setVisibility(View.VISIBLE);
                }
            }

        });

        buttnClearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text also triggers the filtering watcher, so the history list
                // returns to every row.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);
            }
        });

        // action on the keyboard's search key
        search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search. Returning false lets the editor's
                // default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    performSearch();
                }
                return false;
            }
        });

        // Shows only the custom view in the action bar, which holds the search field and buttons.
        bar.setDisplayOptions(bar.DISPLAY_SHOW_CUSTOM);

        if (cursor != null) {

            System.out.println("lee aaaaaaaaaaaaa");

            // Populate Listview with search history
            adapter = new CustomCursorAdapter(GlobalSearchResultDisplayActivity.getInstance(),
                    SearchKeyWordsFragment.this, cursor, GlobalSearchResultDisplayActivity.gsSBLabels);

            // CustomCursorAdapter is given this fragment, so its rows can call back into public
            // methods such as goToResultsPage or refreshList.
            listViewSearchHistory.setAdapter(adapter);
            // Lets long presses on history rows open a context menu.
            registerForContextMenu(listViewSearchHistory);

            // setOnItemClickListener keeps a single listener. The listener set further down
            // replaces this one, so taps end up in goToResultsPage.
            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    System.out.println("lee Item Position: " + position);
                }
            });

            System.out.println("lee bbbbbbbbbbbbbb");
        }

        if (adapter != null) {
            // A CursorAdapter's filter runs runQuery on a background thread and swaps the
            // adapter's cursor for the result. The list therefore shows the rows getSearchList
            // returns for the typed text.
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence str) {

                    System.out.println("lee " + str.toString());
                    return getSearchList(str);
                }
            });
        }

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                System.out.println("lee  " + s.toString());
                if (adapter != null) {
                    // Passes every change of the search text, including empty text, to the history
                    // filter.
                    adapter.getFilter().filter(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // The click position is resolved against the cursor shown in goToResultsPage(int).
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View rowSelected, int position, long arg3) {
                // The position is read against the adapter's current cursor. After filtering, that
                // is the filtered cursor, not the full history.
                goToResultsPage(position);
            }
        });

        // Clear the search history from database
        txtClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /*
                 * Handling dialogbox to confirm the delete operation Show a popup to see if the user really wants to delete
                 * the search history
                 */
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog cannot be dismissed by tapping outside or pressing back; the user
                // must choose Yes or No.
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // If yes is chosen, delete the entire
                                // history from database
                                mydbhelper.deleteEntireHistory();

                                // Refresh the history (now it's empty)
                                refreshList();

                                dialog.cancel();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no is chosen, do nothing
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // The value 1 for "go_to_results" turns this screen into a results header: the scan button
        // is hidden and the action-bar keyword area becomes visible and clickable.
        if (goToResultsPage == 1) {
            buttonScan.setVisibility(View.INVISIBLE);
            goToFavourite.setVisibility(View.VISIBLE);
            goToFavourite.setClickable(true);

            // Needs searchRequest to be non-null, so the "search_request" argument must come with
            // "go_to_results" set to 1.
            List<SearchRequestAttribute> searchAttributes = searchRequest.getAttributes();
            String search_text = "";
            // Finds the first attribute whose name matches "search_text" in any letter case.
            // Example: attributes [type=part, SEARCH_TEXT=pump] give "pump". With no match,
            // search_text stays "".
            for(int k=0; k< searchAttributes.size(); k++){
                if(searchAttributes.get(k).getName().equalsIgnoreCase("search_text")) {
                    search_text = searchAttributes.get(k).getValue();
                    break;
                }
            }
            // The favourite flag is read only for a keyword that already exists under the current
            // module.
            if (mydbhelper.isExist(search_text, selected_search_module)) {
                mydbhelper.isFavourite(search_text, selected_search_module);
            }
        }

        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GlobalSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                // Same request code as the scanner row, so both entry points return to the same
                // handler.
                startActivityForResult(intent, 1011);
            }
        });


        // The "FEATURE_SCAN_ICON_IN_ACTIONBAR" feature moves scanning to the action bar: the
        // scanner/filter strip and filter summary are removed, and the history area gets a white
        // background and full size.
        if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(lp);

        } else {
            // INVISIBLE keeps the button's space in the action bar while hiding it.
            buttonScan.setVisibility(View.INVISIBLE);
        }

        String selectedSB  = extras.getString("selectedSmartBlock");
        // Automatic search runs only for the IndirectTime or SB_PARTNER360 smart block (any letter
        // case), only when a "search_text" argument exists, and only while is_quick_search is
        // true.
        if(selectedSB != null && (extras.getString("selectedSmartBlock").equalsIgnoreCase("IndirectTime") || extras.getString("selectedSmartBlock").equalsIgnoreCase("SB_PARTNER360") ) && extras.getString("search_text")!= null && is_quick_search){
            if(extras.getString("selectedSmartBlock").equalsIgnoreCase("SB_PARTNER360") ){
                NavMenu selectedSB1 = new NavMenu();
                // Records the selection for SB_PARTNER360 in CDBOfflineDataHolder, just as
                // onItemSelected does for spinner choices.
                selectedSB1.setItemName(selected_search_module);
                selectedSB1.setItemSrc("SB_PARTNER360");
                CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSB1);
            }
            // performSearch reads the keyword from the search field, not from the "search_text"
            // argument. The field therefore holds whatever "mSearckKey" put there.
            performSearch();
            is_quick_search = false;
            // Clears the flag in the shared bundle too. That bundle becomes the results fragment's
            // arguments, which would otherwise still carry the quick-search flag.
            extras.putBoolean("IS_QUICK_SEARCH", false);
        }



        return v;
    }

    /**
     * Loads menu and searcher metadata for the session's tenant, each from the local sync store
     * or, when nothing is stored, through SyncHandler.syncClientMeta. Each result is parsed from
     * JSON into MizeResponse, then into ClientMeta[]. The searcher side ends by calling
     * handleSmartBlocksList.
     */
    private void retrieveClientMeta(){
        // Concatenating with "" turns the tenant id into the string the sync store lookups take.
        final String tenant_id = ""+ CommonUtilities.getInstance().getUserSessionInfo(getActivity()).getTenant().getTenantId();
        List<DataObject> clientMetaLines = SyncHandler.getInstance().getClientMetaMenuData(getActivity(), tenant_id);
        // Empty and null both mean no stored menu data, which triggers a sync with the type code 4
        // and the "Web" channel.
        if(clientMetaLines == null || (clientMetaLines != null && clientMetaLines.size() == 0)) {
            // The ResultReceiver's Handler is created on the calling thread, so onReceiveResult
            // runs on that thread's looper.
            SyncHandler.getInstance().syncClientMeta(getActivity(), 4, "Web", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if(resultData != null && resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result")!= null) {
                        // If the result bundle has no "intent_service_result", the earlier string
                        // is kept and parsed again below.
                        clinetMetaMenuString = resultData.getString("intent_service_result");
                    }
                    try {
                        mizeMenuResponse =  new Gson().fromJson(clinetMetaMenuString, MizeResponse.class);
                        if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // Only a meta status of "SUCCESS" (any case) with a non-null item list
                            // fills menuMeta. Any other response leaves the previous value.
                            if ((mizeMenuResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS") &&
                                    mizeMenuResponse.getItems() != null) {
                                String listString = gson.toJson(mizeMenuResponse.getItems());
                                // Serializing getItems to JSON and parsing it back converts the
                                // generic item list into a typed ClientMeta array.
                                menuMeta = new Gson().fromJson(listString, ClientMeta[].class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Uses only the first stored line. Its data field holds the whole MizeResponse JSON.
            clinetMetaMenuString = clientMetaLines.get(0).getData();
            mizeMenuResponse = new Gson().fromJson(clinetMetaMenuString, MizeResponse.class);
            try {
                if (mizeMenuResponse != null && mizeMenuResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if ((mizeMenuResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS") &&
                            mizeMenuResponse.getItems() != null) {
                        String listString = gson.toJson(mizeMenuResponse.getItems());
                        menuMeta = new Gson().fromJson(listString, ClientMeta[].class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same lookup as above, repeated for searcher metadata, with type code 3 for the sync.
        clientMetaLines = SyncHandler.getInstance().getClientMetaSearcherData(getActivity(), tenant_id);
        if(clientMetaLines == null || (clientMetaLines != null && clientMetaLines.size() == 0)){

            SyncHandler.getInstance().syncClientMeta(getActivity(), 3, "Web", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if(resultData != null && resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result")!= null) {
                        clinetMetaSearcherString  = resultData.getString("intent_service_result");
                    }
                    try {
                        mizeSearcherResponse =  new Gson().fromJson(clinetMetaSearcherString, MizeResponse.class);
                        if (mizeSearcherResponse != null && mizeSearcherResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if ((mizeSearcherResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS") &&
                                    mizeSearcherResponse.getItems() != null) {
                                String listString = gson.toJson(mizeSearcherResponse.getItems());
                                searcherMeta = new Gson().fromJson(listString, ClientMeta[].class);
                                // Called with whatever menuMeta holds at this moment. If the menu
                                // sync has not returned yet, menuMeta is null and no smart blocks
                                // are added.
                                handleSmartBlocksList(menuMeta, searcherMeta);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Cached searcher data is parsed right away. If the menu data was cached too, menuMeta
            // is already filled when handleSmartBlocksList runs.
            clinetMetaSearcherString = clientMetaLines.get(0).getData();
            mizeSearcherResponse = new Gson().fromJson(clinetMetaSearcherString, MizeResponse.class);
            try {
                if (mizeSearcherResponse != null && mizeSearcherResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if ((mizeSearcherResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS") &&
                            mizeSearcherResponse.getItems() != null) {
                        String listString = gson.toJson(mizeSearcherResponse.getItems());
                        Log.i("Robin", "Calendar Service");
                        searcherMeta = new Gson().fromJson(listString, ClientMeta[].class);
                        handleSmartBlocksList(menuMeta, searcherMeta);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends to the label and entity name lists each searcher entry that has a positive order
     * sequence and matches a menu entry or menu child. A match means the menu item's entity key
     * equals the searcher's code, ignoring case. Parent matches also require the menu entry's
     * active flag to be "y"; child matches do not check that flag.
     */
    private void handleSmartBlocksList(ClientMeta[] menuMeta, ClientMeta[] searcherMeta) {

        if (searcherMeta != null && searcherMeta.length > 0) {
            for (int i = 0; i < searcherMeta.length; i++) {
                if (menuMeta != null && menuMeta.length > 0) {
                    for (int j = 0; j < menuMeta.length; j++) {
                        // Reset for each menu entry, so the child check below only compares
                        // against a parent match made in the same menu entry.
                        String labelName = "";
                        String entityName = "";

                        // A null or non-positive order sequence skips this pair of searcher and
                        // menu entries.
                        if (searcherMeta[i].getOrderSequence() != null && searcherMeta[i].getOrderSequence() > 0) {
                            if (menuMeta[j].getIsActive().equalsIgnoreCase("y")) {
                                // Example: searcher code "SB_WARRANTY" matches an active menu
                                // entry whose entity key is "sb_warranty". The searcher's label
                                // and entity key are appended once for that entry.
                                if (menuMeta[j].getEntityKey() != null && menuMeta[j].getEntityKey().equalsIgnoreCase(searcherMeta[i].getCode())) {
                                    labelName = searcherMeta[i].getLabelName();
                                    entityName = searcherMeta[i].getEntityKey();
                                    Log.i("Robin", "Parent Label Name: " + labelName);
                                    Log.i("Robin", "Parent EntityName: " + entityName);

                                    smartBlockLabelList.add(labelName);
                                    smartBlockEntityNameList.add(entityName);
                                }
                            }


                            if (menuMeta[j].getChildrens() != null && menuMeta[j].getChildrens().size() > 0) {
                                int childrenListSize = menuMeta[j].getChildrens().size();
                                for (int k = 0; k < childrenListSize; k++) {
                                    if (menuMeta[j].getChildrens().get(k).getEntityKey() != null && menuMeta[j].getChildrens().get(k).getEntityKey().equalsIgnoreCase(searcherMeta[i].getCode())) {
                                        // Compares the child's entity key with the searcher's
                                        // entity key taken from a parent match in the same menu
                                        // entry. Example: code "SB_A", entity key "SB_A", and a
                                        // matching parent mean a matching child is skipped. With
                                        // no parent match, entityName is "" and each matching
                                        // child appends again.
                                        if (!menuMeta[j].getChildrens().get(k).getEntityKey().equalsIgnoreCase(entityName)) {
                                            Log.i("Robin", "searcherMeta[i].getCode(): " + searcherMeta[i].getCode());
                                            Log.i("Robin", "menuMeta[j].getChildrens().get(k).getEntityKey()): " + menuMeta[j].getChildrens().get(k).getEntityKey());
                                            labelName = searcherMeta[i].getLabelName();
                                            entityName = searcherMeta[i].getEntityKey();
                                            smartBlockLabelList.add(labelName);
                                            smartBlockEntityNameList.add(entityName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        Log.i("Robin", "smartBlockLabelList: " + smartBlockLabelList.size());
        Log.i("Robin", "smartBlockEntityNameList: " + smartBlockEntityNameList.size());
    }

    /**
     * Starts a search from the text in the search field. It records the keyword in history, then
     * routes the search for "global_search". For "lookup_search" nothing happens after the history
     * step.
     */
    private void performSearch() {
        buttonScan.setVisibility(View.GONE);
        // Trimming means "  pump " is saved and searched as "pump". Text of only spaces becomes
        // empty.
        String search_text = search.getText().toString().trim();
        int isFavorite = 0;
        // If character sequence exists in the favorites
        if (mydbhelper.isExist(search_text, selected_search_module)) {

            // Read the keyword's favourite flag
            isFavorite = mydbhelper.isFavourite(search_text, selected_search_module);

        } else {
            // An empty keyword is never saved, but the search still goes on with empty text.
            if (search_text != null && !search_text.isEmpty()) {
                // We save the searched keyword into the history database.
                mydbhelper.saveKeyWord(search_text, selected_search_module, 0);
            }
        }
        if (typeSearch.equalsIgnoreCase("global_search")) {
            CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(),
                    R.id.searchfield);
            // The favourite flag and keyword travel in the shared bundle to whichever results
            // screen initSmartBlockToSearch picks.
            extras.putInt("isFavourite", isFavorite);
            extras.putString("search_text", search_text);
            initSmartBlockToSearch(search_text);
        } else if (typeSearch.equalsIgnoreCase("lookup_search")) {

        }
    }

    /*
     *
     * @description:To initiate an smart block upon smart block selection
     *
     * @params: String
     *
     */
    private void initSmartBlockToSearch(String searchText) {
        // Offline mode returns before the switch. In normal mode the upper-cased smart block key
        // picks a case: four cases start their own activity and finish the host, and the rest
        // describe the search in extras for GlobalSearchResultsFragment. Any exception, including
        // a null smart block key in the switch, is caught at the end, and then nothing is shown.
        try {

            // Offline mode ends here whether or not a topic matches. When nothing matches, no
            // screen opens.
            if(isFromDownloadsForOffline && offlineTopicsList != null){
                for(int i = 0; i < offlineTopicsList.size(); i++){
                    // The topic is matched by item source, ignoring case, against the value
                    // onItemSelected stored in offline mode.
                    if(offlineTopicsList.get(i).getItemSrc().equalsIgnoreCase(selected_search_module)){
                        Intent searchIntent = new Intent("com.selvimex.activity_Master_Data_Download_activity");
                        searchIntent.setClassName(getActivity().getPackageName(),
                                "com.selvimex.androidutils.offline.MasterDataSearchResultsActivity");
                        Bundle b = new Bundle();
                        b.putString("type_of_search", "global_search");
                        // The topic's entity type becomes the entityName of the search.
                        b.putString("entityName", offlineTopicsList.get(i).getEntityType());
                        b.putString("search_text", searchText);
                        b.putString("item_selected", offlineTopicsList.get(i).getItemName());
                        b.putBoolean("isFromGlobalSearch", true);
                        searchIntent.putExtras(b);
                        startActivity(searchIntent);
                        return;
                    }
                }
                return;
            }


            // Switching on the upper-cased key makes "sb_parts_catalog" and "SB_PARTS_CATALOG"
            // reach the same case.
            switch (GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase()) {
                case "SB_PARTS_CATALOG":
                    // try/finally finishes the host activity even if startActivity throws. The
                    // exception then reaches the outer catch.
                    try {
                        Intent searchIntent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
                        searchIntent.setClassName(getActivity().getPackageName(),
                                "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
                        Bundle b = new Bundle();
                        b.putString("type_of_search", "global_search");
                        b.putString("entityName", "KnowledgeEPC");
                        b.putString("search_text", searchText);
                        b.putBoolean("isFromGlobalSearch", true);
                        searchIntent.putExtras(b);
                        startActivity(searchIntent);
                    } finally {
                        // Finishing the host removes this search screen from the back stack, so
                        // back from the results does not return here.
                        getActivity().finish();
                    }
                    break;
                case "SB_PARTS_SEARCH":
                    try {
                        Intent searchIntent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
                        searchIntent.setClassName(getActivity().getPackageName(),
                                "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
                        Bundle b = new Bundle();
                        b.putString("type_of_search", "global_search");
                        b.putString("entityName", "PartSearch");
                        // Same target activity as the parts catalog case. The entity name and the
                        // extra parts-search flag tell the two apart.
                        b.putBoolean("BUNDLE_KEY_IS_FROM_PARTS_SEARCH", true);
                        b.putString("search_text", searchText);
                        b.putBoolean("isFromGlobalSearch", true);
                        searchIntent.putExtras(b);
                        startActivity(searchIntent);
                    } finally {
                        getActivity().finish();
                    }
                    break;

                case "SB_KNOWLEDGE_CENTER":
                    try {
                        Intent searchIntent = new Intent("com.selvimex.activity_knowledge_center_global_search_results_activity");
                        // A results activity in the knowledge center package that shares its
                        // simple class name with the host activity.
                        searchIntent.setClassName(getActivity().getPackageName(),
                                "com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity");
                        Bundle b = new Bundle();
                        b.putString("type_of_search", "global_search");
                        // Starts the knowledge center results with no product filter marked as
                        // done and quick search off.
                        b.putBoolean("PRODUCTFILTER_DONE", false);
                        b.putString("search_text", searchText);
                        b.putBoolean("IS_QUICK_SEARCH", false);
                        b.putBoolean("isFromGlobalSearch", true);
                        searchIntent.putExtras(b);
                        startActivity(searchIntent);
                    } finally {
                        getActivity().finish();
                    }
                    break;
                case "SB_ENHANCED_SCHEMATICS":
                    try {
                        Intent searchIntent = new Intent("com.selvimex.activity_schematics_global_search_results_activity");
                        searchIntent.setClassName(getActivity().getPackageName(),
                                "com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity");
                        Bundle b = new Bundle();
                        b.putString("type_of_search", "global_search");
                        b.putString("search_text", searchText);
                        b.putBoolean("isFromGlobalSearch", true);
                        searchIntent.putExtras(b);
                        startActivity(searchIntent);
                    } finally {
                        getActivity().finish();
                    }
                    break;
                case "SB_PARTS_ORDER":
                    try {
                        // From this case on, the smart block cases only write into extras. The
                        // routing check after the switch then shows GlobalSearchResultsFragment
                        // with them.
                        extras.putString("entityName", "OrderNew");
                        // For one client, checked through Utils.isAClient, the title is the
                        // localized parts order label. Other clients get "Order".
                        if (Utils.getInstance().isAClient("bluestar")) {

                            extras.putString("SB_TITLE", LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Parts_Order)));
                            extras.putString("entityName", "OrderNew");
                        } else {
                            extras.putString("SB_TITLE", "Order");
                        }
                        // The icon glyph is written first and then overwritten for that same
                        // client. Example: that client ends with sb_parts_order, others with
                        // sb_parts_return.
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_return));
                        if (Utils.getInstance().isAClient("bluestar")) {
                            extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_order));
                        }
                        // LABEL_SB_NAME is not written in this case, so the bundle keeps whatever
                        // an earlier search put there.
                        extras.putString("sb_name", "PURCHASE_ORDER");
                        // If the "partsorder" array is missing or the card object is null, the
                        // catch leaves the keys already written and no "search_card_json".
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("partsorder").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_PARTS_SUPPORT":
                    try {
                        extras.putString("entityName", "PartsSupport");
                        extras.putString("SB_TITLE", "Parts Support");
                        extras.putString("sb_name", "SB_PARTS_SUPPORT");
                        extras.putString("LABEL_SB_NAME", "PRT_SPRT");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_support));
                        // Shares the "support" card with SB_SUPPORT. The two differ only in
                        // entity, title and label keys.
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_REGISTRATION":
                    try {
                        extras.putString("entityName", "ProductRegistration");
                        extras.putString("SB_TITLE", "Registration");
                        extras.putString("sb_name", "SB_REGISTRATION");
                        extras.putString("LABEL_SB_NAME", "REGIST");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_registration));
                        // Tenants with the code "csmd" (any case) pass the whole
                        // search_card_csmd.json asset. Others pass the first element of the
                        // "registration" array.
                        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            // This local variable hides the field of the same name only inside
                            // this branch.
                            String searchCardJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalSearchResultDisplayActivity.getInstance(), "search_card_csmd.json");
                            extras.putString("search_card_json", searchCardJson);
                        } else {
                            extras.putString("search_card_json", searchCardJsonObj.getJSONArray("registration").get(0).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_SUPPORT":
                    try {
                        extras.putString("entityName", "ProductSupport");
                        extras.putString("SB_TITLE", "Product Support");
                        extras.putString("sb_name", "SB_SUPPORT");
                        extras.putString("LABEL_SB_NAME", "PRD_SPRT");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_support));
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "SB_WARRANTY":
                    try {
                        // Users with the role "KEA_Distributor_User" search DistributorClaim
                        // records; everyone else searches Claim.
                        if (AccessControlManager.getInstance().isUserRoleExist(getActivity(), Arrays.asList("KEA_Distributor_User"))) {
                            extras.putString("entityName", "DistributorClaim");
                        } else {
                            extras.putString("entityName", "Claim");
                        }

                        extras.putString("SB_TITLE", "Warranty");
                        extras.putString("sb_name", "SB_WARRANTY");
                        extras.putString("LABEL_SB_NAME", "WRTY");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_warranty));
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("warranty").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "SB_PARTNER360":
                    try {
                        CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                        // Sets the shared isPartner360 flag on CommonUtilities before the results
                        // screen is built.
                        CommonUtilities.getInstance().isPartner360 = true;
                        // Asks for the user's group under "SB_INSPECTION". "Sales Rep" (any case)
                        // picks the user-scoped entity; any other group picks the general one.
                        if (CommonUtilities.getInstance().getGroupName(getActivity(), "SB_INSPECTION").equalsIgnoreCase("Sales Rep")) {
                            extras.putString("entityName", "UserChannelPartnerBusinessEntity");
                        } else {
                            extras.putString("entityName", "ChannelPartnerBusinessEntity");
                        }
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.icon_knowledge_objects));
                        extras.putString("SB_TITLE", getActivity().getResources().getString(R.string.channel360));
                        extras.putString("sb_name", "SB_PARTNER360");
                        extras.putString("LABEL_SB_NAME", getActivity().getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360));
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Channel360").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_SERVICE_ORDER":
                    try {
                        // The "SERVICE_ORDER" group picks the entity: "company" gives
                        // ServiceOrder, "technician" gives TechServiceOrder, and anything else,
                        // null included, gives VendorServiceOrder.
                        if (Utils.getInstance().getGroupName(getActivity(), "SERVICE_ORDER") != null && Utils.getInstance().getGroupName(getActivity(), "SERVICE_ORDER").equalsIgnoreCase("company")) {
                            extras.putString("entityName", "ServiceOrder");
                        } else if (Utils.getInstance().getGroupName(getActivity(), "SERVICE_ORDER") != null &&
                                Utils.getInstance().getGroupName(getActivity(), "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                            extras.putString("entityName", "TechServiceOrder");
                        } else {
                            extras.putString("entityName", "VendorServiceOrder");
                        }
                        extras.putString("SB_TITLE", "Service Order");
                        extras.putString("LABEL_SB_NAME", "SO");
                        extras.putString("sb_name", "SERVICE_ORDER");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_service));
                        // This group check has no null test. A null group ends in the catch after
                        // the entity, titles and icon are written but before "search_card_json".
                        if (Utils.getInstance().getGroupName(getContext(), "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                            extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceorder_technicain").get(0).toString());
                        } else
                            extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceorder").get(0).toString());

                        // Only for one client, checked through Utils.isAClient, is the flag
                        // "isClearListRequired" set.
                        if (Utils.getInstance().isAClient("bluestar"))
                            extras.putBoolean("isClearListRequired", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "REPORTTIME":
                    try {
                        // Users with the role "ServiceCalendarUser_Retrieve" search
                        // TechnicianResourceActivity; others search ResourceActivity.
                        if (AccessControlManager.getInstance().isUserRoleExist(getActivity(), "ServiceCalendarUser_Retrieve")) {
                            extras.putString("entityName", "TechnicianResourceActivity");
                        } else {
                            extras.putString("entityName", "ResourceActivity");
                        }
                        extras.putString("SB_TITLE", "Report Time");
                        extras.putString("LABEL_SB_NAME", "ReportTime");
                        extras.putString("sb_name", "ReportTime");
                        // Both time smart blocks turn on the "enableAMPMFormat" flag for the
                        // results screen.
                        extras.putBoolean("enableAMPMFormat", true);
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_report_time));
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("ReportTime").get(0).toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "INDIRECTTIME":
                    try {
                        // A "technician" group (any case) picks TechnicianTimeOffTech; a null or
                        // other group picks TechnicianTimeOff.
                        if (CommonUtilities.getInstance().getGroupName(getActivity()) != null && CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("technician")) {
                            extras.putString("entityName", "TechnicianTimeOffTech");
                        } else {
                            extras.putString("entityName", "TechnicianTimeOff");
                        }

                        extras.putString("SB_TITLE", "Indirect Time");
                        extras.putString("LABEL_SB_NAME", "IndirectTime");
                        extras.putString("sb_name", "IndirectTime");
                        extras.putBoolean("enableAMPMFormat", true);
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_indirect_time));
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("IndirectTime").get(0).toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_SERVICE_QUOTE":
                    try {
                        extras.putString("entityName", "ServiceQuote");
                        extras.putString("SB_TITLE", "Service Quote");
                        extras.putString("LABEL_SB_NAME", "SO_QUOTE");
                        extras.putString("sb_name", "SERVICE_QUOTE");
                        // No IMG_FONT is written here, so an icon from an earlier search in the
                        // same bundle stays.
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("servicequote").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case "SB_FORMS":
                // SB_FORMS and SB_PDI share this case, so both search PDI records with the "PDI"
                // card.
                case "SB_PDI":
                    try {
                        extras.putString("entityName", "PDI");
                        extras.putString("SB_TITLE", "PDI");
                        // Writing null keeps the key in the bundle with an empty value, which
                        // replaces any label left from an earlier search.
                        extras.putString("LABEL_SB_NAME", null);
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_pdi));
                        extras.putString("sb_name", "sb_forms");
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("PDI").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "SB_INSPECTION":
                    try {
                        extras.putString("entityName", "InspectionForm");
                        extras.putString("SB_TITLE", getActivity().getResources().getString(R.string.inspection));
                        extras.putString("LABEL_SB_NAME", "INSP");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_inspection));
                        extras.putString("sb_name", "SB_INSPECTION");
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Inspection").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "SB_SERVICE_PLAN":
                    try {
                        extras.putString("entityName", "ServicePlan");
                        extras.putString("SB_TITLE", "Service Plan");
                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_service));
                        extras.putString("LABEL_SB_NAME", null);
                        extras.putString("sb_name", "SERVICE_PLAN");
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceplan").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "SB_RETURNS":
                    try {
                        // For one client, checked through Utils.isAClient, returns search
                        // ReturnRequest under the title "FGR" with the parts return icon. Others
                        // search OrderReturn under "Returns" with the parts order icon.
                        if (Utils.getInstance().isAClient("bluestar")) {
                            extras.putString("entityName", "ReturnRequest");
                            extras.putString("SB_TITLE", "FGR");
                        } else {
                            extras.putString("entityName", "OrderReturn");
                            extras.putString("SB_TITLE", "Returns");
                        }

                        extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_order));
                        if (Utils.getInstance().isAClient("bluestar")) {
                            extras.putString("IMG_FONT", getActivity().getResources().getString(R.string.sb_parts_return));
                        }
                        extras.putString("LABEL_SB_NAME", null);
                        extras.putString("sb_name", "SB_RETURNS");
                        extras.putString("search_card_json", searchCardJsonObj.getJSONArray("returns").get(0).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

            // Only these four smart blocks launch their own activity and finish the host inside
            // the switch; every other key falls through to here and shows
            // GlobalSearchResultsFragment with the extras the switch just filled. A key that
            // matches no case still reaches this point, with extras lacking entityName and
            // search_card_json.
            if(!GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase().equalsIgnoreCase("SB_PARTS_CATALOG") && !GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase().equalsIgnoreCase("SB_PARTS_SEARCH") && !GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase().equalsIgnoreCase("SB_KNOWLEDGE_CENTER") && !GlobalSearchResultDisplayActivity.smartBlockToSearch.toUpperCase().equalsIgnoreCase("SB_ENHANCED_SCHEMATICS")) {
                GlobalSearchResultsFragment searchIntent = new GlobalSearchResultsFragment();
                searchIntent.setArguments(extras);
                // Replaces whatever is in R.id.display_result with the results fragment, which
                // takes the shared bundle as its arguments.
                getFragmentManager().beginTransaction().replace(R.id.display_result, searchIntent).commit();
            }
        } catch (Exception e) {
            // Also catches a null smart block key, which makes the switch throw before any screen
            // changes.
            e.printStackTrace();
        }
    }

    /**
     * Handles only request code 1011 with a non-null result intent. On success the barcode goes
     * into the search field and a search runs; on cancel the intent's "failure" message is shown
     * as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeText = data.getStringExtra("barcodeString");
                // For one client, checked through Utils.isAClient, a barcode longer than 10
                // characters loses its first 10. Example: "ABCDEFGHIJ12345" becomes "12345". A
                // code of 10 characters or fewer is kept whole.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (barcodeText != null && barcodeText.length() > 10) {
                        String[] barScan = { barcodeText.substring(0, 10),  barcodeText.substring(10)};
                        barcodeText = barScan[1];
                    }
                    else barcodeText = data.getStringExtra("barcodeString");
                }
                // Setting the text runs both text watchers, so the history list filters to the
                // scanned code before the search starts.
                search.setText(barcodeText);
                performSearch();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled scan must carry a "failure" extra for the toast to have text.
                String message = data.getStringExtra("failure");
                Toast.makeText(GlobalSearchResultDisplayActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs each time the fragment becomes visible again, including after GlobalFilterActivity
     * closes. It reloads the shared filter model, rebuilds the summary text and icon colour, and
     * reapplies the scan-icon feature layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
            productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }

        // Unlike onCreateView, this branch does not reset the history layout's parameters; only
        // visibility and background are applied again.
        if(AccessControlManager.getInstance().isFeatureIncluded(GlobalSearchResultDisplayActivity.getInstance(),"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Setting the same text again runs both text watchers. The clear button state and the
        // history filter catch up with the current keyword.
        search.setText(search.getText());
        // Puts the caret after the last character of the restored text.
        search.setSelection(search.getText().length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the adapter's current cursor, which is the last filtered one if filtering ran,
        // not necessarily the history cursor opened in onCreateView.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        if (database != null) {
            // Closes the readable connection that getSearchList queries. Filtering needs a new
            // view and connection after this.
            database.close();
        }
    }

    /**
     * Opens the results for a tapped history row. It needs the adapter, so it only works when the
     * history cursor was non-null at creation. Unlike performSearch, it neither touches the
     * history table nor runs initSmartBlockToSearch; only "search_text" in the shared bundle
     * changes before GlobalSearchResultsFragment is shown.
     */
    public void goToResultsPage(int position) {

        // The position counts in the adapter's current cursor, the list in the view.
        Cursor cursor = adapter.getCursor();

        // Go to the keyword position
        cursor.moveToPosition(position);

        // Reads the "keyword" column by name. Both the full-history cursor and the filtered
        // cursors from getSearchList select that column.
        String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        // Changing the field runs the filter watcher, so the list narrows to rows that contain
        // this keyword.
        search.setText(keyword);
        CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(),
                R.id.searchfield);

        GlobalSearchResultsFragment searchIntent = new GlobalSearchResultsFragment();
        extras.putString("search_text", keyword);
        searchIntent.setArguments(extras);
        getFragmentManager().beginTransaction().replace(R.id.display_result, searchIntent).commit();
    }

    /**
     * Entry point for callers that already know the keyword and favourite flag, such as rows of
     * CustomCursorAdapter, which is given this fragment. The keyword goes into the field and the
     * bundle, then through the same routing as performSearch. It skips the history write, and
     * typeSearch is compared case-sensitively here.
     */
    public void goToResultsPage(String search_text, String id_popup_selectedSmartBlock, int isFavorite) {

        // Hides the action-bar scan button for the search, as performSearch does.
        buttonScan.setVisibility(View.GONE);
        search.setText(search_text);
        CommonUtilities.hideSoftKeyboard(GlobalSearchResultDisplayActivity.getInstance(),
                R.id.searchfield);

        if (typeSearch.equals("global_search")) {
            extras.putString("search_text", search_text);
            extras.putInt("isFavourite", isFavorite);
            initSmartBlockToSearch(search_text);

        } else if (typeSearch.equals("lookup_search")) {

        }
    }

    // This method perform the research in the searchHistory database.
    // Searching of a keyword in the history is not the same than
    // searching for a part of the keyword. The method use the 'LIKE' clause of a SQL
    // statement, which provides a search matching when the keyword is like a compared element in database.
    public Cursor getSearchList(CharSequence constraint) {

        // All the words containing the input text in the database will be shown in the history
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The builder is used only for the unfiltered query below.
        builder.setTables("searchhistory");
        // One projection entry that lists all four columns separated by commas. The "keyword"
        // column is what goToResultsPage reads from each row.
        String[] sqlSelect = {"searchhistory.keyword,searchhistory.smartblock,searchhistory._id,searchhistory.favourite"};

        // If there is something written in the TextView
        if (constraint != null && constraint.length() != 0) {
            String mSelectionClause = "keyword LIKE ?";
            // Wraps the text in % wildcards, so it matches anywhere in the keyword. Example: "pu"
            // matches "pump" and "setup". SQLite's LIKE ignores case for ASCII letters, and any %
            // or _ the user types keep their LIKE meaning.
            String[] mSelectionArgs = {"%" + constraint.toString() + "%"};

            // A distinct query, so identical rows appear once. Favourites come first, then
            // keywords in ascending order.
            Cursor c = database.query(true, "searchhistory", sqlSelect, mSelectionClause, mSelectionArgs,
                    null, null, "favourite COLLATE NOCASE DESC, keyword ASC",
                    null);
            return c;
        } else {
            // Same columns and order as the filtered query, but no DISTINCT and no WHERE clause.
            return builder.query(database, sqlSelect, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
        }
    }

    /**
     * Reloads the full history into the adapter after changes such as clearing it. Nothing happens
     * when no adapter was created.
     */
    public void refreshList() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The change puts the new history cursor in place and closes the previous one.
            cursor = mydbhelper.getEntireHistory();
            adapter.changeCursor(cursor);
        }
        if (listViewSearchHistory != null)

        {

            if (adapter != null) {

                // Sets the same adapter on the list again so the list rebuilds from the newly
                // swapped cursor.
                listViewSearchHistory.setAdapter(adapter);
            }
        }
    }

    /*
     * Downloads for Offline related
     */

    private ArrayList<DownloadsforOffline> offlineTopicsList;
    /**
     * Read from "IS_FROM_DOWNLOAD_OFFLINE" in onCreateView. When true, the spinner lists enabled
     * offline topics, selection stores item sources, and initSmartBlockToSearch opens the offline
     * results activity.
     */
    private boolean isFromDownloadsForOffline = false;

    /**
     * Builds the filter summary from brand, category, series and model names. Null or empty parts
     * are skipped, and parts are joined with " / ". Example: brand "B1", no category, series "S2"
     * and no model give "B1 / S2". An empty result or a null model hides the summary row.
     */
    private void setFilterDetailsText(){
        if(globalFilterModelObj != null) {
            // Shown first, then hidden again at the end if no part of the filter has a name.
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String filterDetails = "";
            if(globalFilterModelObj.getBrandItem() != null &&
                    globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0){
                filterDetails = globalFilterModelObj.getBrandItem().getBrandName();
            }
            if(globalFilterModelObj.getCategoryItem() != null &&
                    globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0){
                // The separator goes in only when something is already there, so the text never
                // starts with " / ".
                if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
                    filterDetails = filterDetails + " / ";
                }
                filterDetails = filterDetails + globalFilterModelObj.getCategoryItem().getName();
            }
            if(globalFilterModelObj.getSeriesItem() != null &&
                    globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){
                if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
                    filterDetails = filterDetails + " / ";
                }
                filterDetails = filterDetails + globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if(globalFilterModelObj.getModelItem() != null &&
                    globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0){
                if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
                    filterDetails = filterDetails + " / ";
                }
                filterDetails = filterDetails + globalFilterModelObj.getModelItem().getName();
            }

            // A filter model whose parts are all empty ends here with the row hidden and the
            // previous text left in place.
            if(filterDetails != null && filterDetails.length() != 0) {
                productFilterDetailsText.setText(filterDetails);
            } else {
                productFilterDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
    }

    /*
     * @description: To display alter view box to ask the confirmation from user to clear all filers
     */
    public void confirmClearAll() {
        // Asks before clearing. Yes removes the product filter everywhere it is kept: the field,
        // the GlobalFilterDetails singleton and the "GLOBAL_FILTER_MODEL" preference. Then the
        // summary row is hidden and the icon is set to unselected.
        final AlertDialog alertDialog = new AlertDialog.Builder(GlobalSearchResultDisplayActivity.getInstance()).create();

        String strQuestion = GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.yes);
        String strCancel = GlobalSearchResultDisplayActivity.getInstance().getString(R.string.cancel);
        // The user must press one of the two buttons; back and outside taps do not close it.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(GlobalSearchResultDisplayActivity.getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strQuestion, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                globalFilterModelObj = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                // Saves an empty string under "GLOBAL_FILTER_MODEL", so the saved filter is
                // cleared along with the in-memory one.
                CommonUtilities.getInstance().savePreference(GlobalSearchResultDisplayActivity.getInstance(), "GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                // Gives the same visual result as onResume when no filter is applied.
                productFilterIcon.setTextColor(GlobalSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

}
