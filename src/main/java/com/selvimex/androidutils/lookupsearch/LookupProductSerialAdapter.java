/*
 * Turns each HomeList search result into a card row and, in multi-select mode, records the user's
 * picks. getView inflates a fresh row and populateRow fills it. populateRow parses the display-key
 * JSON, matches its main and sub keys against the row's attributes to build label-to-value maps,
 * loads an image into the row and asks CardLayout to build the card. When multi-select is on, it
 * finds the card's CheckBox and passes it to one of three handleCheckBox overloads, chosen by the
 * count and condition flags. These restore and store selection, count and condition in the static
 * LookUpSearchResultsFragment.mCheckedStateMap, keyed by row position, and the edit label opens
 * showCountDailog, whose callback writes into that same map entry.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.CXCloudSelectedInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list handed to super is the same object kept in productSerialList, so the position that
 * getView receives indexes both the adapter's data and the attribute lookup in populateRow.
 */
public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {
    /**
     * Every constructor replaces this default through initBrandPropertiesObject, which falls back
     * to a new instance, so the field is never null when CardLayout receives it.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    /**
     * Only the twelve-argument constructor sets this. When it is true, four known date keys in the
     * sub section are rewritten into a date plus a meridian time before display.
     */
    private  Boolean enableAMPMFormat = false;
    /**
     * Each constructor sets this to the same layout it passes to super, and getView inflates it
     * for every row.
     */
    private int rowLayout;
    private AppCompatActivity activity;
    private ArrayList<HomeList> productSerialList;
    /**
     * Maps an attribute key to its display label, and that label becomes the key in the main and
     * sub maps. A key missing here yields a null label, and HashMap keeps only one value under
     * null, so two unlabelled keys overwrite each other.
     */
    private HashMap<String, String> labelNamesMap;
    /**
     * Parsed with Gson into LookUpSearchDisplayKeys on every populateRow call. A null result, or
     * one without a main list, leaves the inflated row with no card added.
     */
    String jsonString;
    /**
     * Passed to CardLayout and used to decide whether populateRow searches the card for a CheckBox
     * to wire up. It stays false in the four-argument constructor.
     */
    private Boolean isMultiSelectedLookUp = false;
    /**
     * Compared with "inventory" ignoring case to decide whether the image view shows, and also
     * passed to CardLayout. Only the twelve-argument constructor sets it, so rows from the other
     * constructors hide the image.
     */
    String txt_sb_name;

    /*lookup count*/
    private Boolean isLookupCountEnabled = false;
    /**
     * Label for the count row in the dialog, applied only when non-null; otherwise the layout's
     * own text stays.
     */
    String countName;
    /**
     * Holds the dialog most recently built by showCountDailog. Cancel and Add dismiss whatever
     * this field holds when they are clicked, so a second call replaces the dialog that they
     * close.
     */
    AlertDialog alert;
    /*lookup condition*/
    private Boolean isLookupConditionEnabled = false;
    /**
     * Label for the condition spinner in the dialog, applied only when non-null.
     */
    String conditionName;
    /**
     * Catalog whose first item's entries fill the condition spinner in showCountDailog.
     */
    String catalogName;

    /**
     * Leaves multi-select, count, condition and AM/PM handling off, and txt_sb_name null, so rows
     * show text only and the image view is hidden.
     */
    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();

    }

    /**
     * Leaves the count and condition flags off.
     */
    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString, Boolean status) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
        this.isMultiSelectedLookUp = status;
    }

    /**
     * Sets multi-select, count and condition handling, but not AM/PM conversion or txt_sb_name.
     */
    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString,
                                      Boolean status, Boolean isLookupCountEnabled, Boolean isLookupConditionEnabled, String catalogName, String countName, String conditionName) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        this.catalogName = catalogName;
        this.countName = countName;
        this.conditionName = conditionName;
        // initBrandPropertiesObject reads only the activity singleton's brand manager, so calling
        // it before the flags are assigned does not affect its result.
        initBrandPropertiesObject();
        this.isMultiSelectedLookUp = status;
        this.isLookupCountEnabled = isLookupCountEnabled;
        this.isLookupConditionEnabled = isLookupConditionEnabled;

    }

    /**
     * The only constructor that sets every field, including AM/PM conversion and the txt_sb_name
     * that controls the image view.
     */
    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString,
                                      Boolean status, Boolean isLookupCountEnabled, Boolean isLookupConditionEnabled, String catalogName, String countName, String conditionName,
                                      boolean enableAMPMFormat , String txt_sb_name) {
        super(activity, R.layout.layout_lookup_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_lookup_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        this.catalogName = catalogName;
        this.countName = countName;
        this.conditionName = conditionName;
        initBrandPropertiesObject();
        this.isMultiSelectedLookUp = status;
        this.isLookupCountEnabled = isLookupCountEnabled;
        this.isLookupConditionEnabled = isLookupConditionEnabled;
        this.enableAMPMFormat = enableAMPMFormat;
        this.txt_sb_name = txt_sb_name;

    }



    /**
     * convertView is ignored and a new row is inflated each time. populateRow only appends a card
     * to mainHomeListLayout, so reusing a row would need the earlier card removed first.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(rowLayout, parent, false);
        populateRow(view, position);
        return view;
    }

    /**
     * Builds the card data for one position, loads the image, adds the card and wires selection.
     * It needs the position's attributes array to be non-null, because every loop reads its
     * length.
     */
    private void populateRow(View view, int position) {
        LinearLayout mainHomeListLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout_search);

        ImageView inventoryImageView = (ImageView) view.findViewById(R.id.img_inventory_lookup_search);

        // The image view is shown only for the inventory case. The image loading below still
        // targets it either way, so hidden rows still start a load.
        if (txt_sb_name != null && txt_sb_name.equalsIgnoreCase("inventory")) {
            inventoryImageView.setVisibility(View.VISIBLE);
        }
        else {
            inventoryImageView.setVisibility(View.GONE);
        }

        // Gson returns null for a null jsonString, which the check below treats like a missing
        // main list.
        LookUpSearchDisplayKeys lookUpSearchDisplayKeys = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);

        if (lookUpSearchDisplayKeys != null && lookUpSearchDisplayKeys.getMain() != null) {
            List<Key> mainArray = lookUpSearchDisplayKeys.getMain();
            // The sub list may be absent from the JSON, so it is null-checked before use. The main
            // list is required by the check above.
            List<Key> subArray = lookUpSearchDisplayKeys.getSub();
            List<Key> imgArray = lookUpSearchDisplayKeys.getImg();

            SearchCardData searchCardData = new SearchCardData();
            Map<String, Map<String, String>> result = new HashMap<>();
            Map<String, String> mainObj = new HashMap<String, String>();
            Map<String, String> imgObj = new HashMap<String, String>();
            Map<String, String> subObj = new HashMap<String, String>();

            Attributes[] arrayList = productSerialList.get(position).getAttributes();

            String part_AttachmentUrl = null;
            String part_AttachmentName = null;
            String smallImageURL = null;

            // For each main key, the first attribute whose name equals it ignoring case supplies
            // the value. For example, a main key "Serial" matches an attribute named "SERIAL" and
            // stores its value under labelNamesMap.get("Serial").
            for (int i = 0; i < mainArray.size(); i++) {
                for (int k = 0; k < arrayList.length; k++) {
                    if (mainArray.get(i).getKey().equalsIgnoreCase(arrayList[k].getName())) {
                        mainObj.put(labelNamesMap.get(mainArray.get(i).getKey()), arrayList[k].getValue());
                        break;
                    }
                }
            }

            // Unlike the key loops, this switch compares attribute names exactly. It collects the
            // attachment pair and the small image URL in one pass.
            for (int l = 0; l < arrayList.length; l++) {
                switch (arrayList[l].getName()) {
                    case "part_AttachmentUrl":
                        part_AttachmentUrl = arrayList[l].getValue();
                        break;

                    case "part_AttachmentName":
                        part_AttachmentName = arrayList[l].getValue();
                        break;

                    case "smallImageURL":
                        smallImageURL = arrayList[l].getValue();
                        break;

                    default:
                        break;
                }

                // Stops as soon as both attachment values are found. A smallImageURL listed after
                // them is then never read, which does not matter because the attachment takes
                // precedence.
                if (part_AttachmentUrl != null && part_AttachmentName != null) {
                    break;
                }
            }

            boolean attachmentAvailable = false;

            // The attachment pair wins over smallImageURL. Its URL is the selected instance's base
            // URL followed by the attachment file endpoint, with the name and generated name as
            // query parameters.
            if (part_AttachmentUrl != null && part_AttachmentName != null) {
                attachmentAvailable = true;

                String attachmentUrl = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() + "/" +
                        "attachment/file?fileName=" + part_AttachmentName + "&generatedFileName=" + part_AttachmentUrl;

                // Glide shows the small progress drawable while loading and the no-image drawable
                // if the request fails.
                Glide.with(activity)
                        .load(attachmentUrl)
                        .placeholder(R.drawable.progressbar_drawable_small)
                        .error(R.drawable.inventory_no_image)
                        .into(inventoryImageView);
            }

            // Fallback order: small image URL when it is present and non-empty, otherwise the
            // static no-image drawable set directly.
            if (!attachmentAvailable) {
                if (smallImageURL != null && !smallImageURL.isEmpty()) {
                    Glide.with(activity)
                            .load(smallImageURL)
                            .placeholder(R.drawable.progressbar_drawable_small)
                            .error(R.drawable.inventory_no_image)
                            .into(inventoryImageView);
                } else {
                    inventoryImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.inventory_no_image));
                }
            }

            if(subArray != null){
                if(subArray.size()>0){
                    for (int i = 0; i < subArray.size(); i++) {
                        for (int k = 0; k < arrayList.length; k++) {
                            if (subArray.get(i).getKey().equalsIgnoreCase(arrayList[k].getName())) {
                                // AM/PM conversion applies only to the two master and two
                                // scheduleEvent start and end date keys, matched ignoring case.
                                // Every other sub key keeps its raw value.
                                if(enableAMPMFormat && (subArray.get(i).getKey().equalsIgnoreCase("master_StartDate") || subArray.get(i).getKey().equalsIgnoreCase("master_EndDate") ||
                                        subArray.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") ||
                                        subArray.get(i).getKey().equalsIgnoreCase("scheduleEvent_ScheduledStartDate"))) {
                                    String date = arrayList[k].getValue();
                                    String meridianDate =null;
                                    // The returned map is expected to hold the date under "dt" and
                                    // the time under "tm". The raw value is trimmed before
                                    // splitting.
                                    HashMap<String, String> ampmSplitedDateTime =  CommonUtilities.getInstance().getDateTimeIndividually(activity, date.trim());
                                    if(ampmSplitedDateTime != null && ampmSplitedDateTime.size()>0){
                                        String splitedDate = null;
                                        if(ampmSplitedDateTime.containsKey("dt") && (ampmSplitedDateTime.get("dt") != null)){
                                            splitedDate = ampmSplitedDateTime.get("dt");
                                        }
                                        String splitedTime = null;
                                        if(ampmSplitedDateTime.containsKey("tm") && (ampmSplitedDateTime.get("tm") != null) ){
                                            String spliteTime = ampmSplitedDateTime.get("tm");
                                            // The "tm" part is converted into a meridian string,
                                            // and that string becomes the displayed time.
                                            splitedTime  = CommonUtilities.getInstance().getMeridianTimeAsString(ampmSplitedDateTime.get("tm"));
                                        }
                                        // The value is replaced only when both parts were
                                        // produced; otherwise the raw date string is shown. For
                                        // example, a "dt" of "01/02" and a converted time of "3:00
                                        // PM" display as "01/02 3:00 PM".
                                        if(splitedDate != null && splitedTime!= null){
                                            meridianDate = splitedDate + " " + splitedTime;
                                            date = meridianDate;
                                        }
                                    }
                                    subObj.put(labelNamesMap.get(subArray.get(i).getKey()), date);

                                }else {
                                    subObj.put(labelNamesMap.get(subArray.get(i).getKey()), arrayList[k].getValue());
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // CardLayout receives the main, sub and img sections, each a label-to-value map. The
            // img section is always an empty map here.
            result.put("main", mainObj);
            result.put("sub", subObj);
            result.put("img", imgObj);

            searchCardData.setCardData(result);

            // The card is built fresh for each row and added to the inflated container.
            LinearLayout dynamicCardLayout = new CardLayout().getLookUpCardLayout(activity, searchCardData, mzLookUpSearchCardProperties,isMultiSelectedLookUp, isLookupCountEnabled, isLookupConditionEnabled,txt_sb_name);
            mainHomeListLayout.addView(dynamicCardLayout);

            // Walks the card's direct children. For each LinearLayout child, it looks for a
            // CheckBox either among that child's own children or one LinearLayout deeper.
            if (isMultiSelectedLookUp) {
                for (int index = 0; index < dynamicCardLayout.getChildCount(); index++) {
                    View child = dynamicCardLayout.getChildAt(index);
                    if (child instanceof LinearLayout) {
                        for (int childIndex = 0; childIndex < ((LinearLayout) child).getChildCount(); childIndex++) {
                            View view1 = ((LinearLayout) child).getChildAt(childIndex);
                            if (view1 instanceof CheckBox) {
                                if (isLookupCountEnabled) {

                                    TextView txt_count_layout = null;
                                    TextView txt_edit_layout = null;

                                    TextView txt_condition_label = null;
                                    TextView txt_condition_layout = null;


                                    // In the count case, the first LinearLayout next to the
                                    // CheckBox holds the count TextView at index 0 and the edit
                                    // TextView at index 1. The casts require those children to be
                                    // TextViews.
                                    for (int sXix = 0; sXix < ((LinearLayout) child).getChildCount(); sXix++) {
                                        View view2 = ((LinearLayout) child).getChildAt(sXix);
                                        if (view2 instanceof LinearLayout) {
                                            LinearLayout maXinLayout_lookup = (LinearLayout) view2;
                                            txt_count_layout = (TextView) maXinLayout_lookup.getChildAt(0);
                                            txt_edit_layout = (TextView) maXinLayout_lookup.getChildAt(1);
                                            break;
                                        }
                                    }
                                    // The condition views are taken from fixed child indexes 2 and
                                    // 3 of the card itself. They are kept only if they are
                                    // TextViews; otherwise they stay null, which the
                                    // seven-argument overload tolerates.
                                    if (isLookupConditionEnabled){
                                        View view2 = dynamicCardLayout.getChildAt(2);
                                        View view3 = dynamicCardLayout.getChildAt(3);
                                        if (view2 instanceof TextView) {
                                            txt_condition_label = (TextView) view2;
                                        }
                                        if (view3 instanceof TextView) {
                                            txt_condition_layout = (TextView) view3;
                                        }

                                    }
                                    handleCheckBox(view1, position, mainHomeListLayout, txt_count_layout, txt_edit_layout, txt_condition_label,txt_condition_layout);
                                    
                                } else if (isLookupConditionEnabled){
                                    TextView txt_condition_label = null;
                                    TextView txt_condition_layout = null;
                                    TextView txt_edit_layout = null;
                                    for (int sXix = 0; sXix < ((LinearLayout) child).getChildCount(); sXix++) {
                                        View view2 = ((LinearLayout) child).getChildAt(sXix);
                                        if (view2 instanceof LinearLayout) {
                                            LinearLayout maXinLayout_lookup = (LinearLayout) view2;
                                            txt_edit_layout = (TextView) maXinLayout_lookup.getChildAt(0);
                                            break;
                                        }
                                    }
                                    View view2 = dynamicCardLayout.getChildAt(2);
                                    View view3 = dynamicCardLayout.getChildAt(3);
                                    if (view2 instanceof TextView){
                                        txt_condition_label = (TextView) view2;
                                    }
                                    if (view3 instanceof TextView){
                                        txt_condition_layout = (TextView) view3;
                                    }
                                    handleCheckBox(view1, position, mainHomeListLayout,null,txt_edit_layout,txt_condition_label,txt_condition_layout);

                                }
                                else {
                                    handleCheckBox(view1, position, mainHomeListLayout);
                                }
                                // Only the first CheckBox in this child is wired, but the outer
                                // loop still checks the card's later children.
                                break;
                            } else if (view1 instanceof LinearLayout) {
                                for (int childXIndex = 0; childXIndex < ((LinearLayout) view1).getChildCount(); childXIndex++) {
                                    View innerView = ((LinearLayout) view1).getChildAt(childXIndex);
                                    if (innerView instanceof CheckBox) {
                                        if (isLookupCountEnabled) {

                                            TextView txt_count_layout = null;
                                            TextView txt_edit_layout = null;

                                            for (int sXix = 0; sXix < ((LinearLayout) view1).getChildCount(); sXix++) {
                                                View view2 = ((LinearLayout) view1).getChildAt(sXix);
                                                if (view2 instanceof LinearLayout) {
                                                    LinearLayout maXinLayout_lookup = (LinearLayout) view2;
                                                    txt_count_layout = (TextView) maXinLayout_lookup.getChildAt(0);
                                                    txt_edit_layout = (TextView) maXinLayout_lookup.getChildAt(1);
                                                    break;
                                                }
                                            }

                                            // The five-argument overload dereferences both
                                            // TextViews without null checks, so it relies on the
                                            // nested LinearLayout having been found.
                                            handleCheckBox(innerView, position, mainHomeListLayout, txt_count_layout, txt_edit_layout);
                                        } else {
                                            handleCheckBox(innerView, position, mainHomeListLayout);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks up branding by the class's fully qualified name in the brand manager of the result
     * activity singleton. The cast assumes the returned object is of that type, and a null result
     * falls back to default properties.
     */
    private void initBrandPropertiesObject() {
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties)
                LookupSearchResultDisplayActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");
        if (mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }

    /*For Normal Case*/
    private void handleCheckBox(View view1, final int position, final LinearLayout mainHomeListLayout) {
        // The saved state is applied before the listener is attached, so restoring a checked row
        // does not run the listener or rewrite the map entry.
        if (view1 instanceof CheckBox) {
            final CheckBox chkSelected = (CheckBox) view1;
            if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                chkSelected.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);
            }
            // On each toggle, the existing entry for this position is reused or a new one is
            // created. Only isSelected and position are set, so any count or condition already
            // stored survives.
            chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSearchResult;
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(Integer.valueOf(position)) != null) {
                            lookupSearchResult = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                        } else {
                            lookupSearchResult = new LookupSearchResult();
                        }
                        lookupSearchResult.isSelected = isChecked;
                        lookupSearchResult.position = position;
                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSearchResult);
                    }
                }
            });

            // A tap on the row flips the CheckBox, and that change runs the listener above, so row
            // taps and box taps record the same state.
            mainHomeListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkSelected.isChecked()) {
                        chkSelected.setChecked(false);
                    } else {
                        chkSelected.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Count variant without condition views. Both TextViews must be non-null here, and a condition
     * from the dialog is still stored when the condition flag is on.
     */
    private void handleCheckBox(View view1, final int position, final LinearLayout mainHomeListLayout, final TextView txt_count_layout, final TextView txt_edit_layout) {
        if (view1 instanceof CheckBox) {
            final CheckBox chkSelected = (CheckBox) view1;
            if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                chkSelected.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);
                // A restored checked row shows its stored count and the edit control at once.
                if (chkSelected.isChecked()) {
                    txt_count_layout.setVisibility(View.VISIBLE);
                    txt_count_layout.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));
                    txt_edit_layout.setVisibility(View.VISIBLE);
                }
            }
            chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSearchResult;
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(Integer.valueOf(position)) != null) {
                            lookupSearchResult = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                        } else {
                            lookupSearchResult = new LookupSearchResult();
                        }
                        lookupSearchResult.isSelected = isChecked;
                        lookupSearchResult.position = position;
                        // Every toggle, including unchecking, resets the count to 1. For example,
                        // a row set to 5, then unchecked and checked again, stores and shows 1
                        // after the change.
                        lookupSearchResult.count = 1;
                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSearchResult);


                    }
                    if (isChecked) {
                        txt_count_layout.setVisibility(View.VISIBLE);
                        txt_edit_layout.setVisibility(View.VISIBLE);
                        // While the row is checked, it is made non-clickable, so a tap on the row
                        // no longer toggles it and unchecking goes through the CheckBox.
                        // Unchecking makes it clickable again.
                        mainHomeListLayout.setClickable(false);

                    } else {
                        mainHomeListLayout.setClickable(true);
                        txt_count_layout.setVisibility(View.GONE);
                        txt_edit_layout.setVisibility(View.GONE);
                    }

                }
            });

            // Each edit tap loads the icon font from assets and opens the count dialog. Its
            // callback updates the visible count and the map entry, creating the entry if this
            // position has none.
            txt_edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Typeface iconFont = Typeface.createFromAsset(activity.getAssets(),
                            "fonts/ccmize.ttf");
                    showCountDailog(activity, iconFont, new LookUpItemCountListener() {
                        @Override
                        public void onCountSetCompleted(int count, String condition) {
                            txt_count_layout.setText(String.valueOf(count));
                            if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
                                LookupSearchResult lookupSearchResult;
                                if (LookUpSearchResultsFragment.mCheckedStateMap.get(Integer.valueOf(position)) != null) {
                                    lookupSearchResult = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                                } else {
                                    lookupSearchResult = new LookupSearchResult();
                                }

                                // A null condition, which the dialog sends when no catalog entry
                                // is selected, leaves the stored condition as it was.
                                if (condition != null && isLookupConditionEnabled){
                                    lookupSearchResult.condition = condition;
                                }
                                lookupSearchResult.count = count;
                                LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSearchResult);

                            }
                        }
                    });
                }
            });

            mainHomeListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkSelected.isChecked()) {
                        chkSelected.setChecked(false);
                    } else {
                        chkSelected.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Variant for count and condition together. Any of the four TextViews may be null, and each
     * use checks for that, together with the matching flag.
     */
    private void handleCheckBox(View view1, final int position, final LinearLayout mainHomeListLayout,
                                final TextView txt_count_layout, final TextView txt_edit_layout,
                                final TextView txt_condition_label, final TextView txt_condition_layout) {
        if (view1 instanceof CheckBox) {
            final CheckBox chkSelected = (CheckBox) view1;
            // When restoring a checked row, the stored count and condition are written into the
            // views, and the condition label gets the fixed text "Condition".
            if (LookUpSearchResultsFragment.mCheckedStateMap.get(position) != null) {
                chkSelected.setChecked(LookUpSearchResultsFragment.mCheckedStateMap.get(position).isSelected);
                if (chkSelected.isChecked()) {
                    // Here the row is disabled on restore, while the listener below changes
                    // clickability and enables the row again on deselect.
                    mainHomeListLayout.setEnabled(false);
                    if (txt_count_layout != null && isLookupCountEnabled) {
                        txt_count_layout.setVisibility(View.VISIBLE);
                        txt_count_layout.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));
                    }
                    if (txt_condition_label != null && txt_condition_layout != null && isLookupConditionEnabled) {
                        txt_condition_label.setVisibility(View.VISIBLE);
                        txt_condition_label.setText("Condition");
                        txt_condition_layout.setVisibility(View.VISIBLE);
                        txt_condition_layout.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).condition));
                    }
                    if (txt_edit_layout != null) {
                        txt_edit_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
            chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
                        LookupSearchResult lookupSearchResult;
                        // If an entry already exists, its stored count and condition are kept and
                        // written back into the views, unlike the five-argument overload, which
                        // resets the count.
                        if (LookUpSearchResultsFragment.mCheckedStateMap.get(Integer.valueOf(position)) != null) {
                            lookupSearchResult = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                            if (txt_condition_label != null && txt_condition_layout != null && isLookupConditionEnabled) {
                                txt_condition_label.setText("Condition");
                                txt_condition_layout.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).condition));
                            }
                            if (txt_count_layout != null && isLookupCountEnabled) {
                                txt_count_layout.setText(String.valueOf(LookUpSearchResultsFragment.mCheckedStateMap.get(position).count));
                            }

                        } else {
                            // A new entry starts with count 1 and condition "Good". These defaults
                            // are stored but not written into the views until the row is next
                            // restored or edited.
                            lookupSearchResult = new LookupSearchResult();
                            lookupSearchResult.count = 1;
                            lookupSearchResult.condition = "Good";
                        }
                        lookupSearchResult.isSelected = isChecked;
                        lookupSearchResult.position = position;

                        LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSearchResult);


                    }
                    if (isChecked) {

                        if (txt_count_layout != null && isLookupCountEnabled) {
                            txt_count_layout.setVisibility(View.VISIBLE);
                        }
                        if (isLookupConditionEnabled) {
                            if (txt_condition_label != null && txt_condition_layout != null) {
                                txt_condition_label.setVisibility(View.VISIBLE);
                                txt_condition_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (txt_edit_layout != null) {
                            txt_edit_layout.setVisibility(View.VISIBLE);
                        }

                        mainHomeListLayout.setClickable(false);
                    } else {
                        // Unchecking also re-enables the row, undoing the setEnabled(false)
                        // applied when a checked row was restored.
                        mainHomeListLayout.setClickable(true);
                        mainHomeListLayout.setEnabled(true);
                        if (txt_count_layout != null) {
                            txt_count_layout.setVisibility(View.GONE);
                        }
                        if (isLookupConditionEnabled) {
                            if (txt_condition_label != null && txt_condition_layout != null) {
                                txt_condition_label.setVisibility(View.GONE);
                                txt_condition_layout.setVisibility(View.GONE);
                            }
                        }

                        if (txt_edit_layout != null) {
                            txt_edit_layout.setVisibility(View.GONE);
                        }
                    }

                }
            });

            // The edit listener is attached only when an edit view was found. Without one, count
            // and condition cannot be changed for this row.
            if (txt_edit_layout != null) {
                txt_edit_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Typeface iconFont = Typeface.createFromAsset(activity.getAssets(),
                                "fonts/ccmize.ttf");
                        showCountDailog(activity, iconFont, new LookUpItemCountListener() {
                            @Override
                            public void onCountSetCompleted(int count, String condition) {
                                if (txt_count_layout != null) {
                                    txt_count_layout.setText(String.valueOf(count));
                                }
                                if (LookUpSearchResultsFragment.mCheckedStateMap != null) {
                                    LookupSearchResult lookupSearchResult;
                                    if (LookUpSearchResultsFragment.mCheckedStateMap.get(Integer.valueOf(position)) != null) {
                                        lookupSearchResult = LookUpSearchResultsFragment.mCheckedStateMap.get(position);
                                    } else {
                                        lookupSearchResult = new LookupSearchResult();
                                    }

                                    // The condition is stored and shown only when the dialog
                                    // returned one and the condition flag is on. The count is
                                    // always overwritten with the dialog's value.
                                    if (condition != null && isLookupConditionEnabled) {
                                        lookupSearchResult.condition = condition;
                                        if (txt_condition_layout != null) {
                                            txt_condition_layout.setText(condition);
                                        }

                                    }
                                    lookupSearchResult.count = count;
                                    LookUpSearchResultsFragment.mCheckedStateMap.put(position, lookupSearchResult);

                                }

                            }
                        });

                    }
                });
            }

            // A row tap flips the CheckBox, and the listener above then updates the map and the
            // views.
            mainHomeListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkSelected.isChecked()) {
                        chkSelected.setChecked(false);
                    } else {
                        chkSelected.setChecked(true);
                    }
                }
            });
        }
    }



    /**
     * Builds and shows a modal dialog for picking a count, and a condition when that flag is on.
     * The listener is called only from Add, with a positive count and either the selected catalog
     * entry's name or null. Each call replaces the alert field.
     */
    public void showCountDailog(final AppCompatActivity context, Typeface iconFont, final LookUpItemCountListener lookUpItemCountListener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.lookup_count_alert_layout, null);

        TextView txtdelete = (TextView) dialogview.findViewById(R.id.txtdelete);
        /*lookup Count*/
        TextView txt_count_label = (TextView) dialogview.findViewById(R.id.txt_count_label);
        TextView txt_condition_label = (TextView) dialogview.findViewById(R.id.txt_condition_label);
        TextView txt_conditionSpinnerIcon = (TextView) dialogview.findViewById(R.id.txt_conditionSpinnerIcon);
        LinearLayout countLayout = (LinearLayout) dialogview.findViewById(R.id.countLayout);
        LinearLayout conditionSpinnerLayout = (LinearLayout) dialogview.findViewById(R.id.conditionSpinnerLayout);
        // The icon font is applied to the spinner icon and the minus and plus controls, so those
        // show glyphs from the asset font.
        txt_conditionSpinnerIcon.setTypeface(iconFont);
        /*lookup Count END*/
        final EditText editadd = (EditText) dialogview.findViewById(R.id.editadd);
        // Number input limits typing to digits. A value too large for an int still fails in
        // parseInt in the handlers below, which then leave the field as it is.
        editadd.setInputType(InputType.TYPE_CLASS_NUMBER);
        final Spinner conditionSpinner = (Spinner) dialogview.findViewById(R.id.conditionSpinner);
        TextView txtadd = (TextView) dialogview.findViewById(R.id.txtadd);
        TextView txtCancel = (TextView) dialogview.findViewById(R.id.txtCancelbtn);
        TextView txtadd_btn = (TextView) dialogview.findViewById(R.id.txtaddbtn);

        txtdelete.setTypeface(iconFont);
        txtadd.setTypeface(iconFont);

        /*lookup Count*/
        if (isLookupCountEnabled) {
            if (countName != null) {
                txt_count_label.setText(countName);
            }
            countLayout.setVisibility(View.VISIBLE);
        } else {
            countLayout.setVisibility(View.GONE);
        }
         /*lookup Condition*/
        if (isLookupConditionEnabled) {
            if (conditionName != null) {
                txt_condition_label.setText(conditionName);
            }
            txt_condition_label.setVisibility(View.VISIBLE);
            conditionSpinnerLayout.setVisibility(View.VISIBLE);
        } else {
            txt_condition_label.setVisibility(View.GONE);
            conditionSpinnerLayout.setVisibility(View.GONE);
        }
        // The spinner lists the entries of the first catalog item returned for catalogName. An
        // exception is printed and may leave the spinner without an adapter, while Add still
        // checks the selected index against catalogList.
        ArrayList<CatalogEntryCaches> catalogList = new ArrayList<>();
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(activity, catalogName);
            if (catalogItemList != null && catalogItemList.size() != 0) {
                catalogList.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            CatalogAdapter catalogAdapter = new CatalogAdapter(activity, catalogList, false, 0);
            conditionSpinner.setAdapter(catalogAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The icon next to the spinner forwards its tap to the spinner so the drop-down opens.
        txt_conditionSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionSpinner.performClick();
            }
        });

        // The selection is read only when Add is pressed, so this listener does nothing.
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /* lookup Count END*/

        editadd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Clears any value at or below zero as it is typed; for example, typing "0" empties
            // the field. The setText("") call re-enters this method with empty text, which the
            // isEmpty check stops.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty() && s.toString() != null) {
                    try {
                        if (Integer.parseInt(s.toString()) <= 0) {
                            editadd.setText("");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        // Plus treats an empty field as 0, so the first tap gives 1; "4" becomes "5". Text that
        // does not parse as an int leaves the field as it is.
        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = 0;
                if (editadd.getText().toString() != null && !editadd.getText().toString().isEmpty()) {
                    try {
                        count = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                } else {
                    count = Integer.parseInt("0");
                }
                // An int at its maximum wraps to a negative value on increment. The watcher then
                // clears the field once that text is set.
                if (count >= 0) {
                    count++;
                    editadd.setText(count + "");
                }
            }
        });

        // Minus lowers the value by one but never below 1. An empty field, or one holding "1",
        // stays as it is.
        txtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = 0;
                if (editadd.getText().toString() != null && !editadd.getText().toString().isEmpty()) {
                    try {
                        count = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                } else {
                    count = Integer.parseInt("0");
                }

                if (editadd != null && editadd.getText() != null &&
                        !editadd.getText().toString().isEmpty() && count > 1) {
                    count--;
                    editadd.setText(count + "");
                }
            }
        });

        txtadd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add returns only a positive count. If the field is empty, holds zero or a value
                // too large for an int, the dialog stays open.
                if (!editadd.getText().toString().isEmpty() && editadd.getText().toString() != null) {
                    int count;
                    try {
                        count = Integer.parseInt(editadd.getText().toString());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                    if (count > 0) {
                        // no selection when the condition catalog is empty
                        int selectedPosition = conditionSpinner.getSelectedItemPosition();
                        // A name is passed only when the index is in range and both the entry and
                        // its name are non-null. Otherwise the callers receive null, which leaves
                        // their stored condition unchanged.
                        if (selectedPosition >= 0 && selectedPosition < catalogList.size()
                                && catalogList.get(selectedPosition) != null && catalogList.get(selectedPosition).getEntryName() != null) {
                            lookUpItemCountListener.onCountSetCompleted(count, catalogList.get(selectedPosition).getEntryName());
                        } else {
                            lookUpItemCountListener.onCountSetCompleted(count, null);
                        }
                        // The dialog closes only after the callback returns, and only for a
                        // positive count.
                        alert.dismiss();
                    }
                }
            }
        });

        // The listeners read the alert field when clicked, not when created, so assigning it after
        // they are attached still lets Cancel and Add close this dialog.
        builder.setView(dialogview);
        alert = builder.create();
        alert.show();
    }
}
