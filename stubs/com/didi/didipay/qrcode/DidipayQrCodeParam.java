package com.didi.didipay.qrcode;

import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.qrcode.model.QrCodeSceneType;

/**
 * Stand-in for the wallet QR pay module's request (the module is not in the tree).
 */
public class DidipayQrCodeParam extends AbsParams {
    public String phone;
    public String token;
    public QrCodeSceneType sceneType;
    public boolean showQrCode;
}
