/*
 * Builds a read-only summary card for a repeatable field group. The card holds a header title, a
 * one-line HTML summary of chosen child values, a show/hide rule for the repeat controls area, and
 * per-severity error badges. The constructor precomputes an alias-to-attributes map and two
 * bracket indexes parsed from the group's mapModalKey. getView reads values through the domain
 * helper, using each child's mapModalKey found in that alias map. Error counts are computed off
 * the UI thread by an AsyncTask on the thread pool, and the badges are updated in onPostExecute on
 * the UI thread.
 */
package com.selvimex.dywidgets;

import android.annotation.SuppressLint;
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

public class MZFieldGroupNonEditRepeatView extends MZDynamicView {
    Context mzContext;
    LayoutInflater mzInfalter;
    MZMetaField fieldObj;
    Typeface typeface;
    int idNum;
    ArrayList<MZMetaAttrs> attrArr;
    MZDomainUtils domUtils;
    ArrayList<MZMetaAttrs> sectionAttrs;
    LinearLayout repeatableFieldGroupLayout;
    TextView deleteFieldGroupIcon, addFieldGroup, fgHeaderTxt, fgDetailsTxt;
    /**
     * Keyed by child alias; each inner map holds that child's attribute names and values, such as
     * mapModalKey, displayTitle and objectKeys, and the summary reads them.
     */
    HashMap<String, HashMap<String, String>> aliasAttrMap;

    /**
     * Text inside the first and the last bracket pair of the group's mapModalKey, or "0" when
     * there is none.
     */
    String index, repeatedIndex;


    public MZFieldGroupNonEditRepeatView(AppCompatActivity context, MZMetaField fieldObj, MZDomainUtils domUtilsObj, HashMap<String, HashMap<String, String>> aliasAttrMap, ArrayList<MZMetaAttrs> sectionAttrs) {
        this.mzContext = context;
        this.mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        this.attrArr = fieldObj.getAttrs();
        this.domUtils = domUtilsObj;
        // Built before any getView call because getSingleLineSummary looks up every alias in this
        // map.
        this.aliasAttrMap = MZDomainUtils.loadFieldAttrMap(fieldObj);
        // getIndex and getRepeatedIndex read attrArr through getValueForKey(String), so attrArr
        // must be assigned before these calls.
        this.index = getIndex();
        this.sectionAttrs = sectionAttrs;
        this.repeatedIndex = getRepeatedIndex();
    }

    /**
     * Uses the last '[' and the last ']'. For "a[2].b[5].c" it returns "5". It returns "0" when
     * the key is absent or either bracket is missing.
     */
    private String getRepeatedIndex() {
        String titleModalKey = this.getValueForKey("mapModalKey");

        if (titleModalKey != null) {

            int start = titleModalKey.lastIndexOf('[');
            int end = titleModalKey.lastIndexOf(']');

            if (start != -1 && end != -1) {
                Log.e("MZFGVIEW", "RepeatedIndex is : " + titleModalKey.substring(start + 1, end));
                return titleModalKey.substring(start + 1, end);
            } else {
                return "0";
            }
        }
        return "0";
    }

    /**
     * Uses the first '[' and the first ']'. For "a[2].b[5].c" it returns "2", and it falls back to
     * "0" in the same cases as getRepeatedIndex.
     */
    private String getIndex() {
        String titleModalKey = this.getValueForKey("mapModalKey");

        if (titleModalKey != null) {

            int start = titleModalKey.indexOf('[');
            int end = titleModalKey.indexOf(']');

            if (start != -1 && end != -1) {
                Log.e("MZFGVIEW", "Index is : " + titleModalKey.substring(start + 1, end));
                return titleModalKey.substring(start + 1, end);
            } else {
                return "0";
            }
        }
        return "0";
    }

    @Override
    public View getView(int id) throws UIException {
        idNum = id;
        View view = mzInfalter.inflate(R.layout.mzfieldgp_section_nonedit_rpeat_layout, null);
        try {
            // A failure to set the id is only logged, and the view is still built.
            view.setId(id);
        } catch (Exception ex) {
            Log.e("ERR -- ", "MZFieldGroupSectionView - setId : " + ex.getMessage());
            ex.printStackTrace();
        }
        deleteFieldGroupIcon = (TextView) view.findViewById(R.id.deleteFieldGroupIcon);
        // The two control text views use the icon font loaded in the constructor.
        deleteFieldGroupIcon.setTypeface(typeface);

        addFieldGroup = (TextView) view.findViewById(R.id.addFieldGroup);
        addFieldGroup.setTypeface(typeface);

        fgHeaderTxt = (TextView) view.findViewById(R.id.fgHeaderTxt);
        fgDetailsTxt = (TextView) view.findViewById(R.id.fgDetailsTxt);

        fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(fieldObj.getLabel().getIntl(), fieldObj.getAttrs()));

        // A comma-separated list of child aliases. When it is absent, the summary falls back to
        // every child field of the group.
        String summaryFieldsStr = getValueForKey("summaryFields", fieldObj.getAttrs());

        String singleLineSummary = getSingleLineSummary(fieldObj, summaryFieldsStr);

        // The summary contains <b> tags, so it is rendered as HTML. A null or blank summary shows
        // "No Data" instead.
        if (singleLineSummary != null && singleLineSummary.trim().length() > 0)
            fgDetailsTxt.setText(Html.fromHtml(singleLineSummary));
        else
            fgDetailsTxt.setText("No Data");

        repeatableFieldGroupLayout = (LinearLayout) view.findViewById(R.id.repeatableFieldGroupLayout);


        // Only the value "Y", compared case-insensitively, marks the group as repeatable; any
        // other value or a missing attribute hides the layout.
        String repeatableValue = domUtils.getValueFrmAttrs("repeatable", fieldObj.getAttrs());

        // Repeatable groups are shown in modes 4 and 5, hidden in mode 3, and left untouched otherwise
        if (repeatableValue != null && repeatableValue.equalsIgnoreCase("Y")) {

            if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT || ((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
            } else if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                repeatableFieldGroupLayout.setVisibility(View.GONE);
            }
        } else {
            repeatableFieldGroupLayout.setVisibility(View.GONE);
        }


        View groupErrLayout = view.findViewById(R.id.groupErrLayout);
        showErrorCount(groupErrLayout, fieldObj);

        return view;
    }

    /**
     * The activity must be an MZBaseDyActivity. Counting runs only when the activity has an error
     * map; otherwise the whole error area is hidden.
     */
    private void showErrorCount(View groupErrLayout, MZMetaField fieldObj) {
        if (((MZBaseDyActivity) mzContext).getErrorMsgMap() != null) {
            @SuppressLint("StaticFieldLeak") MZFieldGroupNonEditRepeatView.ErrCountAsyncTask errCountAsyncTask = new MZFieldGroupNonEditRepeatView.ErrCountAsyncTask(groupErrLayout, fieldObj);
            // executeOnExecutor with the thread pool lets several cards count in parallel instead
            // of queueing on AsyncTask's default serial executor.
            errCountAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            groupErrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For each child of the group, it normalises the child's mapModalKey with
     * getUpdatedErrorMapKey and looks it up in the activity's error map, counting the hits by
     * severity. The counters are fields written in doInBackground and read in onPostExecute, and
     * AsyncTask orders these two steps.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {
        Map<String, AppMessage> curErrorMsgMap;
        MZMetaField[] fieldArr;
        View inErrorIconsView;
        int sev5Count, sev4Count, sev3Count, sev2Count, sev1Count;
        RelativeLayout groupErrIconLayout;
        MZMetaField curFieldGrp, curField;

        public ErrCountAsyncTask(View errLayoutView, MZMetaField fieldObj) {
            inErrorIconsView = errLayoutView;
            // The map reference is captured on the UI thread, and the background step later reads
            // from this same map.
            curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
            groupErrIconLayout = inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            curFieldGrp = fieldObj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inErrorIconsView.setVisibility(View.VISIBLE);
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
        protected Void doInBackground(Void... voids) {
            // A positive Android thread priority is lower than the default of 0, so counting
            // yields to UI work.
            android.os.Process.setThreadPriority(9);
            // If the group has no child fields, all counts stay zero and every badge ends up
            // hidden.
            fieldArr = curFieldGrp.getFieldList();
            if (fieldArr != null) {
                for (int i = 0; i < fieldArr.length; i++) {
                    curField = fieldArr[i];
                    String mapModalKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                    if (curErrorMsgMap.containsKey(mapModalKey))
                        updateErrCount(curErrorMsgMap.get(mapModalKey));
                }
            }
            return null;
        }

        /**
         * Null messages and messages with no severity are ignored, and severities outside 1 to 5
         * are not counted.
         */
        private void updateErrCount(AppMessage errMsg) {
            if (errMsg == null || errMsg.getSeverity() == null)
                return;
            switch (errMsg.getSeverity().intValue()) {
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("ErrMap", "Sev 5 :" + sev5Count + " - Sev 4 :" + sev4Count + " - Sev 3 :" + sev3Count + " - Sev 2 :" + sev2Count + " - Sev 1 :" + sev1Count);
            inErrorIconsView.setVisibility(View.VISIBLE);
            if (groupErrIconLayout != null) {
                groupErrIconLayout.setVisibility(View.VISIBLE);
                TextView sev1Txt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);
                TextView sev2Txt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                TextView sev3Txt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                TextView sev4Txt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                TextView sev5Txt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
                String sev5Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                ((GradientDrawable) sev5Txt.getBackground().mutate()).setColor(Color.parseColor(sev5Color));
                String sev4Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                ((GradientDrawable) sev4Txt.getBackground().mutate()).setColor(Color.parseColor(sev4Color));
                String sev3Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                ((GradientDrawable) sev3Txt.getBackground().mutate()).setColor(Color.parseColor(sev3Color));
                String sev2Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                ((GradientDrawable) sev2Txt.getBackground().mutate()).setColor(Color.parseColor(sev2Color));
                String sev1Color = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                ((GradientDrawable) sev1Txt.getBackground().mutate()).setColor(Color.parseColor(sev1Color));
                if (sev5Count > 0) {
                    sev5Txt.setText("" + sev5Count);
                    sev5Txt.setVisibility(View.VISIBLE);
                } else
                    sev5Txt.setVisibility(View.GONE);
                if (sev4Count > 0) {
                    sev4Txt.setText("" + sev4Count);
                    sev4Txt.setVisibility(View.VISIBLE);
                } else
                    sev4Txt.setVisibility(View.GONE);
                if (sev3Count > 0) {
                    sev3Txt.setText("" + sev3Count);
                    sev3Txt.setVisibility(View.VISIBLE);
                } else
                    sev3Txt.setVisibility(View.GONE);

                if (sev2Count > 0) {
                    sev2Txt.setText("" + sev2Count);
                    sev2Txt.setVisibility(View.VISIBLE);
                } else
                    sev2Txt.setVisibility(View.GONE);

                if (sev1Count > 0) {
                    sev1Txt.setText("" + sev1Count);
                    sev1Txt.setVisibility(View.VISIBLE);
                } else
                    sev1Txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If titleModalKey is set and non-empty, its value from the domain helper is returned as it
     * is. Otherwise the localised name is used, with " # " and the appendTitle key's value added,
     * then a trailing space. For example, "Address" with an appendTitle value of "3" gives
     * "Address # 3 ". The result is null when no name is found.
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> intlList, ArrayList<MZMetaAttrs> attrs) {
		/* If there is a titleModalKey attr, we might need to dynamically
		 * calculate the Title for this section. If not, proceed normally
		 */
        String titleModalKey = domUtils.getValueFrmAttrs("titleModalKey", attrs);
        if (titleModalKey != null && titleModalKey.length() > 0) {
            return domUtils.getValue(titleModalKey);
        } else {
            String locName = getStringDisplayValue(intlList);
            if (locName != null && attrs != null) {
                String appendTitleAttr = getValueForKey("appendTitle", attrs);
                if (appendTitleAttr != null)
                    locName += " # " + domUtils.getValue(appendTitleAttr);
            }
            if (locName != null)
                locName += " ";
            return locName;
        }
    }

    /**
     * Prefers the entry whose locale id is "1", otherwise takes the first entry with a non-null
     * name. The name is trimmed, and the result is null for a null or unmatched list.
     */
    private String getStringDisplayValue(List<Intl> intlList) {
        if (intlList != null) {
            for (Intl locIntl : intlList) {
                if (locIntl.getLocale() != null && "1".equals(locIntl.getLocale().getId())) {
                    return locIntl.getName().trim();
                }
            }
            for (Intl locIntl : intlList) {
                if (locIntl.getName() != null)
                    return locIntl.getName().trim();
            }
        }
        return null;
    }

    /**
     * Matches attribute names case-insensitively, and the first match wins. It returns the trimmed
     * value, or null for a null or empty list or when no name matches.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrList) {
        if (attrList != null && attrList.size() > 0) {
            for (int i = 0; i < attrList.size(); i++) {
                if (attrList.get(i).getName().equalsIgnoreCase(key)) {
                    return attrList.get(i).getValue().trim();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as above, run over this group's own attributes.
     */
    public String getValueForKey(String key) {
        if (this.attrArr != null && this.attrArr.size() > 0) {
            for (int i = 0; i < this.attrArr.size(); i++) {
                if (this.attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    return this.attrArr.get(i).getValue().trim();
                }
            }
        }
        return null;
    }


    /**
     * Two modes. With an alias list, each listed alias's value is rendered in list order and a few
     * special keys are handled. Without one, every child field is rendered in field order using
     * simpler formatting. Aliases with no entry in aliasAttrMap, or no mapModalKey, add nothing.
     */
    private String getSingleLineSummary(MZMetaField fieldObj, String summaryFieldKeys) {

        Log.e("FGVIEW", " summaryFields - " + summaryFieldKeys);

        StringBuilder summaryStrBldr = new StringBuilder();

        // When both arguments are null, nothing is built and an empty string is returned, which
        // getView shows as "No Data".
        if (summaryFieldKeys != null || fieldObj != null) {
            // The list is split on commas without trimming, so " city" with a leading space only
            // matches an alias that has that space too.
            String[] summaryFieldKeysArray = summaryFieldKeys != null ? summaryFieldKeys.split(",") : null;

            if (summaryFieldKeysArray != null) {
                for (int i = 0; i < summaryFieldKeysArray.length; i++) {
                    String sfAlias = summaryFieldKeysArray[i];
                    HashMap<String, String> fieldProps = aliasAttrMap.containsKey(sfAlias) ? aliasAttrMap.get(sfAlias) : null;

                    if (fieldProps != null && fieldProps.containsKey("mapModalKey")) {
                        String fieldValue = domUtils.getValue(fieldProps.get("mapModalKey"));
                        // The literal text "null" counts as no value, so such a field falls
                        // through to the comments, attachments and entity-relation checks below.
                        if (fieldValue != null && fieldValue.trim().length() > 0 && !fieldValue.trim().equalsIgnoreCase("null")) {
                            // A value starting with "{" is treated as an object. Instead of the
                            // raw value, the values of its objectKeys are shown.
                            if (fieldValue.trim().startsWith("{")) {

                                if (fieldProps.containsKey("displayTitle") && fieldProps.get("displayTitle") != null) {
                                    summaryStrBldr.append(" " + fieldProps.get("displayTitle") + " : ");
                                }

                                if (fieldProps.containsKey("objectKeys")) {
                                    String objKeysTxt = fieldProps.get("objectKeys");
                                    String[] objKeysArr = objKeysTxt.split(",");
                                    if (objKeysArr != null && objKeysArr.length > 0) {
                                        for (int o = 0; o < objKeysArr.length; o++) {
                                            String objKey = objKeysArr[o];

                                            String objValue = domUtils.getValue(objKey);
                                            if (objValue != null && objValue.trim().length() > 0) {
                                                // Empty object values are skipped with no separator.
                                                // For example, objectKeys "a,b" with values "X" and
                                                // "Y" gives "<b>X</b>, <b>Y</b> ".
                                                if (o == objKeysArr.length - 1)
                                                    summaryStrBldr.append("<b>"+ objValue.trim() + "</b> ");
                                                else
                                                    summaryStrBldr.append("<b>" + objValue.trim() + "</b>, ");
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (fieldProps.containsKey("displayTitle") && fieldProps.get("displayTitle") != null) {
                                    summaryStrBldr.append(" " + fieldProps.get("displayTitle") + " : ");
                                }

                                // The separator depends on the alias's position, not on whether
                                // later aliases produce text. For example, aliases "name,city"
                                // with values Ann and Paris give "<b>Ann</b> | <b>Paris</b> ".
                                if (i == summaryFieldKeysArray.length - 1)
                                    summaryStrBldr.append("<b>" + fieldValue + "</b> ");
                                else
                                    summaryStrBldr.append("<b>" + fieldValue + "</b> | ");
                                Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(fieldProps.get("mapModalKey")) + ", ");
                            }
                        } else if (fieldProps.get("mapModalKey").contains("comments")) {
                            JSONArray commentsArray = domUtils.getJSArrayValue(fieldProps.get("mapModalKey"));
                            if (commentsArray != null) {
                                try {
                                    // Only the first comment is shown, its text in bold followed
                                    // by " - " and its updating user. A parse failure is printed
                                    // and nothing is appended.
                                    List<EntityComment> comments = new Gson().fromJson(commentsArray.toString(), new TypeToken<List<EntityComment>>() {
                                    }.getType());
                                    if (comments != null && comments.size() > 0) {
                                        summaryStrBldr.append("<b>"+comments.get(0).getComments() + "</b> - " + comments.get(0).getUpdatedByUser());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (fieldProps.get("mapModalKey").contains("attachments")) {
                            JSONArray attachmentArray = domUtils.getJSArrayValue(fieldProps.get("mapModalKey"));
                            // 0 items gives " No Attachments", 1 gives " 1 Attachment", and 3
                            // gives "3 Attachments" with no leading space. A null array appends
                            // nothing.
                            if (attachmentArray != null && attachmentArray.length() == 0) {
                                summaryStrBldr.append(" No Attachments");
                            } else if (attachmentArray != null && attachmentArray.length() == 1) {
                                summaryStrBldr.append(" 1 Attachment");
                            } else if (attachmentArray != null && attachmentArray.length() > 1) {
                                summaryStrBldr.append(attachmentArray.length() + " Attachments");
                            }
                        } else if (fieldProps.get("mapModalKey").contains("entityRelation")) {
                            JSONArray entityRelArr = domUtils.getJSArrayValue(fieldProps.get("mapModalKey"));
                            if (entityRelArr != null) {
                                // Counted the same way as attachments: 0, 1, or more items pick
                                // the matching phrase, and a null array appends nothing.
                                if (entityRelArr.length() == 0) {
                                    summaryStrBldr.append(" No Related Entities");
                                } else if (entityRelArr.length() == 1) {
                                    summaryStrBldr.append(" 1 Related Entity");
                                } else if (entityRelArr.length() > 1) {
                                    summaryStrBldr.append(entityRelArr.length() + " Related Entities");
                                }
                            }
                        }
                    }
                }
            } else {
                MZMetaField[] fieldListArr = fieldObj.getFieldList();
                if (fieldListArr != null && fieldListArr.length > 0) {

                    for (MZMetaField fieldObj1 : fieldListArr) {

                        // Children are looked up by alias, so a child whose alias is missing from
                        // aliasAttrMap is skipped.
                        HashMap<String, String> fieldProps = aliasAttrMap.get(fieldObj1.getAlias());

                        if (fieldProps != null && fieldProps.containsKey("mapModalKey")) {

                            String fieldValue = domUtils.getValue(fieldProps.get("mapModalKey"));
                            // Unlike the alias-list branch, the text "null" is not filtered out
                            // here, and there is no handling for comments, attachments or related
                            // entities.
                            if (fieldValue != null && fieldValue.trim().length() > 0) {

                                if (fieldValue.trim().startsWith("{")) {
                                    if (fieldProps.containsKey("displayTitle") && fieldProps.get("displayTitle") != null) {
                                        summaryStrBldr.append(" " + fieldProps.get("displayTitle") + " : ");
                                    }

                                    if (fieldProps.containsKey("objectKeys")) {
                                        String objKeysTxt = fieldProps.get("objectKeys");
                                        String[] objKeysArr = objKeysTxt.split(",");
                                        if (objKeysArr != null && objKeysArr.length > 0) {
                                            for (int o = 0; o < objKeysArr.length; o++) {
                                                String objKey = objKeysArr[o];
                                                String objValue = domUtils.getValue(objKey);
                                                if (objValue != null && objValue.trim().length() > 0) {
                                                    // In this branch, object values are appended without
                                                    // bold tags.
                                                    if (o == objKeysArr.length - 1)
                                                        summaryStrBldr.append(objValue.trim() + " ");
                                                    else
                                                        summaryStrBldr.append(objValue.trim() + ", ");
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    if (fieldProps.containsKey("displayTitle") && fieldProps.get("displayTitle") != null) {
                                        summaryStrBldr.append(" " + fieldProps.get("displayTitle") + " : ");
                                    }

                                    // Every plain value is followed by " | ", including the last
                                    // one.
                                    summaryStrBldr.append("<b>" + fieldValue + "</b> | ");
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(fieldProps.get("mapModalKey")) + ", ");
                                }
                            }
                        }
                    }

                }
            }

            return summaryStrBldr.toString();
        }

        return summaryStrBldr.toString();
    }
}
