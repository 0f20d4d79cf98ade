package com.didi.payment.base.router.impl;

import java.util.Map;

/** Stand-in for the pay base library's router callback: whether the route was handled, with its extras. */
public interface RouterCallback {
    void onRouteResult(boolean handled, Map<String, Object> extra);
}
