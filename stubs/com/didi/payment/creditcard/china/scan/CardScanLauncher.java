package com.didi.payment.creditcard.china.scan;

import android.app.Activity;

import com.didichuxing.cardscan.CardScanCallback;
import com.didichuxing.cardscan.CardScanResult;

/**
 * Stand-in for the card SDK's OCR launcher (not in the tree): the card OCR engine is not on this
 * device, so a scan ends at once as not supported (result code 2).
 */
public class CardScanLauncher {
    public static void launch(Activity activity, int requestCode, CardScanCallback callback) {
        CardScanResult result = new CardScanResult();
        result.requestCode = requestCode;
        result.resultCode = 2;
        callback.onScanResult(result);
    }
}
