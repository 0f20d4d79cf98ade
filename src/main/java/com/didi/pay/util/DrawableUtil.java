/*
 * Turns a string into a Drawable in one of two ways. A data URL is decoded from base64 into a
 * bitmap. Any other string is treated as a drawable resource name and looked up in the app
 * package. A null context, empty input or any failure yields null, and failures are logged as
 * warnings instead of being thrown.
 */
package com.didi.pay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.didi.didipay.pay.util.Base64;
import com.didi.payment.base.util.PayLog;

public class DrawableUtil {

    private static final String TAG = "DrawableUtil";

    /**
     * @param urlOrName base64 data url or drawable name
     */
    public static Drawable loadDrawable(Context context, String urlOrName) {
        Drawable result = null;
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(urlOrName)) {
            return null;
        }
        if (urlOrName.startsWith("data:")) {
            try {
                // Takes the text between the first and second comma as the payload, e.g.
                // "data:image/png;base64,AAA" gives "AAA"; with no comma the index throws and the
                // catch leaves result null.
                String base64 = urlOrName.split(",")[1];
                byte[] decoded = Base64.getDecoder().decode(base64);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
                result = new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception e) {
                PayLog.logWarn("HummerPay", TAG, "convert base64 data to drawable error.");
            }
        } else {
            // Resource names use underscores and lowercase, so "Ic-Back" becomes "ic_back";
            // getIdentifier returns 0 when nothing matches, and then "hummer_pay_ic_back" is tried
            // unless the name already carries that prefix.
            String drawableName = urlOrName.replace("-", "_").toLowerCase();
            int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (resId == 0 && !drawableName.startsWith("hummer_pay_")) {
                drawableName = "hummer_pay_" + drawableName;
                resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            }
            if (resId != 0) {
                result = context.getResources().getDrawable(resId);
            } else {
                PayLog.logWarn("HummerPay", TAG, "drawable[" + drawableName + "] not found.");
            }
        }
        return result;
    }
}
