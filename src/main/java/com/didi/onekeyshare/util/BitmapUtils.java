/*
 * Static bitmap helpers: aspect-preserving scaling by ImageView scale type, version-gated
 * recycling, dp-to-pixel conversion and the share FileProvider authority.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.ImageView;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap origin, float width, float height, ImageView.ScaleType scaleType, boolean needRecycle) {
        if (origin == null || origin.isRecycled()) {
            return null;
        }
        
        float w = origin.getWidth();
        float h = origin.getHeight();

        float imageRatio = w / h;
        float targetRatio = width / height;

        float ratio = 1.0f;

        // CENTER_CROP picks the factor that covers the target; every other type picks the factor
        // that fits inside it. Example: a 200x100 image (ratio 2) with a 100x100 target (ratio 1).
        // CENTER_CROP uses 100/100 = 1.0, keeping 200x100; the other path uses 100/200 = 0.5,
        // giving 100x50.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (imageRatio > targetRatio) {
                ratio = height /h;
            } else {
                ratio = width/ w;
            }
        } else {
            if (imageRatio < targetRatio) {
                ratio = height /h;
            } else {
                ratio = width/ w;
            }
        }

        // A factor of exactly 1 hands back the same Bitmap instance, so callers cannot assume they
        // got a new bitmap.
        if (ratio == 1.0f) return origin;

        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);

        Bitmap result = null;

        // An IllegalArgumentException or OutOfMemoryError leaves result null, which the caller
        // receives.
        try {
            result = Bitmap.createBitmap(origin, 0, 0,
                    origin.getWidth(), origin.getHeight(), matrix, true);
        } catch(IllegalArgumentException e) {

        } catch(OutOfMemoryError e) {

        }

        if (needRecycle && origin != result) {
            recycleBitmap(origin);
        }

        return result;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Recycles only below API 14; on newer versions this does nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            bitmap.recycle();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getFileProviderAuthority(Context context) {
        if (null == context) {
            return "";
        }
        // A null context gives an empty string; otherwise the package name plus ".share.provider".
        return context.getPackageName() + ".share.provider";
    }
}
