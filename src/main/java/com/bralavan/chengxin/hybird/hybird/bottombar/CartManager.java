/*
 * A process-wide singleton. refreshShopCart fetches the signed-in user's cart and replaces the
 * cached list. It then hands every attach listener its own copy. getNumber answers from that
 * cache, and changeCart uses getNumber to choose the change type before sending it. After the
 * gateway accepts a change, the cart is refreshed again.
 */
package com.bralavan.chengxin.hybird.hybird.bottombar;

import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.mall.model.CartResponse;
import com.bralavan.chengxin.mall.net.ApiService;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.NetConfig;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 购物车：从商城网关读取当前账号的购物车，把结果交给各个底部栏
 */
public class CartManager {

    /**
     * 有商品加入购物车
     */
    public interface CartChangeListener {
        /**
         * Listeners of this type are kept in changeListeners.
         */
        void onShopCartAdded(int successCount, List<ShopCart> shopCartList);
    }

    /**
     * 购物车内容已从网关刷新；shopCartList 每个监听各得一份可修改的列表
     */
    public interface CartAttachListener {
        void onShopCartUpdated(int successCount, List<ShopCart> shopCartList);
    }

    /**
     * 改购物车数量的结果：网关接受为 true
     */
    public interface ChangeCallback {
        void onChanged(boolean success);
    }

    /**
     * Created eagerly, once per process.
     */
    private static final CartManager INSTANCE = new CartManager();

    /**
     * 最近一次从网关读到的购物车
     */
    private volatile List<ShopCart> shopCarts = new ArrayList<>();

    /**
     * Copy-on-write lists: each notification walks a snapshot, so a listener may remove itself
     * while it is being notified.
     */
    private final List<CartChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<CartAttachListener> attachListeners = new CopyOnWriteArrayList<>();

    public static CartManager getInstance() {
        return INSTANCE;
    }

    public void addCartChangeListener(CartChangeListener listener) {
        // The contains check uses equals, so adding the same listener twice keeps a single entry.
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeCartChangeListener(CartChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addCartAttachListener(CartAttachListener listener) {
        if (!attachListeners.contains(listener)) {
            attachListeners.add(listener);
        }
    }

    public void removeCartAttachListener(CartAttachListener listener) {
        attachListeners.remove(listener);
    }

    /**
     * Delegates directly to refreshShopCart.
     */
    public void refreshCart() {
        refreshShopCart();
    }

    /**
     * 请求购物车列表；失败或网关报错时不通知，底部栏保持原样
     */
    public void refreshShopCart() {
        // The request carries the token LoginManager holds at call time. Both callbacks arrive
        // later, asynchronously.
        ApiClient.getInstance().getShopCarts(LoginManager.getInstance().getToken(),
                new RpcService.Callback<BaseApiService.BaseListResult<ShopCart>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseListResult<ShopCart> result) {
                        // A null result and a result without data are treated alike. The warning
                        // logs errmsg when there is a result, or "empty" when there is none.
                        if (result == null || result.data == null) {
                            CxLogger.getLogger().logWarn("CartManager", "shopCarts: "
                                    + (result != null ? result.errmsg : "empty"));
                            return;
                        }
                        // The whole list is replaced with a copy, so later changes to result.data
                        // do not reach the cache.
                        shopCarts = new ArrayList<>(result.data);
                        for (CartAttachListener listener : attachListeners) {
                            // The count is the size of the data list. Each listener gets a new
                            // list, so one listener changing its list does not affect the others.
                            listener.onShopCartUpdated(result.data.size(), new ArrayList<>(result.data));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        CxLogger.getLogger().logWarn("CartManager", "shopCarts failed: " + e.getMessage());
                    }
                });
    }

    /**
     * 该商品在最近读到的购物车中的数量，不在购物车时为 0
     */
    public int getNumber(String goodsId) {
        // Goods ids are compared as strings. For example, a cart entry with goods_id 123 matches
        // "123". The first match wins, and before the first refresh the cache is empty.
        for (ShopCart cart : shopCarts) {
            if (String.valueOf(cart.getGoods_id()).equals(goodsId)) {
                return cart.getNumber();
            }
        }
        return 0;
    }

    /**
     * 把商品在购物车中的数量改为 number（0 为移出）；网关接受后刷新购物车
     */
    public void changeCart(String goodsId, int stockId, int number, ChangeCallback callback) {
        // A new RPC service is built for every call, against NetConfig.baseUrl.
        ApiService service = new AnnotatedRpcServiceFactory(ContextHolder.getInstance().getApplication()).newRpcService(ApiService.class, NetConfig.baseUrl);
        // The change type is 1 when the new number is above the cached one, and 2 otherwise.
        // Cached 2 with number 3 gives 1; number 0 or 2 gives 2. A stale cache can therefore
        // change this choice.
        service.changeShop(goodsId, stockId, number > getNumber(goodsId) ? 1 : 2, number, "0",
                new RpcService.Callback<ApiService.BaseResult<CartResponse>>() {
                    @Override
                    public void onSuccess(ApiService.BaseResult<CartResponse> result) {
                        // Only status 200 counts as success. A null result counts as failure.
                        boolean success = result != null && result.status == 200;
                        if (!success) {
                            CxLogger.getLogger().logWarn("CartManager", "changeShop: " + result);
                        } else {
                            // The refresh is asynchronous, so the callback below runs before the
                            // new cart arrives.
                            refreshShopCart();
                        }
                        // The callback is invoked on both paths, so it must not be null.
                        callback.onChanged(success);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        CxLogger.getLogger().logWarn("CartManager", "changeShop failed: " + e.getMessage());
                        // A network failure reports false and leaves the cache untouched.
                        callback.onChanged(false);
                    }
                });
    }
}
