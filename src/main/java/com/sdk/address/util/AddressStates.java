/*
 * Plain int constants whose values repeat across families, with 1 meaning an address list in all
 * three, so a state means something only next to the page that set it.
 */
package com.sdk.address.util;

/**
 * Display states of the address pages. Each page family keeps its own set; within a set the values
 * are distinct, and a mode handed from a page to its list fragment keeps the same value under the
 * fragment's name (MODE_SELECT_ADDRESS is MODE_ADDRESS_LIST, MODE_SELECT_CITY is MODE_CITY_LIST;
 * SELECT_ADDRESS is STATE_EDIT, SELECT_CITY is STATE_CITY_SELECT).
 */
public final class AddressStates {
    // pickup confirm page and its list fragment
    public static final int MODE_MAP = 0;
    public static final int MODE_SELECT_ADDRESS = 1;
    public static final int MODE_SELECT_CITY = 2;
    /**
     * These are aliases, not new values, so comparing a page mode with the fragment's name matches
     * the same int.
     */
    public static final int MODE_ADDRESS_LIST = MODE_SELECT_ADDRESS;
    public static final int MODE_CITY_LIST = MODE_SELECT_CITY;

    // destination confirm page and its list fragment
    public static final int SELECT_ADDRESS = 1;
    public static final int SELECT_CITY = 2;
    public static final int STATE_EDIT = SELECT_ADDRESS;
    public static final int STATE_CITY_SELECT = SELECT_CITY;

    // way point pages
    public static final int STATE_BOTTOM_CONFIRM = 0;
    public static final int STATE_ADDRESS_LIST = 1;
    public static final int STATE_CITY_LIST = 2;
    /**
     * COMPLETE, ADDRESS_LIST and CITY_LIST hold the same values as the three STATE_ constants
     * above, 0, 1 and 2.
     */
    public static final int COMPLETE = 0;
    public static final int ADDRESS_LIST = 1;
    public static final int CITY_LIST = 2;

    /**
     * Private constructor: the class only holds constants.
     */
    private AddressStates() {
    }
}
