package com.didi.payment.creditcard.global.scan;

import android.app.Activity;
import android.content.Context;

import com.didi.payment.creditcard.china.scan.CardScanLauncher;
import com.didichuxing.cardscan.CardScanCallback;

/**
 * Stand-in for the global card SDK's OCR helper (not in the tree): the card OCR engine is not on
 * this device.
 */
public class OcrHelper {
    public static boolean isOcrSupported(Context context) {
        return false;
    }

    public static void startCardScan(Activity activity, int requestCode, CardScanCallback callback) {
        CardScanLauncher.launch(activity, requestCode, callback);
    }
}
