/*
 * Contract for the WX channel, covering registration, capability checks, listener setup, payment
 * from a parameter map or a string, and result notification.
 */
package com.didi.payment.thirdpay.contract;

import java.util.HashMap;

public interface WxPayApi {

    void registerApp(String appKey);

    void unregisterApp();

    boolean isInstalled();

    boolean isSupportPay();

    boolean isSupportSubscribe();

    boolean isSupportFavorite();

    boolean isSupportShare();

    void setListener(WxPayResultListener listener);

    void clearRegistration();

    void setOpenId(String openId);

    void payWithParams(HashMap<String, Object> info);

    void pay(String appKey, String info);

    void notifyResult(String appId, int errCode, String errStr);
}
