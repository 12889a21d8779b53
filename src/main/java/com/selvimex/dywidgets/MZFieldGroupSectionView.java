/*
 * Builds the collapsed header card for one field group of a dynamic form: a title, a one-line HTML
 * summary read from the domain object, add and delete controls shown only for repeatable groups in
 * edit or new mode, and per-severity error badges. The constructor reads the group's attributes
 * and the bracketed indexes of its mapModalKey. getView then inflates and fills the layout and
 * hands the badge area to ErrCountAsyncTask, which counts matching messages from the activity's
 * error map off the UI thread and paints the counts in onPostExecute. The context must be an
 * MZBaseDyActivity, since getView and the task cast it to one.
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
import com.selvimex.androidutils.catalogs.CatalogUtils;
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

public class MZFieldGroupSectionView extends MZDynamicView {
    LayoutInflater mzInfalter;
    Context mzContext;
    /**
     * Id given to the inflated root view; getView records it on each call.
     */
    int idNum;
    MZMetaField fieldObj;
    TextView deleteFieldGroupIcon;
    TextView addFieldGroup;
    LinearLayout repeatableFieldGroupLayout;
    TextView fgHeaderTxt;
    TextView fgDetailsTxt;
    ArrayList<MZMetaAttrs> attrArr;
    Typeface typeface;
    /**
     * Text between the first '[' and the first ']' of this group's mapModalKey, or "0"; see
     * getIndex.
     */
    String index;
    MZDomainUtils domUtils;
    /**
     * Attributes of the group's fields, keyed first by field alias and then by attribute name;
     * getSingleLineSummary looks up each summary field here.
     */
    HashMap<String, HashMap<String, MZMetaAttrs>> aliasAttrMap;
    ArrayList<MZMetaAttrs> sectionAttrs;
    /**
     * Text between the last '[' and the last ']' of the mapModalKey, so for a group nested in a
     * repeated group it holds the innermost row index.
     */
    String repeatedIndex;

    public MZFieldGroupSectionView(AppCompatActivity context, MZMetaField fldObj, MZDomainUtils domUtils,
                                   HashMap<String, HashMap<String, String>> afMap, ArrayList<MZMetaAttrs> sectionAttrs) {
        this.mzContext = context;
        mzInfalter = (LayoutInflater) mzContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fieldObj = fldObj;
        // The icon font is loaded from assets on every construction and is applied to the add and
        // delete glyph TextViews in getView.
        typeface = Typeface.createFromAsset(mzContext.getAssets(),"fonts/ccmize.ttf");
        // The order of these assignments matters: attrArr is set before getIndex and
        // getRepeatedIndex run, because both read mapModalKey through getValueForKey(String),
        // which scans attrArr.
        attrArr = fldObj.getAttrs();
        this.domUtils = domUtils;
        aliasAttrMap = MZDomainUtils.loadFieldAliasAttrMap(fldObj);
        index = getIndex();
        this.sectionAttrs = sectionAttrs;
        repeatedIndex = getRepeatedIndex();
    }

    /**
     * Takes the last bracket pair of mapModalKey: for "items[2].parts[5]" it returns "5". A key
     * with no brackets, or no mapModalKey attribute at all, yields "0". The last ']' is expected
     * to follow the last '['.
     */
    private String getRepeatedIndex() {
        String modalKey = getValueForKey("mapModalKey");
        if (modalKey != null) {
            String repeatedIndex = "0";
            int indexBegin = modalKey.lastIndexOf('[');
            int indexEnd = modalKey.lastIndexOf(']');
            if (indexBegin != -1 && indexEnd != -1) {
                repeatedIndex = modalKey.substring(indexBegin + 1, indexEnd);
                Log.e("MZFGVIEW", "RepeatedIndex is : " + repeatedIndex);
            }
            return repeatedIndex;
        } else {
            return "0";
        }
    }

    /**
     * Works like getRepeatedIndex but uses the first bracket pair: "items[2].parts[5]" gives "2",
     * so for a key with a single index both methods return the same text.
     */
    private String getIndex() {
        String modalKey = getValueForKey("mapModalKey");
        if (modalKey != null) {
            String Index = "0";
            int indexBegin = modalKey.indexOf('[');
            int indexEnd = modalKey.indexOf(']');
            if (indexBegin != -1 && indexEnd != -1) {
                Index = modalKey.substring(indexBegin + 1, indexEnd);
                Log.e("MZFGVIEW", "Index is : " + Index);
            }
            return Index;
        } else {
            return "0";
        }
    }

    @Override
    public View getView(int idNum) throws UIException {
        this.idNum = idNum;
        View mzView = mzInfalter.inflate(R.layout.mzfieldgroup_section_layout, null);

        // A failure to set the id is only logged, so the view is still filled and returned.
        try {
            mzView.setId(idNum);
        } catch (Exception e) {
            Log.e("ERR -- ","MZFieldGroupSectionView - setId : " + e.getMessage());
            e.printStackTrace();
        }

        deleteFieldGroupIcon = (TextView) mzView.findViewById(R.id.deleteFieldGroupIcon);
        deleteFieldGroupIcon.setTypeface(typeface);
        addFieldGroup = (TextView) mzView.findViewById(R.id.addFieldGroup);
        addFieldGroup.setTypeface(typeface);

        fgHeaderTxt = (TextView) mzView.findViewById(R.id.fgHeaderTxt);
        fgDetailsTxt = (TextView) mzView.findViewById(R.id.fgDetailsTxt);

        // The title comes from titleModalKey if that is set, and otherwise from the localized
        // label; see getStringDisplayValueForSectionTitile.
        fgHeaderTxt.setText(getStringDisplayValueForSectionTitile(fieldObj.getLabel().getIntl(), fieldObj.getAttrs()));
        String displayVal = getSingleLineSummary(fieldObj, getValueForKey("summaryFields", fieldObj.getAttrs()));
        // The summary is HTML with <b> tags, so it is rendered through Html.fromHtml. A blank
        // summary falls back to the plain defaultValue attribute, and then to "No Data".
        if (displayVal != null && displayVal.trim().length() > 0) {
            fgDetailsTxt.setText(Html.fromHtml(displayVal));
        } else {
            displayVal = MZDomainUtils.getValueFrmAttrs("defaultValue", fieldObj.getAttrs());
            if (displayVal != null) {
                fgDetailsTxt.setText(displayVal);
            } else fgDetailsTxt.setText("No Data");
        }

        repeatableFieldGroupLayout = (LinearLayout) mzView.findViewById(R.id.repeatableFieldGroupLayout);
        String repeatable = MZDomainUtils.getValueFrmAttrs("repeatable", fieldObj.getAttrs());
        // Repeatable is matched against "Y" ignoring case. The controls show in edit and new mode
        // and hide in view mode; any other mode leaves the visibility set in the layout XML.
        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
            if ((((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.EDIT_MODE_CONSTATNT) || (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.NEW_MODE_CONSTATNT))
                repeatableFieldGroupLayout.setVisibility(View.VISIBLE);
            else if (((MZBaseDyActivity) mzContext).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT)
                repeatableFieldGroupLayout.setVisibility(View.GONE);
        } else {
            repeatableFieldGroupLayout.setVisibility(View.GONE);
        }
        // The badges are filled asynchronously, so the view returned here may show its counts only
        // after the task finishes.
        showErrorCount(mzView.findViewById(R.id.groupErrLayout), fieldObj);
        return mzView;
    }

    /**
     * With no error map the whole error area is hidden; otherwise a new task counts errors for
     * curFieldGrp. The thread pool executor lets the tasks of several section cards run side by
     * side instead of one after another.
     */
    private void showErrorCount(View erIndView, MZMetaField curFieldGrp) {
        Map<String, AppMessage> curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
        if (curErrorMsgMap != null) {
            ErrCountAsyncTask errCountAsyncTask = new ErrCountAsyncTask(erIndView, curFieldGrp);
            errCountAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            erIndView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts error messages whose keys match this group's fields, split by severity 1 to 5.
     * doInBackground only reads metadata, the domain object and the error map; all view changes
     * happen in onPreExecute and onPostExecute on the UI thread.
     */
    class ErrCountAsyncTask extends AsyncTask<Void, Void, Void> {
        View inErrorIconsView;
        Map<String, AppMessage> curErrorMsgMap;
        RelativeLayout groupErrIconLayout;
        MZMetaField curFieldGrp;
        /**
         * Per-severity totals, reset in onPreExecute and written only by updateErrCount during
         * doInBackground.
         */
        int sev5Count, sev4Count, sev3Count, sev2Count, sev1Count;
        MZMetaField[] fieldArr;
        MZMetaField curField;

        public ErrCountAsyncTask(View inErrorIconsView, MZMetaField curFieldGrp) {
            this.inErrorIconsView = inErrorIconsView;
            this.curErrorMsgMap = ((MZBaseDyActivity) mzContext).getErrorMsgMap();
            this.groupErrIconLayout = (RelativeLayout) inErrorIconsView.findViewById(R.id.groupErrIconLayout);
            this.curFieldGrp = curFieldGrp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The error area becomes visible at once, but its icon row stays hidden until
            // onPostExecute has counts to show.
            inErrorIconsView.setVisibility(View.VISIBLE);
            sev5Count = 0;
            sev4Count = 0;
            sev3Count = 0;
            sev2Count = 0;
            sev1Count = 0;
            if (groupErrIconLayout != null)
                groupErrIconLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs one step more favourable than the standard background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                    + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // Only the group's direct children are examined, plus one level below for children
            // that are themselves field groups with fields.
            fieldArr = curFieldGrp.getFieldList();
            if (fieldArr != null) {
                for (int i = 0; i < fieldArr.length; i++) {
                    curField = fieldArr[i];
                    if (curField != null && curField.getFieldList() != null && curField.getFieldList().length > 0
                            && curField.getType() != null && curField.getType().equalsIgnoreCase("fieldGroup")) {
                        // For a nested group, its mapModalKey locates a JSON array in the domain
                        // object with one element per repeated row. Each child's error key has the
                        // "repetableIndex" placeholder replaced by the row number, so 3 rows and 2
                        // children check 6 keys, rows 0 to 2.
                        String mapModalKeyForFldGrp = MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs());
                        JSONArray fldGrpArr = MZDomainUtils.getJSONArrValueForKey(mapModalKeyForFldGrp, domUtils.domainObject);
                        if (fldGrpArr != null && fldGrpArr.length() > 0) {
                            for (int k = 0; k < fldGrpArr.length(); k++) {
                                for (int j = 0; j < curField.getFieldList().length; j++) {
                                    String updatedMapModalKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getFieldList()[j].getAttrs()));
                                    if (updatedMapModalKey != null) {
                                        updatedMapModalKey = updatedMapModalKey.replace("repetableIndex", k + "");
                                        if (curErrorMsgMap.containsKey(updatedMapModalKey)) {
                                            AppMessage appMessage = curErrorMsgMap.get(updatedMapModalKey);
                                            updateErrCount(appMessage);
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // Every child, nested group or not, is also checked under its own mapModalKey
                    // after mapping through getUpdatedErrorMapKey.
                    String curFieldModalKey = MZDomainUtils.getUpdatedErrorMapKey(MZDomainUtils.getValueFrmAttrs("mapModalKey", curField.getAttrs()));
                    if (curErrorMsgMap.containsKey(curFieldModalKey)) {
                        AppMessage appMessage = curErrorMsgMap.get(curFieldModalKey);
                        updateErrCount(appMessage);
                    }
                }
            }

            return null;
        }

        /**
         * Null messages, null severities and severities outside 1 to 5 add nothing.
         */
        private void updateErrCount(AppMessage appMessage) {
            if (appMessage != null && appMessage.getSeverity() != null) {
                switch (appMessage.getSeverity()) {
                    case 5:
                        sev5Count += 1;
                        break;
                    case 4:
                        sev4Count += 1;
                        break;
                    case 3:
                        sev3Count += 1;
                        break;
                    case 2:
                        sev2Count += 1;
                        break;
                    case 1:
                        sev1Count += 1;
                        break;
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Log.e("ErrMap", "Sev 5 :".concat(sev5Count + "") + " - Sev 4 :".concat(sev4Count + "") +
                        " - Sev 3 :".concat(sev3Count + "") + " - Sev 2 :".concat(sev2Count + "") + " - Sev 1 :".concat(sev1Count + ""));

                inErrorIconsView.setVisibility(View.VISIBLE);

                // If the layout has no icon row, the counts are computed but not displayed.
                if (groupErrIconLayout != null) {
                    groupErrIconLayout.setVisibility(View.VISIBLE);
                    TextView sev5IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev5IconTxt);
                    TextView sev4IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev4IconTxt);
                    TextView sev3IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev3IconTxt);
                    TextView sev2IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev2IconTxt);
                    TextView sev1IconTxt = (TextView) groupErrIconLayout.findViewById(R.id.sev1IconTxt);

                    // Each badge background is tinted with the style's color for its severity key,
                    // "1" to "5". mutate() gives each badge its own drawable state, so tinting one
                    // does not change others that share the background resource. A missing or
                    // malformed color makes parseColor throw; the catch below prints it, and the
                    // remaining badges are left as they were.
                    String color5 = MZStyleUtils.componentStyle.getErrorSeverityColor().get("5");
                    GradientDrawable shape5 = (GradientDrawable) sev5IconTxt.getBackground().mutate();
                    shape5.setColor(Color.parseColor(color5));

                    String color4 = MZStyleUtils.componentStyle.getErrorSeverityColor().get("4");
                    GradientDrawable shape4 = (GradientDrawable) sev4IconTxt.getBackground().mutate();
                    shape4.setColor(Color.parseColor(color4));

                    String color3 = MZStyleUtils.componentStyle.getErrorSeverityColor().get("3");
                    GradientDrawable shape3 = (GradientDrawable) sev3IconTxt.getBackground().mutate();
                    shape3.setColor(Color.parseColor(color3));

                    String color2 = MZStyleUtils.componentStyle.getErrorSeverityColor().get("2");
                    GradientDrawable shape2 = (GradientDrawable) sev2IconTxt.getBackground().mutate();
                    shape2.setColor(Color.parseColor(color2));

                    String color1 = MZStyleUtils.componentStyle.getErrorSeverityColor().get("1");
                    GradientDrawable shape1 = (GradientDrawable) sev1IconTxt.getBackground().mutate();
                    shape1.setColor(Color.parseColor(color1));

                    // A badge appears only for a nonzero count; zero counts are removed from the
                    // layout with GONE.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Normalizes a value for display: null or the literal text "null" in any case become
         * "N/A", and anything else is trimmed.
         */
        private String getNonNullValue(String val) {
            String value = "N/A";
            if (val == null) value = "N/A";
            else if (val.equalsIgnoreCase("null")) {
                value = "N/A";
            } else value = val.trim();
            return value;
        }
    }

    /**
     * A non-empty titleModalKey wins: its domain value is returned as is, possibly null, with
     * nothing appended. Otherwise the localized label is used, followed by " # " and the value at
     * appendTitle if that attribute exists, plus a trailing space. Label "Address" with
     * appendTitle resolving to "Home" gives "Address # Home ".
     */
    private String getStringDisplayValueForSectionTitile(List<Intl> labelIntl, ArrayList<MZMetaAttrs> attrs) {
        String displayValue = null;
        String titleModalKey = MZDomainUtils.getValueFrmAttrs("titleModalKey", attrs);
        if (titleModalKey != null && titleModalKey.length() > 0) {
            displayValue = domUtils.getValue(titleModalKey);
        } else {
            displayValue = getStringDisplayValue(labelIntl);
            if (displayValue != null && attrs != null) {
                String appendTitle = getValueForKey("appendTitle", attrs);
                if (appendTitle != null)
                    displayValue = displayValue + " # " + domUtils.getValue(appendTitle);
            }
            if (displayValue != null)
                displayValue = displayValue+" ";
        }
        return displayValue;
    }

    /**
     * Prefers the entry whose locale id is "1"; failing that, it takes the first entry with a
     * non-null name. A null or empty list, or one with no names, returns null.
     */
    private String getStringDisplayValue(List<Intl> intlArr) {
        String value = null;
        if (intlArr != null) {
            for (Intl intl : intlArr) {
                if (intl.getLocale() != null && "1".equals(intl.getLocale().getId())) {
                    value = intl.getName().trim();
                    return value;
                }
            }

            for (Intl intl : intlArr) {
                if (intl.getName() != null) {
                    value = intl.getName().trim();
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key ignoring case, or
     * null when none matches or the list is null or empty.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrs) {
        String value = null;
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                if (attrs.get(i).getName().equalsIgnoreCase(key)) {
                    value = attrs.get(i).getValue().trim();
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Same lookup as the two-argument overload, fixed to this group's own attributes; the
     * constructor relies on it for mapModalKey.
     */
    public String getValueForKey(String key) {
        String value = null;
        if (attrArr != null && attrArr.size() > 0) {
            for (int i = 0; i < attrArr.size(); i++) {
                if (attrArr.get(i).getName().equalsIgnoreCase(key)) {
                    value = attrArr.get(i).getValue().trim();
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Picks one of two summary forms. When both descLable and descVal are set, it returns a count
     * line. Otherwise, when summaryFields is set, it joins the listed fields' values into HTML
     * with bold values, which getView renders through Html.fromHtml.
     */
    private String getSingleLineSummary(MZMetaField curField, String summaryFields) {
        Log.e("FGVIEW", " summaryFields - " + summaryFields);
        StringBuilder summary = new StringBuilder();

        // Count form: descLable "Items" with a descVal array of 3 elements gives "Items : 3"; a
        // missing array counts as 0.
        if (MZDomainUtils.getValueFrmAttrs("descLable", curField.getAttrs()) != null &&
                MZDomainUtils.getValueFrmAttrs("descVal", curField.getAttrs()) != null) {
            int childLength = 0;
            summary.append(MZDomainUtils.getValueFrmAttrs("descLable", curField.getAttrs()) + " : ");
            JSONArray descVal = domUtils.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("descVal", curField.getAttrs()));
            if (descVal != null)
                childLength = descVal.length();
            summary.append(childLength + "");

            return summary.toString();
        } else if (summaryFields != null) {
            // Names are not trimmed, so "a, b" looks up "a" and " b". A name absent from
            // aliasAttrMap, or one without a mapModalKey attribute, adds nothing.
            String[] summaryFldArr = summaryFields.split(",");

            if (summaryFldArr != null) {
                for (int i = 0; i < summaryFldArr.length; i++) {
                    if (aliasAttrMap.containsKey(summaryFldArr[i])) {
                        HashMap<String, MZMetaAttrs> fldMap = aliasAttrMap.get(summaryFldArr[i]);
                        if (fldMap.containsKey("mapModalKey")) {
                            // A field marked hidden is still summarised when its hidden formula evaluates to false
                            boolean isHidden = false;
                            // Hidden "Y" with no formula, or an empty one, always hides the field;
                            // with a formula, the field is hidden when the formula evaluates true.
                            if (fldMap.containsKey("hidden") && fldMap.get("hidden") != null &&
                                    fldMap.get("hidden").getName() != null && fldMap.get("hidden").getValue() != null &&
                                    fldMap.get("hidden").getValue().equalsIgnoreCase("Y")) {

                                if (!(fldMap.get("hidden").getFormula() != null && !fldMap.get("hidden").getFormula().isEmpty()
                                        && !(domUtils.evalFormula(mzContext, fldMap.get("hidden").getFormula())))) {
                                    isHidden = true;
                                }

                            }

                            String val = null;
                            // With valueMapModalKey present, the value comes from a catalog when
                            // dropDownName names the same key: the code stored at mapModalKey is
                            // turned into its catalog name. Otherwise valueMapModalKey is read as
                            // a domain path. If dropDownName is absent, val stays null, and the
                            // field can only reach the comments, attachments or entityRelation
                            // branches below.
                            if (!isHidden && fldMap.containsKey("valueMapModalKey")) {
                                if (fldMap.containsKey("valueMapModalKey") && fldMap.get("valueMapModalKey") != null &&
                                        fldMap.get("valueMapModalKey").getValue() != null) {

                                    if (fldMap.containsKey("dropDownName") && fldMap.get("dropDownName") != null
                                            && fldMap.get("dropDownName").getValue() != null) {
                                        if (fldMap.get("valueMapModalKey").getValue().equalsIgnoreCase(fldMap.get("dropDownName").getValue())) {
                                            CatalogUtils cUtil = CatalogUtils.getInstance();
                                            val = cUtil.getNameFromCatalog((MZBaseDyActivity) mzContext, fldMap.get("valueMapModalKey").getValue(), domUtils.getValue(fldMap.get("mapModalKey").getValue()));
                                        } else
                                            val = domUtils.getValue(fldMap.get("valueMapModalKey").getValue());
                                    }
                                }
                            } else if (!isHidden && fldMap.get("mapModalKey") != null && fldMap.get("mapModalKey").getValue() != null) {
                                // Without valueMapModalKey, the raw domain value at mapModalKey is
                                // shown.
                                val = domUtils.getValue(fldMap.get("mapModalKey").getValue());
                            }

                            // Blank values and the literal text "null" are skipped here and fall
                            // through to the special list keys below.
                            if (!isHidden && val != null && val.trim().length() > 0 && !val.trim().equalsIgnoreCase("null")) {
                                // A value starting with "{" is not printed itself; the domain
                                // values at each comma-separated objectKeys path are printed
                                // instead. Keys "a.city,a.zip" resolving to "Lyon" and "69001"
                                // give "<b>Lyon</b>, <b>69001</b> ". The separator depends on the
                                // key's position, so a blank last value leaves a trailing ", ".
                                if (val.trim().startsWith("{")) {
                                    if (fldMap.containsKey("displayTitle") && fldMap.get("displayTitle") != null
                                            && fldMap.get("displayTitle").getValue() != null)
                                        summary.append(" " + fldMap.get("displayTitle").getValue() + " : ");

                                    String[] objArr = null;
                                    if (fldMap.containsKey("objectKeys")) {
                                        if (fldMap.get("objectKeys") != null && fldMap.get("objectKeys").getValue() != null)
                                            objArr = fldMap.get("objectKeys").getValue().split(",");
                                        if (objArr != null && objArr.length > 0) {
                                            for (int j = 0; j < objArr.length; j++) {
                                                String objVal = domUtils.getValue(objArr[j]);
                                                if (objVal != null && objVal.trim().length() > 0) {
                                                    if (j == objArr.length - 1)
                                                        summary.append("<b>" + objVal.trim() + "</b> ");
                                                    else summary.append("<b>" + objVal.trim() + "</b>, ");
                                                }

                                            }
                                        }
                                    }
                                } else {
                                    if (fldMap.containsKey("displayTitle") && fldMap.get("displayTitle") != null
                                            && fldMap.get("displayTitle").getValue() != null)
                                        summary.append(" " + fldMap.get("displayTitle").getValue() + " : ");
                                    // The " | " separator is left off only after the last listed
                                    // name, so the text ends in " | " when later fields add
                                    // nothing: fields "a,b" with b empty give "<b>x</b> | ".
                                    if (i == summaryFldArr.length - 1)
                                        summary.append("<b>" + val + "</b> ");
                                    else summary.append("<b>" + val + "</b> | ");
                                    Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(fldMap.get("mapModalKey").getValue()) + ", ");
                                }
                            } else if (!isHidden && fldMap.get("mapModalKey") != null &&
                                    fldMap.get("mapModalKey").getValue() != null && fldMap.get("mapModalKey").getValue().contains("comments")) {
                                // Reached for empty values whose key contains "comments": the
                                // array is parsed into EntityComment objects, and only the first
                                // one's text and creator are shown. A parse failure is printed and
                                // adds nothing.
                                JSONArray commAttachArr = domUtils.getJSArrayValue(fldMap.get("mapModalKey").getValue());
                                if (commAttachArr != null) {
                                    try {
                                        Gson gson = new Gson();
                                        List<EntityComment> definitions = gson.fromJson(commAttachArr.toString(), new TypeToken<List<EntityComment>>() {
                                        }.getType());
                                        if (definitions != null && definitions.size() > 0) {
                                            if (definitions.get(0).getComments() != null)
                                                summary.append("<b>" + definitions.get(0).getComments() + "</b> - " + definitions.get(0).getCreatedByUser());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (!isHidden && fldMap.get("mapModalKey") != null &&
                                    fldMap.get("mapModalKey").getValue() != null && fldMap.get("mapModalKey").getValue().contains("attachments")) {
                                // Attachment count text: 0 gives " No Attachments", 1 gives " 1
                                // Attachment", and more give, for example, "3 Attachments" without
                                // a leading space. A missing array adds nothing.
                                JSONArray commAttachArr = domUtils.getJSArrayValue(fldMap.get("mapModalKey").getValue());
                                if (commAttachArr != null && commAttachArr.length() == 0)
                                    summary.append(" No Attachments");
                                else if (commAttachArr != null && commAttachArr.length() == 1)
                                    summary.append(" 1 Attachment");
                                else if (commAttachArr != null && commAttachArr.length() > 1)
                                    summary.append(commAttachArr.length() + " Attachments");
                            } else if (!isHidden && fldMap.get("mapModalKey") != null &&
                                    fldMap.get("mapModalKey").getValue() != null && fldMap.get("mapModalKey").getValue().contains("entityRelation")) {
                                // Uses the same wording scheme as attachments, here for related
                                // entities.
                                JSONArray commAttachArr = domUtils.getJSArrayValue(fldMap.get("mapModalKey").getValue());
                                if (commAttachArr != null && commAttachArr.length() == 0)
                                    summary.append(" No Related Entities");
                                else if (commAttachArr != null && commAttachArr.length() == 1)
                                    summary.append(" 1 Related Entity");
                                else if (commAttachArr != null && commAttachArr.length() > 1)
                                    summary.append(commAttachArr.length() + " Related Entities");
                            }
                        }
                    }
                }
                // Returns here whenever summaryFields is set, even when no field added any text.
                return summary.toString();

            } else if (curField.getFieldList() != null && curField.getFieldList().length > 0) {
                for (MZMetaField fld : curField.getFieldList()) {
                    HashMap<String, MZMetaAttrs> fldMap = aliasAttrMap.get(fld.getAlias());
                    if (fldMap != null && fldMap.containsKey("mapModalKey")) {
                        String val = null;
                        if (fldMap.get("mapModalKey") != null && fldMap.get("mapModalKey").getName() != null)
                            val = domUtils.getValue(fldMap.get("mapModalKey").getName());

                        if (val != null && val.trim().length() > 0) {
                            if (val.trim().startsWith("{")) {
                                if (fldMap.containsKey("displayTitle") && fldMap.get("displayTitle") != null
                                        && fldMap.get("displayTitle").getName() != null)
                                    summary.append(" " + fldMap.get("displayTitle").getName() + " : ");
                                if (fldMap.containsKey("objectKeys")) {
                                    if (fldMap.get("objectKeys") != null && fldMap.get("objectKeys").getValue() != null ) {

                                        if (!fldMap.get("objectKeys").getValue().isEmpty()) {
                                            String[] objArr = fldMap.get("objectKeys").getValue().split(",");
                                            if (objArr != null && objArr.length > 0) {
                                                for (int j = 0; j < objArr.length; j++) {
                                                    String objVal = domUtils.getValue(objArr[j]);
                                                    if (objVal != null && objVal.trim().length() > 0) {
                                                        if (j == objArr.length - 1)
                                                            summary.append(objVal.trim() + " ");
                                                        else summary.append(objVal.trim() + ", ");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (fldMap.containsKey("displayTitle") && fldMap.get("displayTitle") != null
                                        && fldMap.get("displayTitle").getValue() != null)
                                    summary.append(" " + fldMap.get("displayTitle").getValue() + " : ");
                                summary.append("<b>" + val + "</b> | ");
                                Log.e("MMK-SUMMARY FIELDS", domUtils.getValue(fldMap.get("mapModalKey").getValue())+ ", ");
                            }
                        }
                    }
                }
            }
        }
        // Reached with an empty builder when neither the desc attributes nor summaryFields are
        // set, which sends getView to the defaultValue fallback.
        return summary.toString();
    }
}
