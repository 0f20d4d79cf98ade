/*
 * Adds only setGoods, which passes the list to NewGoodsAdapter.setData, so all binding and click
 * handling is inherited.
 */
package com.bralavan.chengxin.mall.component.newuser;

import com.bralavan.chengxin.base.mode.ResourceResp;

import java.util.List;

/**
 * The new-user goods grid: the goods cells of the new-person list.
 */
public class NewUserGoodsAdapter extends NewGoodsAdapter {

    public void setGoods(List<ResourceResp.NewGoods> goods) {
        setData(goods);
    }
}
