/*
 * Implements BaseApiService by forwarding each call to an RPC proxy built from the same interface
 * at NetConfig.baseUrl. The login, user-info, resource, config, card, category and feed calls wrap
 * the caller's callback in a TimedCallback tagged with the full request URL, so their duration and
 * result are reported when they finish. The cart-recommend, shading-word, cart, coupon and
 * settlement calls hand the callback straight to the proxy without timing. The proxy is static, so
 * whichever instance was constructed last serves every instance.
 */
package com.bralavan.chengxin.net.impl;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;
import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.base.mode.WeChatAuthInfo;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.net.callback.TimedCallback;

import java.util.List;

/**
 * 网络接口基于RPC框架的实现
 *
 */
public class ApiServiceImpl implements BaseApiService {

    /**
     * RPC服务
     */
    private static BaseApiService service;
    /**
     * Builds the proxy with the given Context and overwrites the shared field, so earlier
     * instances start using this proxy too.
     */
    public ApiServiceImpl(Context context) {
        service = new AnnotatedRpcServiceFactory(context).newRpcService(BaseApiService.class, NetConfig.baseUrl);
    }

    /**
     * 登录
     */
    @Override
    public void shopLogin(String token, double longitude, double latitude, RpcService.Callback<BaseResult<UserInfo>> callback) {
        // The empty braces create an anonymous subclass because TimedCallback is abstract; timing
        // starts here, at construction, just before the request is sent.
        TimedCallback<BaseResult<UserInfo>> callbackDecorator =
                new TimedCallback<BaseResult<UserInfo>>(callback) {};
        // The path is not sent to the proxy; TimedCallback passes itself, carrying this URL, to
        // ResponseMonitor on completion.
        callbackDecorator.path = buildUrl("/route/j/hh/login/shopLoginApp/v2");
        // The proxy receives the wrapper, so the caller's callback runs only after TimedCallback
        // has recorded the elapsed time.
        service.shopLogin(token, longitude, latitude, callbackDecorator);
    }

    /**
     * 游客登录
     */
    @Override
    public void visitorLogin(String token,double longitude, double latitude,String imeiOrImsi, RpcService.Callback<BaseResult<UserInfo>> callback){
        TimedCallback<BaseResult<UserInfo>> callbackDecorator =
                new TimedCallback<BaseResult<UserInfo>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/hh/login/visitorLogin/v2");

        service.visitorLogin(token,longitude,latitude, imeiOrImsi,callbackDecorator);
    }

    /**
     * 更新微信用户信息
     */
    @Override
    public void updateWeChatUserInfo(String encryptedDataStr, RpcService.Callback<BaseResult<WeChatAuthInfo>> callback) {
        TimedCallback<BaseResult<WeChatAuthInfo>> callbackDecorator =
                new TimedCallback<BaseResult<WeChatAuthInfo>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/hh/user/updateWeChatUserInfoApp");

        service.updateWeChatUserInfo(encryptedDataStr, callbackDecorator);
    }

    @Override
    public <T> void getMultiDisplay(MultiDisplayParam param, RpcService.Callback<BaseResult<ResourceResp>> callback) {
        TimedCallback<BaseResult<ResourceResp>> callbackDecorator =
                new TimedCallback<BaseResult<ResourceResp>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/shopping/growth/hummer/resource/multiDisplay");

        service.getMultiDisplay(param,callbackDecorator);
    }

    /**
     * 获取配置信息
     */
    @Override
    public void getIndexConfig(RpcService.Callback<BaseResult<SaleServiceInfo>> callback) {
        TimedCallback<BaseResult<SaleServiceInfo>> callbackDecorator =
                new TimedCallback<BaseResult<SaleServiceInfo>>(callback) {};

        // Unlike the other wrapped calls, this route has no /route/j prefix.
        callbackDecorator.path = buildUrl("/indexConfig");

        service.getIndexConfig(callbackDecorator);
    }

    /**
     * 首页卡片资源
     */
    @Override
    public void getAllCardResources(String cityId, String storeId, String uid, String token, RpcService.Callback<BaseResult<TangramDataModel>> callback) {
        TimedCallback<BaseResult<TangramDataModel>> callbackDecorator =
                new TimedCallback<BaseResult<TangramDataModel>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/cardResources/getAllCardResources");

        service.getAllCardResources(cityId, storeId, uid, token, callbackDecorator);
    }

    /**
     * 首页吸顶分类
     */
    @Override
    public void getGoodsCategories(RpcService.Callback<BaseResult<List<GoodsCategory>>> callback) {
        TimedCallback<BaseResult<List<GoodsCategory>>> callbackDecorator =
                new TimedCallback<BaseResult<List<GoodsCategory>>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/goods/categories");

        service.getGoodsCategories(callbackDecorator);
    }

    /**
     * 首页推荐流
     */
    @Override
    public void getRecommendFeed(String channelId, String categoryId, String categoryName, String categoryType, String uid,
                                 int cardGroup, int pageNo, int pageSize, int showType, RpcService.Callback<BaseResult<TangramDataModel>> callback) {
        TimedCallback<BaseResult<TangramDataModel>> callbackDecorator =
                new TimedCallback<BaseResult<TangramDataModel>>(callback) {};

        callbackDecorator.path = buildUrl("/route/j/recommend");

        // Arguments go through in the declared order; cardGroup, pageNo, pageSize and showType are
        // passed as given, with no range checks here.
        service.getRecommendFeed(channelId, categoryId, categoryName, categoryType, uid, cardGroup, pageNo, pageSize,
                showType, callbackDecorator);
    }

    /**
     * 加购后的推荐卡片
     */
    @Override
    public void getAddCartRecommend(int position, String token, String goodsIds, String removeCartIds,
                                    RpcService.Callback<BaseResult<TangramDataModel>> callback) {
        // Passes the caller's callback directly, so this call and the ones below are neither timed
        // nor reported through ResponseMonitor.
        service.getAddCartRecommend(position, token, goodsIds, removeCartIds, callback);
    }

    /**
     * 搜索框底纹词
     */
    @Override
    public void fetchShadingWords(RpcService.Callback<CxShadingWordsResult> callback) {
        service.fetchShadingWords(callback);
    }

    @Override
    public void getShopCarts(String token, RpcService.Callback<BaseListResult<ShopCart>> callback) {
        service.getShopCarts(token, callback);
    }

    @Override
    public void getGoodsCoupons(String goodsIds, int userId, String token, RpcService.Callback<BaseListResult<CouponItem>> callback) {
        service.getGoodsCoupons(goodsIds, userId, token, callback);
    }

    @Override
    public void getUserCoupons(int userId, String goodsIds, RpcService.Callback<BaseListResult<CouponItem>> callback) {
        service.getUserCoupons(userId, goodsIds, callback);
    }

    @Override
    public void getSettlement(String goods, RpcService.Callback<BaseResult<Settlement>> callback) {
        service.getSettlement(goods, callback);
    }

    @Override
    public void receiveCoupon(String code, int userId, Integer userCouponId, RpcService.Callback<BaseResult> callback) {
        // userCouponId is a boxed Integer and may be null; it is forwarded unchanged.
        service.receiveCoupon(code, userId, userCouponId, callback);
    }

    /**
     * 构建url
     */
    private String buildUrl(String url){
        // Concatenates base URL and route with no separator handling: a base of "B" and
        // "/indexConfig" give "B/indexConfig", and a base ending in "/" yields a double slash.
        return String.format("%s%s", NetConfig.baseUrl, url);
    }
}
