/*
 * Turns a payment request into a PayMethod object by switching on its numeric channel id. One
 * overload handles normal payment parameters and the other handles pre-lock orders. Each call
 * builds a fresh method object from the Context. Several classes also receive the channel id,
 * because one class serves more than one id. Ids without a case fall back to InnerPayMethod, so
 * neither overload returns null.
 */
package com.didi.universal.pay.sdk.method.internal;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.universal.pay.sdk.method.alipay.AliPayHZGMethod;
import com.didi.universal.pay.sdk.method.alipay.AliPayMethod;
import com.didi.universal.pay.sdk.method.alipay.AliPayPreAuthMethod;
import com.didi.universal.pay.sdk.method.balance.BalanceMethod;
import com.didi.universal.pay.sdk.method.bankPay.BankPayMethod;
import com.didi.universal.pay.sdk.method.change.ChangePayMethod;
import com.didi.universal.pay.sdk.method.dcep.DCEPPayMethod;
import com.didi.universal.pay.sdk.method.ddcredit.DDCreditPayMethod;
import com.didi.universal.pay.sdk.method.didipay.DidipayMethod;
import com.didi.universal.pay.sdk.method.model.PayParamObject;
import com.didi.universal.pay.sdk.method.model.PreGuaranty;
import com.didi.universal.pay.sdk.method.paypal.PaypalMethod;
import com.didi.universal.pay.sdk.method.qq.QQPayMethod;
import com.didi.universal.pay.sdk.method.visa.VisaPayMethod;
import com.didi.universal.pay.sdk.method.weixin.WXZFFPayMethod;
import com.didi.universal.pay.sdk.method.weixin.WeixinPayMethod;
import com.didi.universal.pay.sdk.method.zft.ZftPayMethod;

/**
 * 支付Method工厂
 */
@Keep
public class PayMethodFactory {

    /**
     * 根据支付通道获取支付方式对象
     */
    public static PayMethod getMethod(Context context, PayParamObject paramObject) {
        PayMethod payMethod;
        // paramObject must be non-null. Its channelId alone picks the class; for example, 171
        // falls into the 127 case group and yields new WeixinPayMethod(context, 171).
        int channelId = paramObject.channelId;
        switch (channelId) {
            case 126:
                payMethod = new BalanceMethod(context);
                break;
            case 127:
            case 171:
            case 173:
                payMethod = new WeixinPayMethod(context, channelId);
                break;
            case 128:
            case 170:
            case 172:
                payMethod = new AliPayMethod(context, channelId);
                break;
            case 132:
                payMethod = new QQPayMethod(context);
                break;
            case 135:
                payMethod = new BankPayMethod(context);
                break;
            case 150:
            case 192:
                payMethod = new VisaPayMethod(context, channelId);
                break;
            case 152:
                payMethod = new PaypalMethod(context);
                break;
            case 161:
                payMethod = new DDCreditPayMethod(context);
                break;
            case 162:
                payMethod = new ZftPayMethod(context);
                break;
            case 166:
                // Only this channel takes the UTM info from the request, and the value is null if
                // the caller never set that field.
                payMethod = new DidipayMethod(context,paramObject.didipayUtmInfo);
                break;
            case 180:
                payMethod = new ChangePayMethod(context);
                break;
            case 302:
                payMethod = new DCEPPayMethod(context);
                break;
            // Any unlisted id, including 0 when channelId was never set, gets the inner method
            // instead of an error.
            default:
                payMethod = new InnerPayMethod(context);
                break;
        }
        return payMethod;
    }

    // 预锁单
    public static PayMethod getMethod(Context context, PreGuaranty preGuaranty) {
        PayMethod payMethod;
        // Pre-lock ids are a separate range read from pay_channel, so an id from the other
        // overload, such as 127, reaches the default branch here.
        int channelId = preGuaranty.pay_channel;
        switch (channelId) {
            case 2004:
                payMethod = new WXZFFPayMethod(context, channelId);
                break;
            case 2005:
                payMethod = new AliPayHZGMethod(context);
                break;
            case 2006:
                payMethod = new AliPayPreAuthMethod(context, channelId);
                break;
            // Unknown pre-lock channels also fall back to InnerPayMethod.
            default:
                payMethod = new InnerPayMethod(context);
                break;
        }
        return payMethod;
    }
}
