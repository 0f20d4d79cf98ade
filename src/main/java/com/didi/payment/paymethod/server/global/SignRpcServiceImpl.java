/*
 * Adapts the shared SignService to the request and response types of channels that sign through
 * their own pages. requestSign turns a SignResult into a SignResultResp, and querySignStatus turns
 * a SignStatus into a SignPollingQueryResp. Each call makes a single server round trip. A null
 * bean from the server becomes a null response, and an IOException is passed through unchanged.
 * Callers must therefore check for a null response before reading it.
 */
package com.didi.payment.paymethod.server.global;

import android.content.Context;

import com.didi.payment.paymethod.server.SignService;
import com.didi.payment.paymethod.server.SignServiceImpl;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didi.payment.paymethod.server.global.request.SignPollingRequest;
import com.didi.payment.paymethod.server.global.request.SignRequest;
import com.didi.payment.paymethod.server.global.response.SignPollingQueryResp;
import com.didi.payment.paymethod.server.global.response.SignResultResp;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Runs the requests over the sign service: the sign page comes from its sign call, the state from
 * its status poll.
 */
public class SignRpcServiceImpl implements SignRpcService {
    private final SignService service;

    /**
     * Each instance builds its own SignServiceImpl from the given context and keeps it for all of
     * its calls.
     */
    public SignRpcServiceImpl(Context context) {
        service = new SignServiceImpl(context);
    }

    @Override
    public void requestSign(SignRequest request, final RpcService.Callback<SignResultResp> callback) {
        // Only the channel and bind type are sent; the app id, return URL and sign scene all go as
        // null.
        service.sign(request.channelId, request.bindType, null, null, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                SignResultResp resp = null;
                if (result != null) {
                    resp = new SignResultResp();
                    resp.errNo = result.errNo;
                    resp.errMsg = result.errMsg;
                    resp.newSignUrl = result.newSignUrl;
                    resp.backUrl = result.backUrl;
                    // pollingTimes is fixed at 1 and pollingFrequency stays 0, because SignResult
                    // carries neither value.
                    resp.pollingTimes = 1;
                }
                callback.onSuccess(resp);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void querySignStatus(final SignPollingRequest request, final RpcService.Callback<SignPollingQueryResp> callback) {
        // Whatever the request holds beyond channelId, this sends 1 as the second argument, action
        // type 0 and no sign scene.
        service.pollSignStatus(request.channelId, 1, 0, null, new RpcService.Callback<SignStatus>() {
            @Override
            public void onSuccess(SignStatus status) {
                SignPollingQueryResp resp = null;
                if (status != null) {
                    resp = new SignPollingQueryResp();
                    // A server error takes precedence; otherwise 0 means the state matches. For
                    // example: errNo 0, signStatus 1, bindStatus 1 gives 0; signStatus 0 with
                    // bindStatus 1 gives -1; errNo 5 gives 5 whatever the state.
                    resp.errNo = status.errNo != 0 ? status.errNo : (status.signStatus == request.bindStatus ? 0 : -1);
                    resp.errMsg = status.errMsg;
                }
                callback.onSuccess(resp);
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        });
    }
}
