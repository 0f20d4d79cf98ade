// Stand-in for the DreamBox engine core (not served): the default text size of its widgets, in px.
package com.didi.carmate.dreambox.core.v4.base;

public final class DBConstants {

    public static final int DEFAULT_SIZE_TEXT = 36;

    private DBConstants() {
    }
}
