/*
 * Runs the lookup search screen. It shows past keywords from a local history table, puts a search
 * field in the host activity's action-bar custom view, and offers product-filter and barcode-scan
 * entry points. onCreateView reads the fragment arguments, wires the action-bar views, and builds
 * a cursor adapter over the history with a filter query provider, so typing narrows the list
 * through getSearchList. performSearch, goToResultsPage(String, int) and a go_to_results argument
 * of 1 write the keyword and favourite flag into the same extras bundle, then replace the
 * display_result container with a new LookUpSearchResultsFragment. The host is reached through
 * LookupSearchResultDisplayActivity.getInstance() throughout, and onResume re-reads the global
 * product filter so changes made in GlobalFilterActivity show on return.
 */
package com.selvimex.androidutils.lookupsearch;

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
import android.view.WindowManager;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import java.util.List;

/**
 * Holds view references plus per-screen state. extras is the fragment's own arguments bundle, and
 * it is mutated and then handed on as the arguments of each results fragment it opens.
 */
public class LookupSearchKeyWordsFragment
        extends Fragment {
    /**
     * History cursor loaded through lookupdbhelper; refreshList replaces it and passes the new one
     * to the adapter.
     */
    public Cursor cursor;
    EditText search;
    Bundle extras;
    TextView filterIcon;
    TextView scannerIcon;
    TextView clearFilterIcon;
    LinearLayout scannerFilterLayout;
    RelativeLayout historyKeywordsLayout;
    LinearLayout productFilterDetailsLayout;
    TextView productFilterDetailsText;
    LinearLayout filterLayout;
    LinearLayout scannerLayout;
    TextView productFilterIcon;
    TextView filter_text;
    /**
     * Snapshot of the global product filter. It is re-read in onResume and set to null when the
     * user confirms clearing all filters.
     */
    GlobalFilterModel globalFilterModelObj;
    /**
     * Parsed from the "search_request" argument and written back as JSON under the different key
     * "searchRequest" for the results fragment.
     */
    SearchRequest searchRequest;
    String json_name;
    String typeSearch;
    private CustomCursorAdapter adapter;
    Button buttonScan;
    Button buttonFavourite;
    /**
     * When set, this attribute name replaces "search_text" in two places: as the extras key for
     * the keyword, and as the first attribute name matched in the go_to_results path.
     */
    private String str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
    private ListView listViewSearchHistory;
    /**
     * Opened only when a dbName argument is given; its readable database backs getSearchList. It
     * is closed in onDestroyView.
     */
    private LookupSQLiteHelper lookupSqldbHelper;
    /**
     * Comes from the host activity. It serves the full history list, saving keywords, existence
     * and favourite checks, and clearing the history.
     */
    private LookupDataBaseHelper lookupdbhelper;
    private SQLiteDatabase database;
    private String db_name;
    private Typeface typeFace;
    private boolean isImportLookup;
    private boolean isKeyBoardEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.lookup_search_keywords_layout, container, false);
        extras = this.getArguments();
        // Stays 0 without arguments, so the screen opens results automatically only when
        // go_to_results is explicitly 1.
        int goToResults = 0;

        if (extras != null) {
            // A null default means the keyword is stored under "search_text" later.
            str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE = extras.getString("changed_serial_search_attribute", null);
            typeSearch = extras.getString("type_of_search");
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            goToResults = extras.getInt("go_to_results");
            db_name = extras.getString("dbName");
            isImportLookup = extras.getBoolean("isImportLookup", false);
            // Both flags default to false when absent, so the import mode and the forced keyboard
            // are opt-in.
            isKeyBoardEnable = extras.getBoolean("isKeyBoardEnable", false);
        }

        // Taken from the host activity singleton, so that activity must already exist before this
        // fragment builds its view.
        lookupdbhelper = LookupSearchResultDisplayActivity.getInstance().getMydbhelper();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // Without a dbName the separate readable database is never opened, and the database field
        // stays null.
        if (db_name != null) {
            lookupSqldbHelper = new LookupSQLiteHelper(getActivity(), db_name);
            database = lookupSqldbHelper.getReadableDatabase();
        }
        // The list starts with the entire history; typing later swaps in filtered cursors.
        cursor = this.lookupdbhelper.getEntireHistory();
        // The icon text views render their glyphs with this asset font, so they must call
        // setTypeface after being found.
        typeFace = Typeface.createFromAsset(LookupSearchResultDisplayActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        listViewSearchHistory = view.findViewById(R.id.list_history);

        scannerFilterLayout = view.findViewById(R.id.scanner_filter_layout);
        historyKeywordsLayout = view.findViewById(R.id.history_keywords_layout);
        productFilterDetailsLayout = view.findViewById(R.id.product_filter_details_layout);
        filterLayout = view.findViewById(R.id.filter_layout);
        scannerLayout = view.findViewById(R.id.scanner_layout);
        filterIcon = view.findViewById(R.id.filter_icon);
        filterIcon.setTypeface(typeFace);
        clearFilterIcon = view.findViewById(R.id.clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);
        scannerIcon = view.findViewById(R.id.scanner_icon);
        scannerIcon.setTypeface(typeFace);
        productFilterIcon = view.findViewById(R.id.product_filter_icon);
        productFilterIcon.setTypeface(typeFace);
        productFilterDetailsText = view.findViewById(R.id.product_filter_details_text);
        filter_text = view.findViewById(R.id.filter_text);
        // Must run after the detail layout, detail text and scanner row are looked up, because it
        // sets their text and visibility.
        setFilterDetailsText();
        // With the scanner cell gone, the row's weight sum is lowered to 0.5 so the remaining
        // child is sized against that total.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FORCE_HIDE_SCAN_ICON")) {
            scannerLayout.setVisibility(View.GONE);
            scannerFilterLayout.setWeightSum(0.5f);
        }
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gfIntent = new Intent(LookupSearchResultDisplayActivity.getInstance(), GlobalFilterActivity.class);
                // Started without a result code; onResume re-reads the global filter when this
                // screen becomes visible again.
                startActivity(gfIntent);
            }
        });
        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(LookupSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                // Request code 1011 is the one onActivityResult checks before reading the barcode.
                startActivityForResult(cameraIntent, 1011);
            }
        });

        // The icon colour marks whether a filter is applied. onResume repeats the same check so
        // the colour follows changes made elsewhere.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }

        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearAll();
            }
        });

        TextView clearHistoryText = view.findViewById(R.id.txt_clear_history);
        TextView historyText = view.findViewById(R.id.txt_history);
        clearHistoryText.setTextColor(getResources().getColor(R.color.history_clear_text_color));
        // This text is replaced further down by the localized clear label.
        SpannableString spanStr = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
        clearHistoryText.setText(spanStr);

        // The cast assumes the host is an AppCompatActivity. The following views live in the
        // action bar's custom view, not in this fragment's layout.
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        final Button button = mActionBar.getCustomView().findViewById(R.id.back_arrow);
        button.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        final Button buttnClearText = mActionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
        search = mActionBar.getCustomView().findViewById(R.id.searchfield);
        search.setTextColor(getResources().getColor(R.color.search_edittext_color));
        search.setHintTextColor(getResources().getColor(R.color.actionBarHintColr));
        // The soft-input mode is set on the host window, so it also applies after this fragment's
        // view is gone.
        if (isKeyBoardEnable) {
            search.requestFocus();
            LookupSearchResultDisplayActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager imm = (InputMethodManager)
                    LookupSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        }

        // Branding colours are applied after the resource colours above, so the branding wins.
        CXBranding.getInstance().setSearchEditTxtColor(
				LookupSearchResultDisplayActivity.getInstance(), search);
		CXBranding.getInstance().setActionBarBackArrowColor(
				LookupSearchResultDisplayActivity.getInstance(), buttnClearText);
        CXBranding.getInstance().setActionBarBackArrowColor(
				LookupSearchResultDisplayActivity.getInstance(), button);
		buttonScan = mActionBar.getCustomView().findViewById(R.id.button_scan);
        buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
        CXBranding.getInstance().setActionBarBackArrowColor(
				LookupSearchResultDisplayActivity.getInstance(), buttonScan);

        buttonScan.setTypeface(typeFace);
        // Visibility chosen here can still change below: go_to_results 1 makes the button
        // invisible, and so does the else branch of the FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR
        // check.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "REMOVE_LOOKUP_SCAN_ICON_IN_ACTIONBAR")) {
            buttonScan.setVisibility(View.GONE);
        } else {
            buttonScan.setVisibility(View.VISIBLE);
        }
        // Each label prefers the localized value keyed by the first resource's text and falls back
        // to the second resource.
        search.setHint(setLocalizationToString(R.string.LABEL_START_TYPING, R.string.START_TYPING));
        filter_text.setText(setLocalizationToString(R.string.PF_LABEL_PRODUCT_FILTER, R.string.Product_filter));
        clearHistoryText.setText(setLocalizationToString(R.string.PF_LABEL_CLEAR, R.string.LABEL_CLEAR_HISTORY));
        historyText.setText(setLocalizationToString(R.string.LOCALE_LABEL_HISTORY, R.string.LABEL_HISTORY));
        search.setVisibility(View.VISIBLE);
        buttonFavourite = mActionBar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);

        search.requestFocus();

        // Declared final so the back-button and editor-action listeners can capture it.
        final InputMethodManager imm = (InputMethodManager)
                LookupSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        LookupSearchResultDisplayActivity.getInstance();

        final LinearLayout dynamicKeywordsLayout = mActionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        // Empties the shared keyword layout of any views already added to it before this screen
        // uses it.
        dynamicKeywordsLayout.removeAllViews();
        button.setTypeface(typeFace);
        buttnClearText.setTypeface(typeFace);
        // Back finishes the whole host activity, not just this fragment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookupSearchResultDisplayActivity.getInstance().finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0); //hide the keyboard on BackArrow Pressed
            }
        });

        // The first of two watchers on the same field; this one only shows the clear button while
        // text is present.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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

                // Clearing the text fires both watchers, so the filter runs with an empty string
                // and the full history comes back.
                search.setText("");
                buttnClearText.setVisibility(View.GONE);
            }
        });

        // Only the keyboard search action starts a search. Returning false in every case leaves
        // the event to the default editor handling.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0); //hide the keyboard on ActionButton Pressed
                    performSearch();
                    return false;
                }
                return false;
            }
        });

        // Replaces the display options so only the custom view is shown in the action bar.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // With a null history cursor no adapter is built, so neither filtering nor the
        // adapter-based row lookup is set up.
        if (cursor != null) {
            // Setup cursor adapter using cursor from last step
            System.out.println("raj aaaaaaaaaaaaa");
            this.adapter = new CustomCursorAdapter(LookupSearchResultDisplayActivity.getInstance(), this, cursor, db_name);
            // Attach cursor adapter to the ListView

            listViewSearchHistory.setAdapter(adapter);

            registerForContextMenu(listViewSearchHistory);


            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                    System.out.println("raj Item Position: " + pos);
                }
            });
            System.out.println("raj bbbbbbbbbbbbbb");
        }

        if ((adapter != null)) {
            // The adapter's Filter calls runQuery on a worker thread and swaps in the returned
            // cursor. For example, typing "ab" shows only keywords containing "ab".
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                public Cursor runQuery(CharSequence constraint) {
                    System.out.println("raj " + constraint.toString());
                    return getSearchList(constraint);
                }
            });
        }
        // Sends every text change, including programmatic setText calls, to the adapter filter.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("raj  " + s.toString());
                if ((adapter != null)) {
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Tapping a row copies its keyword into the search field. Through the watchers above, this
        // also re-filters the list to that keyword.
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                goToResultsPage(pos);
            }
        });

        clearHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside it; the user must choose Yes
                // or No.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to clear History?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes first and then reloads, so the list is rebuilt from the
                                // now empty table.
                                lookupdbhelper.deleteEntireHistory();
                                refreshList();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Opens results at creation from the passed searchRequest, using one of its attribute
        // values as the keyword.
        if (goToResults == 1) {
            buttonScan.setVisibility(View.INVISIBLE);
            dynamicKeywordsLayout.setVisibility(View.VISIBLE);
            dynamicKeywordsLayout.setClickable(true);

            List<SearchRequestAttribute> requestAttributes = searchRequest.getAttributes();

            String scannedString = "";
            String scannedStringType = "";

            // The first name the loop accepts is the configured attribute name, or "search_text"
            // when none is configured.
            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE == null) {
                scannedStringType = "search_text";
            } else {
                scannedStringType = str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE;
            }

            // Walks the attributes in list order and stops at the first whose name matches any of
            // the four names. For example, with [master_Model=X, search_text=Y] the result is X.
            // With no match the keyword stays "".
            for (int i = 0; i < requestAttributes.size(); i++) {

                if (requestAttributes.get(i).getName().equalsIgnoreCase(scannedStringType)) {
                    scannedString = requestAttributes.get(i).getValue();
                    break;
                } else if (requestAttributes.get(i).getName().equalsIgnoreCase("master_Serial_Extn08Value")) {
                    scannedString = requestAttributes.get(i).getValue();
                    break;
                } else if (requestAttributes.get(i).getName().equalsIgnoreCase("master_ProductSerialNumber")) {
                    scannedString = requestAttributes.get(i).getValue();
                    break;
                } else if (requestAttributes.get(i).getName().equalsIgnoreCase("master_Model")) {
                    scannedString = requestAttributes.get(i).getValue();
                    break;
                }
            }

            // The favourite flag is read only for keywords already in history; unknown keywords
            // keep 0.
            boolean exist = lookupdbhelper.isExist(scannedString);
            int isFavourite = 0;
            if (exist) {
                isFavourite = lookupdbhelper.isFavourite(scannedString);
            }

            LookUpSearchResultsFragment lookUpSearchResultsFragment = new LookUpSearchResultsFragment(searchRequest, json_name);
            // Mutates this fragment's own arguments bundle, which then becomes the new fragment's
            // arguments.
            extras.putInt("isFavourite", isFavourite);
            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);

            if (this.str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                extras.putString(this.str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, scannedString);
            } else {
                extras.putString("search_text", scannedString);
            }
            extras.putBoolean("isImportLookup", this.isImportLookup);
            lookUpSearchResultsFragment.setArguments(extras);
            // Replacing display_result swaps this list screen out for the results.
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchResultsFragment).commit();
        }

        // The action-bar scan button uses the same request code as the scanner row, so both end in
        // onActivityResult.
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(LookupSearchResultDisplayActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(cameraIntent, 1011);
            }
        });

        // With this feature on, the scanner row and filter details are hidden and the history
        // layout fills its parent with no margins.
        if (AccessControlManager.getInstance().isFeatureIncluded(
                LookupSearchResultDisplayActivity.getInstance(),
                "FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams layoutParamsHistory = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsHistory.setMargins(0, 0, 0, 0);

            historyKeywordsLayout.setLayoutParams(layoutParamsHistory);
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Takes the trimmed field text and records it in history with favourite 0 when it is new and
     * non-empty. It then opens results when the search type is "lookup_search", compared
     * case-insensitively. Empty text is not saved, but it still reaches the results step. Unlike
     * the other paths, this one also stores the keyword under master_ProductSerialNumber and
     * master_Model.
     */
    private void performSearch() {
        buttonScan.setVisibility(View.GONE);
        String scannedString = search.getText().toString().trim();

        boolean exist = lookupdbhelper.isExist(scannedString);
        int isFavourite = 0;
        if (!exist) {
            if (scannedString != null && !scannedString.isEmpty()) {
                lookupdbhelper.saveKeyWord(scannedString, 0);
            }
        } else {
            // An existing keyword keeps its stored favourite value instead of being saved again.
            isFavourite = this.lookupdbhelper.isFavourite(scannedString);
        }

        if (typeSearch.equalsIgnoreCase("lookup_search")) {
            LookUpSearchResultsFragment lookUpSearchResultsFragment = new LookUpSearchResultsFragment(searchRequest, json_name);

            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);
            extras.putInt("isFavourite", isFavourite);

            if (str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                extras.putString(str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, scannedString);
            } else {
                extras.putString("search_text", scannedString);
            }
            extras.putString("master_ProductSerialNumber", scannedString);
            extras.putString("master_Model", scannedString);
            extras.putBoolean("isImportLookup", this.isImportLookup);
            lookUpSearchResultsFragment.setArguments(extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchResultsFragment).commit();
        }

    }

    /**
     * Handles only request 1011 with a non-null intent. An OK result fills the field and searches.
     * A cancel shows the intent's "failure" text as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (((requestCode == 1011) && (intent != null))) {
            if (resultCode == Activity.RESULT_OK) {
                String scannedString = intent.getStringExtra("barcodeString");

                // When Utils reports the "KEA" client, a code longer than 10 characters keeps only
                // the part from index 10 on. For example, a 14-character code keeps its last 4
                // characters; shorter codes are used whole.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (scannedString != null && scannedString.length() > 10) {
                        String[] scannedArray = {scannedString.substring(0, 10), scannedString.substring(10)};
                        scannedString = scannedArray[1];
                    } else {
                        scannedString = intent.getStringExtra("barcodeString");
                    }
                }
                // Setting the text first matters, because performSearch reads the keyword from the
                // field and the watchers re-filter the list.
                search.setText(scannedString);
                performSearch();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String failure = intent.getStringExtra("failure");
                Toast.makeText(LookupSearchResultDisplayActivity.getInstance(), failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The text of resource resId is used as the localization key. A non-null localized value wins;
     * otherwise the text of resource strId is returned.
     */
    private String setLocalizationToString(int resId, int strId) {
        String str;
        if (LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(resId)) != null) {
            str = LocalizationHelper.getInstance().getLabelDisplayValue(LookupSearchResultDisplayActivity.getInstance().getResources().getString(resId));
        } else {
            str = LookupSearchResultDisplayActivity.getInstance().getResources().getString(strId);
        }
        return str;
    }

    /**
     * Refreshes the filter details and icon colour from the global filter singleton, which
     * GlobalFilterActivity may have changed while this screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }

        // Runs after setFilterDetailsText, so with this feature on the scanner row stays hidden
        // even though that method just made it visible.
        if (AccessControlManager.getInstance().isFeatureIncluded(LookupSearchResultDisplayActivity.getInstance(), "FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.white));
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }
        // Re-setting the same text fires both watchers, so the list filter is re-run with the
        // current text; the caret is then moved to the end.
        this.search.setText(this.search.getText());
        this.search.setSelection(this.search.getText().length());

        // getArguments returns the same bundle held in extras, so keys written for results
        // fragments are visible here too.
        if (getArguments() != null && getArguments().getBoolean("isKeyBoardEnable", false)) {
            search.requestFocus();
            LookupSearchResultDisplayActivity.getInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager imm = (InputMethodManager)
                    LookupSearchResultDisplayActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the helper after closing keeps a later call here from closing it a second time.
        if (lookupSqldbHelper != null) {
            lookupSqldbHelper.close();
            lookupSqldbHelper = null;
        }
    }

    /**
     * Only writes the tapped keyword into the search field; the list then narrows to it, and
     * results open from the keyboard search action.
     */
    public void goToResultsPage(int pos) {
        // The position comes from the list, so the keyword is read from the adapter's current
        // cursor, which holds the rows in the order shown, filtered or not.
        Cursor cr = this.adapter.getCursor();
        cr.moveToPosition(pos);
        // The column resolves as "keyword" because getSearchList and the history helper name it in
        // their projections.
        String scannedString = cr.getString(cr.getColumnIndex("keyword"));
        search.setText(scannedString);
    }

    /**
     * Opens results for a keyword and a favourite flag supplied by the caller, without writing to
     * history. The search type is compared case-sensitively here, unlike in performSearch.
     */
    public void goToResultsPage(String scannedString, int isFavourite) {
        buttonScan.setVisibility(View.GONE);
        search.setText(scannedString);

        // Hides the keyboard by the search field's view id before the results replace the list.
        CommonUtilities.hideSoftKeyboard(LookupSearchResultDisplayActivity.getInstance(), R.id.searchfield);

        if (typeSearch.equals("lookup_search")) {
            LookUpSearchResultsFragment lookUpSearchResultsFragment = new LookUpSearchResultsFragment(searchRequest, json_name);
            extras.putString("searchRequest", new Gson().toJson(searchRequest));
            extras.putString("json_name", json_name);
            extras.putInt("isFavourite", isFavourite);

            if (this.str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE != null) {
                this.extras.putString(this.str_LABEL_CHANGED_SERIAL_NB_ATTRIBUTE, scannedString);
            } else {
                this.extras.putString("search_text", scannedString);
            }

            lookUpSearchResultsFragment.setArguments(this.extras);
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchResultsFragment).commit();
        }
    }

    /**
     * Returns history rows for the adapter filter. An empty or null constraint returns every row;
     * otherwise it returns distinct rows whose keyword contains the text.
     */
    public Cursor getSearchList(CharSequence str) {

        SQLiteQueryBuilder myBuilder = new SQLiteQueryBuilder();
        myBuilder.setTables("searchhistory");
        // One array element joins three columns with commas, and SQLite reads it as a single
        // column list, so keyword, _id and favourite all come back.
        String[] projection = new String[]{
                "searchhistory.keyword" + "," +
                        "searchhistory._id" + "," +
                        "searchhistory.favourite"
        };
        // Higher favourite values sort first, then keywords alphabetically. For example, a row
        // with favourite 1 lists before every row with favourite 0.
        String orderBy = "favourite COLLATE NOCASE DESC, keyword ASC";
        if (str == null || str.length() == 0) {
            return myBuilder.query(database, projection, null, null, null, null, orderBy);
        } else {
            String selection = "keyword" + " LIKE ?";
            // The text is bound as an argument and not spliced into the SQL. A % or _ typed by the
            // user still acts as a LIKE wildcard.
            String[] selectionArgs = new String[]{"%" + str.toString() + "%"};
            String groupBy = null;
            String having = null;
            String limit = null;
            return database.query(true, "searchhistory",
                    projection, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }

    /**
     * Reloads the full history into the adapter. changeCursor closes the previous cursor, and
     * setting the adapter again rebinds the list. Any typed filter is not re-applied here.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            cursor = this.lookupdbhelper.getEntireHistory();
            this.adapter.changeCursor(cursor);
        }
        if (listViewSearchHistory != null && adapter != null) {
            listViewSearchHistory.setAdapter(adapter);
        }
    }

    /**
     * Builds a "brand / category / series / model" line that skips missing or empty parts and adds
     * a separator only between non-empty parts. For example, brand "BrandA" with model "M1" gives
     * "BrandA / M1". The details row is hidden when nothing is left.
     */
    private void setFilterDetailsText() {
        String productDtls = "";
        if (globalFilterModelObj != null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);

            if ((globalFilterModelObj.getBrandItem() != null)
                    && (globalFilterModelObj.getBrandItem().getBrandName() != null)
                    && (globalFilterModelObj.getBrandItem().getBrandName().length() != 0)) {
                productDtls = globalFilterModelObj.getBrandItem().getBrandName();
            }

            if ((globalFilterModelObj.getCategoryItem() != null)
                    && (globalFilterModelObj.getCategoryItem().getName() != null)
                    && (globalFilterModelObj.getCategoryItem().getName().length() != 0)) {
                if (productDtls != null && !productDtls.equalsIgnoreCase("")) {
                    productDtls = productDtls + " / ";
                }
                productDtls = productDtls + globalFilterModelObj.getCategoryItem().getName();
            }

            if ((globalFilterModelObj.getSeriesItem() != null)
                    && (globalFilterModelObj.getSeriesItem().getSeriesName() != null)
                    && (globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0)) {
                if (productDtls != null && !productDtls.equalsIgnoreCase("")) {
                    productDtls = productDtls + " / ";
                }
                productDtls = productDtls + globalFilterModelObj.getSeriesItem().getSeriesName();
            }

            if ((globalFilterModelObj.getModelItem() != null) && (globalFilterModelObj.getModelItem().getName() != null)
                    && (globalFilterModelObj.getModelItem().getName().length() != 0)) {
                if (productDtls != null && !productDtls.equalsIgnoreCase("")) {
                    productDtls = productDtls + " / ";
                }
                productDtls = productDtls + globalFilterModelObj.getModelItem().getName();
            }

            if ((productDtls == null) || (productDtls.length() == 0)) {
                productFilterDetailsLayout.setVisibility(View.GONE);
            } else {
                productFilterDetailsText.setText(productDtls);
            }
        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
        // An "sb_name" argument of "PDI" hides the scanner row; otherwise this method makes the
        // row visible again.
        if (this.extras != null && this.extras.getString("sb_name") != null && this.extras.getString("sb_name").equalsIgnoreCase("PDI")) {
            scannerFilterLayout.setVisibility(View.GONE);
        } else {
            scannerFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before clearing the product filter. Confirming clears the singleton, stores an empty
     * "GLOBAL_FILTER_MODEL" preference, hides the filter details and resets the icon colour.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(LookupSearchResultDisplayActivity.getInstance()).create();
        String positive = LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.PF_YES);
        String negative = LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.PF_CANCEL);

        // A non-cancelable dialog closes only through its two buttons.
        alertDialog.setCancelable(false);

        // The localized message is shown when available, otherwise the CLEAR_ALL_FILTERS resource.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.CLEAR_ALL_FILTER)) != null) {
            alertDialog.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.CLEAR_ALL_FILTER)));
        } else {
            alertDialog.setMessage(LookupSearchResultDisplayActivity.getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS));
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // The local snapshot and the shared singleton are both cleared, so
                        // onResume also finds no filter.
                        globalFilterModelObj = null;
                        GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);

                        // Storing an empty preference value replaces any saved filter.
                        CommonUtilities.getInstance().savePreference(
                                LookupSearchResultDisplayActivity.getInstance(),
                                "GLOBAL_FILTER_MODEL", "");

                        productFilterDetailsLayout.setVisibility(View.GONE);
                        productFilterIcon.setTextColor(LookupSearchResultDisplayActivity.getInstance().getResources().getColor(R.color.product_filter_unselected_color));
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog.show();
    }
}
