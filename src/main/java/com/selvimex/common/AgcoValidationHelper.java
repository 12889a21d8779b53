/*
 * Validates one form field or a whole form through the validator from ValidatorFactory and joins
 * each field's error strings. Each result is mirrored in two places: the app error map held in the
 * validation response of MainActivity's shared instance, and the labels in
 * FormFragment.validationLabels. getUpdatedForm separately copies a field's value into matching
 * nested fields of a form. All state lives in those shared statics, so MainActivity's instance
 * must exist before any helper runs.
 */
package com.selvimex.common;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormWidget;
import com.selvimex.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgcoValidationHelper extends FormWidget {

    public AgcoValidationHelper(Context context, String formName, Form form, Field field, int id, String messageType) {
        super(context, formName);

    }


    /**
     * Error messages come back keyed by the field id as a string. For example, a field with id 12
     * and the map {"12": ["Required", "Too long"]} gives err "RequiredToo long", because the
     * messages are joined with no separator. That text is then stored under "12" and shown on the
     * field's label.
     */
    public static void validateField(AppCompatActivity activity, Form form, Field field, int id, String messageType) {
        ValidateResponse validateResponse = new ValidateResponse();
        validateResponse = new ValidateResponse();
        // Carries the main activity's current app messages into the fresh response passed to the
        // validator.
        validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        validateResponse = ValidatorFactory.getFormValidator().validateFieldvalue(
                form, field, validateResponse, messageType, ApplicationContext.localeLabelsMap);
        Map<String, List<String>> map = validateResponse.getErrorMessages();
        List<String> listErrors = new ArrayList<String>();
        String err = "";
        // The field's messages are joined once; an empty map leaves err empty and clears the
        // field.
        if (map.size() > 0) {
            listErrors = map.get("" + field.getId());
            if (listErrors != null && listErrors.size() > 0) {
                for (int j = 0; j < listErrors.size(); j++) {
                    err += listErrors.get(j);
                }
            }
        }

        if (err != null && err.length() > 0) {
            addAppMessagesMap(activity, field, err);
            // Labels are looked up by field id; a field with no label only updates the stored map.
            if (FormFragment.validationLabels.get(field.getId()) != null) {
                FormFragment.validationLabels.get(field.getId()).setText(err);
                FormFragment.validationLabels.get(field.getId()).setVisibility(View.VISIBLE);
            }
        } else {
            removeAppMessagesMap(activity, field);
            if (FormFragment.validationLabels.get(field.getId()) != null) {

                FormFragment.validationLabels.get(field.getId()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs a full-form validation and then does two passes. The first pass clears the stored
     * message of every listed field. The second pass records and shows the joined errors for each
     * field the validator reported. A field that is now valid therefore ends with no map entry.
     */
    public static void validateForm(AppCompatActivity activity, Form form, List<Field> fields) {
        ValidateResponse validateResponse = new ValidateResponse();
        validateResponse.setAppMessages(MainActivity.getMainActivityInstance().getValidationResponse().getAppMessages());
        validateResponse = ValidatorFactory.getFormValidator().validateFormValues(
                form, validateResponse, ApplicationContext.localeLabelsMap);
        Map<String, List<String>> map = validateResponse.getErrorMessages();
        List<String> listErrors;
        for (int i = 0; i < fields.size(); i++) {
            removeAppMessagesMap(activity, fields.get(i));
            if (FormFragment.validationLabels.get(i) != null) {

                FormFragment.validationLabels.get(i).setVisibility(View.GONE);
            }
        }
        // Every error key is compared against every field, so the cost is keys times fields. A key
        // that matches no listed field is ignored.
        for (String key : map.keySet()) {
            for (int i = 0; i < fields.size(); i++) {
                String err = "";
                if (key.equals("" + fields.get(i).getId())) {
                    listErrors = new ArrayList<String>();
                    listErrors = map.get("" + fields.get(i).getId());
                    if (listErrors != null && listErrors.size() > 0) {
                        for (int j = 0; j < listErrors.size(); j++) {
                            err += listErrors.get(j);
                        }
                    }
                    if (err != null && err.length() > 0) {
                        addAppMessagesMap(activity, fields.get(i), err);
                        if (FormFragment.validationLabels.get(Integer.parseInt(key)) != null) {
                            FormFragment.validationLabels.get(Integer.parseInt(key)).setText(err);

                            FormFragment.validationLabels.get(Integer.parseInt(key)).setVisibility(View.VISIBLE);
                        }
                    } else {

                        removeAppMessagesMap(activity, fields.get(i));
                        if (FormFragment.validationLabels.get(i) != null) {
                            FormFragment.validationLabels.get(i).setVisibility(View.GONE);

                        }
                    }
                }

            }
        }
    }


    /**
     * Walks section groups, then sections, then fields, then each field's fieldList children.
     * Every child whose id equals field.getId() receives field's value, so duplicate ids are all
     * updated. The form is changed in place and the same object is returned. Null groups, section
     * lists, field lists and child lists are skipped.
     */
    public static Form getUpdatedForm(Form form, Field field) {


        if (form.getSectionGroups() != null) {
            for (int j = 0; j < form.getSectionGroups().size(); j++) {
                if (form.getSectionGroups().get(j) != null && form.getSectionGroups().get(j).getSections() != null) {
                    for (int k = 0; k < form.getSectionGroups().get(j).getSections().size(); k++) {
                        if (form.getSectionGroups().get(j).getSections().get(k).getFields() != null) {
                            for (int l = 0; l < form.getSectionGroups().get(j).getSections().get(k).getFields().size(); l++) {
                                if (form.getSectionGroups().get(j).getSections().get(k).getFields().get(
                                        l).getFieldList() != null) {
                                    for (int m = 0; m < form.getSectionGroups().get(j).getSections().get(k).getFields().get(
                                            l).getFieldList().size(); m++) {
                                        if (field.getId() == form.getSectionGroups().get(j).getSections().get(k).getFields().get(
                                                l).getFieldList().get(m).getId()) {
                                            form.getSectionGroups().get(j).getSections().get(k).getFields().get(
                                                    l).getFieldList().get(m).setValue(field.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        return form;
    }

    /**
     * Stores err under the field id as a string, replacing any earlier message for that field. The
     * response is then written back to the main activity.
     */
    public static void addAppMessagesMap(AppCompatActivity activity, Field field, String err)

    {
        ValidateResponse response = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> validationMap = response.getAppErrorMessages();
        validationMap.put("" + field.getId(), err);
        response.setAppErrorMessages(validationMap);
        MainActivity.getMainActivityInstance().setValidationResponse(response);

    }

    public static void removeAppMessagesMap(AppCompatActivity activity, Field field) {
        ValidateResponse response = MainActivity.getMainActivityInstance().getValidationResponse();
        Map<String, String> validationMap = response.getAppErrorMessages();
        if (response != null) {
            // Removes entries through the iterator, which avoids a ConcurrentModificationException
            // while walking the map.
            Iterator<Map.Entry<String, String>> iter = validationMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (entry != null && entry.getKey().equals("" + field.getId())) {
                    iter.remove();
                }
            }
        }
        response.setAppErrorMessages(validationMap);
        MainActivity.getMainActivityInstance().setValidationResponse(response);

    }


}
