/*
 * Sets up a WebView as the hybrid container for the pay web pages. It turns on JavaScript and
 * appends the SDK tag, the host app's package/version and any business extra params to the user
 * agent. It also creates the JS bridge adapter and installs bridge WebView and Chrome clients that
 * are given this view. Export modules are created by reflection on first request and cached per
 * class for the lifetime of the view.
 */
package com.didi.didipay.web.hybird;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.UserSession;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.web.hybird.config.BridgeWebChromeClient;
import com.didi.didipay.web.hybird.config.BridgeWebViewClient;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didichuxing.omega.sdk.analysis.WebViewClientWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView implementation of {@link DidipayHybirdContainer}
 */
public class DidipayWebView extends WebView implements DidipayHybirdContainer {

    /**
     * Maps each module class to its single instance, so repeated lookups return the same object;
     * filled only by getExportModuleInstance.
     */
    private HashMap<Class, Object> exportModules = new HashMap<>();
    private DidipayJSBridgeAdapter jsAdapter;

    public DidipayWebView(Context context) {
        super(context);
        initSettings();
    }

    public DidipayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    //webView配置
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        Context context = getContext();
        String sdkVer = " DiDiPaySDK/0.4.1";
        // With a context whose package is com.example.app and version name 1.2, the suffix becomes
        // " DiDiPaySDK/0.4.1 com.example.app/1.2".
        String userAgentSuffix = context == null ? sdkVer
                : sdkVer + " " + context.getPackageName() + "/"
                    + SystemUtil.getVersionName(context);

        webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);

        // append the business extra params to the user agent
        IBizParam bizParam = UserSession.getBizParam();
        // Each extra param adds " key/value" after the earlier suffix, in the map's iteration
        // order; a null session param or null map leaves the user agent unchanged.
        if (bizParam != null && bizParam.extraParams() != null) {
            StringBuilder suffix = new StringBuilder();
            for (Map.Entry<String, String> entry : bizParam.extraParams().entrySet()) {
                suffix.append(" ").append(entry.getKey()).append("/").append(entry.getValue());
            }
            webSettings.setUserAgentString(webSettings.getUserAgentString() + suffix.toString());
        }
        // On API 19 and below the platform WebView may expose these named JavaScript interfaces to
        // page scripts, so they are removed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        // The adapter is created before the clients are set, so getJSAdapter already returns it
        // when the page's first callbacks arrive.
        jsAdapter = new DidipayJSBridgeAdapter(this);
        setWebViewClient(new WebViewClientWrapper(new BridgeWebViewClient(this)));

        setWebChromeClient(new BridgeWebChromeClient(this));
    }

    /**
     * get associated activity
     */
    @Override
    public Activity getActivity() {
        // Casts the view's context, so it throws ClassCastException if the view was built with a
        // context that is not an Activity.
        return (Activity) getContext();
    }

    /**
     * get the cached instance of the given class, creating it on first use
     * @param clazz requested class
     * @return instance
     */
    @Override
    public Object getExportModuleInstance(Class clazz) {
        Object impl = exportModules.get(clazz);
        if (impl == null) {
            try {
                // The module class needs a public constructor taking DidipayHybirdContainer;
                // getConstructor finds no other kind of constructor.
                Constructor constructor = clazz.getConstructor(DidipayHybirdContainer.class);
                impl = constructor.newInstance(this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // When creation fails, the exception is only printed and null is returned without
            // caching, so the next request for that class tries again.
            if (impl != null) {
                exportModules.put(clazz, impl);
            }
        }
        return impl;
    }

    @Override
    public DidipayJSBridgeAdapter getJSAdapter() {
        return jsAdapter;
    }

    @Override
    public DidipayWebView getWebView() {
        return this;
    }
}
