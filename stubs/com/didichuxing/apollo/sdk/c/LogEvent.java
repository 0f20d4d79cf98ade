package com.didichuxing.apollo.sdk.c;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the remote toggle SDK's log event (not served): its fields.
 */
public class LogEvent {
    private final Map<String, String> fields;

    public LogEvent(Map<String, String> fields) {
        this.fields = fields;
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return fields == null ? null : fields.entrySet();
    }
}
