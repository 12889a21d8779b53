/*
 * Shows paged search results for a keyword and lets the user pick one result to hand back to the
 * host activity. onCreateView saves the keyword in the local database with its favourite flag. It
 * draws each word of the keyword as a removable chip in the action bar's custom view, and wires
 * the back, clear, favourite and edit controls. Before any page can be requested, the
 * result-column definitions (resultAttr) must be loaded, either from the database cache or through
 * the Attributes network call. getProductSerials then builds a paged SearchRequest as JSON, and
 * onScroll raises the page index as the list reaches its bottom. handleSerialList replaces
 * serialList for page 1 and appends to it for later pages.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarrantyclaimsLookupSearchFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Rows per page. It is written into every request and is also used by onScroll to count full
     * pages and by handleSerialList to choose the list selection.
     */
    public final int MAX_PAGE_SIZE = 20;
    ActionBar actionBar;
    TextView txt_no_of_records;
    public Typeface typeFace;
    ListView listViewProductSerial;
    /**
     * Results gathered over all loaded pages. Item clicks use their list position as a direct
     * index into it.
     */
    ArrayList<HomeList> serialList;
    /**
     * The firstVisibleItem recorded the last time the list was at its bottom, so staying at the
     * bottom does not request the same page again.
     */
    int prevVisibleItem;
    Bundle bundle;
    /**
     * Result-column definitions. getProductSerials and handleSerialList both loop over this array,
     * so it must be set before either runs.
     */
    ResultAttribute[] resultAttr;
    String entityName;
    /**
     * One-based page index. It goes back to 1 whenever the keyword changes and is raised by
     * onScroll.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Base row for the list selection after a page loads; it changes only once the list holds at
     * least MAX_PAGE_SIZE rows.
     */
    protected int mFocusedIndex = 0;
    Button buttonFavourite;
    /**
     * The current keyword as space-separated words. It is both the database key for the favourite
     * flag and the value sent as the search_text attribute.
     */
    String mSearckKey = "";
    /**
     * Set only by the two-argument constructor, and onCreateView reads it, so this fragment has to
     * be created through that constructor.
     */
    SearchRequest searchRequest;
    /**
     * Name of an asset file that handleSerialList reads in full.
     */
    String jsonFileName;
    private WarrantyclaimsDatabaseHelper mydbhelper;
    /**
     * Favourite state of the current keyword. It decides which icon the favourite button shows and
     * which way a tap toggles it.
     */
    boolean isFavourite = true;

    public WarrantyclaimsLookupSearchFragment() {

    }

    /**
     * Stores the request template and the asset name that the rest of the fragment reads.
     */
    public WarrantyclaimsLookupSearchFragment(SearchRequest searchRequest, String jsonFileName) {

        this.searchRequest = searchRequest;
        this.jsonFileName = jsonFileName;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wc_lookup_product_serial_fragment, container, false);
        setHasOptionsMenu(true);
        listViewProductSerial = (ListView) rootView.findViewById(R.id.listViewProductSerial);
        txt_no_of_records = (TextView) rootView.findViewById(R.id.txt_no_of_records);
        // Loads the icon font, so that the ICON_* strings on the favourite, close, back and clear
        // controls draw as glyphs.
        typeFace = Typeface.createFromAsset(WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");
        // The database helper comes from the host results activity's static instance, so that
        // activity must exist before this view is created.
        mydbhelper = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getWarrantyDbHelper();

        bundle = getArguments();
        if (bundle != null) {
            // Writes into the arguments bundle itself, and that same bundle is later handed to
            // WarrantyclaimsSearchKeyWordFragment.
            bundle.putInt("go_to_results", 0);

            // getString returns null when search_text is absent, and the isEmpty call below would
            // then throw, so callers must always supply this key.
            mSearckKey = bundle.getString("search_text");
            // Only the value 1 counts as favourite. Any other value, including the getInt default
            // of 0 when the key is missing, means not favourite.
            int favourite = bundle.getInt("isFavourite");

            if (favourite == 1)
                isFavourite = true;
            else isFavourite = false;


            // Saves the keyword only if it is not already stored, so opening the same search twice
            // leaves its stored favourite flag unchanged.
            if (!mSearckKey.isEmpty() && !mydbhelper.isExist(mSearckKey)) {
                mydbhelper.saveKeyWord(mSearckKey.trim(), favourite);
            }
        }
        // The custom action-bar view must contain every id looked up below, or findViewById
        // returns null and the later calls fail.
        actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getSupportActionBar();


        final Button backArrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
        final Button clearTxt = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        final LinearLayout layoutDynamicKeywordsDisplay = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);


        backArrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        clearTxt.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
        layoutDynamicKeywordsDisplay.setGravity(Gravity.CENTER_VERTICAL);

        searchRequest.getAttributes();
        entityName = searchRequest.getEntityName();


        // The editable field is hidden while results show, and the keyword chips take its place.
        searchField.setVisibility(View.GONE);
        layoutDynamicKeywordsDisplay.setVisibility(View.VISIBLE);

        buttonFavourite.setTypeface(typeFace);
        // With an empty keyword there is nothing to clear or mark as favourite, so both buttons
        // are hidden.
        if (mSearckKey != null && mSearckKey.isEmpty()) {
            clearTxt.setVisibility(View.GONE);
            buttonFavourite.setVisibility(View.GONE);
        } else {
            clearTxt.setVisibility(View.VISIBLE);
            buttonFavourite.setVisibility(View.VISIBLE);

        }

        if (isFavourite) {
            buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
        } else {
            buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
            buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
        }
        // Each tap flips the icon and saves the new state to the database through setFavourite,
        // which also updates isFavourite.
        buttonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                    setFavourite(false);
                } else {
                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
                    setFavourite(true);
                }
            }
        });
        // The chips sit in a horizontal scroll view so that a long keyword stays on one action-bar
        // line.
        HorizontalScrollView scrollView = new HorizontalScrollView(WarrantyClaimsSpecs.getInstance().activityInstance);
        scrollView.setHorizontalScrollBarEnabled(false);

        final LinearLayout linearLayout_keywords = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);

        if (mSearckKey != null && !mSearckKey.isEmpty()) {
            // Splits on runs of whitespace, so "pump  valve" gives ["pump", "valve"], while a
            // leading space would give an empty first word.
            final String[] keywords = mSearckKey.split("\\s+");

            for (int i = 0; i < keywords.length; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 20, 0);
                final LinearLayout linearLayout = new LinearLayout(WarrantyClaimsSpecs.getInstance().activityInstance);
                // The view id is the word's index in keywords, which the close handler uses to
                // blank out that word.
                linearLayout.setId(i);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.search_keyword_bg_color));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setPadding(5, 5, 5, 5);
                linearLayout.setBackgroundResource(R.drawable.round_corner_global_search);

                LinearLayout.LayoutParams keywordlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                keywordlayoutParams.setMargins(10, 5, 5, 5);

                TextView textView_key_word = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                textView_key_word.setText(keywords[i]);
                textView_key_word.setGravity(Gravity.CENTER);
                textView_key_word.setTextColor(getResources().getColor(R.color.search_keyword_color));
                textView_key_word.setLayoutParams(keywordlayoutParams);

                TextView textView_close = new TextView(WarrantyClaimsSpecs.getInstance().activityInstance);
                textView_close.setText(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.ICON_CLOSE_CIRCLE));
                textView_close.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
                textView_close.setTypeface(typeFace);
                textView_close.setGravity(Gravity.CENTER);
                textView_close.setLayoutParams(keywordlayoutParams);

                textView_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blanks out this word and rebuilds the keyword from the rest. For
                        // example, ["pump", "valve", "seal"] with "valve" closed gives " pump
                        // seal", which is trimmed to "pump seal" below.
                        keywords[linearLayout.getId()] = null;
                        linearLayout_keywords.removeView(linearLayout);
                        mSearckKey = "";
                        for (int i = 0; i < keywords.length; i++) {
                            if (keywords[i] != null) {
                                mSearckKey = mSearckKey + " " + keywords[i];
                            }
                        }
                        // Once the last chip is removed no keyword is left, so the screen returns
                        // to the keyword-entry fragment with the same bundle.
                        if (linearLayout_keywords.getChildCount() == 0) {
                            searchField.setText("");
                            layoutDynamicKeywordsDisplay.setVisibility(View.GONE);
                            WarrantyclaimsSearchKeyWordFragment searchKeyWordFragment = new WarrantyclaimsSearchKeyWordFragment();
                            searchKeyWordFragment.setArguments(bundle);
                            androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.display_result, searchKeyWordFragment);
                            transaction.commit();
                        } else {
                            if (mSearckKey != null && !mSearckKey.isEmpty()) {
                                mSearckKey = mSearckKey.trim();
                                int isFavourite;
                                // Reads the stored favourite flag for the shortened keyword. A
                                // keyword not yet stored is saved as not favourite, and the icon
                                // below is set to match.
                                if (mydbhelper.isExist(mSearckKey)) {
                                    isFavourite = mydbhelper.isFavourite(mSearckKey);
                                } else {
                                    isFavourite = 0;
                                    mydbhelper.saveKeyWord(mSearckKey.trim(), isFavourite);
                                }
                                if (isFavourite == 0) {
                                    WarrantyclaimsLookupSearchFragment.this.isFavourite = false;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
                                } else {
                                    WarrantyclaimsLookupSearchFragment.this.isFavourite = true;
                                    buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
                                    buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
                                }
                            }
                            // Restarting at page 1 makes handleSerialList replace the old results
                            // instead of appending to them.
                            mPdiPageIndex = 1;
                            getProductSerials();
                        }
                    }
                });

                linearLayout.addView(textView_key_word);
                linearLayout.addView(textView_close);

                // Tapping a chip opens the keyword-entry fragment, with the full keyword in the
                // search field and the cursor at its end.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        searchField.setText(mSearckKey);
                        searchField.setSelection(mSearckKey.length());
                        layoutDynamicKeywordsDisplay.setVisibility(View.GONE);
                        WarrantyclaimsSearchKeyWordFragment searchKeyWordFragment = new WarrantyclaimsSearchKeyWordFragment();
                        searchKeyWordFragment.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.display_result, searchKeyWordFragment);
                        transaction.commit();
                    }
                });

                linearLayout_keywords.addView(linearLayout);
            }
            linearLayout_keywords.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(linearLayout_keywords);
            layoutDynamicKeywordsDisplay.addView(scrollView);
        }
        // Tapping anywhere on the chip area has the same effect as tapping a single chip.
        layoutDynamicKeywordsDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText(mSearckKey);
                searchField.setSelection(mSearckKey.length());
                layoutDynamicKeywordsDisplay.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.display_result, searchKeyWordFragment);
                transaction.commit();
            }
        });

        backArrow.setTypeface(typeFace);
        clearTxt.setTypeface(typeFace);

        // Clearing empties the search field and returns to keyword entry.
        clearTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
                layoutDynamicKeywordsDisplay.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.display_result, searchKeyWordFragment);
                transaction.commit();

            }
        });

        // Back restores the current keyword to the field. It replaces the content of the container
        // id from WarrantyClaimsSpecs, not R.id.display_result.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText(mSearckKey);
                layoutDynamicKeywordsDisplay.setVisibility(View.GONE);
                WarrantyclaimsSearchKeyWordFragment searchKeyWordFragment = new WarrantyclaimsSearchKeyWordFragment();
                searchKeyWordFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(WarrantyClaimsSpecs.getInstance().getContainer_ID(), searchKeyWordFragment);
                transaction.commit();

            }
        });
        // Runs for every editor action, since actionId is not checked. It searches again from page
        // 1 with the typed text, and returning false lets the default handling continue.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                mSearckKey = searchField.getText().toString();
                mPdiPageIndex = 1;
                getProductSerials();

                return false;
            }
        });


        // Loads the column definitions; once they are available it also requests the first page.
        getResultAttributes();
        listViewProductSerial.setOnScrollListener(this);

        //to handle item click event
        listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, final int position, final long id) {
                // The clicked position is used directly as an index into serialList.
                final HomeList currentItem = serialList.get(position);

                Intent i = new Intent();
                // Sets the result on the host activity and then finishes it. The caller reads the
                // chosen HomeList as JSON from the item_selected extra.
                WarrantyClaimsSpecs.getInstance().activityInstance.setResult(Activity.RESULT_OK, i);
                i.putExtra("item_selected", new Gson().toJson(currentItem));
                WarrantyClaimsSpecs.getInstance().activityInstance.finish();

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
        // Puts the app name back as the host activity's title whenever this fragment pauses.
        WarrantyClaimsSpecs.getInstance().activityInstance.setTitle(R.string.app_name);
    }

    /**
     * Tries the cached definitions first, then the network. When neither is available it only
     * shows the offline dialog, and no page is loaded.
     */
    private void getResultAttributes() {
        if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
            resultAttr = mydbhelper.getResultDefAttributes(entityName);
            getProductSerials();
        } else {
            if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance)) {
                Attributes attributes = new Attributes(attributesListener);
                Bundle extra = new Bundle();
                extra.putString("entityName", entityName);
                attributes.getAttributes(WarrantyClaimsSpecs.getInstance().activityInstance, extra);
            } else {
                showNoInternetConnectionDialog();
            }

        }
    }


    /**
     * Receives the attribute definitions from the network. On SUCCESS it caches the first item's
     * result attributes and loads a page, and any other status clears resultAttr. A null response
     * or null items are ignored.
     */
    AttributesListener attributesListener = new AttributesListener() {
        @Override
        public void onAttributesTaskStarted() {

        }

        @Override
        public void onAttributesTaskCompleted(MizeResponse response) {
            if (response != null && response.getItems() != null) {
                Gson gson = new Gson();
                // Turns the loosely typed items back into JSON so that Gson can parse them as
                // SavedSearchDetailItem[].
                String attributes = gson.toJson(response.getItems());
                if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    SavedSearchDetailItem item[] = gson.fromJson(attributes, SavedSearchDetailItem[].class);
                    // If no item comes back, resultAttr stays as it was and no page is requested.
                    if (item == null || item.length == 0) {
                        return;
                    }
                    SearchEntityDefn searchEntityDefn = item[0].getSearchEntityDefn();
                    if (searchEntityDefn.getResultAttributes() != null) {
                        resultAttr = searchEntityDefn.getResultAttributes();
                        if (resultAttr != null) {
                            mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
                        }
                        getProductSerials();
                    }
                } else {
                    resultAttr = null;
                }
            }
        }
    };


    private void showNoInternetConnectionDialog() {
        CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null,
                WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO),
                WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
    }

    /**
     * Puts mSearckKey into the first attribute named search_text (the name match ignores case). It
     * then sets the page index and size, copies every result column into the request's result
     * definition, and packs the request JSON as postString for getSerials.
     */
    private void getProductSerials() {
        if (ConnectionManager.getInstance().isInternetAvailable(WarrantyClaimsSpecs.getInstance().activityInstance)) {

            List<SearchRequestAttribute> searcjrequestAttr = searchRequest.getAttributes();
            for (int i = 0; i < searcjrequestAttr.size(); i++) {
                if (searcjrequestAttr.get(i).getName().equalsIgnoreCase("search_text")) {
                    searcjrequestAttr.get(i).setValue(mSearckKey);
                    break;
                }

            }
            searchRequest.setPageIndex(mPdiPageIndex);
            searchRequest.setPageSize(MAX_PAGE_SIZE);

            SearchMeta searchMeta = new SearchMeta();
            List<SearchResponseAttribute> searchResponseAttributeList = new ArrayList<>();
            // Each column definition is copied field by field into the request's
            // response-attribute type.
            for (ResultAttribute resultAttribute : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(resultAttribute.getName());
                searchResponseAttribute.setType(resultAttribute.getType());
                searchResponseAttribute.setLabel(resultAttribute.getLabel());
                searchResponseAttribute.setHidden(resultAttribute.getHidden());
                searchResponseAttribute.setAlignment(resultAttribute.getAlignment());

                searchResponseAttributeList.add(searchResponseAttribute);

            }
            searchMeta.setAttributes(searchResponseAttributeList);
            searchRequest.setResultDefn(searchMeta);
            Gson gson = new Gson();
            String jsonString = gson.toJson(searchRequest);

            Bundle params = new Bundle();
            params.putString("postString", jsonString);
            getSerials(params);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    private void getSerials(Bundle params) {
    }

    /**
     * Handles one page of results. It always updates the record count, and then either passes the
     * items on or shows the error from the meta block.
     */
    AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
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
                // Shows the total record count from the response meta.
                if (String.valueOf(response.getMeta().getTotalRecords()) != null && !String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
                    txt_no_of_records.setText("Records " + response.getMeta().getTotalRecords());
                }else{
                    txt_no_of_records.setText("Records " + 0);
                }
                if (response.getItems() != null) {
                    String items = gson.toJson(response.getItems());
                    // Only a SUCCESS status with items present reaches handleSerialList. Any other
                    // status, or null items, goes to handleFailureData with the meta as JSON.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleSerialList(items);
                    } else {
                        String meta = gson.toJson(response.getMeta());
                        handleFailureData(meta);
                    }
                } else {
                    String meta = gson.toJson(response.getMeta());
                    handleFailureData(meta);
                }
            }
        }
    };

    private void handleSerialList(String data) {
        try {

            HomeList homelist[] = new Gson().fromJson(data, HomeList[].class);
            // Page 1 starts a new list, and each later page adds to the end of the existing one.
            if (serialList == null || mPdiPageIndex == 1)
                serialList = new ArrayList<HomeList>();


            // Builds a map from each column's name to its label.
            HashMap<String, String> resultAttributeLabel = new HashMap<>();
            for (int i = 0; i < resultAttr.length; i++) {
                resultAttributeLabel.put(resultAttr[i].getName(), resultAttr[i].getLabel());
            }
            if (homelist != null && homelist.length > 0) {
                for (int x = 0; x < homelist.length; x++) {
                    serialList.add(homelist[x]);
                }
            }
            String json = null;
            try {
                // Reads the whole asset at once, into a buffer sized from available().
                InputStream is = WarrantyClaimsSpecs.getInstance().activityInstance.getAssets().open(jsonFileName);

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, "UTF-8");

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (serialList.size() > MAX_PAGE_SIZE && serialList.size() < MAX_PAGE_SIZE)
                listViewProductSerial.setSelection(serialList.size());
            else if (serialList.size() >= MAX_PAGE_SIZE) {
                mFocusedIndex = serialList.size() - MAX_PAGE_SIZE;
                listViewProductSerial.setSelection(mFocusedIndex - 2);

            } else {
                // With fewer than MAX_PAGE_SIZE rows the selection goes to mFocusedIndex, which
                // starts at 0.
                listViewProductSerial.setSelection(mFocusedIndex);
            }

            listViewProductSerial.setDivider(null);
            listViewProductSerial.setDividerHeight(0);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the short description of the first app message in an info dialog. If the meta has no
     * messages, nothing is shown.
     */
    private void handleFailureData(String data) {
        try {
            Meta meta = new Gson().fromJson(data, Meta.class);
            if (meta != null) {
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                    CommonUtilities.getInstance().showDialog(WarrantyClaimsSpecs.getInstance().activityInstance, null, WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_INFO), meta.getAppMessages().get(0).getShortDesc(), WarrantyClaimsSpecs.getInstance().activityInstance.getString(R.string.MSG_OK));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Requests the next page when the list is at its bottom and has moved down since last time.
     * For example, 20 rows with page 1 gives pages = 1, so the index becomes 2 and page 2 loads.
     * If page 2 brings 15 rows, the total of 35 gives pages = 1, and index 2 is above that, so
     * loading stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        boolean isLast = false;
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount)
            isLast = true;

        int pages = totalItemCount / MAX_PAGE_SIZE;
        if (isLast && totalItemCount > 0) {

            // The recorded position is updated on every change, but a page is fetched only when
            // the list has moved down.
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    if (mPdiPageIndex <= pages) {
                        mPdiPageIndex++;

                        getProductSerials();
                    }
                }
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Stores 1 or 0 for the current keyword and updates isFavourite. The caller is responsible for
     * updating the icon.
     */
    private void setFavourite(boolean flag) {
        if (flag)
            mydbhelper.setFavourite(mSearckKey, 1);
        else mydbhelper.setFavourite(mSearckKey, 0);

        isFavourite = flag;

    }

}
