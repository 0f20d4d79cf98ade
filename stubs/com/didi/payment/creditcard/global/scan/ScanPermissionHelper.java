package com.didi.payment.creditcard.global.scan;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;

/**
 * Stand-in for the global card SDK's scan permission helper (not in the tree): a scan goes ahead
 * when the app holds the camera permission.
 */
public class ScanPermissionHelper {
    public static void requestCardScanPermission(Activity activity, PermissionCallback callback) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static void verifyOcrInfo(Activity activity, PermissionCallback callback, OCRVerifyInfo info) {
        requestCardScanPermission(activity, callback);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
