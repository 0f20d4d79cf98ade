/*
 * Keeps the last push token under "hw_key" and hands the collector a token only when it is new or
 * differs from the stored one.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.push.collect.CollectorFacade;

/**
 * Takes the Huawei push token: it is stored under "hw_key" and uploaded when it is new or changed.
 */
class HuaweiPushService {

    static void handleToken(Context context, String token) {
        String old = PushIdStore.getPushId(context, "hw_key");
        // A token equal to the stored one does nothing. An empty stored value always counts as
        // new, so the first token is saved and collected.
        if (TextUtils.isEmpty(old) || !old.equals(token)) {
            PushIdStore.savePushId(context, "hw_key", token);
            CollectorFacade.collect(context, new HuaweiToken(token));
        }
    }
}
