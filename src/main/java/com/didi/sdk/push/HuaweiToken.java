/*
 * Wraps a Huawei push token as a collection parameter under the key "huawei_token".
 */
package com.didi.sdk.push;

import com.didi.sdk.push.collect.CollectParam;

class HuaweiToken extends CollectParam {
    public HuaweiToken(String token) {
        super("huawei_token", token);
    }
}
