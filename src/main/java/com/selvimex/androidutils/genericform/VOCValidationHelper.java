/*
 * Connects a form validator to the on-screen form. Each validate method asks the validator
 * returned by ValidatorFactory for error messages and joins the messages stored under a field id.
 * It then records or clears them in the ValidateResponse held by VOCMainActivity and updates
 * labels and layouts kept in FormFragment's static maps. Messages containing "hide" are not
 * treated as errors, and in validateField neither are messages containing "display"; both change
 * visibility or enabling instead. getUpdatedForm copies an edited field back into the form tree,
 * and the three static flags are shared state for its recursive search, reset before each
 * flat-form search.
 */
package com.selvimex.androidutils.genericform;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.genericform.form.FormAttachmentsView;
import com.selvimex.androidutils.genericform.form.FormEditText;
import com.selvimex.androidutils.genericform.form.FormFragment;
import com.selvimex.androidutils.genericform.form.FormNumeric;
import com.selvimex.androidutils.genericform.form.FormSpinner;
import com.selvimex.androidutils.genericform.form.FormWidget;
import com.selvimex.common.ApplicationContext;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All work is done in static methods, so callers never need an instance; the constructor only
 * passes context and attrs on to FormWidget.
 */
public class VOCValidationHelper extends FormWidget {

    /**
     * Set while the search in getUpdatedFieldList is inside an isdynamic field's instance list, so
     * no second dynamic level is entered along that path; cleared again when that branch finds no
     * match.
     */
    static boolean isPrevDynamicEnabled = false;
    /**
     * Set while the search is inside a row's instance list, so nested rows are not entered;
     * cleared when that row has no match.
     */
    static boolean isInstanceRowSelected = false;
    /**
     * Set while the search is inside an add-enabled field's instance list; cleared when that
     * branch has no match.
     */
    static boolean isPrevAddEnabled = false;

    public VOCValidationHelper(Context context, String attrs, Form mForm, Field mField, int position, String defaultValue) {
        super(context, attrs);
    }

    /**
     * Validates one field with validateFieldvalue1 and shows the joined result in the
     * NumericLayout entry keyed by the validator's alias key, not by field id or position. The
     * response is seeded with the main activity's app messages so the validator sees earlier
     * state. Unlike validateField, it never hides that layout: with an error it shows the text,
     * otherwise it shows empty text.
     */
    public static void validateField1(AppCompatActivity activity, Form mForm, Field mField, int position, String input) {

        ValidateResponse mValidationResponse = new ValidateResponse();

        ValidateResponse mValidationResponse1 = new ValidateResponse();

        mValidationResponse1.setAppMessages(VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());

        mValidationResponse1 = ValidatorFactory.getFormValidator().validateFieldvalue1(mForm, mField, mValidationResponse1, input, ApplicationContext.localeLabelsMap);
        // Error messages are keyed by the field id as a string, so the lookup below converts the
        // int id with "" + id.
        Map<String, List<String>> errorMsgMap = mValidationResponse1.getErrorMessages();

        List<String> fieldErrorMessagesList = new ArrayList<String>();
        String errorMessage = "";
        if (errorMsgMap.size() > 0) {

            fieldErrorMessagesList = errorMsgMap.get("" + mField.getId());

            if (fieldErrorMessagesList != null && fieldErrorMessagesList.size() > 0) {
                // Messages are concatenated with no separator, for example ["Required", "Too
                // long"] becomes "RequiredToo long".
                for (int j = 0; j < fieldErrorMessagesList.size(); j++) {

                    errorMessage = errorMessage + fieldErrorMessagesList.get(j);
                }
            }
        }
        String aliasKey = ValidatorFactory.getFormValidator().getAliasKey();
        // The alias key must be a numeric string; Integer.parseInt throws NumberFormatException
        // otherwise. A null key gives -1, which the aliasKey != null checks below keep from being
        // used as a map key.
        int pos = aliasKey != null ? Integer.parseInt(aliasKey) : -1;

        // trim() here means whitespace-only text counts as no error, while validateField checks
        // the untrimmed length.
        if (errorMessage != null && errorMessage.trim().length() > 0 && !errorMessage.contains("hide")) {
            addAppMessagesMap(activity, mField, errorMessage);
            if (aliasKey != null && FormFragment.NumericLayout.get(pos) != null) {
                FormFragment.NumericLayout.get(pos).setVisibility(View.VISIBLE);
                FormFragment.NumericLayout.get(pos).setText(errorMessage);
            }
        } else {
            removeAppMessagesMap(activity, mField);
            // The layout is still shown in this branch, and its text is cleared, so an empty
            // result or a hide directive clears any earlier error text.
            if (aliasKey != null && FormFragment.NumericLayout.get(pos) != null) {
                FormFragment.NumericLayout.get(pos).setVisibility(View.VISIBLE);
                FormFragment.NumericLayout.get(pos).setText("");
            }
        }
    }


    /**
     * Validates one field with validateFieldvalue and then applies three separate effects in
     * order. First it sets the error label keyed by field id, then the hide state of the row
     * layouts keyed by position, then the enabled state of the NumericLayout keyed by field id.
     * Each step re-tests the same joined message, so one message can be kept out of the error
     * label and still hide or disable layouts.
     */
    public static void validateField(AppCompatActivity activity, Form mForm, Field mField, int position, String input) {

        ValidateResponse mValidationResponse = new ValidateResponse();
        ValidateResponse mValidationResponse1 = new ValidateResponse();

        mValidationResponse1.setAppMessages(VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());

        mValidationResponse1 = ValidatorFactory.getFormValidator().validateFieldvalue(mForm, mField, mValidationResponse1, input, ApplicationContext.localeLabelsMap);
        Map<String, List<String>> errorMsgMap = mValidationResponse1.getErrorMessages();

        List<String> fieldErrorMessagesList = new ArrayList<String>();
        String errorMessage = "";
        if (errorMsgMap.size() > 0) {

            fieldErrorMessagesList = errorMsgMap.get("" + mField.getId());
            if (fieldErrorMessagesList != null && fieldErrorMessagesList.size() > 0) {
                for (int j = 0; j < fieldErrorMessagesList.size(); j++) {
                    errorMessage = errorMessage + fieldErrorMessagesList.get(j);
                }
            }
        }

        // The field id, not position, is the key for NumericLayout further down.
        int fieldId = mField.getId();

        // "hide" and "display" in the message are visibility directives, not user-facing errors
        if (errorMessage != null && errorMessage.length() > 0 && !errorMessage.contains("hide") && !errorMessage.contains("display")) {
            addAppMessagesMap(activity, mField, errorMessage);
            if (FormFragment.validationLabels.get(mField.getId()) != null) {
                FormFragment.validationLabels.get(mField.getId()).setVisibility(View.VISIBLE);
                FormFragment.validationLabels.get(mField.getId()).setText(errorMessage);
            }
        } else {
            removeAppMessagesMap(activity, mField);
            if (FormFragment.validationLabels.get(mField.getId()) != null) {
                FormFragment.validationLabels.get(mField.getId()).setVisibility(View.GONE);
            }
        }

        // The three widget classes' isHidden flags are reset on every call, so they reflect only
        // the most recently validated field until a "hide" message sets them true again.
        FormSpinner.isHidden = false;
        FormAttachmentsView.isHidden = false;
        FormEditText.isHidden = false;
        if (errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("hide")) {
            FormSpinner.isHidden = true;
            FormAttachmentsView.isHidden = true;
            FormEditText.isHidden = true;

            FormNumeric.hiddenMap.put(mField.getId(), false);

            if (FormFragment.resultCodeLayout.get(position) != null) {
                FormFragment.resultCodeLayout.get(position).setVisibility(View.GONE);
            }
            if (FormFragment.resultLayout.get(position) != null) {
                FormFragment.resultLayout.get(position).setVisibility(View.GONE);
            }
            if (FormFragment.attachmentLayout.get(position) != null) {
                FormFragment.attachmentLayout.get(position).setVisibility(View.GONE);
            }
            FormNumeric.hiddenMap.put(mField.getId(), true);
            if (FormFragment.NumericFieldLayout.get(position) != null) {
                FormFragment.NumericFieldLayout.get(position).setVisibility(View.GONE);
            }

        } else {

            if (FormFragment.resultCodeLayout.get(position) != null) {
                FormFragment.resultCodeLayout.get(position).setVisibility(View.VISIBLE);
            }
            if (FormFragment.resultLayout.get(position) != null) {
                FormFragment.resultLayout.get(position).setVisibility(View.VISIBLE);
            }
            if (FormFragment.attachmentLayout.get(position) != null) {
                FormFragment.attachmentLayout.get(position).setVisibility(View.VISIBLE);
            }
            FormNumeric.hiddenMap.put(mField.getId(), false);
            if (FormFragment.NumericFieldLayout.get(position) != null) {
                FormFragment.NumericFieldLayout.get(position).setVisibility(View.VISIBLE);
            }
        }
        // A "display" message leaves the numeric layout visible but disabled; fieldId > 0 skips
        // ids of zero or below. Any other message re-enables it.
        if (errorMessage != null && errorMessage.length() > 0 && errorMessage.contains("display")) {

            if (fieldId > 0 && FormFragment.NumericLayout.get(fieldId) != null) {
                FormFragment.NumericLayout.get(fieldId).setVisibility(View.VISIBLE);
                FormFragment.NumericLayout.get(fieldId).setEnabled(false);
                FormFragment.NumericLayout.get(fieldId).setFocusable(true);
            }
        } else {
            if (fieldId > 0 && FormFragment.NumericLayout.get(fieldId) != null) {
                FormFragment.NumericLayout.get(fieldId).setVisibility(View.VISIBLE);
                FormFragment.NumericLayout.get(fieldId).setEnabled(true);
            }
        }
    }


    /**
     * Validates the whole form at once, then updates only the fields in the given list. The first
     * loop clears every listed field's stored message and hides its label, so fields that now pass
     * end up cleared. The second loop shows messages for ids found in the error map, and error
     * keys matching none of the listed fields are ignored.
     */
    public static void validateForm(AppCompatActivity activity, Form mForm, final List<Field> fields) {
        ValidateResponse mValidationResponse = new ValidateResponse();

        mValidationResponse.setAppMessages(VOCMainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());

        mValidationResponse = ValidatorFactory.getFormValidator().validateFormValues(mForm, mValidationResponse, ApplicationContext.localeLabelsMap);
        Map<String, List<String>> errorMsgMap = mValidationResponse.getErrorMessages();

        for (int i = 0; i < fields.size(); i++) {

            removeAppMessagesMap(activity, fields.get(i));

            if (FormFragment.validationLabels.get(fields.get(i).getId()) != null) {
                FormFragment.validationLabels.get(fields.get(i).getId()).setVisibility(View.GONE);
            }
        }

        // Each error key is compared against every listed field, so the work is keys times fields,
        // and a field id listed twice is handled twice.
        for (String key : errorMsgMap.keySet()) {

            for (int i = 0; i < fields.size(); i++) {
                String errorMessage = "";
                if (key.equals("" + fields.get(i).getId())) {

                    List<String> fieldErrorMessagesList = new ArrayList<String>();
                    fieldErrorMessagesList = errorMsgMap.get("" + fields.get(i).getId());
                    if (fieldErrorMessagesList != null && fieldErrorMessagesList.size() > 0) {
                        for (int j = 0; j < fieldErrorMessagesList.size(); j++) {
                            errorMessage = errorMessage + fieldErrorMessagesList.get(j);
                        }
                    }
                    if (errorMessage != null && errorMessage.length() > 0) {
                        addAppMessagesMap(activity, fields.get(i), errorMessage);
                        if (FormFragment.validationLabels.get(fields.get(i).getId()) != null) {
                            FormFragment.validationLabels.get(fields.get(i).getId()).setText(errorMessage + "");
                            FormFragment.validationLabels.get(fields.get(i).getId()).setVisibility(View.VISIBLE);
                        }
                    } else {
                        removeAppMessagesMap(activity, fields.get(i));
                        if (FormFragment.validationLabels.get(fields.get(i).getId()) != null) {
                            FormFragment.validationLabels.get(fields.get(i).getId()).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Writes mField into the form and returns the same Form object, changed in place. With section
     * groups, it walks groups, sections and fields, and sets the value on each child in a field's
     * field list whose id equals mField's id; the section fields themselves are not compared.
     * Without section groups, it replaces the first field matching by alias anywhere in the flat
     * field tree. When a match is found, it also stores the form into the current VocForm's form
     * definition.
     */
    public static Form getUpdatedForm(Form mVocForm, Field mField) {
        if (mVocForm.getSectionGroups() != null && mVocForm.getSectionGroups().size() > 0) {
            for (int i = 0; i < mVocForm.getSectionGroups().size(); i++) {

                if (mVocForm.getSectionGroups().get(i) != null && mVocForm.getSectionGroups().get(i).getSections() != null) {

                    for (int j = 0; j < mVocForm.getSectionGroups().get(i).getSections().size(); j++) {

                        if (mVocForm.getSectionGroups().get(i).getSections().get(j).getFields() != null) {

                            for (int k = 0; k < mVocForm.getSectionGroups().get(i).getSections().get(j).getFields().size(); k++) {

                                if (mVocForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList() != null) {

                                    for (int l = 0; l < mVocForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().size(); l++) {
                                        if (mField.getId() == mVocForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).getId()) {
                                            mVocForm.getSectionGroups().get(i).getSections().get(j).getFields().get(k).getFieldList().get(l).setValue(mField.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (mVocForm.getFields() != null && mVocForm.getFields().size() > 0) {
                // The flags are reset so state left by an earlier search cannot block descent into
                // dynamic, add or row branches.
                isPrevDynamicEnabled = false;
                isInstanceRowSelected = false;
                isPrevAddEnabled = false;
                List<Field> updatedFieldList = getUpdatedFieldList(mVocForm.getFields(), false, mField, "", false);

                if (updatedFieldList != null) {
                    mVocForm.setFields(updatedFieldList);
                    // The form is written back only when the whole chain down to the form exists;
                    // otherwise mVocForm is still updated but the activity's VocForm is left
                    // unchanged.
                    VocForm vocForm = VOCFormActivity.getInstance().getVocForm();
                    if (vocForm != null && vocForm.getFormInstance() != null && vocForm.getFormInstance().getFormDefinition() != null && vocForm.getFormInstance().getFormDefinition().getForm() != null) {
                        vocForm.getFormInstance().getFormDefinition().setForm(mVocForm);
                        VOCFormActivity.getInstance().setVocForm(vocForm);
                    }
                }
            }
        }
        return mVocForm;
    }

    /**
     * Stores one message per field id in the shared app error map, replacing any earlier message
     * for that id, then sets the response back on the main activity.
     */
    public static void addAppMessagesMap(AppCompatActivity activity, Field mField, String message) {
        ValidateResponse validationResponse = VOCMainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMsgs = validationResponse.getAppErrorMessages();
        appMsgs.put("" + mField.getId(), message);
        validationResponse.setAppErrorMessages(appMsgs);
        VOCMainActivity.getMainActivityInstance().setValidationResponse(validationResponse);
    }

    public static void removeAppMessagesMap(AppCompatActivity activity, Field mField) {
        ValidateResponse validationResponse = VOCMainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> appMsgs = validationResponse.getAppErrorMessages();

        if (validationResponse != null) {
            // The iterator's remove deletes matching entries during the walk without a
            // ConcurrentModificationException, which a plain map remove inside a for-each loop
            // would risk.
            Iterator<Map.Entry<String, String>> iter = appMsgs.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, String> mEntry = iter.next();
                if (mEntry != null && mEntry.getKey().equals("" + mField.getId())) {
                    iter.remove();
                }
            }
        }

        validationResponse.setAppErrorMessages(appMsgs);
        VOCMainActivity.getMainActivityInstance().setValidationResponse(validationResponse);
    }

    // Replaces the field with a matching alias anywhere in the nested field tree; returns null if it is not found.
    private static List<Field> getUpdatedFieldList(List<Field> fieldList, boolean isDynamic, Field mField, String viewType, boolean isAddEnabledLale) {
        // The search is depth first and stops at the first match; the matched field is replaced by
        // mField itself, not only its value. Otherwise each field is tried as a branch. Dynamic or
        // add-enabled non-table fields recurse into their instance list, rows do so only when
        // viewType is dataTable, templates recurse into their instance list, and any other field
        // into its child field list. A successful branch writes the updated list back and returns
        // its parent list, so the result reaches the top-level list.
        if (fieldList != null && fieldList.size() > 0) {
            for (int j = 0; j < fieldList.size(); j++) {
                if (fieldList.get(j) != null) {
                    if (fieldList.get(j).getAlias().equalsIgnoreCase(mField.getAlias())) {
                        fieldList.set(j, mField);
                        return fieldList;
                    } else if (!isPrevDynamicEnabled && !isDynamic && fieldList.get(j).getType() != null && !fieldList.get(j).getType().equalsIgnoreCase("table") && fieldList.get(j).getAttrs() != null && isDynamicEnabled(fieldList.get(j).getAttrs())) {
                        isPrevDynamicEnabled = true;
                        List<Field> updatedFieldList = getUpdatedFieldList(fieldList.get(j).getInstance(), true, mField, viewType, isAddEnabledLale);
                        if (updatedFieldList != null) {
                            fieldList.get(j).setInstance(updatedFieldList);
                            return fieldList;
                        } else {
                            isPrevDynamicEnabled = false;
                        }
                    } else if (!isPrevAddEnabled && !isAddEnabledLale && fieldList.get(j).getType() != null && !fieldList.get(j).getType().equalsIgnoreCase("table") && fieldList.get(j).getAttrs() != null && isAddEnabled(fieldList.get(j).getAttrs())) {
                        isPrevAddEnabled = true;
                        // This branch passes true for both isDynamic and isAddEnabledLale, so
                        // neither dynamic nor add branches are entered anywhere below it.
                        List<Field> updatedFieldList = getUpdatedFieldList(fieldList.get(j).getInstance(), true, mField, viewType, true);
                        if (updatedFieldList != null) {
                            fieldList.get(j).setInstance(updatedFieldList);
                            return fieldList;
                        } else {
                            isPrevAddEnabled = false;
                        }
                    } else if (!isInstanceRowSelected && fieldList.get(j).getType() != null && fieldList.get(j).getType().equalsIgnoreCase("row") && viewType != null && viewType.equalsIgnoreCase("dataTable")) {
                        isInstanceRowSelected = true;
                        List<Field> updatedFieldList = getUpdatedFieldList(fieldList.get(j).getInstance(), false, mField, viewType, isAddEnabledLale);
                        if (updatedFieldList != null) {
                            fieldList.get(j).setInstance(updatedFieldList);
                            return fieldList;
                        } else {
                            isInstanceRowSelected = false;
                        }
                    } else if (fieldList.get(j).getType() != null && fieldList.get(j).getType().equalsIgnoreCase("template")) {
                        List<Field> updatedFieldList = getUpdatedFieldList(fieldList.get(j).getInstance(), false, mField, viewType, isAddEnabledLale);
                        if (updatedFieldList != null) {
                            fieldList.get(j).setInstance(updatedFieldList);
                            return fieldList;
                        }
                    } else {
                        List<Field> updatedFieldList;
                        try {
                            updatedFieldList = getUpdatedFieldList(fieldList.get(j).getFieldList(), false, mField, viewType, isAddEnabledLale);
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (updatedFieldList != null) {
                            fieldList.get(j).setFieldList(updatedFieldList);
                            return fieldList;
                        }
                    }
                }
            }
        }
        // Null means no match, which tells the caller to go on with the next sibling.
        return null;
    }


    /**
     * Returns true when any property named isdynamic, in any case, has the value Y, in any case;
     * an empty list gives false.
     */
    private static boolean isDynamicEnabled(List<FieldProperties> tempFieldProps) {
        boolean isDynamic = false;
        for (int k = 0; k < tempFieldProps.size(); k++) {
            if (tempFieldProps.get(k).getName().equalsIgnoreCase("isdynamic") && tempFieldProps.get(k).getValue().equalsIgnoreCase("Y")) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }

    /**
     * Returns true when any property named add, in any case, has the value Y, in any case; an
     * empty list gives false.
     */
    private static boolean isAddEnabled(List<FieldProperties> tempFieldProps) {
        boolean isAdd = false;
        for (int k = 0; k < tempFieldProps.size(); k++) {
            if (tempFieldProps.get(k).getName().equalsIgnoreCase("add") && tempFieldProps.get(k).getValue().equalsIgnoreCase("Y")) {
                isAdd = true;
                break;
            }
        }
        return isAdd;
    }
}
