/*
 * Payment session contract: a caller registers a PayListener and gets success, failure (code and
 * message) or cancel.
 */
package com.didi.pay;

/**
 * Description: 支付管理
 */
public interface HummerPayManager {

    void setPayListener(PayListener payListener);

    /**
     * 支付结果回调抽象方法
     */
    public interface PayListener {
        void onSuccess();

        void onFailure(int errCode, String errMsg);

        void onCancel();
    }
}
