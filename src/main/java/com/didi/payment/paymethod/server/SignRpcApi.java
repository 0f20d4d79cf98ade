/*
 * Declares the sign endpoints as an RPC interface that AnnotatedRpcServiceFactory turns into a
 * client inside SignServiceImpl. Each call sends a flat map of query parameters, serialized and
 * parsed with Gson. The parsed bean goes to a callback that is marked for the main thread.
 */
package com.didi.payment.paymethod.server;

import com.didi.payment.base.interceptor.HeaderInterceptor;
import com.didi.payment.paymethod.server.bean.SignCancelResult;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.Map;

/**
 * Interface-level annotations apply to all four calls below, each named after the
 * SignServiceImpl call that uses it.
 */
@Interception(HeaderInterceptor.class)
@Path("/web_wallet/passenger")
@Timeout(30 * 1000L)
public interface SignRpcApi extends RpcService {

    /**
     * Receives the common params plus bind_type and channel_id. sign_scene, sign_channel_appid and
     * return_url are included only when set. SignServiceImpl ignores the returned Object.
     */
    @Path("/withholdSign")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object sign(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<SignResult> callback);

    /**
     * The map holds the common params and channel_id, plus action_type when it is positive and
     * sign_scene when it is non-empty.
     */
    @Path("/withholdCancel")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object cancelSign(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<SignCancelResult> callback);

    /**
     * Used by pollSignStatus. It shares the SignStatus result type with querySignInfo.
     */
    @Path("/withholdPollingQuery")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object pollSignStatus(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<SignStatus> callback);

    /**
     * Sent with the common params alone; CreditSignPresenter reads its errNo to choose between the
     * login dialog and showing the status.
     */
    @Path("/withholdSignInfo")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object querySignInfo(@QueryParameter("") Map<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<SignStatus> callback);

}
