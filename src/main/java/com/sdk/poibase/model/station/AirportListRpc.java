/*
 * Declares the airport-list call for the foundation RPC framework. Requests go to
 * /poiservice/getairport through the URL interceptor and root-CA transporter set on the interface.
 * The response is decoded by Gson into an AirportList and delivered through a callback.
 */
package com.sdk.poibase.model.station;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transport;

import java.util.Map;

@Path(value = "/poiservice")
@Interception(value = UrlRpcInterceptorV2.class)
@Transport(transporter = RootCATransporter.class)
public interface AirportListRpc extends RpcService
{
    /**
     * The entries of the query map are sent as query parameters. TargetThread MAIN makes the
     * callback run on the main thread, so its handler may update UI directly.
     */
    @Path(value = "/getairport")
    @Deserialization(value = GsonDeserializer.class)
    @Serialization(value = GsonSerializer.class)
    void getAirportList(@QueryParameter(value = "") Map<String, Object> query, @TargetThread(value = ThreadType.MAIN) RpcService.Callback<AirportList> callback);
}
