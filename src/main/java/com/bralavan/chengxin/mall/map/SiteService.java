package com.bralavan.chengxin.mall.map;

import com.bralavan.chengxin.base.mode.SelfPickupUpdateResult;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.k;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * The shop gateway's self-pickup calls: the leaders (pickup sites) near a point, as
 * mall/net/ApiService.listNearbyLeaders declares it (data is the raw JSON string the caller
 * parses; the token tells the user's current site), and switching the user's site to the chosen
 * leader. Without a sign-in the token is empty.
 */
public interface SiteService extends RpcService {

    @com.didichuxing.foundation.net.rpc.http.a.b_2
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @Path("/route/j/listNearByLeader")
    void listNearbyLeaders(@h(a = "queryLat") double queryLat,
            @h(a = "queryLng") double queryLng,
            @h(a = "userLat") double userLat,
            @h(a = "userLng") double userLng,
            @h(a = "token") String token,
            @k(a = ThreadType.MAIN) RpcService.Callback<BaseApiService.BaseResult<String>> cb);

    @com.didichuxing.foundation.net.rpc.http.a.b
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @Path("/route/j/hh/user/updateSelfPickup")
    void updateSelfPickup(@h(a = "leaderUid") String leaderUid,
            @h(a = "cityId") int cityId,
            @h(a = "token") String token,
            @k(a = ThreadType.MAIN) RpcService.Callback<BaseApiService.BaseResult<SelfPickupUpdateResult>> cb);
}
