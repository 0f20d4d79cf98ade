/*
 * Helpers that let writers size a ByteBuffer first with stringLength and then fill it with
 * putString, plus the wifi record the scan code fills.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Shared pieces of the SDK's binary wire records: a string is a 2-byte length followed by its
 * UTF-8 bytes; a null string is written as empty.
 */
public final class LocDataDef {
    private LocDataDef() {
    }

    /**
     * A wifi access point seen in a scan.
     */
    public static class LocWifiInfo {
        public String mac;
        public String ssid;
        public long level;
        public long time_diff;
        public boolean connect;
    }

    public static int byteLength(String value) {
        return value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * The 2 length bytes plus the UTF-8 bytes: "ab" needs 4, "é" needs 4 as well because it is 2
     * bytes in UTF-8.
     */
    public static int stringLength(String value) {
        return 2 + byteLength(value);
    }

    public static void putString(String value, ByteBuffer buffer) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        // The length is written as a short, then the bytes; the buffer must have room for both or
        // ByteBuffer throws.
        buffer.putShort((short) bytes.length);
        buffer.put(bytes);
    }
}
