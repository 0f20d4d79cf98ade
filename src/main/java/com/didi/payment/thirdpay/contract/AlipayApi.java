/*
 * Contract for launching URL-based signing and verification and for checking installation.
 */
package com.didi.payment.thirdpay.contract;

import android.content.Context;

public interface AlipayApi {

    void startSign(Context context, String signUrl);

    void startVerify(Context context, String signUrl);

    boolean isInstalled();

}
