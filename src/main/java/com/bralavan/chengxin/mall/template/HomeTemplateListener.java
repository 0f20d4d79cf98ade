/*
 * Implementations must handle all six callbacks, because the interface has no default methods.
 */
package com.bralavan.chengxin.mall.template;

/**
 * 首页模板（卡片）发给首页的事件
 */
public interface HomeTemplateListener {

    void onTemplateAction(int actionId);

    void onTemplateScroll(int offset);

    void reloadHome();

    void setTitleVisible(boolean show);

    void onNewPersonRefresh();

    void onTemplateReset();
}
