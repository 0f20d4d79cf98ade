/*
 * Two roles, each carrying a fixed number that getValue returns: 1 for PSNGER and 2 for DRIVER.
 */
package com.didi.sdk.push;

/**
 * The role a push connection signs in with.
 */
public enum PushRole {
    PSNGER(1), DRIVER(2);

    private final int value;

    PushRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
