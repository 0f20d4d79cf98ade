/*
 * Supplies the web and hummer route handlers, passing each new handler the same static intent
 * interceptor.
 */
package com.didi.pay.route;

import android.content.Intent;

import com.didi.payment.base.router.impl.RouteHandler;
import com.didi.payment.base.router.impl.RouterProvider;

public class PayRouterProvider extends RouterProvider {

    private static IntentInterceptor interceptor;

    @Override
    protected RouteHandler createWebHandler() {
        return new WebRouter(interceptor);
    }

    @Override
    protected RouteHandler createHummerHandler() {
        return new HummerTravelRouter(interceptor);
    }

    public interface IntentInterceptor {
        /**
         * Returns the intent to launch for the given request code; WebRouter skips launching when
         * null is returned.
         */
        Intent intercept(Intent intent, int reqCode);
    }

}
