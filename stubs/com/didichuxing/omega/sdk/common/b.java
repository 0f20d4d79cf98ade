package com.didichuxing.omega.sdk.common;

/**
 * Stand-in for the analytics SDK's state holder (obfuscated name b): I tells whether the SDK was
 * initialised; the stand-in needs no initialising.
 */
public class b {
    public static boolean I = true;
}
