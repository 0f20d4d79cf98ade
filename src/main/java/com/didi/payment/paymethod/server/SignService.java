/*
 * Typed sign operations over the server endpoints, each reporting through an RpcService.Callback.
 */
package com.didi.payment.paymethod.server;

import com.didi.payment.paymethod.server.bean.SignCancelResult;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;

public interface SignService {
    /**
     * SignServiceImpl leaves null or empty string arguments out of the request, which
     * CreditSignPresenter relies on when it passes nulls.
     */
    void sign(int channelId, int bindType, String payChannelAppId, String returnUrl, String signScene, RpcService.Callback<SignResult> callback);

    void cancelSign(int channelId, int actionType, String signScene, RpcService.Callback<SignCancelResult> callback);

    void pollSignStatus(int channelId, int pollingTimes, int actionType, String signScene, RpcService.Callback<SignStatus> callback);

    void querySignInfo(RpcService.Callback<SignStatus> callback);
}
