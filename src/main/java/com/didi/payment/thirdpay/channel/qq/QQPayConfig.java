/*
 * Process-wide holder of the QQ app id and result listener; SingletonFactory creates it
 * reflectively through the private constructor.
 */
package com.didi.payment.thirdpay.channel.qq;

import com.didi.payment.thirdpay.contract.QQPayResultListener;
import com.didi.payment.thirdpay.util.SingletonFactory;

public class QQPayConfig {

    public String appId;
    public QQPayResultListener listener;

    private QQPayConfig() {
        super();
    }

    public static QQPayConfig getInstance() {
        return SingletonFactory.getInstance(QQPayConfig.class);
    }

}
