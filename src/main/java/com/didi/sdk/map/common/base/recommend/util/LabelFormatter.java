/*
 * Breaks a place name into at most two display rows and ends an overlong second row with "...".
 * formatLabel uses 9-character rows and reports the row count through an int array. splitLabel
 * uses 15-character rows and returns a second entry "y" when it inserted the break itself. Both
 * move a bracket that falls at the break so it stays with the text it opens or closes.
 */
package com.didi.sdk.map.common.base.recommend.util;

import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelFormatter {

    /**
     * lines needs at least one slot; empty input comes back unchanged with 0 rows, but labels of 9
     * characters or fewer leave lines[0] untouched, so callers preset it (RecommendMarker passes
     * 0).
     */
    public static String formatLabel(String originLabel, int[] lines) {
        if (StringUtils.isEmpty(originLabel)) {
            lines[0] = 0;
            return originLabel;
        }
        return buildLabel(originLabel, lines);
    }

    /**
     * Splits after 9 characters, or after 7 for lengths 10 to 12, e.g. an 11-character name
     * becomes 7 plus 4.
     */
    private static String buildLabel(String originLabel, int[] lines) {
        if (StringUtils.isEmpty(originLabel)) {
            return "";
        }

        int length = originLabel.length();
        if (length <= 9) {
            return originLabel;
        }

        int splitIndex = 9;
        if (10 <= length && length <= 12) {
            splitIndex = 7;
        }

        List<String> buffer = new ArrayList<>();
        buffer.add(originLabel.substring(0, splitIndex));
        buffer.add(originLabel.substring(splitIndex));

        String firstRow = buffer.get(0);
        String secondRow = "";

        StringBuilder label = new StringBuilder();
        char ch = firstRow.charAt(firstRow.length() - 1);
        String str = buffer.get(1);
        // An opening bracket ending row one moves down, e.g. "ABCDEFGH(" + "XY)" gives rows
        // "ABCDEFGH" and "(XY)"; a closing bracket starting row two moves up.
        if ('(' == ch) {
            firstRow = firstRow.substring(0, firstRow.length() - 1);
            secondRow = "(" + str;
        } else if (')' == str.charAt(0)) {
            firstRow += ")";
            // If the closing bracket was all of row two, row two ends up empty and the label has
            // one row.
            if (str.length() > 1) {
                secondRow = str.substring(1);
            }
        } else {
            secondRow = str;
        }
        label.append(firstRow);

        int secondRowLength = secondRow.length();
        if (secondRowLength > 0) {
            label.append("\n");
            // Rows of 9 or more are cut to 9 characters plus "...", except that at length 18 a
            // 10-character bracketed row is kept whole and at length 19 the row is cut to 8.
            if (secondRowLength >= 9) {
                if (length == 18 && secondRowLength == 10 && secondRow.startsWith("(") && secondRow.contains(")")) {
                    label.append(secondRow);
                } else if (length == 19 && secondRowLength == 9) {
                    secondRow = secondRow.substring(0, 8);
                    label.append(secondRow + "...");
                } else {
                    secondRow = secondRow.substring(0, 9);
                    label.append(secondRow + "...");
                }
            } else {
                label.append(secondRow);
            }
            lines[0] = 2;
        } else {
            lines[0] = 1;
        }

        return label.toString();
    }

    /**
     * Returns null for empty input; returns one unsplit entry for 15 characters or fewer, or when
     * a space in the first 15 lets the TextView wrap.
     */
    public static String[] splitLabel(String origin) {
        if (StringUtils.isEmpty(origin)) {
            return null;
        }

        if (origin.length() <= 15) {
            return new String[]{origin};
        }

        String nextLabel = origin.substring(0, 15);
        if (nextLabel.contains(" ")) {
            return new String[]{origin};
        }

        StringBuilder builder = new StringBuilder();
        // A '(' at index 14 starts row two, e.g. 20 characters give a 14-character row one and a
        // 6-character row two.
        boolean contains = origin.substring(14, 15).contains("(");
        if (contains) {
            builder.append(origin.substring(0, 14));
            builder.append("\n");
            nextLabel = origin.substring(14);
            // A second row over 15 characters is cut to 13 plus "...".
            if (nextLabel.length() <= 15) {
                return new String[]{builder.append(nextLabel).toString(), "y"};
            } else {
                return new String[]{builder.append(nextLabel, 0, 13).append("...").toString(), "y"};
            }

        } else {
            // Input is longer than 15 here, so indices 14 and 15 both exist.
            contains = origin.substring(14, 16).contains(" ");
            if (contains) {
                // A space at the row break leaves wrapping to the TextView.
                return new String[]{origin};
            }
            builder.append(origin.substring(0, 15));
            builder.append("\n");
            // With no bracket or space at the break, row one takes exactly 15 characters.
            nextLabel = origin.substring(15);
            if (nextLabel.length() <= 15) {
                return new String[]{builder.append(nextLabel).toString(), "y"};
            } else {
                return new String[]{builder.append(nextLabel, 0, 13).append("...").toString(), "y"};
            }
        }
    }
}
