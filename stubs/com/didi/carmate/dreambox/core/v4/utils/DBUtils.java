// Stand-in for the DreamBox engine core's value checks (not served).
package com.didi.carmate.dreambox.core.v4.utils;

public final class DBUtils {

    private DBUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A whole number, e.g. "32". */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("-?\\d+");
    }

    /** A colour "#rrggbb" or "#aarrggbb". */
    public static boolean isColor(String value) {
        return value != null && value.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }
}
