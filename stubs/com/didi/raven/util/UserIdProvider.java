package com.didi.raven.util;

/**
 * Stand-in for the event-tracking SDK's user id source (not served): the uid the host hands it,
 * empty until one is set.
 */
public class UserIdProvider {
    private static String uid = "";

    public static void setUid(String value) {
        uid = value == null ? "" : value;
    }

    public static String getUid() {
        return uid;
    }
}
