/*
 * A service-provided web page proxy whose action is the WebProxyActivity class name. It keeps the
 * activity it is attached to in a public field.
 */
package com.didi.pay.web;

import android.app.Activity;

import androidx.annotation.Keep;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Base of the cashier's web intents (CMB, enterprise, coupon): its action names WebProxyActivity,
 * which finds this proxy again by class name and hands it the page.
 */
@Keep
@ServiceProvider
public class WebActivityIntent extends AbsPlatformWebPageProxy {
    /**
     * Null until onAttach runs; after that it holds the activity strongly until it is replaced.
     */
    public Activity mActivity;

    public WebActivityIntent() {
        // Every instance, subclasses included, targets WebProxyActivity unless a subclass sets
        // another action.
        setAction(WebProxyActivity.class.getName());
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the hosting activity; set before the host's super.onCreate runs.
        this.mActivity = activity;
    }
}
