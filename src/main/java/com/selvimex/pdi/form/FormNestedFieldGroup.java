/*
 * Builds the tappable row that stands for one section or section-group field inside a form. The
 * row has an optional "Not Applicable" switch tied to the field's skip-rules flag, a title, a
 * preview of child values, a completed/total progress count and an error icon. The constructor
 * finds its field in the shared list by alias. It then registers an error label and its own layout
 * in FormFragment's static maps under that alias. Progress is counted by the main activity's
 * FormProgressRules over Section objects made by a Gson round trip of each field.
 * validateResultCode applies the field's hidden and displayonly attributes, both at construction
 * and after every switch change.
 */
package com.selvimex.pdi.form;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Widget for one nested field group. All later lookups go through _fieldData.get(_index), so the
 * shared list and the index must stay in step for the life of the widget.
 */
public class FormNestedFieldGroup extends FormWidget {

    /**
     * Alias used to find this widget's own entry in _fieldData.
     */
    protected String _aliasId;
    /**
     * The Context passed in, cast to AppCompatActivity. The constructor therefore needs an
     * activity context, or the cast throws ClassCastException.
     */
    protected AppCompatActivity _activity;

    protected Form mForm;
    /**
     * Position of this widget's field in _fieldData, fixed once in the constructor.
     */
    protected int _index;
    protected TextView _input;
    protected Typeface typeface;
    protected LinearLayout groupLayout;
    protected TextView checkTextCanSkipRule;
    protected Switch _checkboxCanSkipRule;
    /**
     * Sibling fields of this level. The switch listener and validateResultCode write through to
     * these Field objects.
     */
    protected List<Field> _fieldData;
    /**
     * Messages keyed by field id as a decimal string. The matching message is shown in the red
     * error label.
     */
    protected Map<String,String> _appMesagesMap;
    public static boolean isHidden = false;

    /**
     * Builds the full row. id is sent to the nested activity on tap and decides whether a long
     * press opens the options dialog. inspectionStatus is passed on to the activity and to the
     * enable check.
     */
    public FormNestedFieldGroup(final List<Field> fieldData, final Form form, final Context context, final String label, final int id,  String aliasId,Map<String,String> appMesagesMap, String immediateAliasId, final int maxCount, final int currentCount, final int minCount, final String inspectionStatus) {
        super(context, label);
        mForm = form;
        _aliasId = aliasId;
        _appMesagesMap = appMesagesMap;
        _activity = (AppCompatActivity) context;

        // Layout for the error label: full width, a fixed 25dp height and 10px side margins.
        LinearLayout.LayoutParams paramsErrorTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MizeUtil.convertDpToPixel(25,_activity));
        paramsErrorTV.setMargins(10, 0, 10, 0);

        _fieldData = fieldData;

        // Compares aliases case-insensitively, and the last match wins. If no alias matches,
        // _index keeps its default 0 and the widget binds to the first field in the list.
        for (int i = 0; i < _fieldData.size(); i++) {
            if (_aliasId.equalsIgnoreCase(_fieldData.get(i).getAlias())) {
                _index = i;
            }
        }

        // Icon font, used to draw glyphs for the right arrow and the error icon.
        typeface = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");

        // The Not Applicable switch is built only when the field's canskiprules is "Y", ignoring
        // case. Otherwise _checkboxCanSkipRule and checkTextCanSkipRule stay null.
        if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getCanskiprules() != null && _fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsll.weight = 1.0f;
            ll.setLayoutParams(paramsll);
            ll.setGravity(Gravity.LEFT);
            ll.setPadding(10,0,15,0);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            _checkboxCanSkipRule = new Switch(context);
            _checkboxCanSkipRule.setScaleX(0.88f);
            _checkboxCanSkipRule.setScaleY(0.88f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 5, 0);
            // The weights split the horizontal row about 30/70 between the switch and its "Not
            // Applicable" label.
            params.weight = 0.3f;
            _checkboxCanSkipRule.setLayoutParams(params);
            _checkboxCanSkipRule.setPadding(5,0,15,0);
            _checkboxCanSkipRule.setText("   ");
            _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
            _checkboxCanSkipRule.setTextOff("");
            _checkboxCanSkipRule.setTextOn("");
            _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
            _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));//Thumb drawable
            _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));//Track drawable
            _checkboxCanSkipRule.setChecked(false);//Check by default or not
            // The starting switch state mirrors the stored skiprules flag, so a field saved as
            // skipped shows as on.
            if (_fieldData.get(_index).getSkiprules() != null && _fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y"))
                _checkboxCanSkipRule.setChecked(true);//Check by default or not
            // On each toggle, the flag is written back to the field as "Y" or "N". The form is
            // then updated through the AGCO helper or the generic one, depending on the client
            // feature flag. Last, the hidden and displayonly rules are re-applied so the row
            // reflects the new state.
            _checkboxCanSkipRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (_checkboxCanSkipRule.isChecked()) {
                        _fieldData.get(_index).setSkiprules("Y");
                    } else {
                        _fieldData.get(_index).setSkiprules("N");
                    }
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index));
                    } else {
                        ValidationHelper.getUpdatedForm(mForm, _fieldData.get(_index), FormFragment._tableType);
                    }
                    validateResultCode();
                }
            });

            checkTextCanSkipRule = new TextView(context);
            LinearLayout.LayoutParams paramsTextSkipable = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsTextSkipable.weight = 0.7f;
            checkTextCanSkipRule.setLayoutParams(paramsTextSkipable);
            checkTextCanSkipRule.setText("Not Applicable");
            checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
            checkTextCanSkipRule.setTextSize(14);
            checkTextCanSkipRule.setTextColor(context.getResources().getColor(R.color.form_label_checkbox_color));
            ll.addView(checkTextCanSkipRule);
            ll.addView(_checkboxCanSkipRule);
            _layout.addView(ll);
        }

        // Puts a fresh error label under this field's alias, replacing any label left from an
        // earlier build of the same alias. The label starts empty and GONE and is shown only when
        // an app message matches further down.
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(context));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setLayoutParams(paramsErrorTV);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(context.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(16);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);

        LayoutInflater inflater = _activity.getLayoutInflater();
        // Inflated with no parent view, so the root is added to _layout by hand below.
        View v = inflater.inflate(R.layout.nested_fieldgroup_view_layout, null);

        groupLayout = (LinearLayout) v;
        _input = (TextView) v.findViewById(R.id.txt_title);

        _input.setBackground(null);
        _input.setText(label);

        TextView txt_right_arrow_icon = (TextView) v.findViewById(R.id.txt_right_arrow_icon);
        txt_right_arrow_icon.setTypeface(typeface);
        txt_right_arrow_icon.setText(context.getResources().getString(R.string.INSP_RIGHT_ARROW));

        // Joins the non-null values of child fields whose attributes enable preview, separated by
        // " | ". For child values "A", null, "B" the text is "A | B". Only section and
        // sectiongroup fields that have a child list get a preview.
        String preViewData = "";
        if (_fieldData.get(_index).getFieldList()!= null && _fieldData.get(_index).getType() != null && (_fieldData.get(_index).getType().equalsIgnoreCase("section") || _fieldData.get(_index).getType().equalsIgnoreCase("sectiongroup"))) {
            for (Field field : _fieldData.get(_index).getFieldList()) {
                if (FormFragment.isPreviewEnabled(field.getAttrs())) {
                    // The separator is left out only while the text is still empty. An empty first
                    // value therefore makes the next one start with " | ".
                    if (preViewData.isEmpty() && field.getValue() != null) {
                        preViewData += field.getValue();
                    } else {
                        if (field.getValue() != null)
                            preViewData += " | " + field.getValue();
                    }
                }
            }
        }

        // numOfTotalFilledItems adds up each response's total field count, and numOfAttempted adds
        // up its completed count. Both stay 0 for any type other than section or sectiongroup.
        int numOfTotalFilledItems = 0;
        int numOfAttempted = 0;

        FormProgressRules formProgressRules = MainActivity.getMainActivityInstance().getFormProgressRules();
        Gson gson = new Gson();
        LinearLayout llFilledCount = (LinearLayout) v.findViewById(R.id.ll_filled_count);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar_count);
        FrameLayout Frame_count_layout = (FrameLayout) v.findViewById(R.id.frame_count_layout);
        TextView TxtfilledQuestionsCount = (TextView) v.findViewById(R.id.txt_filled_questions_count);
        TextView TxtTotalQuestionsCount = (TextView) v.findViewById(R.id.txt_total_questions_count);
        TextView AlertIcon = (TextView) v.findViewById(R.id.txt_errors_icon);
        AlertIcon.setTypeface(typeface);

        // A section is counted either once per instance, when it repeats through section-add or
        // dynamic attributes and has at least one instance, or once as itself.
        if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("section")) {

            if (AccessControlManager.getInstance().isFeatureIncluded(_activity,"FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS")) {
                Frame_count_layout.setVisibility(View.VISIBLE);
            }


            try {
                // Any exception while counting is caught below. Counts already added stay in the
                // totals, and later instances are skipped.
                if ((FormFragment.isSectionAddEnabled(_fieldData.get(_index).getAttrs(), _fieldData.get(_index).getType()) && _fieldData.get(_index).getInstance() != null && _fieldData.get(_index).getInstance().size() > 0) || (FormFragment.isDynamicEnabled(_fieldData.get(_index).getAttrs()) && _fieldData.get(_index).getInstance() != null && _fieldData.get(_index).getInstance().size() > 0)) {
                    for (Field instnFIeld : _fieldData.get(_index).getInstance()) {

                        Section instanceSection = null;
                        // The Gson round trip turns a Field into a Section. setFields then
                        // attaches the child list directly so the counter sees the children.
                        instanceSection = new Gson().fromJson(new Gson().toJson(instnFIeld), Section.class);

                        if (instnFIeld.getFieldList() != null) {
                            instanceSection.setFields(instnFIeld.getFieldList());
                        }

                        FormProgressResponse response = formProgressRules.getFieldsCount(instanceSection);
                        numOfTotalFilledItems += response.getTotalFields();

                        response.getCompletedFields();
                        response.getTotalFields();
                        numOfAttempted += response.getCompletedFields();
                        // false is only the starting value for the error flag.
                        // updateSectionErrorStatus can turn the alert icon visible but never hides
                        // it, so one failing instance keeps the icon shown.
                        updateSectionErrorStatus(instanceSection,AlertIcon,formProgressRules,response,false);
                    }

                } else {
                    Section section = null;
                    section = gson.fromJson(gson.toJson(_fieldData.get(_index)), Section.class);

                    if (_fieldData.get(_index).getFieldList() != null) {
                        section.setFields(_fieldData.get(_index).getFieldList());
                    }
                    FormProgressResponse response = formProgressRules.getFieldsCount(section);
                    numOfTotalFilledItems += response.getTotalFields();

                    response.getCompletedFields();
                    response.getTotalFields();
                    numOfAttempted += response.getCompletedFields();

                    updateSectionErrorStatus(section,AlertIcon,formProgressRules,response,false);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("sectiongroup")) {

            if (AccessControlManager.getInstance().isFeatureIncluded(_activity,"FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS")) {
                Frame_count_layout.setVisibility(View.VISIBLE);
            }

            SectionGroup sectionGroup = null;
            sectionGroup = gson.fromJson(gson.toJson(_fieldData.get(_index)), SectionGroup.class);

            List<Section> outerlevelSections = new ArrayList<>();
            // Unlike the section branch, the child list is not null-checked here. A sectiongroup
            // field needs a non-null field list.
            List<Field> outerlevelFields = _fieldData.get(_index).getFieldList();
            for (int i = 0; i < outerlevelFields.size(); i++) {
                if (outerlevelFields.get(i).getType() != null && (outerlevelFields.get(i).getType().equalsIgnoreCase("section") || (_fieldData.get(_index).getType() != null && !_fieldData.get(_index).getType().equalsIgnoreCase("table") && outerlevelFields.get(i).getType().equalsIgnoreCase("header")) || (_fieldData.get(_index).getType() != null && !_fieldData.get(_index).getType().equalsIgnoreCase("table") && outerlevelFields.get(i).getType().equalsIgnoreCase("footer")))) {
                    if ((FormFragment.isSectionAddEnabled(outerlevelFields.get(i).getAttrs(), outerlevelFields.get(i).getType()) && outerlevelFields.get(i).getInstance() != null && outerlevelFields.get(i).getInstance().size() > 0) || (FormFragment.isDynamicEnabled(outerlevelFields.get(i).getAttrs()) && outerlevelFields.get(i).getInstance() != null && outerlevelFields.get(i).getInstance().size() > 0)) {
                        for (Field instnFIeld : outerlevelFields.get(i).getInstance()) {
                            Section instanceSection = null;
                            instanceSection = new Gson().fromJson(new Gson().toJson(instnFIeld), Section.class);

                            if (instnFIeld.getFieldList() != null) {
                                instanceSection.setFields(instnFIeld.getFieldList());
                            }

                            if (!FormFragment.isSectionHidden(_activity, instnFIeld, outerlevelFields)) {
                                outerlevelSections.add(instanceSection);
                            }
                        }
                    } else {
                        Section section = null;
                        section = gson.fromJson(gson.toJson(outerlevelFields.get(i)), Section.class);

                        if (outerlevelFields.get(i).getFieldList() != null) {
                            section.setFields(outerlevelFields.get(i).getFieldList());
                        }

                        if (!FormFragment.isSectionHidden(_activity, outerlevelFields.get(i), outerlevelFields)) {
                            outerlevelSections.add(section);
                        }
                    }
                }
            }
            sectionGroup.setSections(outerlevelSections);

            // Each section is counted inside its own try, so a failure drops only that section
            // from the totals.
            for (int i = 0; i < sectionGroup.getSections().size(); i++) {
                try {
                    FormProgressResponse response = formProgressRules.getFieldsCount(sectionGroup.getSections().get(i));
                    numOfTotalFilledItems += response.getTotalFields();

                    response.getCompletedFields();
                    response.getTotalFields();
                    numOfAttempted += response.getCompletedFields();

                    updateSectionErrorStatus(sectionGroup.getSections().get(i),AlertIcon,formProgressRules,response,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Also counts each entry of the group's own field list from the Gson copy. This
            // overload takes the group's and the child's skiprules flags.
            for (int i = 0; i < sectionGroup.getFieldList().size(); i++) {
                try {
                    FormProgressResponse response = formProgressRules.getFieldsCount(sectionGroup.getFieldList().get(i), sectionGroup.getSkiprules(), sectionGroup.getFieldList().get(i).getSkiprules());
                    numOfTotalFilledItems += response.getTotalFields();
                    numOfAttempted += response.getCompletedFields();
                    updateSectionErrorStatus(sectionGroup.getFieldList().get(i),AlertIcon,formProgressRules,response,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For example, 3 completed of 8 total shows "3" and "8", with a bar of max 8 at progress
        // 3. With totals of 0 the bar stays empty.
        TxtfilledQuestionsCount.setText(""+numOfAttempted);
        TxtTotalQuestionsCount.setText(""+numOfTotalFilledItems);
        progressBar.setMax(numOfTotalFilledItems);
        progressBar.setProgress(numOfAttempted);

        TextView summaryTextView = (TextView) v.findViewById(R.id.summeryTextView);
        summaryTextView.setText(preViewData);

        // The summary line takes space only when there is preview text.
        if (!preViewData.isEmpty()) {
            summaryTextView.setVisibility(View.VISIBLE);
        } else {
            summaryTextView.setVisibility(View.GONE);
        }

        // The tag marks this view as a nested field group row.
        groupLayout.setTag("NESTED_FIELD_GROUP");

        // Order inside _layout: the optional switch row, then the group row, then the error label
        // beneath it.
        _layout.addView(groupLayout);
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

        // Registers this widget's outer layout by alias so FormFragment can reach it later, for
        // example to hide or show it.
        FormFragment.nestedFieldGroupLayout.put(_fieldData.get(_index).getAlias(), _layout);

        // A tap opens FormNestedFieldGroupActivity with the id, the alias and the form status. The
        // result returns to the activity under ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP.
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mFormActivityIntent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("NESTED_FIELD_LIST_ID", id);
                mBundle.putString("NESTED_FIELD_LIST_ALIAS_ID", _fieldData.get(_index).getAlias());
                mBundle.putString("FORM_STATUS", inspectionStatus);
                mFormActivityIntent.putExtras(mBundle);

                // For a dynamic section group, the part of the alias after the first underscore is
                // read as the group index. For example, "grp_2" sets sectionGroupIndex to 2. That
                // part must be a decimal integer, or Integer.parseInt throws.
                if (_fieldData.get(_index).getType() != null && _fieldData.get(_index).getType().equalsIgnoreCase("SectionGroup") && FormFragment.isDynamicEnabled(_fieldData.get(_index).getAttrs())) {
                    String absAlias = _fieldData.get(_index).getAlias();
                    if (absAlias != null) {
                        if (absAlias.contains("_")) {
                            String[] absAliasAr = _fieldData.get(_index).getAlias().split("_");
                            if (absAliasAr != null && absAliasAr.length >1 && absAliasAr[1] != null) {
                                FormDefinitionFragment.sectionGroupIndex = Integer.parseInt(absAliasAr[1]);
                            }
                        }
                    }
                }
                _activity.startActivityForResult(mFormActivityIntent, InspConstants.ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP);
            }
        });

        // A long press never offers options for id 1 or when fields are disabled for the
        // inspection status. Otherwise the dialog opens when section-add is enabled and the
        // instance list is non-null and empty, or when field-group add is enabled. The dialog is
        // called with id - 1. Returning true consumes the press so no tap follows.
        groupLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                if (id != 1 &&FormFragment.enableOrDisableFields(context,inspectionStatus) && FormFragment.isSectionAddEnabled(_fieldData.get(_index).getAttrs(),_fieldData.get(_index).getType()) && _fieldData.get(_index).getInstance() != null && _fieldData.get(_index).getInstance().size() == 0) {
                    if(NestedFieldGroupFragment.getInstance() != null) {
                        NestedFieldGroupFragment.getInstance().showOptionsDialog(_activity, id - 1);
                    }
                } else if (id != 1 && FormFragment.enableOrDisableFields(context,inspectionStatus) && FormFragment.isFieldGroupAddEnabled(_fieldData.get(_index).getAttrs(),_fieldData.get(_index).getType()) ) {
                    if(NestedFieldGroupFragment.getInstance() != null) {
                        NestedFieldGroupFragment.getInstance().showOptionsDialog(_activity, id - 1);
                    }
                }
                return true;
            }
        });
        // Field validation is skipped for a new inspection. The AGCO helper or the generic helper
        // is chosen by the same client feature flag as the switch listener, and the title text is
        // passed as the value.
        if (!ExpandableListFragment.isNewInspect) {
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, _input.getText().toString());
            }
        }
        // The brace-less outer if governs only the inner if. App messages are shown only when
        // neither the parent nor this level carries the NA flag.
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag())
            if (_appMesagesMap != null && _appMesagesMap.get("" + _fieldData.get(_index).getId()) != null) {
                String str = _appMesagesMap.get("" + _fieldData.get(_index).getId());
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(str);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }


        // The hide request is used once. The row is set GONE and its alias is removed from the
        // set, so the next build of the same alias shows it again unless it is re-added.
        if (FormFragment.hideNestedFieldGroupField != null && FormFragment.hideNestedFieldGroupField.size() > 0 && FormFragment.hideNestedFieldGroupField.contains("" + _fieldData.get(_index).getAlias())) {
            _layout.setVisibility(View.GONE);
            FormFragment.hideNestedFieldGroupField.remove("" + _fieldData.get(_index).getAlias());
        }

        // Runs after both maps hold this alias, so the hidden and displayonly rules apply to the
        // registered views.
        validateResultCode();

    }

    /**
     * Marks the alert icon when any app error message from the main activity's validation response
     * belongs to this section. A key such as "abc-2" is tested by its part before the first dash,
     * "abc". Other keys are tested whole. The first match stops the scan, and the icon takes the
     * section's severity color. With no validation response nothing changes. With an empty message
     * map the flag keeps the value passed in.
     */
    public void updateSectionErrorStatus(Section section, TextView alertIcon, FormProgressRules formProgressRules, FormProgressResponse response, boolean isSectionHasError) {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String[] alias;
                if (entry.getKey() != null && entry.getKey().contains("-")) {
                    alias = entry.getKey().split("-");
                    if (formProgressRules.getSectionStatus(section, alias[0])) {
                        isSectionHasError = true;
                        break;
                    } else {
                        isSectionHasError = false;
                    }
                } else {
                    if (formProgressRules.getSectionStatus(section, entry.getKey())) {
                        isSectionHasError = true;
                        break;
                    } else {
                        isSectionHasError = false;
                    }
                }

            }
            if (isSectionHasError) {
                alertIcon.setVisibility(View.VISIBLE);
                setErrorColor(section.getErrSeverity(), alertIcon);
            } else {
                response.getCompletedFields();
                response.getTotalFields();
            }
        }


    }

    /**
     * Same error check as the Section overload, applied to a single Field. getSectionStatus
     * decides whether the error key belongs to that field.
     */
    public void updateSectionErrorStatus(Field field, TextView alertIcon, FormProgressRules formProgressRules, FormProgressResponse response, boolean isSectionHasError) {
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null) {
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String[] alias;
                if (entry.getKey() != null && entry.getKey().contains("-")) {
                    alias = entry.getKey().split("-");
                    if (formProgressRules.getSectionStatus(field, alias[0])) {
                        isSectionHasError = true;
                        break;
                    } else {
                        isSectionHasError = false;
                    }
                } else {
                    if (formProgressRules.getSectionStatus(field, entry.getKey())) {
                        isSectionHasError = true;
                        break;
                    } else {
                        isSectionHasError = false;
                    }
                }

            }
            if (isSectionHasError) {
                alertIcon.setVisibility(View.VISIBLE);
                setErrorColor(field.getErrSeverity(), alertIcon);
            } else {
                response.getCompletedFields();
                response.getTotalFields();
            }
        }
    }

    /**
     * Colors the alert icon only for positive severity codes. Code 0 leaves the icon's current
     * color. Any exception while resolving the color is printed and the color stays as it was.
     */
    public void setErrorColor(int code, TextView alertIcon) {
        if (code > 0) {
            try {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{}
                        },
                        new int[]{
                                getColorCode(code)
                        }
                );
                alertIcon.setTextColor(getColorCode(code));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps severity codes 0 to 5 to their color resources. Any other code returns -1, which as an
     * ARGB int is opaque white.
     */
    public int getColorCode(int code) {
        if (code == 0) {
            return _activity.getResources().getColor(R.color.error_severity_0_color);
        } else if (code == 1) {
            return _activity.getResources().getColor(R.color.error_severity_1_color);
        } else if (code == 2) {
            return _activity.getResources().getColor(R.color.error_severity_2_color);
        } else if (code == 3) {
            return _activity.getResources().getColor(R.color.error_severity_3_color);
        } else if (code == 4) {
            return _activity.getResources().getColor(R.color.error_severity_4_color);
        } else if (code == 5) {
            return _activity.getResources().getColor(R.color.error_severity_5_color);
        } else {
            return -1;
        }
    }


    /**
     * Applies the first "hidden" attribute and the first "displayonly" attribute of this field,
     * matched by name ignoring case. The loop ends once both have been seen. It returns at once
     * when the field has no attributes.
     */
    public void validateResultCode() {
        System.out.println("Index in NestedFieldGrp: " + (_index));
        int index = _index;

        if (_fieldData.get(index).getAttrs() == null || _fieldData.get(index).getAttrs().size() <= 0) {
            return;
        } else {

            boolean isHiddenProcessed = false;
            boolean isDisplayOnlyProcessed = false;

            for (int i = 0; i < _fieldData.get(index).getAttrs().size(); i++) {

                if(!isHiddenProcessed){
                    // A matching name marks hidden as processed even when its value is not "Y".
                    // Later hidden attributes are then ignored.
                    if (_fieldData.get(index).getAttrs().get(i).getName().equalsIgnoreCase("hidden")) {
                        if (_fieldData.get(index).getAttrs().get(i).getValue() != null && _fieldData.get(index).getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                            if (_fieldData.get(index).getAttrs().get(i).getFormula() == null || _fieldData.get(index).getAttrs().get(i).getFormula().equalsIgnoreCase(" ")) {
                                FormFragment.hideOrShowFields(_fieldData, index, "true"); // This fx is for hide section/sectionGroup when formula is empty
                            } else {
                                if (_fieldData.get(index).getAttrs().get(i).getFormula() != null) {
                                    String formula = _fieldData.get(index).getAttrs().get(i).getFormula();
                                    // Only formulas with at least one '{' and the same number of
                                    // '{' and '}' are evaluated. A formula that has no braces, or
                                    // unbalanced ones, leaves the visibility unchanged.
                                    if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                        int curlBraceStart = 0, curlBraceEnd = 0, searchFrom = 0;
                                        int count = FormFragment.getCountOf(formula, '{');
                                        // Each {alias} with no space inside is replaced by its
                                        // value in single quotes. For example, "{q1}=='Y'" with q1
                                        // holding N becomes "'N'=='Y'". An alias with no value, or
                                        // a brace body with a space, is left as written and the
                                        // search moves past it.
                                        for (int k = 0; k < count; k++) {
                                            curlBraceStart = formula.indexOf('{', searchFrom);
                                            curlBraceEnd = formula.indexOf('}', curlBraceStart + 1);
                                            if (curlBraceStart != -1) {
                                                String indexAlias = formula.substring(curlBraceStart + 1, curlBraceEnd);
                                                searchFrom = curlBraceEnd + 1;
                                                if (indexAlias.indexOf(' ') == -1) {
                                                    String aliasValue = FormFragment.getAliasKeyValueFromMap(indexAlias);
                                                    if (aliasValue != null) {
                                                        formula = formula.replace("{" + indexAlias + "}", "'" + aliasValue + "'");
                                                        // The resume point sits just after the inserted
                                                        // quoted value, which starts at curlBraceStart and
                                                        // is the value's length plus 2 long.
                                                        searchFrom = curlBraceStart + aliasValue.length() + 2;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                break;
                                            }
                                        }

                                        EvalListener onResult = new EvalListener() {

                                            @Override
                                            public void onResult(String result) {
                                                Log.e("ON_RES", result);
                                                if (result != null) {
                                                    FormFragment.hideOrShowFields(_fieldData, index, result);
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.e("ON_ERR", error);
                                            }
                                        };

                                        // The substituted formula is evaluated synchronously. Any
                                        // non-null result is passed to hideOrShowFields as the
                                        // hide flag, just as "true" is for an empty formula.
                                        String resultFromJS = FormFragment.getEvaluatedExpressionValue(formula);
                                        if (resultFromJS != null) {
                                            FormFragment.hideOrShowFields(_fieldData, index, resultFromJS);
                                        }
                                    }
                                }

                            }
                        }

                        isHiddenProcessed = true;
                    }
                }

                if(!isDisplayOnlyProcessed) {
                    if (_fieldData.get(index).getAttrs().get(i).getName().equalsIgnoreCase("displayonly")) {
                        if (_fieldData.get(index).getAttrs().get(i).getValue() != null && _fieldData.get(index).getAttrs().get(i).getValue().equalsIgnoreCase("Y")) {
                            // A "Y" displayonly attribute with no formula, or a single-space
                            // formula, always disables the title view.
                            if (_fieldData.get(index).getAttrs().get(i).getFormula() == null || _fieldData.get(index).getAttrs().get(i).getFormula().equalsIgnoreCase(" ")) {
                                _input.setEnabled(false);
                            } else {
                                String expression = FormValidatorImpl.stripFormula(_fieldData.get(index).getAttrs().get(i).getFormula());
                                String aliasName = null;
                                // StringTokenizer treats each of '!' and '=' as a delimiter, so
                                // the first token is the text before the operator. For example,
                                // "q1 == 'Y'" gives "q1". "!=" is checked before "==".
                                if (expression.contains("!=")) {
                                    StringTokenizer st = new StringTokenizer(expression);
                                    aliasName = st.nextToken("!=").trim();
                                } else if (expression.contains("==")) {
                                    StringTokenizer st = new StringTokenizer(expression);
                                    aliasName = st.nextToken("==").trim();
                                }
                                if ((aliasName != null) && (!aliasName.isEmpty())) {
                                    // The first field whose alias matches decides the state. If
                                    // none matches, _input keeps its current enabled state.
                                    for (int j = 0; j < _fieldData.size(); j++) {
                                        if ((aliasName.equalsIgnoreCase(_fieldData.get(j).getAlias()))) {
                                            if (processFormula(expression, j)) {
                                                _input.setEnabled(false);
                                                break;
                                            } else {
                                                _input.setEnabled(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        isDisplayOnlyProcessed = true;
                    }
                }

                if(isHiddenProcessed && isDisplayOnlyProcessed){
                    break;
                }
            }


        }

    }

    /**
     * Tests a simple "alias op value" expression against this widget's own field value. The
     * tokenizer keeps the "!=" delimiters, so the second token is the value: " 'Y'" trimmed gives
     * "'Y'". Quoted Y or N, in single or double quotes, is unwrapped, and other values are
     * compared as written, case-sensitively. The expression must have a token after the operator.
     * With no operator the result is false.
     */
    public boolean processFormula(String expression) {
        if (expression.contains("!=")) {
            StringTokenizer st = new StringTokenizer(expression);
            String aliasName = st.nextToken("!=").trim();
            String aliasValue = st.nextToken().trim();

            String fieldValue = _fieldData.get(_index).getValue();

            if (aliasValue.equalsIgnoreCase("\"Y\"") || aliasValue.equalsIgnoreCase("'Y'")) {
                aliasValue = "Y";
            }

            if (aliasValue.equalsIgnoreCase("\"N\"") || aliasValue.equalsIgnoreCase("'N'")) {
                aliasValue = "N";
            }

            // A null field value never equals the parsed value. "!=" then gives true and "=="
            // gives false.
            if (aliasValue.equals(fieldValue)) {
                return false;
            } else {
                return true;
            }
        } else if (expression.contains("==")) {
            StringTokenizer st = new StringTokenizer(expression);
            String aliasName = st.nextToken("==").trim();
            String aliasValue = st.nextToken().trim();

            String fieldValue = _fieldData.get(_index).getValue();

            if (aliasValue.equalsIgnoreCase("\"Y\"") || aliasValue.equalsIgnoreCase("'Y'")) {
                aliasValue = "Y";
            }

            if (aliasValue.equalsIgnoreCase("\"N\"") || aliasValue.equalsIgnoreCase("'N'")) {
                aliasValue = "N";
            }

            if (aliasValue.equals(fieldValue)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same test as processFormula(String), but against the field at pos in _fieldData. For
     * example, "q1 != 'N'" with that field's value "Y" gives true, which disables the title view
     * in validateResultCode.
     */
    public boolean processFormula(String expression, int pos) {
        if (expression.contains("!=")) {
            StringTokenizer st = new StringTokenizer(expression);
            String aliasName = st.nextToken("!=").trim();
            String aliasValue = st.nextToken().trim();

            String fieldValue = _fieldData.get(pos).getValue();

            if (aliasValue.equalsIgnoreCase("\"Y\"") || aliasValue.equalsIgnoreCase("'Y'")) {
                aliasValue = "Y";
            }

            if (aliasValue.equalsIgnoreCase("\"N\"") || aliasValue.equalsIgnoreCase("'N'")) {
                aliasValue = "N";
            }

            // Here "!=" is true exactly when the values differ.
            if (aliasValue.equals(fieldValue)) {
                return false;
            } else {
                return true;
            }
        } else if (expression.contains("==")) {
            StringTokenizer st = new StringTokenizer(expression);
            String aliasName = st.nextToken("==").trim();
            String aliasValue = st.nextToken().trim();

            String fieldValue = _fieldData.get(pos).getValue();

            if (aliasValue.equalsIgnoreCase("\"Y\"") || aliasValue.equalsIgnoreCase("'Y'")) {
                aliasValue = "Y";
            }

            if (aliasValue.equalsIgnoreCase("\"N\"") || aliasValue.equalsIgnoreCase("'N'")) {
                aliasValue = "N";
            }

            // Here "==" is true exactly when the values match.
            if (aliasValue.equals(fieldValue)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
