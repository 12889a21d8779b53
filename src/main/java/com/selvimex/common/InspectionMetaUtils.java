/*
 * Expands a form's metadata against a JSON domain record, then records where data-bound fields
 * sit. updateMetaTemplate stores the summary's section groups and has updateMetaObject replace
 * each repeatable section that has a map key and matching data with one copy per item. It then
 * runs createMapModelKeyIndex over the expanded groups. getRepeatableCountFromDomain resolves a
 * section's map key against the JSON to get the copy count, and updateMapModelKey builds each copy
 * with "[index]" swapped for its position. getGroupName stands apart: it picks a group name from
 * the current user's roles.
 */
package com.selvimex.common;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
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

public class InspectionMetaUtils {

    /**
     * Section groups read by createMapModelKeyIndex; null until updateMetaTemplate is given a
     * non-null summary and domain.
     */
    MZMetaSectionGroup[] updSGArr = null;

    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }


    public void updateMetaTemplate(String domainObject, MZMetaSummary meta_summary) {

        MZDomainUtils.getInstance(domainObject);

        // Nothing is stored or expanded unless both arguments are non-null. A failure inside
        // updateMetaObject is printed and swallowed, so indexing still runs on the groups whose
        // sections were replaced before the failure.
        if (domainObject != null && meta_summary != null) {
            setUpdSGArr(meta_summary.getSectionGroups());
            try {
                updateMetaObject(meta_summary, domainObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (meta_summary != null) {
                setUpdSGArr(meta_summary.getSectionGroups());

                createMapModelKeyIndex();
            }

        }
    }

    /**
     * Precondition: the summary and its section groups must be non-null, else UIException. Group
     * and section counters are 1-based because they are incremented before use. A group with no
     * sections still advances the group counter, so sgIndex keeps each group's position in the
     * original array.
     */
    private void updateMetaObject(MZMetaSummary dtoObject, String domainObject) throws Exception {
        if (dtoObject == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (dtoObject.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        MZMetaSectionGroup[] msgs = dtoObject.getSectionGroups();
        int index_sg = 0;
        int index_section= 0;
        for (MZMetaSectionGroup mzmsectiongroup : msgs) {
            index_sg = index_sg + 1;
            if (mzmsectiongroup.getSections() == null) {
                continue;
            }
            index_section = 0;
            // Every section is appended as it is met, and only a repeatable one with data is
            // swapped for its copies, so the original order is kept.
            ArrayList<MZMetaSection> expandedSections = new ArrayList<>();
            for (MZMetaSection mzmsection : mzmsectiongroup.getSections()) {
                index_section = index_section + 1;
                expandedSections.add(mzmsection);
                if (mzmsection.getAttrs() != null && mzmsection.getAttrs().size() > 0) {

                    HashMap<String, String> attr_map = MZDomainUtils.getAttrMap(mzmsection.getAttrs());

                    boolean isRepeatable = false;
                    String repeatable = "repeatable";
                    String key = null;

                    // A section is repeatable only when its repeatable attr is present and equals
                    // Y ignoring case; a null or any other value leaves it a single section.
                    if (attr_map.containsKey(repeatable)) {
                        isRepeatable = true;
                        if ((attr_map.get(repeatable) == null)) {
                            isRepeatable = false;
                        } else {
                            if (!attr_map.get(repeatable).equalsIgnoreCase("Y")) {
                                isRepeatable = false;
                            }
                        }
                    }

                    key = "mapModalKey";
                    if (isRepeatable) {
                        if (attr_map.containsKey(key)) {
                            int key_list_len = getRepeatableCountFromDomain(attr_map.get(key), domainObject);
                            // With no matching data the template itself stays in the list, tagged
                            // with the group name and positions but without curInd or
                            // repeatLength.
                            if (key_list_len == 0) {
                                mzmsection.setSectionGroupName(MZDomainUtils.getDispValue(mzmsectiongroup.getLabel().getIntl(), 1));
                                mzmsection.setSgIndex(index_sg);
                                mzmsection.setSectionIndex(index_section);
                                continue;
                            }

                            // Worked: key "parts" against {"parts":[a,b,c]} gives 3. Three copies
                            // with curInd 0, 1 and 2, repeatLength 3, and the same sgIndex and
                            // sectionIndex replace the one template. sectionIndex therefore counts
                            // original sections, not expanded ones.
                            ArrayList<MZMetaSection> metaSections = new ArrayList<>(key_list_len);
                            for (int index = 0; index < key_list_len; index++) {
                                MZMetaSection updatedSec = updateMapModelKey(mzmsection, index, domainObject);
                                updatedSec.setSectionGroupName(MZDomainUtils.getDispValue(mzmsectiongroup.getLabel().getIntl(), 1));
                                updatedSec.setCurInd(index);
                                updatedSec.setRepeatLength(key_list_len);
                                updatedSec.setSgIndex(index_sg);
                                updatedSec.setSectionIndex(index_section);
                                metaSections.add(updatedSec);
                            }
                            // The copies take the template's place in the group's section list.
                            expandedSections.remove(expandedSections.size() - 1);
                            expandedSections.addAll(metaSections);
                        }
                    }
                }
            }
            mzmsectiongroup.setSections(expandedSections);
        }

    }

    /**
     * Check how much time the properties has to be repeated by taking the modal key and from json_obj
     *
     * @param modelKey
     * @param json_obj
     * @return
     */
    private int getRepeatableCountFromDomain(String modelKey, String json_obj) {

        // Returns 0 for a null key, unparseable JSON, or any JSONException thrown in the branches
        // below, such as a missing key, a non-array value or an index past the end. A key present
        // verbatim at top level wins before any path parsing, so a top-level name containing dots
        // or brackets is read as a plain key.
        try {
            JSONObject jsonobj = new JSONObject(json_obj);
            if (modelKey != null) {
                if (jsonobj.has(modelKey)) {
                    try {
                        // A top-level value that is not an array throws here; the exception is
                        // caught and the method falls through to 0.
                        JSONArray jsonArray = jsonobj.getJSONArray(modelKey);

                        if (jsonArray != null) {
                            return jsonArray.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Sum form: "parts[index].addons" against
                    // {"parts":[{"addons":[x,y]},{"addons":[z]}]} reads each element's addons
                    // array and returns 2 + 1 = 3. The 8 characters skipped are the text
                    // "[index]." itself.
                    if (modelKey.contains("[index]")) {
                        int associated_rec = 0;

                        String primKey = modelKey.substring(0, modelKey.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray jsonArray = jsonobj.getJSONArray(primKey);
                        int len = jsonArray.length();
                        for (int index = 0; index < len; index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);

                            String secKey = modelKey.substring(modelKey.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);

                            JSONArray subAddon = jsonObject.getJSONArray(secKey);
                            associated_rec = associated_rec + subAddon.length();
                        }
                        if (associated_rec == 0) {
                            return 0;
                        } else {
                            return associated_rec;
                        }
                    } else if (modelKey.contains("[") && modelKey.contains("]") && modelKey.contains(".")) {
                        int startIndex = modelKey.indexOf("[");
                        int endIndex = modelKey.indexOf("]");

                        String primKey = modelKey.substring(0, modelKey.indexOf("["));
                        if (jsonobj.has(primKey)) {
                            JSONArray jsonArray = jsonobj.getJSONArray(primKey);
                            if (jsonArray.length() > 0) {
                                String secKey = modelKey.substring(endIndex + 2, modelKey.length());
                                int mapModelIndex = 0;
                                try {
                                    // Non-numeric text inside the brackets is logged and element 0
                                    // is used instead.
                                    mapModelIndex = Integer.parseInt(modelKey.substring(startIndex + 1, endIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR3", "failed to convert " + modelKey.substring(startIndex + 1, endIndex).trim() + " to int");
                                }
                                JSONObject jsonObject = jsonArray.getJSONObject(mapModelIndex);

                                if (jsonObject.has(secKey)) {
                                    JSONArray subAddon = jsonObject.getJSONArray(secKey);
                                    return subAddon.length();
                                } else {
                                    return getRepeatableCountFromDomain(secKey, jsonObject.toString());
                                }
                            }

                        } else {
                            return 0;
                        }
                    } else if (modelKey.contains(".")) {
                        String primKey = modelKey.substring(0, modelKey.indexOf("."));
                        Log.e("primKey for . ", primKey);

                        String secKey = modelKey.substring(modelKey.indexOf(".") + 1);

                        JSONObject jsonObject = jsonobj.getJSONObject(primKey);

                        if (jsonObject.has(secKey)) {
                            if (jsonObject.get(secKey) instanceof JSONArray) {
                                JSONArray jsonArray = jsonObject.getJSONArray(secKey);
                                return jsonArray.length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(secKey, jsonObject.toString());
                        }
                    } else {
                        return 0;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies a section by a Gson round trip and replaces every "[index]" in the serialized text.
     * Each string field of the copy changes with it: a mapModalKey "parts[index].name" becomes
     * "parts[2].name" for keyIndex 2. The section passed in is left untouched.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int keyIndex, String DomainObject) {
        Gson gson = new Gson();
        String jstrMetaSection = gson.toJson(section);
        return gson.fromJson(jstrMetaSection.replace("[index]", "[" + keyIndex + "]"), MZMetaSection.class);
    }

    /**
     * Builds an insertion-ordered map from each mapModalKey value to a two-item list of 0-based
     * group and section positions in updSGArr, unlike the 1-based sgIndex and sectionIndex set
     * during expansion. Only the first mapModalKey attr of each field counts, and its name is
     * matched ignoring case. Every section list, field type, attrs list and nested field list met
     * must be non-null, or a NullPointerException is thrown.
     */
    public void createMapModelKeyIndex() {

        LinkedHashMap<String, ArrayList<Integer>> mapKeyModelIndex = new LinkedHashMap<>();

        if (getUpdSGArr() != null) {
            for (int i = 0; i < getUpdSGArr().length; ++i) {

                ArrayList<MZMetaSection> sections = getUpdSGArr()[i].getSections();
                for (int j = 0; j < sections.size(); ++j) {

                    MZMetaField[] metaFields = sections.get(j).getFields();

                    if (metaFields != null) {

                        for (int k = 0; k < metaFields.length; ++k) {

                            if (!metaFields[k].getType().equals(InspConstants.FIELD_NESTED_FIELD_GROUP)) {
                                ArrayList<MZMetaAttrs> metaAttrs = metaFields[k].getAttrs();

                                for (int l = 0; l < metaAttrs.size(); ++l) {
                                    if (metaAttrs.get(l).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> sectionGrpInd = new ArrayList<>();
                                        sectionGrpInd.clear();
                                        sectionGrpInd.add(i);
                                        sectionGrpInd.add(j);
                                        // Worked: copies keyed parts[0].name and parts[1].name at
                                        // sections 2 and 3 of group 0 give entries [0, 2] and [0,
                                        // 3]. A value seen again overwrites the earlier positions
                                        // but keeps its first place in the order.
                                        mapKeyModelIndex.put(metaAttrs.get(l).getValue(), sectionGrpInd);
                                        break;
                                    }
                                }
                            } else {
                                // Nested field groups carry their map keys on the child fields
                                MZMetaField[] fieldList = metaFields[k].getFieldList();
                                for (int fLI = 0; fLI < fieldList.length; fLI++) {
                                    ArrayList<MZMetaAttrs> metaChildAttrs = fieldList[fLI].getAttrs();

                                    for (int l = 0; l < metaChildAttrs.size(); ++l) {
                                        if (metaChildAttrs.get(l).getName().equalsIgnoreCase("mapModalKey")) {
                                            ArrayList<Integer> sectionGrpInd = new ArrayList<>();
                                            sectionGrpInd.clear();
                                            sectionGrpInd.add(i);
                                            sectionGrpInd.add(j);
                                            mapKeyModelIndex.put(metaChildAttrs.get(l).getValue(), sectionGrpInd);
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

    }

    /**
     * Checks four roles in a fixed order, and each match overwrites the previous one, so the later
     * check wins: company over technician over dealer over customer. Worked: a user holding both
     * InspectionForm_Customer_Save and InspectionForm_Save gets "company". Returns null when the
     * activity is null or no role matches.
     */
    public String getGroupName(AppCompatActivity activity){

        String responseGroups = null;

        if (activity != null && CommonUtilities.getInstance().isRoleAvailable(InspConstants.INSPECTION_FORM + "_Customer_Save", activity)) {
            responseGroups = "customer";
        }

        if (activity !=null && CommonUtilities.getInstance().isRoleAvailable(InspConstants.INSPECTION_FORM + "_User_Save", activity)) {
            responseGroups = "dealer";
        }

        if (activity !=null && CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activity)) {
            responseGroups = "technician";
        }

        if (activity !=null && CommonUtilities.getInstance().isRoleAvailable(InspConstants.INSPECTION_FORM + "_Save", activity)) {
            responseGroups = "company";
        }


        return responseGroups;
    }

}
