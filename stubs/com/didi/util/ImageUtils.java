// Stand-in for the share SDK's image helper (com.didi.util, not served): a share's thumbnail as
// JPEG bytes within WeChat's 128 KB thumbnail limit, scaled down and compressed harder until it fits.
package com.didi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {
    private static final int MAX_THUMB_BYTES = 128 * 1024;

    private ImageUtils() {
    }

    /** Encoded image bytes made into a thumbnail; null when they are no image. */
    public static byte[] compressThumb(byte[] data, boolean needRecycle) {
        if (data == null) return null;
        if (data.length <= MAX_THUMB_BYTES) return data;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : bitmapToThumb(bitmap, true);
    }

    public static byte[] compressThumb(Bitmap bitmap, boolean needRecycle) {
        return bitmapToThumb(bitmap, needRecycle);
    }

    public static byte[] bitmapToThumb(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) return null;
        Bitmap current = bitmap;
        int quality = 90;
        byte[] bytes = encode(current, quality);
        while (bytes.length > MAX_THUMB_BYTES) {
            if (quality > 30) {
                quality -= 20;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                        Math.max(1, current.getHeight() / 2), true);
                if (current != bitmap) current.recycle();
                current = smaller;
            }
            bytes = encode(current, quality);
        }
        if (current != bitmap) current.recycle();
        if (needRecycle) bitmap.recycle();
        return bytes;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }
}
