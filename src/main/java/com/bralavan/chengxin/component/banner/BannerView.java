/*
 * Abstract frame layout that exposes a Banner and asks each subclass for an integer style; the
 * one- and two-argument constructors chain to the three-argument one, which only runs the
 * FrameLayout constructor.
 */
package com.bralavan.chengxin.component.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.core.views.banner.Banner;

public abstract class BannerView extends FrameLayout {
    /**
     * Package-private and never assigned here, so getBanner returns null until a subclass or
     * same-package code sets it.
     */
    Banner banner;
    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public abstract int getBannerStyle();

    public Banner getBanner(){
        return banner;
    }

}
