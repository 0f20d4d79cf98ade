/*
 * Starts a POS payment through PosPayAPI using the order ids, amount and QR code from the pay
 * request. Success, failure and cancel map to codes 0, 1 and 2. The creation params are accepted
 * but not kept.
 */
package com.didi.pay.method;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.xiaoju.nova.pospay.PosPayAPI;
import com.xiaoju.nova.pospay.PosPayListener;
import com.xiaoju.nova.pospay.PosPayParams;
import com.xiaoju.nova.pospay.PosPayResponse;

import java.util.Map;

public class PosPayMethod extends PayMethod2
{
    public PosPayMethod(int type, Context context, Map<String, Object> params)
    {
        super(type, context);
    }

    @Override
    protected void doPay(Map<String, Object> data, PayCallback callback) {

        // The empty defaults apply only when data is null. Otherwise a missing key leaves the
        // field null.
        String out_trade_id = "";
        String phx_order_id = "";
        String pay_amount = "";
        String qr_code = "";
        if(data != null) {
            out_trade_id = (String) data.get("out_trade_id");
            phx_order_id = (String) data.get("phx_order_id");
            pay_amount = (String) data.get("pay_amount");
            qr_code = (String) data.get("qr_code");
        }
        PosPayParams posPayParams = new PosPayParams();
        posPayParams.outTradeId = out_trade_id;
        posPayParams.orderId = phx_order_id;
        // pay_amount must be a decimal integer string. "1200" gives 1200, while null or "12.00"
        // throws, the exception is swallowed, and payAmount keeps whatever value PosPayParams
        // starts with.
        try {
            posPayParams.payAmount = Integer.parseInt(pay_amount);
        } catch (Exception e) {

        }
        posPayParams.qrCode = qr_code;

        // The context must be a FragmentActivity for this cast. Failure and cancel pass the
        // response message along, while success sends none.
        PosPayAPI.startPosPay((FragmentActivity) context, posPayParams, new PosPayListener() {
            @Override
            public void onPaySuccess(PosPayResponse posPayResponse) {
                if(callback != null) {
                    callback.onResult(0, null, null);
                }
            }

            @Override
            public void onPayFail(PosPayResponse posPayResponse) {
                //支付失败
                if(callback != null) {
                    callback.onResult(1, posPayResponse.msg, null);
                }
            }

            @Override
            public void onCancel(PosPayResponse posPayResponse) {
                //用户取消支付
                if(callback != null) {
                    callback.onResult(2, posPayResponse.msg, null);
                }
            }
        });
    }
}
