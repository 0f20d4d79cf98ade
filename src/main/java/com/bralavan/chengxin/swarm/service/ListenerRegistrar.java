/*
 * Implements g by passing each registration straight to the shared singletons, so listeners added
 * through any ListenerRegistrar instance land in the same Vectors; nothing here removes or
 * notifies them.
 */
package com.bralavan.chengxin.swarm.service;

import com.didichuxing.swarm.toolkit.LocationListener;
import com.didichuxing.swarm.toolkit.g;
import com.didichuxing.swarm.toolkit.k;
import com.bralavan.chengxin.swarm.login.LocationHolder;
import com.bralavan.chengxin.swarm.login.ServiceCallbackRegistry;

/**
 * Routes LocationListeners to LocationHolder and k listeners to ServiceCallbackRegistry, both
 * process-wide singletons.
 */
public class ListenerRegistrar implements g {

    @Override
    public void addLocationListener(LocationListener listener) {
        LocationHolder.getInstance().addListener(listener);
    }

    @Override
    public void a(k listener) {
        ServiceCallbackRegistry.getInstance().addListener(listener);
    }
}
