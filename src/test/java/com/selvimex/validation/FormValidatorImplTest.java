package com.selvimex.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorImplTest {

    private final Form form = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
            + "{\"id\":7,\"alias\":\"serialNo\",\"type\":\"text\",\"attrs\":[{\"name\":\"required\",\"value\":\"Y\"},{\"name\":\"maxLength\",\"value\":\"5\"}]}]}]}]}", Form.class);
    private final Field serial = form.getSectionGroups().get(0).getSections().get(0).getFields().get(0);

    private List<String> errorsFor(String enteredValue) {
        ValidateResponse response = ValidatorFactory.getFormValidator()
                .validateFieldvalue(form, serial, null, enteredValue, new HashMap<String, String>());
        return response.getErrorMessages().get("7");
    }

    @Test
    public void requiredFieldLeftEmptyIsReported() {
        assertTrue(errorsFor("").contains("This field is required"));
    }

    @Test
    public void valueWithinTheRulesPasses() {
        for (String message : errorsFor("AB12"))
            assertEquals("", message);
    }

    @Test
    public void valueLongerThanMaxLengthIsReported() {
        assertTrue(errorsFor("AB1234").contains("Enter at most 5 characters"));
    }

    /** A rule with a formula holds only while the field the formula names has the value it asks for. */
    @Test
    public void ruleWithAFormulaAppliesOnlyWhileTheNamedFieldHasItsValue() {
        Form withFlag = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
                + "{\"id\":8,\"alias\":\"hasSerial\",\"type\":\"text\",\"value\":\"Y\",\"attrs\":[]},"
                + "{\"id\":9,\"alias\":\"serialNo\",\"type\":\"text\",\"attrs\":[{\"name\":\"required\",\"value\":\"Y\",\"formula\":\"{hasSerial} == 'Y'\"}]}]}]}]}", Form.class);
        List<Field> fields = withFlag.getSectionGroups().get(0).getSections().get(0).getFields();
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withFlag, fields.get(1), null, "", new HashMap<String, String>())
                .getErrorMessages().get("9").contains("This field is required"));
        fields.get(0).setValue("N");
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withFlag, fields.get(1), null, "", new HashMap<String, String>())
                .getErrorMessages().get("9").isEmpty());
    }
}
