/*
 * Prepares the plan registration form by expanding repeatable sections of a meta summary to match
 * arrays in a domain JSON, and launches the edit activity for a new registration.
 * updateMetaTemplate drives the work by calling updateMetaObject. For each repeatable section,
 * updateMetaObject asks getRepeatableCountFromDomain how many entries the section's mapModalKey
 * points to, then replaces the section with that many indexed copies from updateMapModelKey. The
 * expanded section groups are kept in updSGArr and then scanned by createMapModelKeyIndex.
 * launchNewForDealer builds the new domain object, runs the expansion on the shared
 * PlanRegistrationSpecsMeta summary and hands both to MZDataController before starting
 * PlanRegistrationEditActivity.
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
import com.selvimex.serviceplan.meta.activity.PlanRegistrationEditActivity;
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

/**
 * Holds state between calls: updateMetaTemplate must run before getUpdSGArr returns the expanded
 * groups.
 */
public class PlanRegistrationMetaUtils {

    /**
     * Section groups of the last meta summary processed; null until updateMetaTemplate runs.
     */
    MZMetaSectionGroup[] updSGArr = null;


    public MZMetaSectionGroup[] getUpdSGArr() {
        return updSGArr;
    }

    public void setUpdSGArr(MZMetaSectionGroup[] updSGArr) {
        this.updSGArr = updSGArr;
    }


    /**
     * The meta summary is changed in place, so callers that serialize it afterwards see the
     * expanded sections. A failure inside updateMetaObject is printed, and the groups are still
     * recorded, possibly only partly expanded.
     */
    public void updateMetaTemplate(String jsonObject, MZMetaSummary meta) {
        MZDomainUtils.getInstance(jsonObject);
        setUpdSGArr(meta.getSectionGroups());
        try {
            updateMetaObject(meta, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (meta != null) {
            updSGArr = meta.getSectionGroups();
            createMapModelKeyIndex();
        }
    }

    /**
     * Groups and sections are numbered from 1 here, so the second section of the third group gets
     * sgIndex 3 and sectionIndex 2. A section is expanded only when its attrs set repeatable to Y
     * (any case) and also carry a mapModalKey.
     */
    private void updateMetaObject(MZMetaSummary meta, String domjson) throws Exception {
        if (meta == null)
            throw new UIException("meta-json cannot be null");
        if (meta.getSectionGroups() == null)
            throw new UIException("SectionGroups cannot be null");
        MZMetaSectionGroup metaObj[] = meta.getSectionGroups();
        int sgIndex = 0;
        int sIndex = 0;
        for (MZMetaSectionGroup metaSecGrp : metaObj) {
            sgIndex++;
            if (metaSecGrp.getSections() != null) {
                sIndex = 0;
            }
            if (metaSecGrp.getSections() == null)
                continue;
            // The loop walks the list as it was when the loop began. The replacement list set
            // below is a new copy, so sIndex keeps counting the original sections and the inserted
            // copies are not visited again.
            for (MZMetaSection sec : metaSecGrp.getSections()) {
                sIndex++;
                if (sec.getAttrs() != null && sec.getAttrs().size() > 0) {
                    HashMap<String, String> sectionAttrs = null;
                    sectionAttrs = MZDomainUtils.getAttrMap(sec.getAttrs());
                    if (sectionAttrs.containsKey("repeatable") && sectionAttrs.get("repeatable") != null
                            && sectionAttrs.get("repeatable").equalsIgnoreCase("Y") && sectionAttrs.containsKey("mapModalKey")) {
                        int repeatLength = getRepeatableCountFromDomain(sectionAttrs.get("mapModalKey"), domjson);
                        // When the key matches no entries, the template section stays in place and
                        // is only tagged with its group name and position.
                        if (repeatLength == 0) {
                            sec.setSectionGroupName(MZDomainUtils.getDispValue(metaSecGrp.getLabel().getIntl(), 1));
                            sec.setSgIndex(sgIndex);
                            sec.setSectionIndex(sIndex);
                        } else {
                            ArrayList<MZMetaSection> lst = new ArrayList<MZMetaSection>(repeatLength);
                            // Each copy records its 0-based position and the total; three entries
                            // give copies with curInd 0, 1 and 2, each with repeatLength 3.
                            for (int iter = 0; iter < repeatLength; iter++) {
                                MZMetaSection sectionCopy = updateMapModelKey(sec, iter, domjson);
                                sectionCopy.setSectionGroupName(MZDomainUtils.getDispValue(metaSecGrp.getLabel().getIntl(), 1));
                                sectionCopy.setCurInd(iter);
                                sectionCopy.setRepeatLength(repeatLength);
                                sectionCopy.setSgIndex(sgIndex);
                                sectionCopy.setSectionIndex(sIndex);
                                lst.add(sectionCopy);
                            }
                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(metaSecGrp.getSections());
                            int at = groupSections.indexOf(sec);
                            groupSections.remove(at);
                            groupSections.addAll(at, lst);
                            metaSecGrp.setSections(groupSections);
                        }
                    }

                }
            }
        }
    }

    /**
     * Function purpose is to get repeatable section from the domain/ return count of items
     *
     * @param mapKey
     * @param domjson
     * @return count of repeatable section
     */
    private int getRepeatableCountFromDomain(String mapKey, String domjson) {
        // Any JSONException, such as a missing key or a value of the wrong type, ends in a count
        // of 0, and so does a null mapKey.
        try {
            JSONObject domainObject = new JSONObject(domjson);
            if (mapKey != null) {
                // A key found at the top level is counted directly. If its value is not an array,
                // the exception is printed and the method falls through to 0.
                if (domainObject.has(mapKey)) {
                    try {
                        JSONArray prodItems = domainObject.getJSONArray(mapKey);
                        if (prodItems != null) {
                            return prodItems.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (mapKey.contains("[index]")) {
                    // For "items[index].parts" the primary key is "items" and the secondary key is
                    // "parts". Each section takes one item's index, so 2 items give 2 sections.
                    String primKey = mapKey.substring(0, mapKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray restockedItems = domainObject.getJSONArray(primKey);
                    int restockedItemsLength = restockedItems.length();
                    int totalSections = 0;

                    for (int j = 0; j < restockedItemsLength; j++) {
                        JSONObject restockedItem = restockedItems.getJSONObject(j);
                        String secKey = mapKey.substring(mapKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);

                        JSONArray prodItems = restockedItem.getJSONArray(secKey);
                        totalSections = totalSections + prodItems.length();
                    }

                    // The result is the number of outer items, not the sum of the inner lengths.
                    // Three items whose parts hold 0, 1 and 0 entries sum to 1 and return 3, while
                    // parts that are all empty return 0.
                    if (totalSections == 0) {
                        return 0;
                    } else {
                        return restockedItemsLength;
                    }
                } else if (mapKey.contains("[") && mapKey.contains("]") && mapKey.contains(".")) {
                    int startIndex = mapKey.indexOf("[");
                    int endIndex = mapKey.indexOf("]");
                    String secKey = mapKey.substring(0, mapKey.indexOf("["));
                    if (domainObject.has(secKey)) {
                        JSONArray items = domainObject.getJSONArray(secKey);
                        if (items.length() > 0) {
                            String prodKey = mapKey.substring(endIndex + 2, mapKey.length());
                            int mapModelIndex = 0;
                            try {
                                // A non-numeric index is logged and leaves mapModelIndex at 0, so
                                // the first item is used instead.
                                mapModelIndex = Integer.parseInt(mapKey.substring(startIndex + 1, endIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR3", "failed to convert " + mapKey.substring(startIndex + 1, endIndex).trim() + " to int");
                            }

                            JSONObject prodItem = items.getJSONObject(mapModelIndex);
                            if (prodItem.has(prodKey)) {
                                JSONArray prodItems = prodItem.getJSONArray(prodKey);
                                if (prodItems != null) {
                                    return prodItems.length();
                                }
                            } else {
                                // When the item lacks prodKey, the search repeats with prodKey
                                // against that item's JSON alone.
                                return getRepeatableCountFromDomain(prodKey, prodItem.toString());
                            }
                        }
                    }
                } else if (mapKey.contains(".")) {
                    // For a.b, b is looked up inside object a. A value that is not an array counts
                    // as 0, and a missing b is retried as a key of a, so a.c.d resolves one level
                    // per call.
                    String primKey = mapKey.substring(0, mapKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    String secKey = mapKey.substring(mapKey.indexOf(".") + 1);
                    JSONObject prodItem = domainObject.getJSONObject(primKey);
                    if (prodItem.has(secKey)) {
                        Object maybeProd = prodItem.get(secKey);
                        if (maybeProd instanceof JSONArray) {
                            JSONArray prodItems = prodItem.getJSONArray(secKey);

                            return prodItems.length();
                        }
                        return 0;
                    } else {
                        return getRepeatableCountFromDomain(secKey, prodItem.toString());
                    }
                } else {
                    // A plain key that is absent from the object counts as 0.
                    return 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Copies the section through a Gson round trip, so changes to the copy never reach the
     * template. Every [index] in the serialized text, mapModalKey values included, becomes the
     * copy's number; for iter 2, items[index].parts becomes items[2].parts.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection messageFields, int iter, String domjson) {

        String jsonString = new Gson().toJson(messageFields);
        jsonString = jsonString.replace("[index]", "[" + iter + "]");
        return new Gson().fromJson(jsonString, MZMetaSection.class);

    }

    /**
     * Builds an ordered map from each field's mapModalKey value to the 0-based group and section
     * indices that hold it, also looking one level inside fieldGroup fields. Only a field's first
     * mapModalKey attribute is taken, and a key seen again in a later section overwrites the
     * earlier pair.
     */
    public void createMapModelKeyIndex() {
        LinkedHashMap<String, ArrayList<Integer>> modalIndexMap = new LinkedHashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> modalIndexLst;
        if (updSGArr != null) {
            for (int sgIndex = 0; sgIndex < updSGArr.length; sgIndex++) {

                // Each group must have a sections list, each section a fields array and each field
                // an attrs list; a null at any level throws a NullPointerException.
                ArrayList<MZMetaSection> firstLvLst = updSGArr[sgIndex].getSections();
                for (int firstLvIndex = 0; firstLvIndex < firstLvLst.size(); firstLvIndex++) {

                    MZMetaField secondLvLst[] = firstLvLst.get(firstLvIndex).getFields();
                    for (int secondLvLstIndex = 0; secondLvLstIndex < secondLvLst.length; secondLvLstIndex++) {
                        if (!secondLvLst[secondLvLstIndex].getType().equals("fieldGroup")) {
                            ArrayList<MZMetaAttrs> ls = secondLvLst[secondLvLstIndex].getAttrs();
                            for (int attrsIndex = 0; attrsIndex < ls.size(); attrsIndex++) {
                                if (ls.get(attrsIndex).getName().equalsIgnoreCase("mapModalKey")) {
                                    modalIndexLst = new ArrayList<Integer>();
                                    modalIndexLst.clear();
                                    modalIndexLst.add(sgIndex);
                                    modalIndexLst.add(firstLvIndex);
                                    modalIndexMap.put(ls.get(attrsIndex).getValue(), modalIndexLst);
                                    break;
                                }
                            }
                        } else {
                            MZMetaField thirLvLst[] = secondLvLst[secondLvLstIndex].getFieldList();
                            for (int thirNum = 0; thirNum < thirLvLst.length; thirNum++) {
                                ArrayList<MZMetaAttrs> ls = thirLvLst[thirNum].getAttrs();
                                for (int attrsIndex = 0; attrsIndex < ls.size(); attrsIndex++) {
                                    if (ls.get(attrsIndex).getName().equalsIgnoreCase("mapModalKey")) {
                                        modalIndexLst = new ArrayList<Integer>();
                                        modalIndexLst.clear();
                                        modalIndexLst.add(sgIndex);
                                        modalIndexLst.add(firstLvIndex);
                                        modalIndexMap.put(ls.get(attrsIndex).getValue(), modalIndexLst);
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


    /**
     * Does nothing for a null context. Any exception along the way is printed, and then no
     * activity is started.
     */
    public void launchNewForDealer(AppCompatActivity context) {
        if(context != null){
            try{
                String template = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context,"plan_registration_new.json");
                ServicePlan plnRegstrtn = new Gson().fromJson(template,ServicePlan.class);
                // The purchase date is today in the locale's date format. The invoice business
                // entity code, type and name come from the user's session.
                plnRegstrtn.setPurchaseDate(DateFormatManager.getDateFormatForLocale(context).format(new Date()));
                plnRegstrtn.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity().getCode());
                plnRegstrtn.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity().getTypeCode());
                plnRegstrtn.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity().getName());

                String domObjStr = new Gson().toJson(plnRegstrtn);
                // Expands the shared meta summary in place against the new object, so the
                // META_JSON extra below carries the expanded sections.
                updateMetaTemplate(domObjStr, PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj);

                // Both values must be set before startActivity, because
                // PlanRegistrationEditActivity reads the domain JSON from MZDataController in its
                // onCreate.
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(plnRegstrtn));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(getUpdSGArr()));

                Intent i = new Intent(context, PlanRegistrationEditActivity.class);
                String metaString = new Gson().toJson(PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().planRegistrationMetaSummeryObj);
                i.putExtra("META_JSON", metaString);
                String brandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context,"new_shipment_branding.json");
                i.putExtra("BRANDING_JSON", brandingJson);
                String templateJSONObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "plan_registration_template.json");
                i.putExtra("TEMPLATE_JSON_OBJ", templateJSONObj);
                i.putExtra("IS_NEW",true);
                i.putExtra("STATUS_CODE",plnRegstrtn.getStatus());
                context.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
