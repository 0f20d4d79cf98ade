/*
 * Splits a banner's needs in two: the callback reports taps and page changes by index, and
 * getComponent gives the slot that show and hide act on.
 */
package com.bralavan.chengxin.mall.component.banner;

/**
 * What a BannerView hands on: the home slot it sits in (shown while it has a countdown or
 * images, hidden otherwise), and taps and page turns of its carousel, by the image's index.
 */
public interface BannerCallback {

    Component getComponent();

    void onBannerClick(int position);

    void onBannerSelected(int position);

    /**
     * The banner's slot on the home screen.
     */
    interface Component {
        void show();

        void hide();
    }
}
