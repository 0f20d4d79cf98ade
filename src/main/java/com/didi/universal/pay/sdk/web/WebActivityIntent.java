/*
 * Web page proxy registered as a service provider and marked @Keep. Its constructor sets the
 * proxy's action to the name of the imported WebProxyActivity class, and onAttach stores the
 * hosting activity in mActivity.
 */
package com.didi.universal.pay.sdk.web;

import com.didi.pay.web.WebProxyActivity;
import android.app.Activity;

import androidx.annotation.Keep;

import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

@Keep
@ServiceProvider
public class WebActivityIntent extends AbsPlatformWebPageProxy {
    public Activity mActivity;

    /**
     * Computed per instance from the class name, and read by the constructor.
     */
    private final String UNIPAY_ACTION = WebProxyActivity.class.getName();

    public WebActivityIntent() {
        setAction(UNIPAY_ACTION);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty; not an override.
     */
    public void onFinish() {
    }

}
