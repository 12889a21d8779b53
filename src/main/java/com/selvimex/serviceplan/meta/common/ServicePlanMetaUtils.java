/*
 * Expands repeatable sections of a form metadata summary against a domain JSON string, then opens
 * the new-plan screen with the result. updateMetaTemplate is the entry point. It stores the
 * summary's section groups in updSGArr and runs updateMetaObject, which replaces each repeatable
 * section with one copy per matching domain entry. It then indexes field keys over the expanded
 * groups. getRepeatableCountFromDomain turns a section's mapModalKey path into a copy count, and
 * updateMapModelKey builds each copy. launchNewForDealer builds a default plan, runs this
 * expansion and passes the results on through MZDataController and intent extras.
 */
package com.selvimex.serviceplan.meta.common;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePlanMetaUtils {

    /**
     * Section groups from the last summary given to updateMetaTemplate or setUpdSGArr; getUpdSGArr
     * returns it and createMapModelKeyIndex reads it, so the expansion has to run before either.
     */
    MZMetaSectionGroup[] updSGArr = null;

    /**
     * Errors from the expansion, including a null summary or null section groups, are printed and
     * swallowed, so callers get no failure signal and updSGArr may hold unexpanded groups or null.
     */
    public void updateMetaTemplate(String domObj, MZMetaSummary mzMetaSummary) {
        MZDomainUtils.getInstance(domObj);
        // Set before the expansion so updSGArr is filled even if updateMetaObject throws partway
        // through.
        setUpdSGArr(mzMetaSummary != null ? mzMetaSummary.getSectionGroups() : null);
        try {
            updateMetaObject(mzMetaSummary, domObj);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Read again after the expansion so updSGArr holds the groups as updateMetaObject left
        // them before the key index is built.
        if (mzMetaSummary != null) {
            setUpdSGArr(mzMetaSummary.getSectionGroups());
            createMapModelKeyIndex();
        }
    }

    /**
     * Both counters are 1-based. sgIndex counts every group, including ones with no sections, and
     * sectionIndex counts positions in the group's original list, so all copies of one template
     * share its numbers. Example: group 2 holding [A, R, B], where R maps to a 3-element array,
     * becomes [A, R0, R1, R2, B], and each copy gets sgIndex 2, sectionIndex 2, curInd 0 to 2 and
     * repeatLength 3.
     */
    private void updateMetaObject(MZMetaSummary mzMetaSummary, String domObj) throws Exception {
        if (mzMetaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }
        if (mzMetaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        MZMetaSectionGroup[] arrSecGroup = mzMetaSummary.getSectionGroups();
        int sgIndex = 0;
        int sectionIndex = 0;
        for (MZMetaSectionGroup mzMetaSectionGroup : arrSecGroup) {
            sgIndex++;
            // sectionIndex resets only for groups that have sections; groups with null sections
            // are skipped just below but still advance sgIndex.
            if(mzMetaSectionGroup.getSections()!=null){
                sectionIndex=0;
            }
            if (mzMetaSectionGroup.getSections() == null)
                continue;
            for (MZMetaSection mzMetaSection : mzMetaSectionGroup.getSections()) {
                sectionIndex++;
                // Only sections whose attrs mark repeatable as Y, in any case, and that carry a
                // mapModalKey are changed; all others keep their sgIndex and sectionIndex
                // untouched.
                if (mzMetaSection.getAttrs() != null && mzMetaSection.getAttrs().size() > 0) {
                    HashMap<String, String> mapAnnoVal = MZDomainUtils.getAttrMap(mzMetaSection.getAttrs());
                    if (mapAnnoVal.containsKey("repeatable") && mapAnnoVal.get("repeatable") != null && mapAnnoVal.get("repeatable").equalsIgnoreCase("Y")) {
                        if (mapAnnoVal.containsKey("mapModalKey")) {
                            int repeatLength = getRepeatableCountFromDomain(mapAnnoVal.get("mapModalKey"), domObj);
                            // With no matching domain entries the template itself stays in the
                            // list, stamped with the group name and its indices, so one instance
                            // of the section remains.
                            if (repeatLength == 0) {
                                mzMetaSection.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                mzMetaSection.setSgIndex(sgIndex);
                                mzMetaSection.setSectionIndex(sectionIndex);
                                continue;
                            }
                            ArrayList<MZMetaSection> arrDerived = new ArrayList<MZMetaSection>(repeatLength);
                            for (int i = 0; i < repeatLength; i++) {
                                // Each copy is a separate deep copy whose "[index]" placeholders
                                // now name element i.
                                MZMetaSection derivedMetaSection = updateMapModelKey(mzMetaSection, i, domObj);
                                derivedMetaSection.setSectionGroupName(MZDomainUtils.getDispValue(mzMetaSectionGroup.getLabel().getIntl(), 1));
                                derivedMetaSection.setCurInd(i);
                                derivedMetaSection.setRepeatLength(repeatLength);
                                derivedMetaSection.setSgIndex(sgIndex);
                                derivedMetaSection.setSectionIndex(sectionIndex);
                                arrDerived.add(derivedMetaSection);
                            }
                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(mzMetaSectionGroup.getSections());
                            // The list is copied rather than edited in place, so the list the
                            // enclosing loop iterates is never structurally modified. The lookup
                            // runs on the current list, where earlier templates of this group have
                            // already been swapped for their copies.
                            int at = groupSections.indexOf(mzMetaSection);
                            groupSections.remove(at);
                            groupSections.addAll(at, arrDerived);
                            mzMetaSectionGroup.setSections(groupSections);
                        }
                    }
                }
            }

        }
    }

    /**
     * This counts the domain entries behind a mapModalKey. A plain "key" gives the length of that
     * top-level array. "a[index].b" gives the number of elements of a when any of them has b
     * entries. "a[2].b" gives the length of b in element 2 of a. "a.b" gives the length of b
     * inside object a. Any JSON error, a null key, or a form not listed here returns 0.
     */
    private int getRepeatableCountFromDomain(String repeatAnno, String domObj) {
        try {
            JSONObject json = new JSONObject(domObj);
            if (repeatAnno != null) {
                // An exact key match wins over any path parsing. If the value is not an array, the
                // JSONException is printed and the method falls through to return 0.
                if (json.has(repeatAnno)) { //No brackets and it has prim-key...
                    try {
                        JSONArray primArr = json.getJSONArray(repeatAnno);
                        if (primArr != null) {
                            return primArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The children are summed only to tell whether any parent has entries; the
                    // count is the number of parents, as each copy takes one parent's index.
                    if (repeatAnno.contains("[index]")) {
                        // For "parts[index].items", primKey is "parts" and secKey below is
                        // "items"; 8 is the length of "[index].". With three parts holding 0, 2
                        // and 0 items, length is 2 and the result is 3. A part lacking items, or a
                        // missing primKey, throws into the outer catch and yields 0.
                        String primKey = repeatAnno.substring(0, repeatAnno.indexOf("[index]"));
                        Log.e("primKey", primKey);
                        JSONArray primKeyArr = json.getJSONArray(primKey);
                        int primLen = primKeyArr.length();
                        int length = 0;
                        for (int i = 0; i < primLen; i++) {
                            JSONObject obj = primKeyArr.getJSONObject(i);
                            String secKey = repeatAnno.substring(repeatAnno.indexOf("[index].") + 8);
                            Log.e("secKey", secKey);
                            JSONArray secKeyArr = obj.getJSONArray(secKey);
                            length += secKeyArr.length();
                        }
                        return length == 0 ? 0 : primLen;
                    }
                    // Reached for a numeric index such as "a[2].b", where the text after "]."
                    // becomes keyMapModel. A missing searchKey or an empty array falls through to
                    // return 0.
                    if (repeatAnno.contains("[") && repeatAnno.contains("]") && repeatAnno.contains(".")) {
                        int startIndex = repeatAnno.indexOf("[");
                        int endIndex = repeatAnno.indexOf("]");
                        String searchKey = repeatAnno.substring(0, repeatAnno.indexOf("["));
                        String keyMapModel = null;
                        int mapModelIndex = 0;
                        if (json.has(searchKey)) {
                            JSONArray primKeyArr = json.getJSONArray(searchKey);
                            if (primKeyArr.length() > 0) {
                                keyMapModel = repeatAnno.substring(endIndex + 2, repeatAnno.length());
                                try {
                                    // A non-numeric index falls back to element 0. An index past
                                    // the end makes getJSONObject throw into the outer catch,
                                    // giving 0.
                                    mapModelIndex = Integer.parseInt(repeatAnno.substring(startIndex + 1, endIndex).trim());
                                    Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    mapModelIndex = 0;
                                    Log.e("ERR3", "failed to convert " + repeatAnno.substring(startIndex + 1, endIndex).trim() + " to int");
                                }
                                JSONObject indexedObj = primKeyArr.getJSONObject(mapModelIndex);
                                if (indexedObj.has(keyMapModel)) {
                                    JSONArray primKeyArr2 = indexedObj.getJSONArray(keyMapModel);
                                    return primKeyArr2.length();
                                } else {
                                    // A remaining path that is itself nested, as in "a[2].c.d", is
                                    // resolved by recursing on the selected element, where "c.d"
                                    // takes the dot branch.
                                    return getRepeatableCountFromDomain(keyMapModel, indexedObj.toString());
                                }
                            }
                        }
                    } else if (repeatAnno.contains(".")) {
                        // Splits at the first dot only: for "a.b.c", searchKey is "a" and
                        // keyMapModel is "b.c". Since nestedObj has no literal "b.c" key, the
                        // recursion then resolves "c" inside "b". A missing or non-object
                        // searchKey throws into the outer catch.
                        String searchKey = repeatAnno.substring(0, repeatAnno.indexOf("."));
                        Log.e("primKey for . ", searchKey);
                        String keyMapModel = repeatAnno.substring(repeatAnno.indexOf(".") + 1);
                        JSONObject nestedObj = json.getJSONObject(searchKey);
                        if (nestedObj.has(keyMapModel)) {
                            if (nestedObj.get(keyMapModel) instanceof JSONArray) {
                                JSONArray primKeyArr = nestedObj.getJSONArray(keyMapModel);
                                return primKeyArr.length();
                            } else {
                                return 0;
                            }
                        } else {
                            return getRepeatableCountFromDomain(keyMapModel, nestedObj.toString());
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
     * Copies the section by a Gson round trip and replaces every literal "[index]" in its
     * serialized form, in any field and not only mapModalKey, with the concrete index. For index
     * 1, "parts[index].qty" becomes "parts[1].qty". The result is built fresh by fromJson, so
     * setters on one copy do not reach the template.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection metaSection, int index, String domObj) {
        String metaSectionString = new Gson().toJson(metaSection);

        metaSectionString = metaSectionString.replace("[index]", ("[" + index + "]"));


        MZMetaSection metaSectionNew = new Gson().fromJson(metaSectionString, MZMetaSection.class);

        return metaSectionNew;
    }

    /**
     * Walks every field of every section in updSGArr, going one level into fields of type
     * fieldGroup, and records the first mapModalKey attr of each field. Positions are 0-based,
     * unlike the 1-based indices set in updateMetaObject, and count the expanded lists. A key seen
     * twice keeps its last position. Only null section lists are skipped; fields, field lists,
     * attrs, names and types must be non-null.
     */
    public void createMapModelKeyIndex() {
        // Maps each mapModalKey to its [section group index, section index]
        LinkedHashMap<String, ArrayList<Integer>> mapIndex = new LinkedHashMap<String, ArrayList<Integer>>();
        if (updSGArr != null) {
            for (int i = 0; i < updSGArr.length; i++) {
                ArrayList<MZMetaSection> arrSections = updSGArr[i].getSections();
                if (arrSections == null) {
                    continue;
                }
                for (int k = 0; k < arrSections.size(); k++) {
                    MZMetaField[] arrFields = arrSections.get(k).getFields();
                    for (int j = 0; j < arrFields.length; j++) {
                        if (arrFields[j].getType().equals("fieldGroup")) {
                            MZMetaField[] subFields = arrFields[j].getFieldList();
                            for (int m = 0; m < subFields.length; m++) {
                                ArrayList<MZMetaAttrs> subAnnotions = subFields[m].getAttrs();
                                for (int n = 0; n < subAnnotions.size(); n++) {
                                    if (subAnnotions.get(n).getName().equalsIgnoreCase("mapModalKey")) {
                                        ArrayList<Integer> indexArr = new ArrayList<Integer>();
                                        indexArr.clear();
                                        indexArr.add(i);
                                        indexArr.add(k);
                                        mapIndex.put(subAnnotions.get(n).getValue(), indexArr);
                                        break;
                                    }
                                }
                            }
                        } else {
                            ArrayList<MZMetaAttrs> annotions = arrFields[j].getAttrs();
                            for (int n = 0; n < annotions.size(); n++) {
                                if (annotions.get(n).getName().equalsIgnoreCase("mapModalKey")) {
                                    ArrayList<Integer> indexArr = new ArrayList<Integer>();
                                    indexArr.clear();
                                    indexArr.add(i);
                                    indexArr.add(k);
                                    mapIndex.put(annotions.get(n).getValue(), indexArr);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    /**
     * Replaces the stored groups directly; updateMetaTemplate calls this as well, so a later
     * expansion overwrites whatever was set here.
     */
    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }

    /**
     * Builds a new plan from the service_plan_new.json asset and stamps it with today's date in
     * the locale's format and the session's business entity as invoicing entity. It then expands
     * the shared plan metadata against that plan and starts ServicePlanTemplateActivity in new
     * mode. A null activity does nothing; any exception, such as a missing asset or session
     * entity, is printed and no screen starts.
     */
    public void launchNewForDealer(AppCompatActivity act) {
        if (act != null) {
            try {
                String jsonString = CommonUtilities.getInstance().getJsonFromLoaddedAssets(act, "service_plan_new.json");
                ServicePlan defaultSP = new Gson().fromJson(jsonString, ServicePlan.class);
                defaultSP.setPurchaseDate(DateFormatManager.getDateFormatForLocale(act).format(new Date()));
                defaultSP.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(act).getBusinessEntity().getCode());
                defaultSP.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(act).getBusinessEntity().getTypeCode());
                defaultSP.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(act).getBusinessEntity().getName());
                // Must run before getUpdSGArr is serialized two lines down, since the stored
                // groups come from this call; it works on the shared summary held by
                // ServicePlanSpecsMeta.
                updateMetaTemplate(new Gson().toJson(defaultSP), ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(defaultSP));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(getUpdSGArr()));
                Intent intent = new Intent(act, ServicePlanTemplateActivity.class);
                // The summary is serialized after updateMetaTemplate has run on it, so this extra
                // carries whatever that call changed in its section groups.
                intent.putExtra("META_JSON", new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj));
                intent.putExtra("BRANDING_JSON", new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().compStyle));
                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(act, "service_plan_template.json"));
                intent.putExtra("IS_NEW", true);
                // The status comes from the asset's default plan, since nothing above sets it.
                intent.putExtra("STATUS_CODE", defaultSP.getStatus());
                act.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
