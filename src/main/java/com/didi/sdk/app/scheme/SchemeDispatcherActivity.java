/*
 * Receives incoming deep-link intents and routes them, with no screen of its own. An optional
 * interceptor may consume the intent first, then /web links are rejected unless webview_url is a
 * whitelisted network URL. The link then goes to DRouter and after that to the loaded
 * SchemeHandler. Every path, including a thrown exception, ends in finish().
 */
package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.didi.drouter.api.DRouter;
import com.didi.sdk.logging.Logger;
import com.didichuxing.foundation.service.ServiceLoader;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.optimize.CxLogOptimize;

public class SchemeDispatcherActivity extends Activity {


    private static Logger log;

    static {
        log = CxLogOptimize.getLogger("Scheme-Dispatcher");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("onCreate");
        try {
            Intent intent = getIntent();
            // The interceptor runs before the data check, so it also sees intents without a URI; a
            // true result ends the activity without routing.
            if (intent == null || isIntercepted(intent) || intent.getData() == null) {
                finish();
                return;
            }
            // A /web link opens only a web page on a host the bridge trusts, as cxyx://router/web does.
            if ("/web".equals(intent.getData().getPath())
                    && !(URLUtil.isNetworkUrl(intent.getData().getQueryParameter("webview_url"))
                    && HybridNavigator.isWhitelisted(intent.getData().getQueryParameter("webview_url")))) {
                finish();
                return;
            }
            // DRouter handles the link first, then the SchemeHandler receives the same intent.
            DRouter.build(intent.getData().toString()).putExtra("request_activity_default_scheme_host", "onetravel://router").start(this);
            routeScheme(intent);
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    private boolean isIntercepted(Intent intent) {
        // With no interceptor loaded, no intent is intercepted.
        SchemeInterceptor schemeInterceptor = ServiceLoader.load(SchemeInterceptor.class).get();
        if (schemeInterceptor != null) {
            return schemeInterceptor.handleIntent(this, intent);
        }
        return false;
    }

    private void routeScheme(Intent intent) {
        SchemeHandler schemeHandler = ServiceLoader.load(SchemeHandler.class).get();
        schemeHandler.route(this, intent);
    }
}
