/*
 * Contract for a bottom tab's page, letting the tab host reach its BaseFragment and push state,
 * tab data and count changes to it.
 */
package com.bralavan.chengxin.mall.activity;

import java.util.Map;

/**
 * 底部 tab 页面：接收 tab 状态、tab 数据和购物车商品数的变化
 */
public interface TabChangeListener {

    BaseFragment getBaseFragment();

    void onTabStateChanged(int position, int state);

    void onTabDataUpdated(Map<String, Integer> ids);

    void onGoodsCountChanged();

    void onClassifyTabShown();
}
