/*
 * A callback-style interface: each call answers through onSuccess, which may carry null, or
 * through onFailure with the IOException. SignRpcServiceImpl implements it over SignService and
 * turns the server beans into SignResultResp and SignPollingQueryResp.
 */
package com.didi.payment.paymethod.server.global;

import com.didi.payment.paymethod.server.global.request.SignPollingRequest;
import com.didi.payment.paymethod.server.global.request.SignRequest;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didi.payment.paymethod.server.global.response.SignResultResp;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * The sign server as the channels signed through their own pages use it.
 */
public interface SignRpcService {
    void requestSign(SignRequest request, RpcService.Callback<SignResultResp> callback);

    void querySignStatus(SignPollingRequest request, RpcService.Callback<SignPollingQueryResp> callback);
}
