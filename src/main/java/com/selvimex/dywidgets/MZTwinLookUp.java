/*
 * Renders a repeatable field in which each row holds two lookup inputs, and keeps those rows in
 * step with a JSON array inside the host activity's domain string. The constructor loads the two
 * lookup definitions and a blank row template. getView builds one row per array element, and the
 * add and delete controls change both the on-screen rows and the array. Typing in an input writes
 * its text to the domain at that input's key, with the row position put in place of
 * repetableIndex. Search and scan open other screens, and onActivityResult copies what comes back
 * into the row that was used last.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.LookupDefn;
import com.selvimex.common.LookupParam;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.MapModelKeyObj;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.smartlink.LinkResolver;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity's domObjJSonString is where the data lives. Handlers read it fresh, build a
 * JSONObject from it, write a value and store the resulting string back. domUtils is then rebuilt
 * from that string so that later reads see the change.
 */
public class MZTwinLookUp  extends MZDynamicView {

    /**
     * Host activity. Most handlers cast it to MZBaseDyActivity to read and replace
     * domObjJSonString, templateJSONObject, MODE and selectedLookupView.
     */
    AppCompatActivity mzContext;
    LayoutInflater  mzInfalter;
    MZDomainUtils domUtils;
    private TextView mz_add_subitem_icon, mz_add_subitem_txt;
    TextView mzlookup_ttf_add_icon;
    TextView mz_lookup_error_icon, mz_lookup_error_icon1, mzlookup_ttf_clear_icon, lookup_error_msg, lookup_error_msg1,mzlookup_lable_info_icon;
    private TextView mz_lookup_ttf_delete_icon;
    TextView mzlookup_ttf_clear_icon1, mzlookup_ttf_search_icon, mzlookup_ttf_scan_icon, mzlookup_ttf_search_icon1, mzlookup_ttf_scan_icon1,mzlookup_lable_info_icon1,mzlookup_show_info_icon,mzlookup_show_info_icon1;
    Typeface typeface;
    View inflatedView;
    TextView iscompulsoryText,iscompulsoryText1,lableText, lableText1;
    private LinearLayout lookUpValueLayout, lookUpValueLayout1, ll_add_subitem, ll_items,ll_subitem_main,ll_lookup_outline_layout;
    /**
     * lookupEditText1 is also the barcode target. A scan icon points it at one input of its row,
     * and the scan branch of onActivityResult writes into whichever input it points at.
     */
    private EditText lookupEditText, lookupEditText1;
    /**
     * First element of the template's array under mapModalKey. addSubItemRow appends it as the
     * content of a new row. It stays null when the template has no such array or the array is
     * empty.
     */
    private JSONObject templateMapModelJson = null;
    /**
     * On-screen rows in display order. Each row's tag equals its position in this list, and delete
     * renumbers the tags to keep that true.
     */
    ArrayList<LinearLayout> subitemViewList = new ArrayList<>();
    ArrayList<MZMetaAttrs> attrArr;
    /**
     * Rows read from the domain array. refreshMapModelKeyJsonList refills it before each add or
     * delete, so values entered through the text watchers survive when the whole array is written
     * back.
     */
    ArrayList<JSONObject> mapModelKeyJsonList = new ArrayList<>();
    /**
     * Lookup definitions in lookupName order, with their index placeholders filled in. Position 0
     * serves the first input of every row and position 1 serves the second.
     */
    private ArrayList<LookupDefn> lookupDefnObjs = new ArrayList<>();
    /**
     * Result page for the search screen. Both search handlers reset it to 1 before a new search.
     */
    protected int mPdiPageIndex = 1;
    public int prevVisibleItem = 0;
    private String lookupMapModalKey1;
    private String lookupMapModalKey2;
    /**
     * Position of the row whose control was used last. It replaces repetableIndex in keys when
     * search parameters, results, clears and edits are handled. It stays -1 until a row is
     * touched.
     */
    private int selectedIndex = -1;
    /**
     * Smallest id offset not yet given to a row. It only grows, so a row added after a delete gets
     * view ids that no earlier row used.
     */
    private int nextRowOffset = 0;
    private final JSONObject templateJson;
    String index;
    /**
     * Row index used when a row's values are read from the domain and when definition placeholders
     * are filled. getView and addSubItemRow move it before they build a row.
     */
    String repeatedIndex;
    private String[] lookupNames;

    /**
     * Reads the template JSON and the service name from the context, so the context must be an
     * MZBaseDyActivity. index and repeatedIndex are worked out first because
     * updateLookupDefnWithIndexes fills the definitions with them. Throws UIException when
     * lookupName is set but no definition map can be read from offline storage.
     */
    public MZTwinLookUp(AppCompatActivity context, MZMetaField fObj, MZDomainUtils domUtilsObj) throws UIException {
        mzContext = context;
        this.mzInfalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fObj;

        this.domUtils = domUtilsObj;

        // Icon font for every icon TextView in the rows and for the add icon.
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

        attrArr = fieldObj.getAttrs();
        index = getIndex();
        repeatedIndex = getRepeatedIndex();

        //Step 1: DomainObject MapModal key values convert then assign to array list
        String mapModalKeyVal = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
        // Loads the rows already present in the domain, so getView can draw one row per element.
        refreshMapModelKeyJsonList();
        //Step 2: add first item of mapmode Key  from template json to mapModel Key
        templateJson = ((MZBaseDyActivity) mzContext).templateJSONObject;
        // The template holds an array under the same key; its first element becomes the blank row
        // for later additions.
        JSONArray mapModelKeyJsonArr = MZDomainUtils.getJSONArrValueForKey(mapModalKeyVal, templateJson.toString());
        try {
            // Only the first element is kept. An empty or missing array leaves the template row
            // null.
            if (templateMapModelJson == null && mapModelKeyJsonArr != null && mapModelKeyJsonArr.length() > 0)
                templateMapModelJson = mapModelKeyJsonArr.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lookupName = MZDomainUtils.getValueFrmAttrs("lookupName", fObj.getAttrs());
        // A lookupName of A,B gives [A, B]. A serves the first input and B the second, and the
        // handlers read positions 0 and 1, so the attribute must name two lookups.
        lookupNames = lookupName != null ? lookupName.split(",") : null;
        if (lookupName != null && lookupNames != null && lookupNames.length > 0) {
            // Definitions are read from the offline database under the service's meta storage name
            // followed by _LOOKUP_DEFN. Gson parses them into a map from name to definition.
            String lookupDefnJsonStr = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_LOOKUP_DEFN");
            Type type = new TypeToken<HashMap<String, LookupDefn>>() {
            }.getType();
            HashMap<String, LookupDefn> lookupDefnMap = new Gson().fromJson(lookupDefnJsonStr, type);
            if (lookupDefnMap != null) {
                for (int nameIndex = 0; nameIndex < lookupNames.length; nameIndex++) {
                    // Each named definition is stored as a copy with its [index] and
                    // [repetableIndex] placeholders filled for this field, so its keys point at
                    // concrete array slots.
                    lookupDefnObjs.add(nameIndex, updateLookupDefnWithIndexes(lookupDefnMap.get(lookupNames[nameIndex])));
                }
            } else {
                throw new UIException("LookupDefnMap cannot be null");
            }
        }

    }

    @Override
    public View getView(int index) throws UIException {

        // The container holds the row list ll_items followed by the add control ll_add_subitem.
        // New rows go into ll_items.
        inflatedView = mzInfalter.inflate(R.layout.mz_twin_lookup_add_view, null);
        mz_add_subitem_icon = inflatedView.findViewById(R.id.mz_sub_item_icon);
        mz_add_subitem_txt = inflatedView.findViewById(R.id.mz_sub_item_txt);
        ll_subitem_main = inflatedView.findViewById(R.id.ll_sub_item_main);
        ll_add_subitem = inflatedView.findViewById(R.id.ll_sub_item);
        ll_items = inflatedView.findViewById(R.id.ll_items);

        mz_add_subitem_txt.setText("Add Sub Items");
        mz_add_subitem_icon.setTypeface(typeface);

        mz_add_subitem_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mapModelKeyJsonList!=null){
                    addSubItemRow();
                }
            }
        });

        mz_add_subitem_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same add-row steps as the icon.
                addSubItemRow();
            }
        });

        // Builds one row per domain element. repeatedIndex is set to the element's position first,
        // because addSubItemsLayout uses it to fetch that row's two values. After the loop it
        // holds the last position: with three elements it ends at 2, and addSubItemRow moves it to
        // 3 for the next row.
        if (mapModelKeyJsonList != null && mapModelKeyJsonList.size() > 0) {
            for (int i=0; i <mapModelKeyJsonList.size(); i++) {
                repeatedIndex = i+ "";
                addSubItemsLayout(i);
            }
        }
        // Disable adding sub items when MODE is 3
        if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            mz_add_subitem_txt.setEnabled(false);
            mz_add_subitem_icon.setEnabled(false);
        }

        return inflatedView;
    }

    /**
     * Builds one row from the two-input layout. count only offsets the view ids; the row's
     * position comes from subitemViewList. The values are read at the current repeatedIndex, so
     * callers set that first. Every listener captures this row's own views and reads the row's tag
     * when it fires.
     */
    private void addSubItemsLayout(int count) throws UIException {

        View child = mzInfalter.inflate(R.layout.mztwin_lookup_view_layout, null);
        LinearLayout ll_lookup_outline_layout = child.findViewById(R.id.twin_lookup_outline_view);

        TextView lableText = child.findViewById(R.id.mzlookup_lable_text);

        TextView mz_lookup_error_icon = child.findViewById(R.id.mz_lookup_error_icon);
        mz_lookup_error_icon.setTypeface(typeface);

        TextView lookup_error_msg = child.findViewById(R.id.lookup_error_msg);

        TextView iscompulsoryText = child.findViewById(R.id.iscompulsoryText);

        TextView mzlookup_lable_info_icon = child.findViewById(R.id.mzlookup_lable_info_icon);
        TextView mzlookup_show_info_icon = child.findViewById(R.id.mzlookup_show_info_icon);
        mzlookup_lable_info_icon.setTypeface(typeface);
        mzlookup_show_info_icon.setTypeface(typeface);

        EditText lookupEditText = child.findViewById(R.id.mzlookup_edit_text);

        LinearLayout lookUpValueLayout = child.findViewById(R.id.lookUpValueLayout);
        TextView mzlookup_ttf_clear_icon = child.findViewById(R.id.mzlookup_ttf_clear_icon);
        TextView mzlookup_ttf_search_icon = child.findViewById(R.id.mzlookup_ttf_search_icon);
        TextView mzlookup_ttf_scan_icon = child.findViewById(R.id.mzlookup_ttf_scan_icon);
        TextView mz_lookup_ttf_delete_icon = child.findViewById(R.id.mz_lookup_delete_icon);
        mzlookup_ttf_clear_icon.setTypeface(typeface);
        mzlookup_ttf_search_icon.setTypeface(typeface);
        mzlookup_ttf_scan_icon.setTypeface(typeface);


        TextView lableText1 = child.findViewById(R.id.mzlookup_lable_text1);

        TextView mz_lookup_error_icon1 = child.findViewById(R.id.mz_lookup_error_icon1);
        mz_lookup_error_icon1.setTypeface(typeface);

        TextView lookup_error_msg1 = child.findViewById(R.id.lookup_error_msg1);

        TextView iscompulsoryText1 = child.findViewById(R.id.iscompulsoryText1);

        TextView mzlookup_lable_info_icon1 = child.findViewById(R.id.mzlookup_lable_info_icon1);
        TextView mzlookup_show_info_icon1 = child.findViewById(R.id.mzlookup_show_info_icon1);
        mzlookup_lable_info_icon1.setTypeface(typeface);
        mzlookup_show_info_icon1.setTypeface(typeface);

        EditText lookupEditText1 = child.findViewById(R.id.mzlookup_edit_text1);

        LinearLayout lookUpValueLayout1 = child.findViewById(R.id.lookUpValueLayout1);
        TextView mzlookup_ttf_clear_icon1 = child.findViewById(R.id.mzlookup_ttf_clear_icon1);
        TextView mzlookup_ttf_search_icon1 = child.findViewById(R.id.mzlookup_ttf_search_icon1);
        TextView mzlookup_ttf_scan_icon1 = child.findViewById(R.id.mzlookup_ttf_scan_icon1);
        TextView mzlookup_ttf_add_icon = child.findViewById(R.id.mzlookup_ttf_add_icon);
        mzlookup_ttf_clear_icon1.setTypeface(typeface);
        mzlookup_ttf_search_icon1.setTypeface(typeface);
        mzlookup_ttf_scan_icon1.setTypeface(typeface);
        mzlookup_ttf_add_icon.setTypeface(typeface);
        // Both halves of the row get the same lookup styling for the compulsory marker, label,
        // input and search icon.
        MZStyleUtils.loadLookUpStytle(iscompulsoryText,lableText,lookupEditText,mzlookup_ttf_search_icon,typeface);
        MZStyleUtils.loadLookUpStytle(iscompulsoryText1,lableText1,lookupEditText1,mzlookup_ttf_search_icon1,typeface);

        // Fills each input from its own domain key after putting in the current index and
        // repeatedIndex. A missing value shows as empty text.
        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("lookupMapModalKey1", fieldObj.getAttrs()), lookupEditText, domUtils);

        setValueFromDomain(MZDomainUtils.getValueFrmAttrs("lookupMapModalKey2", fieldObj.getAttrs()), lookupEditText1, domUtils);

        // Both markers show when getValueForKey returns Y in any letter case; otherwise both are
        // hidden.
        if (getValueForKey("required") != null && getValueForKey("required").equalsIgnoreCase("Y")) {
            iscompulsoryText.setVisibility(View.VISIBLE);
            iscompulsoryText1.setVisibility(View.VISIBLE);
        } else {
            iscompulsoryText.setVisibility(View.GONE);
            iscompulsoryText1.setVisibility(View.GONE);
        }

        // The info icons show whenever an infoLinkType attribute is present, whatever its value.
        String mzInfoLabel = MZDomainUtils.getValueFrmAttrs("infoLinkType", attrArr);
        if (mzInfoLabel != null) {
            mzlookup_show_info_icon.setVisibility(View.VISIBLE);
            mzlookup_show_info_icon1.setVisibility(View.VISIBLE);
        } else {
            mzlookup_show_info_icon.setVisibility(View.GONE);
            mzlookup_show_info_icon1.setVisibility(View.GONE);
        }


        // Marks this view as the one waiting for a result. 1006 is the request code that the scan
        // branch of onActivityResult matches.
        mzlookup_ttf_scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mzContext instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
                }
                // scanned barcode is written into this row's first lookup field
                MZTwinLookUp.this.lookupEditText1 = lookupEditText;
                Intent scanBarCodeIntent = new Intent(mzContext,
                        CameraTestActivity.class);
                mzContext.startActivityForResult(
                        scanBarCodeIntent,
                        1006);
            }
        });

        mzlookup_ttf_scan_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mzContext instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity) mzContext).selectedLookupView = MZTwinLookUp.this;
                }
                // The second scan icon points the barcode target at the second input instead.
                MZTwinLookUp.this.lookupEditText1 = lookupEditText1;
                Intent scanBarCodeIntent = new Intent(mzContext,
                        CameraTestActivity.class);
                mzContext.startActivityForResult(
                        scanBarCodeIntent,
                        1006);
            }
        });

        mzlookup_ttf_clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row tag is read at click time, so a row renumbered by a delete still clears
                // its current array slot. For example, a key items[repetableIndex].code in the row
                // tagged 1 becomes items[1].code.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                String mapmodalKey = MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey1", fieldObj.getAttrs())
                        .replaceAll("repetableIndex",""+selectedIndex);
                // Clearing the text fires the input's watcher first, which writes the empty value.
                // The explicit write then stores it again and passes the new string to
                // setDomainObjectAndUpdate.
                lookupEditText.setText("");

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON( mapmodalKey, lookupEditText.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mzlookup_ttf_clear_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps for the second input and its lookupMapModalKey2 slot.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                String mapmodalKey = MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey2", fieldObj.getAttrs())
                        .replaceAll("repetableIndex",""+selectedIndex);
                lookupEditText1.setText("");
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON( mapmodalKey, lookupEditText1.getText().toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                    domUtils.setDomainObjectAndUpdate(((MZBaseDyActivity) mzContext).domObjJSonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mzlookup_ttf_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs on the row whose icon was tapped. Its tag becomes selectedIndex,
                // which both the self search parameters and the result write use.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                handleFirstLookup(lookupEditText);
            }
        });

        mzlookup_ttf_search_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                handleSecondLookup(lookupEditText1);
            }
        });

        lookupEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action runs the same lookup as the icon. Returning true
                // consumes it; other actions go to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    selectedIndex = (int) ll_lookup_outline_layout.getTag();
                    handleFirstLookup(lookupEditText);
                    return true;
                }
                return false;
            }
        });

        lookupEditText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    selectedIndex = (int) ll_lookup_outline_layout.getTag();
                    handleSecondLookup(lookupEditText1);
                    return true;
                }
                return false;
            }
        });
        lookupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change writes the whole current text to the domain at this row's slot for
                // the first key.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                String mapmodalKey = MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey1", fieldObj.getAttrs())
                        .replaceAll("repetableIndex",""+selectedIndex);

                // The clear icon is made visible only for non-empty text outside view mode.
                if (s.length() > 0) {

                    if (mzContext instanceof MZBaseDyActivity){
                        if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                            mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                        }else {
                            mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }

                // On a JSON parse error the failure is logged and the domain string stays as it
                // was, but the field is still marked dirty.
                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON( mapmodalKey, s.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(), " - MZLookupView Err in onTextChanged");
                    e.printStackTrace();
                }
                isDirty = true;
                // domUtils is rebuilt from the new string, so later reads such as self search
                // parameters see the typed value.
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupView  key : " + MZDomainUtils.getValueFrmAttrs( "mapModalKey", attrArr) + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey1", fieldObj.getAttrs())));
            }

            @Override
            public void afterTextChanged(Editable s) {

                // In view mode the clear icon is hidden again after each change.
                if (mzContext instanceof MZBaseDyActivity  && ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                    mzlookup_ttf_clear_icon.setVisibility(View.GONE);
                }

            }
        });

        lookupEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the first watcher for the second input and lookupMapModalKey2.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                String mapmodalKey = MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey2", fieldObj.getAttrs())
                        .replaceAll("repetableIndex",""+selectedIndex);

                if (s.length() > 0) {

                    if (mzContext instanceof MZBaseDyActivity){
                        if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                            mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                        }else {
                            mzlookup_ttf_clear_icon1.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                }

                try {
                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON( mapmodalKey, s.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                } catch (JSONException e) {
                    Log.e(MZEditTextWithLable.class.getName(), " - MZLookupView Err in onTextChanged");
                    e.printStackTrace();
                }
                isDirty = true;
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                Log.e("SETVALUE AFTER", "MZLookupView  key : " + MZDomainUtils.getValueFrmAttrs( "mapModalKey", attrArr) + " # value : " + domUtils.getValue(MZDomainUtils.getValueFrmAttrs( "lookupMapModalKey2", fieldObj.getAttrs())));

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mzContext instanceof MZBaseDyActivity  && ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                    mzlookup_ttf_clear_icon1.setVisibility(View.GONE);
                }

            }
        });

        // Offsetting each id by count gives every row distinct ids for the same layout views. For
        // example, the first input in row 2 gets its layout id plus 2.
        lookupEditText.setId(lookupEditText.getId() + count);
        lookupEditText1.setId(lookupEditText1.getId() + count);

        lableText.setId(lableText.getId() + count);
        lableText1.setId(lableText1.getId() + count);

        mzlookup_ttf_search_icon.setId(mzlookup_ttf_search_icon.getId() + count);
        mzlookup_ttf_search_icon1.setId(mzlookup_ttf_search_icon1.getId() + count);
        iscompulsoryText.setId(iscompulsoryText.getId() + count);
        iscompulsoryText1.setId(iscompulsoryText1.getId() + count);
        // Building rows 0, 1 and 2 leaves nextRowOffset at 3, and deleting row 1 does not lower
        // it.
        nextRowOffset = Math.max(nextRowOffset, count + 1);

        // View mode makes the row read only. Inputs and search icons are disabled, icons become
        // invisible but keep their space, and both value boxes get the filled grey background.
        // Outside an MZBaseDyActivity none of these states are set.
        if (mzContext instanceof MZBaseDyActivity) {
            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                lookupEditText.setEnabled(false);
                lookupEditText1.setEnabled(false);

                mzlookup_ttf_search_icon.setEnabled(false);
                mzlookup_ttf_search_icon1.setEnabled(false);

                mzlookup_ttf_search_icon.setVisibility(View.INVISIBLE);
                mzlookup_ttf_search_icon1.setVisibility(View.INVISIBLE);

                mzlookup_ttf_clear_icon.setVisibility(View.INVISIBLE);
                mzlookup_ttf_clear_icon1.setVisibility(View.INVISIBLE);

                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
                lookUpValueLayout1.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
            } else {
                lookupEditText.setEnabled(true);
                lookupEditText1.setEnabled(true);

                mzlookup_ttf_search_icon.setEnabled(true);
                mzlookup_ttf_search_icon1.setEnabled(true);

                mzlookup_ttf_search_icon.setVisibility(View.VISIBLE);
                mzlookup_ttf_search_icon1.setVisibility(View.VISIBLE);

                mzlookup_ttf_clear_icon.setVisibility(View.VISIBLE);
                mzlookup_ttf_clear_icon1.setVisibility(View.VISIBLE);

                lookUpValueLayout.setBackgroundResource(R.drawable.grey_border_trans);
                lookUpValueLayout1.setBackgroundResource(R.drawable.grey_border_trans);

            }
        }

        // Each error icon toggles its own message between shown and gone.
        mz_lookup_error_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookup_error_msg.getVisibility() == View.VISIBLE) {
                    lookup_error_msg.setVisibility(View.GONE);
                } else {
                    lookup_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });

        mz_lookup_error_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookup_error_msg1.getVisibility() == View.VISIBLE) {
                    lookup_error_msg1.setVisibility(View.GONE);
                } else {
                    lookup_error_msg1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Scan icons are shown only for the SearchAndScan field type outside view mode, and are
        // hidden for other types.
        if (fieldObj.getType().equalsIgnoreCase("SearchAndScan")) {
            if(mzContext instanceof MZBaseDyActivity) {
                if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                    mzlookup_ttf_scan_icon.setVisibility(View.GONE);
                    mzlookup_ttf_scan_icon1.setVisibility(View.GONE);
                } else {
                    mzlookup_ttf_scan_icon.setVisibility(View.VISIBLE);
                    mzlookup_ttf_scan_icon1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mzlookup_ttf_scan_icon.setVisibility(View.GONE);
            mzlookup_ttf_scan_icon1.setVisibility(View.GONE);
        }

        // The label text is comma separated. The part before the first comma labels the first
        // field and the next part labels the second. A text without a comma leaves the second label
        // empty.
        if(fieldObj.getLabel().getIntl()!=null) {
            String dispString1 = MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(), 0);
            String lokup1[] = dispString1.split(",");
            lableText.setText(lokup1[0]);
            lableText1.setText(lokup1.length > 1 ? lokup1[1] : "");
        }


        // Delete removes the row from the list and the screen, renumbers the remaining tags to
        // 0..n-1, and removes the matching element from the domain array.
        mz_lookup_ttf_delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectedIndex is read before renumbering, so it still holds the deleted row's
                // old position, which is also its index in the domain array.
                selectedIndex = (int) ll_lookup_outline_layout.getTag();
                View selectedViewtoBeRemoved  = getViewWithTag(selectedIndex,subitemViewList);
                subitemViewList.remove(selectedViewtoBeRemoved);
                // Rows tagged 0, 1 and 2 with row 1 deleted end up tagged 0 and 1, which matches
                // the shortened array.
                for (int k = 0; k < subitemViewList.size(); k++)
                    subitemViewList.get(k).setTag(k);
                ll_items.removeView(selectedViewtoBeRemoved);
                // Removing and re-adding both children keeps the add control below the row list.
                ll_subitem_main.removeView(ll_items);
                ll_subitem_main.addView(ll_items);
                ll_subitem_main.removeView(ll_add_subitem);
                ll_subitem_main.addView(ll_add_subitem);

                // Rows are re-read from the domain first, so values typed since the last refresh
                // are kept when the array is rewritten.
                refreshMapModelKeyJsonList();
                // When the array is not longer than the deleted position, only the screen row is
                // removed.
                if(mapModelKeyJsonList != null && mapModelKeyJsonList.size() > selectedIndex){

                    mapModelKeyJsonList.remove(selectedIndex);

                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    // The whole remaining list is written back as the array under mapModalKey, and
                    // domUtils is rebuilt from the result.
                    try{
                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray( MZDomainUtils.getValueFrmAttrs( "mapModalKey", attrArr), mapModelKeyJsonList.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The tag is the row's position in the list; the rows are renumbered after a deletion.
        // Clear, search, edit and delete all read this tag.
        subitemViewList.add(ll_lookup_outline_layout);
        ll_lookup_outline_layout.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));

        // The icon tags record the position at creation and are not renumbered on delete. The
        // listeners read the row's own tag instead.
        mzlookup_ttf_clear_icon.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_clear_icon1.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_search_icon.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));
        mzlookup_ttf_search_icon1.setTag(subitemViewList.indexOf(ll_lookup_outline_layout));

        ll_items.addView(ll_lookup_outline_layout);
        // Uses the same reordering as delete, so a new row sits above the add control.
        ll_subitem_main.removeView(ll_items);
        ll_subitem_main.addView(ll_items);
        ll_subitem_main.removeView(ll_add_subitem);
        ll_subitem_main.addView(ll_add_subitem);
    }

    /**
     * Records this view as the one waiting for a result, hides the keyboard, and refreshes
     * domUtils so self parameters read current values. It then starts a search from page 1 with
     * the first definition.
     */
    private void handleFirstLookup(EditText editText) {
        if(mzContext instanceof MZBaseDyActivity){
            ((MZBaseDyActivity) mzContext).selectedLookupView = this;
        }
        Log.e(" TODO ", "Lookup using icon " + editText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

        mPdiPageIndex = 1;
        prevVisibleItem = 0;

        // Position 0 holds the first lookupName's definition. The first-lookup request code lets
        // onActivityResult map the chosen record with that same definition.
        LookupDefn selLookupDefnObj = lookupDefnObjs.get(0);
        getLookupValues(mPdiPageIndex, selLookupDefnObj, editText,TWIN_LOOKUP_VIEW_FIRST_LOOKUP_REQ_CODE);
    }

    /**
     * Same steps as handleFirstLookup, but with definition 1 and the second-lookup request code,
     * so results map through the second definition.
     */
    private void handleSecondLookup(EditText editText) {
        if(mzContext instanceof MZBaseDyActivity){
            ((MZBaseDyActivity) mzContext).selectedLookupView = this;
        }
        Log.e(" TODO ", "Lookup using icon " + editText.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) mzContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

        mPdiPageIndex = 1;
        prevVisibleItem = 0;

        LookupDefn selLookupDefnObj =lookupDefnObjs.get(1);
        getLookupValues(mPdiPageIndex, selLookupDefnObj, editText,TWIN_LOOKUP_VIEW_SECOND_LOOKUP_REQ_CODE);

    }

    /**
     * Turns each lookup parameter into a search attribute and wraps them with the entity name and
     * link resolver in a SearchRequest. It then opens the result list screen with request_code,
     * which tells onActivityResult which definition maps the chosen record.
     */
    private void getLookupValues(int pageIndex, LookupDefn selLookupDefnObj, EditText editText, int request_code) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute attrs = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeArr = new ArrayList<SearchRequestAttribute>();



        // Without a definition or its parameters, the request carries an empty entity name and no
        // attributes.
        if (selLookupDefnObj != null && selLookupDefnObj.getLookUpParams() != null) {

            List<LookupParam> lookupParamArr = selLookupDefnObj.getLookUpParams();
            for (LookupParam item : lookupParamArr) {

                SearchRequestAttribute attr = new SearchRequestAttribute();
                attr.setName(item.getParamName());
                attr.setCondition(item.getParamCondition());
                // For NONE, modelKey picks the value: SEARCHTEXT takes the typed text,
                // CURRENT_DATE takes today's date in the locale format, NONE gives an empty
                // string, and any other key is sent as trimmed literal text. A null modelKey
                // leaves the value unset.
                if (item.getModelObject() != null && item.getModelObject().equalsIgnoreCase("NONE")) {
                    if (item.getModelKey() != null && item.getModelKey().equalsIgnoreCase("SEARCHTEXT")) {
                        attr.setValue(editText.getText().toString());
                    } else if (item.getModelKey() != null && item.getModelKey().equalsIgnoreCase("CURRENT_DATE")) {
                        attr.setValue(DateFormatManager.getDateFormatForLocale(mzContext).format(new Date()));
                    }else if(item.getModelKey() != null && item.getModelKey().equalsIgnoreCase("NONE")){
                        attr.setValue("");
                    }else if (item.getModelKey() != null && !item.getModelKey().equalsIgnoreCase("NONE")) {
                        attr.setValue(item.getModelKey().trim());
                    }
                } else if (item.getModelObject() != null && item.getModelObject().equalsIgnoreCase("usersession")) {
                    // usersession reads modelKey from the user session serialized to JSON.
                    attr.setValue(MZDomainUtils.getValueForKey(item.getModelKey(), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext))));
                } else if (item.getModelObject() != null && item.getModelObject().equalsIgnoreCase("self")) {
                    String mapModelKey = item.getModelKey();
                    // self reads from the domain. repetableIndex in the key becomes selectedIndex,
                    // so the search sees the values of the row it was started from.
                    if(mapModelKey.contains("repetableIndex")){
                        mapModelKey = mapModelKey.replaceAll("repetableIndex",""+selectedIndex);
                    }
                    attr.setValue(domUtils.getValue(mapModelKey));
                }

                // When the value is blank or the text NULL and both default settings exist, a
                // userSession default is built from the session. A null value skips this step and
                // the next one.
                if(item.getDefaultParamValue() != null && item.getDefaultParamWithKey() != null
                        && attr.getValue() != null && (attr.getValue().trim().length() <= 0 || attr.getValue().trim().equalsIgnoreCase("NULL"))){

                    if(item.getDefaultParamValue().startsWith("userSession")){

                        JSONArray jDefParPArr = MZDomainUtils.getJSONArrValueForKey(item.getDefaultParamValue().replace("userSession.",""), new Gson().toJson(CommonUtilities.getInstance().getUserSessionInfo(mzContext)));
                        if(jDefParPArr != null && jDefParPArr.length() > 0){
                            String modelValueUS = "";
                            for (int i = 0; i < jDefParPArr.length(); i++) {
                                try {
                                    // Values under defaultParamWithKey from each array element are
                                    // joined with no separator. Elements {code:A} and {code:B}
                                    // with the key code give AB.
                                    modelValueUS += jDefParPArr.getJSONObject(i).opt(item.getDefaultParamWithKey()).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            attr.setValue(modelValueUS);
                        }
                    }
                }

                // A value that is still empty falls back to the parameter's defaultValue.
                if (attr.getValue() != null && attr.getValue().isEmpty() && item.getDefaultValue() != null) {
                    attr.setValue(item.getDefaultValue());
                }
                if (item.getFilterKey() != null && !item.getFilterKey().isEmpty()) {
                    attr.setFilterKey(item.getFilterKey());
                }

                // When appendFormula evaluates true, appendValue is added to the end, so 100 with
                // -A becomes 100-A. Placeholders in the formula are filled first.
                if (item.getAppendFormula() != null && !item.getAppendFormula().isEmpty()) {
                    boolean status = domUtils.evalFormula(mzContext, updateFomulaForIndices(item.getAppendFormula()));
                    if (status) {
                        if (item.getAppendValue() != null && !item.getAppendValue().isEmpty()) {
                            attr.setValue(attr.getValue() + item.getAppendValue());
                        }
                    }
                }
                // A parameter with a formula is sent only when the formula evaluates false. A
                // parameter without a formula is always sent.
                if (item.getFormula() != null) {
                    boolean status = domUtils.evalFormula(mzContext, updateFomulaForIndices(item.getFormula()));
                    if (!status) {
                        attributeArr.add(attr);
                    }
                } else {
                    attributeArr.add(attr);
                }
            }

            searchRequest.setEntityName(selLookupDefnObj.getEntityName());

            // When linkResolverData is SELF, the whole domain string is sent as resolver data
            // together with the definition's resolver type.
            if(selLookupDefnObj.getLinkResolverData() != null && !selLookupDefnObj.getLinkResolverData().trim().isEmpty() && selLookupDefnObj.getLinkResolverData().equalsIgnoreCase("SELF")){
                LinkResolver linkRes = new LinkResolver();
                linkRes.setType(selLookupDefnObj.getLinkResolverType());
                linkRes.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                searchRequest.setLinkResolver(linkRes);
            }

            // A linkResolver parameter list builds a new resolver that replaces any set above. A
            // type entry with model object NONE sets the type from modelKey, and a data entry with
            // SELF sends the domain string.
            if (selLookupDefnObj.getLinkResolver() != null) {
                ArrayList<LookupParam> linkRespParamArr = selLookupDefnObj.getLinkResolver();
                if (linkRespParamArr != null) {
                    LinkResolver linkRes = new LinkResolver();
                    for (LookupParam item : linkRespParamArr) {
                        if(item.getParamName().equalsIgnoreCase("type")){
                            if(item.getModelObject().equalsIgnoreCase("NONE")){
                                linkRes.setType(item.getModelKey());
                            }
                        }else if(item.getParamName().equalsIgnoreCase("data") && item.getModelObject().equalsIgnoreCase("SELF")){
                            linkRes.setData(((MZBaseDyActivity) mzContext).domObjJSonString);
                        }
                    }
                    searchRequest.setLinkResolver(linkRes);
                }
            }

        } else {
            searchRequest.setEntityName("");
        }
        searchRequest.setAttributes(attributeArr);

        ((MZBaseDyActivity) mzContext).selLookupDefnObj =  selLookupDefnObj;
        // The chosen definition is stored on the activity before launch. The screen receives the
        // serialized request, a fixed database name and a readable service name. It also receives
        // the display keys, or a bundled default key file when the definition has none.
        Intent intent = new Intent(mzContext, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("dbName", "registration.db");

        bundle.putString("sb_name", getSBName(((MZBaseDyActivity) mzContext).SB_NAME));
        bundle.putString("json_name", selLookupDefnObj != null && selLookupDefnObj.getDisplayKeys() != null ?  new Gson().toJson(selLookupDefnObj.getDisplayKeys()) : CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "lookup_search_product_serial.json"));
        intent.putExtras(bundle);
        mzContext.startActivityForResult(intent, request_code);

    }

    /**
     * Copies a definition through JSON text so placeholders anywhere in it can be replaced by
     * string substitution. With index 2 and repeatedIndex 5, items[index].parts[repetableIndex]
     * becomes items[2].parts[5]. Only the bracketed forms are replaced, and a new object is
     * returned.
     */
    private LookupDefn updateLookupDefnWithIndexes(LookupDefn lookupDefnObj) {
        Gson gsonMap = new Gson();
        String lookupDefnObjStr = gsonMap.toJson(lookupDefnObj);
        String lookupDefnObjStrIndexed = lookupDefnObjStr;

        //handle index
        if (lookupDefnObjStr.contains("[index]")) {
            // String.replace swaps every occurrence, so all keys that use [index] are filled.
            lookupDefnObjStrIndexed = lookupDefnObjStr.replace("[index]", "["+index+"]");
        } else {
            lookupDefnObjStrIndexed = lookupDefnObjStr;
        }

        //handle repetableIndex
        if (lookupDefnObjStrIndexed.contains("[repetableIndex]")) {
            lookupDefnObjStrIndexed = lookupDefnObjStrIndexed.replace("[repetableIndex]", "["+repeatedIndex+"]");
        }

        return gsonMap.fromJson(lookupDefnObjStrIndexed, LookupDefn.class);
    }

    /**
     * Maps a service name to a display title using the first substring that matches, in the order
     * tested. A name with no match is returned unchanged. For example, a name containing
     * SERVICE_ORDER gives Service Order.
     */
    private String getSBName(String name){
        if(name.contains("WARRANTY")){
            return "Warranty";
        }else if(name.contains("SERVICE_ORDER")){
            return "Service Order";
        }else if(name.contains("QUOTE")){
            return "Service Quote";
        }else if(name.contains("PURCHASE_ORDER")){
            return "Order";
        }else if(name.contains("RETURNS")){
            return "Returns";
        }else if(name.contains("SERVICE_PLAN")){
            return "Service Plan";
        }else if(name.contains("SB_PARTS_SUPPORT")){
            return "Parts Support";
        }else if(name.contains("SB_SUPPORT")){
            return "Product Support";
        }else {
            return name;
        }
    }

    /**
     * Fills [index] and [repetableIndex] in a formula the same way updateLookupDefnWithIndexes
     * does for definitions. A null formula is returned as null.
     */
    private String updateFomulaForIndices(String formulaStr) {
        String formulaStrIndexed = formulaStr;
        //handle index
        if (formulaStr != null && formulaStr.indexOf("[index]") != -1) {
            formulaStrIndexed = formulaStr.replace("[index]", "["+index+"]");
        }

        //handle repetableIndex
        if (formulaStrIndexed != null && formulaStrIndexed.indexOf("[repetableIndex]") != -1) {
            formulaStrIndexed = formulaStrIndexed.replace("[repetableIndex]", "["+repeatedIndex+"]");
        }

        return formulaStrIndexed;
    }

    /**
     * Reads a domain value into an input after putting the current index and repeatedIndex into
     * the key. A null or blank key leaves the input untouched, and a missing value empties it.
     */
    private void setValueFromDomain(String inkey, EditText editText, MZDomainUtils domUtilsObj) {

        if (inkey != null && inkey.trim().length() > 0) {

            String inKeyStr = inkey;
            inKeyStr = inKeyStr.replaceAll("index", "" + index);
            inKeyStr = inKeyStr.replaceAll("repetableIndex", "" + repeatedIndex);
            String domainVal = domUtilsObj.getValue(inKeyStr);
            Log.e("MZEDIT", "inKey : " + inKeyStr + " domVal : " + domainVal);
            if (domainVal != null) {

                editText.setText(domainVal);

            } else {
                editText.setText("");
            }
        }
    }

    /**
     * Adds a row: the repeated index moves one step past the last row, so any later index
     * substitution points at the new array slot; the template element is appended to the rows
     * read from the current domain JSON and the whole list is written back as the domain array,
     * so the domain string and the row list stay the same length.
     */
    private void addSubItemRow() {
        try {
            // Integer.parseInt needs repeatedIndex to hold a number. When rows exist, getView
            // leaves it at the last row's position: two rows leave 1, so the new row reads its
            // values at 2.
            repeatedIndex =  (Integer.parseInt(repeatedIndex)+1)+"";
            refreshMapModelKeyJsonList();
            // The template row is appended after the refresh, so the array written back is the
            // current rows plus one blank element.
            mapModelKeyJsonList.add(templateMapModelJson);
            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
            try {
                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray( MZDomainUtils.getValueFrmAttrs( "mapModalKey", attrArr), mapModelKeyJsonList.toString(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
            } catch (Exception e) {
                Log.e(MZEditTextWithLable.class.getName(), " - Err in onTextChanged");
                e.printStackTrace();
            }
            // The new row gets the next unused id offset. Its tag is still its list position, one
            // past the previous last row.
            addSubItemsLayout(nextRowOffset);
        } catch (UIException e) {
            e.printStackTrace();
        }
    }

    /** Reads the rows from the domain array under mapModalKey; elements that are not JSON objects are skipped. */
    private void refreshMapModelKeyJsonList() {
        // When the domain has no array under the key, the list keeps its previous contents instead
        // of being cleared.
        JSONArray domArr = MZDomainUtils.getJSONArrValueForKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), ((MZBaseDyActivity) mzContext).domObjJSonString);
        if (domArr != null) {
            mapModelKeyJsonList.clear();
            for (int ar = 0; ar < domArr.length(); ar++) {
                try {
                    mapModelKeyJsonList.add(domArr.getJSONObject(ar));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear scan for the row whose tag equals selectedIndex. Returns null when no row matches.
     */
    private View getViewWithTag(int selectedIndex, ArrayList<LinearLayout> subitemViewList) {

        if (subitemViewList != null) {
            for (View linearView : subitemViewList) {
                if ((int) linearView.getTag() == selectedIndex) {
                    return linearView;
                }
            }
        }
        return null;
    }


    /**
     * Returns the text between the first [ and the first ] of lookupMapModalKey1, so
     * items[2].parts[5].code gives 2. A key without brackets gives 0.
     */
    private String getIndex() {
        String key = getValueForKey("lookupMapModalKey1");
        if (key != null) {
            String intialIndexString = "[";
            String finalIndexString = "]";
            int index1 = key.indexOf(intialIndexString);
            int index2 = key.indexOf(finalIndexString);

            if (index1 != -1 && index2 != -1) {
                index1 += intialIndexString.length();
                Log.e("MZPHONEVIEW", "Index is : " + key.substring(index1, index2));
                return key.substring(index1, index2);
            }
            return "0";
        }
        return "0";
    }

    /**
     * Matches attribute names without regard to case and returns the trimmed value. When no
     * attribute matches, or there are none, the field's mapModalKey is returned.
     */
    public String getValueForKey(String key) {
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }

    /**
     * Works like getIndex but uses the last [ and the last ], so items[2].parts[5].code gives 5.
     * With a single bracket pair both methods return the same text.
     */
    private String getRepeatedIndex() {
        String key = getValueForKey("lookupMapModalKey1");
        if (key != null) {
            String intialIndexString = "[";
            String finalIndexString = "]";
            int index1 = key.lastIndexOf(intialIndexString);
            int index2 = key.lastIndexOf(finalIndexString);

            if (index1 != -1 && index2 != -1) {
                index1 += intialIndexString.length();
                Log.e("MZCATVIEW", "RepeatedIndex is : " + key.substring(index1, index2));
                return key.substring(index1, index2);
            }
            return "0";
        }
        return "0";
    }

    /**
     * Handles the two lookup request codes and the scan code 1006. For a lookup, the chosen record
     * arrives as HomeList JSON in item_selected. The definition's map-model keys copy its
     * attributes into the domain. The host activity then refreshes its UI, and any open field
     * group dialogs redraw from the new domUtils.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // selectedLookupView is cleared whatever the result code, so a cancelled search also ends
        // the wait.
        if (requestCode == TWIN_LOOKUP_VIEW_FIRST_LOOKUP_REQ_CODE) {
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).selectedLookupView = null;
            }
            if (resultCode == MZBaseDyActivity.RESULT_OK) {
                String selectedHomeListRowStr = data.getStringExtra("item_selected");
                HomeList selectedHomeList = new Gson().fromJson(selectedHomeListRowStr, HomeList.class);
                Attributes[] lookupAttrs = selectedHomeList.getAttributes();
                // Each mapping entry copies the attribute named by attrKey. When the record lacks
                // that attribute, the entry writes modelValue, or an empty string, at its model
                // key.
                if (lookupDefnObjs != null && lookupDefnObjs.get(0).getMapModelKeys() != null) {
                    List<MapModelKeyObj> lookupMapObjs = lookupDefnObjs.get(0).getMapModelKeys();
                    for (MapModelKeyObj key : lookupMapObjs) {
                        if (isAttrKeyPresent(key.getAttrKey(), lookupAttrs)) {
                            for (Attributes attr : lookupAttrs) {
                                if (key.getAttrKey() != null && key.getAttrKey().equalsIgnoreCase(attr.getName())) {
                                    try {
                                        // repetableIndex becomes selectedIndex, so values land in
                                        // the row that started the search. From row 1,
                                        // parts[repetableIndex].code is written to parts[1].code.
                                        String mapModelKeyObj = key.getModelKey();
                                        if(mapModelKeyObj.contains("repetableIndex")){
                                            mapModelKeyObj = mapModelKeyObj.replaceAll("repetableIndex",""+selectedIndex);
                                        }
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj, attr.getValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only the first attribute with a matching name is used.
                                    break;
                                }
                            }
                            // domUtils is rebuilt after each mapping, so the next write starts
                            // from the updated string.
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        } else {
                            // A record without the attribute gets the mapping's fixed modelValue,
                            // or an empty string when none is set, which clears any earlier value.
                            if (key.getModelValue() != null) {

                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(key.getModelKey(), key.getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(key.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    // Only MZActivity and MZActivity_Edit_SO hosts get an updateUI call; other
                    // hosts are refreshed only through the open dialogs below.
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).updateUI();
                    }
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        }

                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }
                    }
                }

            }
        }else if (requestCode == TWIN_LOOKUP_VIEW_SECOND_LOOKUP_REQ_CODE) {
            // Same handling as the first branch, but the record is mapped through the second
            // definition.
            if (mzContext instanceof MZBaseDyActivity) {
                ((MZBaseDyActivity) mzContext).selectedLookupView = null;
            }
            if (resultCode == MZBaseDyActivity.RESULT_OK) {
                String selectedHomeListRowStr = data.getStringExtra("item_selected");
                HomeList selectedHomeList = new Gson().fromJson(selectedHomeListRowStr, HomeList.class);
                Attributes[] lookupAttrs = selectedHomeList.getAttributes();
                if (lookupDefnObjs != null && lookupDefnObjs.get(1).getMapModelKeys() != null) {
                    List<MapModelKeyObj> lookupMapObjs = lookupDefnObjs.get(1).getMapModelKeys();
                    for (MapModelKeyObj key : lookupMapObjs) {
                        if (isAttrKeyPresent(key.getAttrKey(), lookupAttrs)) {
                            for (Attributes attr : lookupAttrs) {
                                if (key.getAttrKey() != null && key.getAttrKey().equalsIgnoreCase(attr.getName())) {
                                    try {
                                        String mapModelKeyObj = key.getModelKey();
                                        if(mapModelKeyObj.contains("repetableIndex")){
                                            mapModelKeyObj = mapModelKeyObj.replaceAll("repetableIndex",""+selectedIndex);
                                        }
                                        ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(mapModelKeyObj, attr.getValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                            domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                        } else {
                            if (key.getModelValue() != null) {

                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(key.getModelKey(), key.getModelValue(), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSON(key.getModelKey(), "", new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString), ((MZBaseDyActivity) mzContext).templateJSONObject).toString();
                                    domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    if (mzContext instanceof MZActivity) {
                        ((MZActivity) mzContext).updateUI();
                    } else if (mzContext instanceof MZActivity_Edit_SO) {
                        ((MZActivity_Edit_SO) mzContext).updateUI();
                    }
                    if (mzContext instanceof MZBaseDyActivity) {
                        if (((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.invalidateViews(domUtils);
                        }

                        if (((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null) {
                            ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.invalidateViews(domUtils);
                        }
                    }
                }

            }
        }else if (requestCode == 1006 && data != null) {
            /**
                     * Response Result code from Codescanner activity
                     */
                    if (resultCode == MZBaseDyActivity.RESULT_OK) {
                        /**
                         * Get barcode string from intent
                         */
                        String barcodestr = data
                                .getStringExtra("barcodeString");
                        // The barcode goes into whichever input the scan icon pointed
                        // lookupEditText1 at. Setting the text fires that input's watcher, which
                        // writes the value to the domain at the row's key.
                        lookupEditText1.setText(barcodestr);

                    } else if (resultCode == MZBaseDyActivity.RESULT_CANCELED) {
                        // On cancel, the scanner's failure text is shown as a short toast.
                        String failure = data.getStringExtra("failure");
                        Toast.makeText(mzContext, failure,
                                Toast.LENGTH_SHORT).show();
                    }
                }

    }

    /**
     * Method helpful to find if attribute key is present in Attributes
     *
     * @param key
     * @param lookupAttrs
     * @return true - if key is present inside lookupAttr, false if not present inside lookupAttr.
     */
    private boolean isAttrKeyPresent(String key, Attributes[] lookupAttrs) {
        // A null key counts as absent, and names are compared without regard to case.
        if (key != null) {
            for (Attributes attr : lookupAttrs) {
                if (key.equalsIgnoreCase(attr.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
