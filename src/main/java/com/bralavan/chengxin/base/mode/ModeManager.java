/*
 * Both checks return a constant true, so every caller takes the normal path and the macaroon path.
 */
package com.bralavan.chengxin.base.mode;

/**
 * 首页的运行模式。树中没有切换模式的入口，首页一直是普通模式。
 */
public class ModeManager {

    private static final ModeManager INSTANCE = new ModeManager();

    public static ModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isNormalMode() {
        return true;
    }

    /**
     * 首页用马卡龙底部栏（MacaroonBottomBar），网页取购物车时读它的列表。
     */
    public boolean isMacaroon() {
        return true;
    }
}
