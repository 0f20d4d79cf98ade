package com.didichuxing.omega.sdk.common;

/**
 * Stand-in for the analytics SDK's state holder: initialized tells whether the SDK was
 * initialised; the stand-in needs no initialising.
 */
public class OmegaState {
    public static boolean initialized = true;
}
