/*
 * Single access point for the mall gateway requests. Each method forwards its arguments to the
 * BaseApiService that ApiServiceFactory returns at call time, sometimes after filling in account
 * values from AccountUtils or serializing arrays to JSON with Gson. The service is looked up again
 * on every call rather than cached. Results come back only through the RpcService callback each
 * caller passes in.
 */
package com.bralavan.chengxin.net;

import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.bralavan.chengxin.base.mode.CouponItem;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.base.mode.Settlement;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.utils.AccountUtils;

import java.util.List;

/**
 * 页面访问商城网关的入口，请求都交给 ApiServiceFactory 提供的 BaseApiService
 */
public class ApiClient {

    /**
     * Created eagerly; getInstance and get return this same object.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static ApiClient get() {
        return INSTANCE;
    }

    /**
     * No caching, so a service replaced in the factory is used from the next request on.
     */
    private BaseApiService service() {
        return ApiServiceFactory.getApiService();
    }

    /**
     * 开屏页预取首页数据
     */
    public void request(String userId, String token, RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>> callback) {
        // User id and token come from the caller, while city and store come from AccountUtils.
        // getAllCardResources below does the reverse.
        service().getAllCardResources(AccountUtils.getCityId(), AccountUtils.getStoreId(), userId, token, callback);
    }

    /**
     * 首页卡片资源
     */
    public void getAllCardResources(String cityId, String storeId, RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>> callback) {
        // Here city and store come from the caller, while user id and token are read from
        // AccountUtils at call time.
        service().getAllCardResources(cityId, storeId, AccountUtils.getUserId(), AccountUtils.getToken(), callback);
    }

    /**
     * 加购后的推荐卡片
     */
    public void getAddCartRecommend(int position, String token, String goodsIds, String removeCartIds,
                                    RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>> callback) {
        service().getAddCartRecommend(position, token, goodsIds, removeCartIds, callback);
    }

    public void getGoodsCategories(RpcService.Callback<BaseApiService.BaseResult<List<GoodsCategory>>> callback) {
        service().getGoodsCategories(callback);
    }

    public void getRecommendFeed(String channelId, String categoryId, String categoryName, String categoryType, String userId,
                                 int cardGroup, int pageNo, int pageSize, int showType,
                                 RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>> callback) {
        service().getRecommendFeed(channelId, categoryId, categoryName, categoryType, userId, cardGroup, pageNo, pageSize,
                showType, callback);
    }

    public void getMultiDisplay(MultiDisplayParam param, RpcService.Callback<BaseApiService.BaseResult<ResourceResp>> callback) {
        service().getMultiDisplay(param, callback);
    }

    /**
     * 营业时间等服务信息
     */
    public void getSaleServiceInfo(RpcService.Callback<BaseApiService.BaseResult<SaleServiceInfo>> callback) {
        // Forwards to the gateway's getIndexConfig, whose result is delivered as SaleServiceInfo.
        service().getIndexConfig(callback);
    }

    public void fetchShadingWords(RpcService.Callback<BaseApiService.CxShadingWordsResult> callback) {
        service().fetchShadingWords(callback);
    }

    public void getShopCarts(String token, RpcService.Callback<BaseApiService.BaseListResult<ShopCart>> callback) {
        service().getShopCarts(token, callback);
    }

    public void getGoodsCoupons(Integer[] goodsIds, int userId, String token,
                                RpcService.Callback<BaseApiService.BaseListResult<CouponItem>> callback) {
        // Gson writes the boxed ids as a JSON array, so {3, 7} is sent as "[3,7]".
        service().getGoodsCoupons(new Gson().toJson(goodsIds), userId, token, callback);
    }

    public void getUserCoupons(int userId, int[] goodsIds, RpcService.Callback<BaseApiService.BaseListResult<CouponItem>> callback) {
        // The primitive array is serialized the same way, so {5} becomes "[5]". Note the argument
        // order: userId comes before goodsIds here, the reverse of getGoodsCoupons.
        service().getUserCoupons(userId, new Gson().toJson(goodsIds), callback);
    }

    public void getSettlement(String goods, RpcService.Callback<BaseApiService.BaseResult<Settlement>> callback) {
        service().getSettlement(goods, callback);
    }

    public void receiveCoupon(String code, int userId, Integer userCouponId, RpcService.Callback<BaseApiService.BaseResult> callback) {
        // userCouponId is boxed and passed through unchanged, so it may be null.
        service().receiveCoupon(code, userId, userCouponId, callback);
    }
}
