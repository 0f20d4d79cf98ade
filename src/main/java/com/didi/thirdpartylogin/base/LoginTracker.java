/*
 * Writes each event to the Android log with its id, the sign-in's type (null when there is no
 * sign-in) and the text of the params map.
 */
package com.didi.thirdpartylogin.base;

import android.util.Log;

import java.util.Map;

/**
 * Events of the third-party sign-ins, named with the sign-in's type.
 */
public class LoginTracker {

    public static void trackEvent(ThirdPartyLoginBase login, String eventId, Map<String, Object> params) {
        Log.i("ThirdPartyLoginTrack", eventId + " " + (login == null ? null : login.getType()) + " " + params);
    }
}
