package com.didi.didipay;

import android.content.Context;
import android.os.Bundle;

import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;

/**
 * Stand-in for the wallet's face-check SDK (not in the tree; a camera and a face service it needs
 * are not here): a check it is asked for ends with ERROR_IN_FACE_SDK.
 */
public class DidipayFaceSDK {
    public static final int FACE_SCAN_SUCCESS = 0;
    public static final int FACE_SCAN_SUCCESS_DEFAULT = 1;
    public static final int FACE_SCAN_SUCCESS_NOT_UPGRADE = 2;
    public static final int FACE_SCAN_GO_UPLOAD_IDCARD = 3;
    public static final int FACE_SCAN_GO_UPGRADE_BANK_CARD = 4;
    public static final int FACE_SCAN_FAILED = 5;
    public static final int FACE_SCAN_FAILED_NO_UPGRADE = 6;
    public static final int FACE_SCAN_USER_CANCELED = 7;
    public static final int FACE_SCAN_PAY_CANCELED = 8;
    public static final int ERROR_IN_FACE_SDK = 9;

    public interface IFaceCallback {
        void onResult(boolean success, int code, String message, Bundle extra);
    }

    public static void startFaceAuth(Context context, DDPSDKFaceParams params, IFaceCallback callback) {
        if (callback != null) {
            callback.onResult(false, ERROR_IN_FACE_SDK, "face check unavailable", new Bundle());
        }
    }
}
