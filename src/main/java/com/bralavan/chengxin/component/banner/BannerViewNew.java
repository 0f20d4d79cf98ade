/*
 * Adds no behavior of its own: each of the three view constructors passes straight to BannerView,
 * so the view can be built in code or inflated from XML, with or without a default style
 * attribute. Being abstract, it is only created through a concrete subclass.
 */
package com.bralavan.chengxin.component.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The newer banner host; it is a BannerView and reports its style the same way.
 */
public abstract class BannerViewNew extends BannerView {
    public BannerViewNew(@NonNull Context context) {
        super(context);
    }

    public BannerViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
