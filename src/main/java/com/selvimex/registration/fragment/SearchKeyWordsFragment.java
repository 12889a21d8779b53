/*
 * Shows the keyword search screen: a history list of past keywords, a search field and buttons in
 * the action bar's custom view, and a summary of the product filter currently applied. Typing in
 * the field filters the history through the adapter's FilterQueryProvider, which calls
 * getSearchList against a readable database opened in onCreateView and closed in onDestroyView.
 * Submitting a keyword, scanning a barcode or tapping a history row records or looks up the
 * keyword and then replaces the display_result container with global results or lookup results,
 * depending on "type_of_search". Each of these paths writes search_text and isFavourite into the
 * same shared extras Bundle and hands it on as the next fragment's arguments. onCreateView sets
 * every field, so the other methods rely on it having run.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.adapter.CustomCursorAdapter;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.db.MySQLiteHelper;

import java.util.List;

public class SearchKeyWordsFragment extends Fragment {

    EditText search;
    Button buttonScan, buttonFavourite;
    /**
     * The arguments Bundle. It is reused rather than copied: each navigation puts isFavourite and
     * search_text into it, so the next fragment gets the original keys plus these two.
     */
    Bundle extras;
    /**
     * Opened in onCreateView only to give getSearchList a readable database. It is closed in
     * onDestroyView, and each new view opens a fresh helper.
     */
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Taken from the hosting results activity's static instance. It reads, saves and deletes
     * history rows and answers isExist/isFavourite for a keyword.
     */
    private MyDataBaseHelper mydbhelper;
    private CustomCursorAdapter adapter;
    /**
     * Holds the full-history cursor first given to the adapter. refreshList replaces it with a
     * fresh query.
     */
    public Cursor cursor;
    private ListView listViewSearchHistory;
    /**
     * Chooses the results target: "global_search" or "lookup_search". It stays null when the
     * fragment has no arguments.
     */
    String typeSearch;
    /**
     * Parsed with Gson from the "search_request" JSON string. It is only passed to
     * LookUpSearchFragment and read for its search_text attribute.
     */
    SearchRequest searchRequest;
    String json_name;
    private Typeface typeFace;

    // Filter
    LinearLayout filterLayout;
    RelativeLayout historyKeywordsLayout;
    LinearLayout scannerFilterLayout;
    LinearLayout productFilterDetailsLayout;
    TextView clearFilterIcon;
    TextView scannerIcon;
    TextView filterIcon;
    TextView productFilterIcon;
    TextView productFilterDetailsText;
    LinearLayout scannerLayout;
    /**
     * Snapshot of the filter held by the GlobalFilterDetails singleton. onResume reads it again so
     * the summary and icon colour match the singleton's current value whenever the screen comes
     * back.
     */
    GlobalFilterModel globalFilterModelObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.reg_search_keywords_layout, container, false);

        // Becomes the "go_to_results" argument. Only the value 1 triggers the jump straight to
        // lookup results near the end of this method, and with no arguments it stays 0.
        int flag = 0;

        extras = getArguments();
        if (extras != null) {
            typeSearch = extras.getString("type_of_search");
            searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);
            json_name = extras.getString("json_name");
            flag = extras.getInt("go_to_results");
        }

        // The hosting activity's static instance must already exist, or this call cannot supply
        // the history helper.
        mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

        dbHelper = new MySQLiteHelper(getActivity());
        database = dbHelper.getReadableDatabase();

        // If this returns null, no adapter is created. Filtering, row taps and refreshList then
        // have nothing to act on.
        cursor = mydbhelper.getEntireHistory();

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        // The font is loaded from assets once per view. It is applied to the icon TextViews and
        // toolbar buttons below.
        typeFace = Typeface.createFromAsset(RegistrationSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");

        listViewSearchHistory = (ListView) rootView.findViewById(R.id.list_history);

        scannerFilterLayout = (LinearLayout) rootView.findViewById(R.id.scanner_filter_layout);
        historyKeywordsLayout = (RelativeLayout) rootView.findViewById(R.id.history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout) rootView.findViewById(R.id.product_filter_details_layout);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.filter_layout);
        scannerLayout = (LinearLayout) rootView.findViewById(R.id.scanner_layout);
        filterIcon = (TextView)rootView.findViewById(R.id.filter_icon);
        filterIcon.setTypeface(typeFace);
        clearFilterIcon = (TextView)rootView.findViewById(R.id.clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace);
        scannerIcon = (TextView)rootView.findViewById(R.id.scanner_icon);
        scannerIcon.setTypeface(typeFace);
        productFilterIcon = (TextView)rootView.findViewById(R.id.product_filter_icon);
        productFilterIcon.setTypeface(typeFace);
        productFilterDetailsText = (TextView) rootView.findViewById(R.id.product_filter_details_text);


        // Must follow the findViewById calls, because it toggles productFilterDetailsLayout and
        // writes productFilterDetailsText.
        setFilterDetailsText();

        // Tells the shared specs which container should receive scan results, then starts the
        // camera screen with request code 1011. onActivityResult handles only that code.
        scannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationSpecs.getInstance().setSerialScanContainerID(RegistrationSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1011);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
                startActivity(filterIntent);
            }
        });

        // The icon colour shows whether the stored filter is applied. A null model counts as not
        // applied, and onResume repeats the same check.
        if (globalFilterModelObj!= null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }

        // Clearing the filter goes through a confirmation dialog, and nothing changes until its
        // positive button is pressed.
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmClearAll();

            }
        });

        TextView clearHistory = (TextView) rootView.findViewById(R.id.txt_clear_history);

        Spanned title = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
        clearHistory.setText(title);

        // These views live in the activity's action bar custom view, not in this fragment's
        // layout. Their visibility and listeners are therefore set again every time a view is
        // created.
        final ActionBar toolbar = RegistrationSpecs.getInstance().getActivityInstance().getSupportActionBar();
        final Button backButton = (Button) toolbar.getCustomView().findViewById(R.id.back_arrow);
        final Button buttonClearText = (Button) toolbar.getCustomView().findViewById(R.id.button_clear_txt);
        search = (EditText) toolbar.getCustomView().findViewById(R.id.searchfield);
        buttonScan = (Button) toolbar.getCustomView().findViewById(R.id.button_scan);
        buttonScan.setTypeface(typeFace);
        buttonScan.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        buttonFavourite = (Button) toolbar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite.setVisibility(View.GONE);
        CXBranding.getInstance().setSearchEditTxtColor(RegistrationSpecs.getInstance().getActivityInstance(), search);
        search.requestFocus();
        RegistrationSpecs.getInstance().getActivityInstance();
        final InputMethodManager imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);

        LinearLayout dynamicHeaderLayout;

        dynamicHeaderLayout = (LinearLayout) toolbar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        // Old keyword views are removed from the header. It is made visible only on the
        // go_to_results path.
        dynamicHeaderLayout.removeAllViews();

        backButton.setTypeface(typeFace);
        buttonClearText.setTypeface(typeFace);

         // Finishing the activity ends the screen, and the keyboard is then hidden using the
         // search field's window token.
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationSpecs.getInstance().getActivityInstance().finish();
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        // The clear button shows only while the field holds text. For example, typing "a" shows it
        // and deleting that "a" hides it again.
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
                    buttonClearText.setVisibility(View.GONE);
                } else {
                    buttonClearText.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                buttonClearText.setVisibility(View.GONE);
            }
        });

        // Only the IME search action triggers a search. Returning false leaves the event to the
        // default handling.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    performSearch();
                }
                return false;
            }
        });

        // Replaces all display options with DISPLAY_SHOW_CUSTOM alone, so only the custom toolbar
        // view is shown.
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        if (cursor != null)
        {
            System.out.println("raj aaaaaaaaaaaaa");
            // The adapter gets both the activity and this fragment, so its rows can call back into
            // public methods here.
            adapter = new CustomCursorAdapter(RegistrationSpecs.getInstance().getActivityInstance(), this, cursor);
            listViewSearchHistory.setAdapter(adapter);
            registerForContextMenu(listViewSearchHistory);

            // A ListView keeps a single item-click listener. The one set further down, which opens
            // results, replaces this one.
            listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    System.out.println("raj Item Position: " + position);
                }
            });
            System.out.println("raj bbbbbbbbbbbbbb");
        }

        if (adapter != null) {
            // CursorAdapter filtering runs runQuery off the main thread and then swaps the
            // returned cursor in with changeCursor. getSearchList must therefore return a cursor
            // with an _id column.
            adapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    System.out.println("raj " + constraint.toString());
                    return getSearchList(constraint);
                }
            });
        }

        // This second watcher runs alongside the first one. Each edit asks the adapter to filter
        // on the whole current text, for example "ta", which matches any keyword containing "ta".
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("raj  " + s.toString());
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());

                }
            }
        });

        // A tap resolves the keyword through the adapter's current cursor, which may be filtered,
        // so the position matches what is on screen.
        listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                goToResultsPage(position);

            }
        });

        // The dialog cannot be cancelled by back or by tapping outside it. Only "Yes" deletes
        // every history row and reloads the list.
        clearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());

                // set title
                alertDialogBuilder.setTitle("Warning !");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are you sure you want to clear History?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                mydbhelper.deleteEntireHistory();

                                refreshList();

                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

            }
        });

        // Opens lookup results right away for the request passed in. This path needs searchRequest
        // to be non-null and to have attributes.
        if (flag == 1) {

            buttonScan.setVisibility(View.INVISIBLE);
            dynamicHeaderLayout.setVisibility(View.VISIBLE);
            dynamicHeaderLayout.setClickable(true);

            List<SearchRequestAttribute> list = searchRequest.getAttributes();
            String searchText = "";
            // Takes the first attribute whose name equals "search_text", ignoring case. If none
            // matches, an empty keyword is passed on.
            for(int i=0;i<list.size();i++){
                if(list.get(i).getName().equalsIgnoreCase("search_text")){
                    searchText = list.get(i).getValue();
                    break;
                }
            }

            // Stays 0 for a keyword that is not in history. The favourite flag is only read for
            // stored keywords.
            int isFavourite = 0;
            if(mydbhelper.isExist(searchText)){
                isFavourite = mydbhelper.isFavourite(searchText);
            }


            // The replace is committed while the view is still being built, so this fragment's own
            // view is swapped out of display_result straight away.
            LookUpSearchFragment lookUpSearchFragment = new LookUpSearchFragment(searchRequest, json_name);
            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", searchText);
            lookUpSearchFragment.setArguments(extras);

            androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, lookUpSearchFragment).commit();
        }

        // Does the same as the scanner layout click: it sets the display_result container and
        // starts the scanner with code 1011.
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationSpecs.getInstance().setSerialScanContainerID(RegistrationSpecs.getInstance().getActivityInstance(), R.id.display_result);
                Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1011);
            }
        });

        // With this feature, the in-layout scanner/filter area and the filter summary are hidden
        // and the history fills its parent on white, while the toolbar scan button stays as set
        // above. Without it, the toolbar scan button is made invisible.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            historyParams.setMargins(0, 0, 0, 0);
            historyKeywordsLayout.setLayoutParams(historyParams);
        } else {
            buttonScan.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Searches the trimmed field text, for example "  tv 42 " becomes "tv 42". A stored keyword
     * keeps its favourite flag. A new non-empty keyword is saved with favourite 0, and an empty
     * one is not saved but still searched.
     */
    private void performSearch() {
        buttonScan.setVisibility(View.GONE);
        String getSearch = search.getText().toString().trim();
        int isFavourite = 0;
        if (mydbhelper.isExist(getSearch)) {
            isFavourite = mydbhelper.isFavourite(getSearch);
        } else if (getSearch != null && !getSearch.isEmpty()) {
            mydbhelper.saveKeyWord(getSearch, 0);
        }

        // The target is chosen ignoring case. Any other value only hides the scan button and
        // records the keyword, with no navigation.
        if(typeSearch.equalsIgnoreCase("global_search")) {

            CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.searchfield);
            RegistrationGlobalSearchResultsFragment registrationGlobalSearchResultsFragment = new RegistrationGlobalSearchResultsFragment();

            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", getSearch);
            registrationGlobalSearchResultsFragment.setArguments(extras);

            androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, registrationGlobalSearchResultsFragment).commit();
        } else if(typeSearch.equalsIgnoreCase("lookup_search")) {

            // Lookup results get the parsed request and json_name through the constructor, and the
            // keyword through the shared extras.
            LookUpSearchFragment lookUpSearchFragment = new LookUpSearchFragment(searchRequest, json_name);

            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", getSearch);
            lookUpSearchFragment.setArguments(extras);

            androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, lookUpSearchFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The container ID for the scan activity is restored before the request code is checked,
        // so this runs for every result.
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getSerialScanActivityInstance(), RegistrationSpecs.getInstance().getSerialScanContainer());

        // Only the scanner request is handled, and a result without an Intent is ignored.
        if(requestCode == 1011) {
            if (data != null) {

                if (resultCode == Activity.RESULT_OK) {

                    String barcodeString = data.getStringExtra("barcodeString");
                    // The barcode text goes into the search field first, because performSearch
                    // reads its keyword from the field.
                    search.setText(barcodeString);

                    performSearch();

                }else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled scan shows the "failure" extra as a toast. A null extra gives a
                    // toast with no text.
                    String failureString = data.getStringExtra("failure");
                    Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), failureString, Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Brings the filter summary, icon colour and feature-dependent layout back in line with the
     * shared state when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        setFilterDetailsText();

        if (globalFilterModelObj!= null && globalFilterModelObj.getIsFilterApplied()) {
            productFilterIcon.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
        } else {
            productFilterIcon.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
        }

        // Unlike onCreateView, this does not reset the history layout params; it only hides the
        // two areas and sets the background.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
            scannerFilterLayout.setVisibility(View.GONE);
            productFilterDetailsLayout.setVisibility(View.GONE);
            historyKeywordsLayout.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        }
        else {
            buttonScan.setVisibility(View.INVISIBLE);
        }

        // Setting the text again fires both text watchers. That shows or hides the clear button
        // and re-filters the history for the current text. The cursor is then moved to the end of
        // the text.
        search.setText(search.getText());
        search.setSelection(search.getText().length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the helper opened in onCreateView. The history helper from the activity is
        // not closed here.
        dbHelper.close();
    }

    public void goToResultsPage(int position){
        // The tapped position is looked up in the adapter's current, possibly filtered cursor.
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        // Reads the keyword column of the row. The favourite flag is then looked up in the
        // database by keyword instead of being read from the cursor.
        String word = cursor.getString(cursor.getColumnIndex("keyword"));
        int isFavourite = mydbhelper.isFavourite(word);
        // Lookup searches go through the shared overload. Every other typeSearch value, including
        // null, falls through to global results below.
        if ("lookup_search".equals(typeSearch)) {
            goToResultsPage(word, isFavourite);
            return;
        }
        // The tapped keyword is put in the field so the search box shows what was opened.
        search.setText(word);

        CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.searchfield);
        RegistrationGlobalSearchResultsFragment registrationGlobalSearchResultsFragment = new RegistrationGlobalSearchResultsFragment();

        extras.putString("search_text", word);
        extras.putInt("isFavourite", isFavourite);
        registrationGlobalSearchResultsFragment.setArguments(extras);

        androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.display_result, registrationGlobalSearchResultsFragment).commit();
    }

    /**
     * Used by the adapter rows, and by the position overload for lookup searches. It sends the
     * stored favourite flag on and chooses the target by typeSearch, matching case exactly.
     */
    public void goToResultsPage(String word, int isFavourite){

        buttonScan.setVisibility(View.GONE);
        search.setText(word);

        CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance(), R.id.searchfield);

        if(typeSearch.equals("global_search")) {
            RegistrationGlobalSearchResultsFragment registrationGlobalSearchResultsFragment = new RegistrationGlobalSearchResultsFragment();

            extras.putString("search_text", word);
            extras.putInt("isFavourite", isFavourite);
            registrationGlobalSearchResultsFragment.setArguments(extras);

            androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, registrationGlobalSearchResultsFragment).commit();
        } else if (typeSearch.equals("lookup_search")) {

            LookUpSearchFragment lookUpSearchFragment = new LookUpSearchFragment(searchRequest, json_name);

            extras.putInt("isFavourite", isFavourite);
            extras.putString("search_text", word);
            lookUpSearchFragment.setArguments(extras);
            androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, lookUpSearchFragment).commit();
        }
    }

    /**
     * Answers the adapter's filter requests. The three column names sit in one projection string,
     * which SQLite accepts as a comma-separated select list, so rows carry keyword, _id and
     * favourite.
     */
    public Cursor getSearchList(CharSequence constraint) {
        // Create a new query builder and query the database
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("searchhistory");

        String searchKeyWord = "searchhistory.keyword,searchhistory._id,searchhistory.favourite";
        String[] projection = { searchKeyWord };

        // An empty or null constraint returns all history. Rows are sorted by favourite
        // descending, then by keyword ascending.
        if (constraint == null || constraint.length() == 0) {
            return qb.query(database, projection, null, null, null,
                    null, "favourite COLLATE NOCASE DESC, keyword ASC");
        } else {
            // A distinct query whose keyword contains the constraint. For example, "ab" becomes
            // "%ab%", which matches "tablet"; SQLite's LIKE ignores ASCII case, and % or _ typed
            // by the user act as wildcards.
            return database.query(true, "searchhistory", projection, "keyword LIKE ?", new String[] { "%" + constraint.toString() + "%" }, null, null,
                    "favourite COLLATE NOCASE DESC, keyword ASC", null);
        }
    }

    /**
     * Reloads the whole history through the history helper and swaps it in with changeCursor,
     * which closes the previous cursor. The adapter is then set on the list again.
     */
    public void refreshList(){
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
            cursor = mydbhelper.getEntireHistory();
            adapter.changeCursor(cursor);
        }
        if(listViewSearchHistory!=null && adapter!=null) {
            listViewSearchHistory.setAdapter(adapter);
        }
    }

    /**
     * Builds the summary from brand, category, series and model names, skipping null or empty
     * ones. " / " goes only between present parts: brand "X", no category and series "S1" give "X
     * / S1". If no part is present, or there is no model, the layout is hidden.
     */
    private void setFilterDetailsText() {
        if (globalFilterModelObj != null) {
            productFilterDetailsLayout.setVisibility(View.VISIBLE);
            String displayText = "";
            if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
                displayText = globalFilterModelObj.getBrandItem().getBrandName();
            }
            if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
                if (displayText != null && !displayText.equalsIgnoreCase("")) {
                    displayText += " / ";
                }
                displayText += globalFilterModelObj.getCategoryItem().getName();
            }
            if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
                if (displayText != null && !displayText.equalsIgnoreCase("")) {
                    displayText += " / ";
                }
                displayText += globalFilterModelObj.getSeriesItem().getSeriesName();
            }
            if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
                if (displayText != null && !displayText.equalsIgnoreCase("")) {
                    displayText += " / ";
                }
                displayText += globalFilterModelObj.getModelItem().getName();
            }
            if (displayText != null && displayText.length() != 0) {
                productFilterDetailsText.setText(displayText);
            } else {
                productFilterDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            productFilterDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the user must press one of its
     * two buttons.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
        String yes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
        String cancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CLEAR_FILTER));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Clears the filter in three places: this field, the shared singleton, and the
                // saved "GLOBAL_FILTER_MODEL" preference, which becomes an empty string. The
                // summary is hidden and the icon turns to the unselected colour.
                globalFilterModelObj=null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
                CommonUtilities.getInstance().savePreference(RegistrationSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
                productFilterDetailsLayout.setVisibility(View.GONE);
                productFilterIcon.setTextColor(RegistrationSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
