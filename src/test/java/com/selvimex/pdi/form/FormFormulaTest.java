/*
 * Checks FormFragment.getEvaluatedExpressionValue, which gives a formula's result as a string:
 * arithmetic, comparisons with a bare right side, and text used as a number.
 */
package com.selvimex.pdi.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The formula rules that the form widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormFormulaTest {

    @Test
    public void numericFormulaComputes() {
        // (1+2)*2 gives 6; parsing the result as a double lets "6" and "6.0" both pass.
        assertEquals(6.0, Double.parseDouble(FormFragment.getEvaluatedExpressionValue("(1+2)*2")), 0.0);
    }

    @Test
    public void unquotedRightSideOfAComparisonIsTakenAsText() {
        assertEquals("true", FormFragment.getEvaluatedExpressionValue("'Y'==Y"));
        assertEquals("false", FormFragment.getEvaluatedExpressionValue("'N'==Y"));
    }

    @Test
    public void notANumberCountsAsZero() {
        // 'a' counts as 0, and 0 times 2 must print as "0", not "0.0".
        assertEquals("0", FormFragment.getEvaluatedExpressionValue("'a'*2"));
    }
}
