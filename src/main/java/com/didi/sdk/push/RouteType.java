/*
 * Maps the push item's numeric routeType to an address-picking strategy by ordinal.
 */
package com.didi.sdk.push;

/**
 * How an address is picked from the push host's resolved addresses (the push item's "routeType").
 */
enum RouteType {
    FIRST_ADDRESS, RANDOM_ADDRESS, MULTI_ADDRESS;

    /** Unknown values pick the first address. */
    static RouteType valueOf(int value) {
        // The values 0, 1 and 2 give the constants in declared order; 3 or -1 gives FIRST_ADDRESS.
        return value >= 0 && value < values().length ? values()[value] : FIRST_ADDRESS;
    }
}
