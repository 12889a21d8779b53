/*
 * Hosts a lookup search screen with a custom search action bar, placing a
 * LookupSearchKeyWordsFragment in display_result with the intent extras as its arguments. With
 * IS_MULTI_TAB_LOOKUP set, a JSON list of LookupTabItem drives a scrollable tab row; choosing a
 * tab rewrites the shared extras from that tab, redraws the row, sets the header and swaps in a
 * new fragment. Otherwise one fragment is loaded from the extras as given. Checked results live in
 * the static mCheckedStateMap of LookUpSearchResultsFragment; switching tabs or pressing back with
 * any checked asks whether to return them, and addParts sends them back as the activity result.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class LookupSearchResultDisplayActivity extends AppCompatActivity implements Constants {
    /**
     * Intent extras, used as one mutable bundle: the load methods write search settings into it
     * and hand the same instance to each new fragment as its arguments, so keys from an earlier
     * tab stay until overwritten. Null when the intent carried no extras, in which case nothing is
     * loaded and back does nothing.
     */
    Bundle extras;
    Typeface typeface;
    HorizontalScrollView multiTabHSV;
    LinearLayout lookup_tab_layout;
    TextView hint_parts;
    LinearLayout tab_lookup_sb_name_layout;
    private TextView txt_sb_name;
    /**
     * Starts as null and is set to the newest instance in onCreate; the dialogs, addParts and
     * setHeaderName reach the activity through getInstance rather than through this.
     */
    public static LookupSearchResultDisplayActivity lookupSearchResultDisplayActivity;

    public static LookupSearchResultDisplayActivity getInstance() {
        return lookupSearchResultDisplayActivity;
    }

    /**
     * Tabs parsed from LOOKUP_TAB_ITEM_LIST; it stays null on the no-tab path, where the tab
     * methods are not called. Each item's selected flag decides how loadMultiTabLookup colours it.
     */
    ArrayList<LookupTabItem> searchTabsList = null;

    /**
     * Database helper for the current lookup, rebuilt on every load from the dbName extra or the
     * chosen tab's db name; null until a load runs.
     */
    private LookupDataBaseHelper lookupdbhelper;
    LayoutInflater layoutInflater;


    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();

    /**
     * Applies the branding theme with BlueActionBarTheme; onCreate calls it before setContentView
     * so the theme is in place when the layout is inflated.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_lookup_search_result_display);
        // Assigned before the extras are read, since tab loading, the dialogs and setHeaderName go
        // through getInstance.
        lookupSearchResultDisplayActivity = this;
        tab_lookup_sb_name_layout = (LinearLayout) findViewById(R.id.tab_lookup_sb_name_layout);
        // The tab header icon is a glyph from this font. Its character comes from the selected
        // tab's icon.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        multiTabHSV = (HorizontalScrollView) findViewById(R.id.lookup_multi_tab_hsv);
        hint_parts = (TextView) findViewById(R.id.hint_parts);
        lookup_tab_layout = (LinearLayout) findViewById(R.id.lookup_tab_layout);
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ActionBar searchBar = getSupportActionBar();
        // The custom view is inflated without a parent, so its size comes from the MATCH_PARENT
        // params passed here.
        searchBar.setCustomView(getLayoutInflater().inflate(R.layout.search_actionbar_in_keywords_fragment, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        searchBar.setDisplayShowCustomEnabled(true); // the search bar is shown in place of the title
        Button backArrowButton = (Button) searchBar.getCustomView().findViewById(R.id.back_arrow);
        Button scanButton = (Button) searchBar.getCustomView().findViewById(R.id.button_scan);
        Button favouriteButton = (Button) searchBar.getCustomView().findViewById(R.id.button_favourite);
        Button clearButton = (Button) searchBar.getCustomView().findViewById(R.id.button_clear_txt);
        // The branding helper tints the four buttons of the custom bar and then its background;
        // this class attaches no click handlers to them.
        CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowButton);
        CXBranding.getInstance().setActionBarBackArrowColor(this, scanButton);
        CXBranding.getInstance().setActionBarBackArrowColor(this, clearButton);
        CXBranding.getInstance().setActionBarBackArrowColor(this, favouriteButton);
        CXBranding.getInstance().setActionBarColor(this, searchBar.getCustomView());

        displayLocaleLabels();
        extras = getIntent().getExtras();

        // Without extras neither path runs, so no fragment is shown.
        if (extras != null) {
            if (extras.getBoolean("IS_MULTI_TAB_LOOKUP", false)) {
                if (extras.getBoolean("IS_MULTI_TAB_LOOKUP")) {

                    if (extras.containsKey("LOOKUP_TAB_ITEM_LIST")) {
                        // The TypeToken carries the generic list type that erasure would drop. A
                        // null or empty result loads no tab and no fragment, leaving only the bar.
                        searchTabsList = new Gson().fromJson(
                                extras.getString("LOOKUP_TAB_ITEM_LIST"),
                                new TypeToken<ArrayList<LookupTabItem>>() {
                                }.getType());


                        if (searchTabsList != null && searchTabsList.size() > 0) {
                            loadMultiTabLookup(searchTabsList);
                            // The first tab is opened whenever the tab list has entries. This runs
                            // right after the row is drawn, and loadTabLookup draws the row again with
                            // tab 0 marked as selected.
                            loadTabLookup(0);
                        }
                    }
                }
            } else {
                // Extras without the multi-tab flag take the single-fragment path.
                loadNoTabLookup();
            }

        }

    }

    /**
     * The hint keeps its layout text unless LocalizationHelper has a display value for the
     * help-text key.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.label_parts_help_text)) != null) {
            hint_parts.setText( LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.label_parts_help_text)));
        }
    }

    /**
     * Load the lookup screen without tabs
     */
    private void loadNoTabLookup() {
        // Both the tab row and the tab header are hidden because there is only one lookup.
        multiTabHSV.setVisibility(View.GONE);
        tab_lookup_sb_name_layout.setVisibility(View.GONE);
        lookupdbhelper = new LookupDataBaseHelper(this, extras.getString("dbName"));
        // type_of_search is read without a default, so callers must supply it. For lookup_search,
        // a supplied go_to_results other than -1 is kept and a missing key or -1 becomes 1; for
        // example 3 stays 3 and -1 turns into 1. Other search types always get 0.
        if (extras.getString("type_of_search").equals("lookup_search")) {
            if (extras.containsKey("go_to_results") && extras.getInt("go_to_results") != -1) {
                extras.putInt("go_to_results", extras.getInt("go_to_results"));
            } else {
                extras.putInt("go_to_results", 1);
            }
        } else {
            extras.putInt("go_to_results", 0);
        }
        // These writes put values back into the same bundle; isImportLookup ends up stored
        // explicitly, false when absent.
        extras.putString("sb_name", extras.getString("sb_name"));
        extras.putBoolean("isImportLookup", extras.getBoolean("isImportLookup", false));
        LookupSearchKeyWordsFragment sfr = new LookupSearchKeyWordsFragment();
        sfr.setArguments(extras);
        // The fragment replaces whatever is in display_result and is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.display_result, sfr).commit();
    }

    /**
     * Mark only the tab at the given index as selected, all others as not selected
     *
     * @param selectedIndex tab to set as selected
     */
    private void setSelectedTabUI(int selectedIndex) {
        // An index outside the list leaves every tab unselected.
        for (int tabNameIndex = 0; tabNameIndex < searchTabsList.size(); tabNameIndex++) {
            LookupTabItem tabItem = searchTabsList.get(tabNameIndex);
            if (tabNameIndex == selectedIndex) {
                tabItem.setIsSelected(true);
            } else {
                tabItem.setIsSelected(false);
            }
        }


    }

    /**
     * Load multi tab lookup
     *
     * @param selectedIndex index of the tab to load
     */
    private void loadTabLookup(int selectedIndex) {
        // Flags must change before the row is rebuilt, because loadMultiTabLookup colours each tab
        // from its isSelected flag.
        setSelectedTabUI(selectedIndex);
        loadMultiTabLookup(searchTabsList);
        if (searchTabsList != null &&
                searchTabsList.size() > 0 && searchTabsList.size() >= selectedIndex &&
                searchTabsList.get(selectedIndex) != null) {
            // The parts hint is shown only for tabs that ask for help text.
            if (searchTabsList.get(selectedIndex).isShowHelpText()) {
                hint_parts.setVisibility(View.VISIBLE);
            } else {
                hint_parts.setVisibility(View.GONE);
            }
        }
        LookupTabItem tabItem = searchTabsList.get(selectedIndex);
        multiTabHSV.setVisibility(View.VISIBLE);
        tab_lookup_sb_name_layout.setVisibility(View.VISIBLE);
        // txt_sb_name is assigned here, and setHeaderName needs it, so the header can only be set
        // after this point. Its first text is the previous sb_name from extras; setHeaderName
        // replaces it once the tab's name is stored.
        TextView txt_sb_img = (TextView) findViewById(R.id.txt_sb_img);
        txt_sb_name = (TextView) findViewById(R.id.txt_sb_name);
        txt_sb_img.setTypeface(typeface);
        // The icon string is drawn as a glyph through the asset typeface.
        txt_sb_img.setText(tabItem.getSbIconStr());
        txt_sb_name.setText(extras.getString("sb_name"));
        lookupdbhelper = new LookupDataBaseHelper(this, tabItem.getDbName());
        // Unlike the no-tab path, go_to_results is always taken from the tab: 1 for lookup_search,
        // else 0, regardless of any caller value.
        if (tabItem.getTypeOfSearchFlag().equals("lookup_search")) {
            extras.putInt("go_to_results", 1);
        } else {
            extras.putInt("go_to_results", 0);
        }
        // Each tab's settings overwrite the same keys in the shared bundle; the search request and
        // the whole tab item are stored as Gson JSON strings. isImportLookup is forced to false
        // for tabs.
        extras.putString("search_request", new Gson().toJson(tabItem.getSearchRequest()));
        extras.putString("dbName", tabItem.getDbName());
        extras.putString("json_name", tabItem.getJsonName());
        extras.putString("sb_img_font", tabItem.getSbIconStr());
        extras.putBoolean("HIDE_SEARCH_IN_LOOKUP", tabItem.isHideSearch());
        extras.putString("sb_name", tabItem.getSbName());
        extras.putBoolean("isImportLookup", false);
        extras.putBoolean("IS_MULTI_SELECTED_LOOKUP", tabItem.isMultiSelectedLookup());
        extras.putString("SELECTED_LOOKUP_TAB_ITEM", new Gson().toJson(tabItem));
        // Set the header name
        setHeaderName();
        // A new fragment is built on each tab change and replaces the old one without a back-stack
        // entry.
        LookupSearchKeyWordsFragment sfr = new LookupSearchKeyWordsFragment();
        sfr.setArguments(extras);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.display_result, sfr).commit();
    }

    /**
     * Load the tab items
     *
     * @param tabList tabs to show
     */
    private void loadMultiTabLookup(ArrayList<LookupTabItem> tabList) {
        multiTabHSV.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Old tab views are removed first so each call rebuilds the row from the list rather than
        // appending to it.
        lookup_tab_layout.removeAllViews();
        // The index is advanced inside setId, not in the loop header. For tab 0 with a scroll view
        // id of X, ++ makes the index 1, so the id is X + 10 and the tag is 1 - 1 = "0"; tab 1
        // gets X + 20 and tag "1". The tag thus holds the zero-based position the click handler
        // reads back.
        for (int tabNameIndex = 0; tabNameIndex < tabList.size(); ) {
            View view = layoutInflater.inflate(R.layout.lookup_tab_item, null);
            LookupTabItem tabItem = tabList.get(tabNameIndex);
            LinearLayout tabItemLayout = (LinearLayout) view.findViewById(R.id.lookup_tab_item_ll);
            View underlineLayoutView = view.findViewById(R.id.underlineLayout);
            final TextView txt_tab_name = (TextView) view.findViewById(R.id.lookup_tab_name_txt);
            txt_tab_name.setId((multiTabHSV.getId()) + (++tabNameIndex * 10));
            txt_tab_name.setText(tabItem.getTabName());
            txt_tab_name.setTag("" + (tabNameIndex - 1));
            // Selected tabs get the selected text colour, a white background and a coloured
            // underline; others get grey fill and no underline.
            if (tabItem.isSelected()) {
                txt_tab_name.setTextColor(getResources().getColor(R.color.lookup_selected_tab_txt_color));
                tabItemLayout.setBackgroundColor(getResources().getColor(R.color.white));
                underlineLayoutView.setBackgroundColor(getResources().getColor(R.color.lookup_selected_tab_txt_color));
            } else {
                txt_tab_name.setTextColor(getResources().getColor(R.color.lookup_unselected_tab_txt_color));
                tabItemLayout.setBackgroundColor(getResources().getColor(R.color.light_grey_fill));
                underlineLayoutView.setBackgroundColor(Color.TRANSPARENT);
            }
            txt_tab_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already selected tab does nothing. Otherwise, if any result is
                    // checked, the dialog asks first and receives the view so its No button can
                    // still open this tab.
                    if (!tabList.get(Integer.parseInt(v.getTag().toString())).isSelected()) {
                        if (isPartsSelected()) {
                            showPartsConfirmDialog(v);
                        } else {
                            loadTabLookup(Integer.parseInt(v.getTag().toString()));
                        }
                    }
                }
            });
            lookup_tab_layout.addView(view, layoutParams);
        }
    }

    /**
     * Returns the helper of the most recent load, so its database changes whenever the tab
     * changes; null before any load.
     */
    public LookupDataBaseHelper getMydbhelper() {
        return lookupdbhelper;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Force the device orientation to portrait when the feature is enabled
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    /**
     * Used when switching tabs with checked results. The message is the localized value when
     * present, else the add_parts_info_msg resource. Yes returns the checked parts through
     * addParts; No opens the tab whose position is in the view's tag.
     */
    public void showPartsConfirmDialog(final View view) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                this);
        builder1.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg)) != null ? LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg)) : getString(R.string.add_parts_info_msg));
        builder1.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.this, R.string.PF_LABEL_YES, R.string.CC_YES),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        addParts();
                    }
                });
        builder1.setNegativeButton(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.this, R.string.Locale_Label_No, R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        loadTabLookup(Integer.parseInt(view.getTag().toString()));
                    }
                });
        builder1.create().show();
    }

    /**
     * Same dialog for the back key: Yes runs addParts, and No finishes the activity through the
     * static instance without setting a result.
     */
    public void showPartsConfirmDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                this);
        builder1.setMessage(LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg)) != null ? LocalizationHelper.getInstance().getMessageDisplayValue(getString(R.string.locale_label_add_parts_info_msg)) : getString(R.string.add_parts_info_msg));
        builder1.setPositiveButton(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.this, R.string.PF_LABEL_YES, R.string.CC_YES),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        addParts();
                    }
                });
        builder1.setNegativeButton(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.this, R.string.Locale_Label_No, R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        if (LookupSearchResultDisplayActivity.getInstance() != null) {
                            LookupSearchResultDisplayActivity.getInstance().finish();
                        }
                    }
                });
        builder1.create().show();
    }

    /**
     * Check if there are any items already selected before user jumps to a new lookup tab
     *
     * @return true if any item is selected
     */
    public boolean isPartsSelected() {
        // Stops at the first entry with a non-null key, a non-null value and isSelected set; a
        // null or empty map gives false. The map is static on LookUpSearchResultsFragment, so it
        // reflects whatever that fragment last stored.
        boolean isAnyItemSelected = false;
        if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
            Iterator<Entry<Integer, LookupSearchResult>> iterator = LookUpSearchResultsFragment.mCheckedStateMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                if (pairs != null) {
                    Integer key = (Integer) pairs.getKey();
                    LookupSearchResult values = (LookupSearchResult) pairs.getValue();
                    if (key != null && values != null && values.isSelected) {
                        isAnyItemSelected = true;
                        break;
                    }
                }
            }
        }
        return isAnyItemSelected;
    }

    /**
     * Collects every checked entry of the shared map. Each checked value goes into arrParts, but
     * JSON goes into homeListJsons only when serialList yields a non-null HomeList for its key;
     * that JSON is also written into the value's homeListJson.
     */
    private void addParts() {

        ArrayList<String> homeListJsons = new ArrayList<String>();
        if (LookUpSearchResultsFragment.mCheckedStateMap != null) {

            Gson gson = new Gson();
            // The array is sized to the whole map but filled only with checked values, so later
            // slots stay null: with 3 entries of which 2 are checked, it ends as [a, b, null].
            Parcelable[] arrParts = new Parcelable[LookUpSearchResultsFragment.mCheckedStateMap.size()];
            int partsIndex = 0;

            Iterator<Entry<Integer, LookupSearchResult>> iterator = LookUpSearchResultsFragment.mCheckedStateMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                if (pairs != null) {
                    Integer key = (Integer) pairs.getKey();
                    LookupSearchResult values = (LookupSearchResult) pairs.getValue();
                    if (key != null && values != null) {
                        if (values.isSelected) {
                            if (LookUpSearchResultsFragment.getInstance().serialList != null) {
                                HomeList homeList = LookUpSearchResultsFragment.getInstance().serialList.get(key);
                                if (homeList != null) {
                                    homeListJsons.add(gson.toJson(homeList));
                                    values.homeListJson = gson.toJson(homeList);
                                }
                            }
                            arrParts[partsIndex] = values;
                            partsIndex++;
                        }

                    }
                }
            }
            // The result is set and the activity finished only when at least one HomeList was
            // found; otherwise the dialog closes and the screen stays open.
            if (homeListJsons.size() > 0) {
                Intent intent = new Intent();
                // Both extras are returned: the checked values as Parcelables and the HomeList
                // JSON strings.
                intent.putExtra("item_selected_parcelable", arrParts);
                intent.putStringArrayListExtra("item_selected", homeListJsons);
                LookupSearchResultDisplayActivity.getInstance().setResult(Activity.RESULT_OK, intent);
                LookupSearchResultDisplayActivity.getInstance().finish();
            }

        }
    }

    /**
     * For multi-tab lookups with checked parts, back shows the confirm dialog instead of leaving.
     * When the extras are null, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (extras != null) {
            if (extras.getBoolean("IS_MULTI_TAB_LOOKUP", false)) {
                if (extras.getBoolean("IS_MULTI_TAB_LOOKUP")) {
                    if (isPartsSelected()) {
                        showPartsConfirmDialog();
                    } else {
                        // With one or no fragment back-stack entry the activity is finished first,
                        // and super.onBackPressed still runs afterwards.
                        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                            finish();
                        }
                        super.onBackPressed();
                    }
                }

            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Picks the header text from the sb_name extra by trying each known name in order,
     * case-insensitively; the first match sets a localized label. For example "inspection" matches
     * "Inspection" and shows the Label_Inspection value. A null name sets null text, Part # and
     * Supplier # are shown as written, and any unmatched name is shown unchanged. It writes to
     * txt_sb_name, so loadTabLookup must assign that view first.
     */
    private void setHeaderName() {
        if (extras != null && extras.getString("sb_name") == null) {
            txt_sb_name.setText(extras.getString("sb_name"));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("REGISTRATION")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_REGISTRATION, R.string.STRING_REGISTRATION));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_SUPPORT))) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_SUPPORT, R.string.STRING_SUPPORT));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase(LookupSearchResultDisplayActivity.getInstance().getString(R.string.STRING_PART_SUPPORT))) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_PART_SUPPORT, R.string.STRING_PART_SUPPORT));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Customer 360")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LOCALE_LABEL_CUSTOMER_360, R.string.customer360));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Inspection")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_Inspection, R.string.STRING_INSPECTION));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("PDI")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.pdi, R.string.pdi));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("Advanced Inspection")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_Adavanced_Inspection, R.string.adv_insp));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("KC")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.Label_KNOWLEDGE_CNTR, R.string.STRING_KNOWLEDGE_CNTR));
        } else if (extras != null && extras.getString("sb_name").equalsIgnoreCase("LOCATOR")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(LookupSearchResultDisplayActivity.getInstance(), R.string.LABEL_LOCATOR, R.string.STRING_LOCATOR));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Part #")) {
            txt_sb_name.setText("Part #");
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Supplier #")) {
            txt_sb_name.setText("Supplier #");
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Product Information")) {
            // These branches pass resolved string values instead of resource ids to
            // getLocaleString.
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.product_360_loc_label), getInstance().getResources().getString(R.string.product_360_label)));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("Service Order")) {
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString(getInstance().getResources().getString(R.string.LABEL_SERVICE_ORDER), getInstance().getResources().getString(R.string.SERVICE_ORDER)));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("SO_STOP_WORK")) {

            // The last two names map to literal keys and default texts instead of resources.
            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("STP_WRK", "Stop Work"));
        } else if (extras != null && extras.getString("sb_name") != null && extras.getString("sb_name").equalsIgnoreCase("SB_SO_CLK")) {

            txt_sb_name.setText(LocalizationHelper.getInstance().getLocaleString("SB_SO_CLK", "Clock In/Clock Out"));
        } else {
            txt_sb_name.setText(extras.getString("sb_name"));
        }
    }
}
