/*
 * Sends analytics events through OmegaSDK, adding a "source" entry for the project. The one- and
 * two-argument overloads default to DIDI, so they always tag "didi".
 */
package com.didi.payment.auth.feature.verify.tracking;

import android.text.TextUtils;

import com.didi.payment.auth.open.feature.param.ProjectName;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaTracker {

    public static void track(String eventKey) {
        track(eventKey, new HashMap<String, Object>());
    }

    public static void track(String eventKey, Map<String, Object> params) {
        track(ProjectName.DIDI, eventKey, params);
    }

    /**
     * The given map is changed in place, so a caller's map keeps the added "source" key after the
     * call. A null projectName throws from the switch.
     */
    public static void track(ProjectName projectName, String eventKey, Map<String, Object> params) {
        String projectCode = projectSource(projectName);
        if (!TextUtils.isEmpty(projectCode)) {
            params.put("source", projectCode);
        }
        OmegaSDK.trackEvent(eventKey, params);
    }

    private static String projectSource(ProjectName projectName) {
        switch (projectName) {
            case SODA:
                return "soda";
            case DIDI:
                return "didi";
        }
        return null;
    }
}
