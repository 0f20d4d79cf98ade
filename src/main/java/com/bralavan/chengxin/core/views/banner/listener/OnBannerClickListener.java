/*
 * Single-method callback; Banner calls it from each page's click handler.
 */
package com.bralavan.chengxin.core.views.banner.listener;

/**
 * Told which image of a Banner was tapped, by its index in the list handed to Banner.update.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
