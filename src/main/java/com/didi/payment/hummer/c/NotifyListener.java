/*
 * Callback that HummerManager invokes when the loaded page calls notifyCaller.
 */
package com.didi.payment.hummer.c;

import org.json.JSONObject;

public interface NotifyListener {
    void onNotify(JSONObject data);
}
