/*
 * Singleton that reloads mall data other than the home cards. At present it only asks the shared
 * cart manager to refresh the shopping cart.
 */
package com.bralavan.chengxin.mall.manager;

import com.bralavan.chengxin.hybird.hybird.bottombar.CartManager;

/**
 * 首页卡片之外的商城数据（购物车）：登录、切换城市后重新读取
 */
public class MallDataManager {

    /**
     * Eagerly created single instance; the private constructor prevents others.
     */
    public static final MallDataManager INSTANCE = new MallDataManager();

    private MallDataManager() {
    }

    public void refresh() {
        CartManager.getInstance().refreshShopCart();
    }
}
