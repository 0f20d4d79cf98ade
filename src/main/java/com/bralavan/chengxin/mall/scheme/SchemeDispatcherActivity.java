package com.bralavan.chengxin.mall.scheme;

import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.didi.sdk.app.scheme.b_2;
import com.didi.sdk.logging.j;
import com.didi.sdk.logging.l;
import com.bralavan.chengxin.hybird.BaseRawActivity;

public class SchemeDispatcherActivity extends BaseRawActivity {
    private static j logger = l.a("Scheme-Dispatcher");

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // Short-circuit order matters: the activity finishes without routing when there is no
            // intent, when the scheme handler consumed it, or when there is no data URI.
            if (intent == null || tryHandleScheme(intent) || intent.getData() == null) {
                finish();
                return;
            } else {
                // Routes the data URI, passing a default scheme host for the router request.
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
        // Returns false when no handler is available, so routing continues.
        com.didi.sdk.app.scheme.a_2 handler = (com.didi.sdk.app.scheme.a_2) com.didichuxing.foundation.b.a_2.a(com.didi.sdk.app.scheme.a_2.class).a();
        return handler != null ? handler.a(this, intent) : false;
    }

    private void dispatchToHandler(Intent intent) {
        b_2 appHandler = (b_2) com.didichuxing.foundation.b.a_2.a( b_2.class).a();
        appHandler.a(this, intent);
    }

}
