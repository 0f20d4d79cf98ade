/*
 * Reads values by scanning raw text rather than parsing it. valueStart finds the key and the first
 * non-blank character after its colon, and getValue cuts out the value according to that
 * character. matchingEnd and splitArray track bracket depth only. The writers wrap text in quotes
 * and format numbers.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The small JSON reader and writer of the SDK's wire records. Keys are passed with their quotes
 * ("\"mcc\""); a missing key throws, which the records turn into a null result.
 */
public final class JsonUtil2 {
    private JsonUtil2() {
    }

    /**
     * The value after key: an object or array with its brackets, a string without its quotes, or
     * the bare number or literal.
     */
    public static String getValue(String json, String key) {
        // The first occurrence of the key anywhere in the text is used, at any nesting depth.
        int start = valueStart(json, key);
        char c = json.charAt(start);
        if (c == '{' || c == '[') {
            return json.substring(start, matchingEnd(json, start) + 1);
        }
        if (c == '"') {
            return json.substring(start + 1, json.indexOf('"', start + 1));
        }
        int end = start;
        // A bare value runs up to the next comma or closing bracket and is trimmed: in {"a": 12
        // ,"b":1} the key "\"a\"" gives "12".
        while (end < json.length() && ",}]".indexOf(json.charAt(end)) < 0) {
            end++;
        }
        return json.substring(start, end).trim();
    }

    public static String extractValue(String json, String key) {
        return getValue(json, key);
    }

    public static String extractRaw(String json, String key) {
        return getValue(json, key);
    }

    /**
     * A string value; null when the value is the literal null.
     */
    public static String extractString(String json, String key) {
        // Any value not opening with a quote gives null, so a number or true also returns null,
        // not just the null literal.
        int start = valueStart(json, key);
        if (json.charAt(start) != '"') {
            return null;
        }
        return getValue(json, key);
    }

    /**
     * The elements of a JSON array, each as its own text; empty for "[]".
     */
    public static List<String> splitArray(String array) {
        List<String> items = new ArrayList<>();
        String body = array.trim();
        // Text shorter than two characters cannot hold brackets and gives an empty list.
        if (body.length() < 2) {
            return items;
        }
        int depth = 0;
        int from = 1;
        // The outer brackets are skipped and commas split only at depth 0: [1,{"x":[2,3]},4]
        // yields 1, {"x":[2,3]} and 4.
        for (int i = 1; i < body.length() - 1; i++) {
            char c = body.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ',' && depth == 0) {
                items.add(body.substring(from, i).trim());
                from = i + 1;
            }
        }
        // The text after the last comma is kept only when non-blank, so "[]" yields no element.
        String last = body.substring(from, body.length() - 1).trim();
        if (!last.isEmpty()) {
            items.add(last);
        }
        return items;
    }

    public static String quote(String value) {
        // No escaping is done, and null becomes an empty quoted string; toJsonValue writes the
        // literal null instead.
        return "\"" + (value == null ? "" : value) + "\"";
    }

    public static String toJsonValue(String value) {
        return value == null ? "null" : quote(value);
    }

    /**
     * The number rounded half-up to the given decimals, without trailing zeros.
     */
    public static String format(double value, int decimals) {
        // The exact binary value is rounded, and toPlainString avoids exponent notation after
        // stripping zeros: format(116.39712, 4) gives "116.3971", format(10.0, 1) gives "10".
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static int valueStart(String json, String key) {
        int k = json.indexOf(key);
        if (k < 0) {
            throw new IllegalArgumentException("missing " + key);
        }
        // Skips to the colon after the key, then past any blanks, to the first character of the
        // value.
        int i = json.indexOf(':', k + key.length()) + 1;
        while (Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int matchingEnd(String json, int start) {
        int depth = 0;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        throw new IllegalArgumentException("unbalanced " + json);
    }
}
