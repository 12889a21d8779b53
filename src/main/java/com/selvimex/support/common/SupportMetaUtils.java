/*
 * Expands a screen's metadata template against domain JSON. Each section marked repeatable with a
 * mapModalKey is replaced by one copy per record found at that key, with "[index]" rewritten to
 * the copy's position. updateMetaTemplate drives this: it stores the section groups, then expands
 * them through updateMetaObject, which gets counts from getRepeatableCountFromDomain and copies
 * from updateMapModelKey. Last it runs createMapModelKeyIndex over the stored groups.
 */
package com.selvimex.support.common;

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

public class SupportMetaUtils {
    /**
     * Section groups of the summary last handled; createMapModelKeyIndex reads them through the
     * getter, so they must be set before it runs.
     */
    MZMetaSectionGroup[] updSGArr = null;

    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }

    /**
     * Errors raised inside the expansion, such as a null group array, are printed and swallowed,
     * and the index step after it still runs.
     */
    public void updateMetaTemplate(String domainData, MZMetaSummary metaSummary) {

        MZDomainUtils.getInstance(domainData);
        setUpdSGArr(metaSummary.getSectionGroups());

        try {
            //update metaobject
            updateMetaObject(metaSummary, domainData);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The groups are stored again after expansion so the index pass walks section lists that
        // now hold the repeated copies.
        if (metaSummary!= null) {
            setUpdSGArr(metaSummary.getSectionGroups());
            createMapModelKeyIndex();
        }
    }

    /**
     * Group and section counters are 1-based and count the template's own groups and sections,
     * skipped ones included. A copy of the third section of the second group therefore gets
     * sgIndex 2 and sectionIndex 3, however many copies earlier sections produced. It throws
     * UIException when the summary or its group array is null.
     */
    private void updateMetaObject(MZMetaSummary metaSummary, String domainData) throws Exception {
        if (metaSummary == null)
            throw new UIException ("meta-json cannot be null");

        if (metaSummary.getSectionGroups() == null)
            throw new UIException ("SectionGroups cannot be null");

        int sgInd=0, secInd=0;
        for (MZMetaSectionGroup sg : metaSummary.getSectionGroups()) {
            /* for each sectiongroup */
            sgInd++;
            // The section counter restarts only for groups that have sections; a group without
            // sections still advances the group counter.
            if(sg.getSections() != null )
                secInd = 0;
            if (sg.getSections() == null)
                continue;
            for (MZMetaSection section: sg.getSections()) {
                /* for each section in that sectiongroup*/
                secInd++;
                if ((section.getAttrs() == null) || (section.getAttrs().size() <= 0))
                    continue; // no attrs

                HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());
                // "repeatable" must equal "Y" in any case; any other value, or no such attribute,
                // leaves the section untouched.
                if ((attrMap.containsKey("repeatable")) &&
                        (attrMap.get("repeatable") != null) &&
                        (attrMap.get("repeatable").equalsIgnoreCase(
                                "Y"))
                        ) {
                    // this section is repeatable and has the mapModalKey, verify if the model data has records
                    if (attrMap.containsKey("mapModalKey")) {
                        int repObjCt = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domainData);
                        // With no records the template is kept once, only stamped with its group
                        // name and position, so the section still appears.
                        if (repObjCt == 0) {
                            section.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(),1));
                            section.setSgIndex(sgInd);
                            section.setSectionIndex(secInd);
                            continue;
                        }else{
                            // Example: a count of 3 yields copies with curInd 0, 1 and 2, each
                            // with repeatLength 3, and "[index]" becomes "[0]", "[1]" and "[2]".
                            ArrayList<MZMetaSection> repSecArr = new ArrayList<MZMetaSection>(repObjCt);
                            MZMetaSection secCpy=null;
                            for (int repCtr = 0; repCtr < repObjCt; repCtr++) {
                                // create repObjCt instances of section in this sg
                                secCpy = updateMapModelKey(section, repCtr, domainData);
                                secCpy.setSectionGroupName(MZDomainUtils.getDispValue(sg.getLabel().getIntl(),1));
                                secCpy.setCurInd(repCtr);
                                secCpy.setRepeatLength(repObjCt);
                                secCpy.setSgIndex(sgInd);
                                secCpy.setSectionIndex(secInd);
                                repSecArr.add(secCpy); // all model objects. so, add as many sections
                            }
                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sg.getSections());
                            // Editing a copy leaves the list the enclosing loop walks untouched,
                            // so the loop carries on over the original sections and never visits
                            // the new copies.
                            int at = groupSections.indexOf(section);
                            groupSections.remove(at);
                            groupSections.addAll(at, repSecArr);
                            sg.setSections(groupSections);

                        }

                    }
                }
            } // for section
        } // for sectiongroup
    }

    /**
     * Counts the records behind a mapModalKey in the domain JSON. It returns 0 for a null key,
     * unparsable data, a missing path or any JSON error. A top-level key gives the length of its
     * array; other keys follow the path rules below, some recursing on the rest of the key with a
     * nested object as the new domain.
     */
    private int getRepeatableCountFromDomain(String primKey, String domainData) {
        //*** repeatable object may not exist in domain
        int rptCt = 0;
        try {
            JSONObject jsonObject = new JSONObject(domainData);
            if (primKey == null)
                return rptCt;
            String secKey = null;
            // A top-level key holding something other than an array throws inside getJSONArray;
            // the inner catch prints it and the method returns 0.
            if (jsonObject.has(primKey)) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(primKey);
                    if (jsonArray != null)
                        return jsonArray.length();
                } catch (JSONException jE) {
                    jE.printStackTrace();
                }
            } else {
                // else, for the child section, check if the child is repeatable within the parent
                if (primKey.contains("[index]")) {
                    // multi-dimensional array
                    String arrKey = primKey.substring(0, primKey.indexOf("[index]"));
                    Log.e("primKey", arrKey);
                    int tmpRptCt = 0;
                    JSONArray jsonArray = jsonObject.getJSONArray(arrKey);
                    int mdArrLen = jsonArray.length();
                    for (int mdAryCt = 0; mdAryCt < mdArrLen; mdAryCt++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(mdAryCt);
                        secKey = primKey.substring(primKey.indexOf("[index]." )+8);
                        Log.e("secKey", secKey);
                        //loop through
                        tmpRptCt += jsonObject1.getJSONArray(secKey).length();
                    }
                    if (tmpRptCt == 0) {
                        return 0;
                    }else
                        return tmpRptCt;

                } else if (primKey.contains("[") && primKey.contains("]") && (primKey.contains("."))) {
                    int bracketStart = primKey.indexOf("[");
                    int bracketEnd = primKey.indexOf("]");
                    String tmpStr = "";
                    int mapModelIndex1 = 0;
                    //TODO: what if there are multiple .? for example abc[xyz].def.ghi

                    tmpStr = primKey.substring(0, primKey.indexOf("["));

                    if (jsonObject.has(tmpStr)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(tmpStr);
                        if (jsonArray.length() > 0) {
                            // get the rest of the string
                            secKey = primKey.substring(bracketEnd + 2, primKey.length());
                            try {
                                mapModelIndex1 = Integer.parseInt((primKey.substring(bracketStart + 1, bracketEnd)).trim());
                                Log.e("mapModelIndex ",  mapModelIndex1 + " - getRepeatableCountFromDomain");
                            }catch (Exception ex){
                                mapModelIndex1 = 0;
                                Log.e("ERR3", "failed to convert " + (primKey.substring(bracketStart + 1, bracketEnd)).trim() + " to int");
                            }
                            jsonObject = jsonArray.getJSONObject(mapModelIndex1);
                            if (jsonObject.has(secKey)) {
                                rptCt = jsonObject.getJSONArray(secKey).length();
                                return rptCt;
                            }else{
                                // A remainder that is not a direct child is resolved again with
                                // the chosen element as the whole domain, so "a[0].b.c" continues
                                // as "b.c" inside that element.
                                return getRepeatableCountFromDomain(secKey, jsonObject.toString());
                            }
                        }else{
                            return 0;
                        }
                    }

                } else {
                    // no [ ] but has .
                    if (primKey.contains(".")) {
                        String tmpStr = primKey.substring(0, primKey.indexOf("."));
                        Log.e("primKey for . ",  tmpStr);
                        secKey = primKey.substring(primKey.indexOf(".") + 1);
                        jsonObject = jsonObject.getJSONObject(tmpStr);
                        if (jsonObject.has(secKey)) {
                            if (jsonObject.get(secKey) instanceof JSONArray) {
                                rptCt = jsonObject.getJSONArray(secKey).length();
                                return rptCt;
                            } else
                                return 0;
                        }else{
                            return getRepeatableCountFromDomain(secKey, jsonObject.toString());
                        }
                    }else{
                        // unknown
                        return 0;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rptCt;
    }

    /**
     * Copies the section by serialising it with Gson and parsing it back after replacing every
     * "[index]" in the JSON text. Keys in nested fields and attributes are rewritten too, and the
     * copy is built from fresh objects.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int repCtr, String domainData) {
        //*** return the updated section instance
        String secParsed = new Gson().toJson(section);
        MZMetaSection secObj = new Gson().fromJson(
                secParsed.replace("[index]", "[" + repCtr +"]"),
                MZMetaSection.class);

        return secObj;
    }

    /**
     * Maps each field-level mapModalKey value to the 0-based group and section holding it, e.g.
     * [0, 2] for a key in the first group's third section. "fieldGroup" fields are searched
     * through their child fields. Only a field's first matching attribute counts; a repeated key
     * keeps its first place in the map's order but takes the later position. Sections, fields and
     * attribute lists must be non-null.
     */
    public void createMapModelKeyIndex() {
        LinkedHashMap<String, ArrayList<Integer>> metaMapIndexes = new LinkedHashMap<String, ArrayList<Integer>>();
        if (getUpdSGArr() != null) {
            for (int sgCtr = 0; sgCtr < getUpdSGArr().length; sgCtr++) {
                // for each section group
                // for each section in the sectiongroup
                ArrayList<MZMetaSection> sgSecs = getUpdSGArr()[sgCtr].getSections();
                for (int secCtr = 0; secCtr < sgSecs.size(); secCtr++) {
                    //for each field in the section
                    MZMetaField[] secFields = sgSecs.get(secCtr).getFields();
                    for (int fldCtr = 0; fldCtr < secFields.length; fldCtr++) {
                        if (secFields[fldCtr].getType().equals("fieldGroup")) {
                            MZMetaField[] grpFields = secFields[fldCtr].getFieldList();
                            for (int grpFldCtr = 0; grpFldCtr < grpFields.length; grpFldCtr++) {
                                ArrayList<MZMetaAttrs> metaAttrs = grpFields[grpFldCtr].getAttrs();
                                for (int attrCtr = 0; attrCtr < metaAttrs.size(); attrCtr++) {
                                    if (metaAttrs.get(attrCtr).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexList = new ArrayList<Integer>();
                                        indexList.clear();
                                        indexList.add(sgCtr);
                                        indexList.add(secCtr);
                                        metaMapIndexes.put(metaAttrs.get(attrCtr).getValue(), indexList);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ArrayList<MZMetaAttrs> metaAttrs = secFields[fldCtr].getAttrs();
                            for (int attrCtr = 0; attrCtr < metaAttrs.size(); attrCtr++) {
                                if (metaAttrs.get(attrCtr).getName().equalsIgnoreCase("mapModalKey")) {
                                    ArrayList<Integer> indexList = new ArrayList<Integer>();
                                    indexList.clear();
                                    indexList.add(sgCtr);
                                    indexList.add(secCtr);
                                    metaMapIndexes.put(metaAttrs.get(attrCtr).getValue(), indexList);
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
