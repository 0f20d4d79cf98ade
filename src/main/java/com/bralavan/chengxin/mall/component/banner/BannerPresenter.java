/*
 * Drives one BannerView from two gateway calls made in order. load first asks for the index
 * config, and it asks the multi-display endpoint for banners only when that request fails, returns
 * nothing, or the view declines to show a sale reminder. The banner models are kept in a field so
 * a tap at an index can find the page behind that image. The presenter is also the slot component,
 * toggling the view's visibility.
 */
package com.bralavan.chengxin.mall.component.banner;

import android.view.View;

import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.SaleServiceInfo;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.SchemeOpener;
import com.bralavan.chengxin.mall.model.ResourceResp;
import com.bralavan.chengxin.mall.net.ApiService;
import com.bralavan.chengxin.mall.net.param.MultiDisplayParam;
import com.bralavan.chengxin.net.NetConfig;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a home BannerView from the shop gateway: the closing countdown while the shop's closing
 * window is on (index config), else the carousel of the banner resource position. A tapped banner
 * opens its page through the app's scheme router.
 */
public class BannerPresenter implements BannerCallback, BannerCallback.Component {

    private final BannerView view;
    private final ApiService service;
    private List<ResourceResp.BannerModel> banners = new ArrayList<>();

    public BannerPresenter(BannerView view) {
        this.view = view;
        // One RPC service per presenter, bound to the application context and NetConfig's base
        // URL.
        this.service = new AnnotatedRpcServiceFactory(ContextHolder.getInstance().getApplication()).newRpcService(ApiService.class, NetConfig.baseUrl);
    }

    public void load() {
        service.fetchIndexConfig(new RpcService.Callback<ApiService.BaseResult<SaleServiceInfo>>() {
            @Override
            public void onSuccess(ApiService.BaseResult<SaleServiceInfo> result) {
                // Any running reminder is stopped before deciding again, so every reload starts
                // from a stopped reminder.
                view.stopSaleRemind();
                // showSaleRemind decides the slot: true means the reminder took it and banners are
                // skipped; a null result counts like false.
                if (result == null || !view.showSaleRemind(result.data)) {
                    loadBanners();
                }
            }

            @Override
            public void onFailure(IOException e) {
                loadBanners();
            }
        });
    }

    private void loadBanners() {
        MultiDisplayParam param = new MultiDisplayParam().setBizLine(298)
                .setCityId(LoginManager.getInstance().getCityId()).addCode(ResourceResp.BANNER_CODE);
        service.fetchMultiDisplay(param, new RpcService.Callback<ApiService.BaseResult<ResourceResp>>() {
            @Override
            public void onSuccess(ApiService.BaseResult<ResourceResp> result) {
                // The list is replaced rather than cleared, so each answer starts empty. Any
                // missing level of the answer leaves it empty, and the view then gets an empty
                // image list.
                banners = new ArrayList<>();
                if (result != null && result.data != null && result.data.resourcePositions != null
                        && result.data.resourcePositions.getBannerModels() != null) {
                    banners.addAll(result.data.resourcePositions.getBannerModels());
                }
                // Images keep the same order as banners, so a carousel index maps straight back to
                // banners.get(index).
                List<String> images = new ArrayList<>();
                for (ResourceResp.BannerModel banner : banners) {
                    images.add(banner.image);
                }
                view.setBanners(images);
            }

            @Override
            public void onFailure(IOException e) {
                // On failure the view gets null rather than an empty list.
                view.setBanners(null);
            }
        });
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void onBannerClick(int position) {
        // position is the carousel index and must lie within the last loaded list.
        SchemeOpener.openUrl(view.getContext(), banners.get(position).page);
    }

    @Override
    public void onBannerSelected(int position) {
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }
}
