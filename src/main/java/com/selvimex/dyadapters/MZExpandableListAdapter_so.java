/*
 * Drives an Android ExpandableListView from form metadata. Each visible section group becomes a
 * group row, and each visible section inside it becomes a child row. The constructor and
 * updateExpList both filter out hidden groups and sections against the current domain object, so
 * every position used below refers to the filtered array. Unless the activity is in view mode,
 * each row's status frame is tinted by the highest message severity found for its fields in the
 * activity's error map, and child rows also show a message count. That map is cached in
 * curErrorMsgMap and read again on each update.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Adapter for displaying group and child elements in list
 *
 */
public class MZExpandableListAdapter_so extends BaseExpandableListAdapter {
    /**
     * Filtered groups that all counts, getters and row builders index into; the constructor and
     * updateExpList fill it through updateSGS.
     */
    MZMetaSectionGroup[] sectionGroupArr;
    /**
     * Domain data used for formula evaluation, title values, repeat arrays and visibility checks.
     * It is replaced before every filtering pass, so the hide rules read the new data.
     */
    MZDomainUtils domUtils;
    /**
     * Icon font loaded once from the app assets; the error icon and expand arrow texts are drawn
     * with it.
     */
    Typeface typeface;
    /**
     * These header views are reassigned on every getChildView or getGroupView call, so they only
     * refer to the most recently built row.
     */
    TextView expListChildHeaderTxt;
    TextView expListChildDetailsTxt;
    TextView expListGroupHeaderTxt;
    /**
     * Section of the child row being built; overwritten on each getChildView call.
     */
    MZMetaSection curSection = null;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Error messages keyed by mapped field key. Stays null when the context is not an
     * MZBaseDyActivity, in which case status frames fall back to grey. The constructor and
     * updateExpList refresh it, and the showErrorCount methods fetch it lazily if it is still
     * null.
     */
    Map<String, AppMessage> curErrorMsgMap = null;
    int curRepeatableCount = 0;

    public MZMetaSectionGroup[] getSectionGroupArr() {
        return sectionGroupArr;
    }

    /**
     * Stores the array exactly as given: it skips the visibility filtering done by the constructor
     * and updateExpList and does not notify the list of the change.
     */
    public void setSectionGroupArr(MZMetaSectionGroup[] sectionGroupArr) {
        this.sectionGroupArr = sectionGroupArr;
    }



    /**
     * domUtils is set before updateSGS because the hide checks evaluate formulas and values
     * against it. Typeface.createFromAsset throws if the font asset is missing, so construction
     * fails in that case.
     */
    public MZExpandableListAdapter_so(MZMetaSectionGroup[] secGrpArr, Context context, String domObject){
        this.mContext = context;
        this.sectionGroupArr = secGrpArr;
        // The inflater is fetched once from the context's system service and reused by both row
        // builders.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        domUtils = MZDomainUtils.getInstance(domObject);

        if(mContext instanceof MZBaseDyActivity){
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        // Replaces the incoming array with a filtered copy. updatedSG also rewrites each kept
        // group's section list in place, so the caller's group objects are modified.
        sectionGroupArr = updateSGS(sectionGroupArr);

    }

    @Override
    public int getGroupCount() {
        // A null array, which updateSGS passes through for null input, counts as zero groups.
        if(sectionGroupArr != null){
            return sectionGroupArr.length;
        }
        return 0;
    }

    /**
     * Method for updating the existing expandableList Model with new one.
     * @param sgs
     * @param domObject
     */
    public void updateExpList(MZMetaSectionGroup[] sgs,String domObject){
        // Follows the constructor's order: switch the domain object, filter, refresh the error
        // map, then notify so the list re-queries counts and views.
        domUtils = MZDomainUtils.getInstance(domObject);
        sectionGroupArr = updateSGS(sgs);

        if(mContext instanceof MZBaseDyActivity){
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups of type "details", in any letter case, report no children and so never expand;
        // getGroupView hides their arrow to match.
        if(sectionGroupArr[groupPosition].getType() != null &&
                sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")){
            return 0;
        }

        // A group with a null section list reports no children.
        if(sectionGroupArr[groupPosition].getSections() != null) {
            return sectionGroupArr[groupPosition].getSections().size();
        }else {
            return 0;
        }
    }
    /**
     * Scans the list in order, comparing names case-insensitively, and returns the first match's
     * value trimmed. Returns null when the list is null, empty or has no such name. For example,
     * an attribute repeatable with value " Y " yields "Y".
     */
    public String getValueForKey(String attribute,ArrayList<MZMetaAttrs> attrs){

        if(attrs != null && attrs.size() > 0) {
            for(int count = 0;count < attrs.size();count++){
                if(attrs.get(count).getName().equalsIgnoreCase(attribute)){
                    return attrs.get(count).getValue().trim(); //avoid space values in attribute

                }
            }
        }
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Position refers to the filtered array, not to the metadata passed in.
        return sectionGroupArr[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the section at the child position, or null when the group has no section list.
        if(sectionGroupArr[groupPosition].getSections() != null&& sectionGroupArr[groupPosition].getSections().size()>=0) {
            if(sectionGroupArr[groupPosition].getSections().get(childPosititon) != null) {
                return sectionGroupArr[groupPosition].getSections().get(childPosititon);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which shift whenever updateSGS drops a hidden group or section.
        // hasStableIds reports false, so the list does not keep ids across updates.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one and inflates the group header layout
        // otherwise. Every view is looked up again on each call because a recycled row may have
        // shown another group.
        View listRowView = convertView;
        if(listRowView == null) {
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            listRowView = inflater.inflate(R.layout.mzexp_list_group_hdr_so, null);
        }
        FrameLayout statusFrame = (FrameLayout) listRowView.findViewById(R.id.group_statusframe);
        TextView errIconTxt = (TextView) listRowView.findViewById(R.id.errorIconTxt);
        // The error icon text is a glyph from the icon font loaded in the constructor.
        errIconTxt.setTypeface(typeface);
        expListGroupHeaderTxt = (TextView) listRowView.findViewById(R.id.expListGroupHeaderTxt);
        // With both intl and code, the code's localized string is used, falling back to the first
        // intl display value. With intl only, that display value is used directly. With code only,
        // the code is looked up and also serves as its own fallback.
        if ((sectionGroupArr[groupPosition].getLabel().getIntl() != null && sectionGroupArr[groupPosition].getLabel().getCode() != null)) {
            expListGroupHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionGroupArr[groupPosition].getLabel().getCode(),MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(), 0)));

        } else if ((sectionGroupArr[groupPosition].getLabel().getIntl()!= null)) {
            if ((sectionGroupArr[groupPosition].getLabel().getCode()== null)) {
                expListGroupHeaderTxt.setText(MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(), 0));
            }
        } else if ((sectionGroupArr[groupPosition].getLabel().getCode() != null)) {
            expListGroupHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionGroupArr[groupPosition].getLabel().getCode(),sectionGroupArr[groupPosition].getLabel().getCode()));
        }

        // The arrow glyph follows the expanded state. It is set on every bind because a recycled
        // row may come from a group in the other state.
        if (isExpanded) {
            ((TextView) listRowView.findViewById(R.id.img_arrow_down)).setText(R.string.ICON_CIRCLE_DOWN2);
        } else {
            ((TextView) listRowView.findViewById(R.id.img_arrow_down)).setText(R.string.ICON_ARROW_UP2);
        }

        // The arrow is made visible whenever the group has a type and a non-null section list,
        // even an empty one.
        if(sectionGroupArr[groupPosition].getType()!= null &&
                 sectionGroupArr[groupPosition].getSections()!= null &&
                 sectionGroupArr[groupPosition].getSections().size() >= 0) {
            listRowView.findViewById(R.id.img_arrow_down).setVisibility(View.VISIBLE);
            ((TextView) listRowView.findViewById(R.id.img_arrow_down)).setTypeface(typeface);

        }

        // This check runs after the one above, so a "details" group always ends with its arrow
        // hidden. INVISIBLE keeps the arrow's space in the layout.
        if(sectionGroupArr[groupPosition].getType()!= null &&
                sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
            listRowView.findViewById(R.id.img_arrow_down).setVisibility(View.INVISIBLE);
        }

        // error status is not shown in mode 3
        if(!(mContext instanceof MZBaseDyActivity) || ((MZBaseDyActivity)mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){
            // The whole group is passed, so the counts cover every field in all of its sections.
            showErrorCountForGroup(statusFrame, (sectionGroupArr[groupPosition]));

        }

        return listRowView;
    }

    /**
     * Method to show error status in the SectionGroup level.
     */
    private void showErrorCountForGroup(View statusFrame, MZMetaSectionGroup secGroup){
        if(curErrorMsgMap == null && mContext instanceof MZBaseDyActivity){
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        if(curErrorMsgMap != null) {
            updateErrorInfo(statusFrame, secGroup, curErrorMsgMap);
        }else{
            statusFrame.findViewById(R.id.errorIconTxt).setVisibility(View.INVISIBLE);
            // Background tint lists need API 21. Older versions get a plain rectangle drawable in
            // the same grey instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusFrame.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
            } else {
                statusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey),"rectangle",0, mContext.getResources().getColor(R.color.expandable_list_border_grey)));
            }
        }
    }

    /**
     * Method to show error status in the Section level.
     */
    private void showErrorCountForChild(View child_statusframe, TextView child_statusframe_errtxt, LinearLayout child_statusifrmae_backgrd, MZMetaSection subSec,int childPosition){
        Map<String, AppMessage> msgmap;
        if(curErrorMsgMap == null && mContext instanceof MZBaseDyActivity){
            curErrorMsgMap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        if(curErrorMsgMap != null) {
            msgmap = curErrorMsgMap;
            updateErrorInfoChildView(child_statusframe, child_statusframe_errtxt, child_statusifrmae_backgrd, subSec, msgmap, childPosition);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                child_statusframe.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
            } else {
                child_statusframe.setBackground(MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey),"rectangle",0, mContext.getResources().getColor(R.color.expandable_list_border_grey)));
            }
            child_statusframe_errtxt.setText("");
            child_statusifrmae_backgrd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts messages per severity over every field of every section in the group, looking up each
     * field's mapModalKey after normalizing it with getUpdatedErrorMapKey. Child fields of a
     * fieldGroup are checked one level deep with no repeat index substituted, unlike in
     * updateErrorInfoChildView.
     */
    private void updateErrorInfo(View statusFrame, MZMetaSectionGroup secGroup, Map<String, AppMessage> msgmap){
        ArrayList<MZMetaSection> subSecs = secGroup.getSections();
        if(msgmap == null && mContext instanceof  MZBaseDyActivity){
            msgmap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        // Severities 1 to 5 are counted separately. A message with any other severity value, or
        // with no severity, is not counted.
        int infoCount = 0;
        int warnCount = 0;
        int errorCount = 0;
        int fatalCount = 0;
        int blockingCount = 0;
        for(int sCount=0; sCount < subSecs.size(); sCount++) {
            MZMetaField[] curMetaFields = subSecs.get(sCount).getFields();
            // Sections without a field array add nothing to the counts.
            if(curMetaFields != null){
                for(int count = 0; count < curMetaFields.length; count++){
                    MZMetaField currentMetaField=(curMetaFields[count]);
                    // A fieldGroup contributes the messages of its direct child fields instead of
                    // a key of its own.
                    if(currentMetaField.getType().equalsIgnoreCase("fieldGroup")) {
                        MZMetaField[] repeatableFields=currentMetaField.getFieldList(); // Get the FieldList for the fieldGroup
                        for(MZMetaField rField:repeatableFields){
                            String mapModalKey = (MZDomainUtils.getValueFrmAttrs("mapModalKey",rField.getAttrs()));
                            mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
                            // Each field lookup counts on its own, so two fields sharing a key
                            // each add one. A key that is absent or maps to null adds nothing.
                            if(msgmap.containsKey(mapModalKey) && msgmap.get(mapModalKey) != null) {
                                if (msgmap.get(mapModalKey).getSeverity() != null) {
                                    switch (msgmap.get(mapModalKey).getSeverity()) {
                                        case 1:
                                            infoCount = infoCount + 1;
                                            break;
                                        case 2:
                                            warnCount = warnCount + 1;
                                            break;
                                        case 3:
                                            errorCount = errorCount + 1;
                                            break;
                                        case 4:
                                            fatalCount = fatalCount + 1;
                                            break;
                                        case 5:
                                            blockingCount = blockingCount + 1;
                                            break;
                                    }
                                }
                            }

                        }
                    }else {

                        String mapModalKey = (MZDomainUtils.getValueFrmAttrs("mapModalKey", currentMetaField.getAttrs()));
                        mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
                        if (msgmap.containsKey(mapModalKey)&& msgmap.get(mapModalKey) != null) {
                            if (msgmap.get(mapModalKey).getSeverity() != null) {
                                switch (msgmap.get(mapModalKey).getSeverity()) {
                                    case 1:
                                        infoCount = infoCount + 1;
                                        break;
                                    case 2:
                                        warnCount = warnCount + 1;
                                        break;
                                    case 3:
                                        errorCount = errorCount + 1;
                                        break;
                                    case 4:
                                        fatalCount = fatalCount + 1;
                                        break;
                                    case 5:
                                        blockingCount = blockingCount + 1;
                                        break;
                                }
                            }
                        }
                    }
                }

            }
        }

        // An unparsable colour string makes Color.parseColor throw IllegalArgumentException. It is
        // caught and printed here, and the icon visibility below is then not updated.
        try{
            if(statusFrame != null && statusFrame.findViewById(R.id.errorIconTxt) != null){
                // Severity colours come from the global component style, keyed by the severity
                // number as a string. Without such a style the frame keeps its current tint, and
                // only the icon visibility below changes.
                if(mContext instanceof MZBaseDyActivity &&
                        MZStyleUtils.componentStyle != null &&
                        MZStyleUtils.componentStyle.getErrorSeverityColor() != null ){
                    ComponentStyle style = MZStyleUtils.componentStyle;
                    String colorHex = null;
                    // the highest severity present decides the colour
                    if(infoCount >0){
                        colorHex = style.getErrorSeverityColor().get("1");
                    }
                    if(warnCount >0){
                        colorHex = style.getErrorSeverityColor().get("2");
                    }
                    if(errorCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("3");
                    }
                    if(fatalCount > 0){
                        colorHex = style.getErrorSeverityColor().get("4");
                    }
                    if(blockingCount > 0){
                        colorHex = style.getErrorSeverityColor().get("5");
                    }

                    // Example: info 2, warn 0, error 1 gives colour key "3", because the error
                    // check overwrites the info colour and the zero counts leave it alone. If the
                    // style has no entry for the highest severity present, colorHex ends up null
                    // even when lower severities have colours, and the tint is left unchanged.
                    if(colorHex != null){

                        // A single empty state set matches every view state, so the frame has the
                        // same colour whether pressed, focused or idle.
                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{
                                        new int[]{}
                                },
                                new int[]{
                                        Color.parseColor(colorHex)
                                }
                        );
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            statusFrame.setBackgroundTintList(colorStateList);
                        } else {
                            statusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorHex),"rectangle",0, Color.parseColor(colorHex)));
                        }
                    }
                }


                // With no counted message of any severity, the icon is hidden and the grey tint
                // restored, which also clears a colour left on a recycled row. Otherwise the icon
                // is shown.
                if(blockingCount <= 0 && fatalCount <= 0 && errorCount <= 0 && warnCount <= 0 && infoCount <= 0){
                    statusFrame.findViewById(R.id.errorIconTxt).setVisibility(View.INVISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusFrame.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
                    } else {
                        statusFrame.setBackground(MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey),"rectangle",0, mContext.getResources().getColor(R.color.expandable_list_border_grey)));
                    }
                }else {
                    statusFrame.findViewById(R.id.errorIconTxt).setVisibility(View.VISIBLE);
                }

            }

        }catch (Exception error){
            error.printStackTrace();
        }
    }

    /**
     * Counts severities for one section and shows the total on the child's badge. Unlike the group
     * count, it skips fieldGroups marked hidden and expands repeatable data: each nested
     * fieldGroup is counted once per element of its JSON array in the domain object.
     */
    private void updateErrorInfoChildView(View child_statusframe, TextView child_statusframe_errtxt, LinearLayout child_statusifrmae_backgrd, MZMetaSection subSec,Map<String, AppMessage> msgmap, int childPosition){
        if(msgmap == null && mContext instanceof  MZBaseDyActivity){
            msgmap = ((MZBaseDyActivity) mContext).getErrorMsgMap();
        }
        int infoCount = 0;
        int warnCount = 0;
        int errorCount = 0;
        int fatalCount = 0;
        int blockingCount = 0;
        MZMetaField[] curMetaFields = subSec.getFields();
        if(curMetaFields != null){
            for(int count = 0; count < curMetaFields.length; count++){
                MZMetaField currentMetaField=curMetaFields[count];
                if(currentMetaField.getType().equalsIgnoreCase("fieldGroup")) {
                    // A fieldGroup whose hidden value is "y" is skipped outright when no formula
                    // is attached. With a formula, it is skipped only when domUtils evaluates the
                    // formula to true, so its messages are still counted while it is visible.
                    MZMetaAttrs hiddenAttr = MZDomainUtils.getAttrFromList("hidden", currentMetaField.getAttrs());
                    if(hiddenAttr != null && hiddenAttr.getValue() != null && hiddenAttr.getValue().equalsIgnoreCase("y")){
                        if(hiddenAttr.getFormula() == null || hiddenAttr.getFormula().isEmpty()){
                            continue; //skip the fieldgroup declared as hidden
                        }else{
                            boolean hideRepeatatableField = domUtils.evalFormula(mContext, hiddenAttr.getFormula()); // formula based visibility for repeatable section
                            if(hideRepeatatableField){
                                continue;
                            }
                        }

                    }
                    MZMetaField[] repeatableFields=currentMetaField.getFieldList();
                    for(MZMetaField rField:repeatableFields){
                        // A nested fieldGroup names a JSON array in the domain object through its
                        // mapModalKey, and its child keys are checked once for each array element.
                        if(rField.getType().equalsIgnoreCase("fieldGroup")) {
                            String currentRepeatableKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", rField.getAttrs());
                            JSONArray curRepetableArr = MZDomainUtils.getJSONArrValueForKey(currentRepeatableKey, domUtils.domainObject);
                            // A missing or empty array means there are no repeat rows, so none of
                            // the nested fields are counted.
                            if(curRepetableArr != null && curRepetableArr.length() > 0){
                                for(int k=0;k<curRepetableArr.length();k++){
                                    for(MZMetaField rrField:rField.getFieldList()){
                                        String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey",rrField.getAttrs());
                                        mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
                                        // The placeholder is replaced after normalization. For
                                        // example, with a two-element array, a key containing
                                        // "repetableIndex" is looked up twice, once with 0 and
                                        // once with 1 in its place.
                                        if(mapModalKey != null && mapModalKey.contains("repetableIndex")){
                                            mapModalKey = mapModalKey.replace("repetableIndex",""+k);
                                        }
                                        if(msgmap.containsKey(mapModalKey) && msgmap.get(mapModalKey) != null) {
                                            if (msgmap.get(mapModalKey).getSeverity() != null) {
                                                switch (msgmap.get(mapModalKey).getSeverity()) {
                                                    case 1:
                                                        infoCount = infoCount + 1;
                                                        break;
                                                    case 2:
                                                        warnCount = warnCount + 1;
                                                        break;
                                                    case 3:
                                                        errorCount = errorCount + 1;
                                                        break;
                                                    case 4:
                                                        fatalCount = fatalCount + 1;
                                                        break;
                                                    case 5:
                                                        blockingCount = blockingCount + 1;
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", rField.getAttrs());
                            // The "[index]" placeholder is filled with count before normalization.
                            // Count is the position of the enclosing fieldGroup within the
                            // section's fields, so a fieldGroup at position 2 turns "[index]" into
                            // "[2]".
                            if(mapModalKey != null && mapModalKey.contains("[index]")){
                                mapModalKey = mapModalKey.replace("[index]", "[" + count + "]");
                            }
                            mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
                            if(msgmap.containsKey(mapModalKey) && msgmap.get(mapModalKey) != null) {
                                if (msgmap.get(mapModalKey).getSeverity() != null) {
                                    switch (msgmap.get(mapModalKey).getSeverity()) {
                                        case 1:
                                            infoCount = infoCount + 1;
                                            break;
                                        case 2:
                                            warnCount = warnCount + 1;
                                            break;
                                        case 3:
                                            errorCount = errorCount + 1;
                                            break;
                                        case 4:
                                            fatalCount = fatalCount + 1;
                                            break;
                                        case 5:
                                            blockingCount = blockingCount + 1;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // Plain fields are looked up by their own normalized key.
                    String mapModalKey = (MZDomainUtils.getValueFrmAttrs("mapModalKey", currentMetaField.getAttrs()));
                    mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(mapModalKey);
                    if (msgmap.containsKey(mapModalKey) && msgmap.get(mapModalKey) != null) {
                        if (msgmap.get(mapModalKey).getSeverity() != null) {
                            switch (msgmap.get(mapModalKey).getSeverity()) {
                                case 1:
                                    infoCount = infoCount + 1;
                                    break;
                                case 2:
                                    warnCount = warnCount + 1;
                                    break;
                                case 3:
                                    errorCount = errorCount + 1;
                                    break;
                                case 4:
                                    fatalCount = fatalCount + 1;
                                    break;
                                case 5:
                                    blockingCount = blockingCount + 1;
                                    break;
                            }
                        }
                    }
                }
            }

        }

        // Nothing is drawn unless both the frame and its count text view were found in the row.
        if(child_statusframe != null && child_statusframe_errtxt != null) {
            try{
                if (mContext instanceof MZBaseDyActivity &&
                        MZStyleUtils.componentStyle != null &&
                        MZStyleUtils.componentStyle.getErrorSeverityColor() != null) {
                    ComponentStyle style = MZStyleUtils.componentStyle;
                    String colorHex = null;
                    // the highest severity present decides the colour
                    if (infoCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("1");
                    }
                    if (warnCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("2");
                    }
                    if (errorCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("3");
                    }
                    if (fatalCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("4");
                    }
                    if (blockingCount > 0) {
                        colorHex = style.getErrorSeverityColor().get("5");
                    }

                    if (colorHex != null) {

                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{
                                        new int[]{}
                                },
                                new int[]{
                                        Color.parseColor(colorHex)
                                }
                        );
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            child_statusframe.setBackgroundTintList(colorStateList);
                        } else {
                            child_statusframe.setBackground(MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorHex), "rectangle", 0, Color.parseColor(colorHex)));
                        }

                        // The badge background gets the same severity colour as the frame and is
                        // made visible.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            child_statusifrmae_backgrd.setBackgroundTintList(colorStateList);
                        } else {
                            child_statusifrmae_backgrd.setBackground(MZSelector.getInstance().getBackgroundToView(0, Color.parseColor(colorHex), "rectangle", 0, Color.parseColor(colorHex)));
                        }
                        child_statusifrmae_backgrd.setVisibility(View.VISIBLE);
                    }
                }


                // With no messages, the badge is cleared and hidden and the frame returns to grey.
                // Otherwise the badge shows the sum over all five severities in white; for
                // example, two warnings and one blocking message display "3".
                if (blockingCount <= 0 && fatalCount <= 0 && errorCount <= 0 && infoCount <= 0 && warnCount <= 0) {
                    child_statusframe_errtxt.setText("");
                    child_statusifrmae_backgrd.setVisibility(View.INVISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        child_statusframe.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.expandable_list_border_grey));
                    } else {
                        child_statusframe.setBackground(MZSelector.getInstance().getBackgroundToView(0, mContext.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, mContext.getResources().getColor(R.color.expandable_list_border_grey)));
                    }
                } else {
                    child_statusifrmae_backgrd.setVisibility(View.VISIBLE);
                    child_statusframe_errtxt.setTextColor(Color.parseColor("#ffffff"));
                    child_statusframe_errtxt.setText((errorCount + fatalCount + blockingCount + infoCount + warnCount) + "");
                }
            }catch(Exception error){
                // On any failure, such as a bad colour string, the badge is hidden rather than
                // left partly updated.
                error.printStackTrace();
                child_statusifrmae_backgrd.setVisibility(View.INVISIBLE);

            }

        }
    }

    /**
     * Builds a section title from the display value that getDispValue returns for index 1. An
     * appendTitle other than the text "NULL" adds " # " and that key's domain value: a title
     * "Address" with the key's value "Paris" gives "Address # Paris". Otherwise, a non-empty
     * predefinedTitle replaces the title with its key's domain value. The remaining paths return
     * the display value plus a trailing space.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> disp, ArrayList<MZMetaAttrs> attrs){
        String displayVal = MZDomainUtils.getDispValue(disp,1);
        if(displayVal != null && attrs != null){
            String appendTitle = getValueForKey("appendTitle",attrs);
            String predefinedTitl = getValueForKey("predefinedTitle",attrs);
            if(appendTitle != null && !appendTitle.equalsIgnoreCase("NULL")){
                return displayVal + " # " +  domUtils.getValue(appendTitle);
            }else if(predefinedTitl != null && !predefinedTitl.isEmpty()){
                return domUtils.getValue(predefinedTitl);
            }

        }
        return displayVal +" ";
    }


    /**
     * Follows the rules of the overload above, with two differences. When a locale code is given,
     * the display value is first passed through the localization lookup, with itself as the
     * fallback. A null display value returns null.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> disp, String LocaleCode,ArrayList<MZMetaAttrs> attrs){
        String displayVal = MZDomainUtils.getDispValue(disp,1);
        if(displayVal != null){
            if(LocaleCode != null && !LocaleCode.isEmpty()){
                displayVal = LocalizationHelper.getInstance().getLocaleString(LocaleCode, displayVal);
            }
            if(attrs != null){
                String appendTitle = getValueForKey("appendTitle",attrs);
                String predefinedTitl = getValueForKey("predefinedTitle",attrs);
                if(appendTitle != null && !appendTitle.equalsIgnoreCase("NULL")){
                    return displayVal + " # " +  domUtils.getValue(appendTitle);
                }else if(predefinedTitl != null && !predefinedTitl.isEmpty()){
                    return domUtils.getValue(predefinedTitl);
                }
            }
        }
        return displayVal != null ? displayVal +" " : null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        inflater.inflate(R.layout.mzexp_list_child_hdr_so, parent, false);

        // Stores the section in the shared field. The returned row is freshly inflated on every
        // call and convertView is never reused, so each child bind builds a new view.
        curSection = sectionGroupArr[groupPosition].getSections().get(childPosition);

        View subElementView = inflater.inflate(R.layout.mzexp_list_child_hdr_so, null);
        expListChildHeaderTxt = (TextView) subElementView.findViewById(R.id.expListChildHeaderTxt);
        expListChildDetailsTxt = (TextView) subElementView.findViewById(R.id.expListChildDetailsTxt);
        ArrayList<MZMetaAttrs> sectionAttrs = curSection.getAttrs();
        // The header is cleared first, and any exception while building the title is caught, so a
        // failure leaves the header blank.
        expListChildHeaderTxt.setText("");
        try {
            if (curSection.getLabel() != null) {

                expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(),sectionAttrs));
            }
         } catch (Exception e) {
            expListChildHeaderTxt.setText("");
        }
        // The details line always starts with this fixed text; nothing later in this method
        // changes it.
        expListChildDetailsTxt.setText("No information");

        if(sectionGroupArr[groupPosition].getType()!= null &&
                sectionGroupArr[groupPosition].getSections()!= null ){
            if (getValueForKey("repeatable", sectionAttrs) != null && getValueForKey("repeatable", sectionAttrs).equalsIgnoreCase("Y")) {
                if(curSection.getLabel() != null){
                    expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(),sectionAttrs));
                }
                } else {
                if(curSection.getLabel() != null){

                    expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), curSection.getLabel().getCode(), sectionAttrs));
                }
            }
        }

        // error status is not shown in mode 3
        if(!(mContext instanceof MZBaseDyActivity) || ((MZBaseDyActivity)mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
            View statusFrame = subElementView.findViewById(R.id.child_statusframe);
            TextView statusframe_errtxt = (TextView) subElementView.findViewById(R.id.expListChildErrCountTxt);
            LinearLayout ifrmae_backgrd = (LinearLayout) subElementView.findViewById(R.id.expListChildErrCountBkg);
            // The section is read from the group again here; it is the same element already stored
            // in curSection.
            showErrorCountForChild(statusFrame, statusframe_errtxt, ifrmae_backgrd, (sectionGroupArr[groupPosition].getSections().get(childPosition)), childPosition);
        }
        return subElementView;
    }

    private void loadFields(LinearLayout rField_template_view, MZMetaField[] repeatableFields) {
        if(repeatableFields != null && repeatableFields.length>0) {
            for (int rCount = 0; rCount <repeatableFields.length; rCount++) {
                MZMetaField curField = repeatableFields[rCount];
                if (curField.getAlias() != null) {
                    curField.getType().equalsIgnoreCase("label");
                }

            }
        }
    }

    private String getSingleLineSummary(MZMetaSection mzMetaSection,String summaryString){

        StringBuilder summaryBuilder = new StringBuilder();
        HashMap<String, HashMap<String, String>> sectionAttrsMap= MZDomainUtils.loadSectionAliasMap(mzMetaSection);
        if(summaryString != null) {
            String[] aliasList = summaryString.split(",");

             if (aliasList != null) {//Check whether the alias list is defined in section label attribute field
                for (int count = 0; count < aliasList.length; count++) {
                    if (sectionAttrsMap.containsKey(aliasList[count])) {
                        HashMap<String, String> curAttrs = sectionAttrsMap.get(aliasList[count]);
                       if (curAttrs.containsKey("mapModalKey")) {
                            String val = domUtils.getValue((curAttrs.get("mapModalKey")));
                            if(val != null && val.trim().length()>0){
                                if(val.trim().startsWith("{")){ //value with json Object structure - handled using objectKeys
                                    if(curAttrs.containsKey("displayTitle") && curAttrs.get("displayTitle")!= null){
                                        summaryBuilder.append(" "+curAttrs.get("displayTitle")+" : ");
                                    }
                                    String objectKeysString;
                                    if(curAttrs.containsKey("objectKeys")){
                                        objectKeysString = curAttrs.get("objectKeys");
                                        String[] objectKeysArr = objectKeysString.split(",");
                                        if(objectKeysArr != null && objectKeysArr.length > 0){
                                            for(int keyCount = 0 ; keyCount < objectKeysArr.length; keyCount ++){
                                                String keyVal = domUtils.getValue(objectKeysArr[keyCount]);
                                                if(keyVal != null && keyVal.trim().length()>0) {
                                                    if(keyCount == objectKeysArr.length -1){
                                                        summaryBuilder.append("<b>"+keyVal.trim()+"</b> ");
                                                    }else {
                                                        summaryBuilder.append("<b>"+keyVal.trim() + "</b>, ");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    if (curAttrs.containsKey("displayTitle") && curAttrs.get("displayTitle") != null) {
                                        summaryBuilder.append(" " + curAttrs.get("displayTitle") + " : ");
                                    }
                                    if(count == aliasList.length -1){
                                        summaryBuilder.append("<b>" + val + "</b> ");
                                    }else {
                                        summaryBuilder.append("<b>" + val + "</b> | ");
                                    }
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue((curAttrs.get("mapModalKey"))) + ", ");
                                }
                            }else{
                                String currentMMK = curAttrs.get("mapModalKey");
                                if(currentMMK.contains("comments")){//handling for comments
                                    JSONArray commentArray = domUtils.getJSArrayValue(curAttrs.get("mapModalKey"));
                                    if(commentArray != null){
                                        Gson gson = new Gson();
                                        List<EntityComment> entityComments;
                                        try{
                                            entityComments = gson.fromJson(commentArray.toString(), new TypeToken<List<EntityComment>>(){}.getType());

                                            if(entityComments != null && entityComments.size() > 0){
                                                // latest comment with its author
                                                summaryBuilder.append(entityComments.get(entityComments.size()-1).getComments()+" - "+entityComments.get(entityComments.size()-1).getUpdatedByUser());

                                            }
                                        }catch (Exception jsError){
                                            jsError.printStackTrace();
                                        }
                                    }

                                }else if(currentMMK.contains("attachments")){//handling for attachments
                                    JSONArray attachmentArray = domUtils.getJSArrayValue(curAttrs.get("mapModalKey"));
                                    if(attachmentArray != null){
                                        if(attachmentArray.length()== 0){
                                            summaryBuilder.append(" No Attachments");
                                        }else   if (attachmentArray.length()== 1){
                                            summaryBuilder.append(" 1 Attachment");
                                        }else   if (attachmentArray.length() >1){
                                            summaryBuilder.append(attachmentArray.length()+" Attachments");
                                        }
                                    }
                                }else if(currentMMK.contains("entityRelation")){//handling for entityRelations
                                    JSONArray relatedEntitiesArray =  new JSONArray();
                                    relatedEntitiesArray = domUtils.getJSArrayValue(curAttrs.get("mapModalKey"));
                                    if(relatedEntitiesArray != null){
                                        if(relatedEntitiesArray.length()== 0){
                                            summaryBuilder.append(" No Related Entities");
                                        }else   if (relatedEntitiesArray.length()== 1){
                                            summaryBuilder.append(" 1 Related Entity");
                                        }else   if (relatedEntitiesArray.length() >1){
                                            summaryBuilder.append(relatedEntitiesArray.length()+" Related Entities");
                                        }
                                    }
                                }
                            }

                    }
                }
                }
                return summaryBuilder.toString();
            } else {//Use Section Label attribute field for summary construction
                if (mzMetaSection.getFields() != null && mzMetaSection.getFields().length > 0) {
                    MZMetaField[] curMetaFields = mzMetaSection.getFields();
                    for (MZMetaField currentMetaField : curMetaFields) {

                        HashMap<String, String> curAttrs = sectionAttrsMap.get(currentMetaField.getAlias());
                        if(curAttrs != null && (curAttrs.containsKey("mapModalKey"))) {

                            String val = domUtils.getValue((curAttrs.get("mapModalKey")));
                            if(val != null && val.trim().length()>0){
                                if(val.trim().startsWith("{")){ //value with json Object structure - handled using objectKeys
                                    if(curAttrs.containsKey("displayTitle") && curAttrs.get("displayTitle")!= null){
                                        summaryBuilder.append(" "+curAttrs.get("displayTitle")+" : ");
                                    }
                                    String objectKeysString;
                                    if(curAttrs.containsKey("objectKeys")){
                                        objectKeysString = curAttrs.get("objectKeys");
                                        String[] objectKeysArr = objectKeysString.split(",");
                                        if(objectKeysArr != null && objectKeysArr.length > 0){
                                            for(int keyCount = 0 ; keyCount < objectKeysArr.length; keyCount ++){
                                                String keyVal = domUtils.getValue(objectKeysArr[keyCount]);
                                                if(keyVal != null && keyVal.trim().length()>0) {
                                                        if(keyCount == objectKeysArr.length -1){
                                                            summaryBuilder.append(keyVal.trim()+" ");
                                                        }else {
                                                            summaryBuilder.append(keyVal.trim() + ", ");
                                                        }
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    if (curAttrs.containsKey("displayTitle") && curAttrs.get("displayTitle") != null) {
                                        summaryBuilder.append(" " + curAttrs.get("displayTitle") + " : ");
                                    }
                                    summaryBuilder.append(val + " | ");
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue((curAttrs.get("mapModalKey"))) + ", ");
                                }

                            }
                        }

                    }
                }
            }
        }

        return "";
    }

    /**
     * Method to drop the hidden section groups and the hidden sections inside the visible ones
     * @param sgs - SectoinGroups from metadata
     * @return the visible section groups, or sgs itself when it is null or empty
     */
    private MZMetaSectionGroup[] updateSGS(MZMetaSectionGroup[] sgs){
        ArrayList<MZMetaSectionGroup> consolidatedList = new ArrayList<MZMetaSectionGroup>();
        if(sgs != null && sgs.length > 0){
            for(MZMetaSectionGroup currentSG:sgs){
                // Each group is tested with its visibleModalKey, its visibleCondition and the
                // formula of its hidden attribute. Kept groups have their sections filtered too,
                // so a visible group can end up with an empty section list.
                boolean hideSG = hideSG(MZDomainUtils.getValueFrmAttrs("visibleModalKey", currentSG.getAttrs()), MZDomainUtils.getValueFrmAttrs("visibleCondition", currentSG.getAttrs()),MZDomainUtils.getFormulaFrmAttrs("hidden", currentSG.getAttrs()));
                if(!hideSG){
                    consolidatedList.add(updatedSG(currentSG)); // update Section level data
                }
            }
            // Returns a new array sized to the kept groups; when every group is hidden it is empty
            // and the list shows no rows.
            MZMetaSectionGroup[] updatedSecGrp = new MZMetaSectionGroup[consolidatedList.size()];
            consolidatedList.toArray(updatedSecGrp);
            return updatedSecGrp;
        }
        // Null or empty input is returned as it is, so the adapter may hold null, which
        // getGroupCount reports as zero groups.
        return sgs;
    }
    /***
     * Method to drop the hidden sections of a section group
     * @param sg - currentSectionGroup
     * @return the same section group with only its visible sections
     */

    private MZMetaSectionGroup updatedSG(MZMetaSectionGroup sg){
        // Builds a new list of the kept sections and installs it on the same group object. Groups
        // with a null or empty section list are returned untouched.
        ArrayList<MZMetaSection> consolidatedSG = new ArrayList<MZMetaSection>();
        if(sg != null && sg.getSections() != null && sg.getSections().size()>0){
            ArrayList<MZMetaSection> subSecs = sg.getSections();
            for(MZMetaSection currentSecObj:subSecs){
                boolean hideSec = hideSection(MZDomainUtils.getValueFrmAttrs("visibleModalKey", currentSecObj.getAttrs()), MZDomainUtils.getValueFrmAttrs("visibleCondition", currentSecObj.getAttrs()),MZDomainUtils.getFormulaFrmAttrs("hidden", currentSecObj.getAttrs()));
                if(!hideSec){
                    consolidatedSG.add(currentSecObj);
                }
            }
            sg.setSections(consolidatedSG);
        }

        return sg; // return SG with updated sections
    }

    /**
     * Method to check the visibility rules defined for a sectionGroup
     * @param objectKey
     * @param visibleCondition
     * @param formula
     * @return true when the sectionGroup has to be hidden
     */
    private boolean hideSG(String objectKey,String visibleCondition, String formula){
        // A formula that evaluates to true hides the group regardless of the condition; otherwise
        // the condition is checked. ">=0" hides the group when the key's value is missing or
        // blank. "<=0" and "[]>=0" both hide it when the key has no JSON array or an empty one.
        // Any other condition, or a missing key or condition, keeps it visible.
        if(formula != null && domUtils.evalFormula(mContext, formula)){
            return true;
        }
        if(visibleCondition != null && objectKey != null){
            if(visibleCondition.equalsIgnoreCase(">=0")){
                // For instance, a value of "  " trims to length 0 and hides the group, while "0"
                // keeps it visible.
                return (domUtils.getValue(objectKey) == null || domUtils.getValue(objectKey).trim().length() <= 0);
            }else if(visibleCondition.equalsIgnoreCase("<=0")){
                return (domUtils.getJSArrayValue(objectKey) == null || domUtils.getJSArrayValue(objectKey).length() <= 0) ;
            }else if(visibleCondition.equalsIgnoreCase("[]>=0")) {
                return (domUtils.getJSArrayValue(objectKey) == null || domUtils.getJSArrayValue(objectKey).length() <= 0) ;
            }
        }
        return false;
    }

    /**
     * Follows hideSG for the formula and for ">=0". It has no "[]>=0" case, and "<=0" reads the
     * key as a plain value rather than as a JSON array.
     */
    private boolean hideSection(String objectKey,String visibleCondition, String formula){
        if(formula != null && domUtils.evalFormula(mContext, formula)){
            return true;
        }
        if(visibleCondition != null && objectKey != null){
            if(visibleCondition.equalsIgnoreCase(">=0")){
                return domUtils.getValue(objectKey) == null || (domUtils.getValue(objectKey) == null || domUtils.getValue(objectKey).trim().length() <= 0);
            }else if(visibleCondition.equalsIgnoreCase("<=0")){
                return domUtils.getValue(objectKey) != null &&
                        (domUtils.getValue(objectKey) == null || domUtils.getValue(objectKey).trim().length() >= 0);
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable, so child clicks are delivered for all
        // sections.
        return true;
    }
}
