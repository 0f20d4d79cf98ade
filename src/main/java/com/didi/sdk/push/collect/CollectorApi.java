/*
 * Declares the collector endpoints as an RpcService proxy interface, with form serialization and
 * plain string responses. postCid is marked @Post, sends the map as body fields and calls back on
 * the main thread. updateMsgMonitor and pullMsgMonitor carry no @Post, pass the map as query
 * parameters and call back on a worker thread.
 */
package com.didi.sdk.push.collect;

import com.didichuxing.foundation.codec.StringDeserializer;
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

import java.util.HashMap;

public interface CollectorApi extends RpcService {

    @Post
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "/idcollector/p_cidcollector")
    @Serialization(value = FormSerializer.class)
    void postCid(
                         @BodyParameter(value = "") HashMap<String, Object> paramMap,
                         @TargetThread(value = ThreadType.MAIN) RpcService.Callback<String> callback);

    /**
     * Used by uploadState, whose logging callbacks therefore run off the main thread.
     */
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "/msgmonitor/update")
    @Serialization(value = FormSerializer.class)
    void updateMsgMonitor(
            @QueryParameter(value = "") HashMap<String, Object> paramMap,
            @TargetThread(value = ThreadType.WORKER) RpcService.Callback<String> callback);

    /**
     * Used by queryCid, so the caller-supplied callback is invoked on a worker thread and must not
     * touch UI directly.
     */
    @Deserialization(value = StringDeserializer.class)
    @Path(value = "/msgmonitor/pull")
    @Serialization(value = FormSerializer.class)
    void pullMsgMonitor(
            @QueryParameter(value = "") HashMap<String, Object> paramMap,
            @TargetThread(value = ThreadType.WORKER) RpcService.Callback<String> callback);
}
