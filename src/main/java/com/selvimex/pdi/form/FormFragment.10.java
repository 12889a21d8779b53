package com.selvimex.pdi.form;

import android.content.Intent;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import com.selvimex.domain.form.Field;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;

public abstract class FormFragment extends Fragment {

    /**
     * The whole form tree, shared by every fragment. Lookups fall back to it when the fields given
     * do not hold the alias.
     */
    protected static List<Field> completeFieldData;

    /**
     * Shared across fragments: the type of the table now in use and of the one before it. Both
     * steer how row values are read.
     */
    public static String _tableType, _prevTableType;
    public static boolean isPrevDynamicEnabledTable = false, isInstanceRowSelected = false;

    static boolean isPrevDynamicEnabled = false;

    /**
     * Depth-first search of the field tree for the first field whose alias matches, ignoring case.
     * Numeric and decimal fields with a null or empty value read as "0"; other types return their
     * value as stored, which may be null. The method reads and writes the static search flags, so
     * it is not safe to run two searches at once.
     */
    private static String getAliasValue(List<Field> field, boolean isFromDynamic, String requiredKey, String tableType)
    {
        if(field != null && field.size() > 0) {
            for (int i = 0; i < field.size(); i++) {
                if (field.get(i) != null) {
                    // getAlias() is called without a null check here, unlike in the public
                    // lookups, so every non-null field in the tree needs an alias.
                    if (field.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if(field.get(i).getType() != null && (field.get(i).getType().equalsIgnoreCase("numeric") || field.get(i).getType().equalsIgnoreCase("decimal"))) {
                            if (field.get(i).getValue() == null) {
                                return "0";
                            } else {
                                if (field.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return field.get(i).getValue();
                            }
                        }
                        else
                            return field.get(i).getValue();
                    } else if(isFromDynamic == false && isPrevDynamicEnabledTable == false && (field.get(i).getType() != null && !field.get(i).getType().equalsIgnoreCase("table")) && (field.get(i).getAttrs() != null && isDynamicEnabled(field.get(i).getAttrs()))) {
                        // The flag is static and set before recursing, so only the first
                        // dynamic-enabled, non-table field met in a search is descended into
                        // through its instances; later ones at any depth fall through to the other
                        // branches.
                        isPrevDynamicEnabledTable = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), true, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isPrevDynamicEnabled=false;
                        }
                    } else if (isInstanceRowSelected == false && field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        // Set before recursing so nested "row" fields are not expanded again
                        // through their instances. It is cleared again when that row gives no
                        // match, letting a later row be tried.
                        isInstanceRowSelected = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), false, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            // Only a failed search clears the flag; after a match it stays true
                            // until a public entry point resets it.
                            isInstanceRowSelected = false;
                        }
                    } else {
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                }
            }
        }
        return null;
    }

    //In order to load footer with values and other elements.
    private static String getAliasValue(List<Field> field, boolean isFromDynamic, String requiredKey, String tableType, boolean isFooter)
    {
        if(field != null && field.size() > 0) {
            for (int i = 0; i < field.size(); i++) {
                if (field.get(i) != null) {
                    if (field.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if(field.get(i).getType() != null && (field.get(i).getType().equalsIgnoreCase("numeric") || field.get(i).getType().equalsIgnoreCase("decimal"))) {
                            if (field.get(i).getValue() == null) {
                                return "0";
                            } else {
                                if (field.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return field.get(i).getValue();
                            }
                        }
                        else
                            return field.get(i).getValue();
                    }
                    else if(isFromDynamic == false && isPrevDynamicEnabledTable == false && (field.get(i).getType() != null && !field.get(i).getType().equalsIgnoreCase("table")) && (field.get(i).getAttrs() != null && isDynamicEnabled(field.get(i).getAttrs()))) {
                        isPrevDynamicEnabledTable = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), true, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isPrevDynamicEnabled=false;
                        }
                    }
                    else if (isInstanceRowSelected == false && isFooter == false && field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("row") && tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                        // In footer mode, "row" fields are not expanded through their instances;
                        // the footer's own field list is searched instead.
                        isInstanceRowSelected = true;
                        String retrieveRowData = getAliasValue(field.get(i).getInstance(), false, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        } else {
                            isInstanceRowSelected = false;
                        }
                    }
                    else if(tableType != null && !tableType.isEmpty() && (field.get(i).getType() != null && field.get(i).getType().equalsIgnoreCase("footer"))) {
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType, true);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                    else {
                        String retrieveRowData = getAliasValue(field.get(i).getFieldList(), false, requiredKey, tableType, false);
                        if (retrieveRowData != null) {
                            return retrieveRowData;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getAliasKeyValue(List<Field> fields, String requiredKey, String formula) {
        if (formula != null && !formula.isEmpty()) {
            // Plain keys, or formulas starting with "{", are read as single values; a "["
            // reference, or a formula not starting with "{", takes the column path below.
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                    else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                        String retrieveRowData = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                        if (retrieveRowData != null)
                            return retrieveRowData;
                    }
                }

                // Both static search flags must be cleared before a fresh tree search. Otherwise a
                // value left over from an earlier lookup would skip the dynamic and instance
                // branches for this one.
                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                // The fields given are searched first, then tables within them, and only then the
                // whole form held in completeFieldData.
                return getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
            }
            else {
                if ((formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("[")) && _tableType != null) {
                    int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                    // A column match alone is not enough; either the current or the previous table
                    // type has to be "dataTable" before row values are gathered, so a nested table
                    // opened from a data table still reads its parent's rows.
                    if (columnPosition != -1 && (_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable"))) {
                        ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData);
                        if (retrieveRowData != null && retrieveRowData.size() > 0)
                            return TextUtils.join(",", retrieveRowData);
                    }
                }
            }
        }
        return null;
    }

    /**
     * This overload returns a single value for plain references. For aggregate formulas on table,
     * numeric or decimal fields it returns every value of the matching column, joined with "#".
     */
    public static String getAliasKeyValue(List<Field> fields, String requiredKey, String formula, String fieldType)
    {
        String value = null;
        if (formula != null && !formula.isEmpty()) {
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                    else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                        value = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                        if (value != null)
                            return value;
                    }
                }

                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                if(completeFieldData != null && _tableType != null && completeFieldData.size() > 0)
                    value = getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
            }
            else {
                //For Numeric and Decimal fields(Supports Formula).
                if(fieldType != null && (fieldType.equalsIgnoreCase("table") || fieldType.equalsIgnoreCase("numeric") || fieldType.equalsIgnoreCase("decimal"))) {
                    if (formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("[")) {
                        // When form data and a table type are known, only that data is searched
                        // and null is returned on no match; the loop over the fields given is only
                        // a fallback.
                        if (_tableType != null &&  completeFieldData != null && completeFieldData.size() > 0) {
                            int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                            if (columnPosition != -1 && (_tableType.equalsIgnoreCase("dataTable") || _prevTableType.equalsIgnoreCase("dataTable"))) {
                                ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData);
                                if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                    // Row values are joined with "#" here, while the
                                    // three-argument overload joins with ","; a caller splitting
                                    // the result must use the separator of the overload it called.
                                    // For example, column values "4", "" and "6" give "4#0#6".
                                    return TextUtils.join("#", retrieveRowData);
                                }
                            }
                            return null;
                        }
                        for (int i = 0; i < fields.size(); i++) {
                            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                                if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                                    return "0";
                                else
                                    return fields.get(i).getValue();
                            }
                            else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                                int columnPosition = getColumnPosition(fields.get(i).getFieldList(), requiredKey);
                                if (columnPosition != -1 && getTableType(fields.get(i).getAttrs()).equalsIgnoreCase("dataTable")) {
                                    ArrayList<String> retrieveRowData = getRowValues(columnPosition, fields.get(i).getFieldList(), "dataTable");
                                    if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                        // Here the joined value is kept rather than returned, so a
                                        // later table in the list that also has the column
                                        // replaces it.
                                        value = TextUtils.join("#", retrieveRowData);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                            if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                                return "0";
                            else
                                return fields.get(i).getValue();
                        }
                        else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                            int columnPosition = getColumnPosition(fields.get(i).getFieldList(), requiredKey);
                            if (columnPosition != -1 && getTableType(fields.get(i).getAttrs()).equalsIgnoreCase("dataTable")) {
                                ArrayList<String> retrieveRowData = getRowValues(columnPosition, fields.get(i).getFieldList(), "dataTable");
                                if (retrieveRowData != null && retrieveRowData.size() > 0) {
                                    value = TextUtils.join("#", retrieveRowData);
                                }
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Uses the caller's form tree and table type instead of the static ones, so results do not
     * depend on which table is open.
     */
    public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> fields, String requiredKey, String formula, String tableType)
    {
        if (formula != null && !formula.isEmpty()) {
            if(formula.startsWith("{") || !formula.contains("[")) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                        if (fields.get(i).getValue() == null || fields.get(i).getValue().isEmpty())
                            return "0";
                        else
                            return fields.get(i).getValue();
                    }
                }
                isPrevDynamicEnabledTable = false;
                isInstanceRowSelected = false;

                return getAliasValue(completeFieldData, false, requiredKey, tableType, false);
            }
            else {
                if((formula.startsWith("SUM(") || formula.startsWith("sum(") || formula.startsWith("mean(") || formula.startsWith("max(") || formula.startsWith("min(") || formula.startsWith("multiply(") || formula.contains("["))  && tableType != null) {
                    int columnPosition = getColumnPosition(completeFieldData, requiredKey);
                    if (columnPosition != -1 && tableType.equalsIgnoreCase("dataTable")) {
                        ArrayList<String> retrieveRowData = getRowValues(columnPosition, completeFieldData, tableType);
                        if (retrieveRowData != null && retrieveRowData.size() > 0) {
                            return TextUtils.join("#", retrieveRowData);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The map is keyed by the exact key string given, so this lookup is case sensitive, unlike the
     * alias searches. Quotes are stripped from values, and empty numeric or decimal values read as
     * "0".
     */
    public static String getAliasKeyValueFromMap(String requiredKey) {
        if(MainActivity.getMainActivityInstance().allFieldsMap != null && MainActivity.getMainActivityInstance().allFieldsMap.size() > 0) {
            Field field = MainActivity.getMainActivityInstance().allFieldsMap.get(requiredKey);
            if(field != null) {
                if (field.getValue() == null || field.getValue().isEmpty()) {
                    // An empty non-numeric value comes back as "" rather than null, so callers can
                    // tell "field exists but is empty" apart from "no such field".
                    String value = field.getValue() == null ? "" : field.getValue();
                    if(field.getType() != null && (field.getType().equalsIgnoreCase("numeric") || field.getType().equalsIgnoreCase("decimal")))
                        value = "0";
                    return value;
                }
                else {
                    String value = field.getValue();
                    // Single and double quotes are removed from the returned value. For example,
                    // the stored value 5'6" comes back as 56.
                    if (field.getValue().contains("'")) {
                        value = value.replace("'", "");
                    }
                    if (field.getValue().contains("\"")) {
                        value = value.replace("\"", "");
                    }
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A matching field with a null value returns null at once, and the search stops there instead
     * of moving on to later fields.
     */
    public static String getAliasKeyValue(List<Field> fields, String requiredKey) {
        String value = null;
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                if (fields.get(i).getValue() != null) {
                    if (fields.get(i).getValue().isEmpty()) {
                        value = fields.get(i).getValue();
                        if (fields.get(i).getType() != null && (fields.get(i).getType().equalsIgnoreCase("numeric") || fields.get(i).getType().equalsIgnoreCase("decimal")))
                            value = "0";
                    }
                    else {
                        value = fields.get(i).getValue();
                        if (fields.get(i).getValue().contains("'")) {
                            value = value.replace("'", "");
                        }
                        if (fields.get(i).getValue().contains("\"")) {
                            value = value.replace("\"", "");
                        }
                    }
                }
                return value;
            }
            else if (fields.get(i).getType() != null && fields.get(i).getType().equalsIgnoreCase("table")) {
                value = getAliasKeyValueTable(fields.get(i).getFieldList(), requiredKey, getTableType(fields.get(i).getAttrs()));
                if (value != null)
                    return value;
            }
        }
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;

        // When a previous table type is set, it takes priority over the current one for the
        // whole-form search.
        if(_prevTableType == null)
            return getAliasValue(completeFieldData, false, requiredKey, _tableType, false);
        else
            return getAliasValue(completeFieldData, false, requiredKey, _prevTableType, false);
    }

    public static String getAliasKeyValueTable(List<Field> fields, String requiredKey, String tableType)
    {
        // Every table lookup starts with cleared flags, so a table search inside a top-level loop
        // never inherits the flags of a previous table.
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;
        return getAliasValue(fields, false, requiredKey, tableType, false);
    }

    /**
     * Unlike the other overloads, a match with an empty non-numeric value returns null here rather
     * than "" or "0".
     */
    public static String getAliasKeyValue(List<Field> completeFieldData, List<Field> fields, String requiredKey, String tableType)
    {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey)) {
                if (fields.get(i).getValue() != null) {
                    if (!fields.get(i).getValue().isEmpty()) {
                        String value = fields.get(i).getValue();
                        if (fields.get(i).getValue().contains("'")) {
                            value = value.replace("'", "");
                        }
                        if (fields.get(i).getValue().contains("\"")) {
                            value = value.replace("\"", "");
                        }
                        return value;
                    }
                    if (fields.get(i).getType() != null && (fields.get(i).getType().equalsIgnoreCase("numeric") || fields.get(i).getType().equalsIgnoreCase("decimal")))
                        return "0";
                }
                return null;
            }
        }
        isPrevDynamicEnabledTable = false;
        isInstanceRowSelected = false;

        if(_prevTableType == null)
            return getAliasValue(completeFieldData, false, requiredKey, tableType, false);
        else
            return getAliasValue(completeFieldData, false, requiredKey, _prevTableType, false);
    }

    /**
     * Index in the top-level list only, ignoring case; -1 when the list is null, empty or has no
     * match.
     */
    public static int getPositionOfAliasKey(List<Field> fields, String requiredKey)
    {
        if(fields != null && fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                if ((fields.get(i) != null && fields.get(i).getAlias() != null && fields.get(i).getAlias().equalsIgnoreCase(requiredKey))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects one column from every row instance. Empty cells become "0" and null values are
     * skipped, so the list may be shorter than the number of rows.
     */
    private static ArrayList<String> getRowValues(int columnPosition, List<Field> fieldData)
    {
        ArrayList<String> retrieveData = new ArrayList<>();
        for(Field field : fieldData) {
            if(field != null && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if((_tableType != null && _tableType.equalsIgnoreCase("dataTable")) || _prevTableType.equalsIgnoreCase("dataTable")) {
                    for (int j = 0; j < field.getInstance().size(); j++) {
                        if (field.getInstance().get(j) != null && field.getInstance().get(j).getFieldList() != null) {
                            // get(columnPosition) assumes every instance has at least as many
                            // columns as the first row; a shorter one throws
                            // IndexOutOfBoundsException.
                            if (field.getInstance().get(j).getFieldList().get(columnPosition) != null && field.getInstance().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getInstance().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getInstance().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
                else {
                    for (int j = 0; j < field.getFieldList().size(); j++) {
                        if (field.getFieldList().get(j) != null && field.getFieldList().get(j).getFieldList() != null) {
                            if (field.getFieldList().get(j).getFieldList().get(columnPosition) != null && field.getFieldList().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getFieldList().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getFieldList().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
            }
        }
        return retrieveData;
    }

    /**
     * Same as the two-argument version, but the table type comes from the caller instead of the
     * static fields.
     */
    private static ArrayList<String> getRowValues(int columnPosition, List<Field> fieldData, String tableType)
    {
        ArrayList<String> retrieveData = new ArrayList<>();
        for(Field field : fieldData) {
            if(field != null && field.getType() != null && field.getType().equalsIgnoreCase("row")) {
                if(tableType != null && tableType.equalsIgnoreCase("dataTable")) {
                    for (int j = 0; j < field.getInstance().size(); j++) {
                        if (field.getInstance().get(j) != null && field.getInstance().get(j).getFieldList() != null) {
                            if (field.getInstance().get(j).getFieldList().get(columnPosition) != null && field.getInstance().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getInstance().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getInstance().get(j).getFieldList().get(columnPosition).getValue());

                            }
                        }
                    }
                }
                else {
                    for (int j = 0; j < field.getFieldList().size(); j++) {
                        if (field.getFieldList().get(j) != null && field.getFieldList().get(j).getFieldList() != null) {
                            if (field.getFieldList().get(j).getFieldList().get(columnPosition) != null && field.getFieldList().get(j).getFieldList().get(columnPosition).getValue() != null) {
                                if (field.getFieldList().get(j).getFieldList().get(columnPosition).getValue().isEmpty())
                                    retrieveData.add("0");
                                else
                                    retrieveData.add(field.getFieldList().get(j).getFieldList().get(columnPosition).getValue());
                            }
                        }
                    }
                }
            }
        }
        return retrieveData;
    }

    // Only the first row is searched for the column alias.
    private static int getColumnPosition(List<Field> fieldData, String requiredKey)
    {
        if(fieldData != null && fieldData.size() > 0) {
            if(requiredKey != null && !requiredKey.isEmpty()) {
                for (int i = 0; i < fieldData.size(); i++) {
                    if (fieldData.get(i) != null && fieldData.get(i).getType() != null && fieldData.get(i).getType().equalsIgnoreCase("row")) {
                        if (fieldData.get(i).getFieldList() != null && fieldData.get(i).getFieldList().size() > 0) {
                            for (int j = 0; j < fieldData.get(i).getFieldList().size(); j++) {
                                if ((fieldData.get(i).getFieldList().get(j) != null && fieldData.get(i).getFieldList().get(j).getAlias() != null && fieldData.get(i).getFieldList().get(j).getAlias().equalsIgnoreCase(requiredKey))) {
                                    return j;
                                }
                            }
                        }
                        // The loop stops after the first row whether or not the alias was found,
                        // so later rows are never checked.
                        break;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
