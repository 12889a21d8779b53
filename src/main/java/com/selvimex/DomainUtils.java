/*
 * Process-wide singleton holding two shared maps, field property lists keyed by parent name and
 * fields keyed by name, plus helpers that resolve alias chains and read attribute values. Callers
 * fill the maps through the setters or public fields before calling getParentFieldWithAttrLabel,
 * which reads allFieldsMap only. The static helpers scan a given property list for a
 * case-insensitive name match and return the first non-null value or formula, or an empty string
 * when none matches.
 */
package com.selvimex;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Single Stop allFieldsMap class keeps all the common fields like
 * attrs map, all fields map such that no re-iteration requires on
 * entities.
 */

public class DomainUtils {

    private static DomainUtils ourInstance = new DomainUtils();
    public Map<String, List<FieldProperties>> allParentFieldsAttrMap = new HashMap<>();
    public Map<String, Field> allFieldsMap = new HashMap();

    public static DomainUtils getInstance() {
        return ourInstance;
    }

    private DomainUtils() {

    }

    public Map<String, List<FieldProperties>> getAllParentFieldsAttrMap() {
        return allParentFieldsAttrMap;
    }

    public void setAllParentFieldsAttrMap(Map<String, List<FieldProperties>> allParentFieldsAttrMap) {
        this.allParentFieldsAttrMap = allParentFieldsAttrMap;
    }

    public Map<String, Field> getAllFieldsMap() {
        return allFieldsMap;
    }

    public void setAllFieldsMap(Map<String, Field> allFieldsMap) {
        this.allFieldsMap = allFieldsMap;
    }


    /**
     * Follows instance alias links from masterName to the first field without an alias and returns
     * it; for example, A aliasing B where B has no alias returns B. A null name, an empty map, a
     * missing first name or an alias naming an absent field all return the parent argument
     * unchanged.
     */
    public Field getParentFieldWithAttrLabel(Field parent, String masterName) {

        if (masterName != null && allFieldsMap != null && allFieldsMap.size() > 0) {
            if (allFieldsMap.get(masterName) != null) {
                // The counter only keeps the loop open-ended; the breaks below are its exits.
                for (int fieldCount = 1; fieldCount > 0; fieldCount++) {
                    if (allFieldsMap.get(masterName) != null) {
                        if (allFieldsMap.get(masterName).getInstanceAlias() == null) {
                            parent = allFieldsMap.get(masterName);
                            break;
                        } else {
                            masterName = allFieldsMap.get(masterName).getInstanceAlias();
                        }
                    } else {
                        // alias points to a field that is not in the map
                        break;
                    }
                }
            }
        }

        return parent;
    }

    /**
     * Example: properties (color, null) and (Color, red) with attrName COLOR give red, because a
     * match whose value is null is skipped.
     */
    public static String getAttrValue(List<FieldProperties> fieldMultiLibs, String attrName) {
        String attrValue="";
        for (int fml = 0; fml < fieldMultiLibs.size(); fml++) {
            if (fieldMultiLibs.get(fml).getName().equalsIgnoreCase(attrName)) {
                if (fieldMultiLibs.get(fml).getValue() != null) {
                    attrValue = fieldMultiLibs.get(fml).getValue();
                    break;
                }
            }
        }
        return attrValue;
    }

    /**
     * Uses the same matching as getAttrValue but reads the formula instead of the value.
     */
    public static String getAttrFormula(List<FieldProperties> fieldMultiLibs, String attrName) {
        String attrFormula="";
        for (int fml = 0; fml < fieldMultiLibs.size(); fml++) {
            if (fieldMultiLibs.get(fml).getName().equalsIgnoreCase(attrName)) {
                if (fieldMultiLibs.get(fml).getFormula() != null) {
                    attrFormula = fieldMultiLibs.get(fml).getFormula();
                    break;
                }
            }
        }
        return attrFormula;
    }
}
