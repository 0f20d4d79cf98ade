/*
 * The QR pay page request; the constructor fixes pageType to QRCODEPAY, showQrCode defaults to
 * false, and phone and sceneType default to null.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.qrcode.model.QrCodeSceneType;

/**
 * The QR code pay page.
 */
@Keep
public class DDPSDKQrPayPageParam extends DDPSDKPageParams {
    public String phone;
    public QrCodeSceneType sceneType;
    public boolean showQrCode;

    public DDPSDKQrPayPageParam() {
        pageType = PageType.QRCODEPAY;
    }
}
