/*
 * Prepares the Raven tracking SDK for the "1190" key, initializing it only when it is not yet
 * initialized and attaching user identity parameters.
 */
package com.didi.payment.hummer.util;

import android.content.Context;

import com.didi.raven.RavenSdk;
import com.didi.raven.util.UserIdProvider;
import com.didi.unifylogin.api.LoginSwitch;
import com.didichuxing.omega.sdk.OmegaSdk;

import java.util.HashMap;

public class RavenConfig {

    public static void initRaven(Context context) {
        if (!RavenSdk.isInit()) {
            RavenSdk.init(context);
        }
        HashMap<String, String> params = buildParams();
        RavenSdk.getInstance().setConfig("1190", params);
    }

    public static HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>(4);
        // The parameters are rebuilt on every call, so p picks up the phone once login storage
        // exists and is empty without it.
        map.put("p", LoginSwitch.getStore() == null ? "" : LoginSwitch.getStore().getPhone());
        map.put("oid", OmegaSdk.getOmegaId());
        map.put("uid", UserIdProvider.getUid());
        map.put("aid", "1190");
        return map;
    }
}
