package com.didichuxing.omega.sdk.common.record;

/**
 * Stand-in for the telemetry SDK's crash record (not served): its id and file suffix.
 */
public class CrashRecord {
    private final String recordId;
    private final String suffix;

    public CrashRecord(String recordId, String suffix) {
        this.recordId = recordId;
        this.suffix = suffix;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSuffix() {
        return suffix;
    }
}
