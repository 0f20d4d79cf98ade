/*
 * Events the site list sends up: next page wanted, or a site picked.
 */
package com.bralavan.chengxin.mall.map.adapter;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;

/**
 * What the site list tells its card: a site was picked, or the list was scrolled to its end.
 */
public interface SelfPickupAdapterCallback {
    void onBottomReached();

    void onItemSelected(int position, SelfPickupInfo info);
}
