/*
 * A process-wide singleton holds at most one add-to-cart listener, and each set replaces the
 * previous one. Cart widgets call onAddCart after a successful add, and the call goes to that
 * listener.
 */
package com.bralavan.chengxin.template.tangram.action.click;

/**
 * 首页卡片点击动作的登记处：加购动作的监听者（首页据此插入推荐卡片）
 */
public class ClickActionRegistry {

    public static final ClickActionRegistry INSTANCE = new ClickActionRegistry();

    private AddCartListener addCartListener;

    public void setAddCartListener(AddCartListener listener) {
        this.addCartListener = listener;
    }

    /**
     * 卡片上的商品已加入购物车
     */
    public void onAddCart(String goodsId) {
        // With no listener set, the event is dropped.
        if (addCartListener != null) {
            addCartListener.onAddCart(goodsId);
        }
    }

    public interface AddCartListener {
        void onAddCart(String goodsId);
    }
}
