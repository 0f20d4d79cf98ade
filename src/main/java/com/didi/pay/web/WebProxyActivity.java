/*
 * Hosts a fusion web page whose behavior comes from a pluggable AbsPlatformWebPageProxy. On
 * creation it picks, from the proxies ServiceLoaderManager returns, the one whose class name
 * equals the proxy_class intent extra. It then builds a WebModel from the url and title extras and
 * registers each of the proxy's JS functions on the bridge module, wrapped in JsFunctionBridge.
 * The lifecycle callbacks onStart through onDestroy, plus onSaveInstanceState and
 * onActivityResult, are forwarded to the chosen proxy after the superclass handles them. With no
 * match, proxy stays null and no forwarding or registration happens.
 */
package com.didi.pay.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.commoninterfacelib.ServiceLoaderManager;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPage;
import com.didi.commoninterfacelib.web.IPlatformWebPage.JsFunction;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.base.view.webview.PayFusionWebActivity;
import com.didi.payment.base.view.webview.WebModel;
import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WebProxyActivity extends PayFusionWebActivity implements IPlatformWebPage {

    private AbsPlatformWebPageProxy proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initProxy must run first, because loadWebModel and onAttach do nothing while proxy is
        // null. All three run before super.onCreate, so WEB_MODEL is already on the intent when
        // the superclass starts.
        initProxy();
        loadWebModel();
        onAttach(this);
        super.onCreate(savedInstanceState);

        //注册页面需要和H5交互的jsbridge方法
        if (proxy != null) {
            HashMap<String, JsFunction> functions = proxy.getJsFunctions();
            if (functions != null) {
                // Each function is registered under its map key. The bridge module is checked
                // again for every entry, and a null module skips registration without any log.
                for (String methodName : functions.keySet()) {
                    JsFunction function = functions.get(methodName);
                    if (getBridgeModule() != null){
                        getBridgeModule().addFunction(methodName, new JsFunctionBridge(methodName, function));
                    }
                }
            }
        }
    }

    private void loadWebModel() {
        if (proxy != null) {
            WebModel webModel = new WebModel();
            try {
                // Missing extras give a null url or title.
                webModel.url = getIntent().getStringExtra("url");
                webModel.title = getIntent().getStringExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // WEB_MODEL is written only when a proxy was found; without one, this method adds
            // nothing to the intent.
            getIntent().putExtra("WEB_MODEL", webModel);
        }
    }

    private void initProxy() {
        // Proxies are matched by exact fully qualified class name; the first match wins and
        // iteration stops. A missing proxy_class extra gives null, which matches no class name, so
        // proxy stays null.
        if (proxy == null) {
            Iterator<AbsPlatformWebPageProxy> iterator = getProxyIterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                AbsPlatformWebPageProxy proxy = iterator.next();
                String className = null;
                try {
                    // The extra is read again for each candidate; an exception here is logged and
                    // treated as having no class name.
                    className = getIntent().getStringExtra("proxy_class");
                } catch (Exception e) {
                    PayLog.logException("HummerPay", "WebProxyActivity", "get proxyClass error.", e);
                }

                if (TextUtils.equals(className, proxy.getClass().getName())) {
                    this.proxy = proxy;
                    break;
                }
            }
        }
    }

    /**
     * initProxy guards against a null result here and treats it as having no proxies.
     */
    private Iterator<AbsPlatformWebPageProxy> getProxyIterator() {
        Iterator<AbsPlatformWebPageProxy> proxyIter = ServiceLoaderManager
                .getInstance().getServices(AbsPlatformWebPageProxy.class);
        return proxyIter;
    }

    /**
     * Called from onCreate with this activity, before super.onCreate.
     */
    @Override
    public void onAttach(Activity activity) {
        if (proxy != null) {
            proxy.onAttach(activity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (proxy != null){
            proxy.onStart();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (proxy != null){
            proxy.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (proxy != null){
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (proxy != null) {
            proxy.onPause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (proxy != null) {
            proxy.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.onDestroy();
        }
    }

    class JsFunctionBridge extends FusionBridgeModule.BridgeFunction {

        /**
         * The bridge name is passed back on each call, so a single JsFunction can tell which name
         * invoked it.
         */
        private String functionName;
        private JsFunction function;

        public JsFunctionBridge(String functionName, JsFunction function) {
            this.functionName = functionName;
            this.function = function;
        }

        @Override
        public JSONObject handle(JSONObject params) {
            if (function != null) {
                function.onCallback(functionName, params);
            }

            return null;
        }
    }
}
