/*
 * Shows a repeatable field group as a scrolling list of rows, each with a check box, a title and a
 * summary, and lets the user select rows and delete them in bulk. getView inflates the layout,
 * wires the toolbar buttons and calls loadRepeatedFields, which counts the repeated entries in the
 * domain JSON string and then either shows the empty-state layout or builds a fresh ListView
 * backed by a ProductsListAdapter. selMap maps row positions to "Y" or "N" and is shared by the
 * row check boxes, select all, the "Selected" counter and the delete button. Scroll callbacks
 * record the visible window and, when the host is an MZActivity_Edit_SO, ask it for the next page
 * of items. The error-count helpers tally AppMessage severities over a field group's fields, then
 * color and show one count badge per severity.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZRepeatableFieldGroupWithSelection extends NewMzRepeatableFieldGroup implements AbsListView.OnScrollListener {

    /**
     * Dialog built by the latest showDetails call. The same object is also handed to an
     * MZBaseDyActivity host, so both refer to the dialog shown most recently.
     */
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    /**
     * Dialog built by the latest showFGDetails call. It is kept apart from
     * curFieldGroupDetailsDialog, so showing one kind does not overwrite the reference to the
     * other.
     */
    MZFieldGroupDetailsDialog curFGFieldGroupDetailsDialog;

    /**
     * Last window the ListView reported through onScroll: first visible position, number of
     * visible rows and row count. They stay 0 until the first onScroll call, and
     * getProductListOnScroll reads them when the scroll state changes.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    TextView item_view_title;
    TextView item_view_desc;
    TextView actions_icon_txt, attendance_icon_txt, time_report_icon_txt, preaudit_icon_txt, check_icon_txt;
    TextView options_icon_txt, options_icon_edit;
    LinearLayout repeat_fg_main_layout, new_repeat_fg_main_layout;
    LinearLayout actionsLayout;
    /**
     * Bulk delete runs only while this is null or holds anything other than "Y" (compared ignoring
     * case). It starts as null.
     */
    private String isActionsType = null;

    /**
     * Last scroll state from onScrollStateChanged. It starts at 0, which is the value of
     * SCROLL_STATE_IDLE, and a page is requested only while the list is idle.
     */
    private int currentScrollState = 0;

    /**
     * Position handed to setSelection when the list is rebuilt. loadRepeatedFieldsMultiSelection
     * overwrites it only for counts of exactly mPageSize or at least twice mPageSize, so a short
     * list reuses the value left by an earlier build.
     */
    public int mFocusedIndex = 0;

    /**
     * First visible position seen at the previous check that found the end of the list reached. A
     * new page is requested only if the list has not moved back above this position, so scrolling
     * up near the bottom does not fetch.
     */
    public int prevVisibleItem = 0;

    /**
     * Rows per page, used when choosing the initial scroll position. The page arithmetic in
     * getProductListOnScroll divides by the literal 20, so changing this field alone leaves paging
     * unchanged.
     */
    public int mPageSize = 20;

    View itemView = null;
    MZMetaField updFieldObj = null;
    /**
     * Field initializers run after the superclass constructor returns. This therefore copies
     * whatever idNum the superclass holds at that moment, not the id passed to getView later.
     */
    int tempIdNum = idNum;
    /**
     * Selection state per row. Keys are list positions written as decimal strings ("0", "1", ...)
     * and values are "Y" or "N". The adapter adds a key when a selectable row is first bound. A
     * rebuild does not clear the map, so checks survive loadRepeatedFields, the close button and
     * select all.
     */
    HashMap<String, String> selMap = new HashMap<>();

    public MZRepeatableFieldGroupWithSelection(AppCompatActivity context, MZMetaField fieldObj, MZDomainUtils domUtils,
                                               HashMap<String, HashMap<String, String>> aliasArrtMap, ArrayList<MZMetaAttrs> attrs) {
        // Everything goes to the superclass; no view exists until getView is called.
        super(context, fieldObj, domUtils, aliasArrtMap, attrs);
    }

    /**
     * Returns the text between the last "[" and the last "]" of the mapModalKey attribute, for
     * example "5" from "orders[2].lines[5]". Returns "0" when the attribute is missing or has no
     * brackets. The last "]" must come after the last "[", or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String getRepeatedIndex() {
        String indexVal = getValueForKey("mapModalKey");
        if (indexVal != null) {
            int start = indexVal.lastIndexOf("[");
            int end = indexVal.lastIndexOf("]");
            if (start != -1 && end != -1) {
                start = start + 1;
                Log.e("MZFGVIEW", "RepeatedIndex is : " + indexVal.substring(start, end));
                return indexVal.substring(start, end);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }
    /**
     * Works like getRepeatedIndex but uses the first bracket pair, so "orders[2].lines[5]" gives
     * "2". The first "]" must follow the first "[" for the same reason.
     */
    private String getIndex() {
        String indexVal = getValueForKey("mapModalKey");
        if (indexVal != null) {
            int start = indexVal.indexOf("[");
            int end = indexVal.indexOf("]");
            if (start != -1 && end != -1) {
                start = start + 1;
                Log.e("MZFGVIEW", "Index is : " + indexVal.substring(start, end));
                return indexVal.substring(start, end);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Builds the whole widget. It inflates the layout with a null parent, so the root gets no
     * layout params until the caller adds it. It then binds the toolbar views into superclass
     * fields, wires the four toolbar buttons and fills the list. It must run before any other
     * method here that touches those views, because they are all assigned in this method.
     */
    @Override
    public View getView(int numId) throws UIException {
        this.idNum = numId;
        View retView = mzInfalter.inflate(R.layout.mzrepeatable_field_group_with_selction_layout, null);
        try {
            // A failing setId is only logged, and the view is still returned without the id.
            retView.setId(idNum);
        } catch (Exception ex) {
            Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + ex.getMessage());
            ex.printStackTrace();
        }

        fgDetailsTxt = retView.findViewById(R.id.fgDetailsTxt);
        no_items_text = retView.findViewById(R.id.no_items_text);
        copySelFG = retView.findViewById(R.id.copySelFG);
        deleteSelFG = retView.findViewById(R.id.deleteSelFG);
        selAllFG = retView.findViewById(R.id.selAllFG);
        close_multi_options_icon = retView.findViewById(R.id.close_multi_options_icon);
        selectedNumText = retView.findViewById(R.id.selectedNumText);

        // These four views show icon glyphs from string resources, so they need the shared
        // typeface to render.
        copySelFG.setTypeface(typeface);
        deleteSelFG.setTypeface(typeface);
        selAllFG.setTypeface(typeface);
        close_multi_options_icon.setTypeface(typeface);

        repeatingItemsLayout = retView.findViewById(R.id.repeatingItemsLayout);
        repeatable_fg_mainlayout = retView.findViewById(R.id.repeatable_fg_mainlayout);
        no_items_layout = retView.findViewById(R.id.no_items_layout);
        multiOptionsLayout = retView.findViewById(R.id.multiOptionsLayout);

        // The multi-select bar is forced visible only when the flag is already set at build time;
        // otherwise it keeps the visibility the layout gives it.
        if(isMultiSelectEnabled) {
            multiOptionsLayout.setVisibility(View.VISIBLE);
        }

        // Leaving multi-select resets the flag and the select-all glyph. It hides the bar with
        // INVISIBLE, so the bar still takes up its space, brings back the title and rebuilds the
        // list. selMap is left as it is, so rows checked earlier stay recorded.
        close_multi_options_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMultiSelectEnabled = false;
                selectAllFieldsChecked = false;
                selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                multiOptionsLayout.setVisibility(View.INVISIBLE);
                fgDetailsTxt.setVisibility(View.VISIBLE);
                loadRepeatedFields(true);
            }
        });
        // Copy only writes the current selection map to the log as JSON.
        copySelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("SEL MAP", new Gson().toJson(selMap));
            }
        });
        // Delete turns the "Y" entries of selMap into row positions and asks for confirmation;
        // repeatModalKey from the field attributes names the array they are removed from. For
        // example, {"0":"Y","1":"N","3":"Y"} gives positions 0 and 3, in HashMap iteration order,
        // which need not be ascending. With nothing selected, a toast is shown instead.
        deleteSelFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActionsType == null || !isActionsType.equalsIgnoreCase("Y")) { 
                    int[] selectedArr = getSelectedItemArr(selMap);
                    if (selectedArr != null && selectedArr.length > 0) {
                        String primaryModalKey = MZDomainUtils.getValueFrmAttrs("repeatModalKey", fieldObj.getAttrs());
                        showMultipleItemDeleteDialog(primaryModalKey, mzContext, selectedArr);
                    } else {
                        Toast.makeText(mzContext, "Select items to delete", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Toggles the select-all flag and its glyph, then sets every known row to "Y" or "N". Both
        // helpers rebuild the list, so the check boxes follow the new state.
        selAllFG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllFieldsChecked) {
                    selectAllFieldsChecked = false;
                    selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                    unSelectAll();
                } else {
                    selectAllFieldsChecked = true;
                    selAllFG.setText(R.string.ICON_CHECK_ALL);
                    selectAll();
                }
            }
        });

        // The header is the field group's label, with " Details" added unless the trimmed label
        // already ends with "details" in any case. "Products" becomes "Products Details", while
        // "Item details" stays as it is. The label needs at least one Intl entry with a name,
        // because a null name makes toLowerCase throw.
        String fieldGrpName = getStringDisplayValue(fieldObj.getLabel().getIntl());
        if(fieldGrpName.toLowerCase().trim().endsWith("details")) {
            fgDetailsTxt.setText(fieldGrpName);
        } else {
            fgDetailsTxt.setText(fieldGrpName + " Details");
        }
        // The list is filled last, after every view it touches has been bound.
        loadRepeatedFields(true);

        return retView;
    }

    /**
     * Collects the keys whose value is "Y" in any case, skipping null values, and parses each as
     * an int after trimming. The array order is the map's iteration order. Returns null rather
     * than an empty array when no row is selected, and the delete handler checks for both.
     */
    private int[] getSelectedItemArr(HashMap<String, String> selectionMap) {
        ArrayList<String> indexList = new ArrayList<>();
        for (String key : selectionMap.keySet()) {
            if (selectionMap.get(key) != null) {
                if (selectionMap.get(key).equalsIgnoreCase("Y")) {
                    indexList.add(key);
                }
            }
        }
        if(indexList.size() > 0) {
            int[] temp = new int[indexList.size()];
            for (int i = 0; i < indexList.size(); i++) {
                try {
                    temp[i] = Integer.parseInt(indexList.get(i).trim());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("SEL ITEMS"," "+ new Gson().toJson(temp));
            return temp;
        } else {
            return null;
        }
    }

    /**
     * Counts the repeated entries under mapModalKey in the domain JSON string, then either shows
     * the empty-state layout or rebuilds the list. Afterwards it refreshes the counter from
     * selMap, giving for example "Selected 3" or "Selected none".
     */
    private void loadRepeatedFields(boolean reload) {
        String primaryModalKey = getValueForKey("mapModalKey", attrArr);
        int repeatableCount = getRepeatableCountFromDomain(primaryModalKey, domObjJSonString);
        String itemTitleTxt = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
        String itemStatus = MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);

        //will create repetable section field
        if (repeatableCount == 0) {
            // With no entries, the list container is hidden with GONE. Any earlier ListView stays
            // inside it, unseen, until a later rebuild removes it.
            no_items_layout.setVisibility(View.VISIBLE);
            repeatingItemsLayout.setVisibility(View.GONE);
        } else {
            loadRepeatedFieldsMultiSelection(true);
        }
        selectedNumText.setText("Selected " + getSelectedNumber(selMap));
    }

    // this method for new method of repeatable field group multi selection
    private void loadRepeatedFieldsMultiSelection(boolean reload) {
        // Builds a fresh ListView and ProductsListAdapter on each call instead of refreshing an
        // existing adapter; this is how new domain data and selMap changes reach the rows. The
        // count is read again from domObjJSonString, so it matches what loadRepeatedFields saw on
        // the same string.
        String primaryModalKey = getValueForKey("mapModalKey", attrArr);
        int repeatableCount = getRepeatableCountFromDomain(primaryModalKey, domObjJSonString);
        String itemTitleTxt = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
        String itemStatus = MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);

        //will create repetable section field
        if (repeatableCount == 0) {
            no_items_layout.setVisibility(View.VISIBLE);
            repeatingItemsLayout.setVisibility(View.GONE);
        } else {
            // Each call adds a new ListView, so the old one must be removed first, or the lists
            // would stack one under another.
            repeatingItemsLayout.removeAllViews();//Re-initilizing child view
            ListView productListView = new ListView(mzContext);
            // Full width and content height. setMargins takes pixels, so these 3s are raw pixels,
            // not dp.
            LinearLayout.LayoutParams productListViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            productListViewLayoutParams.setMargins(3, 0, 3, 3);
            // There is no divider line between rows; each row is its own card from the row layout.
            productListView.setDivider(null);
            productListView.setLayoutParams(productListViewLayoutParams);
            // The widget itself listens to scrolling, so its onScroll and onScrollStateChanged
            // drive the paging requests to the host.
            productListView.setOnScrollListener(this);
            ProductsListAdapter productListAdapter = new ProductsListAdapter(mzContext, fieldObj, repeatableCount);
            productListView.setAdapter(productListAdapter);
            // Initial position by count, with mPageSize 20: 30 rows passes 30 to setSelection, one
            // past the last row; 45 rows sets mFocusedIndex to 25 and selects 23; 10 rows selects
            // whatever mFocusedIndex already holds.
            if (repeatableCount > mPageSize && repeatableCount < mPageSize*2) {
                productListView.setSelection(repeatableCount);
            } else {
                if (repeatableCount >= mPageSize) {
                    mFocusedIndex = repeatableCount - mPageSize;
                    productListView.setSelection(mFocusedIndex-2);
                } else {
                    productListView.setSelection(mFocusedIndex);
                }
            }
            // The list is added only after its selection is set. The container is then shown and
            // the empty-state layout hidden.
            repeatingItemsLayout.addView(productListView);
            repeatingItemsLayout.setVisibility(View.VISIBLE);
            no_items_layout.setVisibility(View.GONE);
        }
        selectedNumText.setText("Selected " + getSelectedNumber(selMap));
    }

    /**
     * Stores the new state and checks for paging in the same step. The window it checks comes from
     * the latest onScroll call, so a fling coming to rest is what usually triggers a page request.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        System.out.println("raj scrollState :" + scrollState);
        getProductListOnScroll();
    }

    /**
     * Only records the window. ListView calls this on every scroll step, so the work is left to
     * onScrollStateChanged.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
    /**
     * Asks an MZActivity_Edit_SO host for the next page when four conditions hold: the last row is
     * visible, scrolling is idle, the list has not moved up since the last check, and the host
     * page index is not past totalItemCount / 20. The host index is raised before getProductList
     * receives it. Example: 20 rows, index 1, first visible 15 and 5 visible. Then 15 + 5 >= 20
     * and the limit is 20 / 20 = 1, so the index becomes 2 and page 2 is requested. With still 20
     * rows, the next check finds 2 > 1 and stops. Other hosts never page.
     */
    public void getProductListOnScroll() {
        boolean loadMore;
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        System.out.println("raj firstVisibleItem :" + firstVisibleItem);
        System.out.println("raj visibleItemCount :" + visibleItemCount);
        System.out.println("raj totalItemCount onScrollStateChanged :" + totalItemCount);
        System.out.println("raj loadMore :" + loadMore);
        System.out.println("raj prevVisibleItem :" + prevVisibleItem);
        // Integer division: 39 rows give 1 and 40 rows give 2, so the limit rises by one for each
        // full block of 20 loaded rows.
        int maxPageIndex = totalItemCount / 20;
        if (mzContext instanceof MZActivity_Edit_SO) {
            if (loadMore && totalItemCount > 0) {
                if (currentScrollState == SCROLL_STATE_IDLE && prevVisibleItem <= firstVisibleItem
                        && ((MZActivity_Edit_SO)mzContext).mPdiPageIndex <= maxPageIndex) {
                    ((MZActivity_Edit_SO)mzContext).mPdiPageIndex++;
                    ((MZActivity_Edit_SO)mzContext).getProductList(((MZActivity_Edit_SO)mzContext).mPdiPageIndex);
                }
                // The reference position moves only while the end is reached, so it tracks where
                // the user was when the bottom last came into view.
                if (prevVisibleItem != firstVisibleItem) {
                    prevVisibleItem = firstVisibleItem;
                }
            }
        }
    }

    /**
     * Builds a row's subtitle as "Label : value  |  " pairs, one for each child field whose alias
     * occurs in the summaryFields attribute. Values come from the domain through the row's
     * rewritten keys, so the subtitle shows that row's data. Returns "Not available" when the
     * attribute or child list is missing or nothing was added.
     */
    private String loadSumaryDesc(MZMetaField fieldObj) {
        String retStr = "";
        if (fieldObj != null && fieldObj.getAttrs() != null) {
            String attValue = MZDomainUtils.getValueFrmAttrs("summaryFields", fieldObj.getAttrs());
            if (attValue != null) {
                if (fieldObj.getFieldList() != null) {
                    for (MZMetaField chilField : fieldObj.getFieldList()) {
                        // This is a substring test on the raw attribute text, so the alias "qty"
                        // also matches a list that holds "qtyTotal".
                        if (attValue.contains(chilField.getAlias())) {
                            MZMetaAttrs attr = MZDomainUtils.getAttrFromList("hidden", chilField.getAttrs());
                            // A hidden field is shown only when its hidden attribute has a
                            // non-empty formula that evaluates to false. A hidden field with no
                            // formula is left out.
                            if (attr != null && attr.getValue() != null && attr.getValue().equalsIgnoreCase("Y")) {
                                if (attr.getFormula() != null && !attr.getFormula().isEmpty()) {
                                    if (!domUtils.evalFormula(mzContext, attr.getFormula())) {
                                        // valueMapModalKey wins when it is set and resolves to a
                                        // value; otherwise the field's own mapModalKey is read.
                                        String valueMapAttrVal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", chilField.getAttrs());
                                        if (valueMapAttrVal != null && !valueMapAttrVal.trim().isEmpty() && domUtils.getValue(valueMapAttrVal) != null) {
                                            retStr = retStr + getStringDisplayValue(chilField.getLabel().getIntl()) + " : "
                                                    + getNonNullValue(domUtils.getValue(valueMapAttrVal));
                                        } else {
                                            // Unlike the visible-field branch, this one appends
                                            // one extra space after the separator.
                                            retStr = retStr
                                                    + getStringDisplayValue(chilField.getLabel().getIntl())
                                                    + " : "
                                                    + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs(
                                                    "mapModalKey", chilField.getAttrs())))
                                                    + " ";
                                        }
                                    }
                                }
                            } else {

                                // Visible fields follow the same rule: a resolving
                                // valueMapModalKey first, else mapModalKey, formatted by
                                // getNonNullValue.
                                String valueMapAttrVal = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", chilField.getAttrs());
                                if (valueMapAttrVal != null && !valueMapAttrVal.trim().isEmpty() && domUtils.getValue(valueMapAttrVal) != null) {
                                    retStr = retStr
                                            + getStringDisplayValue(chilField.getLabel().getIntl())
                                            + " : "
                                            + getNonNullValue(domUtils.getValue(valueMapAttrVal));
                                } else {
                                    retStr = retStr
                                            + getStringDisplayValue(chilField.getLabel().getIntl())
                                            + " : "
                                            + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                            chilField.getAttrs())));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Text made only of whitespace counts as empty here.
        if (retStr != null && retStr.trim().length() > 0) {
            return retStr;
        } else {
            return "Not available";
        }
    }
    /**
     * Formats one value for a summary: the trimmed value followed by "  |  ", or " |" for null,
     * empty or the text "null" in any case. "5 " gives "5  |  ". A value of only spaces is not
     * empty, so it gives an empty string followed by "  |  ".
     */
    public String getNonNullValue(String val) {
        if (val != null && (val == null || !val.isEmpty())) {
            if (val.equalsIgnoreCase("null") || val.isEmpty()) {
                return  " |";
            } else {
                return val.trim() + "  |  ";
            }
        } else {
            return  " |";
        }
    }

    /**
     * Counts the "Y" values in any case and returns the count as text, or "none" for zero or a
     * null map; callers prefix it with "Selected ". Every value must be non-null here, which holds
     * while the map is written only with "Y" or "N".
     */
    private String getSelectedNumber(HashMap<String, String> selMap) {
        if(selMap != null) {
            int number = 0;
            for (String key : selMap.keySet()) {
                if (selMap.get(key).equalsIgnoreCase("Y")) {
                    number++;
                }
            }
            if (number == 0) {
                return "none";
            } else {
                return number + "";
            }
        }
        return "none";
    }
    /**
     * Only keys already present in selMap are changed. Keys are added as the list shows rows that
     * can be checked. The list is then rebuilt to show the new state.
     */
    private void selectAll() {
        for (String key : selMap.keySet()) {
            selMap.put(key, "Y");
        }
        loadRepeatedFields(false);
    }
    /**
     * Counterpart of selectAll: every key already in selMap becomes "N", and then the list is
     * rebuilt so the check boxes clear.
     */
    private void unSelectAll() {
        for (String key : selMap.keySet()) {
            selMap.put(key, "N");
        }
        loadRepeatedFields(false);
    }
    /**
     * Flips one row. "Y" becomes "N" and also turns off the select-all flag and glyph, since not
     * every row is checked any more; "N" or a missing key becomes "Y". Turning a row on does not
     * set the select-all flag back. With a null map, a new empty map is made and the key is not
     * stored on that call.
     */
    private void toggleStateForGivenKey(String key) {
        if (selMap == null) {
            selMap = new HashMap<>();
        } else {
            if(selMap.containsKey(key)) {
                if (selMap.get(key).equalsIgnoreCase("Y")) {
                    selMap.put(key, "N");
                    selectAllFieldsChecked = false;
                    selAllFG.setText(R.string.ICON_UNCHECK_ALL);
                } else {
                    selMap.put(key, "Y");
                }
            } else {
                selMap.put(key, "Y");
            }
        }
    }
    /**
     * Reads one row's state, trimmed. An unknown key is stored as "N" first, so reading a row also
     * registers it for select all and delete.
     */
    private String getValueForGivenKey(String key) {
        if(selMap == null) {
            selMap = new HashMap<>();
            selMap.put(key, "N");
            return "N";
        } else {
            if(selMap.containsKey(key)) {
                return selMap.get(key).trim();
            } else {
                selMap.put(key, "N");
                return "N";
            }
        }
    }

    /**
     * Opens the detail dialog for one row. The dialog and field group are first stored on an
     * MZBaseDyActivity host so the host can reach them, then the dialog is shown. Any failure
     * while showing is only printed.
     */
    @Override
    public void showDetails(AppCompatActivity mzContext, MZMetaField fieldObj, MZMetaField[] fieldList, MZDomainUtils domUtils, int cellPos, String viewText) {
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mzContext, fieldObj, parentFragment);
        if( mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mzContext).curFieldGrp = fieldObj;
        }
        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fieldList, domUtils, cellPos, viewText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showDetails, but for a nested field group. The host fields used are
     * showingFGFieldGroupDialog and curFGFieldGrp, so the reference that showDetails keeps is not
     * replaced.
     */
    @Override
    public void showFGDetails(AppCompatActivity mzContext, MZMetaField fieldObj, MZMetaField[] fieldList, MZDomainUtils domUtils,
                              int cellPos, String viewText) {
        curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mzContext, fieldObj, parentFragment);
        if( mzContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog = curFGFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mzContext).curFGFieldGrp = fieldObj;
        }
        try {
            curFGFieldGroupDetailsDialog.showFGDetailsDailog(fieldList, domUtils, cellPos, viewText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting a schedule. On "Yes", the given view goes to performActions of an
     * MZActivity or MZActivity_Edit_SO host; any other host only closes the dialog.
     */
    @Override
    public void showTechDeleteDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mzContext);
        builder.setTitle("Info");
        builder.setMessage("Are you sure want to delete schedule.");
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mzContext instanceof MZActivity) {
                            ((MZActivity) mzContext).performActions(view);
                        } else if (mzContext instanceof MZActivity_Edit_SO) {
                            ((MZActivity_Edit_SO) mzContext).performActions(view);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes one entry after confirmation. On "Yes", domUtils is rebuilt from the host's current
     * domain string and the entry at curIndex under primaryModalKey is removed. The string is then
     * read again from the host for the reload. The host must be an MZBaseDyActivity, because the
     * cast runs before any type check.
     */
    @Override
    public void showDeleteDialog(String primaryModalKey, AppCompatActivity mzContext, int curIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mzContext);
        builder.setTitle("Info");
        builder.setMessage("Are you sure want to delete.");
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String curDomObj = ((MZBaseDyActivity)mzContext).domObjJSonString;
                        // Building domUtils from the host's string right before the delete makes
                        // it act on the data the host holds now, not on an earlier state kept in
                        // this field.
                        domUtils = MZDomainUtils.getInstance(curDomObj);
                        domUtils.deleteItem(primaryModalKey, mzContext, curIndex);
                        // The host string is read a second time after the delete; that value is
                        // what the reload and the new domUtils use.
                        String updDomObj = ((MZBaseDyActivity)mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(updDomObj);
                        if (mzContext instanceof MZActivity) {
                            try {
                                // The reload needs the form metadata. It is read from offline
                                // storage under the meta storage name plus "_META_JSON", parsed
                                // with Gson, and passed with the updated domain and 0 to
                                // updateAndReloadUI. Any failure is logged, and the dialog still
                                // closes.
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity) mzContext).updateAndReloadUI(updDomObj, metaSummary, 0);
                            } catch (Exception ex) {
                                Log.e("Err", " while refresh after delete");
                                ex.printStackTrace();
                            }
                        }
                        if (mzContext instanceof MZActivity_Edit_SO) {

                            try {
                                // Same reload path for an MZActivity_Edit_SO host, with its own
                                // log text on failure.
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(updDomObj, metaSummary, 0);
                            } catch (Exception ex) {
                                Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                                Log.e("Err", "Exception : " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Bulk form of showDeleteDialog. All positions in indexArr are removed with one deleteItemsAt
     * call on a domUtils built from the host's current string. The host then reloads, and
     * invalidateOptionsMenu makes it rebuild its options menu. indexArr comes from selMap, so its
     * order is the map's iteration order.
     */
    @Override
    public void showMultipleItemDeleteDialog(String primaryModalKey, AppCompatActivity mzContext, int[] indexArr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mzContext);
        builder.setTitle("Info");
        builder.setMessage("Are you sure want to delete selected items.");
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String curDomObj = ((MZBaseDyActivity)mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(curDomObj);
                        domUtils.deleteItemsAt(primaryModalKey, mzContext, indexArr);
                        String updDomObj = ((MZBaseDyActivity)mzContext).domObjJSonString;
                        domUtils = MZDomainUtils.getInstance(updDomObj);
                        if (mzContext instanceof MZActivity) {
                            try {
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity) mzContext).updateAndReloadUI(updDomObj, metaSummary, 0);
                                ((MZActivity) mzContext).invalidateOptionsMenu();
                            } catch (Exception ex) {
                                Log.e("Err", " while refresh after delete");
                                ex.printStackTrace();
                            }
                        }
                        if (mzContext instanceof MZActivity_Edit_SO) {

                            try {
                                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity)mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(updDomObj, metaSummary, 0);
                                ((MZActivity_Edit_SO) mzContext).invalidateOptionsMenu();
                            } catch (Exception ex) {
                                Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                                Log.e("Err", "Exception : " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picks which placeholder the row index replaces: "[index]" when repeatSectionAsFieldGroup is
     * "Y" in any case, else "[repetableIndex]", spelled as the keys spell it. A null field is
     * returned unchanged.
     */
    private MZMetaField updateFieldObject(MZMetaField fieldObj, int index) {
        if (fieldObj != null && MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr) != null
                && MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr).equalsIgnoreCase("Y")) {
            return updateRepeatableMapModelKey(fieldObj, index, "[index]");
        } else if (fieldObj != null) {
            return updateRepeatableMapModelKey(fieldObj, index, "[repetableIndex]");
        }
        return fieldObj;
    }

    /**
     * For a field of type "fieldgroup" in any case, the whole field tree is written to JSON with
     * Gson and every occurrence of the placeholder is replaced with "[n]". The text is then parsed
     * into a new MZMetaField, leaving the input untouched. For example, index 3 turns
     * "items[index].qty" into "items[3].qty" in every attribute and child. Other types come back
     * as the same object. The type must not be null.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField fieldObj, int index, String arrCompare) {
        if (fieldObj.getType().toLowerCase().equals("fieldgroup")) {
            String updJsonStr = new Gson().toJson(fieldObj);
            updJsonStr = updJsonStr.replace(arrCompare, "[" + index + "]");
            return new Gson().fromJson(updJsonStr, MZMetaField.class);
        } else {
            return fieldObj;
        }
    }

    /**
     * Resolves a key path in the domain JSON to the number of entries it names. A top-level name
     * gives that array's length. A path with "[index]." sums the inner arrays over every outer
     * element, and a path with "[n]." reads the inner array of element n. A dotted path walks
     * objects one segment per recursive call. A null key, a path that does not resolve and any
     * JSONException all give 0.
     */
    private int getRepeatableCountFromDomain(String primKey, String curDomObj) {
        try {
            String primaryTableKey = primKey;
            JSONObject jsObj = new JSONObject(curDomObj);
            String secondaryTableKey;
            if (primaryTableKey != null) {
                // If a top-level key's value is not an array, getJSONArray throws; that is caught
                // here and the method returns 0.
                if (jsObj.has(primaryTableKey)) {
                    try {
                        JSONArray jsArrEntity = jsObj.getJSONArray(primaryTableKey);
                        if (jsArrEntity != null) {
                            return jsArrEntity.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Example "orders[index].lines": the outer name is "orders", and the inner
                    // name is the text after "[index]." (eight characters), which is "lines".
                    // Orders holding 2 and 3 lines give 5. Elements without a "lines" array add
                    // nothing, and a missing outer array throws and ends in 0.
                    if (primaryTableKey.contains("[index]")) {
                        int end = primaryTableKey.indexOf("[index]");
                        primaryTableKey = primaryTableKey.substring(0, end);
                        Log.e("primKey", primaryTableKey);
                        JSONArray jsArrEntity = jsObj.getJSONArray(primaryTableKey);
                        int total = jsArrEntity.length();
                        int totalSec = 0;
                        for (int i = 0; i < total; i++) {
                            JSONObject jsObjSec = jsArrEntity.getJSONObject(i);
                            secondaryTableKey = primKey;
                            end = secondaryTableKey.indexOf("[index].");
                            secondaryTableKey = secondaryTableKey.substring(end + 8);
                            Log.e("secKey", secondaryTableKey);
                            if (jsObjSec != null) {
                                if (jsObjSec.optJSONArray(secondaryTableKey) != null) {
                                    JSONArray jsArrEntitySec = jsObjSec.getJSONArray(secondaryTableKey);
                                    totalSec = totalSec + jsArrEntitySec.length();
                                }
                            }

                        }
                        total = totalSec;
                        if (total == 0) {
                            return 0;
                        }
                        return total;
                    } else if (primaryTableKey.contains("[") && primaryTableKey.contains("]") && primaryTableKey.contains(".")) {
                        int start = primaryTableKey.indexOf("[");
                        int end = primaryTableKey.indexOf("]");
                        primaryTableKey = primaryTableKey.substring(0, primaryTableKey.indexOf("["));
                        if (jsObj.has(primaryTableKey)) {
                            JSONArray jsArr = jsObj.getJSONArray(primaryTableKey);
                            if (jsArr.length() > 0) {
                                secondaryTableKey = primKey;
                                secondaryTableKey = secondaryTableKey.substring(end + 2, secondaryTableKey.length());
                                int mapModelIndex = 0;
                                try {
                                    if (CommonUtilities.getInstance().isNumeric(primKey.substring(start + 1, end))) {
                                        mapModelIndex = Integer.parseInt(primKey.substring(start + 1, end).trim());
                                    }
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception ex) {
                                    Log.e("ERR2", "failed to convert " + primKey.substring(start + 1, end).trim() + " to int");
                                    ex.printStackTrace();
                                    mapModelIndex = 0;
                                }
                                JSONObject jsObjSec = jsArr.getJSONObject(mapModelIndex);
                                if (jsObjSec.has(secondaryTableKey)) {
                                    JSONArray jsArrSec = jsObjSec.getJSONArray(secondaryTableKey);
                                    return jsArrSec.length();
                                } else {
                                    return getRepeatableCountFromDomain(secondaryTableKey, jsObjSec.toString());
                                }
                            } else {
                                return 0;
                            }
                        }
                    } else if (primaryTableKey.contains(".")) {
                        // Example "header.lines": the object is "header" and the key is "lines".
                        // An array gives its length, and any other value gives 0. For "a.b.c", the
                        // key "b.c" is not in "a", so the call recurses with "b.c" on "a", taking
                        // one segment per level. A missing first object throws and ends in 0.
                        int end = primaryTableKey.indexOf(".");
                        primKey = primaryTableKey.substring(0, end);
                        Log.e("primKey for . ", primKey);
                        secondaryTableKey = primaryTableKey.substring(end + 1);

                        JSONObject jsObjSec = jsObj.getJSONObject(primKey);
                        if (jsObjSec.has(secondaryTableKey)) {
                            if(jsObjSec.get(secondaryTableKey) instanceof JSONArray) {
                                JSONArray jsArrSec = jsObjSec.getJSONArray(secondaryTableKey);
                                return jsArrSec.length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secondaryTableKey, jsObjSec.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shows error badges for a field group. If the host has an error map, counting runs on a pool
     * thread through ErrCountAsyncTask; otherwise the badge view is hidden. The host must be an
     * MZBaseDyActivity.
     */
    private void showErrorCount(View inErrorIconsView, MZMetaField curFieldGrp) {

        if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
            ErrCountAsyncTask errTask = new ErrCountAsyncTask(inErrorIconsView, curFieldGrp);
            // THREAD_POOL_EXECUTOR lets several groups count at once instead of queuing on
            // AsyncTask's default serial executor.
            errTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            inErrorIconsView.setVisibility(View.GONE);
        }
    }

    /**
     * Section title: if titleModalKey is set and non-empty, the domain value under it is the whole
     * title. Otherwise the title is the label plus " # " and the value under appendTitle when that
     * attribute exists, for example "Line # 7", or else the label followed by a space.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> refAttrArr) {
        String uiTitle = MZDomainUtils.getValueFrmAttrs("titleModalKey", refAttrArr);
        if (uiTitle != null && uiTitle.length() > 0) {
            return domUtils.getValue(uiTitle);
        } else {
            String fgTitleStr = getStringDisplayValue(intlList);
            if (fgTitleStr != null && refAttrArr != null) {
                String appendTitleModKey = getValueForKey("appendTitle", refAttrArr);
                if (appendTitleModKey != null) {
                    return fgTitleStr + " # " + domUtils.getValue(appendTitleModKey);
                }
            }
            return fgTitleStr + " ";
        }
    }

    /**
     * Picks the label text. It takes the entry whose locale id is "1" first, else the first entry
     * with a name, and trims it. Returns null for a null list or when no entry has a name. The
     * locale "1" entry must have a name, because trim is called on it without a check.
     */
    private String getStringDisplayValue(java.util.List<Intl> intl) {
        if (intl != null) {
            for (Intl locVal : intl) {
                if (locVal.getLocale() != null && "1".equals(locVal.getLocale().getId())) {
                    return locVal.getName().trim();
                }
            }
            for (Intl nonLocVal : intl) {
                if (nonLocVal.getName() != null) {
                    return nonLocVal.getName().trim();
                }
            }
        }
        return null;
    }
    /**
     * Looks up an attribute by name, ignoring case, and returns the first match's value trimmed.
     * Returns null for a null or empty list or when nothing matches. Every name compared, and the
     * matched value, must be non-null.
     */
    @Override
    public String getValueForKey(String keyString, ArrayList<MZMetaAttrs> refAttrArr) {
        if (refAttrArr != null && refAttrArr.size() > 0) {
            for (int k = 0; k < refAttrArr.size(); k++) {
                if (refAttrArr.get(k).getName().equalsIgnoreCase(keyString)) {
                    return refAttrArr.get(k).getValue().trim();
                }
            }
        }
        return null;
    }
    /**
     * Same lookup, against the widget's own attrArr.
     */
    public String getValueForKey(String keyString) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int k = 0; k < attrArr.size(); k++) {
                if (attrArr.get(k).getName().equalsIgnoreCase(keyString)) {
                    return attrArr.get(k).getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * Builds a one-line summary with <b> markup from the comma-separated aliases in summaryFields,
     * looking each one up in aliasAttrMap. A plain value adds an optional " title : " and
     * "<b>value</b>", followed by " | " except after the last alias. A value starting with "{"
     * adds the values under its objectKeys, joined by commas. An empty value whose mapModalKey
     * mentions comments, attachments or entityRelation adds the first comment or a count instead.
     * Example: "qty,price" with values 5 and 9 and no titles gives "<b>5</b> | <b>9</b> ".
     */
    private String getSingleLineSummary(MZMetaField curFGFieldGrp, String summaryFields) {
        StringBuilder sb = new StringBuilder();
        Log.e("FGVIEW", " summaryFields - " + summaryFields);
        if (summaryFields != null) {
            // split does not trim, so "qty, price" looks up " price" with its leading space. That
            // alias is skipped unless the map holds it that way.
            String[] fieldsArr = summaryFields.split(",");
            if (fieldsArr != null) {
                HashMap<String, String> attrMap;
                for (int i = 0; i < fieldsArr.length; i++) {
                    if (aliasAttrMap.containsKey(fieldsArr[i])) {
                        attrMap = aliasAttrMap.get(fieldsArr[i]);
                        if (attrMap.containsKey("mapModalKey")) {
                            String fieldVal = domUtils.getValue(attrMap.get("mapModalKey"));
                            // The literal text "null" counts as no value and sends the alias on to
                            // the comments, attachments and relation checks below.
                            if (fieldVal != null && fieldVal.trim().length() > 0 && !fieldVal.trim().equalsIgnoreCase("null")) {
                                if (fieldVal.trim().startsWith("{")) {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        sb.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    // Each objectKeys entry is a full domain key and is read on
                                    // its own. Empty values are skipped, and only the last key is
                                    // followed by a space instead of ", ".
                                    if (attrMap.containsKey("objectKeys")) {
                                        String objAttrs = attrMap.get("objectKeys");
                                        String[] objAttrsArr = objAttrs.split(",");
                                        if (objAttrsArr != null && objAttrsArr.length > 0) {
                                            for (int j = 0; j < objAttrsArr.length; j++) {
                                                String objectVal = domUtils.getValue(objAttrsArr[j]);
                                                if (objectVal != null && objectVal.trim().length() > 0) {
                                                    if (j == objAttrsArr.length - 1) {
                                                        sb.append("<b>" + objectVal.trim() + "</b> ");
                                                    } else {
                                                        sb.append("<b>" + objectVal.trim() + "</b>, ");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                        sb.append(" " + attrMap.get("displayTitle") + " : ");
                                    }
                                    // The separator depends on the alias's position in
                                    // summaryFields, not on the last value written, so if later
                                    // aliases add nothing the text ends with " | ".
                                    if (i == fieldsArr.length - 1) {
                                        sb.append("<b>" + fieldVal + "</b> ");
                                    } else {
                                        sb.append("<b>" + fieldVal + "</b> | ");
                                    }
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                                }
                            } else if (attrMap.get("mapModalKey").contains("comments")) {
                                JSONArray jsArr = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                if (jsArr != null) {
                                    try {
                                        // The anonymous TypeToken subclass keeps the
                                        // List<EntityComment> element type, which Gson needs in
                                        // order to build EntityComment objects instead of maps.
                                        List<EntityComment> commentList = new Gson().fromJson(jsArr.toString(), new TypeToken<List<EntityComment>>() {
                                        }.getType());
                                        if (commentList != null) {
                                            if (commentList.size() > 0) {
                                                sb.append("<b>" + commentList.get(0).getComments() + "</b> - " + commentList.get(0).getUpdatedByUser());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else if (attrMap.get("mapModalKey").contains("attachments")) {
                                JSONArray jsonArray = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                // Attachment count text: 0 gives " No Attachments", 1 gives " 1
                                // Attachment", and 3 gives "3 Attachments" with no leading space.
                                // A missing array adds nothing.
                                if (jsonArray != null && jsonArray.length() == 0) {
                                    sb.append(" No Attachments");
                                } else if (jsonArray != null && jsonArray.length() == 1) {
                                    sb.append(" 1 Attachment");
                                } else if (jsonArray != null && jsonArray.length() > 1) {
                                    sb.append(jsonArray.length() + " Attachments");
                                }
                            } else if (attrMap.get("mapModalKey").contains("entityRelation")) {
                                JSONArray jsonArray = domUtils.getJSArrayValue(attrMap.get("mapModalKey"));
                                // Same counting for related entities, with the same spacing: " No
                                // Related Entities", " 1 Related Entity", "4 Related Entities".
                                if (jsonArray != null) {
                                    if(jsonArray.length() == 0) {
                                        sb.append(" No Related Entities");
                                    } else if (jsonArray.length() == 1) {
                                        sb.append(" 1 Related Entity");
                                    } else if (jsonArray.length() > 1) {
                                        sb.append(jsonArray.length() + " Related Entities");
                                    }
                                }
                            }
                        }
                    }
                }
                return sb.toString();
            } else if (curFGFieldGrp.getFieldList() != null && curFGFieldGrp.getFieldList().length > 0) {
                for (MZMetaField fgField : curFGFieldGrp.getFieldList()) {
                    HashMap<String, String> attrMap = aliasAttrMap.get(fgField.getAlias());
                    if (attrMap != null && attrMap.containsKey("mapModalKey")) {
                        String fieldVal = domUtils.getValue(attrMap.get("mapModalKey"));
                        if (fieldVal != null && fieldVal.trim().length() > 0) {
                            if (fieldVal.trim().startsWith("{")) {
                                if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                    sb.append(" " + attrMap.get("displayTitle") + " : ");
                                }
                                if (attrMap.containsKey("objectKeys")) {
                                    String objAttrs = attrMap.get("objectKeys");
                                    String[] objAttrsArr = objAttrs.split(",");
                                    if (objAttrsArr != null && objAttrsArr.length > 0) {
                                        for (int j = 0; j < objAttrsArr.length; j++) {
                                            String objectVal = domUtils.getValue(objAttrsArr[j]);
                                            if (objectVal != null && objectVal.trim().length() > 0) {
                                                if (j == objAttrsArr.length - 1) {
                                                    sb.append(objectVal.trim() + " ");
                                                } else {
                                                    sb.append(objectVal.trim() + ", ");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (attrMap.containsKey("displayTitle") && attrMap.get("displayTitle") != null) {
                                    sb.append(" " + attrMap.get("displayTitle") + " : ");
                                }
                                sb.append("<b>" + fieldVal + "</b> | ");
                                Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrMap.get("mapModalKey")) + ", ");
                            }
                        }
                    }
                }
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * Simulates a tap on new_repeat_fg_main_layout so that its click listener runs. Nothing
     * happens while that field is null.
     */
    @Override
    public void openLastItem() {
        if(new_repeat_fg_main_layout != null) {
            new_repeat_fg_main_layout.performClick();
        }
    }

    /**
     * Counts, off the main thread, how many errors of each severity from 1 to 5 the host's error
     * map holds for one group's fields, then colors and shows the five badges. The counters are
     * fields written in doInBackground and read in onPostExecute. AsyncTask makes the background
     * writes visible to onPostExecute, which runs on the main thread.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {

        Map<String, AppMessage> curErrorMsgMap;
        MZMetaField curFieldGrp;
        MZMetaField[] fieldArr;
        MZMetaField curField;
        int sev5Count = 0;
        int sev4Count = 0;
        int sev3Count = 0;
        int sev2Count = 0;
        int sev1Count = 0;
        View inErrorIconsView;
        RelativeLayout groupErrIconLayout;

        /**
         * Runs on the creating thread and captures the host's error map and the badge layout
         * there, so doInBackground needs no view lookups.
         */
        public ErrCountAsyncTask(View inView, MZMetaField fieldGrp) {
            this.inErrorIconsView = inView;
            this.curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
            this.groupErrIconLayout = inView.findViewById(R.id.groupErrIconLayout);
            this.curFieldGrp = fieldGrp;
        }

        /**
         * Runs on the main thread before counting: the counters reset, the container is shown and
         * the badges are hidden, so old counts are not displayed while the task runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inErrorIconsView.setVisibility(View.VISIBLE);
            sev5Count = 0;
            sev4Count = 0;
            sev3Count = 0;
            sev2Count = 0;
            sev1Count = 0;
            if (groupErrIconLayout != null) {
                groupErrIconLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9,
            // slightly above plain background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            fieldArr = curFieldGrp.getFieldList();
            MZMetaAttrs attr;
            String mmk;
            AppMessage curMsg;
            if (fieldArr != null) {
                for (int j = 0; j < fieldArr.length; j++) {
                    curField = fieldArr[j];
                    // Only fields that carry a hidden attribute are counted: "N" always, and "Y"
                    // only when its formula is non-empty and evaluates to false. Fields without
                    // the attribute are skipped, unlike errorCountUpdateMethod, which counts every
                    // field.
                    attr = MZDomainUtils.getAttrFromList("hidden", curField.getAttrs());

                    if (attr != null) {
                        if (attr.getValue().equalsIgnoreCase("N")) {
                            // Error map keys are looked up after converting the field's
                            // mapModalKey with getUpdatedErrorMapKey, so each field adds at most
                            // one message.
                            mmk = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                            if (curErrorMsgMap.containsKey(mmk)) {
                                curMsg = curErrorMsgMap.get(mmk);
                                updateErrCount(curMsg);
                            }
                        } else if (attr.getValue().equalsIgnoreCase("Y")) {
                            if (attr.getFormula() != null && !attr.getFormula().isEmpty()) {
                                if (!domUtils.evalFormula(mzContext, attr.getFormula())) {
                                    mmk = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                                    if (curErrorMsgMap.containsKey(mmk)) {
                                        curMsg = curErrorMsgMap.get(mmk);
                                        updateErrCount(curMsg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Adds one to the counter for the message's severity. Null messages, null severities and
         * values outside 1 to 5 are ignored.
         */
        private void updateErrCount(AppMessage curErrMsg) {
            if (curErrMsg != null && curErrMsg.getSeverity() != null) {
                switch (curErrMsg.getSeverity()) {
                    case 5:
                        sev5Count++;
                        break;
                    case 4:
                        sev4Count++;
                        break;
                    case 3:
                        sev3Count++;
                        break;
                    case 2:
                        sev2Count++;
                        break;
                    case 1:
                        sev1Count++;
                        break;
                }
            }
        }

        /**
         * Back on the main thread, badges are drawn only when the badge layout exists and a
         * component style is loaded. Otherwise the container stays visible with nothing shown in
         * it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
            inErrorIconsView.setVisibility(View.VISIBLE);
            if (groupErrIconLayout != null && MZStyleUtils.componentStyle != null) {
                groupErrIconLayout.setVisibility(View.VISIBLE);
                TextView sev1CountTxtView = groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                TextView sev2CountTxtView = groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                TextView sev3CountTxtView = groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                TextView sev4CountTxtView = groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                TextView sev5CountTxtView = groupErrIconLayout.findViewById(R.id.sev5IconTxt);

                // Each of the five severity keys "1" to "5" must map to a string that
                // Color.parseColor accepts, such as "#FF0000", or parseColor throws.
                String sev5Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                // mutate gives this view its own drawable state, so changing its color does not
                // repaint other views that share the same background resource.
                GradientDrawable sev5CgD = (GradientDrawable) sev5CountTxtView.getBackground().mutate();
                sev5CgD.setColor(Color.parseColor(sev5Color));

                String sev4Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                GradientDrawable sev4CgD = (GradientDrawable) sev4CountTxtView.getBackground().mutate();
                sev4CgD.setColor(Color.parseColor(sev4Color));

                String sev3Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                GradientDrawable sev3CgD = (GradientDrawable) sev3CountTxtView.getBackground().mutate();
                sev3CgD.setColor(Color.parseColor(sev3Color));

                String sev2Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                GradientDrawable sev2CgD = (GradientDrawable) sev2CountTxtView.getBackground().mutate();
                sev2CgD.setColor(Color.parseColor(sev2Color));

                String sev1Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                GradientDrawable sev1CgD = (GradientDrawable) sev1CountTxtView.getBackground().mutate();
                sev1CgD.setColor(Color.parseColor(sev1Color));

                // A badge shows its count only when that count is above zero; otherwise it is GONE
                // and takes no space.
                if (sev5Count > 0) {
                    sev5CountTxtView.setText("" + sev5Count);
                    sev5CountTxtView.setVisibility(View.VISIBLE);
                } else {
                    sev5CountTxtView.setVisibility(View.GONE);
                }
                if (sev4Count > 0) {
                    sev4CountTxtView.setText("" + sev4Count);
                    sev4CountTxtView.setVisibility(View.VISIBLE);
                } else {
                    sev4CountTxtView.setVisibility(View.GONE);
                }
                if (sev3Count > 0) {
                    sev3CountTxtView.setText("" + sev3Count);
                    sev3CountTxtView.setVisibility(View.VISIBLE);
                } else {
                    sev3CountTxtView.setVisibility(View.GONE);
                }
                if (sev2Count > 0) {
                    sev2CountTxtView.setText("" + sev2Count);
                    sev2CountTxtView.setVisibility(View.VISIBLE);
                } else {
                    sev2CountTxtView.setVisibility(View.GONE);
                }
                if (sev1Count > 0) {
                    sev1CountTxtView.setText("" + sev1Count);
                    sev1CountTxtView.setVisibility(View.VISIBLE);
                } else {
                    sev1CountTxtView.setVisibility(View.GONE);
                }
            }

        }
    }
    /**
     * Synchronous form of the error count, run on the calling thread. Every field of the group is
     * counted, whatever its hidden attribute, and the badges are colored and shown at once. The
     * host must be an MZBaseDyActivity with a non-null error map, and the badge step also requires
     * MZStyleUtils.componentStyle to be set.
     */
    @Override
    public void errorCountUpdateMethod(View inErrView, MZMetaField curFGFieldGrp){
        Map<String, AppMessage> curErrorMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
        MZMetaField[] fieldArr;
        int sev5Count = 0;
        int sev4Count = 0;
        int sev3Count = 0;
        int sev2Count = 0;
        int sev1Count = 0;
        RelativeLayout groupErrIconLayout = inErrView.findViewById(R.id.groupErrIconLayout);
        inErrView.setVisibility(View.VISIBLE);
        if( groupErrIconLayout != null) {
            groupErrIconLayout.setVisibility(View.GONE);
        }
        fieldArr = curFGFieldGrp.getFieldList();
        MZMetaField curField;
        String mmk;
        String errMapMMK;
        AppMessage curMsg;
        if (fieldArr != null) {
            for (int j = 0; j < fieldArr.length; j++) {
                curField = fieldArr[j];
                mmk = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
                errMapMMK = MZDomainUtils.getUpdatedErrorMapKey(mmk);
                if (curErrorMap.containsKey(errMapMMK)) {
                    curMsg = curErrorMap.get(errMapMMK);
                    if (curMsg != null && curMsg.getSeverity() != null) {
                        switch (curMsg.getSeverity()) {
                            case 5:
                                sev5Count++;
                                break;
                            case 4:
                                sev4Count++;
                                break;
                            case 3:
                                sev3Count++;
                                break;
                            case 2:
                                sev2Count++;
                                break;
                            case 1:
                                sev1Count++;
                                break;
                        }
                    }
                }
            }
        }
        Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
        inErrView.setVisibility(View.VISIBLE);
        if (groupErrIconLayout != null) {
            groupErrIconLayout.setVisibility(View.VISIBLE);
            TextView sev1CountTxtView = groupErrIconLayout.findViewById(R.id.sev1IconTxt);
            TextView sev2CountTxtView = groupErrIconLayout.findViewById(R.id.sev2IconTxt);
            TextView sev3CountTxtView = groupErrIconLayout.findViewById(R.id.sev3IconTxt);
            TextView sev4CountTxtView = groupErrIconLayout.findViewById(R.id.sev4IconTxt);
            TextView sev5CountTxtView = groupErrIconLayout.findViewById(R.id.sev5IconTxt);

            // Same color rule as in the task: all five severity keys need a color string that
            // Color.parseColor accepts, and mutate keeps each color change on that view's drawable
            // only.
            String sev5Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
            GradientDrawable sev5CgD = (GradientDrawable) sev5CountTxtView.getBackground().mutate();
            sev5CgD.setColor(Color.parseColor(sev5Color));

            String sev4Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
            GradientDrawable sev4CgD = (GradientDrawable) sev4CountTxtView.getBackground().mutate();
            sev4CgD.setColor(Color.parseColor(sev4Color));

            String sev3Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
            GradientDrawable sev3CgD = (GradientDrawable) sev3CountTxtView.getBackground().mutate();
            sev3CgD.setColor(Color.parseColor(sev3Color));

            String sev2Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
            GradientDrawable sev2CgD = (GradientDrawable) sev2CountTxtView.getBackground().mutate();
            sev2CgD.setColor(Color.parseColor(sev2Color));

            String sev1Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
            GradientDrawable sev1CgD = (GradientDrawable) sev1CountTxtView.getBackground().mutate();
            sev1CgD.setColor(Color.parseColor(sev1Color));

            if (sev5Count > 0) {
                sev5CountTxtView.setText("" + sev5Count);
                sev5CountTxtView.setVisibility(View.VISIBLE);
            } else {
                sev5CountTxtView.setVisibility(View.GONE);
            }
            if (sev4Count > 0) {
                sev4CountTxtView.setText("" + sev4Count);
                sev4CountTxtView.setVisibility(View.VISIBLE);
            } else {
                sev4CountTxtView.setVisibility(View.GONE);
            }
            if (sev3Count > 0) {
                sev3CountTxtView.setText("" + sev3Count);
                sev3CountTxtView.setVisibility(View.VISIBLE);
            } else {
                sev3CountTxtView.setVisibility(View.GONE);
            }
            if (sev2Count > 0) {
                sev2CountTxtView.setText("" + sev2Count);
                sev2CountTxtView.setVisibility(View.VISIBLE);
            } else {
                sev2CountTxtView.setVisibility(View.GONE);
            }
            if (sev1Count > 0) {
                sev1CountTxtView.setText("" + sev1Count);
                sev1CountTxtView.setVisibility(View.VISIBLE);
            } else {
                sev1CountTxtView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Adapter with one row per repeated entry. The count is fixed when the adapter is built, so a
     * change in the number of entries shows only after loadRepeatedFieldsMultiSelection makes a
     * new adapter. Each row is bound by position: the field tree is rewritten for that index, and
     * the row's check box reads and writes selMap under the same position.
     */
    private class ProductsListAdapter extends BaseAdapter {

        // Declare Variables
        MZMetaField fieldObj;
        /**
         * Field tree of the row bound most recently. getView overwrites it for every row, so
         * between calls it holds the keys of the last bound row.
         */
        MZMetaField updFieldObj = null;
        int repeatableCount = 0;

        public ProductsListAdapter(AppCompatActivity mzContext, MZMetaField fieldObj, int repeatableCount) {
            this.fieldObj = fieldObj;
            this.repeatableCount = repeatableCount;
        }

        @Override
        public int getCount() {
            return repeatableCount;
        }

        @Override
        public Object getItem(int position) {
            return updFieldObj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row, reusing convertView and its ViewHolder when the list recycles a row.
         * Every view state set below must therefore be set for each position, not only for newly
         * inflated rows.
         */
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            String itemTitleTxt = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
            String itemStatus = MZDomainUtils.getValueFrmAttrs("titleStatusKey", attrArr);

            ViewHolder viewHolder;
            if (convertView == null) {

                // Inflated with the parent and attachToRoot set to false, so the row gets layout
                // params from the ListView, which attaches it itself.
                convertView = mzContext.getLayoutInflater().inflate(R.layout.product_list_selection_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mainCardView = (CardView) convertView.findViewById(R.id.prd_list_Card_view);
                viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.prd_list_ll_parent);
                viewHolder.line = convertView.findViewById(R.id.prd_list_line_view);
                viewHolder.parentTitle = (TextView) convertView.findViewById(R.id.prd_list_title_txt);
                viewHolder.parentSubTitle = (TextView) convertView.findViewById(R.id.prd_list_sub_title_txt);
                viewHolder.prd_list_down_arrow = (TextView) convertView.findViewById(R.id.prd_list_down_arrow);
                viewHolder.checkBoxPrdList = (CheckBox) convertView.findViewById(R.id.prd_list_check_box);
                viewHolder.prd_list_attach_icon = (TextView) convertView.findViewById(R.id.prd_list_attach_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

                // Rows are told apart only by their keys. Position 2 turns "[index]" or
                // "[repetableIndex]" in every attribute into "[2]", so titleModalKey and the
                // summary keys read row 2 of the domain.
                if (fieldObj != null) {
                    updFieldObj = updateFieldObject(fieldObj, position);
                    String titleMMK = MZDomainUtils.getValueFrmAttrs("titleModalKey", updFieldObj.getAttrs());
                    String statusMMK = MZDomainUtils.getValueFrmAttrs("titleStatusKey", updFieldObj.getAttrs());
                    domUtils.evalFormula(mzContext, MZDomainUtils.getFormulaFrmAttrs("editable", updFieldObj.getAttrs()));
                    String itemActions = MZDomainUtils.getValueFrmAttrs("isActionsType", updFieldObj.getAttrs());

                    String curPrdTitle = (titleMMK != null) ? domUtils.getValue(titleMMK) : null;

                    // The domain text "null" is treated as no title. The title is stored twice: on
                    // the check box, under the title view's id, for the checked listener; and on
                    // the attachment icon, for its click. A row without a title stores null, so
                    // its check does not reach the host list and its icon does nothing.
                    if (curPrdTitle != null && !curPrdTitle.trim().equalsIgnoreCase("null")) {
                        viewHolder.parentTitle.setText(curPrdTitle.trim());
                        // setTag with a key must use an id from the app's resources, or it throws
                        // IllegalArgumentException; the title view's id is such an id.
                        viewHolder.checkBoxPrdList.setTag(viewHolder.parentTitle.getId(), curPrdTitle);
                        viewHolder.prd_list_attach_icon.setTag(curPrdTitle);
                    } else {
                        viewHolder.parentTitle.setText("Not available");
                        viewHolder.checkBoxPrdList.setTag(viewHolder.parentTitle.getId(), null);
                        viewHolder.prd_list_attach_icon.setTag(null);
                    }
                    String curPrdStatus = (statusMMK != null) ? domUtils.getValue(statusMMK) : null;
                    // A row with a status value shows neither check box nor attachment icon. It
                    // cannot be selected, and this method adds no selMap key for it.
                    if (curPrdStatus != null && !curPrdStatus.trim().equalsIgnoreCase("null") && !curPrdStatus.isEmpty()) {
                        viewHolder.checkBoxPrdList.setVisibility(View.GONE);
                        viewHolder.prd_list_attach_icon.setVisibility(View.GONE);
                    } else {
                        // The listener of the row this view showed before is dropped first, so
                        // setting the check box below changes neither that row nor the host list.
                        viewHolder.checkBoxPrdList.setOnCheckedChangeListener(null);
                        if (mzContext instanceof MZActivity_Edit_SO) {
                            // The checked state first comes from the host's selectedProductsList,
                            // so a row not yet in selMap starts with the host's selection.
                            if (((MZActivity_Edit_SO) mzContext).selectedProductsList.contains(curPrdTitle)) {
                                viewHolder.checkBoxPrdList.setChecked(true);
                            } else {
                                viewHolder.checkBoxPrdList.setChecked(false);
                            }
                        }
                        viewHolder.checkBoxPrdList.setVisibility(View.VISIBLE);
                        viewHolder.prd_list_attach_icon.setVisibility(View.VISIBLE);
                    }
                    viewHolder.parentSubTitle.setText(loadSumaryDesc(updFieldObj));
                    // The listener is set anew on every bind and captures this position, so a
                    // recycled check box always writes to the row it now shows. A change updates
                    // the host's selectedProductsList by title (added once, removed on uncheck),
                    // then selMap and the counter.
                    viewHolder.checkBoxPrdList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (mzContext instanceof MZActivity_Edit_SO) {
                                String curPrdTitle0 = (String) viewHolder.checkBoxPrdList.getTag(viewHolder.parentTitle.getId());
                                if (curPrdTitle0 != null) {
                                    if (b) {
                                        if (!((MZActivity_Edit_SO) mzContext).selectedProductsList.contains(curPrdTitle0)) {
                                            ((MZActivity_Edit_SO) mzContext).selectedProductsList.add(curPrdTitle0);
                                        }
                                    } else {
                                        ((MZActivity_Edit_SO) mzContext).selectedProductsList.remove(curPrdTitle0);
                                    }
                                }
                            }
                            viewHolder.checkBoxPrdList.setTag(viewHolder.checkBoxPrdList.getId(), b);
                            selMap.put("" + position, b ? "Y" : "N");
                            selectedNumText.setText("Selected " + getSelectedNumber(selMap));
                        }
                    });
                    // A row shown for the first time enters selMap with the state its check box
                    // shows; from then on selMap sets the check box, so select all, unselect all,
                    // the counter and bulk delete act on the rows checked.
                    if (viewHolder.checkBoxPrdList.getVisibility() == View.VISIBLE) {
                        if (!selMap.containsKey("" + position))
                            selMap.put("" + position, mzContext instanceof MZActivity_Edit_SO && viewHolder.checkBoxPrdList.isChecked() ? "Y" : "N");
                        // setChecked calls the listener only when the state changes. Suppose an
                        // MZActivity_Edit_SO host's list holds the title while selMap says "N".
                        // This call unchecks the box, and the listener removes the title from the
                        // host list, so both end up agreeing with selMap.
                        viewHolder.checkBoxPrdList.setChecked(selMap.get("" + position).equalsIgnoreCase("Y"));
                    }
                    // The icon's tag holds the row title. A tap opens the attachments popup for
                    // that title on an MZBaseDyActivity host, and a row with no title does
                    // nothing.
                    viewHolder.prd_list_attach_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null && view.getTag() instanceof String) {
                                String curProduct = view.getTag().toString().trim();
                                if (mzContext instanceof MZBaseDyActivity) {
                                    ((MZBaseDyActivity) mzContext).launchAttachmentsPopUp(curProduct);
                                }
                            }


                        }
                    });

                    // The arrow and attachment icons are glyphs, so the shared typeface is set on
                    // every bind, recycled rows included.
                    viewHolder.prd_list_down_arrow.setTypeface(typeface);
                    viewHolder.prd_list_attach_icon.setTypeface(typeface);
                }

            return convertView;
        }

        /**
         * Views of one row, looked up once at inflation and kept in the row's tag.
         */
        private class ViewHolder {
            CheckBox checkBoxPrdList;
            CardView mainCardView;
            LinearLayout parentLayout;
            View line;
            TextView parentTitle;
            TextView parentSubTitle;
            TextView prd_list_down_arrow;
            TextView prd_list_attach_icon;
        }
    }
}
