// Stand-in for the SDK's resource helpers (com.didi.sdk.util, not served): only the members the code calls.
package com.didi.sdk.util;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
