/*
 * A constructor that receives the Application and keeps nothing from it, with no members beyond
 * the implemented interface.
 */
package com.bralavan.chengxin.swarm.service;

import android.app.Application;

/**
 * Implements n, the host's network service, with no members of its own.
 */
public class NetworkServiceImpl implements com.didichuxing.swarm.toolkit.n {

    public NetworkServiceImpl(Application application) {
    }
}
