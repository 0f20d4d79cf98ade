/*
 * Static factory that returns the concrete channel classes behind the contract interfaces. Every
 * call builds a new object, so state held in one returned instance is not seen by another,
 * although the QQ listener and app id are shared anyway through QQPayConfig. Both callback
 * registers it returns fire the callback immediately.
 */
package com.didi.payment.thirdpay.contract;

import android.content.Context;

import com.didi.payment.thirdpay.channel.alipay.AlipayApiImpl;
import com.didi.payment.thirdpay.channel.cashier.CashierCallbackSetter;
import com.didi.payment.thirdpay.channel.qq.QQPayApiImpl;
import com.didi.payment.thirdpay.channel.reply.ReplyCallbackSetter;
import com.didi.payment.thirdpay.channel.wx.WxPayApiImpl;

public class PayApiFactory {

    public static WxPayApi createWxApi(Context context) {
        return new WxPayApiImpl(context);
    }

    public static AlipayApi createAlipayApi(Context context) {
        return new AlipayApiImpl(context);
    }

    public static QQPayApi createQQApi(Context context) {
        return new QQPayApiImpl(context);
    }

    public static CallbackRegister createWxCallbackRegister() {
        return new ReplyCallbackSetter();
    }

    public static CallbackSetter createAlipayCallbackRegister() {
        return new CashierCallbackSetter();
    }

}
