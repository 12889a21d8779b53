package com.selvimex.pdi.form;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;

public abstract class FormFragment extends Fragment {
    static boolean isPrevDynamicEnabled = false;
    public static String _tableType;
    protected Context _context;
    public static boolean _isOnCreateViewCalled = false;
    private static int sectionGroupIndex = 0;

    public static boolean isFieldVisible(Field field) {
        if(field.getAttrs() != null && field.getAttrs().size() > 0) {
            for(int i = 0; i < field.getAttrs().size(); i++) {
                if(field.getAttrs().get(i).getName().equalsIgnoreCase("hidden")
                        && field.getAttrs().get(i).getValue() != null
                        && field.getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                    // A hidden flag of "Y" with a null or single-space formula hides the field
                    // outright; any other formula decides visibility instead.
                    if(field.getAttrs().get(i).getFormula() == null || field.getAttrs().get(i).getFormula().equalsIgnoreCase(" "))
                        return false;
                    String formula = field.getAttrs().get(i).getFormula();
                    if(formula != null && formula.contains("{") && getCountOf(formula, '{') > 0
                            && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                        int count = getCountOf(formula, '{');
                        // Replace each {alias} placeholder with the quoted value stored for that alias
                        for(int j = 0; j < count; j++) {
                            // The search for '}' starts at position 1, not after start, so a
                            // formula is read correctly only when its first '}' closes its first
                            // '{'.
                            int start = formula.indexOf('{', 0);
                            int end = formula.indexOf('}', 1);
                            if(formula.contains("{")) {
                                String key = formula.substring(start + 1, end);
                                // A key holding a space is left untouched, so that placeholder
                                // stays in the formula for the rest of the loop.
                                if(key.indexOf(' ') == -1) {
                                    String value = getAliasKeyValueFromMap(key);
                                    if(value != null)
                                        formula = formula.replace("{" + key + "}", "'" + value + "'");
                                }
                            }
                        }
                        // A result of "true" means the hidden condition holds, so the field is
                        // hidden; "false", null or any other text leaves the field visible.
                        String result = getEvaluatedExpressionValue(formula);
                        if(result != null && result.equalsIgnoreCase("true"))
                            return false;
                        if(result != null && result.equalsIgnoreCase("false"))
                            return true;
                        return true;
                    }
                }
            }
        }
        // With no attributes, no "hidden"="Y" attribute, or a formula whose braces don't pair up,
        // the field counts as visible.
        return true;
    }

    /**
     * Same rules as the single-field check, applied to a bare attribute list; a null or empty list
     * means visible.
     */
    public static boolean isFieldVisible(List<FieldProperties> list) {
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).getName().equalsIgnoreCase("hidden")
                        && list.get(i).getValue() != null
                        && list.get(i).getValue().equalsIgnoreCase("Y")) {
                    if(list.get(i).getFormula() == null || list.get(i).getFormula().equalsIgnoreCase(" "))
                        return false;
                    String formula = list.get(i).getFormula();
                    if(formula != null && formula.contains("{") && getCountOf(formula, '{') > 0
                            && getCountOf(formula, '{') == getCountOf(formula, '}')) {
                        int count = getCountOf(formula, '{');
                        // Replace each {alias} placeholder with the quoted value stored for that alias
                        for(int j = 0; j < count; j++) {
                            int start = formula.indexOf('{', 0);
                            int end = formula.indexOf('}', 1);
                            if(formula.contains("{")) {
                                String key = formula.substring(start + 1, end);
                                if(key.indexOf(' ') == -1) {
                                    String value = getAliasKeyValueFromMap(key);
                                    if(value != null)
                                        formula = formula.replace("{" + key + "}", "'" + value + "'");
                                }
                            }
                        }
                        String result = getEvaluatedExpressionValue(formula);
                        if(result != null && result.equalsIgnoreCase("true"))
                            return false;
                        if(result != null && result.equalsIgnoreCase("false"))
                            return true;
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _isOnCreateViewCalled = true;
        // The update is done once: the first view created after an update was requested sets the
        // updated flag and redraws, and the next creation clears it again.
        if(MainActivity.getMainActivityInstance()._isFormUpdateRequired && !MainActivity.getMainActivityInstance()._isFormUpdated){
            MainActivity.getMainActivityInstance()._isFormUpdated = true;
            if(_context instanceof FormTableViewActivity) {
                // Redraws the table page that is showing now, using the fragment kept for the
                // current pager position.
                if (((FormTableViewActivity) _context).formTableViewPagerAdapter != null) {
                    ((FormTableViewActivity) _context).formTableViewPagerAdapter.getView(((FormTableViewActivity) _context).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _context).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _context).tableViewPager.getCurrentItem());
                }
            } else if(_context instanceof FormNestedFieldGroupActivity) {
                NavigationHandler.getInstance().refreshFragment(((AppCompatActivity) _context).getSupportFragmentManager(),((AppCompatActivity) _context).getSupportFragmentManager().beginTransaction(),NavigationHandler.getInstance().getCurrentFragment());
            }
            return;
        }
        MainActivity.getMainActivityInstance()._isFormUpdated = false;
    }


    /**
     * Appends a new instance of a repeating section to the selected field, built as a deep copy of
     * it made through a Gson round trip so the template itself stays unchanged.
     */
    public static void addSectionField(Form form, Field selectedField, String name) {
        if(selectedField != null && selectedField.getFieldList() != null && selectedField.getFieldList().size() > 0) {
            String dataJsonString = new Gson().toJson(selectedField);
            Field field = new Gson().fromJson(dataJsonString, Field.class);
            if(field.getInstance() != null) {
                // The next number follows the one parsed from the last instance's alias, or -1
                // when there are no instances, so the first copy gets number 0 after the
                // increment.
                int updatedCount = getUpdatedCount(selectedField);
                updatedCount+=1;
                String prefix = "";
                // The prefix has the form "DYN_<id>_<n>_", or "DYN_<group>_<id>_<n>_" in the group
                // variant, e.g. id 15, n 3 gives "DYN_15_3_".
                if(isPrevDynamicEnabled)
                    prefix = "DYN_" + sectionGroupIndex + "_" + selectedField.getId() + "_" + updatedCount + "_";
                else
                    prefix = "DYN_" + selectedField.getId() + "_" + updatedCount + "_";
                field = updateFieldAliasIds(updateFieldFormula(field, field.getId(), updatedCount, name), prefix);
                field.setInstance(new ArrayList<>());
                selectedField.getInstance().add(field);
                // The selected field's value holds the instance count as text.
                selectedField.setValue("" + selectedField.getInstance().size());
                // Instance ids are renumbered 1..n after every add, so they always match list
                // position plus one.
                for(int i = 0; i < selectedField.getInstance().size(); i++)
                    selectedField.getInstance().get(i).setId(i + 1);
                ValidationHelper.getUpdatedForm(form, selectedField, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(selectedField.getInstance());
            }
        }
    }

    /**
     * An index of -1 appends a fresh copy of the group; any other index re-prefixes the instance
     * already at that position and puts it back in place.
     */
    public static void addSectionGroupField(Form form, Field selectedField, String name, String mapKey, int index) {
        if(selectedField != null && selectedField.getFieldList() != null && selectedField.getFieldList().size() > 0) {
            String dataJsonString = new Gson().toJson(selectedField);
            Field field;
            if(index != -1)
                field = selectedField.getInstance().get(index);
            else
                field = new Gson().fromJson(dataJsonString, Field.class);
            // An existing instance is handled even when its own instance list is null, since the
            // index check alone lets it through.
            if(field.getInstance() != null || index != -1) {
                String prefix = "";
                if(index != -1) {
                    // A re-indexed instance gets the prefix "DYN_<index>_", while the old tag it
                    // replaces is "DYN_<index+1>_".
                    prefix = "DYN_" + index + "_";
                    field = updateFieldFormulaSG(field, field.getId(), index, name, mapKey, index);
                } else {
                    // A new group instance takes the number after the one in the last instance
                    // alias's second segment, e.g. "DYN_4_x" gives 5.
                    int updatedCount = getUpdatedCountSG(selectedField);
                    updatedCount += 1;
                    prefix = "DYN_" + updatedCount + "_";
                    field = updateFieldFormulaSG(field, field.getId(), updatedCount, name, mapKey, -1);
                }
                field = updateFieldAliasIdsSG(field, prefix, index);
                field.setInstance(new ArrayList<>());
                if(index != -1)
                    selectedField.getInstance().set(index, field);
                else
                    selectedField.getInstance().add(field);
                ValidationHelper.getUpdatedForm(form, selectedField, _tableType);
                MainActivity.getMainActivityInstance().addFieldsToMapWithAliasNames(selectedField.getInstance());
            }
        }
    }

    private static Field updateFieldAliasIds(Field field, String prefix) {
        if(prefix != null) {
            field.setAlias(prefix + field.getAlias());
            String tableType = null;
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if(field.getFieldList().get(i) != null) {
                        tableType = getTableType(field.getFieldList().get(i).getAttrs());
                        if(field.getFieldList().get(i).getType() != null
                                && field.getFieldList().get(i).getType().equalsIgnoreCase("table")
                                && tableType != null
                                && tableType.equalsIgnoreCase("dataTable")) {
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));
                        }
                        else
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, null));
                    }
                }
            }
        }
        return field;
    }

    private static Field updateFieldAliasIdsSG(Field field, String prefix, int index) {
        if(prefix != null) {
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            String tableType = null;
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if(field.getFieldList().get(i) != null) {
                        tableType = getTableType(field.getFieldList().get(i).getAttrs());
                        if(field.getFieldList().get(i).getType() != null
                                && field.getFieldList().get(i).getType().equalsIgnoreCase("table")
                                && tableType != null
                                && tableType.equalsIgnoreCase("dataTable")) {
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                        }
                        else
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, null, index));
                    }
                }
            }
        }
        return field;
    }

    private static Field updateInnerFieldAliasIds(Field field, String prefix, String tableType) {
        if(prefix != null) {
            field.setAlias(prefix + field.getAlias());
            if(tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(field.getInstance() != null && field.getInstance().size() > 0) {
                    for(int i = 0; i < field.getInstance().size(); i++) {
                        if(field.getInstance().get(i) != null)
                            field.getInstance().set(i, updateInnerFieldAliasIds(field.getInstance().get(i), prefix + field.getId() + "_" + (i + 1) + "_", tableType));
                    }
                } else {
                    if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                        for(int i = 0; i < field.getFieldList().size(); i++) {
                            if (field.getFieldList().get(i) != null)
                                field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));                        }
                    }
                }
            } else {
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    // Here getType() is called without a null check, so a child that has a field
                    // list must have a type.
                    if(field.getType().equalsIgnoreCase("table"))
                        tableType = getTableType(field.getAttrs());
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if(field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIds(field.getFieldList().get(i), prefix, tableType));
                    }
                }
            }
        }
        return field;
    }

    private static Field updateInnerFieldAliasIdsSG(Field field, String prefix, String tableType, int index) {
        if(prefix != null) {
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            if(tableType != null && tableType.equalsIgnoreCase("dataTable") && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(field.getInstance() != null && field.getInstance().size() > 0) {
                    for(int i = 0; i < field.getInstance().size(); i++) {
                        if(field.getInstance().get(i) != null) {
                            if(index != -1) {
                                // When re-indexing, row and column are passed as 0 because that
                                // path only swaps the old tag and never appends row or column
                                // markers.
                                field.getInstance().set(i, updateRowFieldAliasIdsSG(field.getInstance().get(i), prefix, tableType, index, 0, 0));
                            } else
                                field.getInstance().set(i, updateRowFieldAliasIdsSG(field.getInstance().get(i), prefix + field.getId() + "_" + (i + 1) + "_", tableType, index, i + 1, 0));
                        }
                    }
                }
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                    }
                }
            } else {
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    if(field.getType().equalsIgnoreCase("table"))
                        tableType = getTableType(field.getAttrs());
                    for(int i = 0; i < field.getFieldList().size(); i++) {
                        if(field.getFieldList().get(i) != null)
                            field.getFieldList().set(i, updateInnerFieldAliasIdsSG(field.getFieldList().get(i), prefix, tableType, index));
                    }
                }
                // A dynamic section inside a copied group starts with no instances of its own, so
                // the copy does not carry over repeats from the template.
                if(field.getType().equalsIgnoreCase("section") && isDynamicEnabled(field.getAttrs())) {
                    field.setInstance(new ArrayList<>());
                }
            }
        }
        return field;
    }

    private static Field updateRowFieldAliasIdsSG(Field field, String prefix, String tableType, int index, int rowIndex, int colIndex) {
        if(prefix != null) {
            // On re-indexing, the earlier "DYN_<index+1>_" tag inside the alias is swapped for the
            // new prefix, so an alias must hold that exact tag for anything to change.
            if(index != -1)
                field.setAlias(field.getAlias().replace("DYN_" + (index + 1) + "_", prefix));
            else {
                field.setInstanceAlias("" + field.getAlias());
                field.setAlias(prefix + field.getAlias());
            }
            if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                for(int i = 0; i < field.getFieldList().size(); i++) {
                    if (field.getFieldList().get(i) != null) {
                        if(index != -1)
                            field.getFieldList().get(i).setAlias(field.getFieldList().get(i).getAlias().replace("DYN_" + (index + 1) + "_", prefix));
                        else {
                            field.getFieldList().get(i).setInstanceAlias("" + field.getFieldList().get(i).getAlias());
                            // A new row's child alias gets the prefix in front and "_rowRcolC"
                            // after it, with C the 1-based child position, e.g. prefix "DYN_4_",
                            // alias "qty", row 2 and first child give "DYN_4_qty_row2col1".
                            field.getFieldList().get(i).setAlias(prefix + field.getFieldList().get(i).getAlias() + "_row" + rowIndex + "col" + (i + 1));
                        }
                    }
                }
            }
        }
        return field;
    }

    /**
     * Reads the instance number from the last instance's alias; the segment position depends on
     * the dynamic flag and on whether the field is a table, and a missing instance list gives 0.
     */
    private int getUpdatedCount(Field selectedField, boolean isTable) {
        int index = 0;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                if(isPrevDynamicEnabled) {
                    if(isTable) {
                        if(aliasArray.length > 6 && aliasArray[6] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[6]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    } else {
                        if(aliasArray.length > 4 && aliasArray[4] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[4]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                        if(aliasArray.length > 1 && aliasArray[1] != null) {
                            try {
                                sectionGroupIndex = Integer.parseInt(aliasArray[1]);
                            } catch (Exception e) {
                                sectionGroupIndex = 0;
                            }
                        }
                    }
                } else {
                    if(isTable) {
                        if(aliasArray.length > 4 && aliasArray[4] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[4]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    } else {
                        if(aliasArray.length > 2 && aliasArray[2] != null) {
                            try {
                                index = Integer.parseInt(aliasArray[2]);
                            } catch (Exception e) {
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * The number is read from the last instance's alias split on '_'; a segment that is not a
     * number makes the result 0, and no instances makes it -1.
     */
    private static int getUpdatedCount(Field selectedField) {
        int index = -1;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                if(isPrevDynamicEnabled) {
                    // The length check guards segment 4 but the number is read from segment 3,
                    // which fits "DYN_<group>_<id>_<n>_...".
                    if(aliasArray.length > 4 && aliasArray[4] != null) {
                        try {
                            index = Integer.parseInt(aliasArray[3]);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                    // As a side effect, the shared section group index is set from segment 1 of
                    // the alias, and later prefixes use it.
                    if(aliasArray.length > 1 && aliasArray[1] != null) {
                        try {
                            sectionGroupIndex = Integer.parseInt(aliasArray[1]);
                        } catch (Exception e) {
                            sectionGroupIndex = 0;
                        }
                    }
                } else {
                    if(aliasArray.length > 2 && aliasArray[2] != null) {
                        try {
                            index = Integer.parseInt(aliasArray[2]);
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns segment 1 of the last instance's alias as a number, 0 if it is not numeric, and -1
     * when no instance exists.
     */
    private static int getUpdatedCountSG(Field selectedField) {
        int index = -1;
        if(selectedField != null && selectedField.getInstance() != null && selectedField.getInstance().size() > 0) {
            if(selectedField.getInstance().get(selectedField.getInstance().size() - 1) != null && selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias() != null) {
                String aliasArray[] = selectedField.getInstance().get(selectedField.getInstance().size() - 1).getAlias().split("_");
                if(aliasArray.length > 1 && aliasArray[1] != null) {
                    try {
                        return Integer.parseInt(aliasArray[1]);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
        return index;
    }

    private static Field updateFieldFormula(Field field, int parentFieldId, int count,
                                            String mapKey) {
        if(field != null) {
            // Nothing is rewritten unless count is positive; the group variant accepts 0 as well.
            if(count > 0) {
                field.setMapKey(mapKey+"");
                if(field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null)
                    field.getLabel().getIntl().get(0).setName(mapKey);
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null) {
                            String prefix = "";
                            if(isPrevDynamicEnabled)
                                prefix = "DYN_" + sectionGroupIndex + "_" + parentFieldId + "_" + count + "_";
                            else
                                prefix = "DYN_" + parentFieldId + "_" + count + "_";
                            // Each child's formulas are rewritten with the same prefix that the
                            // section's aliases get, so references stay inside this copy.
                            field.getFieldList().set(i, getUpdatedFieldGroupFormulas(field.getFieldList().get(i), prefix, parentFieldId + "", null, -1));
                        }
                    }
                }
            }
        }
        return field;
    }

    private static Field updateFieldFormulaSG(Field field, int parentFieldId, int count,
                                              String name, String mapKey, int index) {
        if(field != null) {
            if(count >= 0) {
                field.setMapKey(mapKey + "");
                // In the group variant the label takes the name, while the map key is stored
                // separately.
                if(field.getLabel() != null && field.getLabel().getIntl() != null && field.getLabel().getIntl().size() > 0 && field.getLabel().getIntl().get(0) != null)
                    field.getLabel().getIntl().get(0).setName(name);
                if(field.getFieldList() != null && field.getFieldList().size() > 0) {
                    for (int i = 0; i < field.getFieldList().size(); i++) {
                        if (field.getFieldList().get(i) != null) {
                            String prefix = "DYN_" + count + "_";
                            field.getFieldList().set(i, getUpdatedFieldGroupFormulasSG(field.getFieldList().get(i), prefix, parentFieldId + "", mapKey, index));
                        }
                    }
                }
            }
        }
        return field;
    }

}
