/*
 * Shows the saved search history under the search field in the host activity's action bar, narrows
 * it as the user types, and hands the chosen keyword to a results fragment placed in the
 * display_result container. Keywords arrive by typing and pressing the keyboard's search action,
 * from a barcode scan result, from the serialNum or SELECTED_CUST_REF arguments, or from a tap on
 * a history row. Most of these routes end in performSearch or one of the goToResultsPage methods,
 * which write search_text and isFavourite into the shared argument bundle before swapping in a
 * global or lookup results fragment. The screen also shows a summary of the shared product filter,
 * which can be cleared from here. A readable handle on support.db is opened in onCreateView and
 * closed, with the history cursor, in onDestroyView.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportCustomCursorAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.db.SupportSQLiteHelper;

import java.util.List;

/**
 * Depends on the static instance of SupportGlobalSearchResultDisplayActivity for its database
 * helper and action bar, so it only works while hosted by that activity with that instance set.
 */
public class SupportSearchKeyWordsFragment extends Fragment {

    /**
     * Read-only handle used by getSearchList for the typed-text queries; it is closed along with
     * dbHelper in onDestroyView.
     */
    private SQLiteDatabase database;

    /**
     * Stays null when getEntireHistory returns no cursor, in which case the filter provider and
     * the typing filter below never run.
     */
    private SupportCustomCursorAdapter adapter;
    /**
     * Helper borrowed from the host activity; every history write (save, delete, favourite lookup)
     * goes through it, while filtering reads go through database.
     */
    private SupportDataBaseHelper mydbhelper;
    /**
     * Current history cursor shown by the list; refreshList replaces it and onDestroyView closes
     * it.
     */
    public Cursor cursor;
    /**
     * Opened by this fragment for support.db, so this fragment also closes it in onDestroyView.
     */
    private SupportSQLiteHelper dbHelper;
    private Typeface typeFace;
    Button buttonFavourite, buttonScan;
    EditText search;
    RelativeLayout historyKeywordsLayout;
    TextView productFilterDetailsText,filterIcon,clearFilterIcon,productFilterIcon,scannerIcon;
    LinearLayout productFilterDetailsLayout,filterLayout,scannerLayout,scannerFilterLayout;
    /**
     * The same Bundle object returned by getArguments; search_text and isFavourite are written
     * into it and it is then passed as the next fragment's arguments, so values from earlier
     * searches stay in it until overwritten.
     */
    Bundle extras;
    /**
     * Picks the results fragment: global_search opens the global results and lookup_search opens
     * the lookup results.
     */
    String typeSearch, json_name;
    /**
     * Handed to every lookup results fragment; when go_to_results is 1 its attributes also supply
     * the keyword.
     */
    SearchRequest searchRequest;
    private ListView listViewSearchHistory;
    /**
     * Snapshot of the shared filter, read again in onResume and set to null when the user clears
     * the filter.
     */
    GlobalFilterModel globalFilterModelObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_search_key_words, container, false);
        // Defaults to 0, so the direct lookup block further down runs only when go_to_results is
        // present and exactly 1.
        int goToResults = 0;
        extras = getArguments();
        if (extras != null) {
            typeSearch = extras.getString("type_of_search");
            // Gson returns null for null JSON, so a missing search_request key leaves
            // searchRequest null.
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            goToResults = extras.getInt("go_to_results");
        }

        mydbhelper = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance()
                .getSupportDbHelper();
        dbHelper = new SupportSQLiteHelper(SupportSpecs.getInstance().getActivityInstance(), "support.db");
        // This handle serves only getSearchList; the history itself is loaded through mydbhelper
        // on the next line.
        database = dbHelper.getReadableDatabase();
        // Full history used as the adapter's first cursor; a null result means no adapter is
        // created below.
        cursor =  mydbhelper.getEntireHistory();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // Custom icon font
        typeFace = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        listViewSearchHistory = (ListView) rootView.findViewById(R.id.list_history);
        final TextView clearHistoryText = (TextView) rootView.findViewById(R.id.sp_txt_clear_history);
        historyKeywordsLayout = (RelativeLayout)rootView.findViewById(R.id.sp_history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout)rootView.findViewById(R.id.sp_product_filter_details_layout);
        scannerFilterLayout = (LinearLayout)rootView.findViewById(R.id.sp_scanner_filter_layout);
        filterLayout = (LinearLayout)rootView.findViewById(R.id.sp_filter_layout);
        scannerLayout =(LinearLayout)rootView.findViewById(R.id.sp_scanner_layout);
        filterIcon = (TextView)rootView.findViewById(R.id.sp_filter_icon);
        filterIcon.setTypeface(typeFace);
        clearFilterIcon = (TextView)rootView.findViewById(R.id.sp_clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);
        scannerIcon =(TextView)rootView.findViewById(R.id.sp_scanner_icon);
        scannerIcon.setTypeface(typeFace);
        productFilterIcon =(TextView)rootView.findViewById(R.id.sp_product_filter_icon);
        productFilterIcon.setTypeface(typeFace);
        productFilterDetailsText = (TextView)rootView.findViewById(R.id.sp_product_filter_details_text);
        // Must come after the summary layout and text view are looked up, since it shows, fills or
        // hides them.
        setFilterDetailsText();

        // When FORCE_HIDE_SCAN_ICON is included, the scanner tile is removed from the layout and
        // its parent's weight sum is lowered to 0.5.
        if( AccessControlManager.getInstance().isFeatureIncluded( SupportSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")){
            scannerLayout.setVisibility(View.GONE);
            scannerFilterLayout.setWeightSum(0.5f);
        }

        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores display_result as the container for the scan flow; onActivityResult later
                // reads it back through getSerialScanContainer_ID. Request code 1011 matches the
                // check there.
                SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent i = new Intent( SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(i, 1011);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result; when the user comes back, onResume reads the shared
                // filter again and refreshes the summary and icon colour.
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(intent);
            }
        });

        // The icon colour marks whether a filter is applied; onResume repeats this check and
        // confirmClearAll resets it to the unselected colour.
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
        }else{
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
        }

        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearAll();
            }
        });

        SpannableString mSpannableString = new SpannableString(getResources().getString(R.string.SUPPORT_LABEL_CLEAR_HISTORY));
        clearHistoryText.setText(mSpannableString);
        // These views live in the activity's action bar, not in this fragment's layout, so their
        // visibility and listeners set here persist after this fragment's view is replaced.
        final ActionBar mActionBar = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance()
                .getSupportActionBar();
        final Button backArrowButton = (Button) mActionBar.getCustomView().findViewById(R.id.back_arrow);
        final Button buttnClearText = (Button) mActionBar.getCustomView().findViewById(R.id.button_clear_txt);
        final TextView  skipResultText = (TextView) mActionBar.getCustomView().findViewById(R.id.btnResultSkip);
        skipResultText.setVisibility(View.GONE);
        search = (EditText) mActionBar.getCustomView().findViewById(R.id.searchfield);
        setLocalizationForEditText(R.string.SUPPORT_LOCAL_LABEL_START_TYPING, search, R.string.START_TYPING);

        buttonScan = (Button) mActionBar.getCustomView().findViewById(R.id.button_scan);
        backArrowButton.setTextColor( getResources().getColor(R.color.action_bar_back_arrow_color));
        buttnClearText.setTextColor( getResources().getColor(R.color.action_bar_clear_text_color));
        buttonScan.setTextColor( getResources().getColor(R.color.action_bar_scan_icon_color));
        search.setTextColor( getResources().getColor(R.color.search_edittext_color));
        // SET COLORS
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), backArrowButton );
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), skipResultText );

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonScan);
        CXBranding.getInstance().setActionBarColor(getActivity(), mActionBar.getCustomView());

        buttonScan.setTypeface(typeFace);
        buttonScan.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) mActionBar.getCustomView().findViewById(R.id.button_favourite);
        // The favourite button is hidden on the history screen.
        buttonFavourite.setVisibility(View.GONE);
        CXBranding.getInstance().setSearchEditTxtColor(SupportSpecs.getInstance().getActivityInstance(),search);
        search.requestFocus();

        final InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayout linLayoutKeywords = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        // Removes any keyword views left in the action bar; the direct lookup block makes the
        // container visible again.
        linLayoutKeywords.removeAllViews();

        backArrowButton.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);

        backArrowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 // Back finishes the whole host activity rather than popping this fragment.
                 SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });


        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // TextWatcher fires for programmatic setText as well as typing, so the clear
                // button tracks every change, including scans and history taps.
                if(search.getText().toString().length() == 0)
                buttnClearText.setVisibility(View.GONE);

                else
                    buttnClearText.setVisibility(View.VISIBLE);

            }
        });



        buttnClearText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Emptying the field also fires the filter watcher, which brings back the full
                // history list.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);
            }
        });


        // The key press event
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // event unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                   performSearch();


                }
                return false;
            }
        });

        mActionBar.setDisplayOptions(16);

        if (cursor != null) {

            // The adapter receives this fragment as well as the cursor.
            adapter = new SupportCustomCursorAdapter( SupportSpecs.getInstance().getActivityInstance(), this, cursor);
            listViewSearchHistory.setAdapter(adapter);
            registerForContextMenu(listViewSearchHistory);


            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    System.out.println("dev Item Position: "+ position);
                }
            });

        }

        if (adapter != null) {
            // The adapter's filter calls runQuery with the typed text and shows the cursor it
            // returns, so the visible rows always come from getSearchList.
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence str) {
                    System.out.println("dev " + str.toString());
                    return getSearchList(str);
                }
            });
        }

        // Every change to the field, including setText from scans, history taps and onResume,
        // filters the history list again through runQuery.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("dev  " + s.toString());
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });



        // A row tap always opens the global results fragment, whatever typeSearch holds, because
        // goToResultsPage(int) builds only that fragment.
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parents, View view, int pos, long id) {
               goToResultsPage(pos);
            }
        });


        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The title, message and button labels here are fixed English strings rather than
                // localized labels.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // Deleting before refreshList means the reloaded cursor
                                        // already reflects the empty table.
                                        mydbhelper.deleteEntireHistory();
                                        refreshList();
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alert = builder.create();

                alert.show();
            }
        });

        /*
        * Open the look up results directly when requested
        * */


        if (goToResults == 1) {

            // Direct lookup mode hides the scan button and shows the keyword area in the action
            // bar.
            buttonScan.setVisibility(View.INVISIBLE);
            linLayoutKeywords.setVisibility(View.VISIBLE);
            linLayoutKeywords.setClickable(true);
            // Display result screen for look up
            List<SearchRequestAttribute> attributesList = searchRequest.getAttributes();
            String searchKeyword = "";
            for ( int i = 0; i < attributesList.size(); i++) {
                if (attributesList.get(i).getName()
                        .equalsIgnoreCase("search_text")) {
                    searchKeyword = attributesList.get(i).getValue();
                    break;
                }
            }
            // isFavourite stays 0 unless the keyword is already in history; unlike performSearch,
            // this path does not save a new keyword.
            int isFavourite = 0;
            if( mydbhelper.isExist(searchKeyword)){
                isFavourite = mydbhelper.isFavourite(searchKeyword);
            }

            // The lookup fragment gets the request and json_name through its constructor, and the
            // keyword and favourite flag through the shared bundle.
            SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(
                    searchRequest, json_name);
            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", searchKeyword);
            lookUpSearchFragment.setArguments(extras);
            FragmentManager mFragmentManager = getFragmentManager();
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.display_result, lookUpSearchFragment)
                    .commit();

        }

        // Same flow as the scanner tile: store the container id, then open the camera activity
        // with request code 1011.
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent i = new Intent( SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(i, 1011);
            }
        });


        // With FEATURE_SCAN_ICON_IN_ACTIONBAR, scanning goes through the action-bar button, so the
        // scanner and filter tiles and the filter summary are hidden and the history area fills
        // its parent. Otherwise the action-bar button is made INVISIBLE, which keeps its space in
        // the bar.
        if(AccessControlManager.getInstance().isFeatureIncluded( SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
            scannerFilterLayout.setVisibility(View.GONE);
           productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // MATCH_PARENT in both directions with zero margins replaces whatever size and margins
            // the layout file gave the history area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(layoutParams);

        }else{
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Localize all fields.
        displayLocaleLabels(rootView);
        // displayLocaleLabels must run after search is assigned, because it also sets the search
        // hint.
        return rootView;
    }

    /**
     * Uses the localized label for the key held in localeLabelString as the hint when
     * LocalizationHelper returns one; otherwise the defaultLabel resource text becomes the hint.
     */
    private void setLocalizationForEditText(int localeLabelString, EditText editText, int defaultLabel) {
        String displayText = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().activityInstance.getResources().getString(localeLabelString));
        if(displayText != null ){
            editText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(localeLabelString)));
        }else{
            editText.setHint(SupportSpecs.getInstance().activityInstance.getResources().getString(defaultLabel));
        }
    }

    /**
     * Trims the field text, records it in history, then opens the results fragment for typeSearch.
     * A keyword already in history keeps its favourite flag; a new non-empty keyword is saved with
     * favourite 0. Example: typing "  pump " searches "pump", saves it if absent, and passes
     * search_text "pump" with isFavourite 0. Empty text is not saved, but the results fragment is
     * still opened with an empty search_text.
     */
    private void performSearch() {
        buttonScan.setVisibility(View.GONE);
        String search_text = search.getText().toString().trim();
        // ADD KEYWORD if not exists
        int isFavourite = 0;
        if( mydbhelper.isExist(search_text) ){
            isFavourite = mydbhelper.isFavourite(search_text);
        } else {
             if( search_text != null && !search_text.isEmpty()){
                 mydbhelper.saveKeyWord( search_text, 0 );
             }
        }
        // Matching ignores case here; a value that matches neither type opens no fragment, though
        // the keyword is still saved and the scan button hidden.
        if (typeSearch.equalsIgnoreCase("global_search")) {

            // GLOBAL SEARCH REQUESTED
            CommonUtilities.hideSoftKeyboard( SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
            SupportGlobalSearchResultsFragment globalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", search_text);
            globalSearchResultsFragment.setArguments(extras);
            FragmentManager mFragmentManager = getFragmentManager();
            mFragmentManager.beginTransaction()
                    .replace(R.id.display_result, globalSearchResultsFragment).commit();


        } else if (typeSearch.equalsIgnoreCase("lookup_search")) {
            SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(
                    searchRequest, json_name);
            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", search_text);
            lookUpSearchFragment.setArguments(extras);
            FragmentManager mFragmentManager = getFragmentManager();
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.display_result, lookUpSearchFragment)
                    .commit();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result before the request code is checked, restoring the container id on
        // the serial scan activity from the id stored when the scan started.
        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSerialScanActivityInstance(),  SupportSpecs.getInstance().getSerialScanContainer_ID());

        if (requestCode == 1011) {
            // A result without an intent is ignored, so a cancel that carries no data shows no
            // message.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // Process Barcode data
                String barcodeString = data.getStringExtra("barcodeString");
                // Scanned text is filled in the search bar.
                search.setText(barcodeString);
                // setText has already fired the watchers, so the field holds the scanned text when
                // performSearch reads it.
                performSearch();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The failure extra set by the scanner is shown as a short toast.
                String errorString = data.getStringExtra("failure");
                Toast.makeText( SupportSpecs.getInstance().getActivityInstance(),
                        errorString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the shared filter again so a change made in GlobalFilterActivity shows up on
        // return.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();
        if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
        }else{
            productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
        }

        // Repeats the feature check from onCreateView for visibility and colour, but does not
        // reapply the history layout params.
        if(AccessControlManager.getInstance().isFeatureIncluded( SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));

        }else{
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Re-set the text and move the cursor to its end
        search.setText(search.getText());
        search.setSelection(search.getText().length());
    }

    /**
     * Maps a list row back to its keyword by moving the adapter's current cursor, the one the
     * list is showing, to the same position.
     */
    public void goToResultsPage(int position) {
        Cursor mcursor = adapter.getCursor();
        mcursor.moveToPosition(position);
        // The keyword column comes from whichever cursor the adapter holds; the getSearchList
        // projection includes it.
        String keyword = mcursor.getString(mcursor.getColumnIndex("keyword"));
        search.setText(keyword);
        CommonUtilities.hideSoftKeyboard( SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
        SupportGlobalSearchResultsFragment globalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
        // Only search_text is written here, so any isFavourite left in the bundle by an earlier
        // search is passed along unchanged. This path saves no keyword and leaves the scan
        // button's visibility as it is.
        extras.putString("search_text", keyword);
        globalSearchResultsFragment.setArguments(extras);
        FragmentManager mFragmentManager = getFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.display_result, globalSearchResultsFragment).commit();

    }

    /**
     * Opens results for a keyword whose favourite flag the caller supplies. Unlike performSearch,
     * it writes nothing to history and matches typeSearch case-sensitively.
     */
    public void goToResultsPage(String keyword, int isFavourite) {

        buttonScan.setVisibility(View.GONE);
        search.setText(keyword);
        CommonUtilities.hideSoftKeyboard( SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);

        if (typeSearch.equals("global_search")) {
            SupportGlobalSearchResultsFragment globalSearchResultsFragment = new SupportGlobalSearchResultsFragment();
            extras.putString("search_text", keyword);
            extras.putInt("isFavourite", isFavourite);
            globalSearchResultsFragment.setArguments(extras);
            FragmentManager mFragmentManager = getFragmentManager();
            mFragmentManager.beginTransaction()
                    .replace(R.id.display_result, globalSearchResultsFragment).commit();

        } else if (typeSearch.equals("lookup_search")) {
            SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(
                    searchRequest, json_name);
            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", keyword);
            lookUpSearchFragment.setArguments(extras);
            FragmentManager mFragmentManager = getFragmentManager();
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.display_result, lookUpSearchFragment)
                    .commit();

        }
    }

    /**
     * With null or empty text, returns every history row; otherwise returns distinct rows whose
     * keyword contains the text, via LIKE with % on both sides. Example: "pri" becomes "%pri%" and
     * matches "printer" and "sprint". Either way, rows are sorted by favourite descending with
     * NOCASE collation, then by keyword ascending. It runs through database, so it needs dbHelper
     * to still be open.
     */
    public Cursor getSearchList(CharSequence keyword) {

        Cursor cursor;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("searchhistory");

        // The three column names form one comma-separated entry, which SQLite receives as a single
        // select list.
        String[] projection = {"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};
        if (keyword == null || (keyword != null && keyword.length() == 0))  {
            cursor = builder.query(database, projection, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
        } else {
            String selection = "keyword LIKE ?";
            String[] selectionArgs = {"%" + keyword.toString() + "%"};
            cursor = database.query(true, "searchhistory", projection, selection, selectionArgs, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
            return cursor;
        }
        return cursor;
    }

    /**
     * Reloads the full history whatever text is in the search field, then sets the adapter on the
     * list again so the rows are redrawn.
     */
    public void refreshList() {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            cursor = mydbhelper.getEntireHistory();
            adapter.changeCursor(cursor);
        }

        if( listViewSearchHistory != null && adapter != null){
            listViewSearchHistory.setAdapter(adapter);
        }
    }

    /**
     * Joins the non-empty brand, category, series and model names with " / ", adding a separator
     * only between parts. Example: no brand, category "Pumps", series "X2" and no model gives
     * "Pumps / X2". If every part is empty, or there is no filter model, the summary layout is
     * hidden.
     */
    private void setFilterDetailsText(){
        if(globalFilterModelObj != null){
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String currentFilterDetails = "";
            if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null &&
                    globalFilterModelObj.getBrandItem().getBrandName().length() != 0){
                currentFilterDetails = globalFilterModelObj.getBrandItem().getBrandName();
            }
            if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null &&
                    globalFilterModelObj.getCategoryItem().getName().length() != 0){
                if(currentFilterDetails != null && !currentFilterDetails.equalsIgnoreCase("")){
                    currentFilterDetails += " / ";
                }
                currentFilterDetails += globalFilterModelObj.getCategoryItem().getName();
            }
            if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null &&
                    globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){
                if(currentFilterDetails != null && !currentFilterDetails.equalsIgnoreCase("")){
                    currentFilterDetails += " / ";
                }
                currentFilterDetails += globalFilterModelObj.getSeriesItem().getSeriesName();
            }
            if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null &&
                    globalFilterModelObj.getModelItem().getName().length() != 0){
                if(currentFilterDetails != null && !currentFilterDetails.equalsIgnoreCase("")){
                    currentFilterDetails += " / ";
                }
                currentFilterDetails += globalFilterModelObj.getModelItem().getName();
            }
            if(currentFilterDetails != null && currentFilterDetails.length() != 0){
                productFilterDetailsText.setText(currentFilterDetails);
            }else{
                productFilterDetailsLayout.setVisibility(View.GONE);
            }
        }else{
            productFilterDetailsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Asks before clearing the product filter. The dialog cannot be cancelled by back or an
     * outside touch, so only its two buttons close it.
     */
    public void confirmClearAll() {

        final AlertDialog alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();

        // The button labels come straight from resources, unlike the message, which is localized
        // first.
        final String yesButton = getResources().getString(R.string.SUPPORT_YES);
        String cancelButton = getResources().getString(R.string.SUPPORT_CANCEL);

        alertDialog.setCancelable(false);
        String clearDisplayText = LocalizationHelper.getInstance().getMessageDisplayValue(
                getString(com.selvimex.androidutils.R.string.CLEAR_ALL_FILTER));
        // The localized message is shown when available, otherwise the CLEAR_ALL_FILTERS resource.
        if (clearDisplayText != null) {
            alertDialog.setMessage(clearDisplayText);
        } else {
            alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(
                    com.selvimex.androidutils.R.string.CLEAR_ALL_FILTERS));
        }

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                alertDialog.dismiss();
                // Clearing covers both the in-memory filter in GlobalFilterDetails and the
                // GLOBAL_FILTER_MODEL preference, which is set to an empty string, then hides the
                // summary and resets the icon colour.
                globalFilterModelObj = null;
                // Clear the current and the saved filter
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));

            }
        });


        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Each label is replaced only when LocalizationHelper returns a value for its key; otherwise
     * the text from the layout resources stays.
     */
    private void displayLocaleLabels( View view){

        // SET LABELS TO ALL SCREEN COMPONENTS
        TextView scannerFilterText = (TextView) view.findViewById(R.id.sp_scanner_text);
        TextView productFilterText =  (TextView) view.findViewById(R.id.sp_filter_text);
        TextView recentSearchText = (TextView) view.findViewById(R.id.sp_txt_history);
        TextView clearText = (TextView) view.findViewById(R.id.sp_txt_clear_history);

         /* Search field */
        String lblSearchDispText =  LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));
        if(lblSearchDispText != null ){
            search.setHint( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING)));
        }

        /* SCANNER FILTER TEXT */
        String lblScannerDispText =  LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
        if(lblScannerDispText != null ){
            scannerFilterText.setText( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE)));
        }

        /* PRODUCT FILTER TEXT */
        String lblProductFilterDispText =  LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
        if(lblProductFilterDispText != null ){
            productFilterText.setText( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER)));
        }

        /* RECENT SEARCH TEXT */
        String lblRecentDispText =  LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
        if(lblRecentDispText != null ){
            recentSearchText.setText( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY)));
        }

        /* CLEAR TEXT */
        String lblClearDispText =  LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));
        if(lblClearDispText != null ){
            clearText.setText( LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR)));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so search and extras are already set. This bundle
        // is the same object as extras.
        Bundle bundle = getArguments();
        // A non-blank serialNum is searched once, then set to null in the bundle so that a later
        // view creation with the same arguments does not search it again.
        if (bundle != null && bundle.containsKey("serialNum") &&
                (bundle.getString("serialNum") != null && bundle.getString("serialNum").trim().length() > 0)) {
            // Scanned text is filled in the search bar.
            search.setText(bundle.getString("serialNum").trim());
            performSearch();
            bundle.putString("serialNum", null);
        }

        // All four SELECTED_ keys must be present, but only SELECTED_CUST_REF is read. If both
        // this block and the serialNum block match, performSearch runs twice and the second
        // replace commits last.
        if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") &&
                bundle.containsKey("SELECTED_ATTR_NAME") && bundle.containsKey("SELECTED_ATTR_TYPE") &&
                bundle.containsKey("SELECTED_ATTR_TYPE_VAL") &&
                (bundle.getString("SELECTED_CUST_REF") != null && bundle.getString("SELECTED_CUST_REF").trim().length() > 0)) {
            /* If user clicking on the Keyword available from the
            lookup instants for the finding products */
            search.setText(bundle.getString("SELECTED_CUST_REF").trim());
            performSearch();
            // Reset the bundle.

            bundle.putString("SELECTED_CUST_REF", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the cursor before the cursor is closed, so the list no
        // longer holds it.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Closing the helper also closes database, so getSearchList cannot be used after this
        // point.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
