/*
 * Shows a product filter screen whose rows are built from a JSON layout asset: one text field and
 * one search icon for each active Lookup entry, used to pick a brand, category, model or series
 * value. Tapping a row builds a SearchRequest from the codes already chosen in the rows it depends
 * on, and opens GlobalFilterSearchListActivity. The picked item comes back through
 * onActivityResult and is written into the row's text and tag; other rows are then cleared and
 * re-enabled by the dependency rules. The EditText list, the icon list and the
 * GlobalFilterDisplayFormat tag on each row are the shared state that the methods read by index.
 * Apply rebuilds a GlobalFilterModel from the non-empty rows and publishes it to
 * GlobalFilterDetails and, as JSON, to the GLOBAL_FILTER_MODEL preference; Clear publishes null
 * and an empty string, and a model published earlier is read at start to prefill the rows.
 */
package com.selvimex.productfilter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.Filters;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterDisplayFormat;
import com.selvimex.domain.productfilter.GlobalFilterDynamicUI;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.series.SeriesItem;
import com.selvimex.model.ModelItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row-aware method depends on createFilterLayout having filled searchTextList and
 * searchIconTextList together during onCreate, so index i in one list names the same row in the
 * other.
 */
public class GlobalFilterActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance. It is reassigned in each onCreate and cleared in
     * onDestroy when it still points to the destroyed instance.
     */
    public static GlobalFilterActivity globalFilterActivity;
    Button btnClose;
    LinearLayout mainLayout;
    LinearLayout mainContainer;
    GlobalFilterDynamicUI globalFilterDynamicUI;
    TextView filterHeader;
    /**
     * Asset file name passed to CommonUtilities in onCreate; its JSON is parsed into a
     * GlobalFilterDynamicUI whose entries define the rows.
     */
    private final String GLOBAL_FILTER_UI_JSON = "global_filter.json";
    private Button saveFilterButton;
    private TextView clearAllFilter;
    TextView titleTxt;
    /**
     * Loop index of createFilterLayout, kept as a field; after that loop finishes normally it
     * equals the size of the active list.
     */
    int ind = 0;
    EditText etSearchText;
    /**
     * Holds only the active entries. getSearchResults maps an entry to its row by matching it
     * against the tags in searchTextList.
     */
    ArrayList<GlobalFilterDisplayFormat> globalFilterDisplayFormatList = new ArrayList<>();
    String searchText;
    /**
     * Parallel to searchIconTextList: both get one element per inflated row in the same order.
     * Each EditText carries its row's GlobalFilterDisplayFormat as its tag, and that tag later
     * receives the chosen code and name.
     */
    private ArrayList<EditText> searchTextList = new ArrayList<>();
    private ArrayList<TextView> searchIconTextList = new ArrayList<>();
    private Typeface typeFace;
    /**
     * Model read from GlobalFilterDetails when the screen is created; setFilterData only reads it
     * to prefill rows and never writes it back.
     */
    GlobalFilterModel globalFilterModelObj;
    /**
     * Working model filled by addToGlobalFilterModel; Apply resets and rebuilds it from the rows
     * and Clear sets it to null, each before publishing it.
     */
    private GlobalFilterModel globalFilterModel;
    /**
     * Filter list shared by two methods: getSearchResults replaces it with the dependency filters
     * of the tapped row, and updateSearchResult adds or replaces the new selection's filter.
     */
    List<Filters> filterList;

    public GlobalFilterActivity() {
    }

    /**
     * Returns the instance recorded by the last onCreate, or null once that instance is destroyed;
     * many methods here use it as their Context.
     */
    public static GlobalFilterActivity getInstance() {
        return globalFilterActivity;
    }

    /**
     * Builds the screen in a fixed order. The static instance is set before anything calls
     * getInstance, rows are created before they are disabled or prefilled, and the Apply button is
     * bound before displayLocaleLabels relabels it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout and action bar pick it
        // up.
        setAppTheme();
        setContentView(R.layout.global_filter_activity);
        GlobalFilterActivity.globalFilterActivity = this;

        // Icon glyph font for the back button and for each row's search icon; it must be loaded
        // before createFilterLayout applies it.
        typeFace = Typeface.createFromAsset(GlobalFilterActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.filter_results_actionbar_layout);
        // The back button and title are looked up inside the custom action bar view, not the
        // activity layout.
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btn_backarrow);
        btnClose.setTypeface(typeFace);

        titleTxt = (TextView) actionBar.getCustomView().findViewById(R.id.textTitle);
        // Falls back to the literal title when the localization lookup returns null.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null)
            titleTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
        else
            titleTxt.setText("Product Filter");
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, titleTxt);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        // Closing only finishes the activity, so picks made since the last Apply are not published
        // anywhere.
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Log.e("REQJSON..db ", CommonUtilities.getInstance().getPreference(this, "GLOBAL_FILTER_MODEL"));
        // Snapshot from the previous Apply, or null if none; it drives setFilterData further down.
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mainContainer = (LinearLayout) findViewById(R.id.main_container);

        clearAllFilter = (TextView) findViewById(R.id.clear_filter_text);
        clearAllFilter.setTextColor(getResources().getColor(R.color.product_filter_clear_text_color));
        filterHeader = (TextView) findViewById(R.id.filterHeadingText);

        // Reads the layout JSON from assets and inflates the rows. If parsing fails or no entry is
        // active, the lists stay empty and the loops below do nothing.
        createFilterLayout(CommonUtilities.getInstance().getJsonFromLoaddedAssets(GlobalFilterActivity.getInstance(), GLOBAL_FILTER_UI_JSON));

        // Initially only the brand field can be used
        for (int i = 0; i < searchTextList.size(); i++) {
            // Disables every row first, then re-enables only rows whose label code is brand_string
            // in any letter case; setFilterData may enable more rows afterwards.
            searchTextList.get(i).setEnabled(false);
            searchIconTextList.get(i).setEnabled(false);
            searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.disabled_text_color));

            GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
            if (globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase("brand_string")) {
                searchTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
            }
        }

        saveFilterButton = (Button) findViewById(R.id.btn_save_filter);
        CXBranding.getInstance().setButtonColor(this, saveFilterButton);
        saveFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalFilterDisplayFormat globalFilterDisplayFormatObj;
                // Only non-empty fields are written into the model. The model is rebuilt, so a
                // field that was emptied leaves no item behind.
                globalFilterModel = null;
                // Each non-empty row contributes its visible text as the name and its tag's
                // labelValueCode as the code, which updateSearchResult or setFilterData stored
                // there. A row emptied by clearEdittexts still has its old code on the tag, but it
                // is skipped because its text is empty.
                for (int i = 0; i < searchTextList.size(); i++) {
                    globalFilterDisplayFormatObj = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                    if (searchTextList.get(i).getText().toString() != null && !searchTextList.get(i).getText().toString().equalsIgnoreCase("")) {
                        addToGlobalFilterModel(globalFilterDisplayFormatObj, searchTextList.get(i).getText().toString(), globalFilterDisplayFormatObj.getLabelValueCode());
                    }
                }

                // Publishes the rebuilt model, possibly null, to the shared holder before
                // persisting it.
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModel);

                // When every row is empty, addToGlobalFilterModel is never called and the model
                // stays null, so an empty string is saved instead of JSON.
                if (globalFilterModel != null)
                    CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", new Gson().toJson(globalFilterModel));
                else
                    CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", "");
                finish();
            }
        });
        // Runs after the brand-only enabling so that prefilling can enable the dependent fields of
        // rows that already hold a value.
        setFilterData();
        clearAllFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearAll();
            }
        });
        // Runs last so localized texts replace the layout defaults of the header, Clear and Apply
        // views.
        displayLocaleLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance, created before this one is destroyed, from being
        // cleared.
        if (globalFilterActivity == this)
            globalFilterActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The portrait lock is applied on each resume, and only when the feature check passes;
        // otherwise the orientation is left as it is.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

    /**
     * Parses the layout JSON, keeps the active entries and inflates one row per entry whose
     * fieldType is Lookup. The entry object itself becomes the tag of both the EditText and the
     * search icon. Any exception is caught and printed, so rows added before it stay on screen.
     */
    private void createFilterLayout(String filterJson) {
        try {
            globalFilterDynamicUI = new Gson().fromJson(filterJson, GlobalFilterDynamicUI.class);
            // A null parse result leaves the screen with no rows.
            if (globalFilterDynamicUI == null)
                return;

            List<GlobalFilterDisplayFormat> globalUIList = globalFilterDynamicUI.getGlobalFilterDisplayFormat();
            globalFilterDisplayFormatList = getActiveList(globalUIList);
            if (globalFilterDisplayFormatList == null || globalFilterDisplayFormatList.size() <= 0)
                return;

            mainLayout = (LinearLayout) findViewById(R.id.main_layout);
            String labelDisplayName;
            String localeCode;
            // Null entries are skipped, and active entries of other field types get no row, so row
            // indexes can differ from indexes in globalFilterDisplayFormatList.
            for (ind = 0; ind < globalFilterDisplayFormatList.size(); ind++) {
                GlobalFilterDisplayFormat globalFilterDisplayFormat = globalFilterDisplayFormatList.get(ind);
                if (globalFilterDisplayFormat == null)
                    continue;

                String labelName = globalFilterDisplayFormat.getLabelName(); // text to be shown on UI
                String fieldType = globalFilterDisplayFormat.getFieldType();
                String labelCode = globalFilterDisplayFormat.getLabelCode();
                String entityName= globalFilterDisplayFormat.getEntityName();

                String isActive = globalFilterDisplayFormat.getIsActive();
                localeCode=globalFilterDisplayFormat.getLocaleCode();
                // A localized label wins when it is non-blank; otherwise the raw labelName from
                // the JSON is shown.
                labelDisplayName=LocalizationHelper.getInstance().getLabelDisplayValue(localeCode);
                List<String> dependsOn = globalFilterDisplayFormat.getDependsOn();

                // a row is added if fieldType="Lookup" and isActive="Y"
                if (globalFilterDisplayFormat.getFieldType().equalsIgnoreCase("Lookup") && globalFilterDisplayFormat.getIsActive().equalsIgnoreCase("Y")) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_for_edittext, mainLayout, false);
                    TextView textViewLabelName = (TextView) view.findViewById(R.id.txt_label_name);
                    if (labelDisplayName!=null && labelDisplayName.trim().length()!=0)
                        textViewLabelName.setText(labelDisplayName);
                    else
                    textViewLabelName.setText(labelName);
                    etSearchText = (EditText) view.findViewById(R.id.edittext_label_name);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CHOOSE)) != null)
                        etSearchText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CHOOSE)));

                    // The same object goes to the field, to the icon and, through the field, into
                    // searchTextList, so getSearchResults can find the row by reference from
                    // either click.
                    etSearchText.setTag(globalFilterDisplayFormatList.get(ind));
                    searchText = etSearchText.getText().toString();

                    TextView imgEdit = (TextView) view.findViewById(R.id.search_icon);
                    imgEdit.setTypeface(typeFace);
                    imgEdit.setTag(globalFilterDisplayFormatList.get(ind));

                    // Both the icon and the text field open the search list for this row, passing
                    // the shared tag.
                    imgEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            GlobalFilterDisplayFormat globalFilterDisplayFormat = (GlobalFilterDisplayFormat) view.getTag();
                            getSearchResults(globalFilterDisplayFormat);
                        }
                    });
                    etSearchText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GlobalFilterDisplayFormat globalFilterDisplayFormat = (GlobalFilterDisplayFormat) view.getTag();
                            getSearchResults(globalFilterDisplayFormat);
                        }
                    });
                    // Both lists are appended together so they stay index-aligned, and rows are
                    // added to mainLayout in JSON order.
                    searchTextList.add(etSearchText);
                    searchIconTextList.add(imgEdit);
                    mainLayout.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefills rows from the model loaded in onCreate. For each of the four label codes with a
     * stored item, it enables that row's dependent field, shows the stored name and copies the
     * stored code into the row's tag, so Apply and later dependency filters use it. Returns at
     * once when no model was saved.
     */
    private void setFilterData() {
        if (globalFilterModelObj == null)
            return;

        for (int i = 0; i < searchTextList.size(); i++) {
            GlobalFilterDisplayFormat globalFilterDisplayFormat = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();

            if (globalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string") && globalFilterModelObj.getBrandItem() != null) {
                enableOrDisableFields(globalFilterDisplayFormat);
                searchTextList.get(i).setText(globalFilterModelObj.getBrandItem().getBrandName());
                // This is the same tag object as globalFilterDisplayFormat; setting it back keeps
                // the reference that getSearchResults matches on.
                GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                globalFilterDisplayFormat1.setLabelValueCode(globalFilterModelObj.getBrandItem().getCode());
                searchTextList.get(i).setTag(globalFilterDisplayFormat1);
            }
            if (globalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("category_string") && globalFilterModelObj.getCategoryItem() != null) {
                enableOrDisableFields(globalFilterDisplayFormat);
                searchTextList.get(i).setText(globalFilterModelObj.getCategoryItem().getName());
                GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                globalFilterDisplayFormat1.setLabelValueCode(globalFilterModelObj.getCategoryItem().getCategoryCode());
                searchTextList.get(i).setTag(globalFilterDisplayFormat1);
            }
            if (globalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("model_string") && globalFilterModelObj.getModelItem() != null) {
                enableOrDisableFields(globalFilterDisplayFormat);
                searchTextList.get(i).setText(globalFilterModelObj.getModelItem().getName());
                GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                globalFilterDisplayFormat1.setLabelValueCode(globalFilterModelObj.getModelItem().getModelCode());
                searchTextList.get(i).setTag(globalFilterDisplayFormat1);
            }
            if (globalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("series_string") && globalFilterModelObj.getSeriesItem() != null) {
                enableOrDisableFields(globalFilterDisplayFormat);
                searchTextList.get(i).setText(globalFilterModelObj.getSeriesItem().getSeriesName());
                GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                globalFilterDisplayFormat1.setLabelValueCode(globalFilterModelObj.getSeriesItem().getSeriesCode());
                searchTextList.get(i).setTag(globalFilterDisplayFormat1);
            }
        }
    }

    /**
     * Returns a new list holding, in input order, the entries whose isActive equals Y ignoring
     * case; for example, flags Y, N, y keep the first and third entries.
     */
    private ArrayList<GlobalFilterDisplayFormat> getActiveList(List<GlobalFilterDisplayFormat> list) {
        ArrayList<GlobalFilterDisplayFormat> listActive = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsActive().equalsIgnoreCase("Y"))
                listActive.add(list.get(i));
        }
        return listActive;
    }

    /**
     * Opens the search list for one row. After finding that row's index, it collects a filter for
     * each row whose label code appears in the tapped entry's dependsOn, built from that row's
     * queryKey and stored code. It then sends the request, index, entry JSON and label name to
     * GlobalFilterSearchListActivity with request code 10001.
     */
    public void getSearchResults(GlobalFilterDisplayFormat globalFilterDisplayFormat) {

        // Relies on the argument being the same instance as a row's tag. The click listeners
        // pass the view tag, which satisfies this.
        int currentSelectedIndex = -1;
        for (int i = 0; i < searchTextList.size(); i++) {
            if (searchTextList.get(i).getTag() == globalFilterDisplayFormat) {
                currentSelectedIndex = i;
                break;
            }
        }
        searchTextList.get(currentSelectedIndex).getText().toString().trim();

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();
        filterList = new ArrayList<>();
        // Example: if a category entry lists brand_string in dependsOn and the brand row's tag
        // holds queryKey q and code B1, filterList becomes a single Filters(q, B1). A dependency
        // row with no pick yet still adds a filter, carrying whatever labelValueCode its tag
        // holds.
        List<String> dependentKeyArray = globalFilterDisplayFormat.getDependsOn();

        if (dependentKeyArray != null && dependentKeyArray.size() > 0) {
            GlobalFilterDisplayFormat globalFilterDisplayFormatObj;
            for (int i = 0; i < searchTextList.size(); i++) {
                boolean hasValue = false;

                globalFilterDisplayFormatObj = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                for (int j = 0; j < dependentKeyArray.size(); j++) {
                    if (globalFilterDisplayFormatObj.getLabelCode().equalsIgnoreCase(dependentKeyArray.get(j))) {
                        hasValue = true;
                        break;
                    }
                }
                if (hasValue) {
                    filterList.add(new Filters(globalFilterDisplayFormatObj.getQueryKey(), ((GlobalFilterDisplayFormat) searchTextList.get(i).getTag()).getLabelValueCode()));
                }
            }
        }
        // A brand request never carries filters, even if its entry lists dependencies; filterList
        // is still kept in the field for updateSearchResult.
        if (!globalFilterDisplayFormat.getLabelCode().equalsIgnoreCase("brand_string")) {
            searchRequest.setFilters(filterList);
        }

        // The one attribute always carries an empty search_text with the CONTAINS condition; the
        // text shown in the row is not sent.
        SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
        requestAttribute.setName("search_text");
        requestAttribute.setValue("");
        requestAttribute.setCondition("CONTAINS");
        attrList.add(requestAttribute);
        searchRequest.setAttributes(attrList);

        // The entity name comes from the tapped entry, and it is set whenever at least one active
        // entry exists.
        if (globalFilterDisplayFormatList != null && globalFilterDisplayFormatList.size() > 0)
            searchRequest.setEntityName(globalFilterDisplayFormat.getEntityName());

        Log.e("REQJSON ", new Gson().toJson(searchRequest));

        Intent intent = new Intent(GlobalFilterActivity.getInstance(), GlobalFilterSearchListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        // onActivityResult reads these same two keys from the result to decide which row and which
        // entry to update.
        bundle.putInt("SEL_SEARCH_INDEX", currentSelectedIndex);
        bundle.putString("SEL_GLOBALFILTERDISPLAYFORMAT", new Gson().toJson(globalFilterDisplayFormat));
        String labelDisplayValue = LocalizationHelper.getInstance().getLabelDisplayValue(globalFilterDisplayFormat.getLocaleCode());
        if (labelDisplayValue != null && labelDisplayValue.trim().length()!=0)
            bundle.putString("SEL_LABELNAME", labelDisplayValue);
        else
            bundle.putString("SEL_LABELNAME", globalFilterDisplayFormat.getLabelName());

        intent.putExtras(bundle);
        // The request code 10001 must match the check in onActivityResult.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick is handled; any other result leaves every row as it was. The entry
        // is a JSON copy, not the row's tag, so updateSearchResult compares it by label code and
        // updates the tag at the returned index, which defaults to 0 when missing.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            updateSearchResult(new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class), data.getIntExtra("SEL_SEARCH_INDEX", 0), new Gson().fromJson(data.getStringExtra("SEL_GLOBALFILTERDISPLAYFORMAT"), GlobalFilterDisplayFormat.class));
        }
    }

    /**
     * Applies a picked item to a row. It reads the name and code attributes, records them in the
     * working model, and clears and re-enables rows by the dependency rules. It then writes the
     * name into the row at currentSelectedIndex, puts the code and name on its tag, and replaces
     * this entry's query key in filterList with the new code.
     */
    public void updateSearchResult(HomeList resultItem, int currentSelectedIndex, GlobalFilterDisplayFormat clickedItem) {
        String key, name = "", code = "";
        Attributes[] attributes = resultItem.getAttributes();
        // If an attribute name repeats, the last value wins; missing attributes leave name and
        // code as empty strings.
        for (int i = 0, len = attributes.length; i < len; i++) {
            key = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (key) {
                case "name":
                    name = value;
                    break;
                case "code":
                    code = value;
                    break;
            }
        }
        addToGlobalFilterModel(clickedItem, name, code);

        if (filterList == null)
            filterList = new ArrayList<>();
        // Picking a brand empties filterList, so only the brand filter added below remains in it.
        if (clickedItem.getLabelCode().equalsIgnoreCase("brand_string"))
            filterList = new ArrayList<>();

        // Clearing runs before the text is set, because clearEdittexts also empties the picked row
        // itself whenever its own label code is not in its dependsOn.
        clearEdittexts(clickedItem);
        // name starts as an empty string and is null only if the name attribute's value was null;
        // in that case the code is shown.
        if (name != null)
            searchTextList.get(currentSelectedIndex).setText(name.trim());
        else
            searchTextList.get(currentSelectedIndex).setText(code.trim());
        GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(currentSelectedIndex).getTag();
        globalFilterDisplayFormat1.setLabelValueCode(code);
        globalFilterDisplayFormat1.setLabelValueName(name);
        searchTextList.get(currentSelectedIndex).setTag(globalFilterDisplayFormat1);
        // Removes only the first filter with the same query key before adding the new one; for
        // example, with (q, B1) present, picking B2 for that key leaves one (q, B2).
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getKey().equalsIgnoreCase(clickedItem.getQueryKey())) {
                filterList.remove(i);
                break;
            }
        }
        filterList.add(new Filters(clickedItem.getQueryKey(), code.trim()));
    }

    /**
     * Creates the working model on first use and stores name and code in the item type named by
     * the entry's label code. An unknown label code only makes sure the model exists; a known one
     * replaces any earlier item of that type.
     */
    private void addToGlobalFilterModel(GlobalFilterDisplayFormat clickedItem, String name, String code) {

        if (globalFilterModel == null)
            globalFilterModel = new GlobalFilterModel();

        if (clickedItem.getLabelCode().equalsIgnoreCase("brand_string")) {
            BrandItem brandItem = new BrandItem();
            brandItem.setBrandName(name);
            brandItem.setCode(code);
            globalFilterModel.setBrandItem(brandItem);
        }
        if (clickedItem.getLabelCode().equalsIgnoreCase("category_string")) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName(name);
            categoryItem.setCategoryCode(code);
            globalFilterModel.setCategoryItem(categoryItem);
        }
        if (clickedItem.getLabelCode().equalsIgnoreCase("model_string")) {
            ModelItem modelItem = new ModelItem();
            modelItem.setName(name);
            modelItem.setModelCode(code);
            globalFilterModel.setModelItem(modelItem);
        }
        if (clickedItem.getLabelCode().equalsIgnoreCase("series_string")) {
            SeriesItem seriesItem = new SeriesItem();
            seriesItem.setSeriesName(name);
            seriesItem.setSeriesCode(code);
            globalFilterModel.setSeriesItem(seriesItem);
        }
    }

    /**
     * Resets rows after a pick. It first empties every row whose label code is not in the picked
     * entry's dependsOn, or every row when that list is null or empty; tags keep their old codes.
     * It then disables all rows and re-enables the picked row, the row named by its
     * dependentFieldLabelCode, the brand row and each row listed in dependsOn.
     */
    private void clearEdittexts(GlobalFilterDisplayFormat clickedItem) {
        boolean hasValue = false;
        List<String> dependentKeyArray = clickedItem.getDependsOn();

        if (dependentKeyArray != null && dependentKeyArray.size() > 0) {
            for (int i = 0; i < searchTextList.size(); i++) {
                GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                hasValue = false;
                for (int j = 0; j < dependentKeyArray.size(); j++) {
                    if (globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase(dependentKeyArray.get(j))) {
                        hasValue = true;
                        break;
                    }
                }

                // Example: picking a category whose dependsOn is [brand_string] and whose
                // dependent field is model_string keeps the brand text and empties category, model
                // and series. It then enables brand, category and model, while series stays
                // disabled.
                if (!hasValue)
                    searchTextList.get(i).setText("");
            }
        } else {
            for (int i = 0; i < searchTextList.size(); i++) {
                searchTextList.get(i).setText("");
            }
        }

        for (int i = 0; i < searchTextList.size(); i++) {
            searchTextList.get(i).setEnabled(false);
            searchIconTextList.get(i).setEnabled(false);
            searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.disabled_text_color));

            GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
            if (globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase(clickedItem.getLabelCode())) {
                searchTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
            }

            if (globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase(clickedItem.getDependentFieldLabelCode()) || globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase("brand_string")) {
                searchTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setEnabled(true);
                searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
            }
            hasValue = false;
            if (dependentKeyArray != null && dependentKeyArray.size() > 0) {
                for (int j = 0; j < dependentKeyArray.size(); j++) {
                    if (globalFilterDisplayFormat1.getLabelCode().equalsIgnoreCase(dependentKeyArray.get(j))) {
                        hasValue = true;
                        break;
                    }
                }
                if (hasValue) {
                    searchTextList.get(i).setEnabled(true);
                    searchIconTextList.get(i).setEnabled(true);
                    searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
                }
            }
        }
    }

    /**
     * Only ever enables: it turns on the row whose label code equals the entry's
     * dependentFieldLabelCode, and only when the entry has a non-empty labelName; no row is
     * disabled here.
     */
    private void enableOrDisableFields(GlobalFilterDisplayFormat clickedItem) {
        String tempLabelCode = clickedItem.getDependentFieldLabelCode();

        for (int i = 0; i < searchTextList.size(); i++) {
            GlobalFilterDisplayFormat globalFilterDisplayFormat1 = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
            boolean flag = false;
            if ((tempLabelCode != null && tempLabelCode.equalsIgnoreCase(globalFilterDisplayFormat1.getLabelCode())) ? true : false) {
                flag = true;
            }
            if (flag) {
                if (clickedItem.getLabelName() != null && clickedItem.getLabelName().length() != 0) {
                    searchTextList.get(i).setEnabled(true);
                    searchIconTextList.get(i).setEnabled(true);
                    searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
                }
            }
        }
    }

    /**
     * Shows a confirmation that cannot be cancelled by back or an outside tap; each label uses the
     * localized value when present and a resource string otherwise.
     */
    public void confirmClearAll() {
        final AlertDialog alertDialog = new AlertDialog.Builder(GlobalFilterActivity.getInstance()).create();
        String confirm = "", cancel = "";
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_YES)) != null)
            confirm = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.PF_LABEL_YES));
        else
            confirm = getInstance().getResources().getString(R.string.PF_YES);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CANCEL)) != null)
            cancel = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.PF_LABEL_CANCEL));
        else
            cancel = getInstance().getResources().getString(R.string.PF_CANCEL);
        alertDialog.setCancelable(false);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.CLEAR_ALL_FILTER)) != null)
            alertDialog.setMessage(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.CLEAR_ALL_FILTER)));
        else
            alertDialog.setMessage(getInstance().getResources().getString(R.string.CLEAR_ALL_FILTERS));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                alertDialog.dismiss();

                // Confirming empties every row, publishes a null model to GlobalFilterDetails,
                // stores an empty preference and restores the brand-only enabling from onCreate.
                // Tags keep their codes and filterList is left as it is.
                for (int i = 0; i < searchTextList.size(); i++) {
                    searchTextList.get(i).setText("");
                }
                globalFilterModel = null;
                GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModel);
                CommonUtilities.getInstance().savePreference(GlobalFilterActivity.this, "GLOBAL_FILTER_MODEL", "");

                for (int i = 0; i < searchTextList.size(); i++) {
                    searchTextList.get(i).setEnabled(false);
                    searchIconTextList.get(i).setEnabled(false);
                    searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.disabled_text_color));

                    GlobalFilterDisplayFormat tempSearchText = (GlobalFilterDisplayFormat) searchTextList.get(i).getTag();
                    if (tempSearchText.getLabelCode().equalsIgnoreCase("brand_string")) {
                        searchTextList.get(i).setEnabled(true);
                        searchIconTextList.get(i).setEnabled(true);
                        searchIconTextList.get(i).setTextColor(GlobalFilterActivity.getInstance().getResources().getColor(R.color.enabled_text_color));
                    }
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alertDialog.dismiss();
            }

        });
        alertDialog.show();
    }

    /**
     * Each of the three texts is replaced only when the localization lookup returns non-null;
     * otherwise the layout text stays.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_SELECTED_PRODUCT)) != null)
            filterHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_SELECTED_PRODUCT)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CLEAR)) != null)
            clearAllFilter.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_CLEAR)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_APPLY)) != null)
            saveFilterButton.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getString(R.string.PF_LABEL_APPLY)));
    }
}
