package com.didi.pay;

/**
 * Description: 支付结果回调抽象方法
 */
public interface PayResultCallback {

    /**
     * @param result 结果：0 取消，1 成功，2 失败
     * @param msg 提示信息
     * @param data 附加数据
     */
    void onResult(int result, String msg, Object data);
}
