/*
 * Declares the gateway's two self-pickup endpoints for an annotation-driven RPC factory. The
 * factory builds an implementation against whatever base URL the caller gives. Every argument
 * travels as a query parameter, answers are decoded with Gson into the shared BaseResult wrapper,
 * and each callback is asked to run on the main thread so it may touch views directly.
 */
package com.bralavan.chengxin.mall.map;

import com.bralavan.chengxin.base.mode.SelfPickupUpdateResult;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * The shop gateway's self-pickup calls: the leaders (pickup sites) near a point, as
 * mall/net/ApiService.listNearbyLeaders declares it (data is the raw JSON string the caller
 * parses; the token tells the user's current site), and switching the user's site to the chosen
 * leader. Without a sign-in the token is empty.
 */
public interface SiteService extends RpcService {

    /**
     * GET; the answer's data arrives as an undecoded JSON string that the caller parses itself.
     */
    @com.didichuxing.foundation.net.rpc.http.a.Get
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/listNearByLeader")
    void listNearbyLeaders(@QueryParameter("queryLat") double queryLat,
            @QueryParameter("queryLng") double queryLng,
            @QueryParameter("userLat") double userLat,
            @QueryParameter("userLng") double userLng,
            @QueryParameter("token") String token,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseApiService.BaseResult<String>> cb);

    /**
     * POST with its fields in the query string, not the body; data decodes straight into an update
     * result.
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/hh/user/updateSelfPickup")
    void updateSelfPickup(@QueryParameter("leaderUid") String leaderUid,
            @QueryParameter("cityId") int cityId,
            @QueryParameter("token") String token,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseApiService.BaseResult<SelfPickupUpdateResult>> cb);
}
