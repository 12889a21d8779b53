/*
 * Declares the form validation contract: an alias key property, single-field validation in three
 * variants (one with a view type), whole-form validation, the parsing of validation messages, and
 * getFormulaFields, which picks the fields a field's formula depends on. Each validate method
 * takes a ValidateResponse and returns one, with any additional parameters passed as a string map.
 */
package com.selvimex.validation;

import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import java.util.List;
import java.util.Map;

public interface FormValidator {

    void setAliasKey(String value);

    String getAliasKey();

    ValidateResponse validateFieldvalue1(Form form, Field field, ValidateResponse validateResponse, String jsonMizeEvent, Map<String, String> additionalParams);

    ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String jsonString, Map<String, String> additionalParams);

    ValidateResponse validateFieldvalue(Form form, Field field, ValidateResponse response, String jsonString, Map<String, String> additionalParams, String viewType);

    ValidateResponse validateFormValues(Form form, ValidateResponse validateResponse, Map<String, String> additionalParams);

    ValidateResponse parseValidationMessages(ValidateResponse validation);

    List<String> getFormulaFields(Field field, List<Field> fields);
}
