package com.didi.payment.base.router;

import android.app.Activity;

/**
 * Stand-in for the pay base library's navigator registry (not in the tree): the host app's way
 * back to its home page; this app registers none, so callers take their own fallback.
 */
public class PaymentNavigator {
    public static HomeNavigator getHomeNavigator() {
        return null;
    }

    public interface HomeNavigator {
        void navigateHome(Activity activity, boolean clearTop);
    }
}
