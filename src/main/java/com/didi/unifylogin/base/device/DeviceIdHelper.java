/*
 * Builds a device identifier by joining the IMEI from SystemUtil with an uppercase hex MD5 of the
 * modification time of /system/build.prop. The hash is computed on the first call and kept in a
 * static field, so later calls only read the IMEI again and append the stored hash.
 */
package com.didi.unifylogin.base.device;

import com.didi.sdk.util.SystemUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHelper {
    /**
     * Holds only the build.prop hash, not the whole id; null until the first call, and set to ""
     * when hashing fails.
     */
    private static volatile String cachedDeviceId;

    public static String getDeviceId() {
        return SystemUtil.getIMEI() + getBuildHash();
    }

    // MD5 of the modification time of build.prop, computed once
    private static final String getBuildHash() {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        try {
            // File.lastModified returns 0 when the file is missing or unreadable, so a hash is
            // still produced, from the text "0".
            char[] result = md5Hex(Long.valueOf(new File(
                    "/system/build.prop").lastModified()).toString());
            cachedDeviceId = result == null ? "" : new String(result);
        } catch (Exception e) {
            cachedDeviceId = "";
        }

        return cachedDeviceId;
    }

    /**
     * Returns 32 hex chars for the 16-byte MD5 digest, two per byte, high nibble first; for byte
     * 0x3A the loop writes '3' then 'A'. A negative byte such as -1 is promoted to int, and the
     * masks still give 15 and 15, so "FF". Returns null only when MD5 is not available.
     */
    private static final char[] md5Hex(String src) {
        try {
            int i = 0;

            java.security.MessageDigest md5
                    = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());

            byte[] bt = md5.digest();

            int len = bt.length;

            // two hex chars per byte
            char[] ret = new char[len << 1];

            // iterate through all bytes
            for (int j = 0; i < ret.length; i += 2) {
                // first 4 bit of byte
                ret[i] = toHexChar((bt[j] & 0xf0) >> 4);

                // last 4 bit of byte
                ret[i + 1] = toHexChar(bt[j++] & 0x0f);
            }

            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Expects 0 to 15; 9 gives '9', 10 gives 'A', 15 gives 'F'.
     */
    private static final char toHexChar(int i) {

        // if i <= 9, return number
        // else i > 9, return char
        return (char) (i < 10 ? '0' + i : 'A' + i - 10);
    }
}
