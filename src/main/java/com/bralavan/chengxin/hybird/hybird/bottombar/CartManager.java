package com.bralavan.chengxin.hybird.hybird.bottombar;

import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.rpc.k;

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
        void onShopCartAdded(int successCount, List<ShopCart> shopCartList);
    }

    /**
     * 购物车内容已从网关刷新；shopCartList 每个监听各得一份可修改的列表
     */
    public interface CartAttachListener {
        void onShopCartUpdated(int successCount, List<ShopCart> shopCartList);
    }

    private static final CartManager INSTANCE = new CartManager();

    private final List<CartChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<CartAttachListener> attachListeners = new CopyOnWriteArrayList<>();

    public static CartManager getInstance() {
        return INSTANCE;
    }

    public void addCartChangeListener(CartChangeListener listener) {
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

    public void refreshCart() {
        refreshShopCart();
    }

    /**
     * 请求购物车列表；失败或网关报错时不通知，底部栏保持原样
     */
    public void refreshShopCart() {
        ApiClient.getInstance().getShopCarts(LoginManager.getInstance().getToken(),
                new k.a_2<BaseApiService.BaseListResult<ShopCart>>() {
                    @Override
                    public void a(BaseApiService.BaseListResult<ShopCart> result) {
                        if (result == null || result.data == null) {
                            CxLogger.getLogger().logWarn("CartManager", "shopCarts: "
                                    + (result != null ? result.errmsg : "empty"));
                            return;
                        }
                        for (CartAttachListener listener : attachListeners) {
                            listener.onShopCartUpdated(result.data.size(), new ArrayList<>(result.data));
                        }
                    }

                    @Override
                    public void a(IOException e) {
                        CxLogger.getLogger().logWarn("CartManager", "shopCarts failed: " + e.getMessage());
                    }
                });
    }
}
