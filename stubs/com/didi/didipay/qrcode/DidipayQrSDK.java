package com.didi.didipay.qrcode;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

/**
 * Stand-in for the wallet QR pay module (not in the tree; it pays through the wallet's pay
 * service): QR pay is not available, so a request ends with DDPSDKCodeFail.
 */
public class DidipayQrSDK {
    public interface PayCallback {
        void onResult(DDPSDKCode code, String msg, Map payResult);
    }

    public static void openQrCodePay(Context context, DidipayQrCodeParam param, PayCallback callback) {
        if (callback != null) {
            callback.onResult(DDPSDKCode.DDPSDKCodeFail, "QR pay unavailable", null);
        }
    }
}
