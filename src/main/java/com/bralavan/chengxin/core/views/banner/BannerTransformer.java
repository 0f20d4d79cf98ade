/*
 * Implements ViewPager.PageTransformer with an empty transformPage, so a page keeps whatever
 * placement the pager gives it. DEFAULT is one shared instance.
 */
package com.bralavan.chengxin.core.views.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page animations of a Banner. DEFAULT leaves the pages as the ViewPager slides them.
 */
public class BannerTransformer implements ViewPager.PageTransformer {

    public static final BannerTransformer DEFAULT = new BannerTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
