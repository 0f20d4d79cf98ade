package com.didichuxing.apollo.sdk.c;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the remote toggle SDK's log event (obfuscated name b; not served): its fields.
 */
public class b {
    private final Map<String, String> fields;

    public b(Map<String, String> fields) {
        this.fields = fields;
    }

    public Set<Map.Entry<String, String>> b() {
        return fields == null ? null : fields.entrySet();
    }
}
