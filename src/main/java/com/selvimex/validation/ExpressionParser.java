/*
 * Works in two phases that share the parser's fields: tokenize builds the token list, with a
 * parallel isOperator list marking which entries are operators, after replacing each {label} with
 * its value; then or, and, unary and comparison walk the tokens with pos. Substituted values are
 * appended straight to the pending literal and are never scanned for operators, so a value such as
 * "a<b" stays part of one operand. A comparison binds tightest, then !, then &&, then ||, so !{a}
 * == b negates the whole comparison.
 */
package com.selvimex.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a condition over form values, for example "{qty} >= 5 && {status} == Open".
 * Each {label} takes its value from args, given as name, value, name, value, ...; the other
 * operands are literal text. Comparisons are numeric when both sides are numbers and otherwise
 * compare text ignoring case. Supports ==, !=, &gt;, &lt;, &gt;=, &lt;=, &&, ||, "and", "or", !
 * and parentheses.
 */
public class ExpressionParser {

    private final List<String> tokens = new ArrayList<>();
    private final List<Boolean> isOperator = new ArrayList<>();
    private int pos;

    public static boolean evaluate(String expression, String[] args) {
        Map<String, String> values = new HashMap<>();
        // Pairs are read two at a time: an odd trailing name is dropped, a null name is skipped
        // and a null value becomes "". Names are lower-cased, so {Qty} and {qty} find the same
        // entry, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i] != null) {
                values.put(args[i].toLowerCase(), args[i + 1] == null ? "" : args[i + 1]);
            }
        }
        ExpressionParser parser = new ExpressionParser();
        parser.tokenize(expression, values);
        return parser.or();
    }

    /**
     * Two-character operators come before their one-character prefixes, so ">=" is matched whole
     * rather than as ">" followed by "=".
     */
    private static final String[] OPERATORS = {"==", "!=", ">=", "<=", "&&", "||", ">", "<", "(", ")", "!"};

    private void tokenize(String expression, Map<String, String> values) {
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < expression.length()) {
            char c = expression.charAt(i);
            if (c == '{') {
                // An unclosed brace takes the rest of the expression as the label, and i then
                // moves past the end, which ends the loop.
                int end = expression.indexOf('}', i);
                if (end < 0) {
                    end = expression.length();
                }
                String label = expression.substring(i + 1, end).trim().toLowerCase();
                String value = values.get(label);
                // An unknown label contributes nothing, so "{missing} == 5" compares "" with "5"
                // as text and is false.
                literal.append(value == null ? "" : value);
                i = end + 1;
                continue;
            }
            String op = operatorAt(expression, i);
            if (op == null) {
                op = wordOperatorAt(expression, i, literal);
            }
            if (op != null) {
                addLiteral(literal);
                // "and" and "or" are stored as && and ||, so the grammar methods only test for the
                // symbols.
                tokens.add(op.equals("and") ? "&&" : op.equals("or") ? "||" : op);
                isOperator.add(true);
                i += op.length();
            } else {
                literal.append(c);
                i++;
            }
        }
        addLiteral(literal);
    }

    private static String operatorAt(String s, int i) {
        for (String op : OPERATORS) {
            if (s.startsWith(op, i)) {
                return op;
            }
        }
        return null;
    }

    /** "and" / "or" count as operators only as whole words. */
    private static String wordOperatorAt(String s, int i, StringBuilder literal) {
        // The word must start the pending literal or follow whitespace, and must be followed by
        // whitespace. So "brand" and "order" are not split, and an "or" at the very end of the
        // expression stays literal text.
        boolean startOk = literal.length() == 0 || Character.isWhitespace(literal.charAt(literal.length() - 1));
        for (String word : new String[]{"and", "or"}) {
            int end = i + word.length();
            if (startOk && s.regionMatches(true, i, word, 0, word.length())
                    && end < s.length() && Character.isWhitespace(s.charAt(end))) {
                return word;
            }
        }
        return null;
    }

    private void addLiteral(StringBuilder literal) {
        // Trimming drops the spaces around operands, and a blank literal adds no token, so tokens
        // and isOperator always stay the same length.
        String text = literal.toString().trim();
        if (!text.isEmpty()) {
            tokens.add(text);
            isOperator.add(false);
        }
        literal.setLength(0);
    }

    private boolean at(String op) {
        // The isOperator check keeps a substituted value that reads like "||" from acting as an
        // operator.
        return pos < tokens.size() && isOperator.get(pos) && tokens.get(pos).equals(op);
    }

    private boolean or() {
        boolean value = and();
        while (at("||")) {
            pos++;
            boolean right = and();
            value = value || right;
        }
        return value;
    }

    private boolean and() {
        boolean value = unary();
        while (at("&&")) {
            pos++;
            boolean right = unary();
            value = value && right;
        }
        return value;
    }

    private boolean unary() {
        if (at("!")) {
            pos++;
            return !unary();
        }
        if (at("(")) {
            pos++;
            boolean value = or();
            // A missing ')' is tolerated; parsing just goes on from the current token.
            if (at(")")) {
                pos++;
            }
            return value;
        }
        return comparison();
    }

    private String operand() {
        if (pos < tokens.size() && !isOperator.get(pos)) {
            return tokens.get(pos++);
        }
        // A missing operand yields "", so "{a} ==" compares the value with empty text.
        return "";
    }

    private boolean comparison() {
        String left = operand();
        for (String op : new String[]{"==", "!=", ">=", "<=", ">", "<"}) {
            if (at(op)) {
                pos++;
                return compare(left, op, operand());
            }
        }
        // A lone operand is true only for "true" or "Y" in any case; for example a {flag} whose
        // value is "y" passes.
        return left.equalsIgnoreCase("true") || left.equalsIgnoreCase("Y");
    }

    private static boolean compare(String left, String op, String right) {
        int cmp;
        try {
            // Numeric when both sides parse: "10" > "9" is true here, whereas as text "10" sorts
            // before "9".
            cmp = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            cmp = left.compareToIgnoreCase(right);
        }
        switch (op) {
            case "==":
                return cmp == 0;
            case "!=":
                return cmp != 0;
            case ">=":
                return cmp >= 0;
            case "<=":
                return cmp <= 0;
            case ">":
                return cmp > 0;
            // This covers "<", the only operator comparison can still pass.
            default:
                return cmp < 0;
        }
    }
}
