package com.didi.didipay.pay.activity;

import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.Map;

/**
 * Stand-in for the wallet's pay service client (the wallet SDK's network module is not in the
 * tree): the calls its pages make to the wallet's payment server, at the host of the setting
 * "pay.didipay.host" (else the wallet's own host).
 */
public interface DidipayPayService extends RpcService {
    String HOST_SETTING = "pay.didipay.host";

    /** token, password -> errno (0 right, 800 wrong password), errmsg, token of the check. */
    Object verifyPassword(Map<String, Object> params, RpcService.Callback<Answer> callback);

    /**
     * token, prepay_id, out_trade_no, card_id, coupon_id, balance_selected -> errno, errmsg,
     * pay_info.
     */
    Object getPayInfo(Map<String, Object> params, RpcService.Callback<Answer> callback);

    /** token, prepay_id, page_index -> errno, errmsg, coupon_info (a page of the coupons). */
    Object getCoupons(Map<String, Object> params, RpcService.Callback<Answer> callback);

    /** token, prepay_id, pay_token (a password check's), card_id -> errno (0 paid), result_info. */
    Object pay(Map<String, Object> params, RpcService.Callback<Answer> callback);

    class Answer extends DidipayResultInfoResponse {
        public String token;
        public DidipayGetPayInfo pay_info;
        public DidipayCouponInfo coupon_info;
    }
}
