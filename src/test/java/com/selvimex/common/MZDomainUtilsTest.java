/*
 * Evaluates formula strings with MZDomainUtils against one JSON domain object. In those formulas
 * {path} tokens read its fields, [ALL] and .length reach into its list, and ==, !=, >, >=, <, &&
 * and || combine the parts. The object has status OPEN, qty 1 and two lines, DONE and OPEN, and
 * each assertion pins one rule against those values. evalFormulaForNonMeta runs on an object built
 * from an empty string, for formulas that hold only quoted texts.
 */
package com.selvimex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The show/hide and validation formulas of dynamic screens, evaluated against a domain object. */
@RunWith(RobolectricTestRunner.class)
public class MZDomainUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * With lines DONE and OPEN, lines.length is 2, so >= 2 holds and < 2 fails. ALL != 'DONE'
     * fails because the first item is DONE, while ALL != 'SHIPPED' holds for both items.
     */
    private final MZDomainUtils order = MZDomainUtils.getInstance("{\"status\":\"OPEN\",\"qty\":1,"
            + "\"lines\":[{\"state\":\"DONE\"},{\"state\":\"OPEN\"}]}");

    @Test
    public void orHoldsWhenOnePartHoldsAndAndNeedsEveryPart() {
        assertTrue(order.evalFormula(context, "{status} == 'CLOSED' || {status} == 'OPEN'"));
        assertFalse(order.evalFormula(context, "{status} == 'OPEN' && {qty} > 2"));
    }

    @Test
    public void allComparesEveryItemOfTheList() {
        assertFalse(order.evalFormula(context, "{lines[ALL].state} != 'DONE'"));
        assertTrue(order.evalFormula(context, "{lines[ALL].state} != 'SHIPPED'"));
    }

    @Test
    public void allEqualsHoldsOnlyWhenEveryItemEquals() {
        assertFalse(order.evalFormula(context, "{lines[ALL].state} == 'DONE'"));
    }

    @Test
    public void greaterThanFailsOnAnEqualValue() {
        // qty is 1, so 1 > 1 is false even though 1 >= 1 would hold.
        assertFalse(order.evalFormula(context, "{qty} > 1"));
    }

    @Test
    public void lengthComparesTheNumberOfItems() {
        assertTrue(order.evalFormula(context, "{lines.length} >= 2"));
        assertFalse(order.evalFormula(context, "{lines.length} < 2"));
    }

    /** A pdi form's formula, its {alias} keys already replaced by the fields' quoted values, compares those texts. */
    @Test
    public void formulaWithTheFieldValuesInPlaceComparesTheTexts() {
        MZDomainUtils none = MZDomainUtils.getInstance("");
        assertTrue(none.evalFormulaForNonMeta(context, "'Y' == 'Y'"));
        assertFalse(none.evalFormulaForNonMeta(context, "'N' == 'Y'"));
        assertTrue(none.evalFormulaForNonMeta(context, "'N' != 'Y'"));
    }
}
