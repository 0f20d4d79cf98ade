/*
 * A single static entry point that clears the shared CarButtonManager singleton, so add-to-cart
 * button state held there does not outlive the home view.
 */
package com.bralavan.chengxin.mall.template.util;

import com.bralavan.chengxin.template.virtualview.widget.carbutton.CarButtonManager;

/**
 * 首页模板的公共处理
 */
public class TemplateUtils {

    /**
     * 首页视图销毁时放开卡片上加购按钮的状态
     */
    public static void release() {
        CarButtonManager.INSTANCE.clear();
    }
}
