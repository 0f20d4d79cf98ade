/*
 * Home-feed cell that holds either a sale countdown or an image carousel in one frame;
 * showSaleRemind and setBanners each clear the frame first, so only the last one called is
 * displayed. postBindView installs a new BannerPresenter as the callback and starts its load. The
 * view reports whether it has content through the callback component's show and hide calls, and
 * passes banner clicks and page selections back to the callback. Unbinding stops both the
 * countdown timer and carousel autoplay.
 */
package com.bralavan.chengxin.mall.component.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bralavan.chengxin.core.utils.GlideImageLoader;
import com.bralavan.chengxin.core.views.banner.Banner;
import com.bralavan.chengxin.core.views.banner.BannerTransformer;
import com.bralavan.chengxin.core.views.banner.listener.OnBannerClickListener;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;

public class BannerView extends FrameLayout implements ITangramViewLifeCycle {
    Banner banner;
    /**
     * showSaleRemind, updateBanners and both banner listeners call this directly, so it has to be
     * set before any of them run; only notifyEmpty checks it for null.
     */
    BannerCallback callback;

    public BannerView setCallback(BannerCallback callback) {
        this.callback = callback;
        return this;
    }

    SaleRemindView saleRemindView;
    public BannerView(@NonNull Context context) {
        super(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns what bindSaleInfo returns: with null data, missing business hours or a current time
     * outside the sale window, the frame is left empty and the component is not shown.
     */
    public boolean showSaleRemind(SaleServiceInfo data) {
        removeAllViews();

        saleRemindView = new SaleRemindView(getContext());
        saleRemindView.setListener(() -> BannerView.this.onRemindEnd());
        boolean ret = saleRemindView.bindSaleInfo(data);
        if (ret) {
            addView(saleRemindView);
            callback.getComponent().show();
        }
        return ret;
    }

    private void onRemindEnd() {
        // The countdown end arrives from SaleRemindView's Timer thread, so hiding is posted to run
        // on this view's UI thread.
        post(() -> notifyEmpty());
    }

    private void notifyEmpty() {
        if (callback != null) {
            callback.getComponent().hide();
        }
    }

    public void setBanners(List<String> images) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.v_component_banner, this, true);

        banner = (Banner) findViewById(R.id.v_banner);

        // Autoplay advances pages every 3000 ms, and images are loaded through GlideImageLoader.
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(BannerTransformer.DEFAULT);
        banner.setAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int i) {
                callback.onBannerClick(i);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                callback.onBannerSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateBanners(images);
    }

    /**
     * Does nothing before setBanners has looked up the banner. Autoplay is stopped before new
     * images are handed over; a null or empty list hides the component instead.
     */
    private void updateBanners(List<String> banners) {
        if (banner == null) {
            return;
        }

        banner.stopAutoPlay();
        if (banners != null && banners.size() > 0) {
            callback.getComponent().show();

            banner.update(banners);
        } else {
            callback.getComponent().hide();
        }
    }

    public void stopSaleRemind() {
        if (saleRemindView != null) {
            saleRemindView.release();
        }
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // As a home cell the banner fills itself from the shop gateway.
        BannerPresenter presenter = new BannerPresenter(this);
        setCallback(presenter);
        presenter.load();
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        stopSaleRemind();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }
}
