package com.didi.didipay.pay.activity;

import com.didichuxing.foundation.rpc.RpcService;

import java.util.Map;

/**
 * Stand-in for the wallet's pay service client (the wallet SDK's network module is not in the
 * tree): the calls its pages make to the wallet's payment server, at the host of the setting
 * "pay.didipay.host" (else the wallet's own host).
 */
public interface DidipayPayService extends RpcService {
    String HOST_SETTING = "pay.didipay.host";

    /** token, password -> errno (0 right, 800 wrong password), errmsg, token of the check. */
    Object verifyPassword(Map<String, Object> params, RpcService.Callback<Answer> callback);

    class Answer {
        public int errno;
        public String errmsg;
        public String token;
    }
}
