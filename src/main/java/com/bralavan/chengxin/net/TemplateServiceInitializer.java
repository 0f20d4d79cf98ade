/*
 * Meets the template's ServiceInitializer contract by asking InitializerManager to make the
 * initializer registered as "ApiServiceFactory" ready for the given context.
 */
package com.bralavan.chengxin.net;

import android.content.Context;

import com.bralavan.chengxin.foundation.toolkit.initializer.InitializerManager;
import com.bralavan.chengxin.template.service.ServiceInitializer;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The home template's service initializer: makes sure the gateway service the template loads its
 * cards through has been set up. It may run many times (each reload), so it only runs the
 * "ApiServiceFactory" initializer when that has not run yet.
 */
@ServiceProvider(ServiceInitializer.class)
public class TemplateServiceInitializer implements ServiceInitializer {

    @Override
    public void init(Context context) {
        // ApiClient obtains its gateway service from ApiServiceFactory, so template card requests
        // made through it depend on this initializer.
        InitializerManager.ensureReady(context, null, "ApiServiceFactory");
    }
}
