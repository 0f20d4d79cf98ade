/*
 * Contract for QQ pay; registerApp must come first, since the install check depends on the
 * registered API.
 */
package com.didi.payment.thirdpay.contract;

import android.content.Context;

public interface QQPayApi {

    void registerApp(String appId);

    void unregisterApp();

    boolean isInstalled();

    void sign(Context context, String signUrl);

    void setListener(QQPayResultListener listener);

    void clearListener();

}
