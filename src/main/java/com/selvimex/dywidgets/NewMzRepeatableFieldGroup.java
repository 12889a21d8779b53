/*
 * Shows a repeatable group of form entries as a list, where each row comes from one element of a
 * JSON array in the activity's domain document, found by the group's "mapModalKey" attribute.
 * getView inflates the layout and calls loadRepeatedFields, which counts the array elements and
 * starts LoadPartsAsyncTask. That task builds the row models on a background thread and installs a
 * RepeatableFiledGroupAdapter on the main thread. Tapping a row opens a details dialog for that
 * row's field definition, with its index placeholder replaced by the row's array index. In
 * multi-select mode, deleting rows rewrites the array in the activity's JSON, pushes the result to
 * MZDataController and reloads the list. rowDomainIndexList links list positions to array indexes
 * and is shared by loading and deletion.
 */
package com.selvimex.dywidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.form.Intl;
import com.selvimex.dyadapters.RepeatableFiledGroupAdapter;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMzRepeatableFieldGroup extends MZRepeatableFieldGroup {

    /**
     * View id given in getView, which also applies it to the inflated root view.
     */
    int idNum;
    AppCompatActivity mzContext;
    LayoutInflater mzInfalter;
    private ListView mListView;
    /**
     * Dialog most recently created by showDetails; each call replaces it.
     */
    private MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;

    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    /**
     * Built from the field's own definition in the constructor, not taken from the constructor
     * argument.
     */
    HashMap<String, HashMap<String, String>> aliasAttrMap;
    TextView selectedNumText;
    private HashMap<String, String> selMap = new HashMap<>();
    /**
     * Field definition of the last row built by loadDetailsInAsync, with its index substituted;
     * openLastItem opens it, so it stays null until a load has produced a row.
     */
    private MZMetaField updFieldObj = null;
    /**
     * Copy of the activity's domain JSON, taken at construction and replaced after each deletion;
     * loadRepeatedFields counts rows from this copy.
     */
    String domObjJSonString = null;
    /**
     * When true, no row can stay selected in multi-select mode (see onItemCheckedStateChanged).
     */
    public boolean nonEditableRepeat = false;
    public String hideDeleteIcon = null;
    public String hidefieldGroupTitle = null;
    protected MZSectionFragment parentFragment = null;
    public boolean isFromFG = false;
    LinearLayout no_items_layout;
    /**
     * Text between the first pair of brackets in mapModalKey, or "0".
     */
    String index;
    ArrayList<MZMetaAttrs> sectionAttrs;
    /**
     * Text between the last pair of brackets in mapModalKey, or "0".
     */
    String repeatedIndex;
    private ProgressBar pgress_fieldGroup;
    private RepeatableFiledGroupAdapter adapter;
    /**
     * Assigned on the main thread in onPostExecute; deletion removes entries from it by list
     * position.
     */
    private List<MZRepeatableFieldModel> mzRepeatableFieldModelList;
    /**
     * When set, openLastItem does nothing.
     */
    boolean skipOpenNewRFG = false;
    /**
     * For each list position, the index of the domain array element that row was built from. The
     * two differ once a formula filters elements out: with four elements and element 1 filtered,
     * this holds [0, 2, 3].
     */
    private List<Integer> rowDomainIndexList = new ArrayList<>();

    /**
     * Reads display and behaviour flags from the field's attributes. mContext must be an
     * MZBaseDyActivity, because its domain JSON is read through a cast.
     */
    public NewMzRepeatableFieldGroup(AppCompatActivity mContext,
                                     MZMetaField fieldobj, MZDomainUtils utils,
                                     HashMap<String, HashMap<String, String>> _aliasAttrMap, ArrayList<MZMetaAttrs> _sectionAttrs) {
        super(mContext, fieldobj, utils, _aliasAttrMap, _sectionAttrs);
        mzContext = mContext;
        mzInfalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fieldObj = fieldobj;
        typeface = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ccmize.ttf");
        attrArr = fieldobj.getAttrs();
        domUtils = utils;
        aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldobj);
        index = getIndex();
        sectionAttrs = _sectionAttrs;
        repeatedIndex = getRepeatedIndex();
        domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
        // Only an explicit "Y" in any case turns the flag on; a missing attribute or value leaves
        // it false.
        MZMetaAttrs attrObj = MZDomainUtils.getAttrFromList("nonEditableRepeat", attrArr);
        if (attrObj != null && attrObj.getValue() != null) {
            nonEditableRepeat = attrObj.getValue().equalsIgnoreCase("Y");
        }
        hideDeleteIcon = MZDomainUtils.getValueFrmAttrs("hideDeleteIcon",
                attrArr);
        hidefieldGroupTitle = MZDomainUtils.getValueFrmAttrs("hidefieldGroupTitle",
                attrArr);
        // The flag is set only when the attribute equals "Y", ignoring case; absence or any other
        // value leaves it false.
        if (MZDomainUtils.getValueFrmAttrs("skipOpenNewRFG", attrArr) != null &&
                MZDomainUtils.getValueFrmAttrs("skipOpenNewRFG", attrArr).equalsIgnoreCase("Y"))
        {
            skipOpenNewRFG = true;
        }



    }

    /**
     * Returns the view before any rows exist; the list fills only when LoadPartsAsyncTask
     * finishes, and the progress bar is shown until then.
     */
    @Override
    public View getView(int idNum) throws UIException {

        this.idNum = idNum;

        View view = mzInfalter.inflate(
                R.layout.arun_mzrepeatable_field_group_layout, null);
        // A failure to set the id is logged, and the view is still returned.
        try {
            view.setId(this.idNum);
        } catch (Exception e) {
            Log.e("ERR -- ",
                    "MZFieldGroupSectionView - setId : " + e.getMessage());
            e.printStackTrace();
        }

        mListView = view.findViewById(R.id.repeatable_fieldgroup_listview);
        pgress_fieldGroup = view.findViewById(R.id.fieldGroup_progress);
        no_items_layout = view.findViewById(R.id.no_items_layout);


        // Multi-select, and with it deletion, is enabled only outside view mode.
        if (((MZBaseDyActivity) mzContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }

        // Must come after the three findViewById lookups, because loading writes to the list, the
        // progress bar and the empty layout.
        loadRepeatedFields();

        mListView.setOnItemClickListener(new AdapterSingleClickListener() {
            @Override
            public void onAdapterSingleClick(AdapterView<?> parent, View view,
                                             int position, long id) {

                // Re-reads the activity's current JSON on every tap, so the dialog sees edits made
                // since the view was built; the shared domUtils field is replaced as well.
                String domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                MZRepeatableFieldModel model = (MZRepeatableFieldModel) mListView
                        .getAdapter().getItem(position);
                if (model != null) {
                    // isFromFG chooses the inherited showFGDetails over showDetails; both paths
                    // pass tempIdNum plus 189 as the dialog id and the label for locale id 1.
                    if (isFromFG)
                        showFGDetails(mzContext,
                                model.getMzMetaField(), model.getMzMetaField()
                                        .getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(model.getMzMetaField().getLabel().getIntl(), 1));
                    else
                    showDetails(mzContext,
                            model.getMzMetaField(), model.getMzMetaField()
                                    .getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(model.getMzMetaField().getLabel().getIntl(), 1));
                }
            }
        });


        mListView
                .setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode,
                                                          int position, long id, boolean checked) {

                        // A row whose "editable" formula evaluates true, or any row when
                        // nonEditableRepeat is set, gets setToggleSelection(position, true) and is
                        // unchecked again in the ListView. That uncheck fires this callback again
                        // with checked false, and the inner test stops it from repeating. Other
                        // rows toggle in the adapter, and the title shows the adapter's count.
                        if (adapter != null && adapter.getItem(position) != null) {
                            MZMetaField metaObj = ((MZRepeatableFieldModel) adapter.getItem(position)).getMzMetaField();
                            if (metaObj != null) {
                                if (domUtils.evalFormula(mzContext, MZDomainUtils.getFormulaFrmAttrs("editable", metaObj.getAttrs())) || nonEditableRepeat) {
                                    adapter.setToggleSelection(position, true);

                                    if (checked) {
                                        mListView.setItemChecked(position, false);
                                    }

                                } else {

                                    adapter.setToggleSelection(position);
                                    // Show the total number of toggled items

                                    mode.setTitle(adapter
                                            .getSelectedToggledFields() + " Selected");

                                }
                            }
                        }

                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode,
                                                      Menu menu) {
                        // The action menu supplies the delete and select-all items handled below.
                        mode.getMenuInflater().inflate(
                                R.menu.meta_field_group_action_menu, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode,
                                                       Menu menu) {
                        // Nothing changes before the menu is shown again, so false tells the
                        // framework no update was made.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode,
                                                       MenuItem item) {
                        int id = item.getItemId();

                        // The ListView's checked positions are list positions, not array indexes;
                        // removeSelectedFromMainList converts them through rowDomainIndexList.
                        if (id == R.id.field_group_delete) {
                            SparseBooleanArray selected = mListView
                                    .getCheckedItemPositions();
                            removeSelectedFromMainList(selected, mode);

                            return true;
                        } else if (id == R.id.field_group_selectall) {

                            // Select-all works as a toggle: after selecting every row its title
                            // changes to the cancel string, so a second press clears the adapter's
                            // selection and ends action mode.
                            if (item.getTitle().equals(
                                    mzContext.getResources().getString(
                                            R.string.label_select_all))) {

                                for (int i = 0; i < adapter.getCount(); i++) {
                                    adapter.setToggleSelection(i);
                                    mListView.setItemChecked(i, true);
                                }

                                // The title uses the ListView's checked count here, not the
                                // adapter's count.
                                mode.setTitle(mListView.getCheckedItemCount()
                                        + " Selected");

                                item.setTitle(mzContext.getResources()
                                        .getString(R.string.cancel));

                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.removeSelection();
                                mode.finish();
                            }

                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Action mode can end through delete, cancel or the back button; each
                        // route clears the adapter's selection.
                        adapter.removeSelection();
                    }
                });

        return view;
    }

    /**
     * Asks for confirmation first. "No" only ends action mode and leaves the data unchanged. "Yes"
     * removes the selected elements from the array at mapModalKey and writes the array back into
     * the activity's JSON with JsonPath. It then stores the new JSON in three places and reloads
     * the list.
     */
    private void removeSelectedFromMainList(final SparseBooleanArray selected, final ActionMode mode) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mzContext);
        builderSingle.setTitle("Info");
        builderSingle.setMessage("Are you sure want to delete.");

        builderSingle.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                mode.finish();

            }
        });

        builderSingle.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the activity's latest JSON, not this instance's copy, so edits made in
                // dialogs since loading are kept.
                String domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                try {
                    String modKey = getValueForKey("mapModalKey", attrArr);

                    JSONObject obj = new JSONObject(domObjJSonString);
                    // The array at modKey is taken as a List; elements are removed from it and the
                    // whole list is then written back at the same key.
                    List<Object> temparr = (List<Object>) domUtils.getAttribute(obj, modKey);
                    // Walks the rows from the last down, so removing an entry never shifts the
                    // positions of entries still waiting to be checked. Each row position is
                    // mapped to the domain array index that the row was built from.
                    for (int pos = rowDomainIndexList.size() - 1; pos >= 0; pos--) {
                        // Example: with rowDomainIndexList [0, 2, 3] and positions 1 and 2
                        // selected, position 2 first removes element 3 and position 1 then removes
                        // element 2. Element 2 is still at index 2 because only a later element
                        // has gone.
                        int i = rowDomainIndexList.get(pos);
                        if (selected.get(pos)) {
                            // i is a primitive int, so List.remove(int) removes by index; an
                            // Integer here would instead remove an element equal to it.
                            temparr.remove(i);
                            // The model list is trimmed at the row's position, so that the
                            // adapter stays in step with the JSON list.
                            if (mzRepeatableFieldModelList != null && !mzRepeatableFieldModelList.isEmpty())
                            mzRepeatableFieldModelList.remove(pos);
                        }
                    }
                    // Refreshes the current adapter at once; loadRepeatedFields below then
                    // rebuilds the rows from the updated JSON.
                    adapter.notifyDataSetChanged();
                    // Parses the string read before deletion and replaces the entire array at
                    // modKey with the trimmed list.
                    DocumentContext jsonContext = JsonPath.using(Configuration.defaultConfiguration()).parse(domObjJSonString);
                    jsonContext.set(modKey, temparr);
                    ((MZBaseDyActivity) mzContext).domObjJSonString = jsonContext.jsonString();
                    // The activity, MZDataController and this instance all get the same new
                    // string. loadRepeatedFields counts from this instance's copy, so it has to be
                    // updated before that call.
                    MZDataController.getInstance().setDomObjJSonString(((MZBaseDyActivity) mzContext).domObjJSonString);
                    NewMzRepeatableFieldGroup.this.domObjJSonString = ((MZBaseDyActivity) mzContext).domObjJSonString;
                    // loadDetailsInAsync reads domUtils.domainObject, so domUtils is rebuilt from
                    // the new JSON before the reload.
                    domUtils = MZDomainUtils.getInstance(NewMzRepeatableFieldGroup.this.domObjJSonString);
                    loadRepeatedFields();
                    mode.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builderSingle.show();


    }


    /**
     * Returns the text between the last '[' and the last ']' of mapModalKey, or "0" when there is
     * no key or a bracket is missing. Example: "a[2].b[5]" gives "5".
     */
    private String getRepeatedIndex() {

        String repeatedIndex = getValueForKey("mapModalKey");

        if (repeatedIndex != null) {

            int start = repeatedIndex.lastIndexOf('[');
            int end = repeatedIndex.lastIndexOf(']');

            if (start != -1 && end != -1) {
                Log.e("MZFGVIEW",
                        "RepeatedIndex is : "
                                + repeatedIndex.substring(start + 1, end));
            } else {
                return "0";
            }

            return repeatedIndex.substring(start + 1, end);
        }

        return "0";
    }

    /**
     * Looks up an attribute by name, ignoring case, in this field's own attributes. The first
     * match wins and its value is trimmed; an absent name or an empty list gives null.
     */
    @Override
    public String getValueForKey(String key) {

        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(i).getValue().trim();
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as the one-argument form, but over the given attribute list.
     */
    @Override
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrs) {

        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase(key)) {
                    return attrs.get(i).getValue().trim();
                }
            }
        }

        return null;
    }

    /**
     * Returns the text between the first '[' and the first ']' of mapModalKey, or "0". Example:
     * "a[2].b[5]" gives "2".
     */
    private String getIndex() {

        String index = getValueForKey("mapModalKey");

        if (index != null) {

            int start = index.indexOf("[");
            int end = index.indexOf("]");

            if (start != -1 && end != -1) {
                Log.e("MZFGVIEW",
                        "Index is : " + index.substring(start + 1, end));
            } else {
                return "0";
            }

            return index.substring(start + 1, end);
        }

        return "0";
    }


    /**
     * A count of zero shows the empty layout, hides the list and starts no task. Otherwise the
     * task runs on the thread-pool executor, so several groups can load in parallel and none waits
     * behind the serial default.
     */
    private void loadRepeatedFields() {

        int repeatedCount = 0;
        String repeatMapModelKey = getValueForKey("mapModalKey", attrArr);
        boolean isTechCard = false;

        String formula = getValueForKey("formula", attrArr);
        // With a non-blank "formula" attribute, elements for which the formula evaluates true are
        // left out of the count.
        if (formula != null && !formula.trim().isEmpty())
            repeatedCount = getRepeatableCountFromDomain(repeatMapModelKey, domObjJSonString, formula);
        else
            repeatedCount = getRepeatableCountFromDomain(repeatMapModelKey, domObjJSonString);
        if (repeatedCount == 0) {
            no_items_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            // A key containing "schedules" sets isTechCard, which puts summary values on separate
            // lines and is handed to the adapter.
            if (repeatMapModelKey.contains("schedules"))
                isTechCard = true;

            new LoadPartsAsyncTask(repeatedCount, isTechCard).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, repeatMapModelKey);


        }
    }

    private int getRepeatableCountFromDomain(String repeatMapModelKey, String domainObjStr) {

        return getRepeatableCountFromDomain(repeatMapModelKey, domainObjStr, null);
    }

    /**
     * Resolves the key in the parsed JSON and returns the list size. The result is 0 when the
     * value is not a List or the JSON fails to parse. With a formula, only elements for which
     * evalFormula returns false are counted.
     */
    private int getRepeatableCountFromDomain(String repeatMapModelKey, String domainObjStr, String formula) {

        int count = 0;
        JSONObject obj;
        try {
            obj = new JSONObject(domainObjStr);
            Object object = domUtils.getAttribute(obj, repeatMapModelKey);
            if (formula != null && !formula.trim().isEmpty()) {
                if (object instanceof List) {
                    List<Object> filteredList = new LinkedList<>();
                    List<Object> list = (List<Object>) object;
                    int count2 = 0;
                    String appliedFormula = formula;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Point the last index in the formula at the current item
                            if (appliedFormula.contains("repetableIndex") || count2 != 0) {
                                String newFormula = appliedFormula.replace("repetableIndex", "" + i);
                                String appendedFormula = newFormula.substring(0, newFormula.lastIndexOf("["));
                                appendedFormula = appendedFormula + "[" + i;
                                appendedFormula = appendedFormula + newFormula.substring(newFormula.lastIndexOf("]"), newFormula.length());
                                appliedFormula = appendedFormula;
                                count2++;
                            }
                            if (!domUtils.evalFormula(mzContext, appliedFormula))
                                filteredList.add(list.get(i));
                        }
                    }
                    // Only the size of the filtered list is returned.
                    count = filteredList.size();
                }
            } else {
                if (object instanceof List)
                    count = ((List<Object>) object).size();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The attribute repeatSectionAsFieldGroup decides the placeholder: "Y" means "[index]",
     * anything else means "[repetableIndex]". A null field gives null.
     */
    private MZMetaField updateFieldObject(MZMetaField fieldObj, int index) {

        MZMetaField updateFieldObj = null;
        if (fieldObj != null) {
            String repeat = MZDomainUtils.getValueFrmAttrs("repeatSectionAsFieldGroup", attrArr);
            if (repeat != null && repeat.equalsIgnoreCase("Y"))
                updateFieldObj = updateRepeatableMapModelKey(fieldObj, index, "[index]");

            else
                updateFieldObj = updateRepeatableMapModelKey(fieldObj, index, "[repetableIndex]");
        }
        return updateFieldObj;
    }

    /**
     * Only fieldgroup types, matched ignoring case, are rewritten. The definition is serialized
     * with Gson, every occurrence of the placeholder text becomes "[i]", and it is read back as a
     * new object, so the shared template is not altered. Example: index 3 turns "[repetableIndex]"
     * into "[3]" anywhere in the tree. Other types are returned as the same instance.
     */
    private MZMetaField updateRepeatableMapModelKey(MZMetaField fieldObj, int index, String indexName) {

        if (fieldObj.getType().toLowerCase().equals("fieldgroup")) {
            String fieldObjStr = new Gson().toJson(fieldObj);
            fieldObjStr = fieldObjStr.replace(indexName, "[" + index + "]");
            fieldObj = new Gson().fromJson(fieldObjStr, MZMetaField.class);
        }
        return fieldObj;
    }

    /**
     * Builds "label : value" entries for child fields whose alias occurs in the summaryFields
     * attribute, matched with String.contains, so an alias that is a substring of the attribute
     * text also matches. Values come from valueMapModalKey when that resolves to non-null,
     * otherwise from mapModalKey; getNonNullValue turns missing values into "N/A".
     */
    private String loadSumaryDesc(MZMetaField fieldObj, boolean isTechCard) {

        String summary = "";

        if (fieldObj != null) {

            if (fieldObj.getAttrs() != null) {
                String summaryFields = MZDomainUtils.getValueFrmAttrs("summaryFields", fieldObj.getAttrs());

                if (summaryFields != null) {

                    if (summaryFields != null && fieldObj.getFieldList() != null) {

                        for (MZMetaField metaObj : fieldObj.getFieldList()) {
                            if (summaryFields.contains(metaObj.getAlias())) {

                                MZMetaAttrs hiddenAttr = MZDomainUtils.getAttrFromList("hidden", metaObj.getAttrs());

                                // A child marked hidden="Y" (unless the client check for "lp"
                                // passes) is summarised only when it has a non-empty hidden
                                // formula that evaluates false. Its label comes from the intl
                                // names alone, and its separator is always a space.
                                if (hiddenAttr != null && hiddenAttr.getValue() != null &&
                                        hiddenAttr.getValue().equalsIgnoreCase("Y") && !Utils.getInstance().isAClient("lp")) {
                                    // A hidden field is only summarised when its formula evaluates to false
                                    if (hiddenAttr.getFormula() != null && !hiddenAttr.getFormula().isEmpty() && !domUtils.evalFormula(mzContext, hiddenAttr.getFormula())) {
                                        String valueMapKey = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", metaObj.getAttrs());
                                        if (valueMapKey != null && !valueMapKey.trim().isEmpty() && domUtils.getValue(valueMapKey) != null)
                                            summary += getStringDisplayValue(metaObj.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(valueMapKey)) + " ";
                                        else
                                            summary += getStringDisplayValue(metaObj.getLabel().getIntl()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", metaObj.getAttrs()))) + " ";
                                    }
                                } else {
                                    // Visible children are separated by a newline when isTechCard
                                    // is set, otherwise by a space, and their label can come from
                                    // a localization code.
                                    String separator = " ";
                                    if (isTechCard)
                                        separator = "\n";
                                    String valueMapKey = MZDomainUtils.getValueFrmAttrs("valueMapModalKey", metaObj.getAttrs());
                                    if (valueMapKey != null && !valueMapKey.trim().isEmpty() && domUtils.getValue(valueMapKey) != null)
                                        summary += getStringDisplayValue(metaObj.getLabel()) + " : " + getNonNullValue(domUtils.getValue(valueMapKey)) + separator;
                                    else
                                        summary += getStringDisplayValue(metaObj.getLabel()) + " : " + getNonNullValue(domUtils.getValue(MZDomainUtils.getValueFrmAttrs("mapModalKey", metaObj.getAttrs()))) + separator;
                                }

                            }
                        }
                    }
                }
            }
            // A field without attributes or a summaryFields attribute gives an empty string; a
            // null field gives "Not available".
            return summary;
        } else {
            if ("".trim().length() > 0)
                return "";
            else
                return "Not available";

        }
    }

    /**
     * When the label has a code, the localized string for that code is used, with the intl name as
     * the fallback; without a code the intl name is used; a null label gives null.
     */
    private String getStringDisplayValue(MZMetaLabel label) {

        if (label != null) {
            if (label.getCode() != null && !label.getCode().isEmpty())
                return LocalizationHelper.getInstance().getLocaleString(label.getCode(), getStringDisplayValue(label.getIntl()));

            else
                return getStringDisplayValue(label.getIntl());
        }
        return null;
    }

    /**
     * Null and "" are returned unchanged. Any other code is localized: a code that localizes to
     * "Qty" returns "Qty : ", and one with no localization returns "".
     */
    private String getLocalizedValue(String code) {

        String locale = null;
        if (code != null) {
            if (code.isEmpty())
                return code;
            else {
                locale = LocalizationHelper.getInstance().getLocaleString(code, "");

                return locale.isEmpty() ? "" : locale + " : ";
            }
        }
        return code;
    }

    /**
     * Prefers the name whose locale id is "1", otherwise takes the first non-null name, trimmed;
     * null when the list is null or has no name.
     */
    private String getStringDisplayValue(List<Intl> nameList) {

        String displayValue = null;

        if (nameList != null) {

            for (Intl intl : nameList) {

                if (intl.getLocale() != null && "1".equals(intl.getLocale().getId()))
                    return intl.getName().trim();
            }

            for (Intl intl : nameList) {

                if (intl.getName() != null)
                    return intl.getName().trim();
            }
        }

        return displayValue;
    }

    /**
     * Opens the dialog for updFieldObj, the definition of the last row built, with id 1000. Any
     * exception, including one from a null updFieldObj before loading, is only printed.
     */
    @Override
    public void openLastItem() {


        if (!skipOpenNewRFG) {
            try {
                showDetails(mzContext, updFieldObj,
                        updFieldObj.getFieldList(), domUtils, 1000, MZDomainUtils.getDispValue(updFieldObj.getLabel().getIntl(), 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null, or the text "null" in any case, becomes "N/A"; any other value is trimmed.
     */
    protected String getNonNullValue(String value) {

        if (value == null)
            return "N/A";
        else if (value.equalsIgnoreCase("null")) {
            return "N/A";
        } else
            return value.trim();
    }

    /**
     * Creates a new dialog on each call. When the activity is an MZBaseDyActivity, it records the
     * dialog and the field on the activity before showing it. Failures while showing are printed,
     * not thrown.
     */
    @Override
    public void showDetails(AppCompatActivity activity, MZMetaField metaObj,
                            MZMetaField[] fieldList, MZDomainUtils utils, int idNum, String name) {
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(
                activity, metaObj, parentFragment);
        if (activity instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) activity).showingFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity) activity).curFieldGrp = metaObj;
        }
        try {
            curFieldGroupDetailsDialog
                    .showDetailsDailog(fieldList, utils, idNum, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showProgress() {
        pgress_fieldGroup.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the progress bar only when it exists and is visible; it is safe to call repeatedly.
     */
    private void dismissDialog() {
        if (pgress_fieldGroup != null)
            if (pgress_fieldGroup.getVisibility() == View.VISIBLE)
                pgress_fieldGroup.setVisibility(View.GONE);
    }


    /**
     * onPreExecute shows the progress bar on the main thread, doInBackground builds the row
     * models, and onPostExecute installs them. The task's String parameter is not read.
     */
    private class LoadPartsAsyncTask extends AsyncTask<String, Integer, List<MZRepeatableFieldModel>> {

        int repeatCount;
        boolean isTech;

        public LoadPartsAsyncTask(int count, boolean isTechCard) {
            super();
            repeatCount = count;
            isTech = isTechCard;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<MZRepeatableFieldModel> doInBackground(String... params) {
            return loadDetailsInAsync(repeatCount, isTech);
        }

        @Override
        protected void onPostExecute(List<MZRepeatableFieldModel> mzRepeatableFieldModelList) {
            super.onPostExecute(mzRepeatableFieldModelList);
            // The list is null when loadDetailsInAsync hit a JSON error; it is still stored and
            // handed to a new adapter.
            NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList = mzRepeatableFieldModelList;
            adapter = new RepeatableFiledGroupAdapter(mzContext, NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList, isTech);
            mListView.setAdapter(adapter);
            no_items_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            dismissDialog();
            // The dialog section key is cleared on every load. If the controller holds a section
            // index that is a valid list position, that row's dialog opens once, and the index is
            // reset to -1 so later reloads don't reopen it. The index is a list position, not an
            // array index.
            MZDataController.getInstance().setDialogSectionMapModelKey(null);
            if (MZDataController.getInstance().getDialogSectionIndex() != -1 && NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList != null && NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList.size() > 0 && NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList.size() > MZDataController.getInstance().getDialogSectionIndex()) {
                MZRepeatableFieldModel model = NewMzRepeatableFieldGroup.this.mzRepeatableFieldModelList.get(MZDataController.getInstance().getDialogSectionIndex());
                MZDataController.getInstance().setDialogSectionIndex(-1);
                if (model != null) {
                    if (isFromFG)
                        showFGDetails(mzContext,
                                model.getMzMetaField(), model.getMzMetaField()
                                        .getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(model.getMzMetaField().getLabel().getIntl(), 1));
                    else
                        showDetails(mzContext,
                                model.getMzMetaField(), model.getMzMetaField()
                                        .getFieldList(), domUtils, tempIdNum + 189, MZDomainUtils.getDispValue(model.getMzMetaField().getLabel().getIntl(), 1));
                }
            }
        }
    }

    /**
     * Runs on a background thread and writes updFieldObj and rowDomainIndexList. Summary mode
     * applies when summaryFields_mapKeys and itemTitle are set and the array is non-empty: each
     * element is filtered by the formula as in getRepeatableCountFromDomain. Otherwise rows are
     * built for indexes 0 to repeatedCount-1 with no formula check. Returns null on a JSON error.
     */
    private List<MZRepeatableFieldModel> loadDetailsInAsync(int repeatedCount,boolean isTechCard){

        List<MZRepeatableFieldModel> techCardFieldModels = null;
        try {
            String scheduleKey = getValueForKey("mapModalKey", attrArr);
            String itemTitle = getValueForKey("itemTitle", attrArr);
            String formula = getValueForKey("formula", attrArr);
            String summaryMapKeys = MZDomainUtils.getValueFrmAttrs("summaryFields_mapKeys", attrArr);
            techCardFieldModels = new ArrayList<MZRepeatableFieldModel>();
            List<Integer> domainIndexes = new ArrayList<Integer>();
            // Reads domUtils.domainObject, not domObjJSonString, so domUtils must already hold the
            // current JSON.
            JSONObject obj = new JSONObject(domUtils.domainObject);
            List<Object> scheduleList = (List<Object>)getValueFromKey(obj, scheduleKey);
            if(summaryMapKeys != null && !summaryMapKeys.isEmpty() && itemTitle != null && !itemTitle.isEmpty() && scheduleList!=null && !scheduleList.isEmpty()){
                boolean indexApplied = false;
                for(int i=0;i<scheduleList.size();i++) {
                    boolean add = true;
                    if (formula != null && !formula.trim().isEmpty()) {
                        // Point the last index in the formula at the current item
                        if (formula.contains("repetableIndex") || indexApplied) {
                            String newFormula = formula.replace("repetableIndex", "" + i);
                            String appendedFormula = newFormula.substring(0, newFormula.lastIndexOf("["));
                            appendedFormula = appendedFormula + "[" + i;
                            appendedFormula = appendedFormula + newFormula.substring(newFormula.lastIndexOf("]"), newFormula.length());
                            formula = appendedFormula;
                            indexApplied = true;
                        }
                        // An element becomes a row only when the (re-indexed) formula evaluates
                        // false; with no formula every element is added.
                        add = !domUtils.evalFormula(mzContext, formula);
                    }
                    if (add) {
                        MZRepeatableFieldModel techCardFieldModel = new MZRepeatableFieldModel();

                        if (itemTitle != null && !itemTitle.isEmpty()) {
                            Object titleObject = null;
                            // An element held as a LinkedHashMap supplies its title from its own
                            // itemTitle entry; otherwise itemTitle is evaluated as a JsonPath over
                            // the whole document.
                            if (scheduleList.get(i) instanceof LinkedHashMap)
                                titleObject = ((LinkedHashMap) scheduleList.get(i)).get(itemTitle);
                            else
                                titleObject = getValueFromKey(obj, itemTitle);
                            if (titleObject != null) {
                                techCardFieldModel.setTitle(titleObject.toString());
                            }
                        }
                        String summary = getSummaryValue(summaryMapKeys,scheduleList.get(i),isTechCard);
                        updFieldObj = updateFieldObject(fieldObj, i);
                        techCardFieldModel.setSummary(summary);
                        techCardFieldModel.setMzMetaField(updFieldObj);
                        techCardFieldModels.add(techCardFieldModel);
                        domainIndexes.add(i);
                    }
                }
            }else{
                for (int i = 0; i < repeatedCount; i++) {
                    MZRepeatableFieldModel techCardFieldModel = new MZRepeatableFieldModel();
                    updFieldObj = updateFieldObject(fieldObj, i);
                    String titleModalKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", updFieldObj.getAttrs());
                    // Holds the result of the "editable" formula and is passed to the row model as
                    // its non-editable flag.
                    boolean nonEditable = domUtils.evalFormula(mzContext, MZDomainUtils.getFormulaFrmAttrs("editable", updFieldObj.getAttrs()));
                    String isActionType = MZDomainUtils.getValueFrmAttrs("isActionsType", updFieldObj.getAttrs());
                    MZDomainUtils.getValueFrmAttrs("repeatableCondition", updFieldObj.getAttrs());
                    String techCardModelKeys = MZDomainUtils.getValueFrmAttrs("techCardMapModelKeys", updFieldObj.getAttrs());
                    String enableCopy = MZDomainUtils.getValueFrmAttrs("enableCopy", updFieldObj.getAttrs());
                    String allowedTechActions[] = null;
                    // Comma-separated list of actions; stays null when the attribute is absent.
                    if (MZDomainUtils.getValueFrmAttrs("allowedTechActions", updFieldObj.getAttrs()) != null)
                        allowedTechActions = MZDomainUtils.getValueFrmAttrs("allowedTechActions", updFieldObj.getAttrs()).split(",");

                    String title = null;

                    if (titleModalKey != null) {

                        title = domUtils.getValue(titleModalKey);
                    } else {
                        title = getStringDisplayValue(updFieldObj.getLabel().getIntl());
                    }

                    // "NO_TITLE_REQUIRED" gives an empty title; a missing title, or the text
                    // "null", becomes "Not available".
                    if (titleModalKey != null && titleModalKey.equalsIgnoreCase("NO_TITLE_REQUIRED")) {
                        techCardFieldModel.setTitle("");
                    } else {
                        if (title != null && !title.trim().equalsIgnoreCase("null"))
                            techCardFieldModel.setTitle(title.trim());
                        else
                            techCardFieldModel.setTitle("Not available");
                    }
                    String summary = loadSumaryDesc(updFieldObj,isTechCard);
                    techCardFieldModel.setMzMetaField(updFieldObj);
                    techCardFieldModel.setNonEditable(nonEditable);
                    techCardFieldModel.setIsActionsType(isActionType);
                    techCardFieldModel.setTechCardMapModelKeys(techCardModelKeys);
                    techCardFieldModel.setEnableCopyOption(enableCopy);
                    techCardFieldModel.setSummary(summary);
                    techCardFieldModel.setAllowedTechActions(allowedTechActions);
                    techCardFieldModels.add(techCardFieldModel);
                    domainIndexes.add(i);
                }
            }
            // Replaced only after every row is built, so a failed load keeps the previous mapping.
            rowDomainIndexList = domainIndexes;
        }catch (JSONException e){
            e.printStackTrace();
            techCardFieldModels = null;
        }

        return techCardFieldModels;
    }

    // Keys alternate label,path,label,path...; labels are localized, paths are resolved in the item map
    private String getSummaryValue(String keys,Object valueList,boolean multiline){

        // Example: keys "codeA,part.name" with element {part:{name:"Pump"}}. At i=0 the output
        // gets " | " plus the localized text of codeA, such as "Name : ". At i=1 the path walks
        // part, then name, and appends "Pump", followed by "\n" in multiline mode. Empty keys are
        // skipped, and a path that reaches no String adds nothing.
        String value = "";
        if(keys != null && !keys.isEmpty()){
            String keyList[] = keys.split(",");
            for(int i=0;i<keyList.length;i++){
                String summaryValue="";
                if(keyList[i] != null && !keyList[i].isEmpty()){
                    if(i % 2 != 0 && i != 0){
                        String keyValue[] = keyList[i].split("\\.");
                        Object object = valueList;
                        for(String key: keyValue){
                            // The walk stops at the first String found; a value that is not a map
                            // on the way yields null and ends with nothing added.
                            object = getValueFromMap(object,key);
                            if(object instanceof String) {
                                summaryValue = (String) object;
                                break;
                            }
                        }
                        if(summaryValue != null && !summaryValue.toString().isEmpty()) {
                            if(multiline)
                                value += summaryValue + "\n";
                            else
                            value += summaryValue;
                        }

                    }else {
                        value += " | " + getLocalizedValue(keyList[i]);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns the entry only when the object is a LinkedHashMap; any other input, or a null key,
     * gives null.
     */
    private Object getValueFromMap(Object object,String key){

        Object outObject = null;
        if(key != null && object != null && object instanceof LinkedHashMap){
                outObject = ((LinkedHashMap) object).get(key);

        }
        return outObject;
    }

    /**
     * Serializes the JSONObject back to text and evaluates key as a JsonPath; the result type
     * follows the path, for example a List for an array.
     */
    public Object getValueFromKey(JSONObject object, String key) {


        return JsonPath.read(object.toString(),key);
    }
}
