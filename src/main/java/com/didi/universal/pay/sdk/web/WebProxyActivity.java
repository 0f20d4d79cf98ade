/*
 * Hosts a platform web page on top of PayFusionWebActivity and forwards its lifecycle to a
 * matching AbsPlatformWebPageProxy. On creation it loads the registered proxies through
 * CommonServiceLoader and keeps the one whose class name equals the intent's "proxy_class" extra.
 * It then copies the intent's url and title into a WebModel stored as "WEB_MODEL" and attaches the
 * proxy, and only after that lets the superclass create the page. The proxy's JS functions are
 * then registered on the fusion bridge, each wrapped so that a call from the page reaches the
 * proxy's callback. Lifecycle callbacks call super first and then the proxy, when one was found.
 */
package com.didi.universal.pay.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.commoninterfacelib.CommonServiceLoader;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPage;
import com.didi.payment.base.view.webview.PayFusionWebActivity;
import com.didi.payment.base.view.webview.WebModel;
import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WebProxyActivity extends PayFusionWebActivity implements IPlatformWebPage {

    private AbsPlatformWebPageProxy webPageProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the proxy must be resolved before the WEB_MODEL step, which is skipped
        // without a proxy. Both run before super.onCreate, so the extra is already on the intent
        // when the superclass starts.
        resolveWebPageProxy();
        attachWebModelToIntent();
        // A no-op when no proxy matched.
        onAttach(this);
        super.onCreate(savedInstanceState);

        if (webPageProxy != null) {
            // Bridge registration comes after super.onCreate. A null map from the proxy registers
            // nothing.
            HashMap<String, IPlatformWebPage.JsFunction> jsContext = webPageProxy.getJsFunctions();
            if (jsContext != null) {
                for (String functionName : jsContext.keySet()) {
                    IPlatformWebPage.JsFunction jsFunction = jsContext.get(functionName);
                    // A function is skipped whenever getFusionBridge() returns null.
                    if (getFusionBridge() != null) {
                        getFusionBridge().addFunction(functionName, new JsFunctionBridge(functionName, jsFunction));
                    }
                }
            }
        }
    }

    private void attachWebModelToIntent() {
        // Without a matched proxy the intent is left untouched.
        if (webPageProxy != null) {
            WebModel webModel = new WebModel();
            try {
                webModel.url = getIntent().getStringExtra("url");
                webModel.title = getIntent().getStringExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reading an extra throws, the model is still put on the intent with whatever
            // fields were set.
            getIntent().putExtra("WEB_MODEL", webModel);
        }
    }

    /**
     * Adapts a proxy JsFunction to the fusion bridge's function type, passing its own name and the
     * call's JSON argument to the callback.
     */
    class JsFunctionBridge extends FusionBridgeModule.BridgeFunction {

        private String functionName;
        private IPlatformWebPage.JsFunction callback;

        public JsFunctionBridge(String functionName, IPlatformWebPage.JsFunction callback) {
            this.functionName = functionName;
            this.callback = callback;
        }

        @Override
        public JSONObject call(JSONObject extra) {
            if (callback != null) {
                callback.onCall(functionName, extra);
            }
            // Returns null whatever the callback does, so the bridge never gets a JSON result from
            // here.
            return null;
        }
    }

    // Picks the registered proxy whose class name matches the "proxy_class" extra.
    private void resolveWebPageProxy() {
        // Once a proxy is set, later calls do not search again.
        if (webPageProxy != null) {
            return;
        }
        Iterator<AbsPlatformWebPageProxy> iterator = findProxyIterator();
        if (iterator == null) {
            return;
        }
        while (iterator.hasNext()) {
            final AbsPlatformWebPageProxy cursor = iterator.next();
            String deproxyClassName = null;
            try {
                // The extra is reread on every iteration. A missing extra gives null, which never
                // equals a class name, so no proxy is chosen.
                deproxyClassName = getIntent().getStringExtra("proxy_class");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(deproxyClassName, cursor.getClass().getName())) {
                webPageProxy = cursor;
                // The first match wins, and later proxies of the same class are ignored.
                break;
            }
        }
    }

    private Iterator<AbsPlatformWebPageProxy> findProxyIterator() {
        return CommonServiceLoader.getInstance().load(AbsPlatformWebPageProxy.class);
    }

    @Override
    public void onAttach(Activity activity) {
        if (webPageProxy != null) {
            webPageProxy.onAttach(activity);
        }
    }

    @Override
    public void onStart() {
        // Here and in the methods below, super runs before the proxy, including in onDestroy, so
        // the proxy sees each event after the base activity has handled it.
        super.onStart();
        if (webPageProxy != null) {
            webPageProxy.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webPageProxy != null) {
            webPageProxy.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (webPageProxy != null) {
            webPageProxy.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webPageProxy != null) {
            webPageProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webPageProxy != null) {
            webPageProxy.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webPageProxy != null) {
            webPageProxy.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPageProxy != null) {
            webPageProxy.onDestroy();
        }
    }
}
