/*
 * Banner view that keeps all three standard view constructors from BannerViewNew and only
 * overrides getBannerStyle.
 */
package com.bralavan.chengxin.mall.component.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavan.chengxin.component.banner.BannerViewNew;

public class MacaroonBannerViewNew extends BannerViewNew {
    public MacaroonBannerViewNew(Context context) {
        super(context);
    }

    public MacaroonBannerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MacaroonBannerViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a fixed constant, so every instance reports the same style whatever attributes it
     * was inflated with.
     */
    @Override
    public int getBannerStyle() {
        return 0;
    }
}
