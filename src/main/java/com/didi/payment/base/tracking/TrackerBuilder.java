/*
 * Collects parameters for one named analytics event and sends them to OmegaSDK when track is
 * called. The builder stays usable afterwards, and each track call passes the same params map as
 * it stands at that moment.
 */
package com.didi.payment.base.tracking;

import android.text.TextUtils;

import com.didi.payment.base.util.PayLog;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class TrackerBuilder {
    private String eventName;
    private Map<String, Object> params = new HashMap();

    protected TrackerBuilder(String eventName) {
        this.eventName = eventName;
    }

    public TrackerBuilder setPageName(String pageName) {
        return this.put("pmn", pageName);
    }

    public TrackerBuilder setScene(String scene) {
        return this.put("se", scene);
    }

    /**
     * Null keys or values are skipped, so put("k", null) leaves any earlier value for k in place.
     */
    public TrackerBuilder put(String key, Object value) {
        if (key != null && value != null) {
            this.params.put(key, value);
        }

        return this;
    }

    public TrackerBuilder putFlag(String key, boolean value) {
        // Stored as the integer 1 or 0; for example, putFlag("x", true) puts 1. Unlike put, the
        // key is not null-checked.
        this.params.put(key, value ? 1 : 0);
        return this;
    }

    public TrackerBuilder putAll(Map<String, Object> map) {
        if (map != null) {
            // Copies entries as given, including null values, unlike put.
            this.params.putAll(map);
        }

        return this;
    }

    public void track() {
        if (!TextUtils.isEmpty(this.eventName)) {
            // An uninitialized Omega state only logs a warning; the event is still passed to
            // OmegaSDK.
            if (!com.didichuxing.omega.sdk.common.OmegaState.initialized) {
                PayLog.logWarn("PayBase", "PayTracker", "Omega not init.");
            }

            OmegaSDK.trackEvent(this.eventName, this.params);
        }
    }
}
