/*
 * Banner view that only fixes the banner style at 0 and otherwise behaves exactly like BannerView.
 */
package com.bralavan.chengxin.mall.component.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavan.chengxin.component.banner.BannerView;

/**
 * @desc:    马卡龙
 */

public class MacaroonBannerView extends BannerView {

    public MacaroonBannerView(Context context) {
        super(context);
    }

    public MacaroonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MacaroonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getBannerStyle() {
        // The same constant is returned for every instance.
        return 0;
    }
}
