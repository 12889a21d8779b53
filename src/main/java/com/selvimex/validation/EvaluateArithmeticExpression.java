/*
 * Works as a recursive-descent evaluator: evaluate strips spaces, then sum, product and factor
 * each consume characters from the shared pos cursor. A lower-level method binds tighter, so * and
 * / apply before + and -. Each level loops left to right, so 8-2-1 evaluates as (8-2)-1 = 5.
 */
package com.selvimex.validation;

/**
 * Evaluates an arithmetic expression of numbers with + - * /, unary minus and parentheses,
 * for example "(2+3)*1.5" gives 7.5.
 */
public class EvaluateArithmeticExpression {

    private final String text;
    private int pos;

    private EvaluateArithmeticExpression(String text) {
        this.text = text;
    }

    public static double evaluate(String expression) {
        // With every space removed first, eat can compare single characters without skipping
        // whitespace.
        EvaluateArithmeticExpression parser = new EvaluateArithmeticExpression(expression.replace(" ", ""));
        double result = parser.sum();
        // sum stops at the first character it cannot use, so leftovers such as the ')' in "2)" are
        // reported here instead of being ignored.
        if (parser.pos < parser.text.length()) {
            throw new IllegalArgumentException("Unexpected '" + parser.text.charAt(parser.pos) + "' in " + expression);
        }
        return result;
    }

    private boolean eat(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private double sum() {
        double value = product();
        while (true) {
            if (eat('+')) {
                value += product();
            } else if (eat('-')) {
                value -= product();
            } else {
                return value;
            }
        }
    }

    private double product() {
        double value = factor();
        while (true) {
            if (eat('*')) {
                value *= factor();
            } else if (eat('/')) {
                // Division by zero follows double rules and gives Infinity or NaN rather than an
                // exception.
                value /= factor();
            } else {
                return value;
            }
        }
    }

    private double factor() {
        if (eat('-')) {
            return -factor();
        }
        if (eat('+')) {
            return factor();
        }
        if (eat('(')) {
            double value = sum();
            if (!eat(')')) {
                throw new IllegalArgumentException("Missing ')' in " + text);
            }
            return value;
        }
        int start = pos;
        // Only digits and dots are taken, so "1.2.3" reaches parseDouble and throws
        // NumberFormatException, and an exponent such as 1e3 stops at 'e'.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("Number expected at " + pos + " in " + text);
        }
        return Double.parseDouble(text.substring(start, pos));
    }
}
