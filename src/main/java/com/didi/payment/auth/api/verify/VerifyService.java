/*
 * Declares the four POST endpoints that VerifyApiClient calls, as an RpcService interface that
 * RpcServiceFactory turns into a working proxy from these annotations. Each method takes one
 * parameter map and a typed callback. The response is deserialized with Gson into the callback's
 * bean and delivered on the main thread. The class-level timeout covers all four calls.
 */
package com.didi.payment.auth.api.verify;

import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.auth.api.verify.bean.IdentityBean;
import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.util.Map;

@Timeout(value = 30000L)
public interface VerifyService extends RpcService {

    /**
     * This is the only call that serializes its body with Gson and also binds the map as query
     * parameters; the other three post form-serialized maps.
     */
    @Post
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/v2/channel/list")
    @Serialization(value = GsonSerializer.class)
    Object queryChannelList(@BodyParameter(value = "") @QueryParameter(value = "") Map<String, Object> params,
                            @TargetThread(value = ThreadType.MAIN) RpcService.Callback<VerifyBean> callback);


    /**
     * The BindUrlBean result goes to whatever callback getBindUrl was given, without any
     * processing in the client.
     */
    @Post
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/channel/bind")
    @Serialization(value = FormSerializer.class)
    Object bindChannel(@BodyParameter(value = "") Map<String, Object> params,
                       @TargetThread(value = ThreadType.MAIN) RpcService.Callback<BindUrlBean> callback);

    /**
     * This call and verifyIdentityV2 take the same request shape and return the same bean, and
     * they differ only in path.
     */
    @Post
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/channel/identity/verify")
    @Serialization(value = FormSerializer.class)
    Object verifyIdentity(@BodyParameter(value = "") Map<String, Object> params,
                          @TargetThread(value = ThreadType.MAIN) RpcService.Callback<IdentityBean> callback);


    /**
     * queryIdentity uses this v2 path, while verifyIdentity uses the unversioned one.
     */
    @Post
    @Deserialization(value = GsonDeserializer.class)
    @Path(value = "/v2/channel/identity/verify")
    @Serialization(value = FormSerializer.class)
    Object verifyIdentityV2(@BodyParameter(value = "") Map<String, Object> params,
                            @TargetThread(value = ThreadType.MAIN) RpcService.Callback<IdentityBean> callback);
}
