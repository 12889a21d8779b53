package com.selvimex.pdi.form;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.EntityMapping;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldMapping;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared view and hidden-field registries are static, so they outlive any single fragment and are
 * keyed by field id or alias as strings.
 */
public abstract class FormFragment extends Fragment {
    public static Map<String, ImageView> imgViewAttach = new HashMap<>();
    public static Map<String, TextView> validationLabels = new HashMap<>();
    public static Map<String, LinearLayout> resultCodeLayout = new HashMap<>();
    public static Map<String, LinearLayout> resultLayout = new HashMap<>();
    public static Map<String, LinearLayout> attachmentLayout = new HashMap<>();
    public static Map<String, LinearLayout> NumericFieldLayout = new HashMap<>();
    public static Map<String, EditText> NumericLayout = new HashMap<>();
    public static Map<String, LinearLayout> checkBoxLayout = new HashMap<>();
    public static Map<String, LinearLayout> nestedFieldGroupLayout = new HashMap<>();
    public static Map<String, LinearLayout> tableViewLayout = new HashMap<>();

    public static Set<String> hideEditTextField = new HashSet<String>();
    public static Set<String> hideTextAreaField = new HashSet<String>();
    public static Set<String> hideAttachmentField = new HashSet<String>();
    public static Set<String> hideSpinnerField = new HashSet<String>();
    public static Set<String> hideCheckboxField = new HashSet<String>();
    public static Set<String> hideNestedFieldGroupField = new HashSet<String>();
    public static Set<String> hideRadioGroupViewField = new HashSet<String>();
    public static Set<String> hideDocumentViewField = new HashSet<String>();

    protected List<Field> _fieldData;
    private static List<String> strSourceMappingArray;
    static boolean isPrevDynamicEnabled = false;
    static int selectedSectionPosition = -1;

    /**
     * Resets all shared hide sets and view maps only once, guarded by a flag held on MainActivity,
     * so fragments created later keep the state built by earlier ones.
     */
    public void initFieldHiddenList() {
        if (!MainActivity.getMainActivityInstance().isHiddenFieldsInitCalled()) {
            MainActivity.getMainActivityInstance().setHiddenFieldsInitCalled(true);
            FormFragment.hideSpinnerField = new HashSet<String>();
            FormFragment.hideAttachmentField = new HashSet<String>();
            FormFragment.hideTextAreaField = new HashSet<String>();
            FormFragment.hideEditTextField = new HashSet<String>();
            FormFragment.hideCheckboxField = new HashSet<String>();
            FormFragment.hideNestedFieldGroupField = new HashSet<String>();
            FormFragment.hideRadioGroupViewField = new HashSet<String>();
            FormFragment.hideDocumentViewField = new HashSet<String>();
            FormFragment.imgViewAttach = new HashMap<>();
            FormFragment.validationLabels = new HashMap<>();
            FormFragment.resultCodeLayout = new HashMap<>();
            FormFragment.resultLayout = new HashMap<>();
            FormFragment.attachmentLayout = new HashMap<>();
            FormFragment.nestedFieldGroupLayout = new HashMap<>();
            FormFragment.NumericFieldLayout = new HashMap<>();
            FormFragment.NumericLayout = new HashMap<>();
            FormFragment.checkBoxLayout = new HashMap<>();
            FormFragment.tableViewLayout = new HashMap<>();
        }
    }

    /**
     * Records a field as hidden in the set for its widget type; unknown types are ignored. Numeric
     * fields go to FormNumeric.hiddenMap instead of a set here.
     */
    public static void hideField(String str, int fieldId) {
        switch (str) {
            case "catalog":
                FormFragment.hideSpinnerField.add("" + fieldId);
                break;
            case "radioGroup":
                FormFragment.hideRadioGroupViewField.add("" + fieldId);
                break;
            case "text":
                FormFragment.hideEditTextField.add("" + fieldId);
                break;
            case "numeric":
                FormNumeric.hiddenMap.put("" + fieldId, true);
                break;
            case "attachment":
                FormFragment.hideAttachmentField.add("" + fieldId);
                break;
            case "checkbox":
                FormFragment.hideCheckboxField.add("" + fieldId);
                break;
            case "fieldGroup":
                FormFragment.hideNestedFieldGroupField.add("" + fieldId);
                break;
            case "document":
                FormFragment.hideDocumentViewField.add("" + fieldId);
                break;
            case "textarea":
                FormFragment.hideTextAreaField.add("" + fieldId);
                break;
        }
    }

    /**
     * Alias variant of hideField; ids and aliases share the same sets as strings, so an alias that
     * looks like a number matches that id.
     */
    public static void hideField(String str, String fieldAlias) {
        switch (str) {
            case "catalog":
                FormFragment.hideSpinnerField.add("" + fieldAlias);
                break;
            case "radioGroup":
                FormFragment.hideRadioGroupViewField.add("" + fieldAlias);
                break;
            case "text":
                FormFragment.hideEditTextField.add("" + fieldAlias);
                break;
            case "numeric":
                FormNumeric.hiddenMap.put("" + fieldAlias, true);
                break;
            case "attachment":
                FormFragment.hideAttachmentField.add("" + fieldAlias);
                break;
            case "checkbox":
                FormFragment.hideCheckboxField.add("" + fieldAlias);
                break;
            case "fieldGroup":
                FormFragment.hideNestedFieldGroupField.add("" + fieldAlias);
                break;
            case "document":
                FormFragment.hideDocumentViewField.add("" + fieldAlias);
                break;
            case "textarea":
                FormFragment.hideTextAreaField.add("" + fieldAlias);
                break;
        }
    }

    /**
     * Returns the children of the first "header" child, possibly null; an empty list when there is
     * none or on error.
     */
    private List<Field> getTableHeaderList(Field field) {
        List<Field> fieldList = new ArrayList<Field>();
        try {
            if (field.getFieldList() != null && field.getFieldList().size() > 0) {
                for (int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i).getType().trim().equalsIgnoreCase("header")) {
                        return (field.getFieldList().get(i).getFieldList());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldList;
    }

    /**
     * Returns -1 when no header or no row is found, or when counting fails.
     */
    public int getTotalFieldsInRow() {
        int totalFieldInRow = -1;
        int totalHeaderField = -1;
        int totalRowField = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                // Counts the header's children; a later header overrides an earlier one, but
                // scanning stops at the first row.
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    totalHeaderField = _fieldData.get(i).getFieldList().size();
                }
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row")) {
                    totalRowField = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }
            if (totalHeaderField != -1 && totalRowField != -1) {
                // Integer division: a row of 12 fields under a 4-field header gives 3; a header
                // with no fields throws, which is caught and leaves -1.
                totalFieldInRow = totalRowField / totalHeaderField;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + totalFieldInRow);
        return totalFieldInRow;
    }

    /**
     * Same as getTotalFieldsInRow() but only a row whose alias matches tableViewAlias, ignoring
     * case, counts; a null alias always yields -1.
     */
    public int getTotalFieldsInRow(String tableViewAlias) {
        int totalFieldInRow = -1;
        int totalHeaderField = -1;
        int totalRowField = -1;
        try {
            for (int i = 0; i < _fieldData.size(); i++) {
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("header")) {
                    totalHeaderField = _fieldData.get(i).getFieldList().size();
                }
                if (_fieldData.get(i).getType().trim().equalsIgnoreCase("row") && tableViewAlias != null
                        && tableViewAlias.equalsIgnoreCase(_fieldData.get(i).getAlias())) {
                    totalRowField = _fieldData.get(i).getFieldList().size();
                    break;
                }
            }
            if (totalHeaderField != -1 && totalRowField != -1) {
                totalFieldInRow = totalRowField / totalHeaderField;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FieldCountSize : " + totalFieldInRow);
        return totalFieldInRow;
    }

    /**
     * Fills an EditText or CheckBox from the inspection form when the field maps to an
     * "InspectionForm" or "PDI" entity, otherwise from the field's own value; other view types are
     * left untouched.
     */
    public static void setValueMapping(Form formData, Field field, View imgView) {

        try {
            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0) {

                if (field.getSourceMapping().get(0).getFieldMapping() != null
                        && field.getSourceMapping().get(0).getFieldMapping().size() > 0) {
                    if (field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {
                        String strSourceMapping = field.getSourceMapping().get(0).getFieldMapping().get(0)
                                .getFieldPath();
                        if (strSourceMapping != null && field.getSourceMapping().get(0).getEntityType() != null
                                && (field.getSourceMapping().get(0).getEntityType()
                                .equalsIgnoreCase("InspectionForm")
                                || field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                            String[] strSourceMappingArray = strSourceMapping.split("\\.");
                            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                            Gson gson = new Gson();
                            String strInspectionForm = gson.toJson(inspectionForm);
                            JSONObject jsonObj = new JSONObject(strInspectionForm);
                            MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObj);
                            String value = "";
                            if (strSourceMappingArray.length > 0) {
                                for (int idx = 0; idx < strSourceMappingArray.length; idx++) {
                                    // Keys missing from the JSON are skipped rather than failing,
                                    // so a path with an unknown segment keeps descending from the
                                    // last object found and value may stay empty.
                                    if (jsonObj.has(strSourceMappingArray[idx]) && jsonObj.get(strSourceMappingArray[idx]) != null) {
                                        if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONObject) {
                                            jsonObj = jsonObj.getJSONObject(strSourceMappingArray[idx]);
                                        } else if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONArray) {
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            // Path segments that hit an array are resolved to the
                                            // instance of the dynamic section containing this
                                            // field, or to element 0 when none is found.
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            if (selectedInstance != -1) {
                                                jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(selectedInstance);
                                            } else {
                                                jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(0);
                                            }
                                        } else {
                                            // A primitive ends up as value; a later primitive
                                            // segment overwrites an earlier one, so the last
                                            // primitive on the path wins.
                                            value = jsonObj.getString(strSourceMappingArray[idx]);
                                        }
                                    }
                                }
                            } else {
                                // Unreachable in practice, since String.split always returns at
                                // least one element.
                                value = jsonObj.getString(strSourceMapping);
                            }
                            if (imgView instanceof EditText) {
                                ((EditText) imgView).setText(value);
                            } else if (imgView instanceof CheckBox) {
                                // Checkboxes store "Y" for checked; any other value, including
                                // empty, unchecks.
                                if (value != null && value.equalsIgnoreCase("Y")) {
                                    ((CheckBox) imgView).setChecked(true);
                                } else {
                                    ((CheckBox) imgView).setChecked(false);
                                }
                            }
                        }

                    }
                }
            } else {
                if (field.getValue() != null) {
                    if (imgView instanceof EditText) {
                        ((EditText) imgView).setText(field.getValue());
                    } else if (imgView instanceof CheckBox) {
                        if (field.getValue() != null && field.getValue().equalsIgnoreCase("Y")) {
                            ((CheckBox) imgView).setChecked(true);
                        } else {
                            ((CheckBox) imgView).setChecked(false);
                        }
                    }
                } else {
                    if (imgView instanceof EditText) {
                        ((EditText) imgView).setText("");
                    } else if (imgView instanceof CheckBox) {
                        ((CheckBox) imgView).setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects the spinner entry equal to the mapped value; spinner positions are assumed to match
     * spinValues indexes.
     */
    public static void setValueMapping(Form formData, Field field, Spinner spinner, String[] spinValues,
                                       TextView custom, LinearLayout layout, TextView spinnerHeader) {
        try {

            if (field.getSourceMapping() != null && field.getSourceMapping().size() > 0
                    && field.getSourceMapping().get(0).getFieldMapping() != null
                    && field.getSourceMapping().get(0).getFieldMapping().size() > 0
                    && field.getSourceMapping().get(0).getFieldMapping().get(0) != null) {

                String strSourceMapping = field.getSourceMapping().get(0).getFieldMapping().get(0)
                        .getFieldPath();
                if (strSourceMapping != null && field.getSourceMapping().get(0).getEntityType() != null
                        && (field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("InspectionForm")
                        || field.getSourceMapping().get(0).getEntityType().equalsIgnoreCase("PDI"))) {
                    String[] strSourceMappingArray = strSourceMapping.split("\\.");
                    InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    Gson gson = new Gson();
                    String strInspectionForm = gson.toJson(inspectionForm);
                    JSONObject jsonObj = new JSONObject(strInspectionForm);
                    MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(jsonObj);
                    String value = "";
                    boolean isPickListValue = false;
                    if (strSourceMappingArray.length > 0) {
                        for (int idx = 0; idx < strSourceMappingArray.length; idx++) {
                            if (jsonObj.has(strSourceMappingArray[idx]) && jsonObj.get(strSourceMappingArray[idx]) != null) {
                                if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONObject) {
                                    jsonObj = jsonObj.getJSONObject(strSourceMappingArray[idx]);
                                } else if (jsonObj.get(strSourceMappingArray[idx]) instanceof JSONArray) {
                                    FormFragment.isPrevDynamicEnabled = false;
                                    FormFragment.selectedSectionPosition = -1;
                                    int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                    if (selectedInstance != -1) {
                                        jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(selectedInstance);
                                    } else {
                                        jsonObj = jsonObj.getJSONArray(strSourceMappingArray[idx]).getJSONObject(0);
                                    }
                                } else {
                                    value = jsonObj.getString(strSourceMappingArray[idx]);
                                }
                            }
                        }
                    } else {
                        value = jsonObj.getString(strSourceMapping);
                    }
                    if (value != null) {
                        if (spinValues != null && spinValues.length > 0) {
                            for (int i = 0; i < spinValues.length; i++) {
                                // Comparison is exact and case-sensitive, unlike the entity type
                                // checks above.
                                if (spinValues[i].equals(value)) {
                                    spinner.setSelection(i);
                                    isPickListValue = true;
                                    break;
                                }
                            }
                        }

                        // Value not in the pick list: show it read-only instead of the spinner
                        if (!isPickListValue) {
                            custom.setVisibility(View.VISIBLE);
                            custom.setText(value);
                            custom.setEnabled(false);
                            // Resets the hidden spinner to position 0 so it holds no stale
                            // selection while the read-only text is shown.
                            spinner.setSelection(0);
                            layout.setEnabled(false);
                            spinnerHeader.setEnabled(false);
                            spinnerHeader.setVisibility(View.GONE);
                            spinner.setEnabled(false);
                            layout.setBackground(null);
                            layout.setBackgroundColor(InspectionSpecs.getActivityInstance().getResources()
                                    .getColor(com.selvimex.pdi.R.color.light_grey_fill));
                            spinner.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Walks the field tree looking for fieldId; inside a dynamic section it records the matching instance index in selectedSectionPosition
    private static int getSelectedInstancePosition(List<Field> fldList, boolean isInstanceField, int fieldId) {
        if (fldList != null && fldList.size() > 0) {
            for (int i = 0; i < fldList.size(); i++) {
                if (fldList.get(i) != null) {
                    if (fldList.get(i).getId() == fieldId) {
                        // Returns 1, not an index, as a "found" flag; callers higher up the
                        // recursion replace it with selectedSectionPosition before it reaches the
                        // original caller.
                        return 1;
                    } else {
                        // A dynamic section is entered only once per search: isPrevDynamicEnabled
                        // blocks nesting into a second dynamic section, and "table" fields are
                        // never treated as dynamic even when their attrs say so.
                        if (!FormFragment.isPrevDynamicEnabled && !isInstanceField && fldList.get(i).getType() != null
                                && !fldList.get(i).getType().equalsIgnoreCase("table")
                                && fldList.get(i).getAttrs() != null
                                && FormFragment.isDynamicEnabled(fldList.get(i).getAttrs())) {
                            FormFragment.isPrevDynamicEnabled = true;
                            // Searches the section's instances with isInstanceField true, so each
                            // instance goes to the isPrevDynamicEnabled branch below and its own
                            // position i can be recorded.
                            int pos = FormFragment.getSelectedInstancePosition(fldList.get(i).getInstance(), true, fieldId);
                            if (pos != -1) {
                                return FormFragment.selectedSectionPosition;
                            } else {
                                // Clears the flag when the id is not in this section so later
                                // siblings can still be tried as dynamic sections.
                                FormFragment.isPrevDynamicEnabled = false;
                            }
                        } else if (FormFragment.isPrevDynamicEnabled) {
                            // Each element here is one instance of the dynamic section; i is its
                            // instance index, e.g. a match in the third instance stores 2.
                            if (FormFragment.getSelectedInstancePosition(fldList.get(i).getFieldList(), false, fieldId) == 1) {
                                FormFragment.selectedSectionPosition = i;
                                return 1;
                            }
                        } else {
                            int pos = FormFragment.getSelectedInstancePosition(fldList.get(i).getFieldList(), false, fieldId);
                            if (pos == 1) {
                                // Outside a dynamic section selectedSectionPosition keeps whatever
                                // the caller reset it to, so a plain nested match returns -1 and
                                // callers fall back to index 0.
                                return FormFragment.selectedSectionPosition;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Writes userInputValue into the inspection form at each target path of the field and replaces
     * MainActivity's stored copies with the result; any exception is printed and the update is
     * abandoned.
     */
    public static void setTargetValueMapping(Context context, Form formData, Field field, String userInputValue) {

        try {
            Gson gson = new Gson();

            if (field.getTargetMapping() != null && field.getTargetMapping().size() > 0
                    && field.getTargetMapping().get(0) != null
                    && field.getTargetMapping().get(0).getFieldMapping() != null
                    && field.getTargetMapping().get(0).getFieldMapping().size() > 0) {

                // Every field mapping of the first target mapping is written, each re-reading the
                // inspection form saved by the previous iteration.
                for (int idx = 0; idx < field.getTargetMapping().get(0).getFieldMapping().size(); idx++) {

                    if (field.getTargetMapping().get(0).getFieldMapping() != null
                            && field.getTargetMapping().get(0).getFieldMapping().size() > 0
                            && field.getTargetMapping().get(0).getFieldMapping().get(idx) != null) {
                        String strSourceMapping = field.getTargetMapping().get(0)
                                .getFieldMapping().get(idx).getFieldPath();
                        if (strSourceMapping != null) {
                            // Arrays.asList gives a fixed-size list backed by the array; set()
                            // below works but add or remove would throw.
                            strSourceMappingArray = Arrays.asList(strSourceMapping.split("\\."));
                            String strInspectionForm = gson.toJson(MainActivity.getMainActivityInstance().getInspectionForm());

                            // This walk on a parsed copy only resolves array indexes into
                            // strSourceMappingArray; the value actually stored comes from
                            // setValueAndRetUpdateJSON on a fresh parse below.
                            JSONObject inspectionFormTemp = new JSONObject(strInspectionForm);
                            JSONObject jsonObjInspectionFormTemplate = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
                            int arrayLen = strSourceMappingArray.size();
                            JSONArray jsonArrPrevObj = new JSONArray();
                            if (arrayLen > 0) {
                                for (int idx1 = 0; idx1 < arrayLen; idx1++) {
                                    String keyStr = strSourceMappingArray.get(idx1);

                                    if (inspectionFormTemp.opt(keyStr) != null) {
                                        if (inspectionFormTemp.get(keyStr) instanceof JSONObject) {
                                            inspectionFormTemp = inspectionFormTemp.getJSONObject(keyStr);
                                            jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONObject(keyStr);
                                        } else if (inspectionFormTemp.get(keyStr) instanceof JSONArray) {
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            if (selectedInstance != -1) {
                                                inspectionFormTemp = inspectionFormTemp.getJSONArray(keyStr).getJSONObject(selectedInstance);
                                                jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONArray(keyStr).getJSONObject(0);
                                                // Rewrites the path segment as key[index], e.g.
                                                // "sections" with instance 2 becomes "sections[2]",
                                                // so the joined path below names the concrete array
                                                // element.
                                                strSourceMappingArray.set(idx1, keyStr + "[" + selectedInstance + "]");
                                            } else {
                                                inspectionFormTemp = inspectionFormTemp.getJSONArray(keyStr).getJSONObject(0);
                                                jsonObjInspectionFormTemplate = jsonObjInspectionFormTemplate.getJSONArray(keyStr).getJSONObject(0);
                                                strSourceMappingArray.set(idx1, keyStr + "[" + 0 + "]");
                                            }
                                        } else {
                                            inspectionFormTemp.put(keyStr, userInputValue);
                                        }
                                        // Every visited node is kept except the one reached at the
                                        // second-to-last key, the parent that holds the final leaf
                                        // value.
                                        if (idx1 != strSourceMappingArray.size() - 2) {
                                            jsonArrPrevObj.put(inspectionFormTemp);
                                        }
                                    } else if (jsonObjInspectionFormTemplate.has(keyStr)) {
                                        // Missing in the form: copy the node from the template, then revisit this key
                                        if (jsonObjInspectionFormTemplate.get(keyStr) instanceof JSONObject) {
                                            inspectionFormTemp.put(keyStr, jsonObjInspectionFormTemplate.get(keyStr));
                                        } else if (jsonObjInspectionFormTemplate.get(keyStr) instanceof JSONArray) {
                                            FormFragment.isPrevDynamicEnabled = false;
                                            FormFragment.selectedSectionPosition = -1;
                                            int selectedInstance = FormFragment.getSelectedInstancePosition(formData.getFields(), false, field.getId());
                                            if (selectedInstance != -1) {
                                                JSONArray jsonArr = jsonObjInspectionFormTemplate.getJSONArray(keyStr);
                                                if (jsonArr == null) {
                                                    jsonArr = new JSONArray();
                                                }
                                                if (jsonArr.length() > 0 && jsonArr.getJSONObject(0) != null) {
                                                    // Writes the template array into itself at
                                                    // selectedInstance; JSONArray.put(index, value) pads
                                                    // with nulls when index is beyond the current
                                                    // length.
                                                    jsonArr.put(selectedInstance, jsonObjInspectionFormTemplate.get(keyStr));
                                                } else {
                                                    jsonArr.put(0, jsonObjInspectionFormTemplate.get(keyStr));
                                                }
                                                inspectionFormTemp.put(keyStr, jsonArr);
                                            } else {
                                                JSONArray jsonArr = jsonObjInspectionFormTemplate.getJSONArray(keyStr);
                                                if (jsonArr == null) {
                                                    jsonArr = new JSONArray();
                                                }
                                                if (jsonArr.length() > 0 && jsonArr.getJSONObject(0) != null) {
                                                    jsonArr.put(0, jsonObjInspectionFormTemplate.get(keyStr));
                                                } else {
                                                    jsonArr.put(0, jsonObjInspectionFormTemplate.get(keyStr));
                                                }
                                                inspectionFormTemp.put(keyStr, jsonArr);
                                            }
                                        } else {
                                            inspectionFormTemp.put(keyStr, userInputValue);
                                        }
                                        int prevIdx = idx1 - 1;
                                        if (prevIdx >= 0 && jsonArrPrevObj.length() > 0 && jsonArrPrevObj.length() > prevIdx) {
                                            if (jsonArrPrevObj.get(prevIdx) != null) {
                                                // Drops the node recorded for the previous key,
                                                // since that key's path is walked again after the
                                                // copy.
                                                jsonArrPrevObj.remove(prevIdx);
                                            }
                                        }
                                        // Undoing the loop increment; if the template copy did not
                                        // make opt(keyStr) non-null this would revisit the key
                                        // indefinitely.
                                        idx1 -= 1;
                                    }
                                }
                            } else {
                                inspectionFormTemp.put(strSourceMapping, userInputValue);
                            }
                            JSONObject jsonObjInspectionFormTemplate_new = MainActivity.getMainActivityInstance().getJsonObjInspectionFormTemplate();
                            JSONObject inspectionFormTempNew = new JSONObject(strInspectionForm);
                            JSONObject strFieldMapping = null;
                            if (FormFragment.strSourceMappingArray != null && FormFragment.strSourceMappingArray.size() > 0) {
                                //Map values to array of path strings in inspectionform and update in inspectionform template and inspection form
                                String strSourceMappingKey = TextUtils.join(".", FormFragment.strSourceMappingArray);
                                strFieldMapping = MZDomainUtils.getInstance().setValueAndRetUpdateJSON(strSourceMappingKey, userInputValue, inspectionFormTempNew, jsonObjInspectionFormTemplate_new);


                                String strInspectionFormTemp = strFieldMapping.toString();
                                // The same rebuilt object becomes both the inspection form and the
                                // temp inspection form, and its string and JSON forms are cached
                                // on MainActivity too.
                                InspectionForm inspectionFormTemplate = gson.fromJson(strInspectionFormTemp, InspectionForm.class);
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strInspectionFormTemp);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strInspectionFormTemp));
                                MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormTemplate);
                                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionFormTemplate);
                            } else {
                                String strInspectionFormTemp = new Gson().toJson(inspectionFormTemp);
                                InspectionForm inspectionFormTemplate = gson.fromJson(strInspectionFormTemp, InspectionForm.class);
                                MainActivity.getMainActivityInstance().setStrInspectionFormFieldMapping(strInspectionFormTemp);
                                MainActivity.getMainActivityInstance().setJsonObjectInspectionFormFieldMapping(new JSONObject(strInspectionFormTemp));
                                MainActivity.getMainActivityInstance().setInspectionForm(inspectionFormTemplate);
                                MainActivity.getMainActivityInstance().setTempInspectionForm(inspectionFormTemplate);
                            }
                            // Clears the shared static path so a later call, or a concurrent one,
                            // does not reuse this field's segments.
                            FormFragment.strSourceMappingArray = null;
                            gson = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
