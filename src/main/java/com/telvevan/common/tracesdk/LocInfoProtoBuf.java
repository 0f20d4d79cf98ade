/*
 * Namespace that is never instantiated, for location report types; only a cell-type enum is
 * defined.
 */
package com.telvevan.common.tracesdk;

/**
 * Messages of the trace SDK's location report.
 */
public final class LocInfoProtoBuf {

    private LocInfoProtoBuf() {
    }

    public static final class CellInfo {

        public enum CellType {
            UNKNOWN, GSM, CDMA, WCDMA, LTE
        }
    }
}
