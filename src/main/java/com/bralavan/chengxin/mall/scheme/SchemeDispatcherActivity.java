/*
 * Entry activity for an incoming scheme Intent. An optional SchemeInterceptor gets first claim on
 * it. Otherwise its data URI is routed through DRouter and then passed to the app's SchemeHandler,
 * after which the activity finishes.
 */
package com.bralavan.chengxin.mall.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.didi.sdk.app.scheme.SchemeHandler;
import com.didi.sdk.app.scheme.SchemeInterceptor;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.didichuxing.foundation.service.ServiceLoader;

public class SchemeDispatcherActivity extends BaseRawActivity {
    private static Logger logger = LoggerFactory.getLogger("Scheme-Dispatcher");

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // Short-circuit order matters: a claimed intent ends here before the data check, and
            // an unclaimed intent with no data URI is also dropped.
            if (intent == null || tryHandleScheme(intent) || intent.getData() == null) {
                finish();
                return;
            } else {
                DRouter.build(intent.getData().toString())
                        .putExtra("request_activity_default_scheme_host", "cxyx://router").start(this);
            }

            dispatchToHandler(intent);
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    private boolean tryHandleScheme(Intent intent) {
        SchemeInterceptor handler = ServiceLoader.load(SchemeInterceptor.class).get();
        // With no interceptor registered, this returns false so normal routing continues.
        return handler != null ? handler.handleIntent(this, intent) : false;
    }

    private void dispatchToHandler(Intent intent) {
        SchemeHandler appHandler = ServiceLoader.load(SchemeHandler.class).get();
        // A null handler makes this throw, and the catch in onCreate turns that into finish().
        appHandler.route(this, intent);
    }

}
