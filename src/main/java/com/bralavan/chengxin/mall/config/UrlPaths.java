/*
 * Fragment paths of the mall web app. Each is matched against the current URL to decide what the
 * native page around it shows, such as the title bar or the message entry.
 */
package com.bralavan.chengxin.mall.config;

/**
 * 商城网页（单页应用）的页面路径，按 URL 的 fragment 匹配
 */
public class UrlPaths {

    /**
     * 不显示标题栏的页面（商城首页的加载页）
     */
    public static final String NO_TITLE_PATH = "#/pages/webLoadingPage/index";

    /**
     * 显示消息入口的页面（我的）
     */
    public static final String IM_ENTRY_PATH = "#/pages/mine/index";

    /**
     * Message list page.
     */
    public static final String IM_LIST_PATH = "#/pages/message/list/list";

    /**
     * Order detail page.
     */
    public static final String ORDER_DETAIL_PATH = "#/pages/order/orderDetail/orderDetail";

    /**
     * Pay middle page.
     */
    public static final String PAY_MIDDLE_PATH = "#/pages/pay/payMiddle/payMiddle";
}
