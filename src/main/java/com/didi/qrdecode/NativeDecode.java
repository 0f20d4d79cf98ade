/*
 * Holds a native decoder handle that is created at construction and released by destroy or
 * finalize. A static helper parses raw QR data bytes into text.
 */
package com.didi.qrdecode;

import com.didi.dqr.qrcode.decoder.DecodedBitStreamParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

import java.io.Serializable;

public class NativeDecode implements Serializable {
    private long mNativeDecode = 0;

    private native long create();

    private native static void destroy(long handle);

    public native String decode(int width, int height, byte[] frameData);
    static {
        NativeLoader.load();
    }
    public NativeDecode() {
        mNativeDecode = create();
    }

    @Override
    protected void finalize() {
        destroy();
    }

    public synchronized void destroy() {
        // Zeroing the handle makes a second destroy, such as the one from finalize, do nothing.
        if (mNativeDecode != 0) {
            destroy(mNativeDecode);
            mNativeDecode = 0;
        }
    }

    public static String decode(byte[] data, int format) {
        try {
            // The format argument is used as the QR version number, with error-correction bits
            // fixed at 1; any failure prints its trace and yields "".
            return DecodedBitStreamParser.decode(data, Version.getVersionForNumber(format),
                    ErrorCorrectionLevel.forBits(1), null).text;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
}
