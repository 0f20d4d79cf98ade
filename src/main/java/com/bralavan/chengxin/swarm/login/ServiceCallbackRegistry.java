/*
 * Eagerly created process-wide singleton that holds listeners of type k in a synchronized Vector;
 * ListenerRegistrar.a feeds it, and this class only adds.
 */
package com.bralavan.chengxin.swarm.login;

import com.didichuxing.swarm.toolkit.k;

import java.util.Vector;

public class ServiceCallbackRegistry {

    private static ServiceCallbackRegistry instance = new ServiceCallbackRegistry();

    private final Vector<k> listeners = new Vector<>();

    public static ServiceCallbackRegistry getInstance() {
        return instance;
    }

    public void addListener(k listener) {
        listeners.add(listener);
    }
}
