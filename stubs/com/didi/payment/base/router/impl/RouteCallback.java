package com.didi.payment.base.router.impl;

import java.util.Map;

/** Stand-in for the pay base library's route callback: whether the page succeeded, with its extras. */
public interface RouteCallback {
    void onResult(boolean success, Map<String, Object> extra);
}
