// Stand-in for the DreamBox engine core's size conversion (not served): a template size "12dp",
// "24px" or a bare number (dp) in px; defaultSize when it is missing or unreadable.
package com.didi.carmate.dreambox.core.v4.utils;

import com.didi.carmate.dreambox.core.v4.base.DBContext;

public final class DBScreenUtils {

    private DBScreenUtils() {
    }

    public static int processSize(DBContext dbContext, String size, int defaultSize) {
        if (size == null) {
            return defaultSize;
        }
        try {
            if (size.endsWith("px")) {
                return Math.round(Float.parseFloat(size.substring(0, size.length() - 2)));
            }
            String dp = size.endsWith("dp") ? size.substring(0, size.length() - 2) : size;
            float density = dbContext.getContext().getResources().getDisplayMetrics().density;
            return Math.round(Float.parseFloat(dp) * density);
        } catch (NumberFormatException e) {
            return defaultSize;
        }
    }
}
