/*
 * Service provider reporting the platform web page action: the fully qualified name of the
 * imported WebProxyActivity class.
 */
package com.didi.universal.pay.sdk.web;

import com.didi.pay.web.WebProxyActivity;
import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

@ServiceProvider
public class WebProxyActionRegister implements IPlatformWebPageActionRegister {

    @Override
    public String getAction() {
        return WebProxyActivity.class.getName();
    }
}
