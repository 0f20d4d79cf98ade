// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): unit checks of style values.
package com.didi.hummer.render.a;

public class StyleUnits {
    /** A plain number (dp). */
    public static boolean isPlainNumber(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    /** A number in px. */
    public static boolean isPxNumber(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?px");
    }
}
