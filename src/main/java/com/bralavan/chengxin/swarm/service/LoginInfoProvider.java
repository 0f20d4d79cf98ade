/*
 * Builds a fresh Bundle on each call from LoginSession's phone, uid and token; a value never set
 * is stored as null under its key.
 */
package com.bralavan.chengxin.swarm.service;

import android.os.Bundle;

import com.didichuxing.swarm.toolkit.UserBundleProvider;
import com.bralavan.chengxin.swarm.login.LoginSession;

public class LoginInfoProvider implements UserBundleProvider {

    @Override
    public Bundle getUserBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", LoginSession.getPhone());
        bundle.putString("uid", LoginSession.getUid());
        bundle.putString("token", LoginSession.getToken());
        return bundle;
    }
}
