/*
 * Tests the form validator from ValidatorFactory on fields parsed by Gson from small JSON forms.
 * The cases cover the required and maxLength rules, a rule switched on or off by a formula naming
 * another field's alias, a field coming from a separate copy of the form, formula parsing without
 * braces, and KCMA ternary rules. Errors come from a map keyed by the field id as a string, each
 * key holding a list of messages. KCMA tests set a flag on the ValidationRuleHelper singleton and
 * clear it in finally, so later tests see the default; one also swaps the default Locale and
 * restores it.
 */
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorImplTest {

    /**
     * One text field, id 7, alias serialNo, that is required and allows at most 5 characters.
     */
    private final Form form = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
            + "{\"id\":7,\"alias\":\"serialNo\",\"type\":\"text\",\"attrs\":[{\"name\":\"required\",\"value\":\"Y\"},{\"name\":\"maxLength\",\"value\":\"5\"}]}]}]}]}", Form.class);
    /**
     * serial is the same Field instance the form holds, so the validator finds it inside the form
     * it is given.
     */
    private final Field serial = form.getSectionGroups().get(0).getSections().get(0).getFields().get(0);

    /**
     * Validates enteredValue for serial with null as the third argument and an empty map, then
     * returns the messages stored under serial's id "7".
     */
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
        // "AB12" has 4 characters, within the limit of 5; entries may still be present, but each
        // must be an empty string.
        for (String message : errorsFor("AB12"))
            assertEquals("", message);
    }

    @Test
    public void valueLongerThanMaxLengthIsReported() {
        // "AB1234" has 6 characters, one over maxLength 5.
        assertTrue(errorsFor("AB1234").contains("Enter at most 5 characters"));
    }

    /** A rule with a formula holds only while the field the formula names has the value it asks for. */
    @Test
    public void ruleWithAFormulaAppliesOnlyWhileTheNamedFieldHasItsValue() {
        // hasSerial starts as "Y", so the formula "{hasSerial} == 'Y'" on serialNo's required rule
        // holds at first.
        Form withFlag = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
                + "{\"id\":8,\"alias\":\"hasSerial\",\"type\":\"text\",\"value\":\"Y\",\"attrs\":[]},"
                + "{\"id\":9,\"alias\":\"serialNo\",\"type\":\"text\",\"attrs\":[{\"name\":\"required\",\"value\":\"Y\",\"formula\":\"{hasSerial} == 'Y'\"}]}]}]}]}", Form.class);
        List<Field> fields = withFlag.getSectionGroups().get(0).getSections().get(0).getFields();
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withFlag, fields.get(1), null, "", new HashMap<String, String>())
                .getErrorMessages().get("9").contains("This field is required"));
        // Changing the value on the Field object inside the form flips the formula to false, and
        // the test expects the next call to see the new value.
        fields.get(0).setValue("N");
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withFlag, fields.get(1), null, "", new HashMap<String, String>())
                .getErrorMessages().get("9").isEmpty());
    }

    /** A field handed in from another copy of the form (its alias an equal string, not the same one) is checked by the form's rules. */
    @Test
    public void aFieldFromAnotherCopyOfTheFormIsChecked() {
        // The Gson round trip gives a separate Field whose alias is an equal but distinct String,
        // so finding it in the form depends on comparing content.
        Field copy = new Gson().fromJson(new Gson().toJson(serial), Field.class);
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(form, copy, null, "", new HashMap<String, String>())
                .getErrorMessages().get("7").contains("This field is required"));
        // The overload with a sixth argument, given null here, must report the same required
        // error.
        assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(form, copy, null, "", new HashMap<String, String>(), null)
                .getErrorMessages().get("7").contains("This field is required"));
    }

    /** A rule's formula written without braces ("hasSerial == 'Y'") still names the field it compares. */
    @Test
    public void aFormulaWithoutBracesNamesItsField() {
        List<Field> list = Arrays.asList(new Gson().fromJson("[{\"id\":1,\"alias\":\"hasSerial\",\"type\":\"text\",\"attrs\":[]},"
                + "{\"id\":2,\"alias\":\"serialNo\",\"type\":\"text\",\"attrs\":[{\"name\":\"required\",\"value\":\"Y\",\"formula\":\"hasSerial == 'Y'\"}]}]", Field[].class));
        // With hasSerial passed in, getFormulaFields returns the ids of fields whose formula names
        // it; only field 2 does, giving ["2"].
        assertEquals(Arrays.asList("2"), ValidatorFactory.getFormValidator().getFormulaFields(list.get(0), list));
    }

    /** KCMA rules: a ternary rule whose condition names a field that has no formula of its own adds no rule, and the field is checked. */
    @Test
    public void kcmaTernaryRuleNamingAFieldWithoutAFormulaAddsNoRule() {
        Form withTernary = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
                + "{\"id\":8,\"alias\":\"hasSerial\",\"type\":\"text\",\"value\":\"Y\",\"attrs\":[]},"
                + "{\"id\":9,\"alias\":\"qty\",\"type\":\"text\",\"attrs\":[{\"name\":\"maxLength\",\"value\":\"5\",\"formula\":\"{hasSerial} == 'Y' ? 2 : 5\"}]}]}]}]}", Form.class);
        // The flag lives on a shared singleton, so the finally block resets it even when the
        // assertion fails.
        ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
        try {
            Field qty = withTernary.getSectionGroups().get(0).getSections().get(0).getFields().get(1);
            // If the ternary took effect, hasSerial "Y" would give a limit of 2 and reject "123".
            // The empty list shows no rule was added, and the plain maxLength of 5 accepts 3
            // characters.
            assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withTernary, qty, null, "123", new HashMap<String, String>())
                    .getErrorMessages().get("9").isEmpty());
        } finally {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
        }
    }

    /** KCMA rules on a device whose language writes decimals with a comma: a ternary rule's limit worked out with a fraction still checks the field. */
    @Test
    public void kcmaTernaryLimitWithAFractionChecksTheFieldWhereDecimalsTakeAComma() {
        String ternary = "{hasSerial} == 'Y' ? 10 : {qty}/2";
        Form withTernary = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
                + "{\"id\":8,\"alias\":\"hasSerial\",\"type\":\"text\",\"value\":\"N\",\"formula\":\"" + ternary + "\",\"attrs\":[]},"
                + "{\"id\":9,\"alias\":\"qty\",\"type\":\"text\",\"value\":\"5\",\"attrs\":[{\"name\":\"maxValue\",\"value\":\"10\",\"formula\":\"" + ternary + "\"}]}]}]}]}", Form.class);
        // The German locale writes decimals with a comma, so the result of 5/2 could be formatted
        // as "2,5".
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
        try {
            Field qty = withTernary.getSectionGroups().get(0).getSections().get(0).getFields().get(1);
            // hasSerial is "N", so the else branch {qty}/2 is used with qty's value 5, giving 2.5.
            // Entering 3 exceeds it, and the message must print the limit with a dot.
            assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withTernary, qty, null, "3", new HashMap<String, String>())
                    .getErrorMessages().get("9").contains("Enter a value of at most 2.5"));
        } finally {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
            java.util.Locale.setDefault(locale);
        }
    }

    /** KCMA rules: a ternary rule whose else part is a plain number gives that number as the limit. */
    @Test
    public void kcmaTernaryLimitGivenAsAPlainNumberChecksTheField() {
        String ternary = "{hasSerial} == 'Y' ? 10 : 4";
        Form withTernary = new Gson().fromJson("{\"sectionGroups\":[{\"sections\":[{\"fields\":["
                + "{\"id\":8,\"alias\":\"hasSerial\",\"type\":\"text\",\"value\":\"N\",\"formula\":\"" + ternary + "\",\"attrs\":[]},"
                + "{\"id\":9,\"alias\":\"qty\",\"type\":\"text\",\"attrs\":[{\"name\":\"maxValue\",\"value\":\"10\",\"formula\":\"" + ternary + "\"}]}]}]}]}", Form.class);
        ValidationRuleHelper.getInstance().setUseKCMAValidations(true);
        try {
            Field qty = withTernary.getSectionGroups().get(0).getSections().get(0).getFields().get(1);
            // hasSerial is "N", so the limit is the else part 4. Entering 5 exceeds it, and the
            // message shows the limit as "4.0".
            assertTrue(ValidatorFactory.getFormValidator().validateFieldvalue(withTernary, qty, null, "5", new HashMap<String, String>())
                    .getErrorMessages().get("9").contains("Enter a value of at most 4.0"));
        } finally {
            ValidationRuleHelper.getInstance().setUseKCMAValidations(false);
        }
    }
}
