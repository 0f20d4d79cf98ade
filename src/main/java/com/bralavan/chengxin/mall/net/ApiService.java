/*
 * Declares the mall's HTTP endpoints as an RpcService interface. Annotations on each method give
 * its relative path, its query or body parameters, a Gson deserializer for the reply and the
 * thread that runs the callback. The decoded reply goes to that callback rather than being
 * returned. Replies are wrapped in BaseResult, whose data field takes the payload type named in
 * the callback, or in BaseListResult when the payload is a list. Bodies are sent either
 * form-encoded field by field or as one JSON object built from MultiDisplayParam.
 */
package com.bralavan.chengxin.mall.net;

import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.net.rpc.http.a.Get;
import com.didichuxing.foundation.net.rpc.http.a.PostWithContentType;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.RpcService;
import com.bralavan.chengxin.mall.model.CartResponse;
import com.bralavan.chengxin.mall.model.CityResp;
import com.bralavan.chengxin.mall.model.HomeTitleResp;
import com.bralavan.chengxin.base.mode.HotGoodsDataModel;
import com.bralavan.chengxin.mall.model.ResourceResp;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.mall.model.SecKillGoods;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.mall.net.param.MultiDisplayParam;

import java.io.Serializable;
import java.util.List;

public interface ApiService extends RpcService {
    /**
     * This is the only callback here that targets a worker thread, while every other method asks
     * for the main thread; the payload arrives as a raw String.
     */
    @Get
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/listNearByLeader")
    void listNearbyLeaders(@QueryParameter("queryLat") double queryLat,
            @QueryParameter("queryLng") double queryLng,
            @QueryParameter("userLat") double userLat,
            @QueryParameter("userLng") double userLng,
            @TargetThread(ThreadType.WORKER) RpcService.Callback<BaseResult<String>> cb);

    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/hh/lbs/cityByCoord")
    void queryCityByCoord(@QueryParameter("lat") double lat,
            @QueryParameter("lng") double lng,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<CityResp>> cb);

    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/shopFlashGoodsListForApp")
    void listFlashGoods(@TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<SecKillGoods>> cb);

    /**
     * With an empty body-parameter name and a JSON content type, the whole MultiDisplayParam is
     * handed to GsonSerializer, giving a body such as
     * {"bizLine":1,"cityId":2,"positionParams":[{"positionCode":"x"}]}.
     */
    @PostWithContentType(contentType = "application/json; charset=utf-8")
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/shopping/growth/hummer/resource/multiDisplay")
    @Serialization(GsonSerializer.class)
    <T> void fetchMultiDisplay(@BodyParameter("") MultiDisplayParam req,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<ResourceResp>> cb);

    /**
     * cityid is sent as a String here, while MultiDisplayParam carries the city as an int.
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/goods/recommendGoods/v3")
    void listRecommendGoods(@QueryParameter("cityid") String cityId,
            @QueryParameter("cardGroup") int cardGroup,
            @QueryParameter("pageNo") int pageNo,
            @QueryParameter("pageSize") int pageSize,
            @QueryParameter("showType") int showType,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<HotGoodsDataModel>> cb);

    /**
     * Form-encoded post: each named body parameter becomes one form field (goods_id, stock_id,
     * type, number, need_estimate_list).
     */
    @PostWithContentType
    @Deserialization(GsonDeserializer.class)
    @Path("/cart/changeShop")
    @Serialization(FormSerializer.class)
    <T> void changeShop(@BodyParameter("goods_id") String goodsId,
            @BodyParameter("stock_id") int stockId,
            @BodyParameter("type") int type,
            @BodyParameter("number") int num,
            @BodyParameter("need_estimate_list") String needEstimateList,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<CartResponse>> cb);

    /**
     * The payload is typed as Object, so data holds whatever generic structure Gson builds from
     * the JSON.
     */
    @PostWithContentType
    @Deserialization(GsonDeserializer.class)
    @Path("/behaviordata")
    @Serialization(FormSerializer.class)
    void reportBehaviorData(@BodyParameter("current_uid") String currentUid,
            @BodyParameter("biz_channelid") String bizChannelId,
            @BodyParameter("uniq_deviceid") String uniqDeviceId,
            @BodyParameter("event_name") String eventName,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<Object>> cb);

    @Deserialization(GsonDeserializer.class)
    @Path("/getShopTuanInfos")
    void fetchShopTuanInfos(@QueryParameter("latitude") double latitude,
            @QueryParameter("longitude") double longitude,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<HomeTitleResp>> cb);

    /**
     * BaseListResult makes data decode as a List<ShopCart>.
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/cart/shopCarts")
    void listShopCarts(@TargetThread(ThreadType.MAIN) RpcService.Callback<BaseListResult<ShopCart>> cb);

    @Deserialization(GsonDeserializer.class)
    @Path("/indexConfig")
    void fetchIndexConfig(@TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<SaleServiceInfo>> cb);


    /**
     * Common reply envelope that Gson fills by field name, which is why trace_id keeps the wire
     * key's spelling.
     */
    class BaseResult<T> implements Serializable {

        public String message;
        public T data;
        public String trace_id;
        public int count;
        public int status;

        @Override
        public String toString() {
            // count is left out of this text, and data is rendered through its own toString inside
            // quotes.
            return "BaseResult{" +
                    "message='" + message + '\'' +
                    ", data='" + data + '\'' +
                    ", trace_id='" + trace_id + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Adds no fields and only fixes data to List<T>, so a callback typed with it makes Gson read
     * data as a JSON array.
     */
    class BaseListResult<T> extends BaseResult<List<T>> {
    }
}
