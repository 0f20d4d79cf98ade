/*
 * Sets a view's top padding to the system status_bar_height dimension and keeps its other
 * paddings; a null view is ignored.
 */
package com.didi.didipay.pay.util;

import android.view.View;

/**
 * Keeps a wallet page's content below the status bar: its top padding becomes the bar's height.
 */
public class StatusBarUtils {

    public static void setStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimension is missing, and the top padding is then 0.
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The password page's container; both page types (1 plain, 2 with the agreement row) sit
     * below the status bar.
     */
    public static void adjustPadding(View view, int pageType) {
        // pageType does not change the result here; both page types get the same top padding.
        setStatusBarPadding(view);
    }
}
