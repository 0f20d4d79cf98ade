/*
 * Declares asynchronous calls for verification, identity checks and bind links. None returns a
 * value; each one delivers its VerifyBean, IdentityBean or BindUrlBean result to the
 * RpcService.Callback passed as its last argument.
 */
package com.didi.payment.auth.open.api;

import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.api.verify.bean.IdentityBean;
import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didichuxing.foundation.rpc.RpcService;

public interface AuthApi {
    void submitVerify(String business, int source, boolean needCode, int needCaptcha, RpcService.Callback<VerifyBean> callback);

    void verifyIdentity(int verifyType, int productId, int source, String dataId, RpcService.Callback<IdentityBean> callback);

    void queryIdentity(int apiVersion, int productId, RpcService.Callback<IdentityBean> callback);

    void getBindUrl(int productId, RpcService.Callback<BindUrlBean> callback);
}
