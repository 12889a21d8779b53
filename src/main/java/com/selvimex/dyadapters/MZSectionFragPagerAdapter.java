/*
 * Turns an array of section groups into a flat list of visible sections and serves one pager
 * fragment per section. The constructor reads the domain object JSON from the hosting activity and
 * builds an MZDomainUtils around it. It then flattens the groups through loadSectionFromSG, which
 * drops hidden groups and hidden sections using hideSG and hideSection. getItem builds one of two
 * fragments: a search-results fragment fed with entity keys parsed from the domain JSON, or an
 * MZSectionFragment carrying the section as JSON. updateList swaps in new groups and domain data,
 * and getItemPosition forces every page to be rebuilt afterwards.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZBaseDyAppCompatActivity;
import com.selvimex.dywidgets.MZSectionFragment;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.fragments.EASearchResultsFragment_template_so;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZSectionFragPagerAdapter extends FragmentStatePagerAdapter {
    Activity mzContext;
    MZMetaSectionGroup[] sectionGrpArr;
    /**
     * Flattened visible sections, where index i is pager position i. It is null when no group or
     * section is visible, which getCount reports as zero pages.
     */
    MZMetaSection[] sectionArr;

    private Gson gson;
    MZDomainUtils domutils;
    String domainObjectStr;


    public MZSectionFragPagerAdapter(FragmentManager fm, MZMetaSectionGroup[] sectionGrpArr, Activity mzContext) {
        super(fm);
        this.sectionGrpArr = sectionGrpArr;
        this.mzContext=mzContext;
        // Only the two base activity types expose the domain JSON; any other activity leaves
        // domainObjectStr null, and getItem then parses an empty object.
        if (mzContext instanceof MZBaseDyActivity) {
            this.domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
        }
        if (mzContext instanceof MZBaseDyAppCompatActivity) {
            this.domainObjectStr = ((MZBaseDyAppCompatActivity) mzContext).domObjJSonString;
        }

        // domutils must exist before loadSectionFromSG runs, because the visibility checks read
        // domain values through it.
        domutils = MZDomainUtils.getInstance(domainObjectStr);

        this.sectionArr = loadSectionFromSG(sectionGrpArr);

    }
    /**
     * Eagerly builds one MZSectionFragment per section, each carrying the domain JSON, the
     * serialized domutils, its index and the total count in its arguments. The section itself goes
     * in through setSelectedSection rather than the bundle. Returns null for a null or empty
     * array.
     */
    private ArrayList<Fragment> loadFragmentsFromSections(MZMetaSection[] allSections){
        if(allSections==null || allSections.length<=0){
            return null;
        }
        ArrayList<Fragment> fragmentArrayList = null;
        fragmentArrayList = new ArrayList<Fragment>();
        for (int i=0;i<allSections.length;i++) {

            MZMetaSection sectionObj = allSections[i];
            MZSectionFragment sectionFrag = new MZSectionFragment();

            Bundle sectionBundle = new Bundle();
            sectionFrag.setSelectedSection(gson().toJson(sectionObj));

            // Each fragment after the first gets the display label of the section before it, so
            // for sections A, B, C the fragment for C carries B's label; the first fragment gets
            // no SECTION_TITLE.
            if(i>0) {
                sectionBundle.putString("SECTION_TITLE", MZDomainUtils.getDispValue(allSections[i-1].getLabel().getIntl(),1));
            }

            sectionBundle.putString("DOMAIN_OBJ", domainObjectStr);
            // domutils travels as Gson JSON, so the receiver sees only the fields Gson serializes.
            sectionBundle.putString("DOM_UTILS",gson().toJson(domutils));
            sectionBundle.putInt("SECTION_INDEX", i);
            sectionBundle.putInt("SECTION_TOTAL_COUNT", allSections.length);

            sectionFrag.setArguments(sectionBundle);
            fragmentArrayList.add(sectionFrag);
        }

        return fragmentArrayList;
    }
    /**
     * Walks groups in order and their sections in order, keeping each section that hideSection
     * passes, so pager positions follow group order. A group is skipped entirely when it has no
     * sections or hideSG hides it. Returns null, not an empty array, for empty input or when
     * nothing survives.
     */
    private MZMetaSection[] loadSectionFromSG(MZMetaSectionGroup[] sectionGrpArr){
        if(sectionGrpArr == null || sectionGrpArr.length<=0){
            return null;
        }
        ArrayList<MZMetaSection> sectionAL = new ArrayList<MZMetaSection>();
        for(int sgIndex = 0; sgIndex <sectionGrpArr.length;sgIndex++){
            MZMetaSectionGroup attrSecGroup = sectionGrpArr[sgIndex];
            //check whether this section group is hidden or not.
            String visibleModalSGKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey", attrSecGroup.getAttrs());
            String visibleModalSGCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition", attrSecGroup.getAttrs());
            if (attrSecGroup.getSections() == null || attrSecGroup.getSections().size() <= 0 || hideSG(visibleModalSGKey, visibleModalSGCondition)) {
                continue;
            }
            for(int secIndex = 0; secIndex <sectionGrpArr[sgIndex].getSections().size();secIndex++){
                MZMetaSection attrSecObj = sectionGrpArr[sgIndex].getSections().get(secIndex);

                String visibleModalKey = MZDomainUtils.getValueFrmAttrs("visibleModalKey", attrSecObj.getAttrs());
                String visibleModalCondition = MZDomainUtils.getValueFrmAttrs("visibleCondition", attrSecObj.getAttrs());
                // The hidden rule is a formula evaluated against the activity, while the
                // visible-modal pair compares a domain value against a fixed condition; either one
                // can hide the section.
                String hiddenForumla = MZDomainUtils.getFormulaFrmAttrs("hidden", attrSecObj.getAttrs());


                if (!hideSection(visibleModalKey, visibleModalCondition,hiddenForumla)) {
                    sectionAL.add(attrSecObj);
                }

            }


        }
        MZMetaSection[] allSections = null;
        if(sectionAL.size()<=0){
            return allSections;
        }
        allSections = new  MZMetaSection[sectionAL.size()];
        sectionAL.toArray(allSections);
        return allSections;
    }
    /**
     * Alternative flattening that works on generic maps: groups are serialized with Gson and
     * reparsed as a JSONArray. Attributes and sections are then read through domutils.getAttribute
     * and handled only when they come back as lists. Any exception is printed, and null is
     * returned when nothing survives or an exception is caught.
     */
    private MZMetaSection[] loadSectionsFromSGMap(MZMetaSectionGroup[] sectionGrpArr) {
        MZMetaSection[] allSections = null;

        try {
            ArrayList<MZMetaSection> sectionAL = new ArrayList<MZMetaSection>();
            String sectionGroupStr = gson().toJson(sectionGrpArr);
            JSONArray sgArr = new JSONArray(sectionGroupStr);
            for(int sgIndex=0;sgIndex<sgArr.length();sgIndex++) {
                JSONObject sgObj = sgArr.getJSONObject(sgIndex);
                Object sgAttrsObj = domutils.getAttribute(sgObj,"attrs");
                String visibleModalKey = "", visibleCondition = "";
                if(sgAttrsObj instanceof List) {
                    List sgAttrsList = (List)sgAttrsObj;
                    // A group's attrs are a list of maps; when several maps carry the same key,
                    // the last one read wins.
                    for(Object sgAttrMapObj : sgAttrsList){
                        if(sgAttrMapObj==null || !(sgAttrMapObj instanceof LinkedHashMap)){
                            continue;
                        }
                        LinkedHashMap sgAttrsMap = (LinkedHashMap) sgAttrMapObj;
                        if(sgAttrsMap.containsKey("visibleModalKey")) {
                            visibleModalKey = (String) sgAttrsMap.get("visibleModalKey");
                        }

                        if(sgAttrsMap.containsKey("visibleCondition")) {
                            visibleCondition = (String) sgAttrsMap.get("visibleCondition");
                        }
                    }
                }

                Object sectionObj = domutils.getAttribute(sgObj,"sections");
                if(sectionObj!=null && sectionObj instanceof List && !hideSG(visibleModalKey,visibleCondition)){
                    List sectionList = (List)sectionObj;
                    // These are declared once per group, so a section lacking one of the keys
                    // inherits the value from the previous section of the same group, starting
                    // from empty strings.
                    String visibleSectionKey = "",visibleSectionCondition = "",visibleSectionHidden="";
                    for(int sectIndex=0; sectIndex<sectionList.size();sectIndex++){
                        LinkedHashMap sectionLinkMap = (LinkedHashMap) sectionList.get(sectIndex);


                        if(sectionLinkMap.containsKey("visibleModalKey")) {
                            visibleSectionKey = (String) sectionLinkMap.get("visibleModalKey");
                        }

                        if(sectionLinkMap.containsKey("visibleCondition")) {
                            visibleSectionCondition = (String) sectionLinkMap.get("visibleCondition");
                        }

                        if(sectionLinkMap.containsKey("hidden")) {
                            visibleSectionHidden = (String) sectionLinkMap.get("hidden");
                        }

                        if(hideSection(visibleSectionKey,visibleSectionCondition,visibleSectionHidden)){
                            continue;
                        }

                        // Each surviving map is turned back into an MZMetaSection by Gson from the
                        // map's string form.
                        MZMetaSection secObj = gson().fromJson(sectionLinkMap.toString(),MZMetaSection.class);
                        sectionAL.add(secObj);
                    }

                }
            }

            if(sectionAL.size()<=0){
                return allSections;
            }
            allSections = new  MZMetaSection[sectionAL.size()];
            sectionAL.toArray(allSections);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return allSections;
    }
    /**
     * Creates one Gson on first use and reuses it for every later call.
     */
    private Gson gson(){
        if (gson==null){
            gson = new Gson();
        }
        return gson;
    }
    /**
     * The formula check runs first and hides the section when it evaluates true. Otherwise the
     * condition is compared ignoring case: with ">=0" the section is hidden when the keyed value
     * is null or blank, and with "<=0" when it is non-blank. Any other condition, or a null key or
     * condition, keeps it visible. Example: a key holding "  " with ">=0" trims to length 0, so
     * the section is hidden.
     */
    private boolean hideSection(String visibleModalKey,String visibleCondition,String visibleForumla) {
        //check wether a section should be visisble to users or not
        if(visibleForumla!=null && domutils.evalFormula(this.mzContext,visibleForumla)){
            //section should not be visible if evalFormula is true
            return true;
        }

        if(visibleCondition!=null && visibleModalKey!=null){
            if (visibleCondition.equalsIgnoreCase(">=0")) {
                return (domutils.getValue(visibleModalKey)==null || domutils.getValue(visibleModalKey).trim().length() <=0);
            } else if(visibleCondition.equalsIgnoreCase("<=0")) {
                return (domutils.getValue(visibleModalKey)!=null && domutils.getValue(visibleModalKey).trim().length() >0);
            }
        }

        return false;
    }
    /**
     * Same value test as hideSection but without a formula: ">=0" hides the group when the keyed
     * string is null or blank, and "[]>=0" hides it when the keyed JSON array is missing or has no
     * elements. Other conditions never hide.
     */
    private boolean hideSG(String visibleModalKey,String visibleCondition){
        //check wether a section group should be visisble to users or not
        if(visibleCondition!=null && visibleModalKey!=null){
            if (visibleCondition.equalsIgnoreCase(">=0")) {
                return (domutils.getValue(visibleModalKey)==null || domutils.getValue(visibleModalKey).trim().length() <=0);
            } else if(visibleCondition.equalsIgnoreCase("[]>=0")) {
                return (domutils.getJSArrayValue(visibleModalKey)==null || domutils.getJSArrayValue(visibleModalKey).length() <=0);
            }
        }

        return false;
    }
    /**
     * Builds a section that mirrors a group's alias, attributes, type, skip rules, label and meta,
     * with no fields of its own.
     */
    private MZMetaSection convertToSection(MZMetaSectionGroup secGrpObj){
        MZMetaSection secObj = new MZMetaSection();
        //Todo:copy all properties defined section group.

        secObj.setAlias(secGrpObj.getAlias());
        secObj.setAttrs(secGrpObj.getAttrs());
        secObj.setType(secGrpObj.getType());
        secObj.setCanskiprules(secGrpObj.getCanskiprules());
        secObj.setFields(null);
        // The group id becomes a String by concatenation with an empty string.
        secObj.setIdNum(""+secGrpObj.getIdNum());
        secObj.setLabel(secGrpObj.getLabel());
        secObj.setMeta(secGrpObj.getMeta());
        return secObj;
    }

    @Override
    public Fragment getItem(int position) {
        // Reads the flattened array directly; position is expected to be below getCount().
        MZMetaSection secObj = this.sectionArr[position];
        String sectionDispName = MZDomainUtils.getDispValue(secObj.getLabel().getIntl(), 1);
        // A section whose display label equals "Activity", ignoring case, gets the search-results
        // fragment instead of a regular section page.
        if(sectionDispName!=null && sectionDispName.equalsIgnoreCase("Activity")) {
            EASearchResultsFragment_template_so mFragment1 = null;
            mFragment1 = new EASearchResultsFragment_template_so();
            //Creating a bundle object to pass currently selected page(section) to next screen
            Bundle mBundle = new Bundle();
            ProductRegistration pReg = null;
            JSONObject js = null;
            try {
                // If domainObjectStr is null, an empty object is parsed and the bundle is
                // left without entity keys. The fragment is still built.
                js = new JSONObject(domainObjectStr != null ? domainObjectStr : "{}");
                if (domainObjectStr != null) {
                    try {
                        // The ProductRegistration parse only feeds the last branch below; a parse
                        // failure is printed and leaves pReg null.
                        pReg = gson().fromJson(domainObjectStr, ProductRegistration.class);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Branches are tried in order, and the first whose keys are all non-blank decides
                // the entity keys; optString yields an empty string for a missing key, which fails
                // the length checks. Example: JSON with entityCode, entityStatus and entityType
                // set takes this branch even if number, status and requestType are also present.
                if(js.optString("entityCode").trim().length() > 0 && js.optString("entityStatus").trim().length() > 0 && js.optString("entityType").trim().length() > 0) {
                    mBundle.putString("entityCode", js.getString("entityCode"));
                    mBundle.putString("entityId", js.getString("id"));
                    mBundle.putString("entityStatus", js.getString("entityStatus"));
                    // A ProductSupport or PartsSupport category replaces entityType with the
                    // category name.
                    if(js.has("entityCategory") && js.getString("entityCategory")!=null && (js.getString("entityCategory").equalsIgnoreCase("ProductSupport") ||
                            js.getString("entityCategory").equalsIgnoreCase("PartsSupport"))) {
                        mBundle.putString("entityType", js.getString("entityCategory"));
                        mBundle.putString("entityType", js.getString("entityCategory"));
                    }else {
                        mBundle.putString("entityType", js.getString("entityType"));
                        mBundle.putString("entityType", js.getString("entityType"));
                    }
                    // For one client configuration checked through Utils, service-order entity
                    // types write the code and id again.
                    if(Utils.getInstance().isAClient("blueStar")){
                        if(js.getString("entityType")!=null && js.getString("entityType").contains("ServiceOrder")){
                            mBundle.putString("entityCode", js.getString("entityCode"));
                            mBundle.putString("entityId", js.getString("id"));
                        }
                    }

                } else if(js.optString("number").trim().length() > 0 && js.optString("status").trim().length() > 0 && js.optString("requestType").trim().length() > 0){
                    // Request-shaped objects map number, status and requestType onto the entity
                    // keys.
                    mBundle.putString("entityCode", js.getString("number"));
                    mBundle.putString("entityId", js.getString("id"));
                    mBundle.putString("entityStatus", js.getString("status"));
                    mBundle.putString("entityType", js.getString("requestType"));
                    mBundle.putString("entityType", js.getString("requestType"));}
                else if(js.optString("code")!=null && js.optString("code").trim().length() > 0  && js.optString("status")!=null && js.optString("category")!=null && js.optString("category").trim().length() > 0){
                    // Status is read with getString here, so a missing status throws after the
                    // code has already been put.
                    mBundle.putString("entityCode", js.getString("code"));
                    mBundle.putString("entityStatus", js.getString("status"));
                    mBundle.putString("entityId", js.getString("id"));
                    mBundle.putString("entityType", js.getString("category"));
                    mBundle.putString("entityType", js.getString("category"));
                }else if(js.optString("inspectionCode")!=null && js.optString("inspectionCode").trim().length() > 0  && js.optString("inspectionStatus")!=null && js.optString("formCategory")!=null && js.optString("formCategory").trim().length() > 0){
                    // Inspection objects read code, status and type with optString, but id still
                    // uses getString.
                    mBundle.putString("entityCode", js.optString("inspectionCode"));
                    mBundle.putString("entityId", js.getString("id"));
                    mBundle.putString("entityStatus", js.optString("inspectionStatus"));
                    mBundle.putString("entityType", js.optString("formCategory"));
                    mBundle.putString("entityType", js.optString("formCategory"));


                }else if(pReg!=null && js.optString("code")!=null && js.optString("code").trim().length() > 0 && js.optString("statusCode")!=null){
                    // Reached only when the domain JSON also parsed as a ProductRegistration; the
                    // type is fixed and failure_alert is set false.
                    String status=js.optString("statusCode");
                    mBundle.putString("entityId", js.getString("id"));
                    mBundle.putString("entityCode", js.optString("code"));
                    mBundle.putString("entityType", "ProductRegistration");
                    mBundle.putString("entityType", "ProductRegistration");
                    mBundle.putString("entityStatus", status);
                    mBundle.putBoolean("failure_alert",false);
                }
            } catch (JSONException e) {
                // A JSONException, including one from a missing key read with getString, stops
                // filling the bundle, but the fragment is still returned with the keys put so far.
                e.printStackTrace();

            }
            // Index, empty group title and total count are added whether or not parsing succeeded.
            mBundle.putInt("SECTION_INDEX", position);
            mBundle.putString("SECTION_GROUP_TITLE", "");
            mBundle.putInt("SECTION_TOTAL_COUNT", sectionArr.length);
            // Clears the filters and search criteria held in the shared EntityActivityUtils
            // instance each time this page is created.
            EntityActivityUtils.getInstance().setSelctedFilters(null);
            EntityActivityUtils.getInstance().setSearchCriteria(null);
            //Setting the values to bundle object

            mFragment1.setArguments(mBundle);

            return mFragment1;
        }
        else {

                // The section goes in through setSelectedSection as Gson JSON; the bundle carries
                // only position data.
                MZSectionFragment sectionFrag = new MZSectionFragment();

                Bundle sectionBundle = new Bundle();

                String secJSONStr = gson().toJson(secObj);
                sectionFrag.setSelectedSection(secJSONStr);
                sectionBundle.putInt("SECTION_INDEX", position);
                sectionBundle.putInt("SECTION_TOTAL_COUNT", sectionArr.length);
                // SINGLE_SECTION is true only when exactly one section survived the filtering.
                if (sectionArr.length == 1) {
                    sectionBundle.putBoolean("SINGLE_SECTION", true);
                } else {
                    sectionBundle.putBoolean("SINGLE_SECTION", false);
                }
                sectionBundle.putString("SECTION_GROUP_TITLE", "");
                sectionFrag.setArguments(sectionBundle);
                return sectionFrag;
            }
        }


    /**
     * Groups, domain JSON and the domain helper are replaced together before reflattening, so
     * visibility is re-evaluated with the new domutils against the new data.
     */
    public void updateList(MZMetaSectionGroup[] sectionGrpArr, MZDomainUtils domutils, String domainObjectStr) {
        this.sectionGrpArr = sectionGrpArr;
        this.domainObjectStr = domainObjectStr;
        this.domutils = domutils;
        sectionArr = loadSectionFromSG(this.sectionGrpArr);

        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        //Intializing and returning the fragment count
        if(this.sectionArr!=null && this.sectionArr.length>0){
            return this.sectionArr.length;
        }
        return 0;
    }

    /**
     * Returning POSITION_NONE for every object makes FragmentStatePagerAdapter destroy and
     * recreate all pages after notifyDataSetChanged, so no page keeps a section from before the
     * update.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    /**
     * Maps a group position and a section position within it to a flat index: it sums the section
     * counts of all earlier groups and adds childPos. Counts come from sectionGrpArr as stored,
     * hidden sections included. Example: group sizes 3, 2, 4 with parentPos 2 and childPos 1 give
     * 3 + 2 + 1 = 6, while parentPos 0 and childPos 0 return 0 at once.
     */
    public int getSelIndex(int parentPos, int childPos){
        //reterive the current selected section from section group
        int selIndex = 0;
        if(parentPos<=0 && childPos<=0){
           return selIndex;
        }
        if (this.sectionGrpArr != null && this.sectionGrpArr.length > 0) {
            for (int grpIndex = 0;grpIndex<=parentPos;grpIndex++){
                if(grpIndex!=parentPos) {
                    // Earlier groups that are null or empty add nothing.
                    if ( this.sectionGrpArr[grpIndex] != null && this.sectionGrpArr[grpIndex].getSections() != null && this.sectionGrpArr[grpIndex].getSections().size() > 0) {
                        selIndex = selIndex +this.sectionGrpArr[grpIndex].getSections().size();
                    }
                }else if(this.sectionGrpArr[grpIndex] != null && this.sectionGrpArr[grpIndex].getSections() != null && this.sectionGrpArr[grpIndex].getSections().size() >= childPos) {
                    selIndex = selIndex +childPos;
                }else{
                    // When the target group is null or has fewer sections than childPos, one is
                    // added instead of childPos.
                    selIndex = selIndex +1;
                }
            }
        }
        return selIndex;
    }
}
