/*
 * Keeps the address type in one static field for the whole process. It is 0 until set, and each
 * later call overwrites it.
 */
package com.sdk.address.city.store;

/**
 * Remembers for which address type (1 start, 2 end, 3 home, 4 company) the city page was opened.
 */
public class CityTypeRegistry {
    private static int addressType;

    public static void setAddressType(int type) {
        addressType = type;
    }

    public static int getAddressType() {
        return addressType;
    }
}
