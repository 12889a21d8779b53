/*
 * Adapts a form's section groups to an expandable list: each visible group becomes a header row
 * and each of its visible sections becomes a child row. The constructor and updateExpList read the
 * domain JSON into domUtils, then filter groups and sections by their visibility attributes, and
 * keep the result in sectionGroupArr, which every position-based method reads. getGroupView draws
 * the group label and arrow; outside view mode it also starts an ErrAsyncTask that counts error
 * messages by severity across the group's fields and shows them as coloured badges. getChildView
 * draws a section title and a one-line HTML summary built by getSingleLineSummary from model
 * values. domUtils must be refreshed before updateSGS runs, because the filtering reads it.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MZExpandableListAdapter extends BaseExpandableListAdapter {
    
    /**
     * The context is cast to MZBaseDyActivity in the constructor, in updateExpList and in both
     * view methods, so the adapter works only when created from such an activity.
     */
    private Context mContext;
    /**
     * These text views are scratch references, overwritten each time a group or child row is
     * bound; they hold no state between calls.
     */
    TextView expListGroupHeaderTxt, expListChildHeaderTxt, expListChildDetailsTxt;
    private LayoutInflater inflater;
    /**
     * Holds the section of the last child row bound in getChildView; it is replaced on every call.
     */
    MZMetaSection curSection = null;
    /**
     * Fetched once when the adapter is built; when it is null, group rows hide their error area
     * instead of starting a count.
     */
    Map<String, AppMessage> curErrorMsgMap = null;
    /**
     * Set once from the activity's screen name; it decides which comment getSingleLineSummary
     * shows for comment fields.
     */
    boolean showInterCmts = false;
    /**
     * Icon font applied to the expand arrow, whose text is a glyph taken from a string resource.
     */
    Typeface typeface;
    
    int curRepeatableCount =0;
    
    
    MZDomainUtils domUtils;
    /**
     * The filtered groups, indexed by group position; it is null only when the caller passed null.
     */
    MZMetaSectionGroup[] sectionGroupArr ;
    
    
 
    public MZExpandableListAdapter(MZMetaSectionGroup[] groupsArr,
            Context context, String DOMObjJSONSTring) {
        super();
        this.mContext = context;
        // domUtils must be ready before updateSGS, because hideSG and hideSection look up model
        // values through it.
        domUtils = MZDomainUtils.getInstance(DOMObjJSONSTring);
        
        this.sectionGroupArr = updateSGS(groupsArr);
        
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font is loaded from the app's assets once per adapter and reused for every group
        // row.
        typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/ccmize.ttf");
        if (mContext instanceof MZBaseDyActivity){
            curErrorMsgMap = ((MZBaseDyActivity)mContext).getErrorMsgMap();
        }
        
        // The privilege check runs once, so a privilege change takes effect only when a new
        // adapter is created.
        showInterCmts = hasPrivForInternalComments(((MZBaseDyActivity)mContext).SB_NAME);
    }
    
    @Override
    public int getGroupCount() {
        int groupCount = 0;
        // A null group array yields zero groups, so the list shows nothing instead of failing.
        if(sectionGroupArr != null){
            groupCount = sectionGroupArr.length;
        }
        return groupCount;
    }
    
    public void updateExpList(MZMetaSectionGroup[] groupsArr){
        // Rebuilds the domain lookup from the activity's current JSON before the list redraws.
        // Visibility filtering inside updateSGS uses this new domUtils, because it runs after
        // this line.
        this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity)mContext).domObjJSonString);
        this.sectionGroupArr = updateSGS(groupsArr);
        // Makes the list query the counts again and rebind visible rows against the new
        // sectionGroupArr.
        this.notifyDataSetChanged();
    }
    
    /**
     * Returns a new array of the groups that pass hideSG, in their original order, with each kept
     * group's sections filtered by updatedSG. For example, if the middle one of three groups is
     * hidden, the result has two groups, and the third group moves to position 1.
     */
    private MZMetaSectionGroup[] updateSGS(MZMetaSectionGroup[] groupsArr){
          // A null or empty input is returned unchanged, without any visibility check.
          if(groupsArr != null && groupsArr.length > 0){
              ArrayList<MZMetaSectionGroup> updatedGroups = new ArrayList<MZMetaSectionGroup>();
              for(MZMetaSectionGroup sgObj : groupsArr){
                  boolean invisibleSG = hideSG(MZDomainUtils.getValueFrmAttrs("visibleModalKey", sgObj.getAttrs()),
                          MZDomainUtils.getValueFrmAttrs("visibleCondition", sgObj.getAttrs()));
                  
                  if(!invisibleSG ){
                      // updatedSG changes the group object itself, so the caller's array sees the
                      // filtered section lists too.
                      updatedGroups.add(updatedSG(sgObj));
                  }
              }
              MZMetaSectionGroup[] returnGroupsArr = new MZMetaSectionGroup[updatedGroups.size()];
              updatedGroups.toArray(returnGroupsArr);
              return returnGroupsArr;
          }
          return groupsArr;
    }
    
    /**
     * Replaces the group's section list with the sections that pass hideSection, keeping their
     * order. A null group, or one with a null or empty list, is returned untouched.
     */
    private MZMetaSectionGroup updatedSG(MZMetaSectionGroup sgObj){
        ArrayList<MZMetaSection> secList = new ArrayList<MZMetaSection>();
        if(sgObj != null && sgObj.getSections() != null && sgObj.getSections().size()>0){
            
            for(MZMetaSection secObj : sgObj.getSections()){
                  boolean invisibleSG = hideSection(MZDomainUtils.getValueFrmAttrs("visibleModalKey", secObj.getAttrs()),
                          MZDomainUtils.getValueFrmAttrs("visibleCondition", secObj.getAttrs()));
                  if(!invisibleSG ){
                      secList.add(secObj);
                  }
              }
            // The group keeps the new list, so later adapter calls see only the visible sections.
            sgObj.setSections(secList);
            
        }
        return sgObj;
    }
    
   // A group is hidden when its condition key has no value
   private boolean hideSG(String modelKey,
            String vCond){
      boolean isVisibleSection = false;
      String dispValue;
      // Only the presence of visibleCondition is checked, not its text. Example: with
      // visibleModalKey "order.status", a blank value hides the group and "OPEN" keeps it; if
      // either attribute is missing, the group is kept.
      if(vCond != null && modelKey != null){
              dispValue = domUtils.getValue(modelKey);
              if(dispValue == null || dispValue.trim().length()<=0){
                  isVisibleSection = true;
              }
      }
      return isVisibleSection;
    
   }
   
   
   // A section is hidden when its condition key has a value
   private boolean hideSection(String modelKey,
           String vCond){
     boolean isVisibleSection = false;
     String dispValue;
     // This is the reverse of hideSG: with the same key, a value of "OPEN" hides the section and a
     // blank value keeps it. If either attribute is missing, the section is kept.
     if(vCond != null && modelKey != null){
             dispValue = domUtils.getValue(modelKey);
             if(dispValue != null && dispValue.trim().length()>0){
                 isVisibleSection = true;
             }
     }
     return isVisibleSection;
   
  }

    @Override
    public int getChildrenCount(int groupPosition) {
        int sectionCount = 0;
         // A "details" group reports no children, whatever its sections hold, so it can never
         // expand. A group with a null section list reports no children.
         if(sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details")) {
            return 0;
         }else if(sectionGroupArr[groupPosition].getSections() != null){
             sectionCount = sectionGroupArr[groupPosition].getSections().size();
        } else {
            sectionCount = 0;
        }
         return sectionCount;
    }
    
  
    
    /**
     * Returns the trimmed value of the first attribute whose name equals key, ignoring case. It
     * returns null for a null or empty list, or when no name matches.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrs ){
        String retValue = null;
        
        if(attrs != null && attrs.size()>0){
            for(int i=0; i< attrs.size(); i++){
            
                if(attrs.get(i).getName().equalsIgnoreCase(key )){
                    retValue = attrs.get(i).getValue().trim();
                    break;
                }
            }
        }
        
        return retValue;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sectionGroupArr[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(sectionGroupArr[groupPosition].getSections()!= null && sectionGroupArr[groupPosition].getSections().size() >= 0 && sectionGroupArr[groupPosition].getSections().get(childPosition) != null){
            return sectionGroupArr[groupPosition].getSections().get(childPosition);
        }else {
            return null;
        }
    }

    /**
     * Ids are plain positions, so an id moves when updateExpList removes an earlier entry;
     * hasStableIds returns false to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
        
        // A recycled row is reused as is, so every field set below must be set on each call to
        // replace the values from the row's earlier use.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.mzexp_list_group_hdr, null); 
        }
        expListGroupHeaderTxt = (TextView) convertView.findViewById(R.id.expListGroupHeaderTxt);
        // The display text comes from the label's Intl list through getDispValue with argument 1.
        // The group label must not be null, because no null check is made here.
        expListGroupHeaderTxt.setText(MZDomainUtils.getDispValue(sectionGroupArr[groupPosition].getLabel().getIntl(), 1));
        
        // The arrow glyph points up while the group is expanded and down while it is collapsed; it
        // draws correctly only with the icon typeface set below.
        if(isExpanded){
            TextView icon = (TextView) convertView.findViewById(R.id.img_arrow_down);
            icon.setText(R.string.SUMMARY_UP_CIRCLE);

        }else {
            TextView icon = (TextView) convertView.findViewById(R.id.img_arrow_down);
            icon.setText(R.string.SUMMARY_DOWN_CIRCLE);
        }

        // A group with a type and a section list shows its arrow in the icon font.
        if((sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getSections() != null && sectionGroupArr[groupPosition].getSections().size()>= 0) ){
                convertView.findViewById(R.id.img_arrow_down).setVisibility(View.VISIBLE);
                ((TextView)(convertView.findViewById(R.id.img_arrow_down))).setTypeface(typeface);
        }
        
        // Details groups report no children, so their arrow is made INVISIBLE; INVISIBLE keeps its
        // space, so header text stays aligned with other rows.
        if((sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getType().equalsIgnoreCase("details"))){
            convertView.findViewById(R.id.img_arrow_down).setVisibility(View.INVISIBLE);
         }
        
        // Error badges are computed only outside view mode.
        if(((MZBaseDyActivity)mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){
            View groupErrView = convertView.findViewById(R.id.groupErrLayout);

            showErrorCountForGroup(groupErrView, sectionGroupArr[groupPosition]);
        }
        return convertView;
    }
    
    
    /**
     * Counting runs on AsyncTask's thread pool, so several group rows can be counted in parallel
     * without blocking the UI thread.
     */
    private void showErrorCountForGroup(View groupErrView, MZMetaSectionGroup curSG){
        
        if(curErrorMsgMap != null){
                new ErrAsyncTask(groupErrView, curSG).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            
        }else {
            groupErrView.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Section rows always hide their error area, so severity badges appear only on group headers.
     */
    private void showErrorCountForSection(View groupErrView, MZMetaSection curSection){
        groupErrView.setVisibility(View.GONE);
    }
    
    
    /**
     * Builds the section title from the label's display value. When an appendTitle attribute is
     * set and is not the text "NULL", the value at that model key is added after " # ". A null
     * label value is returned as null, which leaves the title empty.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> labelObj, ArrayList<MZMetaAttrs> attrs){
        String retStringVal = MZDomainUtils.getDispValue(labelObj, 1);
        if(retStringVal == null || attrs == null){
            return retStringVal != null ? retStringVal + " " : null;
        }
        
        // Looks up appendTitle case-insensitively. For example, label "Parts" with appendTitle
        // "order.id" whose value is "1042" gives "Parts # 1042".
        String appendIDKey = getValueForKey("appendTitle", attrs);
        
        if(appendIDKey != null && !appendIDKey.equalsIgnoreCase("NULL")){
            retStringVal += " # " + domUtils.getValue(appendIDKey);
        }else {
            retStringVal = retStringVal + " ";
        }
        
        return retStringVal;
    }
    
    

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        
        inflater.inflate(R.layout.mzexp_list_child_hdr, parent, false);
              
        // The section is read directly by position; this adapter reports children only for groups
        // that have a section list.
        curSection = sectionGroupArr[groupPosition].getSections().get(childPosition);
        
         convertView = inflater.inflate(R.layout.mzexp_list_child_hdr, null); 
         expListChildHeaderTxt = (TextView) convertView.findViewById(R.id.expListChildHeaderTxt);
        expListChildDetailsTxt = (TextView) convertView.findViewById(R.id.expListChildDetailsTxt);
        
        ArrayList<MZMetaAttrs> attrs = curSection.getAttrs();
        // The header starts empty, so a missing label or a failure while building the title leaves
        // it blank.
        expListChildHeaderTxt.setText("");
        try {
            if(curSection.getLabel() != null){
                expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), attrs));
            }
        } catch (Exception e) {
            expListChildHeaderTxt.setText("");
        }
        // The placeholder stays only when the group has no type; otherwise the branches below
        // replace it with a summary.
        expListChildDetailsTxt.setText("No information");
        
        if(sectionGroupArr[groupPosition].getType() != null && sectionGroupArr[groupPosition].getSections()!= null){
            
                String isRepeatable =getValueForKey("repeatable",attrs);
                
                // Repeatable sections get a summary even without a label; other sections get a
                // summary only when they have a label.
                if(isRepeatable != null && isRepeatable.equalsIgnoreCase("Y")){
                    if(curSection.getLabel() != null){
                        expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), attrs));
                    }
                    
                    
                    // fill summaryVue
                    String singleLineSummaryTxt = getSingleLineSummary(curSection, getValueForKey("summaryFields",attrs) );
                    // Html.fromHtml turns the <b> tags produced by the summary builder into bold
                    // spans.
                    expListChildDetailsTxt.setText(Html.fromHtml(singleLineSummaryTxt));
                    
                }else {
                    if(curSection.getLabel() != null){
                        expListChildHeaderTxt.setText(getStringDisplayValueForSectionTitile(curSection.getLabel().getIntl(), attrs));
                        // fill summaryVue
                        String singleLineSummaryTxt = getSingleLineSummary(curSection, getValueForKey("summaryFields",attrs) );
                        expListChildDetailsTxt.setText(Html.fromHtml(singleLineSummaryTxt));
                    }
                }
        }
        
        
        // showErrorCountForSection only hides the error area, so in edit mode child rows show no
        // badges.
        if(((MZBaseDyActivity)mContext).MODE != MZBaseDyActivity.VIEW_MODE_CONSTATNT){
            
            View groupErrView = convertView.findViewById(R.id.groupErrLayout);
            
            showErrorCountForSection(groupErrView,curSection);
        }
        
        return convertView;
    }
    
     private void loadFields(LinearLayout fieldContainer, MZMetaField[] fieldArr){
        
           if(fieldArr != null && fieldArr.length > 0){
               
               
               for(int fCount=0; fCount < fieldArr.length; fCount++){
                   MZMetaField curField = fieldArr[fCount];
                   if(curField.getAlias() != null){
                       curField.getType().equalsIgnoreCase("label");
                   }
               }
           }
        
    } 
    
    /**
     * Builds a one-line HTML summary. When summaryFields is given, only those comma-separated
     * aliases are used, in the listed order, and the result is returned. Otherwise every field of
     * the section is walked in order and that result is returned.
     */
    private String getSingleLineSummary(MZMetaSection curSection, String summaryFields){
        StringBuilder summaryFieldsValBuild = new StringBuilder();
        String[] summaryTmpArr;
        
        // Maps each field alias in the section to that field's attribute map; both summary modes
        // look up mapModalKey, displayTitle and objectKeys in it.
        HashMap<String, HashMap<String, String>> aliasFieldMap = MZDomainUtils.loadSectionAliasMap(curSection);
        
        
        if(summaryFields != null){
            
            // Aliases are not trimmed, so "status, owner" looks up " owner" with a leading space;
            // an alias not in the map adds nothing.
            summaryTmpArr = summaryFields.split(",");
         
            if(summaryTmpArr != null ){
                
                for(int i=0; i < summaryTmpArr.length; i++)
                {
                   
                    if(aliasFieldMap.containsKey(summaryTmpArr[i])){
                        
                        HashMap<String, String> fieldAttrs = aliasFieldMap.get(summaryTmpArr[i]);
                        
                        // Fields without mapModalKey are skipped, because every output below comes
                        // from a model value.
                        if(fieldAttrs.containsKey("mapModalKey")){
                            
                            String mvaue = domUtils.getValue(fieldAttrs.get("mapModalKey"));
                            
                            if(mvaue != null && mvaue.trim().length()>0){
                                // A value starting with "{" is treated as an object: the parts
                                // shown are read from the model keys listed in objectKeys, not
                                // parsed from the value itself.
                                if(mvaue.trim().startsWith("{")){
                                    if(fieldAttrs.containsKey("displayTitle") && fieldAttrs.get("displayTitle") != null){
                                        summaryFieldsValBuild.append(" " + fieldAttrs.get("displayTitle") + " : " );
                                     }
                                  if(fieldAttrs.containsKey("objectKeys")){
                                      // Each object key is read through domUtils and printed in
                                      // bold; blank values are skipped. Between parts the
                                      // separator is ", ", and after the last key it is a single
                                      // space.
                                      String[] objectKeys = (fieldAttrs.get("objectKeys")).split(",");
                                      if(objectKeys != null && objectKeys.length > 0){
                                          for(int index =0; index < objectKeys.length; index++){
                                              String objVal = domUtils.getValue(objectKeys[index]);
                                              if(objVal != null && objVal.trim().length()>0){
                                                  if (index == objectKeys.length - 1) {
                                                      summaryFieldsValBuild
                                                              .append("<b>" + objVal.trim() + "</b> ");
                                                  }else {
                                                      summaryFieldsValBuild
                                                              .append("<b>" + objVal.trim() + "</b>, ");
                                                  }
                                              }
                                          }
                                      }
                                  }
                                }else {
                                    if(fieldAttrs.containsKey("displayTitle") && fieldAttrs.get("displayTitle") != null){
                                        summaryFieldsValBuild.append(" " + fieldAttrs.get("displayTitle") + " : " );
                                     }
                                    // Between plain values the separator is " | ", and after the
                                    // last listed alias it is a space. Example: "status,priority"
                                    // with values OPEN and HIGH gives "<b>OPEN</b> | <b>HIGH</b>
                                    // ".
                                    if (i == summaryTmpArr.length - 1) {
                                        summaryFieldsValBuild
                                                .append("<b>" + mvaue + "</b> ");
                                    }else {
                                        summaryFieldsValBuild
                                                .append("<b>" + mvaue + "</b> | ");
                                    }
                                    
                                    Log.e("MMK-SUMMARY FIELDS",
                                            domUtils.getValue(fieldAttrs.get("mapModalKey")) + ", ");
                                }
                            }else if(fieldAttrs.get("mapModalKey").contains("comments")){
                                JSONArray cmtArr = domUtils.getJSArrayValue(fieldAttrs.get("mapModalKey"));
                                if(cmtArr != null){
                                    try {
                                        
                                        // Gson turns the JSON array into EntityComment objects;
                                        // any parse or access error is caught, and that field then
                                        // adds nothing.
                                        List<EntityComment> entityComments = new Gson().fromJson(cmtArr.toString(), new TypeToken<List<EntityComment>>(){}.getType());
                                        // With the internal-comment privilege, the last entry's
                                        // text and updater are shown; without it, the first entry
                                        // whose type is not "internal" is shown.
                                        if(showInterCmts){
                                            if(entityComments != null && entityComments.size()>0){
                                                summaryFieldsValBuild
                                                .append(
                                                        entityComments.get(entityComments.size() - 1).getComments()
                                                                + " - " + entityComments.get(entityComments.size() - 1)
                                                                        .getUpdatedByUser());
                                            }
                                        }else {
                                            if(entityComments != null && entityComments.size()>0){
                                                // first comment that is not internal
                                                for(EntityComment cmtObj :  entityComments){
                                                    if(!cmtObj.getCommentType().equalsIgnoreCase("internal")){
                                                        summaryFieldsValBuild
                                                        .append(
                                                                cmtObj.getComments()
                                                                        + " - " + cmtObj
                                                                                .getUpdatedByUser());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                }
                            }else if(fieldAttrs.get("mapModalKey").contains("attachments")){
                                JSONArray attachArr = domUtils.getJSArrayValue(fieldAttrs.get("mapModalKey"));
                                if(attachArr != null){
                                    
                                    // Zero, one and more entries each get their own wording; for
                                    // example, a three-entry array gives "3 Attachments", with no
                                    // leading space.
                                    if (attachArr.length() == 0) {
                                        summaryFieldsValBuild
                                                .append(" No Attachments");
                                    }else if (attachArr.length() == 1) {
                                        summaryFieldsValBuild
                                                .append(" 1 Attachment");
                                    }else if (attachArr.length() > 1) {
                                        summaryFieldsValBuild
                                                .append(attachArr.length()+" Attachments");
                                    }
                                }
                            }else if(fieldAttrs.get("mapModalKey").contains("entityRelation")){
                                JSONArray realtionArr = new JSONArray();
                                
                                realtionArr = domUtils.getJSArrayValue(fieldAttrs.get("mapModalKey"));
                                if(realtionArr != null){
                                    if (realtionArr.length() == 0) {
                                        summaryFieldsValBuild
                                                .append(" No Related Entities");
                                    }else if (realtionArr.length() == 1) {
                                        summaryFieldsValBuild
                                                .append(" 1 Related Entity");
                                    }else if (realtionArr.length() > 1) {
                                        summaryFieldsValBuild
                                                .append(realtionArr.length()+" Related Entities");
                                    }
                                }
                            }
                            
                        }
                    }
                }
                
                // The result is returned even when empty, so a section with summaryFields never
                // falls back to the all-fields walk.
                return summaryFieldsValBuild.toString();
                
            }
        }
            
            // In the fallback, every field of the section with a mapModalKey is shown in field
            // order, in the same object or plain form as above, but without bold.
            if(curSection.getFields() != null && curSection.getFields().length >0){
                
                MZMetaField[] fieldArr =curSection.getFields();
                HashMap<String, String> fieldAttrs;
                String mvalue;
                
                for(MZMetaField fieldObj : fieldArr){
                    // Fields are matched by alias; a field whose alias is not in the map is
                    // skipped.
                    fieldAttrs = aliasFieldMap.get(fieldObj.getAlias());
                    if(fieldAttrs != null && fieldAttrs.containsKey("mapModalKey")){
                        
                        mvalue =  domUtils.getValue(fieldAttrs.get("mapModalKey"));
                        
                      
                        if(mvalue != null && mvalue.trim().length()>0){
                            
                            if(mvalue.trim().startsWith("{")){
                            
                                if(fieldAttrs.containsKey("displayTitle") && fieldAttrs.get("displayTitle") != null){
                                    summaryFieldsValBuild.append(" " + fieldAttrs.get("displayTitle") + " : " );
                                 }
                              if(fieldAttrs.containsKey("objectKeys")){
                                  String[] objectKeys = (fieldAttrs.get("objectKeys")).split(",");
                                  if(objectKeys != null && objectKeys.length > 0){
                                      for(int index =0; index < objectKeys.length; index++){
                                          String objVal = domUtils.getValue(objectKeys[index]);
                                          if(objVal != null && objVal.trim().length()>0){
                                              if (index == objectKeys.length - 1) {
                                                  summaryFieldsValBuild
                                                          .append(objVal.trim() + " ");
                                              }else {
                                                  summaryFieldsValBuild
                                                         .append(objVal.trim() + ", ");
                                              }
                                          }
                                      }
                                  }
                              }
                            }else {
                                if(fieldAttrs.containsKey("displayTitle") && fieldAttrs.get("displayTitle") != null){
                                    summaryFieldsValBuild.append(" " + fieldAttrs.get("displayTitle") + " : " );
                                 }
                                // Every plain value is followed by " | ", the last one included;
                                // for example, OPEN and HIGH give "OPEN | HIGH | ".
                                summaryFieldsValBuild
                                        .append(mvalue + " | ");
                                
                                
                                Log.e("MMK-SUMMARY FIELDS",
                                        domUtils.getValue(fieldAttrs.get("mapModalKey")) + ", ");
                            }
                        }
                    }
                }
             
            }
        
        return summaryFieldsValBuild.toString();
        
    }
    
    
    /**
     * Maps a screen name, compared case-insensitively, to the privilege it needs. SERVICE_ORDER
     * and SERVICE_QUOTE both check SERVICE_ORDER_INTERNAL_COMMENTS, and any other name returns
     * false.
     */
    private boolean hasPrivForInternalComments(String curSBName){
        boolean displayCmts = false;
        
        if (curSBName.equalsIgnoreCase("SERVICE_ORDER")) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    mContext, "SERVICE_ORDER_INTERNAL_COMMENTS", null, null)) {
                displayCmts = true;
            }
        } else if (curSBName.equalsIgnoreCase("SERVICE_QUOTE")) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    mContext, "SERVICE_ORDER_INTERNAL_COMMENTS", null, null)) {
                displayCmts = true;
            }
        } else if (curSBName.equalsIgnoreCase("PARTS_ORDER")) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    mContext, "PARTS_ORDER_INTERNAL_COMMENTS", null, null)) {
                displayCmts = true;
            }
        } else if (curSBName.equalsIgnoreCase("SB_WARRANTY")) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    mContext, "WARRANTY_CLAIM_INTERNAL_COMMENTS", null, null)) {
                displayCmts = true;
            }
        }    
        return displayCmts;
    }


    /**
     * Every section row reacts to clicks, whatever its content.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    
    
    /**
     * Counts, off the UI thread, the error messages that belong to the fields of one group or one
     * section, and then shows one badge per severity level. As an inner class it reads the
     * adapter's context and style settings.
     */
    class ErrAsyncTask extends AsyncTask<Void, Void, Void> {
        View inErrorIconsView;
        /**
         * This field hides the adapter's field of the same name and starts null in each task, so
         * the constructors load the current map from the activity each time.
         */
        Map<String, AppMessage> curErrorMsgMap ;
        MZMetaSectionGroup curSectionGrp;
        MZMetaSection curSection;
        MZMetaField[] fieldArr;
        MZMetaField curField;
        ArrayList<MZMetaSection> secList;
        /**
         * Per-task counters, reset in onPreExecute, raised in doInBackground and read in
         * onPostExecute.
         */
        int sev5Count, sev4Count, sev3Count, sev2Count, sev1Count;
        RelativeLayout groupErrIconLayout;
        /**
         * Group form: doInBackground walks every section in the group's list.
         */
        public ErrAsyncTask(View errIconsView,
                MZMetaSectionGroup sectionGrp) {

            inErrorIconsView = errIconsView;
            curSectionGrp = sectionGrp;
            secList = sectionGrp.getSections();
            if(curErrorMsgMap == null &&  mContext instanceof MZBaseDyActivity){
                curErrorMsgMap = ((MZBaseDyActivity)mContext).getErrorMsgMap();
            }
            groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            
        }
        
        /**
         * Section form: with secList null, doInBackground walks only this section's fields.
         */
        public ErrAsyncTask(View errIconsView, MZMetaSection section) {
            inErrorIconsView = errIconsView;
            curSectionGrp = null;
            secList = null;
            curSection = section;
            if(curErrorMsgMap == null &&  mContext instanceof MZBaseDyActivity){
                curErrorMsgMap = ((MZBaseDyActivity)mContext).getErrorMsgMap();
            }
            
            groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the count: the error area is shown, while the icon row
            // stays hidden until the counts are ready.
            inErrorIconsView.setVisibility(View.VISIBLE);
            
            sev5Count = 0;
            sev4Count = 0;
            sev3Count = 0;
            sev2Count = 0;
            sev1Count = 0; 
            if(groupErrIconLayout!= null){
                groupErrIconLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A positive value lowers this worker's priority below the default, so counting yields
            // to UI work.
            android.os.Process.setThreadPriority(9);
            
            
            // Only the counters and the task's own fields change here; all view changes wait for
            // onPostExecute, which runs on the UI thread.
            if(secList!= null){
               for(int secCount=0; secCount < secList.size(); secCount++){
                   curSection = secList.get(secCount);
                   fieldArr = curSection.getFields();
                   if(fieldArr != null){
                       for(int fCount=0; fCount < fieldArr.length; fCount++){
                           // A fieldGroup field has no key of its own to look up, so each field
                           // inside it is checked instead; all other fields are checked directly.
                           if((curField = fieldArr[fCount]).getType().equalsIgnoreCase("fieldGroup")){
                               
                               MZMetaField[] fieldList = curField.getFieldList();
                               
                               for(MZMetaField fieldObj : fieldList){
                                   
                                // The field's mapModalKey is changed into the error map's key form
                                // before the lookup; fields with no matching entry add nothing.
                                String mapModalKey =  MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                               
                                if(curErrorMsgMap.containsKey(mapModalKey)){
                                    updateErrCount(curErrorMsgMap.get(mapModalKey));
                                }
                                   
                               }
                           } else {
                               String mapModalKey =  MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                               if(curErrorMsgMap.containsKey(mapModalKey)){
                                   updateErrCount(curErrorMsgMap.get(mapModalKey));
                               }
                           }
                       }
                   }
               }
               
              
            }else if(curSection != null){
                fieldArr = curSection.getFields();
                if(fieldArr != null){
                    for(int fCount=0; fCount < fieldArr.length; fCount++){
                        if((curField = fieldArr[fCount]).getType().equalsIgnoreCase("fieldGroup")){
                                                        
                            MZMetaField[] fieldList = curField.getFieldList();
                            
                            for(MZMetaField fieldObj : fieldList){
                                
                                String mapModalKey =  MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs()));
                                
                                if(curErrorMsgMap.containsKey(mapModalKey)){
                                    
                                    updateErrCount(curErrorMsgMap.get(mapModalKey));
                                    
                                }
                            }
                        } else {
                            String mapModalKey =  MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                            if(curErrorMsgMap.containsKey(mapModalKey)){
                                updateErrCount(curErrorMsgMap.get(mapModalKey));
                            }
                        }
                    }
                }
            }
            

            
            return null;
        }
        
        /**
         * Adds one to the counter for severities 1 to 5; a null message, a null severity or any
         * other level is ignored.
         */
        private void updateErrCount(AppMessage appMsg){
            if(appMsg != null && appMsg.getSeverity() != null){
               
               switch (appMsg.getSeverity()) {
                case 5:
                    sev5Count++;
                    break;
                case 4:
                    sev4Count++;
                    break;
                case 3:
                    sev3Count++;
                    break;
                case 2:
                    sev2Count++;
                    break;
                case 1:
                    sev1Count++;
                    break;

                default:
                    break;
                }
            }
        }
        

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("ErrMap", "Sev 5 :"+sev5Count+ " - Sev 4 :" +sev4Count+" - Sev 3 :"+sev3Count+" - Sev 2 :"+sev2Count+" - Sev 1 :"+sev1Count);
            inErrorIconsView.setVisibility(View.VISIBLE);
            
            // A failure while colouring or filling the badges, such as a colour string
            // Color.parseColor cannot read, is caught, and the remaining updates are skipped.
            try {
            
                if(groupErrIconLayout!= null){
                    
                    groupErrIconLayout.setVisibility(View.VISIBLE);
                    
                    TextView sev1Icon = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                    TextView sev2Icon = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                    TextView sev3Icon = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                    TextView sev4Icon = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                    TextView sev5Icon = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
                    
                    
                    if (mContext instanceof MZBaseDyActivity) {

                        // Badge colours come from the shared component style, keyed "1" to "5"; a
                        // missing key leaves that badge with its layout colour.
                        if (MZStyleUtils.componentStyle != null &&
                                MZStyleUtils.componentStyle
                                        .getErrorSeverityColor() != null){
                            
                            ComponentStyle compStyle = MZStyleUtils.componentStyle;
                            
                            String sev5Color = compStyle.getErrorSeverityColor()
                                    .get("5");
                         if(sev5Color != null){
                            // mutate() gives this view its own drawable state, so recolouring does
                            // not change other views that share the same background drawable.
                            GradientDrawable mGrad = (GradientDrawable)sev5Icon.getBackground().mutate(); 
                            mGrad.setColor(Color.parseColor(sev5Color));
                            }
                         
                            String sev4Color = compStyle.getErrorSeverityColor()
                                    .get("4");
                            if(sev4Color != null){
                             GradientDrawable mGrad = (GradientDrawable)sev4Icon.getBackground().mutate(); 
                                    mGrad.setColor(Color.parseColor(sev4Color));
                            }
                         
                            String sev3Color = compStyle.getErrorSeverityColor()
                                    .get("3");
                            if(sev3Color != null){
                                GradientDrawable mGrad = (GradientDrawable)sev3Icon.getBackground().mutate(); 
                                    mGrad.setColor(Color.parseColor(sev3Color));
                            }
                           
                            String sev2Color = compStyle.getErrorSeverityColor()
                                    .get("2");
                            if(sev2Color != null){
                                GradientDrawable mGrad = (GradientDrawable)sev2Icon.getBackground().mutate(); 
                                    mGrad.setColor(Color.parseColor(sev2Color));
                            }
                            
                            String sev1Color = compStyle.getErrorSeverityColor()
                                    .get("1");
                            if(sev1Color != null){
                                GradientDrawable mGrad = (GradientDrawable)sev1Icon.getBackground().mutate(); 
                                    mGrad.setColor(Color.parseColor(sev1Color));
                            }
                        }
                    }
                
                    // Only levels with messages are shown. For example, two severity-3 messages
                    // and one severity-1 message give badges "2" and "1", and the other three are
                    // hidden.
                    if(sev5Count > 0){
                        sev5Icon.setText(""+sev5Count);
                        sev5Icon.setVisibility(View.VISIBLE);
                    }else {
                        sev5Icon.setVisibility(View.GONE);
                    }
                    if(sev4Count > 0){
                        sev4Icon.setText(""+sev4Count);
                        sev4Icon.setVisibility(View.VISIBLE);
                    }else {
                        sev4Icon.setVisibility(View.GONE);
                    }
                    if(sev3Count > 0){
                        sev3Icon.setText(""+sev3Count);
                        sev3Icon.setVisibility(View.VISIBLE);
                    }else {
                        sev3Icon.setVisibility(View.GONE);
                    }
                    if(sev2Count > 0){
                        sev2Icon.setText(""+sev2Count);
                        sev2Icon.setVisibility(View.VISIBLE);
                    }else {
                        sev2Icon.setVisibility(View.GONE);
                    }
                    if(sev1Count > 0){
                        sev1Icon.setText(""+sev1Count);
                        sev1Icon.setVisibility(View.VISIBLE);
                    }else {
                        sev1Icon.setVisibility(View.GONE);
                    }
                
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        
    }
}
