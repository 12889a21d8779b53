/*
 * Builds the header card for one field group of a dynamic form: its title, a one-line HTML summary
 * of child field values, the add and delete icons, and error badges for each severity. The
 * constructor reads the group's attributes and takes the index values from its mapModalKey.
 * getView then inflates the layout and fills the title and summary; both resolve model values
 * through domUtils, using the alias attribute map. An ErrCountAsyncTask counts errors from the
 * host activity's error map off the main thread and updates the badges when it finishes. The
 * context must be an MZBaseDyActivity, because getView and the error counting cast it to that
 * type.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.Intl;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MZFieldGroupRepeatView extends MZDynamicView{
    /**
     * Group metadata whose attributes, label and child field list drive the title, the summary and
     * the error counts.
     */
    MZMetaField fieldObj;
    Context mzContext;
    LayoutInflater mzInfalter;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr;
    TextView addFieldGroup;
    TextView fgHeaderTxt;
    TextView fgDetailsTxt;
    MZDomainUtils domUtils;
    /**
     * Filled in the constructor by MZDomainUtils.loadFieldAttrMap(fieldObj); getSingleLineSummary
     * looks up child fields in it by alias, getting an attribute-name-to-value map for each one.
     */
    HashMap<String, HashMap<String, String>> aliasAttrMap;
    /**
     * Records the view id passed to the most recent getView call.
     */
    int idNum;
    /**
     * Text between the first '[' and ']' of the group's mapModalKey, or "0" when there is none.
     */
    String index;
    /**
     * Text between the last '[' and ']' of the group's mapModalKey, or "0" when there is none.
     */
    String repeatedIndex;
    ArrayList<MZMetaAttrs> sectionAttrs;

    TextView deleteFieldGroupIcon;

    /**
     * Holds the add control; it is shown only when the group is repeatable and the activity is in
     * edit or new mode.
     */
    LinearLayout repeatableFieldGroupLayout;

    /**
     * Assignment order matters: attrArr must be set before getIndex and getRepeatedIndex run,
     * because getValueForKey(String) reads it to find mapModalKey.
     */
    public MZFieldGroupRepeatView(AppCompatActivity mzContext, MZMetaField fieldObj, MZDomainUtils domUtils, HashMap<String, HashMap<String, String>> aliasAttrMap, ArrayList<MZMetaAttrs> sectionAttrs) {
        this.mzContext = mzContext;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        // The font is loaded from assets for each instance and is used by the delete and add icon
        // TextViews.
        this.typeface = Typeface.createFromAsset(mzContext.getAssets(),  "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();

        this.domUtils = domUtils;
        this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(this.fieldObj);
        this.index = getIndex();
        this.sectionAttrs = sectionAttrs;

        this.repeatedIndex = getRepeatedIndex();

    }

    /**
     * Uses the last bracket pair. For "rows[2].items[5]", lastIndexOf('[') is 13 and
     * lastIndexOf(']') is 15, so substring(14, 15) gives "5". With a single pair, this and
     * getIndex return the same text.
     */
    private String getRepeatedIndex(){
        String mapModalKey = getValueForKey("mapModalKey");
        if(mapModalKey != null) {

            int i1 = mapModalKey.lastIndexOf('['),i2 = mapModalKey.lastIndexOf(']');

            if((i1 != -1) && (i2 != -1)) {
                Log.e("MZFGVIEW", "RepeatedIndex is : " + mapModalKey.substring(i1 + 1, i2));
                return mapModalKey.substring(i1 + 1, i2);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * Uses the first bracket pair. For "rows[2].items[5]", indexOf('[') is 4 and indexOf(']') is
     * 6, so substring(5, 6) gives "2". A key with no brackets, or no mapModalKey at all, gives
     * "0".
     */
    private String getIndex(){
        String mapModalKey = getValueForKey("mapModalKey");
        if(mapModalKey != null) {

            int i1 = mapModalKey.indexOf('['),i2 = mapModalKey.indexOf(']');

            if((i1 != -1) && (i2 != -1)) {
                Log.e("MZFGVIEW", "Index is : " + mapModalKey.substring(i1 + 1, i2));
                return mapModalKey.substring(i1 + 1, i2);
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    @Override
    public View getView(int id) throws UIException {
        idNum = id;
        View fgMasterView = mzInfalter.inflate(R.layout.mzfieldgroup_section_repeat_layout, null);
        // A failure in setId is logged and the card is still built and returned.
        try {
            fgMasterView.setId(id);
        } catch(Exception e) {
            Log.e("ERR -- ", "MZFieldGroupSectionView - setId : "+e.getMessage());
            e.printStackTrace();
        }

        deleteFieldGroupIcon = (TextView) fgMasterView.findViewById(R.id.deleteFieldGroupIcon);
        deleteFieldGroupIcon.setTypeface(this.typeface);

        addFieldGroup = (TextView) fgMasterView.findViewById(R.id.addFieldGroup);
        addFieldGroup.setTypeface(this.typeface);

        fgHeaderTxt = (TextView) fgMasterView.findViewById(R.id.fgHeaderTxt);
        fgDetailsTxt = (TextView) fgMasterView.findViewById(R.id.fgDetailsTxt);

        // Title resolution: a titleModalKey value wins; otherwise the localized label is used,
        // with an optional appendTitle value added.
        fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(this.fieldObj.getLabel().getIntl(), this.fieldObj.getAttrs()));
        // summaryFields is a comma-separated list of child aliases; when it is absent, the summary
        // falls back to every child field.
        String mzFieldGroupSummary = getSingleLineSummary(this.fieldObj, getValueForKey("summaryFields", this.fieldObj.getAttrs()));
        // A null or whitespace-only summary is replaced by the literal "No Data"; otherwise the
        // text is parsed as HTML so the <b> tags render.
        if(mzFieldGroupSummary != null && mzFieldGroupSummary.trim().length()>0) {
            fgDetailsTxt.setText(Html.fromHtml(mzFieldGroupSummary));
        } else {
            fgDetailsTxt.setText("No Data");
        }
        repeatableFieldGroupLayout = (LinearLayout) fgMasterView.findViewById(R.id.repeatableFieldGroupLayout);
        // The repeatable flag counts only when it equals "Y", ignoring case; any other value, or
        // no attribute, hides the add control.
        String isFgRepeatable = MZDomainUtils.getValueFrmAttrs("repeatable", this.fieldObj.getAttrs());
        if(isFgRepeatable != null && isFgRepeatable.equalsIgnoreCase("Y")) {
            // If MODE matches none of the three mode constants, the layout's own visibility for
            // the add control is left as it is.
            if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
            } else if(((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                repeatableFieldGroupLayout.setVisibility(View.GONE);
            }
        } else {
            repeatableFieldGroupLayout.setVisibility(View.GONE);
        }

        // Error Icon
        showErrorCount(fgMasterView.findViewById(R.id.groupErrLayout),this.fieldObj);
        return fgMasterView;
    }

    /**
     * When the activity has no error map, the whole error area is hidden and no task starts.
     * Otherwise the count runs on the thread-pool executor, so tasks for several cards can run in
     * parallel instead of queuing on the serial default executor.
     */
    private void showErrorCount(View inErrorIconsView,MZMetaField curFieldGrp) {
        if(((MZBaseDyActivity)mzContext).getErrorMsgMap()!= null) {
            new ErrCountAsyncTask(inErrorIconsView,curFieldGrp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            inErrorIconsView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with no titleModalKey, a label "Address" and an appendTitle key whose model value
     * is "Home", the result is "Address # Home". Without appendTitle it is "Address " with a
     * trailing space.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlArr, ArrayList<MZMetaAttrs> attrArr) {
        //this will check for dynamic section title
        String titleMapModalKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrArr);
        if (titleMapModalKey != null && titleMapModalKey.length() > 0)
            return domUtils.getValue(titleMapModalKey);
        else {
            //if titleMapModalKey doesnt exist for fieldGroup then load static label else appendTitle
            String strToDisplay = getStringDisplayValue(intlArr);
            if (strToDisplay != null) {
                if (attrArr != null) {
                    String appendTitleMapModalKey = getValueForKey("appendTitle", attrArr);
                    if (appendTitleMapModalKey != null) {
                        // The appendTitle key is read through getValueForKey, so the attribute
                        // value is trimmed before it is resolved by domUtils.
                        return strToDisplay + " # " + domUtils.getValue(appendTitleMapModalKey);
                    }
                }
            }
            // When no label resolves, strToDisplay is null and is returned as it is.
            return strToDisplay != null ? strToDisplay + " " : null;
        }
    }

    /**
     * Two passes: first the entry whose locale id is "1", then the first entry with any non-null
     * name; the chosen name is trimmed. A null list, or one with no usable entry, gives null.
     */
    private String getStringDisplayValue(List<Intl> intlArr) {
        if (intlArr != null) {

            for(Intl i : intlArr) {
                if(i.getLocale() != null && "1".equals(i.getLocale().getId())) {
                    return  i.getName().trim();
                }
            }
            for(Intl i : intlArr) {
                if(i.getName() != null) {
                    return i.getName().trim();
                }
            }

            return null;
        }
        return null;
    }

    /**
     * The attribute name is matched ignoring case and the first match wins; its value is trimmed.
     * A null or empty list, or no match, gives null.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {
        String strVal = null;
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    strVal = attrArr.get(i).getValue().trim();
                    break;
                }
            }
        }
        return strVal;
    }

    /**
     * Same lookup as the two-argument form, but over the group's own attrArr captured in the
     * constructor.
     */
    public String getValueForKey(String key) {
        String strVal = null;
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    strVal = attrArr.get(i).getValue().trim();
                    break;
                }
            }
        }
        return strVal;
    }

    /**
     * Builds the summary as HTML. With summaryFields, each listed alias is resolved in order.
     * Example: for "name,phone", where name gives "Ann" and phone gives "555" with displayTitle
     * "Tel", the result is "<b>Ann</b> |  Tel : <b>555</b> ". The separator depends on the alias's
     * position in the list, not on whether later aliases add text.
     */
    private String getSingleLineSummary(MZMetaField curFieldGrp, String summaryFields) {
        Log.e("FGVIEW"," summaryFields - "+summaryFields);
        StringBuilder sb = new StringBuilder();

        // When both arguments are null, nothing is appended and an empty string is returned.
        if(summaryFields != null || curFieldGrp != null) {
            // The aliases are split on commas without trimming, so in "name, city" the second
            // lookup is for " city", leading space included.
            String[] arrSummaryFields = summaryFields != null ? summaryFields.split(",") : null;
            if (arrSummaryFields != null) {

                for (int i = 0; i < arrSummaryFields.length; i++) {
                    if (aliasAttrMap.containsKey(arrSummaryFields[i])) {
                        // Aliases missing from aliasAttrMap are skipped silently, and so are
                        // aliases without a mapModalKey attribute.
                        HashMap<String, String> attrs = aliasAttrMap.get(arrSummaryFields[i]);

                        if (attrs.containsKey("mapModalKey")) {
                            String modalKeyVal = domUtils.getValue(attrs.get("mapModalKey"));
                            // A blank value, or the literal text "null" in any case, counts as
                            // absent and sends the alias to the comments, attachments and
                            // entityRelation handling below.
                            if (modalKeyVal != null && modalKeyVal.trim().length() > 0 && !modalKeyVal.trim().equalsIgnoreCase("null")) {
                                //logic for json values
                                if (modalKeyVal.trim().startsWith("{")) {
                                    if (attrs.containsKey("displayTitle") && attrs.get("displayTitle") != null) {
                                        sb.append(" " + attrs.get("displayTitle") + " : ");
                                    }

                                    if (attrs.containsKey("objectKeys")) {
                                        // Each object key is itself a model key resolved through
                                        // domUtils.getValue, not a field inside modalKeyVal; blank
                                        // results are skipped.
                                        String[] keys = attrs.get("objectKeys").split(",");
                                        if (keys != null && keys.length > 0) {
                                            for (int j = 0; j < keys.length; j++) {
                                                String keyValue = domUtils.getValue(keys[j]);
                                                if (keyValue != null && keyValue.trim().length() > 0) {
                                                    if (j == keys.length - 1) {
                                                        sb.append("<b>" + keyValue.trim() + "</b> ");
                                                    } else {
                                                        sb.append("<b>" + keyValue.trim() + "</b>, ");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (attrs.containsKey("displayTitle") && attrs.get("displayTitle") != null) {
                                        sb.append(" " + attrs.get("displayTitle") + " : ");
                                    }
                                    if (i == arrSummaryFields.length - 1) {
                                        sb.append("<b>" + modalKeyVal + "</b> ");
                                    } else {
                                        sb.append("<b>" + modalKeyVal + "</b> | ");
                                    }
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrs.get("mapModalKey")) + ", ");
                                }
                            } else {
                                //comments logic
                                if (attrs.get("mapModalKey").contains("comments")) {
                                    JSONArray jsa = domUtils.getJSArrayValue(attrs.get("mapModalKey"));
                                    if (jsa != null) {

                                        try {
                                            // The comments array is converted back to a string and
                                            // parsed with Gson into EntityComment objects; a parse
                                            // failure is printed and the rest of the summary still
                                            // builds.
                                            List<EntityComment> commentList = new Gson().fromJson(jsa.toString(), new TypeToken<List<EntityComment>>() {
                                            }.getType());
                                            if (commentList != null && commentList.size() > 0) {
                                                // Only the first comment is shown, bolded, followed
                                                // by its updating user.
                                                sb.append("<b>" + commentList.get(0).getComments() + "</b>" + " - " + commentList.get(0).getUpdatedByUser());
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (attrs.get("mapModalKey").contains("attachments")) {
                                    JSONArray jsa = domUtils.getJSArrayValue(attrs.get("mapModalKey"));
                                    // The text depends on the array length, for example 0 gives "
                                    // No Attachments" and 3 gives "3 Attachments"; a null array
                                    // adds nothing.
                                    if (jsa != null && jsa.length() == 0) {
                                        sb.append(" No Attachments");
                                    } else if (jsa != null && jsa.length() == 1) {
                                        sb.append(" 1 Attachment");
                                    } else if (jsa != null && jsa.length() > 1) {
                                        sb.append(jsa.length() + " Attachments");
                                    }
                                } else if (attrs.get("mapModalKey").contains("entityRelation")) {
                                    // Counted the same way as attachments; a null array adds
                                    // nothing.
                                    JSONArray jsa = domUtils.getJSArrayValue(attrs.get("mapModalKey"));
                                    if (jsa != null) {
                                        if (jsa != null && jsa.length() == 0) {
                                            sb.append(" No Related Entities");
                                        } else if (jsa != null && jsa.length() == 1) {
                                            sb.append(" 1 Related Entity");
                                        } else if (jsa != null && jsa.length() > 1) {
                                            sb.append(jsa.length() + " Related Entities");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The summaryFields path returns here. The fallback branch below is reached only
                // when summaryFields is absent.
                return sb.toString();
            } else {
                // This branch runs when summaryFields is absent. Its object values are appended
                // without <b> tags, and each plain value always ends with " | ".
                if (curFieldGrp.getFieldList() != null && curFieldGrp.getFieldList().length > 0) {
                    // Walks the child fields in declared order; children whose alias has no entry
                    // in aliasAttrMap are skipped.
                    MZMetaField[] fieldArr = curFieldGrp.getFieldList();
                    for (MZMetaField curField : fieldArr) {
                        HashMap<String, String> attrs = aliasAttrMap.get(curField.getAlias());
                        if (attrs != null) {
                            if (attrs.containsKey("mapModalKey")) {
                                String modalKeyVal = domUtils.getValue(attrs.get("mapModalKey"));
                                // Only blank values are skipped here; unlike the summaryFields
                                // path, the literal "null" is not filtered out.
                                if (modalKeyVal != null && modalKeyVal.trim().length() > 0) {
                                    //logic for json values
                                    if (modalKeyVal.trim().startsWith("{")) {
                                        if (attrs.containsKey("displayTitle") && attrs.get("displayTitle") != null) {
                                            sb.append(" " + attrs.get("displayTitle") + " : ");
                                        }

                                        if (attrs.containsKey("objectKeys")) {
                                            String[] keys = attrs.get("objectKeys").split(",");
                                            if (keys != null && keys.length > 0) {
                                                for (int i = 0; i < keys.length; i++) {
                                                    // As in the summaryFields path, each object key is
                                                    // resolved as its own model key; the values here are
                                                    // appended without <b> tags.
                                                    String keyValue = domUtils.getValue(keys[i]);
                                                    if (keyValue != null && keyValue.trim().length() > 0) {
                                                        if (i == keys.length - 1) {
                                                            sb.append(keyValue.trim() + " ");
                                                        } else {
                                                            sb.append(keyValue.trim() + ", ");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        if (attrs.containsKey("displayTitle") && attrs.get("displayTitle") != null) {
                                            sb.append(" " + attrs.get("displayTitle") + " : ");
                                        }
                                        sb.append("<b>" + modalKeyVal + "</b> | ");
                                        Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(attrs.get("mapModalKey")) + ", ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by the fallback path, and when both arguments are null, in which case it returns
        // an empty string.
        return sb.toString();
    }

    /**
     * Counts child fields that have an entry in the error map, grouped by severity 1 to 5. The
     * counter fields are written in doInBackground and read in onPostExecute; AsyncTask runs those
     * steps in that order.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {

        View inErrorIconsView;
        MZMetaField curFieldGrp;
        MZMetaField[] fieldArr;
        MZMetaField curField;
        RelativeLayout groupErrIconLayout;
        int sev1Count, sev2Count, sev3Count, sev4Count, sev5Count;
        Map<String, AppMessage> curErrorMsgMap;


        public ErrCountAsyncTask(View inErrorIconsView, MZMetaField curFieldGrp) {
            this.inErrorIconsView = inErrorIconsView;
            // Keeps the activity's error map as it is at construction time; the background loop
            // reads this reference.
            curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
            groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            this.curFieldGrp = curFieldGrp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the error area but hides the badge row until the counts are ready, so stale
            // badges from the inflated layout are not shown.
            inErrorIconsView.setVisibility(View.VISIBLE);

            //initialize error count
            sev5Count = 0;
            sev4Count = 0;
            sev3Count = 0;
            sev2Count = 0;
            sev1Count = 0;
            if (groupErrIconLayout != null) {
                groupErrIconLayout.setVisibility(View.GONE);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // slightly above the background priority
            android.os.Process.setThreadPriority(9);
            // Each child's mapModalKey is passed through getUpdatedErrorMapKey, and the changed
            // key is the one looked up in the error map.
            fieldArr = curFieldGrp.getFieldList();
            if (fieldArr != null) {
                for (int i = 0; i < fieldArr.length; i++) {
                    curField = fieldArr[i];
                    String errMapKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
                    errMapKey = MZDomainUtils.getUpdatedErrorMapKey(errMapKey);

                    if (curErrorMsgMap.containsKey(errMapKey)) {
                        AppMessage curAppMsg = curErrorMsgMap.get(errMapKey);
                        updateErrCount(curAppMsg);
                    }
                }
            }
            return null;
        }

        /**
         * A null message or null severity is ignored, as is any severity outside 1 to 5. Example:
         * severities 3, 3 and 5 give sev3Count 2 and sev5Count 1.
         */
        private void updateErrCount(AppMessage curAppMsg) {

            if (curAppMsg != null && curAppMsg.getSeverity() != null) {
                int sev = curAppMsg.getSeverity();
                switch (sev) {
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
                }
            }
        }

        @Override
        protected void onPostExecute(Void curVoid) {
            super.onPostExecute(curVoid);

            Log.e("ErrMap","Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
            inErrorIconsView.setVisibility(View.VISIBLE);
            if (groupErrIconLayout != null) {
                groupErrIconLayout.setVisibility(View.VISIBLE);
                TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);

                String sev5Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                GradientDrawable d5 = (GradientDrawable) sev5IconTxt.getBackground().mutate();
                d5.setColor(Color.parseColor(sev5Color));

                String sev4Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                GradientDrawable d4 = (GradientDrawable) sev4IconTxt.getBackground().mutate();
                d4.setColor(Color.parseColor(sev4Color));

                String sev3Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                GradientDrawable d3 = (GradientDrawable) sev3IconTxt.getBackground().mutate();
                d3.setColor(Color.parseColor(sev3Color));

                String sev2Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                GradientDrawable d2 = (GradientDrawable) sev2IconTxt.getBackground().mutate();
                d2.setColor(Color.parseColor(sev2Color));

                String sev1Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                GradientDrawable d1 = (GradientDrawable) sev1IconTxt.getBackground().mutate();
                d1.setColor(Color.parseColor(sev1Color));

                // Each badge shows its count when the count is above zero and is hidden otherwise,
                // so a group with no errors shows an empty badge row.
                if (sev5Count > 0) {
                    sev5IconTxt.setText(sev5Count + "");
                    sev5IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev5IconTxt.setVisibility(View.GONE);
                }
                if (sev4Count > 0) {
                    sev4IconTxt.setText(sev4Count + "");
                    sev4IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev4IconTxt.setVisibility(View.GONE);
                }
                if (sev3Count > 0) {
                    sev3IconTxt.setText(sev3Count + "");
                    sev3IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev3IconTxt.setVisibility(View.GONE);
                }
                if (sev2Count > 0) {
                    sev2IconTxt.setText(sev2Count + "");
                    sev2IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev2IconTxt.setVisibility(View.GONE);
                }
                if (sev1Count > 0) {
                    sev1IconTxt.setText(sev1Count + "");
                    sev1IconTxt.setVisibility(View.VISIBLE);
                } else {
                    sev1IconTxt.setVisibility(View.GONE);
                }
            }
        }
    }

}
