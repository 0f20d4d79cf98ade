package com.didi.pay;

import java.util.Map;

/**
 * Description: 参数注入抽象类
 */
public interface PayInjector {

    /**
     * 需要实现一个方法回调，当订单支付完成后，将支付结果回调给 HummerPayBizManager
     * 最终由 HummerPayBizManager 将回调 PayListener 相关方法
     */
    void setResultCallback(PayResultCallback payResultCallback);

    /**
     * 注入支付参数方法
     */
    void injectParams(Map<String, Object> paramsMap);
}
