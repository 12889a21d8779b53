/*
 * Prepares registration form metadata against a JSON domain document. The updateMetaTemplate
 * methods store the section groups in updSGArr (the three-argument form first drops groups that
 * hideSG hides), then replace each repeatable section with one copy per matching domain entry,
 * then pair each field's mapModalKey with its group and section position.
 * getRepeatableCountFromDomain follows a key path into the domain JSON to get the copy count, and
 * updateMapModelKey builds each indexed copy. Sections are replaced through setSections on the
 * group objects themselves.
 */
package com.selvimex.registration.meta.common;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationMetaUtils {

    /**
     * Groups that createMapModelKeyIndex walks; null until a setter or updateMetaTemplate stores
     * them.
     */
    MZMetaSectionGroup updSGArr[] = null;

    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    public void setUpdSGArr(MZMetaSectionGroup[] metaObj) {
        this.updSGArr = metaObj;
    }

    /**
     * Keeps, in input order, the groups hideSG does not hide, storing the same group objects in a
     * new array. A null or empty input leaves updSGArr unchanged; if every group is hidden it
     * becomes an empty array.
     */
    public void setModifiedFormulaSGArr(MZMetaSectionGroup[] metaObj, MZDomainUtils domainUtil, Context context) {
        ArrayList<MZMetaSectionGroup> modifiedSectionGroupsList = new ArrayList<MZMetaSectionGroup>();
        boolean isSGHidden = false;


        if (metaObj != null && metaObj.length > 0) {

            for (MZMetaSectionGroup vMZMetaSectionGroup : metaObj) {
                ArrayList<MZMetaAttrs> sectionAttrs = vMZMetaSectionGroup.getAttrs();

                // The group's visibility key comes from the attribute "visibleModalKey", a
                // different name from the "mapModalKey" read for sections and fields.
                String mapModelKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey", sectionAttrs);
                String visibleCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition", sectionAttrs);
                String formula = MZDomainUtils.getFormulaFrmAttrs("hidden", sectionAttrs);


                isSGHidden = hideSG(mapModelKey, visibleCondition, formula, domainUtil, context);

                if (!isSGHidden)
                    modifiedSectionGroupsList.add(vMZMetaSectionGroup);

            }
            MZMetaSectionGroup[] vMZMetaSectionGroupArray = new MZMetaSectionGroup[modifiedSectionGroupsList.size()];
            modifiedSectionGroupsList.toArray(vMZMetaSectionGroupArray);
            setUpdSGArr(vMZMetaSectionGroupArray);
        }
    }

    /**
     * A true hidden formula hides the group whatever the condition says. The condition applies
     * only when it and the key are both present, matched in any case: ">=0" hides when the scalar
     * value is null or blank, "<=0" and "[]>=0" hide when the array is null or empty. Any other
     * condition keeps the group.
     */
    private boolean hideSG(String mapModelKey, String visibleCondition, String formula, MZDomainUtils domainUtil, Context context) {
        if (formula != null) {
            if (domainUtil.evalFormula(context, formula)) {
                return true;
            }
        }
        if (visibleCondition != null && mapModelKey != null) {
            if (visibleCondition.equalsIgnoreCase(">=0")) {
                if (domainUtil.getValue(mapModelKey) == null || domainUtil.getValue(mapModelKey).trim().length() <= 0)
                    return true;
            } else if (visibleCondition.equalsIgnoreCase("<=0")) {
                if (domainUtil.getJSArrayValue(mapModelKey) == null || domainUtil.getJSArrayValue(mapModelKey).length() <= 0)
                    return true;
            } else if (visibleCondition.equalsIgnoreCase("[]>=0")) {
                if (domainUtil.getJSArrayValue(mapModelKey) == null || domainUtil.getJSArrayValue(mapModelKey).length() <= 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs only when both arguments are non-null. updSGArr is stored before the expansion, so it
     * still holds the groups if updateMetaObject fails and its exception is only printed.
     */
    public void updateMetaTemplate(String domainString, MZMetaSummary metaTemplate) {
        MZDomainUtils domainUtil = MZDomainUtils.getInstance(domainString);

        if (domainString != null && metaTemplate != null) {
            setUpdSGArr(metaTemplate.getSectionGroups());
            try {
                updateMetaObject(metaTemplate, domainString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (metaTemplate != null) {
                setUpdSGArr(metaTemplate.getSectionGroups());
                createMapModelKeyIndex();
            }
        }
    }

    /**
     * Here metaTemplate must be non-null, since its groups are read before any check. updSGArr
     * holds only visible groups, but they are the same objects updateMetaObject then expands.
     */
    public void updateMetaTemplate(String domainString, MZMetaSummary metaTemplate, Context context) {
        MZDomainUtils domainUtil = MZDomainUtils.getInstance(domainString);

        setModifiedFormulaSGArr(metaTemplate.getSectionGroups(), domainUtil, context);

        try {
            updateMetaObject(metaTemplate, domainString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (metaTemplate != null) {
            createMapModelKeyIndex();
        }
    }

    /**
     * Groups and sections are counted from 1 in their original order. Only sections marked
     * repeatable ("Y", any case) that also carry mapModalKey are expanded. Group labels must be
     * non-null, as getLabel().getIntl() is unchecked.
     */
    private void updateMetaObject(MZMetaSummary metaJson, String domainData) throws Exception {

        if (metaJson == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (metaJson.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        //Loop through all sections and their fields
        MZMetaSectionGroup[] sectionGroups = metaJson.getSectionGroups();
        int SGCount = 0;
        int sectionCount = 0;
        for (MZMetaSectionGroup vMZMetaSectionGroup : sectionGroups) {
            SGCount++;
            ArrayList<MZMetaSection> metaSections = vMZMetaSectionGroup.getSections();
            if (metaSections != null) {
                sectionCount = 0;
                for (MZMetaSection vMZMetaSection : metaSections) {
                    sectionCount++;
                    if (vMZMetaSection.getAttrs() != null && vMZMetaSection.getAttrs().size() > 0) {
                        ArrayList<MZMetaAttrs> sectionAttrs = vMZMetaSection.getAttrs();
                        HashMap<String, String> SectionAttrsMap = MZDomainUtils.getAttrMap(sectionAttrs);
                        if (SectionAttrsMap.containsKey("repeatable") && SectionAttrsMap.get("repeatable") != null && SectionAttrsMap.get("repeatable").equalsIgnoreCase("Y")) {
                            if (SectionAttrsMap.containsKey("mapModalKey")) {
                                int repeatableCount = getRepeatableCountFromDomain(SectionAttrsMap.get("mapModalKey"), domainData);
                                // With no domain entries the original section stays, only stamped
                                // with the group's display name and its 1-based positions.
                                if (repeatableCount == 0) {
                                    vMZMetaSection.setSectionGroupName(MZDomainUtils.getDispValue(vMZMetaSectionGroup.getLabel().getIntl(), 1));
                                    vMZMetaSection.setSgIndex(SGCount);
                                    vMZMetaSection.setSectionIndex(sectionCount);
                                } else {
                                    // One copy per domain entry takes the section's place in the
                                    // group; the group's other sections stay.
                                    ArrayList<MZMetaSection> updatedSections = new ArrayList<MZMetaSection>(repeatableCount);
                                    // Example: a count of 3 gives copies with curInd 0, 1 and 2,
                                    // each with repeatLength 3, the original's sgIndex and
                                    // sectionIndex, and its own number in place of "[index]".
                                    for (int cnt = 0; cnt < repeatableCount; cnt++) {
                                        MZMetaSection tempMZMetaSection = updateMapModelKey(vMZMetaSection, cnt, domainData);
                                        tempMZMetaSection.setSectionGroupName(MZDomainUtils.getDispValue(vMZMetaSectionGroup.getLabel().getIntl(), 1));
                                        tempMZMetaSection.setCurInd(cnt);
                                        tempMZMetaSection.setRepeatLength(repeatableCount);
                                        tempMZMetaSection.setSgIndex(SGCount);
                                        tempMZMetaSection.setSectionIndex(sectionCount);

                                        updatedSections.add(tempMZMetaSection);
                                    }
                                    // The swap is made on a fresh copy of the list and then set on
                                    // the group, so the for-each keeps walking the list it started
                                    // with instead of one changing under it.
                                    ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(vMZMetaSectionGroup.getSections());
                                    int at = groupSections.indexOf(vMZMetaSection);
                                    groupSections.remove(at);
                                    groupSections.addAll(at, updatedSections);
                                    vMZMetaSectionGroup.setSections(groupSections);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the copy count for a section; any JSONException, such as a missing key or a value of
     * the wrong type, ends in 0. The literal "[index]" branch must come before the general bracket
     * branch, which would fail to parse "index" as a number.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String domainString) {
        JSONObject domainJsonObj;
        try {
            domainJsonObj = new JSONObject(domainString);
            if (mapModelKey != null) {
                // A top-level key must name an array, e.g. {"kids":[{},{}]} with "kids" gives 2; a
                // non-array value falls through to 0.
                if (domainJsonObj.has(mapModelKey)) {
                    try {

                        JSONArray arrayJsonObj = domainJsonObj.getJSONArray(mapModelKey);

                        if (arrayJsonObj != null) {
                            return arrayJsonObj.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey
                            .substring(
                                    0,
                                    mapModelKey
                                            .indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray primObjJsonObj = domainJsonObj
                            .getJSONArray(primKey);
                    JSONObject temp;
                    String secKey = "";
                    int domainLength = primObjJsonObj.length();
                    int counter = 0;
                    for (int i = 0; i < domainLength; i++) {
                        temp = primObjJsonObj.getJSONObject(i);
                        // 8 is the length of "[index].", so secKey is the path after it.
                        secKey = mapModelKey.substring(mapModelKey
                                .indexOf("[index].") + 8);
                        Log.e("secKey", secKey);
                        counter = counter
                                + temp.getJSONArray(secKey).length();
                    }
                    if (counter == 0)
                        return 0;
                    return domainLength;
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]")
                        && mapModelKey.contains(".")) {
                    int openBracketIndex = mapModelKey.indexOf("[");
                    int closeBracketIndex = mapModelKey.indexOf("]");
                    String primKey = mapModelKey.substring(0,
                            mapModelKey.indexOf("["));

                    if (domainJsonObj.has(primKey)) {
                        JSONArray primObjJsonObj = domainJsonObj
                                .getJSONArray(primKey);
                        if (primObjJsonObj.length() > 0) {
                            String secKey = mapModelKey.substring(closeBracketIndex + 2,
                                    mapModelKey.length());

                            int mapModelIndex = 0;
                            try {
                                mapModelIndex = Integer.parseInt(mapModelKey
                                        .substring(openBracketIndex + 1, closeBracketIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex
                                        + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR3",
                                        "failed to convert "
                                                + mapModelKey.substring(openBracketIndex + 1,
                                                        closeBracketIndex).trim()
                                                + " to int");
                            }

                            JSONObject temp = primObjJsonObj
                                    .getJSONObject(mapModelIndex);

                            if (temp.has(secKey)) {
                                return temp.getJSONArray(secKey).length();
                            } else {
                                // A secKey that is not a direct key of the element is resolved
                                // again inside it, one level at a time.
                                return getRepeatableCountFromDomain(secKey,
                                        temp.toString());
                            }
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapModelKey.substring(mapModelKey.indexOf(".") + 1);
                    JSONObject temp = domainJsonObj.getJSONObject(primKey);
                    if (temp.has(secKey)) {
                        if (temp.get(secKey) instanceof JSONArray) {
                            return temp.getJSONArray(secKey).length();
                        } else {
                            return 0;
                        }
                    } else {
                        return getRepeatableCountFromDomain(secKey, temp.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * The Gson round trip gives a new object graph, so the template keeps "[index]" for the next
     * copy, and the replacement reaches nested field attributes too; index 2 turns
     * "kids[index].name" into "kids[2].name".
     */
    private MZMetaSection updateMapModelKey(MZMetaSection metaTemplate, int index, String domainString) {
        // Copies the section with every "[index]" placeholder replaced by the given index
        String msect = (new Gson()).toJson(metaTemplate);
        msect = msect.replace("[index]", "[" + index + "]");

        return (new Gson()).fromJson(msect, MZMetaSection.class);
    }

    /**
     * Builds an ordered map from each mapModalKey value to its 0-based group and section positions
     * in updSGArr. A "fieldGroup" field is not indexed itself; its sub-fields are, one level deep.
     * A repeated key keeps the last field's positions.
     */
    public void createMapModelKeyIndex() {

        LinkedHashMap<String, ArrayList<Integer>> mapModelArr = new LinkedHashMap<String, ArrayList<Integer>>();

        if (getUpdSGArr() == null) {
            return;
        }

        for (int i = 0; i < getUpdSGArr().length; i++) {
            ArrayList<MZMetaSection> vMetaSectionLst = getUpdSGArr()[i].getSections();

            for (int j = 0; vMetaSectionLst != null && j < vMetaSectionLst.size(); j++) {
                MZMetaField[] vField = vMetaSectionLst.get(j).getFields();

                for (int k = 0; vField != null && k < vField.length; k++) {

                    if (!vField[k].getType().equals("fieldGroup")) {
                        ArrayList<MZMetaAttrs> vAttrs = vField[k].getAttrs();
                        // Only the first mapModalKey attribute (any case) of a field is used; each
                        // field needs non-null type and attrs.
                        for (int l = 0; l < vAttrs.size(); l++) {
                            if (vAttrs.get(l).getName().equalsIgnoreCase("mapModalKey")) {
                                ArrayList<Integer> indexes = new ArrayList<Integer>();
                                indexes.clear();
                                indexes.add(i);
                                indexes.add(j);
                                mapModelArr.put(vAttrs.get(l).getValue(), indexes);
                                break;
                            }
                        }
                    } else {
                        MZMetaField[] vMetaFields = vField[k].getFieldList();
                        // The fieldGroup's field list and each sub-field's attrs must be non-null,
                        // as neither is checked.
                        for (int m = 0; m < vMetaFields.length; m++) {
                            ArrayList<MZMetaAttrs> vAttrs = vMetaFields[m].getAttrs();
                            for (int l = 0; l < vAttrs.size(); l++) {
                                if (vAttrs.get(l).getName().equalsIgnoreCase("mapModalKey")) {
                                    ArrayList<Integer> indexes = new ArrayList<Integer>();
                                    indexes.clear();
                                    indexes.add(i);
                                    indexes.add(j);
                                    mapModelArr.put(vAttrs.get(l).getValue(), indexes);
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
