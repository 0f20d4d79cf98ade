/*
 * Encodes a bitmap as PNG at quality 100 and returns the bytes, recycling the source first when
 * asked; the source must not be used after recycling.
 */
package com.didi.onekeyshare.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static byte[] compressToPngBytes(Bitmap origin, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        origin.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            origin.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
