package com.didi.payment.base.router.impl;

import android.content.Context;

import java.util.Map;

/** Stand-in for the pay base library's route handler: opens one kind of URL. */
public interface RouteHandler {
    void open(Context context, String url, Map<String, Object> params, RouteCallback callback);

    void release();

    String getUrl();
}
