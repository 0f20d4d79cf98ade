/*
 * Declares the gateway endpoints as an RpcService interface whose annotations give each call's
 * path, request method and parameter encoding. Every method returns void and delivers its parsed
 * reply to a Callback marked @TargetThread(ThreadType.MAIN), and every reply is parsed with
 * GsonDeserializer, mostly into BaseResult or BaseListResult. Most methods send query parameters;
 * list-like ones such as goodsIds, removeCartIds and goods travel as JSON array strings the caller
 * builds, while getMultiDisplay serializes its whole MultiDisplayParam as a JSON body. shopLogin,
 * visitorLogin, getSettlement and receiveCoupon carry @Post, the two body-sending calls use
 * PostWithContentType, and the rest name no method annotation.
 */
package com.bralavan.chengxin.net;

import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.RpcService;
import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.base.mode.CxShadingWordsModule;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.base.mode.WeChatAuthInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 基础接口定义类
 */
public interface BaseApiService extends RpcService {

    /**
     * 通用返回结果
     *
     * @param <T>
     */
    class BaseResult<T> implements Serializable {
        /**
         * Error code kept as text; status is its deprecated int counterpart.
         */
        public String errno;// 错误码
        public String errmsg;// 错误原因

        @Deprecated
        public String message;// 错误原因
        public String trace_id;// trace id
        /**
         * Payload typed by T; BaseListResult fixes it to List<T>, while receiveCoupon's raw
         * BaseResult leaves it untyped, so Gson fills it with generic maps, lists or primitives.
         */
        public T data;// 返回数据
        /**
         * As an int, status reads 0 when the reply omits it.
         */
        @Deprecated
        public int status;// 错误码

        @Override
        public String toString() {
            // Besides data and trace_id it prints only the deprecated message and status; errno,
            // errmsg and count never appear in this output.
            return "BaseResult{" +
                    "message='" + message + '\'' +
                    ", data='" + data + '\'' +
                    ", trace_id='" + trace_id + '\'' +
                    ", status=" + status +
                    '}';
        }

        /**
         * An int that stays 0 when the reply lacks it; unlike the other fields it is left out of
         * toString.
         */
        public int count;
    }

    /**
     * 列表结果：data 为 List
     */
    class BaseListResult<T> extends BaseResult<List<T>> {
    }

    /**
     * 登录接口
     *
     * @param passportTicket 登录票据
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/hh/login/shopLoginApp/v2")
    void shopLogin(@QueryParameter("passportTicket") String passportTicket,
                   @QueryParameter("lat") double lat,
                   @QueryParameter("lng") double lng,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<UserInfo>> callback);


    /**
     * 游客登录
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/hh/login/visitorLogin/v2")
    @Serialization(GsonSerializer.class)
    void visitorLogin(@QueryParameter("channel") String channel,
                      @QueryParameter("lat") double lat,
                      @QueryParameter("lng") double lng,
                      @QueryParameter("dev") String dev,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<UserInfo>> callback);

    /**
     * 获取首页配置
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/indexConfig")
    void getIndexConfig(@TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<SaleServiceInfo>> callback);

    /**
     * 获取资源位展示信息
     */
    @com.didichuxing.foundation.net.rpc.http.a.PostWithContentType(contentType = "application/json; charset=utf-8")
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/shopping/growth/hummer/resource/multiDisplay")
    @Serialization(GsonSerializer.class)
    <T> void getMultiDisplay(@BodyParameter("") MultiDisplayParam param,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<ResourceResp>> callback);

    /**
     * 上报微信授权code
     *
     * @param wxCode 微信授权code
     */
    @com.didichuxing.foundation.net.rpc.http.a.PostWithContentType
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/hh/user/updateWeChatUserInfoApp")
    void updateWeChatUserInfo(@BodyParameter("wxCode") String wxCode,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<WeChatAuthInfo>> callback);

    /**
     * 搜索框底纹词结果
     */
    class CxShadingWordsResult implements Serializable {
        /**
         * Replies to fetchShadingWords are not wrapped in BaseResult, so module is read from the
         * top level of the JSON.
         */
        public CxShadingWordsModule module;
    }

    /**
     * 首页卡片资源
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/cardResources/getAllCardResources")
    void getAllCardResources(@QueryParameter("cityId") String cityId,
                             @QueryParameter("storeId") String storeId,
                             @QueryParameter("uid") String uid,
                             @QueryParameter("token") String token,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<TangramDataModel>> callback);

    /**
     * 首页吸顶分类
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/goods/categories")
    void getGoodsCategories(@TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<List<GoodsCategory>>> callback);

    /**
     * 首页推荐流，分页
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/recommend")
    void getRecommendFeed(@QueryParameter("channelId") String channelId,
                          @QueryParameter("categoryId") String categoryId,
                          @QueryParameter("categoryName") String categoryName,
                          @QueryParameter("categoryType") String categoryType,
                          @QueryParameter("uid") String uid,
                          @QueryParameter("cardGroup") int cardGroup,
                          @QueryParameter("pageNo") int pageNo,
                          @QueryParameter("pageSize") int pageSize,
                          @QueryParameter("showType") int showType,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<TangramDataModel>> callback);

    /**
     * 加购后的推荐卡片：goodsIds 为附近及已展示的商品，removeCartIds 为刚加购的商品（均为 JSON 数组）
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/recommend/addCart")
    void getAddCartRecommend(@QueryParameter("position") int position,
                             @QueryParameter("token") String token,
                             @QueryParameter("goodsIds") String goodsIds,
                             @QueryParameter("removeCartIds") String removeCartIds,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<TangramDataModel>> callback);

    /**
     * 搜索框底纹词
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/search/shadingWords")
    void fetchShadingWords(@TargetThread(ThreadType.MAIN) RpcService.Callback<CxShadingWordsResult> callback);

    /**
     * 购物车列表
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/cart/shopCarts")
    void getShopCarts(@QueryParameter("token") String token,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseListResult<ShopCart>> callback);

    /**
     * 购物车商品可用的券，goodsIds 为商品 id 的 JSON 数组
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/coupon/goodsCoupons")
    void getGoodsCoupons(@QueryParameter("goodsIds") String goodsIds,
                         @QueryParameter("userId") int userId,
                         @QueryParameter("token") String token,
                         @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseListResult<CouponItem>> callback);

    /**
     * 用户可领取的券，goodsIds 为空数组时不限商品
     */
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/coupon/userCoupons")
    void getUserCoupons(@QueryParameter("userId") int userId,
                        @QueryParameter("goodsIds") String goodsIds,
                        @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseListResult<CouponItem>> callback);

    /**
     * 结算金额，goods 为 GoodsDetailParam 的 JSON 数组
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/settlement/calculate")
    void getSettlement(@QueryParameter("goods") String goods,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult<Settlement>> callback);

    /**
     * 领券
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/route/j/coupon/receive")
    void receiveCoupon(@QueryParameter("code") String code,
                       @QueryParameter("userId") int userId,
                       @QueryParameter("userCouponId") Integer userCouponId,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<BaseResult> callback);
}
