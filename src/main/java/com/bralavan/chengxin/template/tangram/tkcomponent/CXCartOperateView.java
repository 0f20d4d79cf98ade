/*
 * A Tangram cell view wrapping a cart operate button. Binding reads goodsID, stockId and stocks
 * from the cell, registers the goods with CarButtonManager and shows the cart's current number,
 * then follows cart updates until unbind. Plus and minus taps ask CartManager for the new count,
 * and a successful increase is passed to ClickActionRegistry. count mirrors the last number shown
 * and is the base for the next tap.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.hybird.hybird.bottombar.CartManager;
import com.bralavan.chengxin.template.dreambox.widget.carbutton.CXCartOperateButtonImpl;
import com.bralavan.chengxin.template.tangram.action.click.ClickActionRegistry;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.CarButtonManager;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;

/**
 * @description 商品卡片上的加购按钮：加入购物车、加减数量；数量随购物车刷新
 */
public class CXCartOperateView extends FrameLayout implements ITangramViewLifeCycle, CartManager.CartAttachListener {

    private final CXCartOperateButtonImpl button;
    private String goodsId;
    private int stockId;
    private int count;

    public CXCartOperateView(Context context) {
        super(context);
        button = new CXCartOperateButtonImpl(context);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        button.setClickAddGoodsListener(v -> changeCount(count + 1));
        // Taps compute from count, the last number shown, not from a value read fresh from the
        // cart.
        button.setClickDeleteGoodsListener(v -> changeCount(count - 1));
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        goodsId = cell.optStringParam("goodsID");
        stockId = cell.optIntParam("stockId");
        CarButtonManager.INSTANCE.add(goodsId);
        // 售罄时只显示不可点的加购按钮
        button.setOperateBtnEnable(cell.optIntParam("stocks") > 0);
        showCount(CartManager.getInstance().getNumber(goodsId));
        CartManager.getInstance().addCartAttachListener(this);
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        CartManager.getInstance().removeCartAttachListener(this);
    }

    @Override
    public void onShopCartUpdated(int successCount, List<ShopCart> shopCartList) {
        int number = 0;
        // Goods ids are compared as strings. When no entry matches, the count drops to 0; when
        // several match, the last one wins.
        for (ShopCart cart : shopCartList) {
            if (String.valueOf(cart.getGoods_id()).equals(goodsId)) {
                number = cart.getNumber();
            }
        }
        showCount(number);
    }

    private void showCount(int number) {
        count = number;
        button.setCartCount(number);
    }

    private void changeCount(int number) {
        // Pressing minus at 0 does nothing, so a negative count never reaches CartManager.
        if (number < 0) {
            return;
        }
        final boolean added = number > count;
        // Captured before the call because a rebind can change goodsId before the callback runs.
        final String changedGoodsId = goodsId;
        CartManager.getInstance().changeCart(goodsId, stockId, number, success -> {
            if (success && added) {
                ClickActionRegistry.INSTANCE.onAddCart(changedGoodsId);
            }
        });
    }
}
