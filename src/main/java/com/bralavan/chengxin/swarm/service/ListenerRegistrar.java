package com.bralavan.chengxin.swarm.service;

import com.didichuxing.swarm.toolkit.g;
import com.didichuxing.swarm.toolkit.k;
import com.didichuxing.swarm.toolkit.l;
import com.bralavan.chengxin.swarm.login.LocationHolder;
import com.bralavan.chengxin.swarm.login.ServiceCallbackRegistry;

/**
 * Routes l listeners to LocationHolder and k listeners to ServiceCallbackRegistry, both
 * process-wide singletons.
 */
public class ListenerRegistrar implements g {

    @Override
    public void a(l listener) {
        LocationHolder.getInstance().addListener(listener);
    }

    @Override
    public void a(k listener) {
        ServiceCallbackRegistry.getInstance().addListener(listener);
    }
}
