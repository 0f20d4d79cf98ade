/*
 * Eagerly created singleton. navigate builds a new router request for the path on each call and
 * starts it from the caller's context, so no state is kept between calls.
 */
package com.bralavan.chengxin.mall.common;

import android.content.Context;

import com.didi.drouter.api.DRouter;

/**
 * Goes to the app's main screen, the activity routed as "/openTab".
 */
public class MainRouter {

    private static final MainRouter INSTANCE = new MainRouter();

    public static MainRouter getInstance() {
        return INSTANCE;
    }

    public void navigate(Context context) {
        DRouter.build("/openTab").start(context);
    }
}
