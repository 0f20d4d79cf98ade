/*
 * Holds one BusSupport for the life of the app through a static singleton.
 * TangramManager.registerEvents registers this bus with the engine and attaches the subscriber's
 * handlers to it.
 */
package com.bralavan.chengxin.template.eventbus;

import com.tmall.wireless.tangram.eventbus.BusSupport;

/**
 * 首页模板的事件总线：卡片发出的事件（切换城市、切换推荐流分类）交给登记的页面方法处理
 */
public class TemplateEventBus {

    private static final TemplateEventBus INSTANCE = new TemplateEventBus();

    private final BusSupport busSupport = new BusSupport();

    public static TemplateEventBus getInstance() {
        return INSTANCE;
    }

    public BusSupport getBusSupport() {
        return busSupport;
    }
}
