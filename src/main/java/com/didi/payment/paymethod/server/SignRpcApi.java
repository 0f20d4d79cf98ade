package com.didi.payment.paymethod.server;

import com.didi.payment.base.interceptor.HeaderInterceptor;
import com.didi.payment.paymethod.server.bean.SignCancelResult;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.e;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.annotation.l;
import com.didichuxing.foundation.rpc.k;

import java.util.Map;

/**
 * Interface-level annotations apply to all four calls below, each named after the
 * SignServiceImpl call that uses it.
 */
@e(a = HeaderInterceptor.class)
@f(a = "/web_wallet/passenger")
@l(a = 30 * 1000L)
public interface SignRpcApi extends k {

    /**
     * Used by SignServiceImpl.sign. Its callback is annotated with ThreadType.MAIN, like the other
     * three calls.
     */
    @f(a = "/withholdSign")
    @j(a = com.didichuxing.foundation.gson.b.class)
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    Object sign(@h(a = "") Map<String, Object> params, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignResult> callback);

    /**
     * Used by SignServiceImpl.cancelSign, with a SignCancelResult callback.
     */
    @f(a = "/withholdCancel")
    @j(a = com.didichuxing.foundation.gson.b.class)
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    Object cancelSign(@h(a = "") Map<String, Object> params, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignCancelResult> callback);

    /**
     * Used by pollSignStatus. It shares the SignStatus result type with querySignInfo.
     */
    @f(a = "/withholdPollingQuery")
    @j(a = com.didichuxing.foundation.gson.b.class)
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    Object pollSignStatus(@h(a = "") Map<String, Object> params, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignStatus> callback);

    /**
     * Used by querySignInfo. The request map contains only the common parameters.
     */
    @f(a = "/withholdSignInfo")
    @j(a = com.didichuxing.foundation.gson.b.class)
    @com.didichuxing.foundation.rpc.annotation.b(a = com.didichuxing.foundation.gson.a_2.class)
    Object querySignInfo(@h(a = "") Map<String, Object> params, @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<SignStatus> callback);

}
