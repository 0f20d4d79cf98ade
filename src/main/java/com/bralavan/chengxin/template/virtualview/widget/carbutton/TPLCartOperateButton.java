/*
 * A VirtualView native widget that drives a TPLCartOperateButtonImpl for one goods item.
 * setAttribute collects goodsId, stockId and stocks. onParseValueFinished registers the goods with
 * CarButtonManager, sets the sold-out state, shows the cart's number and starts listening to
 * CartManager, and reset stops listening. Plus and minus taps request the new count from
 * CartManager, and successful increases go to ClickActionRegistry.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.hybird.hybird.bottombar.CartManager;
import com.bralavan.chengxin.template.tangram.action.click.ClickActionRegistry;
import com.libra.Utils;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

import java.util.List;

/**
 * The template widget TPLCartOperateButton: a {@link TPLCartOperateButtonImpl} for the goods
 * goodsId (stock stockId, stocks left): add to cart, then plus / minus, through the app's
 * CartManager as the home's CX_CartOperateView does; the count follows the cart.
 */
public class TPLCartOperateButton extends NativeViewBase implements CartManager.CartAttachListener {

    public static final String NAME = "TPLCartOperateButton";
    public static final int ID = 1004;

    private static final int KEY_GOODS_ID = "goodsId".hashCode();
    private static final int KEY_STOCK_ID = "stockId".hashCode();
    private static final int KEY_STOCKS = "stocks".hashCode();

    private final TPLCartOperateButtonImpl button;
    private String goodsId;
    private int stockId;
    /**
     * Defaults to 1, so a template that never sets stocks is treated as in stock.
     */
    private int stocks = 1;
    private int count;

    public TPLCartOperateButton(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        button = new TPLCartOperateButtonImpl(context.forViewConstruction());
        button.setClickAddGoodsListener(v -> changeCount(count + 1));
        button.setClickDeleteGoodsListener(v -> changeCount(count - 1));
        __mNative = button;
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_STOCK_ID) {
            stockId = value;
        } else if (key == KEY_STOCKS) {
            stocks = value;
        } else if (key == KEY_GOODS_ID) {
            // A numeric goodsId is kept as its decimal string so it matches the string comparison
            // against cart entries.
            goodsId = String.valueOf(value);
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_GOODS_ID) {
            // An expression is left to the ViewCache to resolve against the card's data; a plain
            // string is taken as the id itself.
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, ViewCache.Item.TYPE_STRING);
            } else {
                goodsId = value;
            }
        } else if (key == KEY_STOCK_ID || key == KEY_STOCKS) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_INT);
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // Without a goods id, nothing is registered or shown and no cart listener is added.
        if (goodsId == null) {
            return;
        }
        CarButtonManager.INSTANCE.add(goodsId);
        // Sold out: only the add button shows, and it can't be pressed.
        button.setSoldOutState(stocks <= 0);
        // A sold-out item always shows 0, whatever the cart holds.
        showCount(stocks > 0 ? CartManager.getInstance().getNumber(goodsId) : 0);
        CartManager.getInstance().addCartAttachListener(this);
    }

    @Override
    public void reset() {
        super.reset();
        // Removing the listener here stops a recycled widget from following the goods it showed
        // before.
        CartManager.getInstance().removeCartAttachListener(this);
    }

    @Override
    public void onShopCartUpdated(int successCount, List<ShopCart> shopCartList) {
        int number = 0;
        for (ShopCart cart : shopCartList) {
            // Matched as strings. No match resets the number to 0, and several matches leave the
            // last one's number.
            if (String.valueOf(cart.getGoods_id()).equals(goodsId)) {
                number = cart.getNumber();
            }
        }
        // Sold-out items ignore cart updates and keep showing 0.
        if (stocks > 0) {
            showCount(number);
        }
    }

    private void showCount(int number) {
        count = number;
        button.setCount(number);
    }

    private void changeCount(int number) {
        // Minus at 0, and any tap before a goods id is set, does nothing.
        if (number < 0 || goodsId == null) {
            return;
        }
        // added compares against the shown count. For example, with count 2 a plus tap asks for 3,
        // which is greater than 2, so only that success fires onAddCart; a minus to 1 does not.
        final boolean added = number > count;
        final String changedGoodsId = goodsId;
        CartManager.getInstance().changeCart(goodsId, stockId, number, success -> {
            if (success && added) {
                ClickActionRegistry.INSTANCE.onAddCart(changedGoodsId);
            }
        });
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TPLCartOperateButton(context, viewCache);
        }
    }
}
