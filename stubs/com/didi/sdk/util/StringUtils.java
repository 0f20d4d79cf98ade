// Stand-in for the SDK's string helpers (com.didi.sdk.util, not served): only the members the login code calls.
package com.didi.sdk.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
