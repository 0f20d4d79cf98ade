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

    public interface AddCartListener {
        void onAddCart(String goodsId);
    }
}
