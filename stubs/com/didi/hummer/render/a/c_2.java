// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): unit checks of style values.
package com.didi.hummer.render.a;

public class c_2 {
    /** A plain number (dp). */
    public static boolean a(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    /** A number in px. */
    public static boolean b(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?px");
    }
}
