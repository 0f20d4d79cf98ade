/*
 * Loads the home flash sale and acts on it. loadGoods builds an RPC service from the view's
 * context, fetches the flash goods and passes them, or null, to the view, keeping them for
 * showAll. addToCart raises one item's cart count through CartManager and updates the goods and
 * its badge only once the change succeeds. The Component toggles the whole view's visibility.
 */
package com.bralavan.chengxin.mall.component.seckill;

import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.hybird.bottombar.CartManager;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.model.Goods;
import com.bralavan.chengxin.mall.model.SecKillGoods;
import com.bralavan.chengxin.mall.net.ApiService;
import com.bralavan.chengxin.net.NetConfig;
import com.bralavan.chengxin.template.tangram.action.click.ClickActionRegistry;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;

import java.io.IOException;

/**
 * 首页限时秒杀：从商城网关取秒杀商品交给 SeckillView，处理查看全部与加购
 */
public class SeckillPresenter {

    /**
     * The home card holding the flash sale: shown while it has goods.
     */
    public interface Component {
        void show();

        void hide();
    }

    private final SeckillView view;
    private final Component component;
    private SecKillGoods seckillGoods;

    public SeckillPresenter(SeckillView view) {
        this.view = view;
        // The component only changes the view's visibility; it is created once here and handed out
        // by getComponent.
        this.component = new Component() {
            @Override
            public void show() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                view.setVisibility(View.GONE);
            }
        };
    }

    public Component getComponent() {
        return component;
    }

    /**
     * 请求秒杀商品；请求失败时模块保持原样，网关报错（无数据）时隐藏
     */
    public void loadGoods() {
        ApiService service = new AnnotatedRpcServiceFactory(view.getContext()).newRpcService(ApiService.class, NetConfig.baseUrl);
        service.listFlashGoods(new RpcService.Callback<ApiService.BaseResult<SecKillGoods>>() {
            @Override
            public void onSuccess(ApiService.BaseResult<SecKillGoods> result) {
                // A null result or null data is passed on as null and also clears the stored
                // goods, so showAll then does nothing.
                seckillGoods = result != null ? result.data : null;
                view.updateGoods(seckillGoods);
            }

            @Override
            public void onFailure(IOException e) {
                // After a failed request the view and the stored goods stay as they were; only a
                // warning is logged.
                CxLogger.getLogger().logWarn("SeckillPresenter", "listFlashGoods failed: " + e.getMessage());
            }
        });
    }

    /**
     * 秒杀会场页
     */
    public void showAll() {
        if (seckillGoods != null) {
            WebRouter.open(view.getContext(), seckillGoods.getWebUrl(), false);
        }
    }

    /**
     * 加购一件：网关接受后商品的购物车数量加一并显示在角标上
     */
    public void addToCart(Goods goods, TextView cartCountView) {
        final String goodsId = String.valueOf(goods.getGoods_id());
        // The count starts from the larger of CartManager's count and the goods' own count, plus
        // one: 2 in the cart and 1 on the goods gives 3.
        final int number = Math.max(CartManager.getInstance().getNumber(goodsId), goods.getCart_num()) + 1;
        CartManager.getInstance().changeCart(goodsId, goods.getStock_id(), number, success -> {
            // A rejected change leaves the goods, the badge and the registry untouched.
            if (success) {
                goods.setCart_num(number);
                cartCountView.setVisibility(View.VISIBLE);
                cartCountView.setText(String.valueOf(number));
                ClickActionRegistry.INSTANCE.onAddCart(goodsId);
            }
        });
    }
}
