package com.didi.sdk.envsetbase;

/**
 * Stand-in for the environment-switch SDK's debug flag (not in the tree): release behaviour, the
 * flag is off.
 */
public class SdkDebugConfig {

    public static boolean isDebug() {
        return false;
    }
}
